/*
 * Drives the payment SDK end to end under Robolectric. The game activity calls pay, product lookup
 * and reissue. The tests play the device's part: they start the pay screen the SDK asked for and
 * hand it the billing service's result, while a local HTTP server records orders and answers
 * verification calls. setUp nulls the static singletons so each test gets an SDK that is not yet
 * initialised, a new config and database, a reset server whose address goes into
 * FTPHttpAgency.httpUrl, and a PlayStore bound as the billing service. Tests call init, and
 * useTestKey first where a signature must check out; asynchronous answers are awaited by draining
 * the main looper.
 */
package com.welvimex.www.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayStore;
import com.brinedor.WordVillas.WordVillasUnityActivity;
import com.welvimex.www.callbacks.GetProductsCallback;
import com.welvimex.www.callbacks.PaymentCallback;
import com.welvimex.www.callbacks.PaymentCallbackForUnity;
import com.welvimex.www.callbacks.ReissueCallback;
import com.welvimex.www.callbacks.ReissueCallbackForUnity;
import com.welvimex.www.callbacks.UntiyGetProductsCallback;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.db.FTPDatabaseHelper;
import com.welvimex.www.db.MissOrderModel;
import com.welvimex.www.googlepay.GooglePay;
import com.welvimex.www.googlepay.GooglePayActivity;
import com.welvimex.www.googlepay.PaymentResult;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.http.HeaderSignWay;
import com.welvimex.www.http.WELVIMEXServiceApi;
import com.welvimex.www.http.base.FTHttpConnection;
import com.welvimex.www.http.base.FTRetrofit;
import com.welvimex.www.http.base.HTTPType;
import com.welvimex.www.http.base.annotation.HttpPost;
import com.welvimex.www.models.FTPConfig;
import com.welvimex.www.models.OrderInfo;
import com.welvimex.www.models.PayProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import localserver.PaymentServer;

/**
 * The payments SDK as the game calls it, against the Play Store and payment server stand-ins. The
 * test's own key pair stands for the app's Google key: the Play Store stand-in signs a paid purchase
 * with its private half, and the SDK is handed its public half.
 */
@RunWith(RobolectricTestRunner.class)
public class WELVIMEXLogicalTest {

    /**
     * The public half goes to the SDK through useTestKey, and the private half signs purchases
     * that should pass the signature check.
     */
    private static KeyPair googleKey;
    /**
     * Signs purchases whose signature must not match the configured key, so the SDK refuses them.
     */
    private static KeyPair otherKey;

    /**
     * getInstance returns the same object in every test, which is why setUp resets its static
     * flags rather than making a new one.
     */
    private final WELVIMEXLogical sdk = WELVIMEXLogical.getInstance();
    private Activity game;
    private PlayStore playStore;

    @BeforeClass
    public static void makeKeys() throws Exception {
        // Both pairs are made once for the whole class and share the same 1024-bit RSA size.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        googleKey = generator.generateKeyPair();
        otherKey = generator.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps static state between tests: each starts from an SDK not yet set up,
        // the shipped config and a new database.
        WELVIMEXLogical.isInit = false;
        // Clearing inProcess and destroying the GooglePay singleton keeps a pay left open by an
        // earlier test from turning the next pay into a 1007 failure.
        GooglePay.inProcess = false;
        GooglePay.getInstance().onDestroy();
        // Setting these static instance fields to null makes the next getInstance build new
        // objects, so no config edits or open database carry over between tests.
        clear(FTPConfig.class, "mFtpConfig");
        clear(FTPDBUtil.class, "mFTPDBUtil");
        clear(FTPDatabaseHelper.class, "mHelper");
        // Tests count PaymentServer.orders and rely on order ids starting again at FTP1, so the
        // server state is reset before its address is taken.
        PaymentServer.reset();
        FTPHttpAgency.httpUrl = PaymentServer.start();

        // One in-app and one subscription product; any other id is unknown to this store.
        playStore = new PlayStore(RuntimeEnvironment.getApplication());
        playStore.addProduct("gems_100", "inapp", "4.99", "USD", "100 Gems");
        playStore.addProduct("vip_month", "subs", "9.99", "EUR", "VIP Month");
        // Binding this component to the PlayStore makes Robolectric return it for any bindService
        // aimed at the Play Store's package and class.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", PlayStore.class.getName()), playStore);
        // setup() runs the activity through its full start lifecycle; its shadow then records
        // every activity the SDK starts from it.
        game = Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get();
    }

    @Test
    public void callsBeforeInitDoNothingAndPayAfterInitOpensThePayScreen() throws Exception {
        Payments payments = new Payments();
        // Before init, none of the three calls may act: the reissue callback fails the test if
        // invoked, no screen is started and inProcess stays false.
        sdk.pay(game, "u1", "gems_100", "1", 450, "ext", payments);
        sdk.reissuePurchase(game, (ReissueCallback) list -> fail("reissue before init"));
        sdk.getProductItemsInfo(game, Arrays.asList("gems_100"), null, new Products());
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(payments.paid.isEmpty());
        assertFalse(GooglePay.inProcess);

        // Once initialised, pay starts GooglePayActivity carrying the product id, the type the
        // store holds vip_month under, and the base price as given.
        WELVIMEXLogical.init(game);
        sdk.pay(game, "u1", "vip_month", "2", 450, "ext", payments);
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), payScreen.getComponent().getClassName());
        assertEquals("vip_month", payScreen.getStringExtra("itemId"));
        assertEquals("subs", payScreen.getStringExtra("itemType"));
        assertEquals(450, payScreen.getIntExtra("basePrice", 0));
    }

    @Test
    public void withoutPublicKeyPayStopsAt1001AndReissueLeavesTheSdkFree() throws Exception {
        // useTestKey is not called here, so the config keeps the key it was loaded with, and both
        // callbacks are expected to report 1001.
        WELVIMEXLogical.init(game);
        Payments payments = new Payments();
        sdk.pay(game, "u1", "gems_100", "1", 450, "ext", payments);
        GooglePayActivity screen = openPayScreen().get();
        idle();
        assertEquals("1001", payments.paid.get(0).errorCode);
        assertEquals("1001", payments.verified.get(0).errorCode);
        assertTrue(screen.isFinishing());

        // After a 1001 failure, reissue must not call back and a second pay must still reach the
        // pay screen, showing inProcess was released; no order reaches the server in either run.
        sdk.reissuePurchase(game, (ReissueCallback) list -> fail("no key, nothing to verify"));
        sdk.pay(game, "u1", "gems_100", "1", 450, "ext", payments);
        openPayScreen();
        idle();
        assertEquals("1001", payments.paid.get(1).errorCode);
        assertTrue(PaymentServer.orders.isEmpty());
    }

    @Test
    public void unpaidPurchaseIsOrderedThenCancelledWith3001() throws Exception {
        // The key is set before init so the SDK sees it when it initialises.
        useTestKey();
        WELVIMEXLogical.init(game);
        Payments payments = new Payments();
        sdk.pay(game, "u1", "gems_100", "1", 450, "level-3", payments);
        GooglePayActivity screen = openPayScreen().get();
        // Closing without payNextPurchase gives the store's unpaid result.
        closePurchaseScreen(screen);

        JSONObject order = PaymentServer.orders.get(0);
        assertEquals("u1", order.getString("user_id"));
        assertEquals("gems_100", order.getString("product_id"));
        // The store's price "4.99" reaches the order as 499, so 4.99 becomes 4.99 × 100;
        // base_price is the 450 passed to pay.
        assertEquals(499, order.getInt("price"));
        assertEquals("USD", order.getString("currency"));
        assertEquals(450, order.getInt("base_price"));
        assertEquals("level-3", order.getString("ext"));
        assertEquals("100009", order.getString("app_id"));
        assertEquals(Build.MODEL, order.getJSONObject("device").getString("model"));
        PaymentResult result = payments.paid.get(0);
        assertEquals("3001", result.errorCode);
        // The server numbers orders in the order they arrive, so the first order gets FTP1 and the
        // second, below, FTP2.
        assertEquals("FTP1", result.id);
        assertTrue(screen.isFinishing());
        // A cancelled purchase leaves no row to reissue later.
        assertTrue(FTPDBUtil.getInstance().selectMissOrder().isEmpty());

        final List<String> unity = new ArrayList<>();
        // The Unity callback receives the same result as a JSON string with errorCode and id
        // fields.
        sdk.pay(game, "u1", "gems_100", "1", 450, "level-3", new PaymentCallbackForUnity() {
            public void onPaymentResult(String v) {
                unity.add(v);
            }

            public void onOrderVerifyResult(String v) {
            }
        });
        closePurchaseScreen(openPayScreen().get());
        JSONObject json = new JSONObject(unity.get(0));
        assertEquals("3001", json.getString("errorCode"));
        assertEquals("FTP2", json.getString("id"));
    }

    @Test
    public void paidPurchaseIsConsumedAndKeptWhileTheServerSaysUnpaid() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        Payments payments = new Payments();
        // The purchase is paid and signed with the key the SDK holds, but the server has not
        // marked its token paid.
        ActivityController<GooglePayActivity> screen = payPaid(payments, googleKey);

        PaymentResult paid = payments.paid.get(0);
        // Payment succeeds (status 1, 3000, a Play order id starting GPA.), while verification
        // reports status 4 with the server's NOT_PAID code. The purchase is still consumed, and
        // its row FTP1 is kept for a later reissue.
        assertEquals("1", paid.status);
        assertEquals("3000", paid.errorCode);
        assertTrue(paid.orderID.startsWith("GPA."));
        PaymentResult verified = payments.verified.get(0);
        assertEquals("4", verified.status);
        assertEquals(PaymentServer.NOT_PAID, verified.errorCode);
        assertTrue(screen.get().isFinishing());
        assertFalse(GooglePay.inProcess);
        assertTrue(owned("inapp").isEmpty());
        List<MissOrderModel> rows = FTPDBUtil.getInstance().selectMissOrder();
        assertEquals(1, rows.size());
        assertEquals("FTP1", rows.get(0).getOrder_id());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        Payments payments = new Payments();
        // The order is posted before Play answers, so it exists even though the signature check
        // then fails with 3001 and no row is stored.
        payPaid(payments, otherKey);

        assertEquals("3001", payments.paid.get(0).errorCode);
        assertTrue(FTPDBUtil.getInstance().selectMissOrder().isEmpty());
        assertEquals(1, PaymentServer.orders.size());
    }

    @Test
    public void orderTheServerFailsEndsWithTheServersError() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        // Any answer from /order becomes a 500 with an empty body; the SDK is expected to end the
        // pay with 2003 and that exact description.
        LocalServer.get().route(PaymentServer.PREFIX + "/order", exchange -> LocalServer.answerJson(exchange, 500, "{}"));
        Payments payments = new Payments();
        sdk.pay(game, "u1", "gems_100", "1", 450, "ext", payments);
        openPayScreen();
        // The order request runs off the main thread, so the test polls instead of idling once.
        waitUntil(() -> !payments.paid.isEmpty());
        assertEquals("2003", payments.paid.get(0).errorCode);
        assertEquals("http or server error.Please check your params. ", payments.paid.get(0).errorDesc);
    }

    @Test
    public void payWhileAnotherPayRunsFailsAtOnceWith1007() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        Payments first = new Payments();
        sdk.pay(game, "u1", "gems_100", "1", 450, "first", first);
        GooglePayActivity screen = openPayScreen().get();
        // Waiting until the pay screen has sent its purchase request makes sure the first pay is
        // really in progress.
        waitUntil(() -> shadowOf(screen).getLastIntentSenderRequest() != null);

        // Clears the first pay's started activity so the null check below sees only what the
        // second pay starts.
        shadowOf(game).clearNextStartedActivities();
        Payments second = new Payments();
        sdk.pay(game, "u1", "gems_100", "1", 450, "second", second);
        // The second pay fails with 1007 during the pay call itself, before any looper is drained.
        assertEquals("1007", second.paid.get(0).errorCode);
        assertNull(shadowOf(game).getNextStartedActivity());
        closePurchaseScreen(screen);
        // Finishing the first purchase gives the first callback its 3001 and adds nothing to the
        // second.
        assertEquals(1, second.paid.size());
        assertEquals("3001", first.paid.get(0).errorCode);
    }

    @Test
    public void productsComeWithTheStoresDetailsAndUnknownIdsLeftOut() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        Products products = new Products();
        // "unknown" is in no store list, so the map holds only gems_100 and vip_month, with the
        // store's prices, currencies and titles.
        sdk.getProductItemsInfo(game, Arrays.asList("gems_100", "unknown"), Arrays.asList("vip_month"), products);
        waitUntil(() -> products.result != null);
        assertEquals(2, products.result.size());
        PayProduct gems = products.result.get("gems_100");
        assertEquals("4.99", gems.getPrice());
        assertEquals("USD", gems.getCurrency());
        assertEquals("100 Gems", gems.getTitle());
        assertEquals("9.99", products.result.get("vip_month").getPrice());
        assertEquals("EUR", products.result.get("vip_month").getCurrency());

        final List<String> unity = new ArrayList<>();
        // The Unity form takes a JSON object with a "target" array and an empty string for
        // subscriptions. It answers with parallel "keys" and "values" arrays, again without the
        // unknown id.
        sdk.getProductItemsInfo(game, "{\"target\":[\"gems_100\",\"unknown\"]}", "",
                new UntiyGetProductsCallback() {
                    public void onProductsInfo(String v) {
                        unity.add(v);
                    }

                    public void onFailed() {
                        unity.add("failed");
                    }
                });
        waitUntil(() -> !unity.isEmpty());
        JSONObject json = new JSONObject(unity.get(0));
        assertEquals(new JSONArray().put("gems_100").toString(), json.getJSONArray("keys").toString());
        JSONObject product = json.getJSONArray("values").getJSONObject(0);
        assertEquals("4.99", product.getString("price"));
        assertEquals("USD", product.getString("currency"));
        assertEquals("100 Gems", product.getString("title"));
        assertFalse(GooglePay.inProcess);
    }

    @Test
    public void reissueVerifiesStoredRowsAndOwnedPurchases() throws Exception {
        useTestKey();
        WELVIMEXLogical.init(game);
        Payments payments = new Payments();
        // The paid purchase leaves row FTP1 holding its token; destroying the screen ends that
        // pay.
        payPaid(payments, googleKey).destroy();
        String storedToken = payments.paid.get(0).getGooglePurchase().getToken();

        // billing can't start without the key: the stored row is still verified, and reissue is free again
        FTPConfig.getInstance(game).getFTP().setGooglePublicKey("");
        final List<String> unity = new ArrayList<>();
        sdk.reissuePurchase(game, (ReissueCallbackForUnity) unity::add);
        waitUntil(() -> !unity.isEmpty());
        JSONObject stored = new JSONObject(unity.get(0)).getJSONArray("target").getJSONObject(0);
        assertEquals("FTP1", stored.getString("id"));
        assertEquals("4", stored.getString("status"));
        // Restores the key so billing can start for the next pay.
        useTestKey();

        // a paid purchase whose result never reached the app: Play owns it, the database has no row
        sdk.pay(game, "u1", "gems_100", "1", 450, "lost", new Payments());
        ActivityController<GooglePayActivity> screen = openPayScreen();
        waitUntil(() -> shadowOf(screen.get()).getLastIntentSenderRequest() != null);
        // Play takes payment and closes its screen, but the result is never handed to the pay
        // activity, so no callback and no database row record this purchase.
        playStore.payNextPurchase(googleKey.getPrivate());
        playStore.finishPurchaseScreen();
        screen.destroy();

        // The stored token is now marked paid, so the stored row verifies with status 0. The
        // purchase Play still owns is recovered as FTP2 with its ext "lost" and status 4. Reissue
        // returns both, empties the table and in the end consumes the owned purchase.
        PaymentServer.markPaid(storedToken);
        final List<PaymentResult> results = new ArrayList<>();
        sdk.reissuePurchase(game, (ReissueCallback) results::addAll);
        waitUntil(() -> !results.isEmpty());
        assertEquals(2, results.size());
        assertEquals("FTP1", results.get(0).id);
        assertEquals("0", results.get(0).status);
        assertEquals("FTP2", results.get(1).id);
        assertEquals("lost", results.get(1).ext);
        assertEquals("4", results.get(1).status);
        assertTrue(FTPDBUtil.getInstance().selectMissOrder().isEmpty());
        waitUntil(() -> owned("inapp").isEmpty());
    }

    @Test
    public void mapParametersAreSignedAsTheSameJsonIs() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "100009");
        params.put("user_id", "u1");
        params.put("product_id", "gems_100");
        params.put("ext", "level-3");
        // Signing a map must give the same sign as signing the JSON object built from that map.
        assertEquals(HeaderSignWay.getSign1(new JSONObject(params)), HeaderSignWay.getSign1(params));
    }

    @Test
    public void serviceProxyCanBeLoggedAndAMethodWithoutParametersSends() throws Exception {
        // toString, hashCode and equals on the service proxy must answer without a request, and a
        // method with no parameters must still be sent.
        FTRetrofit retrofit = FTRetrofit.getConnection(PaymentServer.start()).setHttpType(HTTPType.POST);
        WELVIMEXServiceApi api = retrofit.createService(WELVIMEXServiceApi.class);
        assertTrue(String.valueOf(api).length() > 0);
        assertEquals(api.hashCode(), api.hashCode());
        assertTrue(api.equals(api));
        retrofit.createService(Ping.class).ping();
    }

    interface Ping {
        /**
         * The path is added to the connection's base address, so ping posts to the local server's
         * /ping.
         */
        @HttpPost("/ping")
        void ping();
    }

    @Test
    public void ordersAndChecksMadeTogetherEachGoToTheirOwnPathWithTheirOwnSign() throws Exception {
        WELVIMEXLogical.init(game);
        OrderInfo order = new OrderInfo();
        order.setUser_id("u1");
        order.setItemId("gems_100");
        order.setCurrencyCode("USD");
        // Callbacks may run on different threads, so the list must be safe to add to at once.
        final List<String> answers = new CopyOnWriteArrayList<>();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("FTP1"));
        for (int i = 0; i < 10; i++) {
            // Ten orders and ten checks are sent together; each answer must carry its own kind of
            // body ("id" for an order, "data" for a check).
            FTPHttpAgency.getInstance().payOrderRegist(order, (code, request, response, tag) -> answers.add("order " + code + " " + (response == null ? "" : response.getBody())));
            FTPHttpAgency.getInstance().verifyOrder(ids, ids, ids, (code, request, response, tag) -> answers.add("check " + code + " " + (response == null ? "" : response.getBody())));
        }
        waitUntil(() -> answers.size() == 20);
        for (String answer : answers) {
            assertTrue(answer, answer.matches("order 200 .*\"id\".*|check 200 .*\"data\".*"));
        }
        // Exactly ten orders reach the order path, so no check was sent there.
        assertEquals(10, PaymentServer.orders.size());
    }

    @Test
    public void formParametersAreSentAsAForm() throws Exception {
        final List<String> received = new ArrayList<>();
        LocalServer.get().route(PaymentServer.PREFIX + "/form", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + LocalServer.readBody(exchange));
            LocalServer.answerJson(exchange, 200, "{}");
        });
        HashMap<String, String> form = new HashMap<>();
        form.put("user_id", "u 1");
        // A map body is sent form-encoded, so the space in "u 1" arrives as "+" under the form
        // content type.
        FTHttpConnection.getConnection(PaymentServer.start() + "/form").request(form, null, null);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8 user_id=u+1", received.get(0));
    }

    @Test
    public void upgradeKeepsTheRowsAfterOneThatFailsToParse() throws Exception {
        PaymentResult stored = new PaymentResult();
        stored.id = "FTP2";
        stored.userID = "u1";
        // openOrCreateDatabase needs the databases directory to exist already.
        game.getDatabasePath("FTPSDKDB").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(game.getDatabasePath("FTPSDKDB"), null);
        old.execSQL("CREATE TABLE ftp_miss_order(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, order_id TEXT UNIQUE, purchase_json TEXT)");
        // A version 1 table whose first row holds text that is not JSON and whose second row holds
        // a stored PaymentResult.
        old.execSQL("INSERT INTO ftp_miss_order(user_id, order_id, purchase_json) VALUES ('u1', 'FTP1', 'not json')");
        old.execSQL("INSERT INTO ftp_miss_order(user_id, order_id, purchase_json) VALUES (?, ?, ?)",
                new Object[]{"u1", "FTP2", stored.toJSONObject(true).toString()});
        old.setVersion(1);
        old.close();

        // init opens the database at the SDK's own version, so the upgrade runs here and must keep
        // FTP2 though FTP1 fails to parse.
        WELVIMEXLogical.init(game);
        List<MissOrderModel> rows = FTPDBUtil.getInstance().selectMissOrder();
        assertEquals(1, rows.size());
        assertEquals("FTP2", rows.get(0).getPaymentResult().id);
    }

    /** Runs a purchase that Play answers as paid, signed with the key given, to its end. */
    private ActivityController<GooglePayActivity> payPaid(Payments payments, KeyPair signer) throws Exception {
        // Steps run in order: pay, open the pay screen, tell the store to pay the next purchase,
        // then close it. The wait is on verified because verification ends after the screen
        // closes.
        sdk.pay(game, "u1", "gems_100", "1", 450, "level-3", payments);
        ActivityController<GooglePayActivity> screen = openPayScreen();
        playStore.payNextPurchase(signer.getPrivate());
        closePurchaseScreen(screen.get());
        waitUntil(() -> !payments.verified.isEmpty());
        return screen;
    }

    private void useTestKey() {
        // The SDK takes the key as the X.509-encoded public key in one unwrapped Base64 line.
        FTPConfig.getInstance(game).getFTP()
                .setGooglePublicKey(Base64.encodeToString(googleKey.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    // The device's part: Android starts the pay screen that the SDK asked for.
    private ActivityController<GooglePayActivity> openPayScreen() {
        // Each call consumes the next intent the game started.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GooglePayActivity.class, started).setup();
    }

    // The device's part: Play's purchase screen closes and its result goes to the activity that
    // opened it.
    private void closePurchaseScreen(GooglePayActivity activity) throws Exception {
        // The activity sends its purchase request only after billing is ready; its request code is
        // needed so onActivityResult accepts the result.
        waitUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ActivityResult result = playStore.finishPurchaseScreen();
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                result.getResultCode(), result.getResultData());
        // Runs work the activity posted while handling the result.
        idle();
    }

    private List<String> owned(String type) {
        // Asks for API version 3 purchases of the given type; an empty list means every purchase
        // was consumed.
        return playStore.getPurchases(3, game.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    private static void idle() {
        // Callbacks posted to the main looper run only when the test drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds, draining the looper each round and sleeping 10 ms, then
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works only because every field cleared is static.
        field.set(null, null);
    }

    private static class Payments implements PaymentCallback {
        final List<PaymentResult> paid = new ArrayList<>();
        final List<PaymentResult> verified = new ArrayList<>();

        @Override
        public void onPaymentResult(PaymentResult paymentResult) {
            // Each result is copied as it arrives, so asserts see its state at the time of the
            // call.
            paid.add(copy(paymentResult));
        }

        @Override
        public void onOrderVerifyResult(PaymentResult paymentResult) {
            verified.add(copy(paymentResult));
        }

        // the result as it was when the game got it: the SDK goes on changing the same object
        private static PaymentResult copy(PaymentResult result) {
            try {
                // The copy is a round trip through the JSON form with the flag set to true, the
                // same form tests store in the database.
                return new PaymentResult(result.toJSONObject(true).toString());
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Products implements GetProductsCallback {
        Map<String, PayProduct> result;

        @Override
        public void onProductsInfo(Map<String, PayProduct> payProducts) {
            // Tests poll this field for non-null to know the query ended.
            result = payProducts;
        }

        @Override
        public void onFailed() {
            // No product query in these tests is expected to fail, so a failure ends the test.
            fail("product query failed");
        }
    }
}
