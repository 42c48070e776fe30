// Stand-in for Unity's player class (the Unity engine is not rebuilt): only what this app reaches.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity the player runs in; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /**
     * Every message sent to the game, as {gameObject, method, message}, oldest first; the SDKs send
     * from their own threads too.
     */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Only logs and records the message; Unity delivers it to the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
