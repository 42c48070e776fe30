/*
 * Tests the SDK's test screen as the game reaches it: open() starts a new process, inits the SDK
 * in debug mode, waits for the configuration and for the preloaded inter_pre ad, then builds
 * ActivityTest from the intent that FORADS.displayTestView started. Assertions read the screen as
 * text: each row of the ad-space list and of the networks' list is its text views joined, found by
 * the row's leading id or name. One test switches Facebook off, which is saved and would outlast
 * the next init, so the @After turns it on again.
 */
package com.calrono.www.testmodule;

import static com.calrono.www.ForAdsTestSupport.KEY;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.newProcess;
import static com.calrono.www.ForAdsTestSupport.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.FORADS;
import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.R;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;
import com.calrono.www.testmodule.androidx.ActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads SDK's test screen as the game opens it with FORADS.displayTestView, against the server
 * and network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTestTest {

    // placements of their own: the networks' ads stay pooled by placement after a test
    private static final String CONFIG = "{\"id\":\"cfg8\",\"ver\":\"1\",\"ads\":["
            + "{\"id\":\"inter_pre\",\"ad_type\":\"0\",\"request_type\":\"1\",\"pre_load\":\"1\",\"next_load\":\"0\","
            + "\"platforms\":[{\"id\":\"2\",\"pos_id\":\"admob-test-screen\"}]},"
            + "{\"id\":\"inter_wf\",\"ad_type\":\"0\",\"request_type\":\"1\",\"pre_load\":\"0\",\"next_load\":\"0\","
            + "\"platforms\":[{\"id\":\"1\",\"pos_id\":\"fb-test-screen\"},{\"id\":\"4\",\"pos_id\":\"is-test-screen\"}]}]}";

    /**
     * Set by open(); each test calls open() before touching the screen.
     */
    private ActivityTest screen;

    /** The game inits the SDK, its configuration comes, and the game opens the test screen. */
    private void open() throws Exception {
        // a new process has no network's ad pooled yet
        PlatformAdPool.getInstance().getAdPool().clear();
        // the test screen is a debug tool: the game inits the SDK in debug mode, which keeps the
        // networks' switches
        Activity game = newProcess(CONFIG, false);
        FORADS.init(game, KEY, true);
        // Waits only for the configuration and the pass over inter_wf; inter_pre has pre_load "1",
        // so the next line waits until its ad is loaded, which the LOADED row in the first test
        // relies on.
        ready("inter_wf");
        await(() -> FORADS.isLoaded("inter_pre"));
        FORADS.displayTestView(game);
        // Robolectric does not start the activity itself, so the intent the SDK sent is checked
        // and then used to build the screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityTest.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityTest.class, intent).setup().get();
        // Runs work the screen posted while being set up, such as binding its lists, before any
        // row is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Facebook is on again, as in a new process: the SDK's init leaves a switched-off Facebook off. */
    @After
    public void facebookOn() {
        Platform.FACEBOOK.setEnable(true);
    }

    private RecyclerView adList() {
        return (RecyclerView) screen.findViewById(R.id.ad_list);
    }

    /** The networks' list: FragmentPlatforms's view in its frame. */
    private RecyclerView platforms() {
        // The networks' list is the first child of the fl_platforms frame.
        return (RecyclerView) ((ViewGroup) screen.findViewById(R.id.fl_platforms)).getChildAt(0);
    }

    /** The text of each row the list shows, its text views joined. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the rows laid out now are children, not every adapter item; a short screen would
        // hide rows from these tests.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // The trailing space separates joined texts and lets a prefix such as "inter_pre "
            // match that id and not a longer one beginning with it.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing; the instanceof check
        // stops the loop for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String row(RecyclerView list, String start) {
        for (String row : rows(list)) {
            if (row.startsWith(start)) {
                return row;
            }
        }
        // No matching row gives null, so the caller's assertion then fails with a
        // NullPointerException.
        return null;
    }

    /**
     * The tall screen qualifier lets every network's row be laid out, since rows() counts only
     * attached children.
     */
    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void displayTestViewListsTheAdSpacesAndTheNetworks() throws Exception {
        open();

        // (?s) lets .* span line breaks in the joined text; inter_pre's only network, Admob, is
        // LOADED because the space preloads.
        assertTrue(row(adList(), "inter_pre ").matches("(?s).*WaterFallLoad Admob  admob-test-screen  ecpm 0  LOADED.*"));
        // inter_wf has not been loaded yet, so its first network is still RESET.
        assertTrue(row(adList(), "inter_wf ").contains("Facebook  fb-test-screen  ecpm 0  RESET"));
        assertEquals(Platform.values().length, rows(platforms()).size());
        for (Platform platform : Platform.values()) {
            String row = row(platforms(), platform.getName() + " ");
            // The row text is the failure message; each network shows the first label and
            // whichever init label matches isInit().
            assertTrue(row, row.contains("已集成") && row.contains(platform.isInit() ? "已初始化" : "未初始化"));
        }
        // Admob must be initialized here, since its ad was loaded for inter_pre.
        assertTrue(row(platforms(), "Admob ").contains("已初始化"));
    }

    @Test
    public void theListFollowsALoadAndTheLogPanelShowsClearsAndHides() throws Exception {
        open();
        Recorder space = new Recorder();
        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf"));
        // Runs the list refresh posted after the loaded callback before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(row(adList(), "inter_wf ").contains("Facebook  fb-test-screen  ecpm 0  LOADED"));
        RecyclerView log = (RecyclerView) screen.findViewById(R.id.log_list);
        assertTrue(text(log), text(log).contains("广告位: inter_wf"));
        screen.findViewById(R.id.btn_clearlog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, log.getAdapter().getItemCount());
        // Both the adapter and the laid-out rows must be empty after clearing.
        assertEquals(0, log.getChildCount());

        View logPanel = screen.findViewById(R.id.ll_log_content);
        // The first long click hides the panel and the second shows it again.
        adList().getChildAt(0).performLongClick();
        assertEquals(View.GONE, logPanel.getVisibility());
        adList().getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, logPanel.getVisibility());
    }

    @Test
    public void aNetworkTurnedOffIsSavedAndSkippedWhenLoading() throws Exception {
        open();
        // Facebook's switch is taken from the first row; the saved JSON below confirms it was
        // Facebook that turned off.
        Switch facebook = (Switch) platforms().getChildAt(0).findViewById(R.id.sw_check);
        facebook.performClick();
        // The switches are kept as a JSON string under Platform.SAVE_STATE_NAME, one boolean per
        // network name.
        JSONObject saved = new JSONObject((String) FORADSSDKLogical.mSharedPreferencesHelper
                .getSharedPreference(Platform.SAVE_STATE_NAME, ""));
        assertFalse(saved.getBoolean("Facebook"));
        assertTrue(saved.getBoolean("IronSource"));
        // the rows scroll away and back: their holders are bound again to other networks
        for (int position : new int[] {Platform.values().length - 1, 0}) {
            platforms().smoothScrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Recorder space = new Recorder();
        FORADS.loadAd("inter_wf", space);
        await(() -> space.has("loaded inter_wf"));
        shadowOf(Looper.getMainLooper()).idle();
        String row = row(adList(), "inter_wf ");
        // Facebook, switched off, is FAILED_TOLOAD and the waterfall's next network, IronSource,
        // delivers the ad, so the off state held through the rebinding.
        assertTrue(row, row.contains("Facebook  fb-test-screen  ecpm 0  FAILED_TOLOAD") && row.contains("IronSource  is-test-screen  ecpm 0  LOADED"));
    }
}
