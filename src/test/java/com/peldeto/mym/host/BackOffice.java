package com.peldeto.mym.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import makerservers.MakerServers;

/**
 * The tests' back office: a JDK HTTP server on 127.0.0.1:8080, where the test build's settings point the
 * app's back-office, PIMS and service URLs. A test adds its contexts and starts it, and stops it after.
 */
public final class BackOffice {

    private BackOffice() {
    }

    /** A server bound to 127.0.0.1:8080, not started; waits up to a minute while an earlier test still holds the port. */
    public static HttpServer bind() throws IOException, InterruptedException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException busy) {
                if (tries > 60) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    /** The maker's servers' replacement, started on 127.0.0.1:8080; waits up to a minute while an earlier test holds the port. */
    public static MakerServers servers() throws IOException, InterruptedException {
        for (int tries = 0; ; tries++) {
            MakerServers servers = MakerServers.start();
            if (servers != null) return servers;
            if (tries > 60) throw new BindException("127.0.0.1:8080 is taken");
            Thread.sleep(1000);
        }
    }

    /** Sends a JSON answer and closes the exchange. */
    public static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a JSON answer, or a 404 with {} where the back office has none (null). */
    public static void answer(HttpExchange exchange, String json) throws IOException {
        answer(exchange, json == null ? 404 : 200, json == null ? "{}" : json);
    }
}
