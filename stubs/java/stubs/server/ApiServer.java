/*
 * Replacement for the app's API server (stubs/, not shipped with the app).
 * A small JDK HttpServer on 127.0.0.1 that serves every endpoint the app calls, from its own state and the
 * data file stubs/resources/server-data.json. Tests and the README's start command call start(), which also
 * points the app's one API base setting (AppConfiguration.API_BASE_PROPERTY) at it.
 * Each area registers its endpoints in its own *Routes class; start() calls their register().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** The app reads its API base URL from this system property when it is set (see AppConfiguration). */
    public static final String API_BASE_PROPERTY = "tgnews.api.base";

    /** One endpoint: answers a JSONObject, a JSONArray or a String; null answers 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A parsed request: method, path, query and form parameters, headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            parse(body.toString("UTF-8"));
            for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }

        private void parse(String encoded) throws Exception {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** A form or query parameter. */
        public String param(String name) {
            return params.get(name);
        }

        /** The path segment after "/name/" in paths such as /v1/x/session_key/abc/page/2, or null. */
        public String pathValue(String name) {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                if (parts[i].equals(name)) return parts[i + 1];
            }
            return null;
        }

        /** The last path segment. */
        public String lastSegment() {
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            return trimmed.substring(trimmed.lastIndexOf('/') + 1);
        }
    }

    private static final TreeMap<String, Handler> routes = new TreeMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static JSONObject data;
    private static String baseUrl;

    private ApiServer() {
    }

    /** Starts the server once per JVM (port from -Dtgnews.server.port, else a free one); returns its base URL. */
    public static synchronized String start() throws Exception {
        if (baseUrl != null) return baseUrl;
        // each area's endpoints
        TitleRoutes.register();
        ProfileRoutes.register();
        NewsForMeRoutes.register();
        HubRoutes.register();
        FabricateRoutes.register();
        FeedRoutes.register();
        AccountRoutes.register();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("tgnews.server.port", 0)), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(API_BASE_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Registers an endpoint for every path that starts with pathPrefix (the longest prefix wins). */
    public static synchronized void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    /** The server's data file, stubs/resources/server-data.json. */
    public static synchronized JSONObject data() throws Exception {
        if (data == null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/server-data.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return data;
    }

    /** Opens a session for the account and returns its key. */
    public static String openSession(String account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, account);
        return key;
    }

    /** The account of a session key, or null when the key is unknown or closed. */
    public static String accountOf(String sessionKey) {
        return sessionKey == null ? null : sessions.get(sessionKey);
    }

    /** Closes a session; false when there was none. */
    public static boolean closeSession(String sessionKey) {
        return sessionKey != null && sessions.remove(sessionKey) != null;
    }

    /** {"status": true, "data": data} */
    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("data", data);
    }

    /** {"status": false, "error": {"code": code, "message": message}} */
    public static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("status", false)
                .put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static void serve(HttpExchange exchange) {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            Handler handler = null;
            synchronized (ApiServer.class) {
                for (Map.Entry<String, Handler> e : routes.descendingMap().entrySet()) {
                    if (request.path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            Object reply = handler == null ? null : handler.handle(request);
            if (reply == null) {
                status = 404;
                body = error(404, "Not found: " + request.path).toString();
            } else {
                body = reply.toString();
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"status\":false,\"error\":{\"code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}";
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }
}
