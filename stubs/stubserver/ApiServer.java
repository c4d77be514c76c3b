// Stand-in for the app's HTTP back end (the real servers cannot be had): a small HTTP server on
// loopback serving the endpoints the app calls, by base index (the first path segment, see
// com.peldeno.cc.config.UrlConst), with the envelopes the app's beans expect. Every answer is
// computed from State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One answer: status, content type and body. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value, com.google.gson.Gson gson) {
            return new Reply(200, "application/json;charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Reply handle(HttpRequest request) throws Exception;
    }

    /** Path prefixes of the base indexes (UrlConst) and of the other hosts. */
    static final Set<String> PREFIXES = new HashSet<>(Arrays.asList(
            "file", "msg", "im", "ad", "miniapp", "avatar", "upgrade", "cclog", "bpm", "work", "schedule",
            "idm", "click", "weather", "log", "auth", "web"));

    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    public ApiServer(State state) {
        this.state = state;
        new Endpoints(state).register(this);
        new FileEndpoints(state).register(this);
        new WorkEndpoints(state).register(this);
        new MiniAppEndpoints(state).register(this);
    }

    /** Registers a handler for "METHOD path" (path below the prefix), or "* path" for any method. */
    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        int bound = server.getAddress().getPort();
        state.baseUrl = "http://127.0.0.1:" + bound;
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            HttpRequest request = new HttpRequest(exchange, PREFIXES);
            Handler handler = find(request);
            if (handler == null) {
                reply = Reply.text(404, "text/plain;charset=utf-8", "no endpoint " + request.method + " /" + request.path);
            } else {
                reply = handler.handle(request);
            }
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("info", String.valueOf(e));
            reply = new Reply(500, "application/json;charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Handler find(HttpRequest request) {
        String[] keys = {
                request.method + " " + request.prefix + ":" + request.path,
                "* " + request.prefix + ":" + request.path,
                request.method + " " + request.path,
                "* " + request.path};
        for (String key : keys) {
            Handler handler = routes.get(key);
            if (handler != null) {
                return handler;
            }
        }
        // Paths with ids in them: "<segment>/*" routes, e.g. "files/<md5>/<name>".
        int slash = request.path.indexOf('/');
        if (slash > 0) {
            String segment = request.path.substring(0, slash);
            Handler handler = routes.get("* " + request.prefix + ":" + segment + "/*");
            return handler != null ? handler : routes.get("* " + segment + "/*");
        }
        return null;
    }

    // ---- envelopes ----

    static JsonObject result(State state, Object rows) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("info", "success");
        result.add("rows", state.gson.toJsonTree(rows));
        result.addProperty("timestamp", System.currentTimeMillis());
        return result;
    }

    static JsonObject failure(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        result.addProperty("msg", info);
        result.addProperty("timestamp", System.currentTimeMillis());
        return result;
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
