// Stand-in for the app's server: takes the form posts of REST.SendData at /api, told apart by "mode", keeps what it
// is sent and answers from it. Start it: java stubs/server/AppServer.java 18080
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** member id -> product id of each confirmed subscription */
    public static final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    /** each console line, "where: message" */
    public static final List<String> consoleLines = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
            }
            byte[] answer = answer(form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> form) {
        String mode = form.getOrDefault("mode", "");
        if (mode.equals("set_confirm_subscribe")) {
            String mtId = form.getOrDefault("mt_id", "");
            String productId = form.getOrDefault("product_id", "");
            if (mtId.isEmpty() || productId.isEmpty() || form.getOrDefault("purchase_token", "").isEmpty()) {
                return "{\"status\":\"failed\",\"errorDetail\":\"Member id, product id and purchase token are needed.\"}";
            }
            subscriptions.put(mtId, productId);
            return "{\"status\":\"success\",\"subscriptions\":" + subscriptions.size() + "}";
        }
        if (mode.equals("console")) {
            consoleLines.add(form.get("where") + ": " + form.get("message"));
            System.out.println(form.get("where") + ": " + form.get("message"));
            return "{\"status\":\"success\",\"lines\":" + consoleLines.size() + "}";
        }
        return "{\"status\":\"failed\",\"errorDetail\":\"Unknown mode.\"}";
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
