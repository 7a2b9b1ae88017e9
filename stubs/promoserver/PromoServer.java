// Stand-in for the cross-promo server (CrossPromoConsts.endpointUrl), which can't be had here: a small
// HTTP server serving the files under stubs/promoserver/data/ (crosspromo/<appId>/data.json and icons)
// by request path. The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {
    public static final File DATA = new File("stubs/promoserver/data");

    /**
     * Serves DATA on 127.0.0.1:port (0 picks a free port, see getAddress()); stop() ends it.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PromoServer::serve);
        server.start();
        return server;
    }

    // Proxy-style requests carry an absolute URL: only its path counts.
    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, path);
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".json") ? "application/json; charset=UTF-8" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Promo server stand-in on 127.0.0.1:" + port + " serving " + DATA.getAbsolutePath());
    }
}
