/*
 * Checks, under Robolectric, how the SDK reports the app's life to the event collector: the
 * new-user report, the getonlinetime "in" and "out" records around foreground and background, an
 * "out" lost when the process ended, and the record queued when its crash handler gets an uncaught
 * exception. Each test first notes how many events the collector holds and passes that index to
 * await and count, so only events after it are looked at. A fresh activity handed to
 * PELDEVOLogical.init plays the game's next start. Tests read or write the SDK's shared
 * preferences directly to see or set the saved session times.
 */
package com.peldevo.www.logical;

import static com.peldevo.www.EventsTestSupport.await;
import static com.peldevo.www.EventsTestSupport.count;
import static com.peldevo.www.EventsTestSupport.drainDataThread;
import static com.peldevo.www.EventsTestSupport.responses;
import static com.peldevo.www.EventsTestSupport.startGame;
import static com.peldevo.www.EventsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.WordVillas.WordVillasUnityActivity;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.utils.HandlerTimer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.EventCollector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PELDEVOLifecycleTest {

    @Test
    public void initReportsTheNewUserOnceAndTheForeground() throws Exception {
        // Index where this test's events begin; earlier tests' events in the same collector are
        // left out of the lookups below.
        int from = EventCollector.events().size();
        startGame();

        JSONObject newUser = await(from, "newuser", null);
        JSONObject in = await(from, "getonlinetime", "in");
        // The first start's "in" record carries outtime "0".
        assertEquals("0", in.getString("outtime"));
        assertTrue(newUser.getJSONObject("device").has("model"));
        assertEquals("1.0", newUser.getJSONObject("device").getString("appver"));
        // The restart below waits for the first newuser to be answered with 200, so the count at
        // the end can show that a later start does not report the user again.
        waitUntil(() -> responses.contains("newuser 200"));

        // the game's next start
        PELDEVOLogical.init(Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get());
        drainDataThread();
        // The custom event marks the end of the restart's sends: once it has arrived, the count of
        // newuser can be taken.
        PELDEVOLogical.getInstance().logCustomEvent("restarted", "1", null);
        await(from, "customevent", null);
        assertEquals(1, count(from, "newuser", null));
    }

    @Test
    public void backgroundSendsOutThenForegroundSendsIn() throws Exception {
        int from = EventCollector.events().size();
        ActivityController<WordVillasUnityActivity> game = startGame();
        JSONObject in = await(from, "getonlinetime", "in");

        // TRIM_MEMORY_UI_HIDDEN is the level the platform passes when the app's UI is no longer
        // visible, and the SDK answers it with the "out" record.
        game.get().getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        JSONObject out = await(from, "getonlinetime", "out");
        // The "out" closes the same session as the "in": same intime, an outtime not before it,
        // and no datastate, unlike the lost or crash "out" records in the tests below.
        assertEquals(in.getString("intime"), out.getString("intime"));
        assertTrue(Long.parseLong(out.getString("outtime")) >= Long.parseLong(in.getString("intime")));
        assertFalse(out.has("datastate"));

        // the player comes back a minute later
        long minuteAgo = System.currentTimeMillis() / 1000 - 60;
        PELDEVOLogical.mSharedPreferencesHelper.put("appIntime", minuteAgo);
        PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", minuteAgo);
        int back = EventCollector.events().size();
        // Pausing and resuming the activity brings the game back to the foreground.
        game.pause().resume();
        JSONObject inAgain = await(back, "getonlinetime", "in");
        assertTrue(Long.parseLong(inAgain.getString("intime")) > minuteAgo);
    }

    @Test
    public void lostOutIsSentOnTheNextStartWithItsHeartbeat() throws Exception {
        int from = EventCollector.events().size();
        startGame();
        JSONObject in = await(from, "getonlinetime", "in");
        // Each check moves the clock 11 seconds forward until the heartbeat timer has written
        // app_heartbeat_end_time.
        waitUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            return (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("app_heartbeat_end_time", 0L) > 0;
        });
        // a heartbeat that came due with the last step is saved before the time is read
        shadowOf(heartbeatLooper()).idle();
        // The value the lost "out" must carry as its outtime.
        long heartbeat = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("app_heartbeat_end_time", 0L);

        // the process ended without an "out"; the game starts again
        PELDEVOLogical.init(Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get());
        // The restart finds the session had no "out" and sends one with datastate "1", the old
        // intime and the last saved heartbeat as its end.
        JSONObject out = await(from, "getonlinetime", "out");
        assertEquals("1", out.getString("datastate"));
        assertEquals(in.getString("intime"), out.getString("intime"));
        assertEquals("" + heartbeat, out.getString("outtime"));

        // sent once: the start after that has no lost "out"
        PELDEVOLogical.init(Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get());
        drainDataThread();
        PELDEVOLogical.getInstance().logCustomEvent("started again", "2", null);
        await(from, "customevent", null);
        // Across both restarts the lost "out" went only once.
        assertEquals(1, count(from, "getonlinetime", "out"));
    }

    /** The looper of the SDK's heartbeat thread. */
    private static Looper heartbeatLooper() throws Exception {
        // get(null) reads the static handlerTimer field, and its private handler's looper is the
        // thread the heartbeat runs on, so idling that looper runs its due tasks.
        Field timer = FTDApplication.class.getDeclaredField("handlerTimer");
        timer.setAccessible(true);
        Field handler = HandlerTimer.class.getDeclaredField("handler");
        handler.setAccessible(true);
        return ((Handler) handler.get(timer.get(null))).getLooper();
    }

    @Test
    public void crashQueuesTheOutRecordAndHandsTheCrashOn() throws Exception {
        // Saved and put back in finally, so neither the recorder below nor the SDK's crash handler
        // stays installed for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Set before the game starts, so FTDCrashHandler, once installed, has this recorder as the
        // handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            int from = EventCollector.events().size();
            startGame();
            JSONObject in = await(from, "getonlinetime", "in");
            // the start's sends are over: none of their answers resends the crash's record later
            waitUntil(() -> responses.contains("newuser 200") && responses.contains("getonlinetime 200")
                    && Thread.getDefaultUncaughtExceptionHandler() instanceof FTDCrashHandler);

            RuntimeException crash = new IllegalStateException("boom");
            // Calling the installed handler directly acts as an uncaught exception without ending
            // the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // One call with the very same object (== rather than equals) shows the crash was
            // passed on unchanged.
            assertEquals(1, handedOn.size());
            assertTrue(handedOn.get(0) == crash);
            // The crash's record is read from the local database rather than the collector, as it
            // is queued for a later send; a limit of 5 leaves room to see any extra rows.
            ArrayList<FTDDBDataModel> queued = FTDDBUtil.getInstance().selectDataLimit(5);
            assertEquals(1, queued.size());
            JSONObject out = new JSONObject(queued.get(0).getBody());
            assertEquals("getonlinetime", out.getString("action"));
            assertEquals("out", out.getString("way"));
            assertEquals("1", out.getString("datastate"));
            assertEquals(in.getString("intime"), out.getString("intime"));
            // The exception's message travels inside the record's params.
            assertEquals("boom", out.getJSONObject("params").getString("exception"));
            assertTrue(out.getJSONObject("device").has("model"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
