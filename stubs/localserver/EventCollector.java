// Stand-in for the analytics SDK's (com.peldevo) event server: on LocalServer under "/events", it
// checks each POST's sign header, keeps each accepted event body in order and answers 200; a bad
// sign gets 401.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventCollector {

    private static final List<JSONObject> events = new ArrayList<>();

    /**
     * Registers the app's key and sign way (letters t, a, s, v: time, appid, the key, ver) and
     * returns the base URL the SDK posts to. Calling it again replaces the key.
     */
    public static String start(final String appKey, final String signWay) {
        LocalServer.get().route("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = LocalServer.readBody(exchange);
                String expected = md5(signString(exchange, appKey, signWay));
                if (!"POST".equals(exchange.getRequestMethod())
                        || !expected.equals(exchange.getRequestHeaders().getFirst("sign"))) {
                    LocalServer.answerJson(exchange, 401, "{\"error\":\"bad sign\"}");
                    return;
                }
                try {
                    JSONObject event = new JSONObject(body);
                    synchronized (events) {
                        events.add(event);
                    }
                } catch (Exception e) {
                    LocalServer.answerJson(exchange, 400, "{\"error\":\"not json\"}");
                    return;
                }
                LocalServer.answerJson(exchange, 200, "{}");
            }
        });
        return LocalServer.get().url("/events");
    }

    /** The accepted events so far, oldest first. */
    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static String signString(HttpExchange exchange, String appKey, String signWay) {
        StringBuilder sb = new StringBuilder();
        for (char c : signWay.toLowerCase().toCharArray()) {
            String header = c == 't' ? "time" : c == 'a' ? "appid" : c == 'v' ? "ver" : null;
            if (c == 's') {
                sb.append(appKey);
            } else if (header != null && exchange.getRequestHeaders().getFirst(header) != null) {
                sb.append(exchange.getRequestHeaders().getFirst(header));
            }
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
