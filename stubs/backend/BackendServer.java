// Stand-in for the app's backend (INTERFACE_HOST in the manifest): answers the two configuration
// requests that InitUtil makes, with the values in backend.properties. Start it with
//   java stubs/backend/BackendServer.java stubs/backend/backend.properties
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BackendServer {
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (FileReader reader = new FileReader(args.length > 0 ? args[0] : "stubs/backend/backend.properties")) {
            settings.load(reader);
        }
        int port = Integer.parseInt(settings.getProperty("port"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/third/share/weChat/APP", exchange -> reply(exchange,
                "{\"context\":{\"appAppId\":" + quote(settings.getProperty("appAppId")) + "}}"));
        server.createContext("/umengConfig/getKey", exchange -> reply(exchange,
                "{\"context\":{\"umengPushConfigVO\":{\"androidKeyId\":" + quote(settings.getProperty("androidKeyId"))
                        + ",\"androidMsgSecret\":" + quote(settings.getProperty("androidMsgSecret")) + "}}}"));
        server.start();
        System.out.println("backend stand-in on http://localhost:" + port);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        boolean found = exchange.getRequestMethod().equals("GET")
                && exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath());
        byte[] body = (found ? json : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
