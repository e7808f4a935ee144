/*
 * Sends a Pojo to the ad server as a JSON POST on a new thread and hands the reply to a callback.
 * getInstance gives the one client. An ApiRequest built from it holds a URL, a body and the full
 * reflected reply type. enqueue serializes the body at once, then on the worker thread writes it,
 * reads the status and the body or error stream, and parses 2xx text with Pojo.parseJson. Replies
 * other than 2xx, and bodies that don't map, both come back through onResponse with a null body
 * and a message; only I/O failures reach onFailure. Both callbacks run on the worker thread.
 */
package com.fenreno.mobile.ad.base.internal.service;

import com.fenreno.mobile.ad.base.internal.service.pojo.Pojo;
import com.fenreno.mobile.ad.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a Pojo as JSON to the ad server and parses the reply into a Pojo, off the calling thread.
 */
public final class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile ApiClient instance = null;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock so that two threads racing past the first check
                // still build only one client.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public interface RequestCallback<T> {
        /**
         * A reply came back: 2xx and parsed (isSuccessful), or not, with message saying why.
         */
        void onResponse(ServiceResponse<T> response);

        /**
         * The request could not be sent or its reply not read.
         */
        void onFailure(Throwable error);
    }

    /**
     * Success means only a non-null body, so a 2xx reply that parses to null counts as
     * unsuccessful; message is null only on success.
     */
    public static final class ServiceResponse<T> {
        private final T body;
        private final String message;

        ServiceResponse(T body, String message) {
            this.body = body;
            this.message = message;
        }

        public boolean isSuccessful() {
            return body != null;
        }

        public T body() {
            return body;
        }

        public String message() {
            return message;
        }
    }

    /**
     * A non-static inner class, so it is created through a client, as in getInstance().new
     * ApiRequest<>(url, body, type).
     */
    public final class ApiRequest<T> {
        private final String url;
        private final Pojo body;
        /**
         * The whole reply type, such as a TypeToken's AdResponse<AdSense>, which parseJson needs
         * to fill fields typed by T.
         */
        private final java.lang.reflect.Type type;

        public ApiRequest(String url, Pojo body, java.lang.reflect.Type type) {
            this.url = url;
            this.body = body;
            this.type = type;
        }

        public void enqueue(final RequestCallback<T> callback) {
            // The body is written now, on the caller's thread: AdService changes its shared account
            // for the next request.
            final String json = body.toJsonString();
            // Each call starts its own thread, so replies to several requests may arrive in any
            // order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String text;
                    final int status;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                        }
                        status = connection.getResponseCode();
                        // Codes from 400 up carry their body on the error stream, which may be
                        // null; then the text is empty.
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        text = in == null ? "" : read(in);
                    } catch (IOException e) {
                        Logger.e("%s->enqueue=>url:%s,error:%s", TAG, url, e.getMessage());
                        callback.onFailure(e);
                        return;
                    }
                    // Integer division keeps the class: 204 gives 2 and goes on, while 302 gives 3
                    // and 404 gives 4, so each ends as "HTTP 302" or "HTTP 404".
                    if (status / 100 != 2) {
                        callback.onResponse(new ServiceResponse<T>(null, "HTTP " + status));
                        return;
                    }
                    T parsed;
                    try {
                        // Text that is not a JSON object throws here and is handled the same way
                        // as one that parseJson maps to null.
                        parsed = Pojo.parseJson(type, new JSONObject(text));
                    } catch (JSONException e) {
                        parsed = null;
                    }
                    // When parsing gave null, the message carries the raw reply text so that the
                    // caller can log what came back.
                    callback.onResponse(new ServiceResponse<>(parsed, parsed == null ? "无法解析的响应: " + text : null));
                }
            }).start();
        }
    }

    /**
     * try-with-resources closes the stream it is given, and the bytes are decoded as UTF-8, the
     * same charset the request declares.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; each round copies only the n bytes it
            // actually read.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
