// Stand-in for the app's servers (the API host and the CDN host), which can't be had here: a small
// HTTP server on this machine that answers the endpoints the app calls, each computed from the
// request and from the JSON files under stubs/server/data.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        }
    }

    private final HttpServer server;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile int failStatus;

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 on a free port. */
    public static Backend start() throws IOException {
        Backend backend = new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    /** Starts the server on 127.0.0.1 on a free port over TLS (Tls), for clients that speak https only. */
    public static Backend startHttps() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
        Backend backend = new Backend(server);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * From now on every request fails: with 200, as a FAIL result with no data; with another HTTP
     * status, as that status with no body. 0 answers again.
     */
    public void failWith(int httpStatus) {
        failStatus = httpStatus;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        requests.add(request);
        if (failStatus == 200) {
            send(exchange, 200, "application/json", result("FAIL", null).toString().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (failStatus != 0) {
            exchange.sendResponseHeaders(failStatus, -1);
            exchange.close();
            return;
        }
        if (ExperienceBackend.answer(exchange, request)) return;
        if (TelririxApi.handle(exchange, request)) return;
        if (CityApi.handle(exchange, request)) return;
        JsonObject answer;
        if (request.path.equals("/cdn/version")) {
            answer = cdnVersion(request);
        } else if (!request.path.startsWith("/api/")) {
            send(exchange, 200, "text/html; charset=utf-8", page(request).getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            answer = result("NOT_FOUND", null);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The CDN data kept for the client's os; user_type must be given. */
    private JsonObject cdnVersion(Request request) {
        JsonElement data = data("cdn_version.json").getAsJsonObject().get(String.valueOf(request.query.get("os")));
        if (data == null || request.query.get("user_type") == null) {
            return result("INVALID_PARAM", null);
        }
        return result("SUCCESS", data);
    }

    /** A page of the web base url: the page template, naming the page and whether a token came. */
    private String page(Request request) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/page.html")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{path}", request.path.replace("<", "&lt;"))
                    .replace("{signed_in}", request.query.containsKey("token") ? "yes" : "no");
        }
    }

    static JsonObject result(String code, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("result", code);
        result.add("data", data);
        return result;
    }

    static JsonElement data(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
