/*
 * Each tracking test calls one IFTDSdkApi method with fixed arguments and the shared params map,
 * then finds the event the collector got for that action and checks each argument's field. The
 * helper sent waits for the event and checks the fields every call carries: the params' stage and
 * a device object with a model. The last two tests build services straight from FTRetrofit: one
 * from an interface whose call takes no arguments, so its body holds only the common params, and
 * one whose headers come from a request filter rather than a header provider.
 */
package com.peldevo.www.logical;

import static com.peldevo.www.EventsTestSupport.await;
import static com.peldevo.www.EventsTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.http.PELDEVOServiceApi;
import com.peldevo.www.http.base.FTRetrofit;
import com.welvimex.www.http.base.HTTPType;

import java.util.Collections;
import java.util.Map;

import localserver.EventCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each tracking call the game makes reaches the event server with its action and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class PELDEVOTrackingTest {

    private final IFTDSdkApi sdk = PELDEVOLogical.getInstance();
    /**
     * Passed to every call; sent checks that its stage "7" comes back inside the event's params
     * object.
     */
    private final Map<String, String> params = Collections.singletonMap("stage", "7");
    /**
     * Collector size before the game starts, so lookups see only this test's events.
     */
    private int from;

    @Before
    public void start() {
        from = EventCollector.events().size();
        startGame();
    }

    /**
     * Waits for the first event of this action after from, with no way filter, and checks the
     * fields shared by every tracking call before the test checks its own.
     */
    private JSONObject sent(String action) throws Exception {
        JSONObject event = await(from, action, null);
        assertEquals("7", event.getJSONObject("params").getString("stage"));
        assertTrue(event.getJSONObject("device").has("model"));
        return event;
    }

    @Test
    public void login() throws Exception {
        sdk.logEventLogin("google", "player1", "auto", 100L, 200L, params);
        JSONObject e = sent("tracklogin");
        assertEquals("google", e.getString("channel"));
        assertEquals("player1", e.getString("name"));
        assertEquals("auto", e.getString("way"));
        // Times go through as given and come back as strings: 100L arrives as "100".
        assertEquals("100", e.getString("intime"));
        assertEquals("200", e.getString("outtime"));
    }

    @Test
    public void register() throws Exception {
        sdk.logEventRegist("facebook", "player2", params);
        JSONObject e = sent("trackregist");
        assertEquals("facebook", e.getString("channel"));
        assertEquals("player2", e.getString("name"));
    }

    @Test
    public void revenue() throws Exception {
        sdk.logEventPurchase("googleplay", "coins_100", "100 coins", 199, 1790, "CNY", params);
        JSONObject e = sent("trackrevenue");
        assertEquals("googleplay", e.getString("channel"));
        assertEquals("coins_100", e.getString("itemid"));
        assertEquals("100 coins", e.getString("itemname"));
        // 199 is read back from usdprice and 1790 from price.
        assertEquals(199, e.getInt("usdprice"));
        assertEquals(1790, e.getInt("price"));
        assertEquals("CNY", e.getString("currency"));
    }

    @Test
    public void tutorial() throws Exception {
        sdk.logEventCompletedTutorial(true, params);
        // The flag arrives under issuccess.
        assertTrue(sent("tracktutorial").getBoolean("issuccess"));
    }

    @Test
    public void customEvent() throws Exception {
        sdk.logCustomEvent("daily_bonus", "db1", params);
        JSONObject e = sent("customevent");
        assertEquals("daily_bonus", e.getString("name"));
        assertEquals("db1", e.getString("id"));
    }

    @Test
    public void adImpressionThenClickWithTheImpressionTime() throws Exception {
        // Seconds, taken before the impression, give a lower bound for its time.
        long before = System.currentTimeMillis() / 1000;
        sdk.adDisplayEvent("wordvillas", "admob", "spring", "banner", "ad-1", params);
        JSONObject shown = sent("adimpression");
        assertEquals("wordvillas", shown.getString("ad_app"));
        assertEquals("admob", shown.getString("ad_media_source"));
        assertEquals("spring", shown.getString("ad_campaign"));
        assertEquals("banner", shown.getString("ad_channel"));
        assertEquals("ad-1", shown.getString("ad"));

        sdk.adClickEvent("wordvillas", "admob", "spring", "banner", "ad-1", params);
        JSONObject clicked = sent("adclick");
        assertEquals("ad-1", clicked.getString("ad"));
        // The click carries the time of the earlier impression of the same ad, so it must lie
        // between before and now, not at some fixed value.
        long shownAt = Long.parseLong(clicked.getString("impression_timestamp"));
        assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void levelIn() throws Exception {
        sdk.trackLevelIn("12", "normal", 300L, 0L, params);
        JSONObject e = sent("tracklevelin");
        assertEquals("12", e.getString("level"));
        assertEquals("normal", e.getString("way"));
        assertEquals("300", e.getString("intime"));
        // 0L arrives as "0".
        assertEquals("0", e.getString("outtime"));
    }

    @Test
    public void levelDone() throws Exception {
        sdk.trackLevelDone(false, "12", params);
        JSONObject e = sent("trackleveldone");
        assertEquals(false, e.getBoolean("issuccess"));
        assertEquals("12", e.getString("level"));
    }

    @Test
    public void coinPurchase() throws Exception {
        sdk.trackPropPurchase("hint", "Hint", 3, "gold", "Gold", 50, params);
        JSONObject e = sent("trackpurchase");
        assertEquals("hint", e.getString("propid"));
        assertEquals("Hint", e.getString("propname"));
        // Counts 3 and 50 arrive as the strings "3" and "50".
        assertEquals("3", e.getString("propnum"));
        assertEquals("gold", e.getString("coinid"));
        assertEquals("Gold", e.getString("coinname"));
        assertEquals("50", e.getString("costcoin"));
    }

    @Test
    public void itemUse() throws Exception {
        sdk.trackPropUse("hint", "Hint", 1, params);
        JSONObject e = sent("trackpropuse");
        assertEquals("hint", e.getString("propid"));
        assertEquals("Hint", e.getString("propname"));
        assertEquals("1", e.getString("propnum"));
    }

    @Test
    public void loading() throws Exception {
        sdk.trackEventLoading(true, params);
        assertTrue(sent("trackloading").getBoolean("issuccess"));
    }

    /** A service whose call takes no arguments. */
    public interface Ping {
        /**
         * With no parameters the request body is made of the common params alone.
         */
        void ping();
    }

    @Test
    public void serviceCallWithoutArguments() throws Exception {
        // The common params give the body its one field, ping "1", which the await below looks for
        // among the collector's events.
        Ping ping = FTRetrofit.getConnection(FTDHttpAgency.httpUrl).setHttpType(HTTPType.POST)
                .addHttpHeader(HttpServiceHeader.getInstance())
                .addCommonparams(() -> Collections.<String, Object>singletonMap("ping", "1"))
                .createService(Ping.class);
        // toString on the service object gives a string apart from its ping call.
        assertNotNull(ping.toString());
        ping.ping();
        await(from, e -> "1".equals(e.optString("ping")));
    }

    @Test
    public void headersSetByARequestFilterAreSent() throws Exception {
        // no header provider: a filter signs each request
        PELDEVOServiceApi api = FTRetrofit.getConnection(FTDHttpAgency.httpUrl).setHttpType(HTTPType.POST)
                .addRequestFilter(request -> {
                    // Copies every header of HttpServiceHeader into the request, each value as a
                    // one-element list, and hands back the same request.
                    for (Map.Entry<String, String> header : HttpServiceHeader.getInstance().getHeader().entrySet()) {
                        request.getHeaders().put(header.getKey(), Collections.singletonList(header.getValue()));
                    }
                    return request;
                })
                .createService(PELDEVOServiceApi.class);
        // The first argument is the action; the event with name and id "f1" shows the request made
        // with the filter's headers reached the server with its fields.
        api.logCustomEvent("customevent", "signed_by_filter", "f1", params);
        assertEquals("f1", await(from, e -> "signed_by_filter".equals(e.optString("name"))).getString("id"));
    }
}
