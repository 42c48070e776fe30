// Stand-in for the ads mediation SDK's (com.calrono) servers, on LocalServer under "/forads": the ad
// server's /order (the whole configuration at init, the asked ad spaces later) and /order/init (the
// positions of the asked platforms), answered from the ad-space configuration it is given, and the
// event server's /track and the log collector's /log, which keep each body they get.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ForAdsServer {

    public static final String PREFIX = "/forads";

    private static ForAdsServer instance;

    /** {"id", "ver", "ads": [ad spaces]}, null while none is given. */
    private volatile JSONObject config;
    /** Each request's path and body, oldest first. */
    private final List<String[]> received = new ArrayList<>();

    private ForAdsServer() {
    }

    /** The server, its routes added to the local server on first use. */
    public static synchronized ForAdsServer get() {
        if (instance == null) {
            instance = new ForAdsServer();
            for (final String path : new String[]{"/order", "/order/init", "/track", "/log"}) {
                LocalServer.get().route(PREFIX + path, new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        instance.handle(path, exchange);
                    }
                });
            }
        }
        return instance;
    }

    /** The base URL the SDK's agencies are pointed at. */
    public String url() {
        return LocalServer.get().url(PREFIX);
    }

    /**
     * The ad-space configuration the ad server answers from (null: none, so /order fails), such as
     * {"id":"cfg1","ver":"1","ads":[{"id":"inter1","ad_type":"0","request_type":"1","pre_load":"1",
     * "next_load":"1","platforms":[{"id":"2","pos_id":"unit1","ecpm":"1.5"}]}]}.
     */
    public void setConfig(String json) throws JSONException {
        config = json == null ? null : new JSONObject(json);
    }

    /** The bodies received on the path ("/order", "/order/init", "/track" or "/log"), oldest first. */
    public List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(path)) {
                    bodies.add(request[1]);
                }
            }
        }
        return bodies;
    }

    public void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    private void handle(String path, HttpExchange exchange) throws IOException {
        String body = LocalServer.readBody(exchange);
        synchronized (received) {
            received.add(new String[]{path, body});
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONObject answer;
            if (path.equals("/order")) {
                answer = order(request);
            } else if (path.equals("/order/init")) {
                answer = positions(request);
            } else {
                answer = new JSONObject().put("result", "0");
            }
            LocalServer.answerJson(exchange, 200, answer.toString());
        } catch (JSONException e) {
            LocalServer.answerJson(exchange, 400, "{\"result\":\"1\",\"msg\":\"bad request\"}");
        }
    }

    /** At init (no "ads" asked) the whole configuration, else the asked ad spaces that it holds. */
    private JSONObject order(JSONObject request) throws JSONException {
        JSONObject config = this.config;
        if (config == null) {
            return new JSONObject().put("result", "1").put("msg", "no configuration");
        }
        JSONArray spaces = config.getJSONArray("ads");
        JSONArray asked = request.optJSONArray("ads");
        JSONArray ads = asked == null ? spaces : new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String id = asked.getJSONObject(i).optString("id");
            for (int j = 0; j < spaces.length(); j++) {
                if (id.equals(spaces.getJSONObject(j).optString("id"))) {
                    ads.put(spaces.getJSONObject(j));
                }
            }
        }
        return new JSONObject().put("result", "0").put("id", config.getString("id"))
                .put("ver", config.getString("ver")).put("ads", ads);
    }

    /** Each asked platform id with the positions the configuration gives it. */
    private JSONObject positions(JSONObject request) throws JSONException {
        JSONObject config = this.config;
        if (config == null) {
            return new JSONObject().put("result", "1").put("msg", "no configuration");
        }
        JSONArray spaces = config.getJSONArray("ads");
        JSONArray asked = request.getJSONArray("platforms");
        JSONArray platforms = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            Set<String> pos = new LinkedHashSet<>();
            for (int j = 0; j < spaces.length(); j++) {
                JSONArray spacePlatforms = spaces.getJSONObject(j).getJSONArray("platforms");
                for (int k = 0; k < spacePlatforms.length(); k++) {
                    JSONObject platform = spacePlatforms.getJSONObject(k);
                    if (asked.getString(i).equals(platform.optString("id")) && !platform.optString("pos_id").isEmpty()) {
                        pos.add(platform.getString("pos_id"));
                    }
                }
            }
            platforms.put(new JSONObject().put("id", asked.getString(i)).put("pos", new JSONArray(pos)));
        }
        return new JSONObject().put("result", "0").put("platforms", platforms);
    }
}
