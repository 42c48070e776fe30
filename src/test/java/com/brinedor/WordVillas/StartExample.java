package com.brinedor.WordVillas;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as the Android host: the launcher activity goes through its
 * lifecycle as Android would run it, then the Unity game's part at launch is done, and what came back
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        ActivityController<WordVillasUnityActivity> controller =
                Robolectric.buildActivity(WordVillasUnityActivity.class).setup();
        System.out.println("Started " + controller.get().getLocalClassName()
                + ", Unity's current activity: " + UnityPlayer.currentActivity);

        ZDKBridge bridge = ZDKBridge.getInstance();
        bridge.initialize("example-app-id", "example-client-id", "https://support.example.com");
        bridge.setIdentity("Player One", "player@example.com");
        bridge.checkNewMessage();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.DEBUG && "Zendesk".equals(item.tag)) {
                System.out.println("Zendesk: " + item.msg);
            }
        }

        // Analytics SDK (com.peldevo): its init, with the event server replacement running
        int firstEvent = localserver.EventCollector.events().size();
        com.peldevo.www.http.FTDHttpAgency.httpUrl = com.peldevo.www.EventsTestSupport.startCollector();
        com.peldevo.www.logical.PELDEVOLogical.init(controller.get());
        com.peldevo.www.EventsTestSupport.await(firstEvent, "newuser", null);
        com.peldevo.www.EventsTestSupport.await(firstEvent, "getonlinetime", "in");
        java.util.List<org.json.JSONObject> events = localserver.EventCollector.events();
        for (org.json.JSONObject event : events.subList(firstEvent, events.size())) {
            System.out.println("Event server received: " + event);
        }
    }
}
