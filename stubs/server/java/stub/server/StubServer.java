package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own back-end (api.example, account.example, custom.example, the live-bus
 * host): a JDK HTTP server on 127.0.0.1:80 that the hosts file (stubs/hosts) points those names
 * at. Each area registers its paths in its own class (BusApi, CollectApi, ...); every answer goes
 * through ok/fail, the one place that builds the envelope the app reads.
 */
public class StubServer {

    public static final int PORT = 80;
    /** JVM-wide mark, so a copy of this class in another class loader (Robolectric) sees the port taken by us. */
    private static final String RUNNING = "stub.server.running";

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null || System.getProperty(RUNNING) != null) {
            return;
        }
        // Every API class registers its paths here.
        BusApi.register();
        CollectApi.register();
        HomeApi.register();
        UserApi.register();
        CustomBusApi.register();
        CustomOrderApi.register();
        CruiseApi.register();
        CharterApi.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(RUNNING, "1");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    /** A path ending in "/" matches every path below it. */
    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The envelope: resultCode "1" and the data for success. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", "1");
        result.put("resultDes", "成功");
        result.put("data", data);
        return result;
    }

    /** The envelope for a refusal: resultCode "0" and the message in resultDes. */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", "0");
        result.put("resultDes", message);
        return result;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Req req = new Req(exchange);
            Handler handler = find(req.path);
            if (handler == null) {
                status = 404;
                answer = fail("no such path: " + req.path);
            } else {
                answer = handler.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(String.valueOf(e));
        }
        byte[] body = answer instanceof Raw ? ((Raw) answer).bytes : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof Raw ? ((Raw) answer).type : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Handler find(String path) {
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        String best = "";
        for (String prefix : routes.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix) && prefix.length() > best.length()) {
                best = prefix;
            }
        }
        return routes.get(best);
    }

    /** An answer sent as it is (a picture, a page) with its content type, not as JSON. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * One request: its path (raw, without ";jsessionid=..."), query and form fields, body (also as
     * bytes) and content type.
     */
    public static class Req {
        public final String method;
        public final String path;
        public final String body;
        public final byte[] bytes;
        public final String type;
        private final Map<String, String> params = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            path = raw.contains(";") ? raw.substring(0, raw.indexOf(';')) : raw;
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
            type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
            parse(exchange.getRequestURI().getRawQuery());
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query or form field, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The "info" part of the app's JSON body {"head": ..., "info": ...}; info may come as a string. */
        public JsonObject info() {
            JsonElement info = JsonParser.parseString(body).getAsJsonObject().get("info");
            return info.isJsonPrimitive() ? JsonParser.parseString(info.getAsString()).getAsJsonObject() : info.getAsJsonObject();
        }
    }
}
