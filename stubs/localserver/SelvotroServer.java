// Stand-in for the self-promotion ad SDK's (com.selvotro) ad server and log collector, on LocalServer
// under "/selvotro": it answers ad requests from an inventory file, serves the files the inventory
// names, and keeps each log body it gets.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelvotroServer {

    public static final String PREFIX = "/selvotro";

    /** Each ad request body, in order. */
    public static final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Each body posted to the log endpoint, in order. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Serves the inventory: a JSON array of ads in the answer's shape (id is the ad space's id), whose
     * icon, img.url, video.url and the url of each native ad's icon, imgs and videos name files in
     * the inventory's folder.
     */
    public static void start(final File inventory) {
        LocalServer server = LocalServer.get();
        server.route(PREFIX + "/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = LocalServer.readBody(exchange);
                adRequests.add(body);
                try {
                    LocalServer.answerJson(exchange, 200, answer(body, inventory).toString());
                } catch (JSONException e) {
                    LocalServer.answerJson(exchange, 400, "{\"msg\":\"bad request\"}");
                }
            }
        });
        server.route(PREFIX + "/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                logs.add(LocalServer.readBody(exchange));
                LocalServer.answerJson(exchange, 200, "{}");
            }
        });
        server.route(PREFIX + "/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring((PREFIX + "/files/").length());
                File file = new File(inventory.getParentFile(), name);
                if (name.contains("/") || !file.isFile()) {
                    LocalServer.answerJson(exchange, 404, "{\"msg\":\"no such file\"}");
                    return;
                }
                LocalServer.answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        });
    }

    /** The ad URL to give FTADHttpAgency. */
    public static String adUrl() {
        return LocalServer.get().url(PREFIX + "/ad");
    }

    /** The base URL to give FTADLogHttpAgency; the SDK posts to it + "/log". */
    public static String logUrl() {
        return LocalServer.get().url(PREFIX);
    }

    /** The inventory's ads for the requested spaces, or result "1" when it has none for them. */
    private static JSONObject answer(String request, File inventory) throws JSONException, IOException {
        JSONArray spaces = new JSONObject(request).getJSONArray("ads");
        JSONArray stock = new JSONArray(new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8));
        JSONArray ads = new JSONArray();
        for (int i = 0; i < spaces.length(); i++) {
            String spaceId = spaces.getJSONObject(i).getString("id");
            for (int j = 0; j < stock.length(); j++) {
                JSONObject ad = new JSONObject(stock.getJSONObject(j).toString());
                if (spaceId.equals(ad.getString("id"))) {
                    ad.put("icon", fileUrl(ad.getString("icon")));
                    for (String creative : new String[]{"img", "video"}) {
                        JSONObject c = ad.optJSONObject(creative);
                        if (c != null) {
                            c.put("url", fileUrl(c.getString("url")));
                        }
                    }
                    JSONObject nativead = ad.optJSONObject("nativead");
                    for (String assets : new String[]{"icon", "imgs", "videos"}) {
                        JSONArray list = nativead == null ? null : nativead.optJSONArray(assets);
                        for (int k = 0; list != null && k < list.length(); k++) {
                            list.getJSONObject(k).put("url", fileUrl(list.getJSONObject(k).getString("url")));
                        }
                    }
                    ads.put(ad);
                }
            }
        }
        if (ads.length() == 0) {
            return new JSONObject().put("result", "1").put("msg", "no ad for the ad spaces " + spaces);
        }
        return new JSONObject().put("result", "0").put("msg", "ok").put("ads", ads);
    }

    private static String fileUrl(String name) {
        return LocalServer.get().url(PREFIX + "/files/" + name);
    }
}
