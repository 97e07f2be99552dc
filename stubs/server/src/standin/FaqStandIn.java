/*
 * Stand-in for the web server that the FAQ is downloaded from, which can't be had: a small HTTP
 * server on the loopback address that serves the FAQ file of stubs/server (faq-app.json) at
 * /download/faq-app.json. The app reaches it through the setting evroren.faq; StandInServer's
 * main starts one on the port after its own.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The FAQ's web server stand-in.
 */
public class FaqStandIn {
    public static final String PATH = "/download/faq-app.json";

    private final HttpServer server;

    /**
     * Serves the file on 127.0.0.1 at this port (0: any free port, see getUrl).
     */
    public FaqStandIn(int port, Path file) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
