// Stand-in for the game's back end: support transfers, widget auth, unread counts and the widget page,
// served on the loopback address and the given port (0: a free one).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackEnd {
    private interface Route {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    private final HttpServer server;
    /** Widget auth code, and request token, to the user that they were issued for. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Open ticket id to its user. */
    private final Map<Long, String> openTickets = new ConcurrentHashMap<>();
    private final AtomicLong lastTicketId = new AtomicLong();

    public BackEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/transfer", this::transfer);
        route("/support/auth", this::auth);
        route("/support/unread", this::unread);
        route("/", this::widgetPage);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                route.handle(exchange);
            } catch (JSONException e) {
                reply(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
            }
        });
    }

    private void transfer(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(body(exchange));
        String action = request.getString("action");
        String userId = request.optString("userId");
        JSONObject answer = new JSONObject().put("action", action);
        if (userId.isEmpty()) {
            answer.put("errorCode", 400).put("errorMessage", "No user");
        } else if ("support_deleteProfile".equals(action)) {
            long ticketId = lastTicketId.incrementAndGet();
            openTickets.put(ticketId, userId);
            answer.put("ticketId", ticketId);
        } else if ("support_cancelProfileDeletion".equals(action)) {
            long ticketId = request.getLong("ticketId");
            if (openTickets.remove(ticketId, userId)) {
                answer.put("ticketId", ticketId);
            } else {
                answer.put("errorCode", 404).put("errorMessage", "The user has no open ticket " + ticketId);
            }
        } else {
            answer.put("errorCode", 400).put("errorMessage", "Unknown action " + action);
        }
        reply(exchange, 200, answer.toString());
    }

    private void auth(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(body(exchange));
        String userId = request.optString("userId");
        if (userId.isEmpty() || request.optString("deviceId").isEmpty()) {
            reply(exchange, 403, "{\"error\":\"A user and a device are required\"}");
            return;
        }
        String code = UUID.randomUUID().toString();
        String requestToken = UUID.randomUUID().toString();
        codes.put(code, userId);
        tokens.put(requestToken, userId);
        JSONObject token = new JSONObject().put("request", requestToken).put("centrifuge", UUID.randomUUID().toString());
        reply(exchange, 200, new JSONObject().put("code", code).put("token", token).toString());
    }

    private void unread(HttpExchange exchange) throws IOException, JSONException {
        String userId = tokens.get(query(exchange, "token"));
        if (userId == null) {
            reply(exchange, 403, "{\"error\":\"Unknown token\"}");
            return;
        }
        long count = openTickets.values().stream().filter(userId::equals).count();
        reply(exchange, 200, new JSONObject().put("count", count).toString());
    }

    private void widgetPage(HttpExchange exchange) throws IOException {
        String userId = codes.get(query(exchange, "code"));
        if (userId == null) {
            reply(exchange, 403, "Unknown code");
        } else {
            reply(exchange, 200, "<html><body>Support for " + userId + "</body></html>");
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
