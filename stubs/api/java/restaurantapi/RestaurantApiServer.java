/*
 * Stand-in for the restaurant's server that the app calls: the API under WebService.DOMAIN_URL
 * (http://api.example/restaurant/Api/) and the picture hosts (http://images.example/uploads/ and
 * http://restaurant-media.example/uploads/). The app reaches it through the JVM proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so requests carry absolute URIs and are
 * dispatched by path. State is in memory, seeded from seed.json on each start(); the endpoints
 * themselves are in RestaurantState.
 */
package restaurantapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RestaurantApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String API = "/Api/";

    private final RestaurantState state = RestaurantState.fromSeed();
    private final byte[] placeholderPng = readAll(resource("placeholder.png"));
    /** The params of the last request to each endpoint; guarded by state, like all the rest. */
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "restaurant-api");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;

    private RestaurantApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on an ephemeral port, with fresh state from seed.json. */
    public static RestaurantApiServer start() throws IOException {
        return new RestaurantApiServer(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The params of the last request to that endpoint (e.g. "add_resturent_order"), or null. */
    public Map<String, String> lastRequest(String endpoint) {
        synchronized (state) {
            Map<String, String> params = lastRequests.get(endpoint);
            return params == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }
    }

    /** Starts on port args[0] (or an ephemeral one), prints the port and runs until killed. */
    public static void main(String[] args) throws IOException {
        System.out.println(new RestaurantApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = String.valueOf(exchange.getRequestURI().getPath());
            int api = path.lastIndexOf(API) + API.length();
            if (path.startsWith("/uploads/")) {
                send(exchange, 200, "image/png", placeholderPng);
            } else if (api >= API.length() && api < path.length() && path.indexOf('/', api) < 0) {
                Map<String, String> params = new LinkedHashMap<>();
                parseInto(params, exchange.getRequestURI().getRawQuery());
                parseInto(params, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                RestaurantState.Reply reply;
                synchronized (state) {
                    lastRequests.put(path.substring(api), params);
                    reply = state.call(path.substring(api), params);
                }
                sendJson(exchange, reply.status, reply.body);
            } else {
                sendJson(exchange, 404, RestaurantState.error("not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, RestaurantState.error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** Adds "a=1&b=2&" pieces (URL-decoded as UTF-8, empty pieces skipped); later ones win. */
    private static void parseInto(Map<String, String> params, String encoded) {
        for (String piece : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = piece.indexOf('=');
            if (!piece.isEmpty()) {
                String key = decode(eq < 0 ? piece : piece.substring(0, eq));
                params.put(key, eq < 0 ? "" : decode(piece.substring(eq + 1)));
            }
        }
    }

    /** Text that is not valid percent-encoding is kept as it came. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static InputStream resource(String name) throws IOException {
        InputStream in = RestaurantApiServer.class.getResourceAsStream("/restaurantapi/" + name);
        if (in == null) {
            throw new IOException("missing resource restaurantapi/" + name);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
