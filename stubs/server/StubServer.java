/*
 * Stand-in for the app's backend, which can't be had here: services.vendor.example/voiceapp
 * (accounts, SMS registration, credits, rates, history), store.vendor.example (the credit store)
 * and the install pixel (tracking.example), in CallerEndpoints; the rewards' campaign and user
 * servers, in RewardsEndpoints. With the app's server setting (ServerUrlRewriter) a
 * request for https://HOST/path arrives here as /HOST/path; it is routed by HOST/path.
 * State is kept per device in memory. Settings, rate table and products: settings.properties and
 * products.json beside this file. Run it on its own with a port: server.StubServer 8080.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StubServer {

    /** Answers the requests routed to it. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** One request: HOST, the path after it, the query, the JSON body and the Bearer token. */
    public static final class Request {
        public String method, host, path, query, rawBody, token;
        public JsonObject body = new JsonObject();
        public Map<String, List<String>> headers;

        public String param(String name) {
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith(name + "=")) {
                        return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }

        public String bodyString(String name) {
            return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        }
    }

    /** A status and a JSON object. */
    public static final class Reply {
        public final int status;
        public final JsonObject json;

        public Reply(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }

        public static Reply ok(JsonObject json) {
            return new Reply(200, json);
        }

        public static Reply error(int status, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("error", message);
            return new Reply(status, json);
        }
    }

    /** What the server knows of one device. */
    public static final class Device {
        public final String id;
        public String msisdn;
        /** Every token issued to the device; each stays valid, so two re-authentications don't void each other. */
        public final Set<String> tokens = new HashSet<>();
        public boolean verified;
        /** What the app sent after registration: "referrer" (api/referrals) and "cpa" (api/cpa). */
        public final Map<String, String> referrers = new HashMap<>();
        public int credits;
        public final List<JsonObject> events = new ArrayList<>();

        Device(String id, int credits) {
            this.id = id;
            this.credits = credits;
        }
    }

    public final Properties settings = new Properties();
    public final JsonArray products;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    public final RewardsEndpoints rewards = RewardsEndpoints.register(this);
    private final CallerEndpoints caller;
    private HttpServer http;

    public StubServer() throws IOException {
        File dir = new File("stubs/server");
        try (InputStream in = new FileInputStream(new File(dir, "settings.properties"))) {
            settings.load(in);
        }
        try (Reader in = new FileReader(new File(dir, "products.json"))) {
            products = JsonParser.parseReader(in).getAsJsonArray();
        }
        caller = CallerEndpoints.register(this);
    }

    /** Routes requests whose HOST/path starts with the given prefix; the longest prefix wins. */
    public void route(String hostAndPath, Endpoint endpoint) {
        routes.put(hostAndPath, endpoint);
    }

    public void start(int port) throws IOException {
        // Listens on loopback only, so only this host reaches it; port 0 lets the system pick a
        // free port, which getPort then reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent by SMS to a number, as a phone would receive it. */
    public synchronized String getLastSmsCode(String msisdn) {
        return smsCodes.get(msisdn);
    }

    /**
     * Nothing is texted: the code is kept for getLastSmsCode and printed, and a later code for the
     * same number replaces it.
     */
    synchronized void sendSmsCode(String msisdn, String code) {
        smsCodes.put(msisdn, code);
        System.out.println("SMS to " + msisdn + ": your code is " + code);
    }

    /** The device with this id; a new one starts with the credits of the settings. */
    public synchronized Device device(String id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device(id, Integer.parseInt(settings.getProperty("credits", "0")));
            devices.put(id, device);
        }
        return device;
    }

    /** Bills a call of the device (the calling service's report) and adds it to its history. */
    public synchronized void chargeCall(String deviceId, String number, int seconds) {
        caller.chargeCall(device(deviceId), number, seconds);
    }

    /** The device that holds this token, or null. */
    public synchronized Device deviceForToken(String token) {
        for (Device device : devices.values()) {
            if (device.tokens.contains(token)) {
                return device;
            }
        }
        return null;
    }

    public synchronized void addEvent(Device device, String type, int credits, String status) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
        event.addProperty("credits", credits);
        if (status != null) {
            event.addProperty("status", status);
        }
        device.events.add(event);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String full = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            int slash = full.indexOf('/');
            request.host = slash < 0 ? full : full.substring(0, slash);
            request.path = slash < 0 ? "/" : full.substring(slash);
            request.query = exchange.getRequestURI().getRawQuery();
            request.headers = exchange.getRequestHeaders();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            request.token = authorization != null ? authorization.replaceFirst("^Bearer\\s*", "") : null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            request.rawBody = body.toString("UTF-8");
            if (request.rawBody.trim().startsWith("{")) {
                request.body = JsonParser.parseString(request.rawBody).getAsJsonObject();
            }
            Endpoint endpoint = null;
            String best = "";
            for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
                if ((request.host + request.path).startsWith(route.getKey()) && route.getKey().length() > best.length()) {
                    best = route.getKey();
                    endpoint = route.getValue();
                }
            }
            synchronized (this) {
                // Every handler runs under the server's lock, one request at a time, so the
                // endpoints' maps and device state are never changed by two requests at once.
                reply = endpoint == null ? Reply.error(404, "no such endpoint") : endpoint.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.status == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        }
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(Integer.parseInt(args[0]));
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort());
    }
}
