// Shared part of the ad network stand-ins in stubs/ (AdMob, AppLovin, Facebook Audience Network,
// ironSource, Unity Ads, Vungle, AdColony; the ad services are not rebuilt): each acts as a network
// that is up, answering on the main thread; a test's own call makes a placement fail to load or to show,
// or its user skip its rewarded ad.
package adnetworks;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdNetworks {

    /** How long a full-screen ad stays open, on the main looper's clock, before it ends and closes. */
    public static final long SHOWN_MS = 5000;
    /** The reward that every rewarded placement of the stand-in networks is set up with. */
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    private static final Map<String, Integer> loadErrors = new ConcurrentHashMap<>();
    private static final Map<String, Integer> showErrors = new ConcurrentHashMap<>();
    private static final Set<String> skips = ConcurrentHashMap.newKeySet();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** The click of the full-screen ad on screen, null when none is open. */
    private static Runnable onScreen;

    private AdNetworks() {
    }

    /** From now on every load of the placement (null: the network's default one) fails with the code. */
    public static void failLoad(String placement, int code) {
        loadErrors.put(String.valueOf(placement), code);
    }

    /** From now on every show of the placement fails with the code. */
    public static void failShow(String placement, int code) {
        showErrors.put(String.valueOf(placement), code);
    }

    /** From now on the user skips each rewarded ad of the placement (AdColony's then reports its reward unsuccessful). */
    public static void skip(String placement) {
        skips.add(String.valueOf(placement));
    }

    /** Every placement loads and shows again, no ad is skipped, and no ad is on screen. */
    public static void reset() {
        loadErrors.clear();
        showErrors.clear();
        skips.clear();
        onScreen = null;
    }

    public static Integer loadError(String placement) {
        return loadErrors.get(String.valueOf(placement));
    }

    public static Integer showError(String placement) {
        return showErrors.get(String.valueOf(placement));
    }

    public static boolean skipped(String placement) {
        return skips.contains(String.valueOf(placement));
    }

    /** Runs the network's callback on the main thread, as the networks deliver theirs. */
    public static void post(Runnable callback) {
        main.post(callback);
    }

    /**
     * Shows a full-screen ad: opened now, then, SHOWN_MS later, ended (reward where rewarded, then
     * closed); while it is open, click() runs its click, if it has one.
     */
    public static void showFullScreen(Runnable opened, final Runnable clicked, final Runnable ended) {
        post(new Runnable() {
            @Override
            public void run() {
                onScreen = clicked;
            }
        });
        post(opened);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onScreen == clicked) {
                    onScreen = null;
                }
                ended.run();
            }
        }, SHOWN_MS);
    }

    /** The user taps the full-screen ad on screen, if one is open. */
    public static void click() {
        final Runnable clicked = onScreen;
        if (clicked != null) {
            post(clicked);
        }
    }
}
