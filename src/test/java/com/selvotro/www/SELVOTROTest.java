/*
 * Runs the self-promotion SDK as a game would, against a local ad server and log server, and
 * checks what it asks for and what it reports: init, caching image, video and native ads with
 * their listener callbacks, showing a cached ad in TransparentActivity and its dialog, and
 * FTImageView loading images into the file cache. Before each test the server is started with an
 * inventory file, its logs are cleared and both agencies' URLs are pointed at it before
 * SELVOTRO.init, so the SDK's requests go there. Callbacks are posted to the main looper, which
 * Robolectric runs only when asked, so the await helper idles it between checks. Recorder
 * listeners keep each callback as a string: one is added for all ads, and tests pass their own per
 * space to compare the two lists.
 */
package com.selvotro.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvotro.www.http.FTADHttpAgency;
import com.selvotro.www.http.FTADLogHttpAgency;
import com.selvotro.www.http.SELVOTROServiceApi;
import com.selvotro.www.http.base.FTHttpCallBack;
import com.selvotro.www.http.base.FTRetrofit;
import com.selvotro.www.http.base.HTTPType;
import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.http.base.annotation.HttpCallback;
import com.selvotro.www.http.base.annotation.HttpKeyName;
import com.selvotro.www.http.base.annotation.HttpPost;
import com.selvotro.www.logical.FTAdListener;
import com.selvotro.www.logical.HttpResponseHandler;
import com.selvotro.www.logical.ResponseHandleTag;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.models.Ad;
import com.selvotro.www.models.FTADConfig;
import com.selvotro.www.ui.FTImageView;
import com.selvotro.www.ui.TransparentActivity;
import com.selvotro.www.utils.CacheFileUtil;

import localserver.LocalServer;
import localserver.SelvotroServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The self-promotion SDK's jobs as the game calls them, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SELVOTROTest {

    /**
     * App key handed to init and read back from FTADConfig.
     */
    private static final String KEY = "selvotro-test-key";

    private Activity game;
    private Recorder global;

    @Before
    public void init() {
        SelvotroServer.start(new File("src/test/resources/selvotro/inventory.json"));
        SelvotroServer.logs.clear();
        // Setting both the release and debug URL fields points each agency at the local server
        // whichever field it reads.
        FTADHttpAgency.httpUrl = FTADHttpAgency.httpUrl_debug = SelvotroServer.adUrl();
        FTADLogHttpAgency.httpUrl = FTADLogHttpAgency.httpUrl_debug = SelvotroServer.logUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SELVOTRO.init(game, KEY, true);
        global = new Recorder();
        SELVOTRO.getApi().addAdListener(global);
    }

    @Test
    public void initSetsTheSdkUpAndLogsInitEnd() throws Exception {
        // init keeps the key and the debug flag (third argument true) in FTADConfig.
        assertEquals(KEY, FTADConfig.getInstance(game).getFTAD().getAppKey());
        assertTrue(FTADConfig.getInstance(game).getFTAD().isDebug());
        // Cached files go in the ftaddemocache folder under the app's cache dir, whatever the URL.
        assertEquals(new File(game.getCacheDir(), "ftaddemocache"), CacheFileUtil.getCacheFile("http://x/a.png").getParentFile());
        await(() -> logged("init_end"));
    }

    @Test
    public void cacheAdStoresTheCreativeAndTellsBothListeners() throws Exception {
        Recorder space = new Recorder();
        cache("selvotro-img", space);

        // The last ad request holds the space asked for: id, type "0", ort "0", width "320" and a
        // positive height.
        JSONObject asked = new JSONObject(SelvotroServer.adRequests.get(SelvotroServer.adRequests.size() - 1))
                .getJSONArray("ads").getJSONObject(0);
        assertEquals("selvotro-img", asked.getString("id"));
        assertEquals("0", asked.getString("type"));
        assertEquals("0", asked.getString("ort"));
        assertEquals("320", asked.getString("w"));
        assertTrue(asked.getInt("h") > 0);
        // Cached ads are kept under HttpResponseHandler.ADSPACEID followed by the space id.
        Ad ad = SELVOTROLogical.getCachedAd(HttpResponseHandler.ADSPACEID + "selvotro-img");
        assertTrue(CacheFileUtil.fileIsExists(ad.getImg().getUrl()));
        // Both the space's listener and the one for all ads get exactly one load callback.
        assertEquals(Collections.singletonList("loaded ad-img-1"), space.events);
        assertEquals(Collections.singletonList("loaded ad-img-1"), global.events);
        assertTrue(SELVOTRO.getApi().isCached("selvotro-img"));
    }

    @Test
    public void cacheAdOfASpaceWithoutAdsFails() throws Exception {
        Recorder space = new Recorder();
        SELVOTRO.getApi().cacheAd("selvotro-none", "0", space);
        await(() -> !space.events.isEmpty());

        // The space has no ads in the inventory; the event string doubles as the message shown if
        // the assertion fails.
        assertTrue(space.events.get(0), space.events.get(0).startsWith("failed selvotro-none no ad for"));
        assertFalse(SELVOTRO.getApi().isCached("selvotro-none"));
    }

    @Test
    public void cacheAdOfANativeAdStoresItAndTellsTheListenersOnTheMainThread() throws Exception {
        // Restarts the server with the inventory that holds the native ad of type "5".
        SelvotroServer.start(new File("src/test/resources/selvotro/forads-inventory.json"));
        final List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        // Records, for each load callback, whether it runs on the main looper.
        Recorder space = new Recorder() {
            public void onAdLoaded(Ad ad) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                super.onAdLoaded(ad);
            }
        };
        SELVOTRO.getApi().cacheAd("selvotro-native", "5", space);
        await(() -> !space.events.isEmpty());

        assertEquals(Collections.singletonList("loaded ad-native-1"), space.events);
        assertEquals(Collections.singletonList(true), onMain);
        assertTrue(SELVOTRO.getApi().isCached("selvotro-native"));
        SELVOTRO.getApi().showAd("selvotro-native", "5");
        // Robolectric records the started intent instead of launching it, so the shown screen is
        // checked by its class name.
        assertEquals(TransparentActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showAdOfAnImageAdShowsItsScreen() throws Exception {
        Recorder space = new Recorder();
        cache("selvotro-img", space);
        ActivityController<TransparentActivity> screen = show("selvotro-img");
        // Two events mean the load and the display callback have both arrived.
        await(() -> space.events.size() == 2);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The portrait bottom bar shows the ad's button text, app name and rating as served.
        View bar = dialog.findViewById(R.id.ic_buttom_portrait);
        assertEquals("Install", ((TextView) bar.findViewById(R.id.btn_download)).getText().toString());
        assertEquals("Word Garden", ((TextView) bar.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals("4.5", ((TextView) bar.findViewById(R.id.tv_pingfen)).getText().toString());

        bar.findViewById(R.id.btn_download).performClick();
        dialog.findViewById(R.id.iv_close).performClick();
        // Runs the work the clicks posted, so the dialog is closed and the screen is finishing
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(screen.get().isFinishing());
        // The order both listeners see: load, display, click, close.
        List<String> expected = Arrays.asList("loaded ad-img-1", "displayed ad-img-1", "clicked ad-img-1", "closed ad-img-1");
        assertEquals(expected, space.events);
        assertEquals(expected, global.events);
    }

    @Test
    public void showAdOfAVideoAdPlaysTheCachedFile() throws Exception {
        Recorder space = new Recorder();
        cache("selvotro-video", space);
        show("selvotro-video");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.iv_close);
        // The VideoView has the id rl_videolayout.
        ShadowVideoView video = shadowOf((android.widget.VideoView) dialog.findViewById(R.id.rl_videolayout));
        Ad ad = SELVOTROLogical.getCachedAd(HttpResponseHandler.ADSPACEID + "selvotro-video");
        String file = CacheFileUtil.getCacheFile(ad.getVideo().getUrl()).getAbsolutePath();
        // The video plays from the cached file's path, not from its URL.
        assertEquals(file, video.getVideoURIString());

        // the device's part: its media player prepares the file and renders the first frame
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(15000, 0));
        video.setDuration(15000);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file);
        // The VideoView's own prepared listener gets this player, so the SDK's setup runs on it.
        player.setOnPreparedListener(video.getOnPreparedListener());
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        // Once prepared, the SDK starts playback and shows the countdown.
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_countdown).getVisibility());
        // The display callback comes only when the first frame is rendered, not at prepare.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(Arrays.asList("loaded ad-video-1", "displayed ad-video-1"), space.events);

        assertEquals(View.GONE, close.getVisibility());
        // The close button stays hidden until 5 seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());

        ((CompoundButton) dialog.findViewById(R.id.sound_switch)).setChecked(false);
        // Turning the sound switch off sets the player's volume to 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        // The play button toggles between pause and start.
        dialog.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        dialog.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void showAdOfASpaceNotCachedOpensNothing() {
        SELVOTRO.getApi().showAd("selvotro-never-cached", "0");
        // Nothing is started for a space that was never cached.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** A service whose callback argument is marked, as HttpCallback allows. */
    interface LogWithCallback {
        /**
         * exts names the array's key, and callback marks the argument that gets the answer.
         */
        @HttpPost("/log")
        void log2Server(@HttpKeyName("exts") JSONArray extsarray, @HttpCallback("callback") FTHttpCallBack callback);
    }

    @Test
    public void aServiceCallHandsTheAnswerToItsCallbackArgument() throws Exception {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        FTRetrofit.getConnection(SelvotroServer.logUrl()).setHttpType(HTTPType.POST)
                .createService(LogWithCallback.class)
                .log2Server(new JSONArray(), (code, request, response, tag) -> codes.add(code));
        // The callback runs when the /log answer comes in, with 200 as its code.
        await(() -> !codes.isEmpty());
        assertEquals(Collections.singletonList(200), codes);
    }

    @Test
    public void twoCallsOnOneServiceEachGoToTheirOwnPath() throws Exception {
        final CountDownLatch firstBuilding = new CountDownLatch(1);
        final CountDownLatch secondSent = new CountDownLatch(1);
        final Thread[] first = new Thread[1];
        final SELVOTROServiceApi api = FTRetrofit.getConnection(SelvotroServer.logUrl()).setHttpType(HTTPType.POST)
                .addCommonparams(new IFTHttpCommParams() {
                    // the first call is still building its body when the second one is made
                    public Map<String, Object> getParams() {
                        // Only the first thread waits, stopping while it builds its body until the
                        // second call is made; the test thread's call gets its empty params at
                        // once. Each wait is capped at 10 seconds.
                        if (Thread.currentThread() == first[0]) {
                            firstBuilding.countDown();
                            try {
                                secondSent.await(10, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                        return new HashMap<String, Object>();
                    }
                })
                .createService(SELVOTROServiceApi.class);
        final JSONArray exts = new JSONArray().put(new JSONObject().put("event", "first_of_two"));
        first[0] = new Thread(() -> api.log2Server(exts, 3323));
        first[0].start();
        assertTrue(firstBuilding.await(10, TimeUnit.SECONDS));
        // Made while the first call is stopped inside its common params.
        api.getADS("1", new JSONArray(), ResponseHandleTag.CACHE_ADS);
        secondSent.countDown();
        first[0].join();

        // The first call's body reaches /log with its own event, not taken over by the second call
        // made meanwhile.
        await(() -> logged("first_of_two"));
    }

    @Test
    public void anImageViewMadeInCodeShowsItsImageAndCachesIt() throws Exception {
        // Clears the static cache path with reflection, as if no image view had been made yet in
        // the process.
        java.lang.reflect.Field dir = FTImageView.class.getDeclaredField("CACHEDIRPATH");
        dir.setAccessible(true);
        dir.set(null, null); // as in a process where no image view was made yet
        String url = served("creative.png");
        // Deleting the cached file forces a download.
        CacheFileUtil.getCacheFile(url).delete();
        FTImageView view = new FTImageView(game);
        view.isUseCache = true;

        assertEquals("finished", load(view, url).get(0));
        assertTrue(CacheFileUtil.fileIsExists(url));
    }

    @Test
    public void anImageWhoseDownloadBreaksOffIsNeitherShownNorCached() throws Exception {
        final byte[] png = Files.readAllBytes(new File("src/test/resources/selvotro/creative.png").toPath());
        LocalServer.get().route(SelvotroServer.PREFIX + "/cut/", exchange -> {
            // A length of 0 makes the server send the body in chunks of open length; the handler
            // then writes the whole image and throws before the exchange ends, so the client sees
            // the body break off.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.flush();
            throw new IOException("connection lost before the body's end");
        });
        String url = LocalServer.get().url(SelvotroServer.PREFIX + "/cut/creative.png");
        FTImageView view = new FTImageView(game, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 96)); // as in the ad screen's layout
        view.isUseCache = true;

        // The broken download gives an error, and no partial file is left in the cache.
        assertEquals("error", load(view, url).get(0));
        assertFalse(CacheFileUtil.fileIsExists(url));
    }

    @Test
    public void eachImageOfAViewIsCachedUnderItsOwnAddress() throws Exception {
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        final byte[] png = Files.readAllBytes(new File("src/test/resources/selvotro/creative.png").toPath());
        // This route answers only once the test lets it, so the first image is still downloading
        // when the view's URL changes.
        LocalServer.get().route(SelvotroServer.PREFIX + "/slow/", exchange -> {
            asked.countDown();
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            LocalServer.answer(exchange, 200, "image/png", png);
        });
        String older = LocalServer.get().url(SelvotroServer.PREFIX + "/slow/creative.png");
        String newer = served("icon.png");
        CacheFileUtil.getCacheFile(older).delete();
        CacheFileUtil.getCacheFile(newer).delete();
        FTImageView view = new FTImageView(game, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 96)); // as in the ad screen's layout
        view.isUseCache = true;
        // Asking for 0 results returns at once with the live list, which keeps gathering results
        // afterwards.
        List<String> results = load(view, older, 0);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // The newer image finishes first, while the older one waits on the server.
        view.setImageURL(newer);
        await(() -> results.size() == 1);
        answer.countDown();
        await(() -> results.size() == 2);

        assertEquals(Arrays.asList("finished", "finished"), results);
        // Each cache file holds the bytes of its own URL: the older slow image and the newer icon
        // are not crossed.
        assertTrue(Arrays.equals(png, Files.readAllBytes(CacheFileUtil.getCacheFile(older).toPath())));
        assertTrue(Arrays.equals(Files.readAllBytes(new File("src/test/resources/selvotro/icon.png").toPath()),
                Files.readAllBytes(CacheFileUtil.getCacheFile(newer).toPath())));
    }

    private static String served(String file) {
        // URL of a file the local server serves from its files path.
        return LocalServer.get().url(SelvotroServer.PREFIX + "/files/" + file);
    }

    /** Sets the view's image URL and waits for that many results ("finished" or "error"). */
    private static List<String> load(FTImageView view, String url, int results) throws Exception {
        // Synchronized, as the list is handed back while callbacks may still add to it.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        view.setImageURLLoadListener(new FTImageView.ImageURLLoadListener() {
            public void onStart() {
            }

            public void onFinish(Bitmap bitmap) {
                seen.add("finished");
            }

            public void onError() {
                seen.add("error");
            }
        });
        view.setImageURL(url);
        // With 0 results this holds at once.
        await(() -> seen.size() >= results);
        return seen;
    }

    private static List<String> load(FTImageView view, String url) throws Exception {
        // One result: "finished" or "error".
        return load(view, url, 1);
    }

    private void cache(String spaceId, Recorder listener) throws Exception {
        // Type "0", then waits for the first callback, load or failure.
        SELVOTRO.getApi().cacheAd(spaceId, "0", listener);
        await(() -> !listener.events.isEmpty());
    }

    private ActivityController<TransparentActivity> show(String spaceId) {
        SELVOTRO.getApi().showAd(spaceId, "0");
        // The intent showAd recorded is used to build and start the screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TransparentActivity> screen = Robolectric.buildActivity(TransparentActivity.class, intent).setup();
        // Runs the posted work so the ad's dialog is showing when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static boolean logged(String event) {
        // Holds the list's lock while iterating, as the server may add bodies meanwhile.
        synchronized (SelvotroServer.logs) {
            for (String body : SelvotroServer.logs) {
                // Matches the compact JSON text "event":"name", with no space after the colon.
                if (body.contains("\"event\":\"" + event + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted callbacks run before each check, so conditions on them can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // The short sleep gives background threads time between checks.
            Thread.sleep(20);
        }
    }

    /** Keeps each callback as "event adid" (or "failed space reason"). */
    private static class Recorder implements FTAdListener {
        /**
         * Synchronized, as callbacks and the test thread both touch it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onAdLoaded(Ad ad) {
            events.add("loaded " + ad.getAdid());
        }

        public void onAdLoadFailed(String id, String reason) {
            events.add("failed " + id + " " + reason);
        }

        public void onAdDisplayed(Ad ad) {
            events.add("displayed " + ad.getAdid());
        }

        public void onAdClicked(Ad ad) {
            events.add("clicked " + ad.getAdid());
        }

        public void onAdClosed(Ad ad) {
            events.add("closed " + ad.getAdid());
        }
    }
}
