/*
 * Tests the SDK calls that keep data: attribution sent once per channel and read back, events the
 * server refuses kept in the local database and resent later, tags written to their table,
 * lifecycle params carried in the "out" record, and the loading event's answer. Before each test
 * the game is started and its newuser and getonlinetime are answered, so those sends are over
 * before a test changes the collector or adds events. Refusal comes from restarting the collector
 * with a key that is not the app's, which answers 401; startCollector starts it again the way it
 * accepts. Queued rows are read back through FTDDBUtil.selectDataLimit.
 */
package com.peldevo.www.logical;

import static com.peldevo.www.EventsTestSupport.await;
import static com.peldevo.www.EventsTestSupport.count;
import static com.peldevo.www.EventsTestSupport.drainDataThread;
import static com.peldevo.www.EventsTestSupport.responses;
import static com.peldevo.www.EventsTestSupport.startCollector;
import static com.peldevo.www.EventsTestSupport.startGame;
import static com.peldevo.www.EventsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.database.Cursor;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.db.FTDDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.EventCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Attribution, the queue of refused events, and what the game sets: tags, lifecycle params and
 * the HTTP callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PELDEVOQueueAndSettingsTest {

    private final IFTDSdkApi sdk = PELDEVOLogical.getInstance();
    private Activity activity;
    /**
     * Collector size before this test's game start; lookups pass it so they see only later events.
     */
    private int from;

    @Before
    public void start() {
        from = EventCollector.events().size();
        activity = startGame().get();
        await(from, "getonlinetime", "in");
        // Without this wait a late answer to the start's sends could land while a test has the
        // collector refusing.
        waitUntil(() -> responses.contains("newuser 200") && responses.contains("getonlinetime 200"));
    }

    @Test
    public void attributionIsSentOncePerChannelAndReadBack() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings used here.
        sdk.sendAttributeData("appsflyer", new JSONObject("{channel:appsflyer, attribution:{af_status:'Non-organic', media_source:'ads'}}"));
        JSONObject sent = await(from, "sendagentattribute", null);
        assertEquals("appsflyer", sent.getString("channel"));
        // The event has an empty id, and the attribution object goes under attributiondata.
        assertEquals("", sent.getString("id"));
        assertEquals("Non-organic", sent.getJSONObject("attributiondata").getString("af_status"));
        waitUntil(() -> responses.contains("sendagentattribute 200"));
        // After the 200 the attribution object is kept per channel and read back as its JSON text.
        assertEquals("ads", new JSONObject(sdk.getAttributionData(activity, "appsflyer")).getString("media_source"));

        // A second send for the same channel replaces the kept data with "Organic" but makes no
        // second request, so the count stays at 1; a channel never sent reads back as the empty
        // string.
        sdk.sendAttributeData("appsflyer", new JSONObject("{channel:appsflyer, attribution:{af_status:'Organic'}}"));
        drainDataThread();
        assertEquals("Organic", new JSONObject(sdk.getAttributionData(activity, "appsflyer")).getString("af_status"));
        assertEquals(1, count(from, "sendagentattribute", null));
        assertEquals("", sdk.getAttributionData(activity, "adjust"));

        // the argument is the channel
        sdk.sendAttributeData("other", new JSONObject("{attribution:{af_status:'Organic'}}"));
        // The JSON has no channel field, so "other" can only come from the first argument.
        await(from, e -> "other".equals(e.optString("channel")));
    }

    @Test
    public void refusedEventIsQueuedThenResentAndDeleted() throws Exception {
        // A key other than the app's makes the collector answer 401, and the SDK stores the
        // refused events.
        EventCollector.start("not-the-app-key", "tas");
        sdk.logCustomEvent("refused", "1", null);
        sdk.sendAttributeData("appsflyer", new JSONObject("{attribution:{af_status:'Organic'}}"));
        waitUntil(() -> responses.contains("customevent 401") && responses.contains("sendagentattribute 401"));
        ArrayList<FTDDBDataModel> queued = FTDDBUtil.getInstance().selectDataLimit(5);
        // Both refused sends are stored; the first row's body already carries datastate "1", the
        // mark these records keep when resent.
        assertEquals(2, queued.size());
        assertEquals("1", new JSONObject(queued.get(0).getBody()).getString("datastate"));

        // With the collector accepting again, the next event is followed by the stored ones: the
        // refused event arrives with datastate "1" and its row is deleted once answered.
        startCollector();
        sdk.logCustomEvent("accepted", "2", null);
        JSONObject resent = await(from, e -> "refused".equals(e.optString("name")));
        assertEquals("1", resent.getString("datastate"));
        waitUntil(() -> FTDDBUtil.getInstance().selectDataLimit(5).isEmpty());
        await(from, e -> "accepted".equals(e.optString("name")));
        // the resent attribution is recorded, so it is not sent again
        assertEquals("Organic", new JSONObject(sdk.getAttributionData(activity, "appsflyer")).getString("af_status"));
    }

    @Test
    public void resendPassGoesOnWhileAnEarlierResendIsAnswered() throws Exception {
        EventCollector.start("not-the-app-key", "tas");
        // Going to the background while refused stores the "out" first, then the attribution, then
        // the custom event, so the head row at this point is the "out".
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitUntil(() -> responses.contains("getonlinetime 401"));
        sdk.sendAttributeData("appsflyer", new JSONObject("{attribution:{af_status:'Organic'}}"));
        waitUntil(() -> responses.contains("sendagentattribute 401"));
        sdk.logCustomEvent("refused", "1", null);
        waitUntil(() -> responses.contains("customevent 401"));
        final int outRow = FTDDBUtil.getInstance().selectDataLimit(5).get(0).getId();

        // the pass reaches the stored attribution, recorded by then, after the stored "out" is resent and answered
        PrintStream log = ShadowLog.stream;
        // When the SDK logs that the stored attribution already exists, which happens once the
        // send at the line below has recorded it, this print holds the resend pass on that row. It
        // waits up to 50 × 100 ms = 5 seconds for the answer to the resent "out" to delete the
        // head row, then 300 ms more, so the deletion and the ongoing pass overlap.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("FTDHttpAgency: Attribution already exists")) {
                    try {
                        for (int i = 0; i < 50 && FTDDBUtil.getInstance().selectDataLimit(5).get(0).getId() == outRow; i++) {
                            Thread.sleep(100);
                        }
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        try {
            startCollector();
            sdk.sendAttributeData("appsflyer", new JSONObject("{attribution:{af_status:'Organic'}}"));
            await(from, e -> "refused".equals(e.optString("name")));
            // All three rows must still be deleted in the end.
            waitUntil(() -> FTDDBUtil.getInstance().selectDataLimit(5).isEmpty());
        } finally {
            // In finally, so later tests' logging is never held by the blocking print.
            ShadowLog.stream = log;
        }
    }

    @Test
    public void tagsAreStored() throws Exception {
        sdk.setTags("vip", "word_master");
        drainDataThread();
        List<String> tags = new ArrayList<>();
        // try-with-resources closes the Cursor even if reading fails.
        try (Cursor cursor = FTDDatabaseHelper.getInstance().getReadableDatabase().rawQuery("select tag from ftd_tags", null)) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        }
        // The query has no ORDER BY, so the rows are sorted before comparing.
        Collections.sort(tags);
        assertEquals(Arrays.asList("vip", "word_master"), tags);
    }

    @Test
    public void onlineTimeParamsTravelWithTheLifecycleEvents() throws Exception {
        // Params set before the app goes to the background come back inside the "out" record's
        // params object.
        sdk.setOnlineTimeParams(activity, Collections.singletonMap("world", "garden"));
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        JSONObject out = await(from, "getonlinetime", "out");
        assertEquals("garden", out.getJSONObject("params").getString("world"));
    }

    @Test
    public void httpCallbackSeesTheResponse() throws Exception {
        sdk.trackEventLoading(true, null);
        await(from, "trackloading", null);
        // The responses list gets "action code" entries as answers come in, so this entry shows
        // the answer reached the HTTP callback.
        waitUntil(() -> responses.contains("trackloading 200"));
    }
}
