/*
 * Runs one load-and-show through FORADS for each row of SPACES, one test case per row. The static
 * block turns SPACES into CONFIG, which has one space per row whose single platform carries the
 * row's platform id and a pos_id equal to the space id; FORADSNetworkCasesTest starts its games
 * with the same CONFIG. The parameterized runner hands each row to the constructor. loadsAndShows
 * then starts the game, loads the space and displays it until it closes, and compares the
 * listener's events with the order that the ad type calls for.
 */
package com.calrono.www;

import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.pass;
import static com.calrono.www.ForAdsTestSupport.ready;
import static com.calrono.www.ForAdsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calrono.www.ForAdsTestSupport.Recorder;
import com.calrono.www.logical.FORADSSDKLogical;
import com.selvotro.www.R;
import com.selvotro.www.ui.TransparentActivity;

import adnetworks.AdNetworks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each network's interstitial and rewarded adapters load and show through FORADS.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FORADSNetworksTest {

    /** Network, its platform id, ad type ("0" interstitial, "4" rewarded), its placement. */
    private static final String[][] SPACES = {
            {"AdColony", "8", "0", "adcolony-inter"}, {"AdColony", "8", "4", "adcolony-reward"},
            {"Admob", "2", "0", "admob-inter"}, {"Admob", "2", "4", "admob-reward"},
            {"Applovin", "3", "0", "applovin-inter"}, {"Applovin", "3", "4", "applovin-reward"},
            {"Arlington", "0", "0", "selvotro-img"},
            {"Facebook", "1", "0", "fb-inter"}, {"Facebook", "1", "4", "fb-reward"},
            {"IronSource", "4", "0", "is-inter"}, {"IronSource", "4", "4", "is-reward"},
            {"UnityAds", "7", "0", "unity-inter"}, {"UnityAds", "7", "4", "unity-reward"},
            {"Vungle", "6", "0", "vungle-inter"},
    };

    /**
     * Built once in the static block below, with each space's id and pos_id both equal to the
     * SPACES placement, so a test readies and loads a space by that one string.
     */
    static final String CONFIG;

    static {
        StringBuilder spaces = new StringBuilder();
        for (String[] space : SPACES) {
            // The separator is added only once the builder holds a space, so the ads array gets
            // commas between entries and none before the first.
            spaces.append(spaces.length() == 0 ? "" : ",").append(FORADSTest.space(space[3], space[2], "1", "0", "0",
                    "{\"id\":\"" + space[1] + "\",\"pos_id\":\"" + space[3] + "\"}"));
        }
        CONFIG = "{\"id\":\"networks\",\"ver\":\"1\",\"ads\":[" + spaces + "]}";
    }

    /**
     * The pattern takes the network and the ad type, so a case is named, for example, "Admob 4";
     * the network alone would give two cases the same name.
     */
    @Parameters(name = "{0} {2}")
    public static Collection<String[]> spaces() {
        return Arrays.asList(SPACES);
    }

    private final String network;
    private final String adType;
    private final String space;

    public FORADSNetworksTest(String network, String platformId, String adType, String space) {
        this.network = network;
        this.adType = adType;
        this.space = space;
    }

    @Test
    public void loadsAndShows() throws Exception {
        Recorder events = new Recorder();
        Recorder unity = new Recorder();
        Activity game = start(CONFIG, false);
        FORADSSDKLogical.setUnityForListener(unity);
        ready(space);
        FORADS.loadAd(space, events);
        await(() -> events.has("loaded " + space));
        // The unity listener's loaded event for the space names the network, e.g. "IronSource" for
        // is-inter, so each row shows that its own adapter answered.
        assertEquals(network, unity.unity("loaded", space).getString("platformDesc"));

        FORADS.displayAd(space, events, game);
        if (network.equals("Arlington")) {
            // the self-promotion SDK opens its screen; the player closes the ad
            Intent intent = shadowOf(game).getNextStartedActivity();
            // Setting up the activity from the intent the game started, then idling the main
            // looper, lets the ad's dialog appear before its close view is clicked.
            Robolectric.buildActivity(TransparentActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        } else {
            await(() -> events.has("displayed " + space));
            // Lets AdNetworks.SHOWN_MS go by so the shown ad runs its time and closes.
            pass(AdNetworks.SHOWN_MS);
        }
        await(() -> events.has("closed " + space));
        // The %1$s index repeats the one argument: for fb-reward this gives [loaded fb-reward,
        // displayed fb-reward, reward fb-reward, closed fb-reward], while interstitials lack the
        // reward entry.
        String expected = adType.equals("4")
                ? "[loaded %1$s, displayed %1$s, reward %1$s, closed %1$s]" : "[loaded %1$s, displayed %1$s, closed %1$s]";
        assertEquals(String.format(expected, space), events.events.toString());
    }

}
