/*
 * Stand-in for the ad server, which can't be had here: a plain HTTP server on this machine that
 * answers the SDK's four calls from their input and its data file, adserver/adserver.json. See
 * README.md.
 */
package com.fenreno.mobile.ad.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdServer {

    private static AdServer shared;

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> reports = new ArrayList<>();

    private AdServer(int port) throws IOException {
        data = new JSONObject(new String(read(resource("adserver.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The one server of this process, on port: started on first use, stopped when the process
     * ends.
     */
    public static synchronized AdServer shared(int port) throws IOException {
        if (shared == null) {
            final AdServer started = new AdServer(port);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> started.server.stop(0)));
            shared = started;
        }
        return shared;
    }

    /**
     * The reports received so far, one line each: the call, then appKey, unitId and xuId.
     */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            if (path.startsWith("images/")) {
                byte[] image = read(resource("images/" + path.substring("images/".length())));
                reply(exchange, image == null ? 404 : 200, "image/png", image);
                return;
            }
            String call = data.getJSONObject("paths").optString(path, null);
            if (call == null) {
                reply(exchange, 404, "text/plain", ("no call at /" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject answer;
            switch (call) {
                case "activate":
                    answer = activate(body.optString("appkey"));
                    break;
                case "adsense":
                    answer = adSense(body.optString("unitld"), exchange);
                    break;
                default:
                    answer = report(call, body);
                    break;
            }
            reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject activate(String appkey) throws JSONException {
        if (data.getJSONObject("appkeys").has(appkey)) {
            return answer(0, "activated");
        }
        return answer(1001, "unknown appkey: " + appkey);
    }

    private JSONObject adSense(String unitId, HttpExchange exchange) throws JSONException {
        JSONObject slot = data.getJSONObject("slots").optJSONObject(unitId);
        if (slot == null) {
            return answer(1002, "unknown unit: " + unitId);
        }
        InetSocketAddress local = exchange.getLocalAddress();
        JSONObject sense = new JSONObject();
        sense.put("unitId", unitId);
        for (Iterator<String> keys = slot.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("image")) {
                sense.put("url", "http://" + local.getHostString() + ":" + local.getPort() + "/images/" + slot.getString(key));
            } else {
                sense.put(key, slot.get(key));
            }
        }
        return answer(0, "ok").put("data", sense);
    }

    private JSONObject report(String call, JSONObject body) throws JSONException {
        String line = call + " appKey=" + body.optString("appKey") + " unitId=" + body.optString("unitId")
                + " xuId=" + body.optString("xuId");
        synchronized (this) {
            reports.add(line);
        }
        System.out.println("[adserver] " + line);
        return answer(0, "ok");
    }

    private static JSONObject answer(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static InputStream resource(String name) {
        return AdServer.class.getClassLoader().getResourceAsStream("adserver/" + name);
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
