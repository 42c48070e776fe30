/*
 * Runs the app's launch under Robolectric, then initialises each SDK the game uses in turn and
 * prints what each one reported. The order is the launcher activity, the Zendesk bridge, payments,
 * self-promotion ads, ads mediation and analytics. Each SDK's static server URL fields are pointed
 * at a local server before its init call. Neither ads wait fails when nothing arrives: each prints
 * whatever came within its five seconds.
 */
package com.brinedor.WordVillas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.calrono.www.FORADS;
import com.calrono.www.http.FOREventHttpAgency;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.FORLogHttpAgency;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.arlington.ArlingtonManager;
import com.calrono.www.unity.UnityForListener;

import com.peldevo.www.EventsTestSupport;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.logical.PELDEVOLogical;
import com.selvotro.www.SELVOTRO;
import com.selvotro.www.http.FTADHttpAgency;
import com.selvotro.www.http.FTADLogHttpAgency;
import com.unity3d.player.UnityPlayer;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.logical.WELVIMEXLogical;

import localserver.EventCollector;
import localserver.ForAdsServer;
import localserver.PaymentServer;
import localserver.SelvotroServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

/**
 * The app's start, with Robolectric as the Android host: the launcher activity goes through its
 * lifecycle as Android would run it, then the Unity game's part at launch is done, and what came back
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // setup() drives create, start, postCreate, resume and visible as Android would on a
        // launch, so the activity is resumed before any SDK receives it.
        ActivityController<WordVillasUnityActivity> controller =
                Robolectric.buildActivity(WordVillasUnityActivity.class).setup();
        System.out.println("Started " + controller.get().getLocalClassName()
                + ", Unity's current activity: " + UnityPlayer.currentActivity);

        ZDKBridge bridge = ZDKBridge.getInstance();
        bridge.initialize("example-app-id", "example-client-id", "https://support.example.com");
        bridge.setIdentity("Player One", "player@example.com");
        bridge.checkNewMessage();

        // Robolectric's ShadowLog records what Zendesk writes through android.util.Log. Only
        // entries at DEBUG or above with the tag Zendesk are printed, so VERBOSE lines are left
        // out.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.DEBUG && "Zendesk".equals(item.tag)) {
                System.out.println("Zendesk: " + item.msg);
            }
        }

        // payments SDK (com.welvimex): its server is the stand-in on the local server
        FTPHttpAgency.httpUrl = PaymentServer.start();
        WELVIMEXLogical.init(controller.get());
        System.out.println("Payments SDK initialised: " + WELVIMEXLogical.isInit + ", server " + FTPHttpAgency.httpUrl);
        // end of payments SDK

        // selvotro (self-promotion ads): the game's init, with the ad server and log collector stand-in
        SelvotroServer.start(new File("src/test/resources/selvotro/inventory.json"));
        FTADHttpAgency.httpUrl = SelvotroServer.adUrl();
        FTADLogHttpAgency.httpUrl = SelvotroServer.logUrl();
        SELVOTRO.init(controller.get(), "example-selvotro-key", false);
        // Polls every 20 ms (parkNanos of 20,000,000 ns) for at most 5000 ms until the log server
        // has something. The deadline keeps a silent SDK from hanging the test, and in that case
        // an empty list is printed.
        for (long end = System.currentTimeMillis() + 5000; SelvotroServer.logs.isEmpty() && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(20000000);
        }
        System.out.println("Selvotro's log server got: " + SelvotroServer.logs);

        // ads mediation SDK (com.calrono): its servers are the stand-in on the local server, the ad
        // networks the stand-ins; Unity's listener prints what the game would get
        ForAdsServer adsServer = ForAdsServer.get();
        // One interstitial space on platform 2 with pre_load and next_load set to 1. The JSON is
        // written by hand, so a lost escaped quote breaks the whole config.
        adsServer.setConfig("{\"id\":\"example\",\"ver\":\"1\",\"ads\":[{\"id\":\"interstitial\",\"ad_type\":\"0\","
                + "\"request_type\":\"1\",\"pre_load\":\"1\",\"next_load\":\"1\",\"platforms\":["
                + "{\"id\":\"2\",\"pos_id\":\"example-admob-unit\",\"ecpm\":\"1.5\"}]}]}");
        // The ad agency and the event agency share the local server's URL. The log agency's normal
        // and debug URLs are both set, so logs reach it whichever debug flag init gets.
        FORHttpAgency.httpUrl = FOREventHttpAgency.httpUrl = adsServer.url();
        FORLogHttpAgency.httpUrl = FORLogHttpAgency.httpUrl_debug = adsServer.url();
        ArlingtonManager.arlingtonUrl = SelvotroServer.adUrl();
        // CopyOnWriteArrayList, because the listener may add events from another thread while the
        // loop below reads isEmpty().
        final List<String> unityGot = new CopyOnWriteArrayList<>();
        FORADSSDKLogical.setUnityForListener(new UnityForListener() {
            public void onAdLoaded(String msg) { print("onAdLoaded", msg); }
            public void onAdFailedToLoad(String msg) { print("onAdFailedToLoad", msg); }
            public void onAdDisplayed(String msg) { print("onAdDisplayed", msg); }
            public void onAdFailedToDisplay(String msg) { print("onAdFailedToDisplay", msg); }
            public void onUserEarnedReward(String msg) { print("onUserEarnedReward", msg); }
            public void onAdClicked(String msg) { print("onAdClicked", msg); }
            public void onAdClosed(String msg) { print("onAdClosed", msg); }

            private void print(String event, String msg) {
                System.out.println("Unity's ads listener: " + event + " " + msg);
                unityGot.add(event);
            }
        });
        FORADS.init(controller.get(), "example-ads-key", false);
        // Unlike the self-promotion wait, this loop idles Robolectric's main looper on each pass,
        // since work posted to the main thread runs only when the test idles it.
        for (long end = System.currentTimeMillis() + 5000; unityGot.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000);
        }
        System.out.println("Ads server got: /order " + adsServer.bodies("/order").size() + ", /log " + adsServer.bodies("/log").size());
        // end of ads mediation SDK

        // Analytics SDK (com.peldevo): its init, with the event server replacement running
        int firstEvent = EventCollector.events().size();
        FTDHttpAgency.httpUrl = EventsTestSupport.startCollector();
        PELDEVOLogical.init(controller.get());
        EventsTestSupport.await(firstEvent, "newuser", null);
        EventsTestSupport.await(firstEvent, "getonlinetime", "in");
        List<JSONObject> events = EventCollector.events();
        for (JSONObject event : events.subList(firstEvent, events.size())) {
            System.out.println("Event server received: " + event);
        }
    }
}
