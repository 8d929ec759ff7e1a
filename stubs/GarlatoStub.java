/*
 * Stand-in for the Garlato POS API, for tests and tries only: the real service is not rebuilt.
 * It pairs a device by a one-time code, hands out and refreshes tokens, lists the orders of a JSON
 * file by status and delivery time, and marks orders accepted, all in memory.
 * Start: java -cp target/garlato-poller.jar stubs/GarlatoStub.java --otp 123456
 *        [--port 8089] [--orders stubs/garlato-orders.json] [--token-minutes 120]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class GarlatoStub {

    private final HttpServer server;
    private final int tokenMinutes;
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    // the orders of the file count as placed on the day the stand-in starts
    private final String placedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final Map<String, Long> accessTokens = new HashMap<String, Long>();
    private final Set<String> refreshTokens = new HashSet<String>();
    private String otp;

    public GarlatoStub(int port, String otp, File ordersFile, int tokenMinutes) throws IOException {
        this.otp = otp;
        this.tokenMinutes = tokenMinutes;
        InputStreamReader reader = new InputStreamReader(new FileInputStream(ordersFile), "UTF-8");
        try {
            for (JsonElement order : JsonParser.parseReader(reader).getAsJsonArray()) {
                orders.add(order.getAsJsonObject());
            }
        } finally {
            reader.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/pos/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        GarlatoStub stub = new GarlatoStub(Integer.parseInt(get(options, "--port", "8089")), options.get("--otp"),
                new File(get(options, "--orders", "stubs/garlato-orders.json")),
                Integer.parseInt(get(options, "--token-minutes", "120")));
        System.out.println("Garlato API stand-in on http://localhost:" + stub.getPort() + " with "
                + stub.orders.size() + " orders, pairing code " + options.get("--otp"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        String body = read(exchange.getRequestBody());
        int status = 200;
        String reply;
        if ("POST /api/pos/devices/register".equals(route)) {
            String given = field(body, "otp");
            if (otp != null && otp.equals(given)) {
                // a pairing code works once
                otp = null;
                reply = newTokenPair();
            } else {
                status = 401;
                reply = "{\"error\":\"unknown or used pairing code\"}";
            }
        } else if ("POST /api/pos/token/refresh".equals(route)) {
            if (refreshTokens.remove(field(body, "refreshToken"))) {
                reply = newTokenPair();
            } else {
                status = 401;
                reply = "{\"error\":\"unknown refresh token\"}";
            }
        } else if (!authorized(exchange)) {
            status = 401;
            reply = "{\"error\":\"unknown or expired access token\"}";
        } else if ("GET /api/pos/orders".equals(route)) {
            reply = listOrders(query(exchange.getRequestURI().getRawQuery()));
        } else if ("POST /api/pos/orders/accept".equals(route)) {
            JsonArray accepted = new JsonArray();
            for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
                for (JsonObject order : orders) {
                    if (id.getAsString().equals(text(order, "order_id"))) {
                        order.addProperty("status", "ACCEPTED");
                        accepted.add(id.getAsString());
                    }
                }
            }
            reply = accepted.toString();
        } else {
            status = 404;
            reply = "{\"error\":\"no such call\"}";
        }
        System.out.println(route + (body.length() > 0 ? " " + body : "") + " -> " + status + " "
                + (reply.length() > 300 ? reply.substring(0, 300) + "…" : reply));
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String listOrders(Map<String, String> query) {
        List<String> statuses = Arrays.asList(get(query, "statuses", "").split(","));
        String fromDate = get(query, "fromDate", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject order : orders) {
            if (statuses.contains(text(order, "status")) && fromDate.compareTo(placedDate) <= 0) {
                found.add(order);
            }
        }
        Comparator<JsonObject> byDelivery = Comparator.comparing(order -> text(order, "order_date_delivery").length() == 0
                ? OffsetDateTime.MIN : OffsetDateTime.parse(text(order, "order_date_delivery")));
        found.sort(get(query, "sort", "").endsWith(",desc") ? byDelivery.reversed() : byDelivery);
        int size = Integer.parseInt(get(query, "size", "50"));
        return new Gson().toJson(found.subList(0, Math.min(size, found.size())));
    }

    private String newTokenPair() {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + tokenMinutes * 60000L;
        accessTokens.put(accessToken, expiresAt);
        refreshTokens.add(refreshToken);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject pair = new JsonObject();
        pair.addProperty("accessToken", accessToken);
        pair.addProperty("accessTokenExpiresAt", iso.format(new Date(expiresAt)));
        pair.addProperty("refreshToken", refreshToken);
        return pair.toString();
    }

    private boolean authorized(HttpExchange exchange) {
        String header = get(exchange.getRequestHeaders().getFirst("Authorization"), "");
        Long expiresAt = accessTokens.get(header.replaceFirst("^Bearer ", ""));
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : get(rawQuery, "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String field(String json, String name) {
        try {
            return text(JsonParser.parseString(json).getAsJsonObject(), name);
        } catch (RuntimeException ex) {
            return "";
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String get(Map<String, String> map, String key, String missing) {
        return get(map.get(key), missing);
    }

    private static String get(String value, String missing) {
        return value == null ? missing : value;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
