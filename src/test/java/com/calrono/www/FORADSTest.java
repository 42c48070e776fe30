/*
 * Drives the ads SDK through FORADS the way a game does, and checks both what its listeners report
 * and what reaches the local server. Each test starts the SDK with ForAdsTestSupport.start or
 * newProcess and a config JSON, usually CONFIG built from space(). It then registers Recorder
 * listeners, readies spaces with ready and loads or displays them, waiting with await because
 * events arrive from the SDK's own thread. What the server received is read back through bodies,
 * tracked and logged. Some tests replace static state of the HTTP classes or the server URL and
 * put it back in a finally block.
 */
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.c.c;
import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.ads.BaseLoad;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.listeners.AdListenerManager;

import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.FORHttpAgency;
import com.calrono.www.http.FORSDKServiceApi;
import com.calrono.www.http.FTDeviceParams;
import com.calrono.www.http.base.FTHttpCallBack;
import com.calrono.www.http.base.FTHttpConnection;
import com.calrono.www.http.base.FTRetrofit;
import com.calrono.www.http.base.HTTPType;
import com.calrono.www.http.base.annotation.HttpPost;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.platforms.admob.AdmobManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

import adnetworks.AdNetworks;
import localserver.ForAdsServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The ads SDK's jobs as the game calls them through FORADS, against the server and network
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FORADSTest {

    /**
     * Seven spaces for the tests below. inter_pre has pre_load and next_load set. inter_wf lists
     * fb-inter then is-inter. fan, the only request_type "2" space, lists three networks with ecpm
     * 1, 3 and 2. reward is the rewarded admob space. reward_slow gives applovin-reward a time_out
     * of 2000 before admob-reward2. unknown starts with platform id "5" and pos_id nowhere, then
     * admob-inter2.
     */
    static final String CONFIG = "{\"id\":\"cfg1\",\"ver\":\"1\",\"ads\":["
            + space("inter_pre", "0", "1", "1", "1", "{\"id\":\"2\",\"pos_id\":\"admob-inter\",\"ecpm\":\"2.5\"}")
            + "," + space("inter_wf", "0", "1", "0", "0", "{\"id\":\"1\",\"pos_id\":\"fb-inter\",\"ecpm\":\"3\"},"
                    + "{\"id\":\"4\",\"pos_id\":\"is-inter\",\"ecpm\":\"2\"}")
            + "," + space("fan", "0", "2", "0", "0", "{\"id\":\"7\",\"pos_id\":\"unity-inter\",\"ecpm\":\"1\"},"
                    + "{\"id\":\"3\",\"pos_id\":\"applovin-inter\",\"ecpm\":\"3\"},{\"id\":\"6\",\"pos_id\":\"vungle-inter\",\"ecpm\":\"2\"}")
            + "," + space("reward", "4", "1", "0", "0", "{\"id\":\"2\",\"pos_id\":\"admob-reward\",\"ecpm\":\"4\"}")
            + "," + space("inter_lovin", "0", "1", "0", "0", "{\"id\":\"3\",\"pos_id\":\"applovin-inter2\",\"ecpm\":\"1\"}")
            + "," + space("reward_slow", "4", "1", "0", "0", "{\"id\":\"3\",\"pos_id\":\"applovin-reward\",\"time_out\":\"2000\"},"
                    + "{\"id\":\"2\",\"pos_id\":\"admob-reward2\"}")
            + "," + space("unknown", "0", "1", "0", "0", "{\"id\":\"5\",\"pos_id\":\"nowhere\"},{\"id\":\"2\",\"pos_id\":\"admob-inter2\"}")
            + "]}";

    /**
     * Joins the fields into one space object with no escaping and inserts platforms into the array
     * as given, so the caller passes comma-separated JSON objects; space("a", "0", "1", "0", "0",
     * "{}") gives
     * {"id":"a","ad_type":"0","request_type":"1","pre_load":"0","next_load":"0","platforms":[{}]}.
     */
    static String space(String id, String adType, String requestType, String preLoad, String nextLoad, String platforms) {
        return "{\"id\":\"" + id + "\",\"ad_type\":\"" + adType + "\",\"request_type\":\"" + requestType
                + "\",\"pre_load\":\"" + preLoad + "\",\"next_load\":\"" + nextLoad + "\",\"platforms\":[" + platforms + "]}";
    }

    @Test
    public void initAsksTheServerCachesTheConfigInitsTheNetworksAndPreloads() throws Exception {
        Recorder global = new Recorder();
        Activity game = start(CONFIG, false);
        FORADS.setForAdListener(global);
        // The await needs both the preload of inter_pre and init_end in the log, so the checks
        // below run on a finished init.
        await(() -> global.has("loaded inter_pre") && logged().contains("init_end"));

        JSONObject order = bodies("/order").get(0);
        assertEquals(KEY, order.getString("key"));
        // The order request lists every Platform value, one array entry each.
        assertEquals(Platform.values().length, order.getJSONArray("platforms").length());
        // The server's config ends up in the SDK's shared preferences under ADSPACESCONFIG.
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

        // A second init with another activity and key changes neither: the first game's activity
        // and KEY stay in ApplicationContext.
        FORADS.init(Robolectric.buildActivity(Activity.class).setup().get(), "another-key", true);
        assertSame(game, ApplicationContext.mActivity);
        assertEquals(KEY, ApplicationContext.appKey);
    }

    @Test
    public void initWithTheServerDownUsesTheCachedConfigElseTheBundledFile() throws Exception {
        // With no config, the SDK inits from its bundled file. The start with CONFIG has to come
        // before the start with true, which the log reports as init_by_cache.
        start(null, false);
        await(() -> logged().contains("init_by_configFile"));

        start(CONFIG, false);
        await(() -> logged().contains("init_by_http") && FORADS.isLoaded("inter_pre"));
        Recorder global = new Recorder();
        // logged() can only hold the entries since the last start, because the first start did log
        // init_by_configFile and the assertion below expects none.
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
        // Only the first network of inter_wf fails, so the load has to reach is-inter, and the
        // space listener must never see failedToLoad.
        AdNetworks.failLoad("fb-inter", 1001);
        ready("inter_wf");

        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf") && global.has("loaded inter_wf")
                && unity.unity("loaded", "inter_wf") != null && !tracked("9", "inter_wf").isEmpty());
        assertEquals("is-inter", unity.unity("loaded", "inter_wf").getString("platformId"));
        assertEquals("IronSource", unity.unity("loaded", "inter_wf").getString("platformDesc"));
        assertEquals("inter_wf", unity.unity("loaded", "inter_wf").getString("positionId"));
        // The tracked platforms follow the space's order: fb-inter, which failed, gets exec_flag
        // "0", and is-inter, which loaded, gets "1".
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
        // unity-inter, the first of the three, fails, while applovin-inter and vungle-inter load.
        AdNetworks.failLoad("unity-inter", 1);
        ready("fan");

        FORADS.loadAd("fan", space);
        await(() -> space.has("loaded fan") && !tracked("9", "fan").isEmpty());
        JSONArray platforms = tracked("9", "fan").get(0).getJSONArray("platforms");
        // All three networks appear in the tracked record, in the config's order, each with its
        // own exec_flag.
        assertEquals(3, platforms.length());
        assertEquals("0", platforms.getJSONObject(0).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(1).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(2).getString("exec_flag"));
        // The ecpm reported is applovin-inter's 3, not vungle-inter's 2.
        assertEquals("3", FORADS.fetchAdEcpm("fan"));

        FORADS.displayAd("fan", space, game);
        await(() -> unity.unity("displayed", "fan") != null);
        // applovin-inter, the first loaded network in the space's order, is the one shown.
        assertEquals("applovin-inter", unity.unity("displayed", "fan").getString("platformId"));
    }

    @Test
    public void displayAdShowsTheLoadedInterstitialThenLoadsTheNext() throws Exception {
        Recorder global = new Recorder();
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        FORADS.setForAdListener(global);
        // inter_pre has pre_load set, so its first loaded event comes without any loadAd call.
        await(() -> global.has("loaded inter_pre"));

        FORADS.displayAd("inter_pre", space, game);
        await(() -> space.has("displayed inter_pre"));
        // isDisplaying is true between the displayed and closed events, and false after them.
        assertTrue(FORADS.isDisplaying("inter_pre"));
        pass(AdNetworks.SHOWN_MS);
        // lastIndexOf above 0 needs a second "loaded inter_pre" after the preload's, which is the
        // load that next_load "1" starts after the close.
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
        // The rewarded space's listener gets the reward event between displayed and closed.
        assertEquals("[loaded reward, displayed reward, reward reward, closed reward]", space.events.toString());
    }

    @Test
    public void loadAdBeforeInitDoesNothingAndDisplayOfASpaceNotLoadedFails() throws Exception {
        Recorder space = new Recorder();
        Recorder global = new Recorder();
        // newProcess gives a game with no init yet, so this loadAd meets an SDK that has not been
        // inited.
        Activity game = ForAdsTestSupport.newProcess(CONFIG, false);
        FORADS.loadAd("inter_wf", space);
        FORADS.init(game, KEY, false);
        FORADS.setForAdListener(global);
        ready("inter_wf");
        // Only the init's config request reached /order: the early loadAd sent nothing and told
        // its listener nothing.
        assertEquals(1, bodies("/order").size());
        assertTrue(space.events.isEmpty());

        // the space's own listener is handed to the SDK's thread, which may come after this
        // failure, told at once; the game's global listener gets it
        FORADS.displayAd("inter_wf", game);
        await(() -> global.has("failedToDisplay inter_wf " + ForError.NO_AD_VALID.getCode()));
    }

    @Test
    public void userTagsTravelInTheRequestsThatFollow() throws Exception {
        Activity game = ForAdsTestSupport.newProcess(CONFIG, false);
        // Neither the empty array nor the empty string replaces the tags, so the init's order
        // request still carries whale and level-10.
        FORADS.setUserTags(new String[]{"whale", "level-10"});
        FORADS.setUserTags(new String[0]);
        FORADS.setUserTags("");
        FORADS.init(game, KEY, false);
        ready("inter_wf");
        assertEquals("[\"whale\",\"level-10\"]", bodies("/order").get(0).getJSONObject("ext").getJSONArray("package_id").toString());

        FORADS.setUserTags("spender");
        Recorder space = new Recorder();
        // not_configured is not in CONFIG, so this load asks the server, which answers with
        // NO_AD_RETURN; that second order request carries the replacement tags.
        FORADS.loadAd("not_configured", space);
        await(() -> space.has("failedToLoad not_configured " + ForError.NO_AD_RETURN.getCode()));
        JSONObject order = bodies("/order").get(1);
        assertEquals("not_configured", order.getJSONArray("ads").getJSONObject(0).getString("id"));
        assertEquals("[\"spender\"]", order.getJSONObject("ext").getJSONArray("package_id").toString());
    }

    @Test
    public void privacyFlagsReachTheNetworksRequests() throws Exception {
        Activity game = ForAdsTestSupport.newProcess(CONFIG, false);
        // Both are set before init, so the requests the networks build during init carry them: rdp
        // 0 in AdMob's extras, the US privacy string beside it, and Unity's committed
        // privacy.consent as false.
        FORADS.setUsePrivacyPolicy(game, false);
        FORADS.setIABUSPrivacyString(game, "1YNN");
        FORADS.init(game, KEY, false);
        await(() -> Platform.ADMOB.isInit() && Platform.UNITY.isInit());

        Bundle extras = AdmobManager.request.getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals(0, extras.getInt("rdp"));
        assertEquals("1YNN", extras.getString("IABUSPrivacy_String"));
        assertEquals(false, MetaData.getCommitted("privacy.consent"));
    }

    @Test
    public void destroyPauseAndResumeReachTheNetworksAndInitRunsAgain() throws Exception {
        Recorder global = new Recorder();
        Activity game = start(CONFIG, false);
        FORADS.setForAdListener(global);
        await(() -> global.has("loaded inter_pre"));

        // pause and resume reach IronSource, and resume hands it the game's activity.
        FORADS.pause();
        assertTrue(IronSource.paused);
        FORADS.resume();
        assertFalse(IronSource.paused);
        assertSame(game, IronSource.activity);

        FORADS.destroy();
        // destroy drops the AdMob manager and the loaded ads. The init after it preloads inter_pre
        // again, which adds a second entry to both the listener and the log.
        assertNull(PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(Platform.ADMOB));
        assertFalse(FORADS.isLoaded("inter_pre"));
        FORADS.init(game, KEY, false);
        await(() -> global.events.lastIndexOf("loaded inter_pre") > 0 && logged().lastIndexOf("init_end") > 0);
        assertTrue(FORADS.isLoaded("inter_pre"));
    }

    @Test
    public void appLovinsOwnStatisticsRecordEachTimingOnce() throws Exception {
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        c statistics = AppLovinSdk.getInstance(game).getCore().U();
        // Cleared first, so the sizes below count only what this show records.
        statistics.clear();
        ready("inter_lovin");
        FORADS.loadAd("inter_lovin", space);
        await(() -> space.has("loaded inter_lovin"));

        FORADS.displayAd("inter_lovin", space, game);
        await(() -> space.has("displayed inter_lovin"));
        AdNetworks.click();
        AdNetworks.click();
        pass(AdNetworks.SHOWN_MS);
        await(() -> space.has("closed inter_lovin"));
        // Both clicks reach the listener, yet each of the three statistics keys checked below
        // holds a single value.
        assertEquals(2, space.events.stream().filter(e -> e.equals("clicked inter_lovin")).count());
        assertEquals(1, statistics.values(b.g).size());
        assertEquals(1, statistics.values(b.m).size());
        assertEquals(1, statistics.values(b.y).size());
    }

    @Test
    public void aTimedOutNetworkIsReportedAsSuchAndTheWaterfallGoesOn() throws Exception {
        Recorder space = new Recorder();
        start(CONFIG, false);
        // applovin-reward, first in reward_slow, fails with -300, and the space gives it a
        // time_out of 2000.
        AdNetworks.failLoad("applovin-reward", -300);
        ready("reward_slow");
        FORADS.loadAd("reward_slow", space);
        await(() -> {
            // Each poll lets 1000 go by, so the 2000 time_out passes within a few polls and the
            // load moves on to admob-reward2.
            pass(1000);
            return space.has("loaded reward_slow") && !tracked("9", "reward_slow").isEmpty();
        });
        JSONArray platforms = tracked("9", "reward_slow").get(0).getJSONArray("platforms");
        // The timed-out network's exec_flag is "-1", apart from the "0" a failed network got
        // above; the next network's flag is "1".
        assertEquals("-1", platforms.getJSONObject(0).getString("exec_flag"));
        assertEquals("1", platforms.getJSONObject(1).getString("exec_flag"));
    }

    @Test
    public void anUnknownNetworkFailsAsUnknownAndTheWaterfallGoesOn() throws Exception {
        Recorder space = new Recorder();
        start(CONFIG, false);
        ready("unknown");
        FORADS.loadAd("unknown", space);
        await(() -> space.has("loaded unknown"));
        // Platform id "5" does not load, yet the load goes on to admob-inter2, and the pos_id
        // nowhere is not left among the pos ids in processing.
        assertFalse(BaseLoad.inProcessingPlatformPosIds.contains("nowhere"));
    }

    @Test
    public void anAdsClientThatFailedToBuildLeavesTheLoadsWorking() throws Exception {
        Recorder space = new Recorder();
        Activity game = start(CONFIG, false);
        ready("inter_wf");
        // The four statics are saved and nulled so that FORHttpAgency.getInstance builds its
        // client again instead of returning the one built at start.
        String[] fields = {"mForSdkHttpAgency", "mFTRetrofit", "api", "mHttpResponseHandler"};
        Object[] built = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            built[i] = ForAdsTestSupport.get(FORHttpAgency.class, null, fields[i]);
            ForAdsTestSupport.setStatic(FORHttpAgency.class, fields[i], null);
        }
        // the ads client is built anew, and its device params throw once as it is built
        Object device = ForAdsTestSupport.get(FTDeviceParams.class, null, "mFTDeviceParams");
        ForAdsTestSupport.setStatic(FTDeviceParams.class, "mFTDeviceParams", null);
        // With a null app context and no device params instance, the build meets the throw
        // described above; both are put back before the load.
        ApplicationContext.appContext = null;
        try {
            FORHttpAgency.getInstance();
            ApplicationContext.appContext = game.getApplication();
            ForAdsTestSupport.setStatic(FTDeviceParams.class, "mFTDeviceParams", device);
            FORADS.loadAd("inter_wf", space);
            await(() -> space.has("loaded inter_wf"));
        } finally {
            ApplicationContext.appContext = game.getApplication();
            ForAdsTestSupport.setStatic(FTDeviceParams.class, "mFTDeviceParams", device);
            for (int i = 0; i < fields.length; i++) {
                ForAdsTestSupport.setStatic(FORHttpAgency.class, fields[i], built[i]);
            }
        }
    }

    /** A call of the ads client that has no parameters. */
    interface Ping {
        /**
         * A method with no parameters, so its request goes out with an empty body, which the test
         * below looks for.
         */
        @HttpPost("/order/init")
        void ping();
    }

    @Test
    public void theAdsClientSendsACallWithNoParametersAndOneWithNoTransferData() throws Exception {
        FTRetrofit client = FTRetrofit.getConnection(ForAdsServer.get().url()).setHttpType(HTTPType.POST);
        client.createService(Ping.class).ping();
        // getAdConfig called with a null and an empty array still reaches /order with its key.
        client.createService(FORSDKServiceApi.class).getAdConfig("no-ads-key", "0", null, new JSONArray(), 2001);
        await(() -> bodies("/order/init").stream().anyMatch(body -> body.length() == 0)
                && bodies("/order").stream().anyMatch(body -> "no-ads-key".equals(body.optString("key"))));
    }

    @Test
    public void aRequestThatCantBeMadeIsAnsweredWithALocalFailure() throws Exception {
        List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        // The callback records only the code.
        FTHttpCallBack callBack = (code, request, response, tag) -> codes.add(code);
        HashMap<String, String> params = new HashMap<>();
        params.put("key", KEY);
        // A null value among the params is the first request's case; the second request uses a URL
        // with no scheme.
        params.put("ver", null);
        FTHttpConnection.getConnection(ForAdsServer.get().url() + "/order").request(params, callBack, null);
        // a base URL without its scheme: the connection can't be made
        FTHttpConnection.getConnection("service.adsdk.example/order").request(new JSONObject(), callBack, null);
        // The list is read with no await, so both failures reach the callback before request
        // returns, each with -101.
        assertEquals(Arrays.asList(-101, -101), codes);
    }

    @Test
    public void anInitAfterTheBundledFileTakesTheServersConfig() throws Exception {
        Recorder global = new Recorder();
        Activity game = start(null, false);
        FORADS.setForAdListener(global);
        await(() -> logged().contains("init_by_configFile") && logged().contains("init_end"));

        // the game is back online and inits again after a destroy
        ForAdsServer.get().setConfig(CONFIG);
        FORADS.destroy();
        FORADS.init(game, KEY, false);
        await(() -> logged().contains("init_by_http") && global.has("loaded inter_pre"));
        assertTrue(FORADS.isLoaded("inter_pre"));
    }

    @Test
    public void aSpaceThatTheServerAnswersWithNoAdsFailsToLoad() throws Exception {
        Recorder space = new Recorder();
        start(CONFIG, false);
        ready("inter_wf");
        // This route answers any order with result "0" and no ads; the agency's base URL points at
        // it only within the try block.
        LocalServer.get().route("/forads-no-ads/order", exchange -> {
            LocalServer.readBody(exchange);
            LocalServer.answerJson(exchange, 200, "{\"result\":\"0\",\"id\":\"cfg1\",\"ver\":\"1\"}");
        });
        FORHttpAgency.getInstance().setHttpUrl(LocalServer.get().url("/forads-no-ads"));
        try {
            FORADS.loadAd("not_configured", space);
            await(() -> space.has("failedToLoad not_configured " + ForError.NO_AD_RETURN.getCode()));
        } finally {
            // Restores the usual server URL so the run's later requests reach ForAdsServer again.
            FORHttpAgency.getInstance().setHttpUrl(ForAdsServer.get().url());
        }
    }

    @Test
    public void idsOutsideThePoolAreNotLoadedNorShownAndTheButtonCallsPassThem() throws Exception {
        Recorder global = new Recorder();
        ForAdsTestSupport.newProcess(CONFIG, false);
        // Unity reports a button before the SDK's init
        FORADSSDKLogical.onDisplayed("button");
        start(CONFIG, false);
        FORADS.setForAdListener(global);
        await(() -> global.has("loaded inter_pre") && logged().contains("init_end"));

        // An empty id is neither loaded nor displaying. Callbacks with ids outside the pool leave
        // the pool's inter_pre loaded.
        assertFalse(FORADS.isLoaded(""));
        assertFalse(FORADS.isDisplaying(""));
        FORADSSDKLogical.onDisplayed("no_such_space");
        FORADSSDKLogical.onClicked("no_such_space");
        FORADSSDKLogical.onClosed("");
        assertTrue(FORADS.isLoaded("inter_pre"));
    }

    @Test
    public void aRewardThatTheNetworkGivesNoItemForStillRewards() throws Exception {
        Recorder space = new Recorder();
        Recorder unity = new Recorder();
        start(CONFIG, false);
        FORADSSDKLogical.setUnityForListener(unity);
        ready("reward", "inter_wf");
        FORADS.loadAd("reward", space);
        await(() -> space.has("loaded reward"));

        PlatformAdSpace platform = ForAdPool.getInstance().getAdSpaceById("reward").getPlatforms().get(0);
        // The reward comes with null as its third argument; both listeners still get it, the unity
        // one as JSON with both pos ids.
        AdListenerManager.getInstance().onPlatformUserEarnedReward("reward", platform, null);
        await(() -> space.has("reward reward") && unity.has("reward {\"platformPosId\":\"admob-reward\",\"forPosId\":\"reward\"}"));
        // the SDK's thread goes on with the events that follow
        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf"));
    }

    @Test
    public void removingAListenerThatWasNeverAddedLeavesTheEventsFlowing() throws Exception {
        Recorder space = new Recorder();
        start(CONFIG, false);
        ready("inter_wf");
        // Removing a listener id that was never added, with null, has no effect on the events of
        // inter_wf.
        AdListenerManager.getInstance().removePlatFormListener("never-listened", null);
        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf"));
    }

    @Test
    public void privacyFlagsGoToTheAppsDefaultPreferences() throws Exception {
        Activity game = ForAdsTestSupport.newProcess(CONFIG, false);
        // Each flag is written to the app's default preferences at once, before any init: gad_rdp
        // is 1 for true and 0 for false, and the US privacy string goes under IABUSPrivacy_String.
        FORADS.setUsePrivacyPolicy(game, true);
        FORADS.setIABUSPrivacyString(game, "1YYN");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(game);
        assertEquals(1, preferences.getInt("gad_rdp", -1));
        assertEquals("1YYN", preferences.getString("IABUSPrivacy_String", null));
        FORADS.setUsePrivacyPolicy(game, false);
        assertEquals(0, preferences.getInt("gad_rdp", -1));
    }
}
