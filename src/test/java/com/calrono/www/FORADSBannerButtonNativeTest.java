/*
 * Drives FORADS as the game does for banner, button and native spaces, checking the global
 * listener, Unity's listener and the reports sent to the server. The ad config is built once in a
 * static block from space(). startGame builds the game from that config with newProcess, inits
 * FORADS, starts the self-promotion server on its inventory, sets both listeners and passes the
 * space ids to ready. The @After hides every banner space in BANNER_NETWORKS that was displayed
 * and not yet closed; the other banner spaces are hidden inside their own tests.
 */
package com.calrono.www;

import static com.calrono.www.ForAdsTestSupport.KEY;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.pass;
import static com.calrono.www.ForAdsTestSupport.newProcess;
import static com.calrono.www.ForAdsTestSupport.ready;
import static com.calrono.www.ForAdsTestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.unity3d.player.UnityPlayer;

import adnetworks.AdNetworks;
import localserver.LocalServer;
import localserver.SelvotroServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Banners, button ads and native ads as the game asks FORADS for them, against the server and
 * network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FORADSBannerButtonNativeTest {

    /** The platform ids of the networks that give banners; space "banner<id>" is theirs. */
    static final String[] BANNER_NETWORKS = {"1", "2", "3", "4", "6", "7"};
    /**
     * One space per banner network, a two-platform waterfall, a second space on platform 2, one
     * button space (ad_type 2) and one native space (ad_type 5); the button and native spaces use
     * platform 0.
     */
    static final String CONFIG;

    static {
        StringBuilder ads = new StringBuilder();
        for (String network : BANNER_NETWORKS) {
            // Each appended entry ends with a comma, and the button and native spaces added after
            // the loop close the list, so no comma is left before the closing bracket.
            ads.append(space("banner" + network, "1", network, "banner-of-" + network)).append(',');
        }
        // a waterfall banner space: AdMob first, then Facebook
        ads.append(space("banner_wf", "1", "2", "wf-admob").replace("}]}", "},{\"id\":\"1\",\"pos_id\":\"wf-facebook\"}]}")).append(',');
        ads.append(space("banner2b", "1", "2", "banner-of-2b")).append(',');
        CONFIG = "{\"id\":\"cfg2\",\"ver\":\"1\",\"ads\":[" + ads + space("button", "2", "0", "selvotro-button")
                + "," + space("native", "5", "0", "selvotro-native") + "]}";
    }

    /**
     * Builds one space's JSON with a single platform and with pre_load and next_load set to 0. The
     * arguments are pasted in unescaped, so a quote inside one breaks the config.
     */
    static String space(String id, String adType, String platform, String posId) {
        return "{\"id\":\"" + id + "\",\"ad_type\":\"" + adType + "\",\"request_type\":\"1\",\"pre_load\":\"0\","
                + "\"next_load\":\"0\",\"platforms\":[{\"id\":\"" + platform + "\",\"pos_id\":\"" + posId + "\"}]}";
    }

    /**
     * global records what the listener passed to FORADS.setForAdListener receives, and unity
     * records what the Unity listener receives. The awaits check both, so a step passes only when
     * both channels have reported.
     */
    final Recorder global = new Recorder();
    final Recorder unity = new Recorder();

    /** The game started with the listeners set, the self-promotion server serving button and native ads. */
    Activity startGame(String... spaces) throws Exception {
        return startGame(false, spaces);
    }

    Activity startGame(boolean debug, String... spaces) throws Exception {
        Activity game = newProcess(CONFIG, false);
        FORADS.init(game, KEY, debug);
        SelvotroServer.start(new File("src/test/resources/selvotro/forads-inventory.json"));
        FORADS.setForAdListener(global);
        FORADSSDKLogical.setUnityForListener(unity);
        ready(spaces);
        return game;
    }

    /** Loads and displays the banner space; the view that came on screen for it. */
    View showBanner(Activity game, String id) throws Exception {
        // Both listeners must report the load before displayAd runs, and both must report the
        // display before the view is read, so the view looked up belongs to this display.
        await(() -> global.has("loaded " + id) && unity.unity("loaded", id) != null);
        FORADS.displayAd(id, game);
        await(() -> global.has("displayed " + id) && unity.unity("displayed", id) != null);
        ViewGroup content = game.findViewById(android.R.id.content);
        // Takes the last child of the content view as the banner just shown. isShown() is true
        // only if that view and all of its parents are visible.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(id, banner.isShown());
        return banner;
    }

    /** The banners still on screen leave it, so that no event of theirs outlives the test. */
    @After
    public void hideBanners() throws Exception {
        for (String network : BANNER_NETWORKS) {
            String id = "banner" + network;
            // A banner counts as still on screen when the global listener saw it displayed but
            // never closed. The await makes the test end only after that banner's closed event
            // arrives.
            if (global.has("displayed " + id) && !global.has("closed " + id)) {
                FORADS.hideBanner(id);
                await(() -> global.has("closed " + id));
            }
        }
    }

    static void assertPlaced(String id, View banner, int gravity, int heightDp) {
        // The banner must also be centred horizontally: BOTTOM is 0x50, so the expected gravity is
        // 0x50 | 0x01 = 0x51.
        assertEquals(id, gravity | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The expected height is dp times density, rounded: 50 dp is 75 px at density 1.5 and 100
        // px at density 2.0.
        assertEquals(id, Math.round(heightDp * banner.getResources().getDisplayMetrics().density), banner.getHeight());
    }

    static String served(String file) {
        return LocalServer.get().url(SelvotroServer.PREFIX + "/files/" + file);
    }

    @Test
    public void aBannerOfEachNetworkShowsAtTheBottomWithItsHeight() throws Exception {
        String[] spaces = new String[BANNER_NETWORKS.length];
        for (int i = 0; i < spaces.length; i++) {
            spaces[i] = "banner" + BANNER_NETWORKS[i];
        }
        Activity game = startGame(spaces);
        for (String id : spaces) {
            FORADS.loadBanner(id, BannerPosition.BOTTOM, BannerSize.BANNER_50);
            assertPlaced(id, showBanner(game, id), Gravity.BOTTOM, 50);
            // its load is reported once, before its show
            await(() -> !tracked("3", id).isEmpty());
            assertEquals(id, 1, tracked("9", id).size());
        }
    }

    @Test
    public void aSecondAdmobBannerSpaceComesOnScreenToo() throws Exception {
        Activity game = startGame("banner2", "banner2b");
        FORADS.loadBanner("banner2", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        View first = showBanner(game, "banner2");
        FORADS.loadBanner("banner2b", BannerPosition.TOP, BannerSize.BANNER_50);
        // The second space must come on screen as a view of its own, not as the first space's
        // view.
        assertNotSame(first, showBanner(game, "banner2b"));
        // banner2b is not one of the ids that hideBanners covers, so this test hides it itself.
        FORADS.hideBanner("banner2b");
        await(() -> global.has("closed banner2b"));
    }

    @Test
    public void loadBannerByStringsTakesPositionAndSizeAndAnUnknownSizeKeepsBanner50() throws Exception {
        Activity game = startGame("banner2", "banner3");
        // The string overload maps names to the enums: "BANNER_250" gives 250 dp at the top, while
        // "BANNER_HUGE", which matches no size, falls back to 50 dp.
        FORADS.loadBanner("banner2", "TOP", "BANNER_250");
        assertPlaced("banner2", showBanner(game, "banner2"), Gravity.TOP, 250);
        // AppLovin's banner would be 250 high without a size
        FORADS.loadBanner("banner3", "BOTTOM", "BANNER_HUGE");
        assertPlaced("banner3", showBanner(game, "banner3"), Gravity.BOTTOM, 50);
    }

    @Test
    public void hideBannerTakesTheBannerOffTheScreenAndAnEmptyIdIsRefused() throws Exception {
        // the SDK's messages reach Unity only in debug mode
        Activity game = startGame(true, "banner6");
        FORADS.loadBanner("banner6", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        View banner = showBanner(game, "banner6");

        FORADS.hideBanner("banner6");
        await(() -> !banner.isShown() && global.has("closed banner6"));
        FORADS.hideBanner("");
        boolean refused = false;
        // sentMessages is copied first, so the loop reads a fixed snapshot. The third element of
        // each message holds its text, and one message containing the SDK's empty-id refusal is
        // enough.
        for (String[] message : new ArrayList<>(UnityPlayer.sentMessages)) {
            refused |= message != null && message[2].contains("广告位id不能为空!");
        }
        assertTrue(refused);
    }

    @Test
    public void hideBannerInAWaterfallHidesTheNetworkOnScreenNotTheOneThatFailedFirst() throws Exception {
        // AdMob fails to fill, so the waterfall space shows Facebook's banner
        Activity game = startGame("banner_wf");
        // The first platform's position is set to fail, so the view on screen belongs to the
        // second platform, and hideBanner has to remove that view.
        AdNetworks.failLoad("wf-admob", 3);
        FORADS.loadBanner("banner_wf", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        View banner = showBanner(game, "banner_wf");

        FORADS.hideBanner("banner_wf");
        await(() -> !banner.isShown() && global.has("closed banner_wf"));
    }

    @Test
    public void aButtonAdReportsWhatUnityShowsClicksAndCloses() throws Exception {
        startGame("button");
        FORADS.loadButtonAd("button");
        // The test plays Unity's part here: it checks the image URL Unity gets, then calls
        // onDisplayed, onClicked and onClosed in that order. Each call must produce its Unity
        // event, and display and click must also send tracking reports 3 and 4.
        await(() -> unity.unity("loaded", "button") != null);
        assertEquals(served("icon.png"), unity.unity("loaded", "button").getString("buttonImageUrl"));

        FORADSSDKLogical.onDisplayed("button");
        await(() -> unity.unity("displayed", "button") != null && !tracked("3", "button").isEmpty());
        FORADSSDKLogical.onClicked("button");
        await(() -> unity.unity("clicked", "button") != null && !tracked("4", "button").isEmpty());
        FORADSSDKLogical.onClosed("button");
        await(() -> unity.unity("closed", "button") != null && global.has("closed button"));
        assertEquals("selvotro-button", tracked("4", "button").get(0).getString("platform_pos_id"));
    }

    @Test
    public void aNativeAdCarriesItsFieldsToUnityAndTheHostsEventsReachTheListeners() throws Exception {
        Recorder space = new Recorder();
        startGame("native");
        FORADS.loadAd("native", space);
        await(() -> space.has("loaded native") && unity.unity("loaded", "native") != null);
        // nativeAd arrives as a JSON string inside Unity's event, so it is parsed again. Each
        // field is an array of objects, and the first entry of each is checked.
        JSONObject nativeAd = new JSONObject(unity.unity("loaded", "native").getString("nativeAd"));
        assertEquals("native-1", nativeAd.getString("id"));
        assertEquals("Letter Race", nativeAd.getJSONArray("title").getJSONObject(0).getString("text"));
        assertEquals(served("icon.png"), nativeAd.getJSONArray("icon").getJSONObject(0).getString("url"));
        assertEquals(served("creative.png"), nativeAd.getJSONArray("imgs").getJSONObject(0).getString("url"));
        assertEquals(served("clip.mp4"), nativeAd.getJSONArray("videos").getJSONObject(0).getString("url"));

        // Calls the platform ad's callbacks directly, as its host would. The space's own recorder
        // must then hold exactly these four events in order, none dropped and none doubled.
        PlatformAdSpace ad = ForAdPool.getInstance().getAdSpaceById("native").getNativeAd();
        ad.onDisplayed();
        ad.onClicked();
        ad.onClosed();
        await(() -> space.has("closed native") && unity.unity("closed", "native") != null);
        assertEquals("[loaded native, displayed native, clicked native, closed native]", space.events.toString());
    }

    /** How many times the global listener got the event. */
    int count(String event) {
        // global.events is copied before counting, so an event added during the count cannot
        // disturb frequency.
        return Collections.frequency(new ArrayList<>(global.events), event);
    }

    /** The views of AdMob banners that are in the screen's content, shown or not. */
    static int admobViews(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Counts AdView children whether shown or hidden, so a banner view left behind in the
            // content would raise the count.
            views += content.getChildAt(i) instanceof com.google.android.gms.ads.AdView ? 1 : 0;
        }
        return views;
    }

    @Test
    public void anAdmobBannerHiddenThenFailingToReloadLeavesTheScreenForTheNextOne() throws Exception {
        // the banner expires a second after its load, and a no-fill holds no later load back
        Activity game = newProcess(CONFIG.replace("\"pos_id\":\"banner-of-2\"",
                "\"pos_id\":\"banner-of-2\",\"cache_time\":\"1000\",\"fail_interval\":\"0\""), false);
        FORADS.init(game, KEY, false);
        FORADS.setForAdListener(global);
        FORADSSDKLogical.setUnityForListener(unity);
        ready("banner2");
        FORADS.loadBanner("banner2", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        showBanner(game, "banner2");
        FORADS.hideBanner("banner2");
        await(() -> global.has("closed banner2"));

        // loaded again at once, it expires while hidden; its reload fails
        FORADS.loadBanner("banner2", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        // count rather than has, because the first load's event is still in the list; only a
        // second "loaded banner2" event proves that this load finished.
        await(() -> count("loaded banner2") == 2);
        pass(1000);
        AdNetworks.failLoad("banner-of-2", 3);
        FORADS.loadBanner("banner2", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        await(() -> global.events.toString().contains("failedToLoad banner2"));

        // After reset the next load succeeds as the third one. After it is displayed, the content
        // must hold exactly one AdView, with no earlier view still beside it.
        AdNetworks.reset();
        FORADS.loadBanner("banner2", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        await(() -> count("loaded banner2") == 3);
        FORADS.displayAd("banner2", game);
        await(() -> count("displayed banner2") == 2);
        assertEquals(1, admobViews(game));
        FORADS.hideBanner("banner2");
        await(() -> count("closed banner2") == 2);
    }

    @Test
    public void aUnityBannerTakenOffTheScreenIsNoFailedLoad() throws Exception {
        Activity game = startGame("banner7");
        FORADS.loadBanner("banner7", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        showBanner(game, "banner7");
        FORADS.hideBanner("banner7");
        await(() -> global.has("closed banner7"));
        FORADS.loadBanner("banner7", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        await(() -> count("loaded banner7") == 2);
        // The whole event list is the failure message, so a failed assert shows every event that
        // came.
        assertFalse(global.events.toString(), global.events.toString().contains("failedToLoad banner7"));
    }

    @Test
    public void aVungleBannerHiddenThenLoadedAgainComesBackOnScreen() throws Exception {
        Activity game = startGame("banner6");
        FORADS.loadBanner("banner6", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        showBanner(game, "banner6");
        FORADS.hideBanner("banner6");
        await(() -> global.has("closed banner6"));
        FORADS.loadBanner("banner6", BannerPosition.BOTTOM, BannerSize.BANNER_50);
        await(() -> count("loaded banner6") == 2);
        FORADS.displayAd("banner6", game);
        // The await ends on either outcome, so a failed display shows up in the count assert below
        // instead of waiting out the timeout.
        await(() -> count("displayed banner6") == 2 || global.events.toString().contains("failedToDisplay banner6"));
        assertEquals(2, count("displayed banner6"));
        FORADS.hideBanner("banner6");
        await(() -> count("closed banner6") == 2);
    }
}
