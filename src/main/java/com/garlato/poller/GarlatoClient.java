/*
 * Wraps the Garlato POS API calls this program makes: device registration, token refresh, listing
 * orders and accepting a batch. Each public method builds a path and an optional JSON body and
 * hands them to send, which opens a new connection and adds a bearer header only when a token is
 * given. Any status outside 2xx becomes an IOException that carries the reply text. A shared Gson
 * parses successful replies into token pairs or order beans, while acceptBatch returns the raw
 * text. The client keeps no token state, so callers pass tokens in.
 */
package com.garlato.poller;

import com.genorder.bean.GeneralOrder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Calls the Garlato POS API. The base URL and the query settings are read from the config at each
 * call, so a reloaded file applies to the next request.
 */
public class GarlatoClient {

    private final GarlatoConfig config;
    private final Gson gson = new Gson();

    public GarlatoClient(GarlatoConfig config) {
        this.config = config;
    }

    /**
     * Pairing sends no access token; the one-time code travels in the JSON body and the reply is
     * read as a GarlatoTokenPair.
     */
    public GarlatoTokenPair register(String otp) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("otp", otp);
        return gson.fromJson(send("POST", "/api/pos/devices/register", null, body.toString()), GarlatoTokenPair.class);
    }

    /**
     * Sent without an Authorization header: the refresh token in the body is the only credential.
     */
    public GarlatoTokenPair refresh(String refreshToken) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", refreshToken);
        return gson.fromJson(send("POST", "/api/pos/token/refresh", null, body.toString()), GarlatoTokenPair.class);
    }

    public List<GeneralOrder> getGeneralOrders(String accessToken, String fromDate) throws IOException {
        // Each query value except the numeric page size is URL-encoded; fromDate comes from the
        // caller and the rest from the config at call time.
        String path = "/api/pos/orders?statuses=" + encode(config.getStatuses())
                + "&fromDate=" + encode(fromDate)
                + "&size=" + config.getPageSize()
                + "&sort=" + encode(config.getSort());
        // The TypeToken keeps the element type, so Gson builds GeneralOrder objects rather than
        // maps; an empty reply parses to null, not to an empty list.
        return gson.fromJson(send("GET", path, accessToken, null), new TypeToken<List<GeneralOrder>>() {
        }.getType());
    }

    /**
     * Returns the API's reply as it came.
     */
    public String acceptBatch(String accessToken, List<String> ids) throws IOException {
        // The ids go out as a JSON array of strings, e.g. ["G-1001","G-1002"].
        return send("POST", "/api/pos/orders/accept", accessToken, gson.toJson(ids));
    }

    private String send(String method, String path, String accessToken, String body) throws IOException {
        // The path is appended to the base URL as is, so a base URL that ends in "/" yields a
        // double slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getBaseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Fifteen seconds to connect and sixty to read; a stalled server reaches the caller as
            // a timeout, which is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            // Only calls with a body write one; setDoOutput must come before getOutputStream, and
            // the stream is closed before getResponseCode reads the answer.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }

            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            // For non-2xx codes the body comes from getErrorStream, which can be null, and the
            // exception message then ends with an empty reply.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String reply = in == null ? "" : read(in);
            if (!ok) {
                throw new IOException("Garlato " + method + " " + path + " answered HTTP " + status + ": " + reply);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Collects all bytes until end of stream and decodes them once as UTF-8, so a multibyte
     * character split across two reads stays whole; the stream is closed in either case.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
