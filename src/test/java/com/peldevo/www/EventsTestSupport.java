package com.peldevo.www;

import static org.junit.Assert.fail;

import com.brinedor.WordVillas.WordVillasUnityActivity;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.db.FTDDatabaseHelper;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.peldevo.www.logical.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;
import com.welvimex.www.http.base.FTHttpCallBack;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.EventCollector;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game with the analytics SDK pointed at the event server replacement, and waits for
 * what the SDK does on its own threads.
 */
public class EventsTestSupport {

    /** "action code" of each response the SDK's HTTP callback saw, in order. */
    public static final List<String> responses = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the event server replacement with the app's key from its ftd_config.json. */
    public static String startCollector() {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ftd_config.json")) {
            // "\\A" makes the whole file one token; the key and sign way sit under "ftd".
            JSONObject ftd = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("ftd");
            return EventCollector.start(ftd.getString("appKey"), ftd.getString("signWay"));
        } catch (Exception e) {
            // A missing or unreadable config fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK's init in the game's activity, as in a new process: a fresh store for this test's app
     * (Robolectric also drops the messages queued in the last test, the heartbeat among them), and
     * the server running.
     */
    public static ActivityController<WordVillasUnityActivity> startGame() {
        // The last test's helper is closed and dropped, so the next use opens a fresh one.
        FTDDatabaseHelper last = (FTDDatabaseHelper) setStatic(FTDDatabaseHelper.class, "mHelper", null);
        if (last != null) {
            last.close();
        }
        setStatic(FTDDBUtil.class, "mFTDDBUtil", null);
        // Without a timer task the init starts the heartbeat again.
        setStatic(FTDApplication.class, "timerTask", null);
        FTDHttpAgency.httpUrl = startCollector();
        responses.clear();
        // Set before the init, so the init's own responses are recorded too.
        PELDEVOLogical.getInstance().setHttpCallback(new FTHttpCallBack() {
            @Override
            public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                String body = request == null ? null : request.getBody();
                // For example "newuser 200"; a null request or a body that is not JSON gives an
                // empty action.
                responses.add(actionOf(body) + " " + code);
            }
        });
        ActivityController<WordVillasUnityActivity> controller =
                Robolectric.buildActivity(WordVillasUnityActivity.class).setup();
        // Called with the activity after its setup, as the game calls it.
        PELDEVOLogical.init(controller.get());
        return controller;
    }

    /** The first event from index `from` on with this action (and way, when given). */
    public static JSONObject await(int from, final String action, final String way) {
        return await(from, new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject e) {
                // A null way matches any way.
                return action.equals(e.optString("action")) && (way == null || way.equals(e.optString("way")));
            }
        });
    }

    public static JSONObject await(int from, Predicate<JSONObject> match) {
        long end = System.currentTimeMillis() + 10000;
        do {
            List<JSONObject> events = EventCollector.events();
            // Events before from belong to earlier tests: the collector keeps them across tests.
            for (int i = from; i < events.size(); i++) {
                if (match.test(events.get(i))) {
                    return events.get(i);
                }
            }
        } while (sleepUntil(end));
        fail("no such event; the server has " + EventCollector.events().subList(from, EventCollector.events().size()));
        // Never reached, since fail throws.
        return null;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (condition.getAsBoolean()) {
                return;
            }
        } while (sleepUntil(end));
        fail("condition not reached; responses " + responses);
    }

    /** Waits until the SDK's data thread has handled what was sent to it, and what that sent on. */
    public static void drainDataThread() throws InterruptedException {
        // Two rounds: the first latch runs after the tasks already queued, the second after
        // whatever those tasks posted on.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            PELDEVOLogical.mDataProcessHandler.post(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            // On a timeout it returns anyway, without failing.
            latch.await(10, TimeUnit.SECONDS);
        }
    }

    /** How many events from index `from` on have this action (and way, when given). */
    public static int count(int from, String action, String way) {
        int n = 0;
        List<JSONObject> events = EventCollector.events();
        for (JSONObject e : events.subList(from, events.size())) {
            n += action.equals(e.optString("action")) && (way == null || way.equals(e.optString("way"))) ? 1 : 0;
        }
        return n;
    }

    private static boolean sleepUntil(long end) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            return false;
        }
        // Returns false on an interrupt or once past end, which ends the caller's loop.
        return System.currentTimeMillis() < end;
    }

    private static String actionOf(String body) {
        try {
            return new JSONObject(body).optString("action");
        } catch (Exception e) {
            return "";
        }
    }

    /** Sets the static field and returns its last value. */
    private static Object setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The last value is read before the new one is set, so the caller can close it.
            Object last = field.get(null);
            field.set(null, value);
            return last;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
