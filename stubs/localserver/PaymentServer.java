// Stand-in for the payments SDK's server (billing is not rebuilt), on the local server under "/pay".
// POST /order makes an order and answers its id; POST /check answers each order as not paid, unless
// markPaid was called for its purchase token. Both refuse (403) a body whose "sign" header does not
// match it as the SDK's HeaderSignWay signs it.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.welvimex.www.http.HeaderSignWay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentServer {

    public static final String PREFIX = "/pay";
    /** The error code of an order that is not paid. */
    public static final String NOT_PAID = "100001";

    /** The body of each order made, in turn. */
    public static final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private static final Set<String> paidTokens = ConcurrentHashMap.newKeySet();

    /** Routes /order and /check, and gives the base URL for FTPHttpAgency.httpUrl. */
    public static String start() {
        LocalServer server = LocalServer.get();
        server.route(PREFIX + "/order", exchange -> handle(exchange, true));
        server.route(PREFIX + "/check", exchange -> handle(exchange, false));
        return server.url(PREFIX);
    }

    /** The purchase with this token is paid. */
    public static void markPaid(String token) {
        paidTokens.add(token);
    }

    public static void reset() {
        orders.clear();
        paidTokens.clear();
    }

    private static void handle(HttpExchange exchange, boolean isOrder) throws IOException {
        try {
            JSONObject body = new JSONObject(LocalServer.readBody(exchange));
            if (!HeaderSignWay.getSign1(body).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                LocalServer.answerJson(exchange, 403, "{}");
                return;
            }
            LocalServer.answerJson(exchange, 200, (isOrder ? order(body) : check(body)).toString());
        } catch (JSONException e) {
            LocalServer.answerJson(exchange, 400, "{}");
        }
    }

    private static JSONObject order(JSONObject body) throws JSONException {
        orders.add(body);
        return new JSONObject().put("result", "0").put("id", "FTP" + orders.size());
    }

    private static JSONObject check(JSONObject body) throws JSONException {
        JSONArray ids = body.getJSONArray("ids"), tokens = body.getJSONArray("tokens"), data = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject entry = new JSONObject().put("id", ids.getString(i));
            if (paidTokens.contains(tokens.getString(i))) {
                entry.put("result", "0");
            } else {
                entry.put("result", "1").put("error_code", NOT_PAID);
            }
            data.put(entry);
        }
        return new JSONObject().put("status", true).put("data", data);
    }
}
