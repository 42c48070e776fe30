package com.calrono.www;

import static com.calrono.www.FORADSNetworksTest.CONFIG;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.pass;
import static com.calrono.www.ForAdsTestSupport.ready;
import static com.calrono.www.ForAdsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.platforms.unityads.UnityAdsManager;

import adnetworks.AdNetworks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Networks' interstitial and rewarded adapters in the cases of one network or two: a skipped reward,
 * a destroyed SDK's ads, a space with no position id.
 */
@RunWith(RobolectricTestRunner.class)
public class FORADSNetworkCasesTest {

    /** Loads the space, shows it until it closes and gives what its listener got. */
    private static String loadAndShow(Activity game, String space) throws Exception {
        // A new recorder for each call, so the list returned holds only this load and show, in the
        // order the listener got them.
        Recorder events = new Recorder();
        FORADS.loadAd(space, events);
        await(() -> events.has("loaded " + space));
        FORADS.displayAd(space, events, game);
        await(() -> events.has("displayed " + space));
        pass(AdNetworks.SHOWN_MS);
        await(() -> events.has("closed " + space));
        return events.events.toString();
    }

    /**
     * Type "4" is rewarded and adds a reward event between display and close; any other type gives
     * three events, e.g. shown("x", "0") is "[loaded x, displayed x, closed x]".
     */
    private static String shown(String space, String adType) {
        return String.format(adType.equals("4") ? "[loaded %1$s, displayed %1$s, reward %1$s, closed %1$s]"
                : "[loaded %1$s, displayed %1$s, closed %1$s]", space);
    }

    @Test
    public void aRewardedAdTheUserSkipsEarnsNoReward() throws Exception {
        Activity game = start(CONFIG, false);
        // The skip is set before the space is readied, so the ad it serves is one the user skips;
        // the expected list is therefore built with type "0", which has no reward event.
        AdNetworks.skip("adcolony-reward");
        ready("adcolony-reward");
        // shown as an ad with no reward
        assertEquals(shown("adcolony-reward", "0"), loadAndShow(game, "adcolony-reward"));
    }

    @Test
    public void aUnityAdsAdOfADestroyedSdkTakesNoPartInTheNextInitsShows() throws Exception {
        for (String[] space : new String[][]{{"unity-inter", "0"}, {"unity-reward", "4"}}) {
            Activity game = start(CONFIG, false);
            ready(space[0]);
            Recorder before = new Recorder();
            FORADS.loadAd(space[0], before);
            await(() -> before.has("loaded " + space[0]));
            FORADS.destroy();
            // Taken after the destroy and added back after the next start, so the destroyed SDK's
            // listeners are still registered while the new ad shows; the exact expected list
            // proves they add no events to it.
            List<Object> listening = new ArrayList<>((List<?>) ForAdsTestSupport.get(UnityAdsManager.class, UnityAdsManager.getInstance(), "unityAdsListeners"));

            // the game inits the SDK again in the same process (a new process's start forgets the listeners)
            start(CONFIG, false);
            ((List<Object>) ForAdsTestSupport.get(UnityAdsManager.class, UnityAdsManager.getInstance(), "unityAdsListeners")).addAll(listening);
            ready(space[0]);
            assertEquals(shown(space[0], space[1]), loadAndShow(game, space[0]));
        }
    }

    @Test
    public void aSpaceWithNoPositionIdShowsItsAdOnceThenHasNoneToShow() throws Exception {
        String[][] spaces = {{"Applovin", "3", "0", "applovin-inter"}, {"Applovin", "3", "4", "applovin-reward"},
                {"IronSource", "4", "0", "is-inter"}, {"IronSource", "4", "4", "is-reward"}};
        for (String[] space : spaces) {
            // A config of one space whose platform has an empty pos_id.
            Activity game = start("{\"id\":\"no-pos\",\"ver\":\"1\",\"ads\":[" + FORADSTest.space(space[3], space[2], "1", "0", "0",
                    "{\"id\":\"" + space[1] + "\",\"pos_id\":\"\"}") + "]}", false);
            ready(space[3]);
            assertEquals(space[3], shown(space[3], space[2]), loadAndShow(game, space[3]));

            // the ad shown is used up: the next load asks the network, which has no other ad now (AppLovin's
            // ads by size or of its default zone; the ironSource instance the SDK names after the space's type)
            AdNetworks.failLoad(space[0].equals("Applovin") ? null
                    : ForAdPool.getInstance().getAdSpaceById(space[3]).getPlatforms().get(0).getPos_id(), 204);
            // A new recorder, so the first event checked is this second load's own.
            Recorder again = new Recorder();
            FORADS.loadAd(space[3], again);
            // Waits for any event rather than a given one; the assert below then names what came
            // first.
            await(() -> !again.events.isEmpty());
            assertTrue(again.events.toString(), again.events.get(0).startsWith("failedToLoad " + space[3]));
        }
    }
}
