package com.calrono.www;

import static com.calrono.www.ForAdsTestSupport.KEY;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.bodies;
import static com.calrono.www.ForAdsTestSupport.logged;
import static com.calrono.www.ForAdsTestSupport.start;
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
            + "{\"id\":\"inter_pre\",\"ad_type\":\"0\",\"request_type\":\"1\",\"pre_load\":\"1\",\"next_load\":\"1\","
            + "\"platforms\":[{\"id\":\"2\",\"pos_id\":\"admob-inter\",\"ecpm\":\"2.5\"}]}"
            + "]}";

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
}
