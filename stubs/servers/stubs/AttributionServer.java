// Stand-in for the attribution server, which can't be had here: a plain JDK HTTP server for
// POST /api/marketing/acquisition/attribution/find. It reads the posted JSON and answers
// {"user":{"uuid":...}} with the user's uuid as 32 hex digits: the same uuid again for the same
// device (android_id and advertiser_id), a new one for a new device. No X-API-Key header: 401.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionServer {

    private final HttpServer server;
    private final Map<String, String> uuidsByDevice = new ConcurrentHashMap<>();

    public AttributionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/marketing/acquisition/attribution/find", this::find);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void find(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "";
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (exchange.getRequestHeaders().getFirst("X-API-Key") == null) {
            status = 401;
        } else {
            try {
                JSONObject user = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("user");
                JSONObject device = user.optJSONObject("device");
                String deviceKey = (device == null ? "" : device.optString("android_id")) + "/" + user.optString("advertiser_id");
                String uuid = uuidsByDevice.computeIfAbsent(deviceKey, key -> UUID.randomUUID().toString().replace("-", ""));
                System.out.println("attribution stand-in: device " + deviceKey + " is user " + uuid);
                answer = new JSONObject().put("user", new JSONObject().put("uuid", uuid)).toString();
            } catch (JSONException e) {
                status = 400;
                answer = e.getMessage();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
