// Stand-in for the app's membership server (www.app-server.example), which can't be had here.
// It answers only GET /api/user/level_info_new?level_id=N from a small price table: code 0 with
// data.money for a known level when a token header is sent, code 1 otherwise.
// Start: java stubs/PriceServer.java [port]   (listens on 127.0.0.1, port 8080 by default)

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PriceServer {

    static final Map<String, String> PRICES = Map.of("10", "19.9", "20", "49.9", "30", "99");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/user/level_info_new", exchange -> {
            String level = null;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("level_id=")) {
                    level = pair.substring("level_id=".length());
                }
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            String money = level == null ? null : PRICES.get(level);
            String body = money != null && token != null && !token.isEmpty()
                    ? "{\"code\":0,\"data\":{\"level_id\":" + level + ",\"money\":\"" + money + "\"}}"
                    : "{\"code\":1,\"msg\":\"unknown level or no token\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("price server on http://127.0.0.1:" + port);
    }
}
