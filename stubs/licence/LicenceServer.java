// Stand-in for the app's licence server: a loopback HTTP server that always refuses activation.
package licence;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    /** Binds 127.0.0.1:port (0 picks a free port), starts serving and returns the server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicenceServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        System.out.println("licence stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        String path = ex.getRequestURI().getPath();
        JsonObject out = new JsonObject();
        int status = 200;
        if (post && path.equals("/app/activate/")) {
            status = 403;
            out.addProperty("message", "激活码无效");
        } else if (post && path.equals("/app/activation-status/")) {
            out.addProperty("valid", false);
            out.addProperty("expired", false);
            out.addProperty("reason", "授权无效，请重新激活");
        } else if (post && path.equals("/app/version-check/")) {
            JsonObject req = parse(body);
            out.addProperty("hasUpdate", false);
            out.addProperty("force", false);
            out.add("latestVersion", req.get("currentVersion"));
            out.add("latestVersionCode", req.get("currentVersionCode"));
        } else {
            status = 404;
            out.addProperty("message", "not found");
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The request body as a JSON object; anything unreadable counts as an empty object. */
    private static JsonObject parse(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
