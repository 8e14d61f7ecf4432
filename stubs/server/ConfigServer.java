// Stand-in for the app's config and event server: a small HTTP server on this machine, at the
// port of the app's setting (ApiConfig). It decrypts each request and logs it, answers the
// config with the data file (stubs/config.json), and every event with code 200.
package server;

import com.jaltalor.ads.ApiConfig;
import com.jaltalor.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigServer {
    private static final String CHARSET = "UTF-8";
    /** The requests, each as its path and its decrypted body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ConfigServer(File dataFile) throws IOException {
        URI uri = URI.create(ApiConfig.CONFIG_URL);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(),
                exchange -> answer(exchange, new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        server.createContext(URI.create(ApiConfig.EVENT_URL).getPath(), exchange -> answer(exchange, "{\"code\":200}"));
        server.start();
    }

    private void answer(HttpExchange exchange, String json) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestURI().getPath() + " " + CryptoUtils.decrypt(body, CryptoUtils.KEY, CHARSET);
        System.out.println("[config server] " + request);
        requests.add(request);
        byte[] reply = CryptoUtils.encrypt(json, CryptoUtils.KEY, CHARSET).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
