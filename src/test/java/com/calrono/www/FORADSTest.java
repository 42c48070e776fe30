package com.calrono.www;

import static com.calrono.www.ForAdsTestSupport.KEY;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.bodies;
import static com.calrono.www.ForAdsTestSupport.logged;
import static com.calrono.www.ForAdsTestSupport.pass;
import static com.calrono.www.ForAdsTestSupport.ready;
import static com.calrono.www.ForAdsTestSupport.start;
import static com.calrono.www.ForAdsTestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;

import adnetworks.AdNetworks;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads SDK's jobs as the game calls them through FORADS, against the server and network
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FORADSTest {

    static final String CONFIG = "{\"id\":\"cfg1\",\"ver\":\"1\",\"ads\":["
            + space("inter_pre", "0", "1", "1", "1", "{\"id\":\"2\",\"pos_id\":\"admob-inter\",\"ecpm\":\"2.5\"}")
            + "," + space("inter_wf", "0", "1", "0", "0", "{\"id\":\"1\",\"pos_id\":\"fb-inter\",\"ecpm\":\"3\"},"
                    + "{\"id\":\"4\",\"pos_id\":\"is-inter\",\"ecpm\":\"2\"}")
            + "," + space("fan", "0", "2", "0", "0", "{\"id\":\"7\",\"pos_id\":\"unity-inter\",\"ecpm\":\"1\"},"
                    + "{\"id\":\"3\",\"pos_id\":\"applovin-inter\",\"ecpm\":\"3\"},{\"id\":\"6\",\"pos_id\":\"vungle-inter\",\"ecpm\":\"2\"}")
            + "," + space("reward", "4", "1", "0", "0", "{\"id\":\"2\",\"pos_id\":\"admob-reward\",\"ecpm\":\"4\"}")
            + "]}";

    static String space(String id, String adType, String requestType, String preLoad, String nextLoad, String platforms) {
        return "{\"id\":\"" + id + "\",\"ad_type\":\"" + adType + "\",\"request_type\":\"" + requestType
                + "\",\"pre_load\":\"" + preLoad + "\",\"next_load\":\"" + nextLoad + "\",\"platforms\":[" + platforms + "]}";
    }

    @Test
    public void initAsksTheServerCachesTheConfigInitsTheNetworksAndPreloads() throws Exception {
        Recorder global = new Recorder();
        Activity game = start(CONFIG, false);
        FORADS.setForAdListener(global);
        await(() -> global.has("loaded inter_pre") && logged().contains("init_end"));

        JSONObject order = bodies("/order").get(0);
        assertEquals(KEY, order.getString("key"));
        assertEquals(Platform.values().length, order.getJSONArray("platforms").length());
        assertTrue(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(
                FORADSConfigManager.ADSPACESCONFIG, "").toString().contains("inter_pre"));
        for (Platform platform : Platform.values()) {
            // Vungle's SDK stays initialised in this process after an earlier test, and its manager
            // then leaves the flag as it is
            assertTrue(platform.getName(), platform.isInit() || platform == Platform.VUNGLE);
        }
        assertTrue(FORADS.isLoaded("inter_pre"));
        // the advertising id that the ad requests carry reaches the log's requests too
        assertEquals(order.getJSONObject("device").getString("gaid"),
                bodies("/log").get(0).getJSONObject("device").getString("gaid"));

        FORADS.init(Robolectric.buildActivity(Activity.class).setup().get(), "another-key", false);
        assertSame(game, ApplicationContext.mActivity);
        assertEquals(KEY, ApplicationContext.appKey);
    }

    @Test
    public void initWithTheServerDownUsesTheCachedConfigElseTheBundledFile() throws Exception {
        start(null, false);
        await(() -> logged().contains("init_by_configFile"));

        start(CONFIG, false);
        await(() -> logged().contains("init_by_http") && FORADS.isLoaded("inter_pre"));
        Recorder global = new Recorder();
        start(null, true);
        FORADS.setForAdListener(global);
        await(() -> logged().contains("init_by_cache") && global.has("loaded inter_pre"));
        assertFalse(logged().contains("init_by_configFile"));
    }

    @Test
    public void loadAdOfAWaterfallGoesPastTheNetworkThatFails() throws Exception {
        Recorder global = new Recorder();
        Recorder unity = new Recorder();
        Recorder space = new Recorder();
        start(CONFIG, false);
        FORADS.setForAdListener(global);
        FORADSSDKLogical.setUnityForListener(unity);
        AdNetworks.failLoad("fb-inter", 1001);
        ready("inter_wf");

        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf") && global.has("loaded inter_wf")
                && unity.unity("loaded", "inter_wf") != null && !tracked("9", "inter_wf").isEmpty());
        assertEquals("is-inter", unity.unity("loaded", "inter_wf").getString("platformId"));
        assertEquals("IronSource", unity.unity("loaded", "inter_wf").getString("platformDesc"));
        assertEquals("inter_wf", unity.unity("loaded", "inter_wf").getString("positionId"));
        JSONArray platforms = tracked("9", "inter_wf").get(0).getJSONArray("platforms");
        assertEquals("0", platforms.getJSONObject(0).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(1).getString("exec_flag"));
        assertFalse(space.events.toString(), space.events.toString().contains("failedToLoad"));
    }

    @Test
    public void loadAdOfAFanOutAsksEveryNetworkThenShowsInTheSpacesOrder() throws Exception {
        Recorder unity = new Recorder();
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        FORADSSDKLogical.setUnityForListener(unity);
        AdNetworks.failLoad("unity-inter", 1);
        ready("fan");

        FORADS.loadAd("fan", space);
        await(() -> space.has("loaded fan") && !tracked("9", "fan").isEmpty());
        JSONArray platforms = tracked("9", "fan").get(0).getJSONArray("platforms");
        assertEquals(3, platforms.length());
        assertEquals("0", platforms.getJSONObject(0).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(1).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(2).getString("exec_flag"));
        assertEquals("3", FORADS.fetchAdEcpm("fan"));

        FORADS.displayAd("fan", space, game);
        await(() -> unity.unity("displayed", "fan") != null);
        assertEquals("applovin-inter", unity.unity("displayed", "fan").getString("platformId"));
    }

    @Test
    public void displayAdShowsTheLoadedInterstitialThenLoadsTheNext() throws Exception {
        Recorder global = new Recorder();
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        FORADS.setForAdListener(global);
        await(() -> global.has("loaded inter_pre"));

        FORADS.displayAd("inter_pre", space, game);
        await(() -> space.has("displayed inter_pre"));
        assertTrue(FORADS.isDisplaying("inter_pre"));
        pass(AdNetworks.SHOWN_MS);
        await(() -> space.has("closed inter_pre") && global.events.lastIndexOf("loaded inter_pre") > 0
                && !tracked("3", "inter_pre").isEmpty());
        assertFalse(FORADS.isDisplaying("inter_pre"));
        JSONObject show = tracked("3", "inter_pre").get(0);
        assertEquals("2", show.getString("platform_id"));
        assertEquals("admob-inter", show.getString("platform_pos_id"));
    }

    @Test
    public void rewardedSpaceRewardsThePlayer() throws Exception {
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        ready("reward");
        FORADS.loadAd("reward", space);
        await(() -> space.has("loaded reward"));

        FORADS.displayAd("reward", space, game);
        pass(AdNetworks.SHOWN_MS);
        await(() -> space.has("closed reward"));
        assertEquals("[loaded reward, displayed reward, reward reward, closed reward]", space.events.toString());
    }

    @Test
    public void loadAdBeforeInitDoesNothingAndDisplayOfASpaceNotLoadedFails() throws Exception {
        Recorder space = new Recorder();
        Activity game = ForAdsTestSupport.newProcess(CONFIG, false);
        FORADS.loadAd("inter_wf", space);
        FORADS.init(game, KEY, true);
        ready("inter_wf");
        assertEquals(1, bodies("/order").size());
        assertTrue(space.events.isEmpty());

        FORADS.displayAd("inter_wf", space, game);
        await(() -> space.has("failedToDisplay inter_wf " + ForError.NO_AD_VALID.getCode()));
    }
}
