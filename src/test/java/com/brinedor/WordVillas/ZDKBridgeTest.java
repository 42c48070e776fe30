/*
 * Checks the launcher activity and the Zendesk bridge under Robolectric, with a freshly set-up
 * activity for each test. start() empties Support.INSTANCE.deviceUpdates before every test, so the
 * update checks see only what the test itself puts there. The log assertions read, in order, what
 * ShadowLog recorded under the tag Zendesk.
 */
package com.brinedor.WordVillas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.welvimex.www.googlepay.GooglePayActivity;
import com.zendesk.logger.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class ZDKBridgeTest {

    private WordVillasUnityActivity activity;
    private final ZDKBridge bridge = ZDKBridge.getInstance();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get();
        Support.INSTANCE.deviceUpdates.clear();
    }

    @Test
    public void appStartsAndBridgeHoldsTheActivity() {
        assertTrue(activity.isResumed());
        assertSame(activity, bridge.mainActivity);
        assertSame(activity, com.unity3d.player.UnityPlayer.currentActivity);
    }

    @Test
    public void theLauncherAndThePurchaseScreenAreKeptOnARotationOrAKeyboardChange() throws Exception {
        // The three flags are ORed into one mask. ANDing the manifest's configChanges with that
        // mask and comparing the result to the whole mask passes only when all three flags are
        // declared; for example, orientation and screenSize without keyboardHidden fails.
        int kept = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        for (Class<?> screen : new Class<?>[]{WordVillasUnityActivity.class, GooglePayActivity.class}) {
            // Reads the manifest entry of each screen through Robolectric's package manager; flags
            // are 0 because only configChanges is checked.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, screen), 0);
            assertEquals(screen.getName(), kept, info.configChanges & kept);
        }
    }

    @Test
    public void initializeAndIdentitySetUpZendesk() {
        bridge.initialize("app", "client", "https://support.example.com");
        bridge.setIdentity("Ann", "ann@example.com");

        assertEquals("https://support.example.com", Zendesk.INSTANCE.getUrl());
        assertEquals("app", Zendesk.INSTANCE.getAppId());
        assertEquals("client", Zendesk.INSTANCE.getClientId());
        assertTrue(Support.INSTANCE.isInitialized());
        // The cast holds only if setIdentity installed an AnonymousIdentity; any other identity
        // type fails the test with ClassCastException.
        AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
        assertEquals("Ann", identity.getName());
        assertEquals("ann@example.com", identity.getEmail());
    }

    @Test
    public void openSupportStartsHelpCenter() {
        bridge.openSupport();
        // Robolectric records started intents instead of running them. If nothing was started,
        // getNextStartedActivity returns null and the next line throws NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void checkNewMessageLogsEachUpdatedRequest() {
        bridge.initialize("app", "client", "https://support.example.com");
        bridge.setIdentity("Ann", "ann@example.com");
        // One request, id 17, with 2 updates, so the bridge should log the YES line first and then
        // one line for that request.
        Support.INSTANCE.deviceUpdates.put("17", 2);

        bridge.checkNewMessage();

        List<String> lines = zendeskLines();
        assertEquals("Request new Message YES", lines.get(0));
        assertEquals("Request 17 has 2 updates", lines.get(1));
    }

    @Test
    public void checkNewMessageWithoutUpdatesLogsNo() {
        bridge.initialize("app", "client", "https://support.example.com");
        bridge.setIdentity("Ann", "ann@example.com");

        bridge.checkNewMessage();

        List<String> lines = zendeskLines();
        // Exactly one line: with no updates there is no per-request line after the NO.
        assertEquals(1, lines.size());
        assertEquals("Request new Message NO", lines.get(0));
    }

    @Test
    public void setDebugSwitchesZendeskLogging() {
        bridge.setDebug(true);
        assertTrue(Logger.isLoggable());
        bridge.setDebug(false);
        assertFalse(Logger.isLoggable());
    }

    /**
     * Returns the Zendesk messages in the order they were logged; the index checks in the tests
     * rely on that order.
     */
    private static List<String> zendeskLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Zendesk")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
