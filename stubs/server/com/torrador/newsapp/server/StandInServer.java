/*
 * A stand-in for the app's API server, which can't be had here (its host is a placeholder). It
 * answers every endpoint of the api/*Api.java interfaces from its own state on a loopback port:
 * the API under /api/v1/, media under /media/, payment pages under /pay/.
 */
package com.torrador.newsapp.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Run alone with {@code main(dataFile, port)} (port 0 takes any free port), or in-process from a
 * test: {@code start}, then {@code lastOtp(phone)} to read the code "sent" to a phone,
 * {@code pushToken(deviceId)} and {@code pushTokenUpdates(deviceId)} to read what a device sent, and
 * {@code stop}. The app reaches it through the system properties newsapp.api.url
 * (http://127.0.0.1:PORT/api/v1/) and newsapp.media.url (http://127.0.0.1:PORT). Answers are
 * {"result": ...}; errors carry an HTTP status and {domain, code, title, message} (ApiError).
 */
public class StandInServer {

    static final String API = "/api/v1/";

    /** A handler of one endpoint. */
    interface Handler {
        JsonElement handle(Req req);
    }

    /** One parsed API request: path parameters (the "*" segments), JSON body, caller. */
    static final class Req {
        final List<String> params = new ArrayList<>();
        JsonObject body;
        String host;
        User user;

        /** The signed-in caller (guest or member); 401 without a valid token. */
        User user() {
            if (user == null) {
                throw ApiError.token();
            }
            return user;
        }

        /** A registered caller; guests get 403. */
        User member() {
            if (user().type != User.REGISTERED) {
                throw ApiError.membersOnly();
            }
            return user;
        }

        String param(int i) {
            return params.get(i);
        }

        int intParam(int i) {
            try {
                return Integer.parseInt(params.get(i));
            } catch (NumberFormatException e) {
                throw ApiError.notFound();
            }
        }

        /** An absolute URL on this server, for pages the app opens outside itself. */
        String url(String path) {
            return "http://" + host + path;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, List<String> params) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            params.clear();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].equals("*")) {
                    params.add(path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private Store store;
    private Users users;

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/server/data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInServer server = new StandInServer();
        int bound = server.start(dataFile, port);
        System.out.println("Stand-in API server: http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + bound + API + " (media from http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound + ")");
    }

    /** Loads the data file, binds the loopback port (0 = any free one) and returns the bound port. */
    public int start(String dataFile, int port) throws IOException {
        store = new Store(dataFile);
        routes.clear();
        users = new Users(store);
        users.register(this);
        new News(store).register(this);
        new Market(store).register(this);
        new Shop(store).register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The last one-time code sent to this phone, as the user would read it in the SMS; or null. */
    public String lastOtp(String phone) {
        return store.lastOtp(phone);
    }

    /** The push token the server holds for a device (the "fii" of its last DeviceInfo), or null. */
    public String pushToken(String deviceId) {
        JsonObject device = store.devices.get(deviceId);
        return device == null ? null : Store.string(device, "fii");
    }

    /** The push tokens that the device's updates (devices/update) brought, in order. */
    public List<String> pushTokenUpdates(String deviceId) {
        return new ArrayList<>(store.pushTokenUpdates.getOrDefault(deviceId, new ArrayList<>()));
    }

    /**
     * Moves the server's clock on: a test's app clock runs ahead of real time, and a phone may ask
     * for another code once the wait has passed on the server too.
     */
    public void passTime(long millis) {
        store.passTime(millis);
    }

    /**
     * Publishes a new version of the app, as its makers would: launches of older versions are then
     * offered the update, or must take it when it is forced.
     */
    public void publishVersion(int version, String name, String notes, boolean forced) {
        users.publishVersion(version, name, notes, forced);
    }

    /** Asks the app for passwords at sign-in, as its makers would through the app config (plm 2). */
    public void askForPasswords() {
        store.data.getAsJsonObject("app_config").getAsJsonObject("ac").addProperty("plm", 2);
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith(API)) {
                serveApi(exchange, path.substring(API.length()));
            } else if (path.startsWith(Store.MEDIA) && store.hasMedia(path)) {
                send(exchange, 200, Store.mediaType(path), Store.mediaBytes(path));
            } else if (path.startsWith("/pay/")) {
                String page = store.paymentPage(path.substring("/pay/".length()));
                if (page == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(
                    ApiError.server().toJson()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveApi(HttpExchange exchange, String path) throws IOException {
        String[] segments = trimSlashes(path).split("/");
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], "UTF-8");
        }
        Req req = new Req();
        Route route = null;
        for (Route r : routes) {
            if (r.matches(exchange.getRequestMethod(), segments, req.params)) {
                route = r;
                break;
            }
        }
        JsonElement reply;
        int status = 200;
        try {
            if (route == null) {
                throw ApiError.notFound();
            }
            req.body = readBody(exchange.getRequestBody());
            req.host = exchange.getRequestHeaders().getFirst("Host");
            req.user = store.userByToken(exchange.getRequestHeaders().getFirst("Authorization"));
            JsonObject wrapper = new JsonObject();
            wrapper.add("result", route.handler.handle(req));
            reply = wrapper;
        } catch (ApiError e) {
            status = e.status;
            reply = e.toJson();
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String trimSlashes(String path) {
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
