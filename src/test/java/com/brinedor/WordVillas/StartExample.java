package com.brinedor.WordVillas;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.logical.WELVIMEXLogical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import localserver.PaymentServer;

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

        // payments SDK (com.welvimex): its server is the stand-in on the local server
        FTPHttpAgency.httpUrl = PaymentServer.start();
        WELVIMEXLogical.init(controller.get());
        System.out.println("Payments SDK initialised: " + WELVIMEXLogical.isInit + ", server " + FTPHttpAgency.httpUrl);
        // end of payments SDK

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.DEBUG && "Zendesk".equals(item.tag)) {
                System.out.println("Zendesk: " + item.msg);
            }
        }
    }
}
