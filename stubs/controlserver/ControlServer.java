/*
 * Stand-in for the server that hands out the app's control JSON (ControlApi's URL_A and URL_B),
 * which cannot be had here: serves one control JSON over HTTP on this machine's loopback address.
 * The control.base.url setting points ControlApi at it. See README.
 */
package controlserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every GET of a path ending in .json with the JSON it was given; anything else is 404.
 */
public class ControlServer {
    private final HttpServer server;

    public ControlServer(final String json) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                if (exchange.getRequestURI().getPath().endsWith(".json")) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts serving on a free port and returns the base URL for the control.base.url setting.
     */
    public String start() {
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
