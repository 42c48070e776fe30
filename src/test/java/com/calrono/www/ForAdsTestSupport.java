package com.calrono.www;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.calrono.www.ads.BaseLoad;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.db.FTDDBUtil;
import com.calrono.www.db.FTDDatabaseHelper;
import com.calrono.www.http.FOREventHttpAgency;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.FORLogHttpAgency;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.arlington.ArlingtonManager;
import com.calrono.www.platforms.unityads.UnityAdsManager;
import com.calrono.www.unity.UnityForListener;
import com.selvotro.www.http.FTADHttpAgency;
import com.selvotro.www.http.FTADLogHttpAgency;

import adnetworks.AdNetworks;
import localserver.ForAdsServer;
import localserver.SelvotroServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the game's activity with the ads SDK inited as the game inits it, against the ads server
 * stand-in, the self-promotion server stand-in (the "arlington" network) and the ad network
 * stand-ins, and waits for what the SDK does on its own threads and the main looper.
 */
public class ForAdsTestSupport {

    public static final String KEY = "forads-test-key";

    private static ForAdsServer server() {
        ForAdsServer server = ForAdsServer.get();
        FORHttpAgency.httpUrl = server.url();
        FOREventHttpAgency.httpUrl = server.url();
        // The release and the debug log URLs both point at the server, so an init in either mode
        // posts there.
        FORLogHttpAgency.httpUrl = FORLogHttpAgency.httpUrl_debug = server.url();
        // Started before its adUrl() and logUrl() are read below.
        SelvotroServer.start(new File("src/test/resources/selvotro/inventory.json"));
        // The arlington network and the FTAD agency both take the self-promotion server's ad URL.
        ArlingtonManager.arlingtonUrl = FTADHttpAgency.httpUrl = FTADHttpAgency.httpUrl_debug = SelvotroServer.adUrl();
        FTADLogHttpAgency.httpUrl = FTADLogHttpAgency.httpUrl_debug = SelvotroServer.logUrl();
        return server;
    }

    /**
     * The game's start in a new process: nothing of an earlier start is left in the SDK (its database
     * only if keepStore), the server answers with the configuration (null: it fails) and the networks
     * are up; FORADS.init is the caller's.
     */
    public static Activity newProcess(String config, boolean keepStore) throws Exception {
        ForAdsServer server = server();
        // ready() looks for init_by_http among the logged bodies, so what earlier tests posted
        // must go first.
        server.clear();
        server.setConfig(config);
        AdNetworks.reset();
        // Destroyed before its statics are dropped below, so nothing of the last init is still
        // running on them.
        FORADS.destroy();
        // The next init builds a new config manager; its observer list is static and would still
        // hold the last process's observers.
        setStatic(FORADSConfigManager.class, "instance", null);
        ((List<?>) get(FORADSConfigManager.class, null, "observerList")).clear();
        // The last configuration's spaces would otherwise still be found by id.
        ForAdPool.getInstance().getAdSpacePool().clear();
        // Position ids an earlier test left marked as loading would be taken as still in progress.
        BaseLoad.inProcessingPlatformPosIds.clear();
        ApplicationContext.userTag = null;
        // the Unity Ads adapters made in the earlier process listen no more
        ((List<?>) get(UnityAdsManager.class, UnityAdsManager.getInstance(), "unityAdsListeners")).clear();
        // Every network starts uninitialized, so the init has to bring each one up again.
        for (Platform platform : Platform.values()) {
            platform.setInit(false);
        }
        // With keepStore the preferences and the database survive, as on a restart on the same
        // device.
        if (!keepStore) {
            FORADSSDKLogical.mSharedPreferencesHelper = null;
            setStatic(FTDDBUtil.class, "mFTDDBUtil", null);
            setStatic(FTDDatabaseHelper.class, "mHelper", null);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the device has its Android ID, as every device has (the SDK hashes it in debug mode)
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d68");
        return game;
    }

    /** A new process whose game inits the SDK with the app key (not in debug mode). */
    public static Activity start(String config, boolean keepStore) throws Exception {
        Activity game = newProcess(config, keepStore);
        // false: not debug mode.
        FORADS.init(game, KEY, false);
        return game;
    }

    /**
     * Waits until the server's configuration is in the SDK and its pass over each space is over (a
     * platform's ad made, the space not loading), as before the game's first loadAd.
     */
    public static void ready(final String... spaces) throws Exception {
        await(() -> {
            // Until the configuration is in, the spaces below may not exist yet.
            if (!logged().contains("init_by_http")) {
                return false;
            }
            for (String id : spaces) {
                AdSpace space = ForAdPool.getInstance().getAdSpaceById(id);
                boolean made = false;
                for (PlatformAdSpace platform : space.getPlatforms()) {
                    // One platform's ad in the pool is enough for the space.
                    made |= PlatformAdPool.getInstance().getAdByPlatFormPosId(platform.getPos_id(), platform.getAdType()) != null;
                }
                if (space.isloading() || !made) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The JSON bodies the server got on the path, oldest first. */
    public static List<JSONObject> bodies(String path) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (String body : ForAdsServer.get().bodies(path)) {
            bodies.add(new JSONObject(body));
        }
        return bodies;
    }

    /** The names of the events that reached /log, oldest first. */
    public static List<String> logged() throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject body : bodies("/log")) {
            // Each /log body carries its events in the "exts" array, so one body can hold several.
            for (int i = 0; i < body.getJSONArray("exts").length(); i++) {
                events.add(body.getJSONArray("exts").getJSONObject(i).getString("event"));
            }
        }
        return events;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock time, not the looper's: the SDK's threads run in real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The idle runs what the SDK posted to the main thread before each check, or its
            // callbacks would never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives the SDK's own threads time between checks.
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on, as time passes while a full-screen ad is shown. */
    public static void pass(long millis) {
        // Runs the delayed main-thread tasks that fall due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pass a null owner for a static field; only fields declared on the type itself are found.
     */
    static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The /track bodies of the action ("9" load, "3" show, "4" click) for the space. */
    public static List<JSONObject> tracked(String action, String space) throws Exception {
        List<JSONObject> tracked = new ArrayList<>();
        for (JSONObject body : bodies("/track")) {
            if (action.equals(body.getString("action")) && space.equals(body.getString("pos_id"))) {
                tracked.add(body);
            }
        }
        return tracked;
    }

    /** Keeps each callback of a listener as "event space" ("event json" for the Unity listener). */
    public static class Recorder implements ForAdListener, UnityForListener {
        /**
         * Synchronized, since the callbacks can come from the SDK's threads.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public boolean has(String event) {
            return events.contains(event);
        }

        /** The JSON that the Unity listener got with the space's event, null before it came. */
        public JSONObject unity(String event, String space) throws Exception {
            // Iterating a synchronized list needs its lock, or a callback could add an event
            // during the loop.
            synchronized (events) {
                for (String e : events) {
                    // A Unity event reads "event {json}" with the space as positionId; a
                    // ForAdListener event reads "event id" and never matches.
                    if (e.startsWith(event + " {") && e.contains("\"positionId\":\"" + space + "\"")) {
                        // Drops "event " and keeps the JSON: "loaded {...}" becomes "{...}" after
                        // substring(7).
                        return new JSONObject(e.substring(event.length() + 1));
                    }
                }
            }
            return null;
        }

        public void onAdLoaded(ForAd ad) {
            events.add("loaded " + ad.getId());
        }

        public void onAdFailedToLoad(ForAd ad, ForError error) {
            events.add("failedToLoad " + ad.getId() + " " + error.getCode());
        }

        public void onAdDisplayed(ForAd ad) {
            events.add("displayed " + ad.getId());
        }

        public void onAdFailedToDisplay(ForAd ad, ForError error) {
            events.add("failedToDisplay " + ad.getId() + " " + error.getCode());
        }

        public void onAdClicked(ForAd ad) {
            events.add("clicked " + ad.getId());
        }

        public void onAdClosed(ForAd ad) {
            events.add("closed " + ad.getId());
        }

        public void onUserEarnedReward(ForRewardItem item) {
            events.add("reward " + item.getForPosId());
        }

        public void onAdLoaded(String json) {
            events.add("loaded " + json);
        }

        public void onAdFailedToLoad(String json) {
            events.add("failedToLoad " + json);
        }

        public void onAdDisplayed(String json) {
            events.add("displayed " + json);
        }

        public void onAdFailedToDisplay(String json) {
            events.add("failedToDisplay " + json);
        }

        public void onUserEarnedReward(String json) {
            events.add("reward " + json);
        }

        public void onAdClicked(String json) {
            events.add("clicked " + json);
        }

        public void onAdClosed(String json) {
            events.add("closed " + json);
        }
    }
}
