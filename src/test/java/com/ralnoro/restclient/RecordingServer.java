/*
 * Runs a JDK HttpServer on a free loopback port. Its one root context stores the method, path,
 * query, headers and UTF-8 body of each request in arrival order, then answers with the text
 * "answer" and the current status. A test sets status before making a call and reads requests or
 * last() after it; close stops the server.
 */
package com.ralnoro.restclient;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: an HTTP server on a free localhost port that records each request and answers a chosen status. */
public class RecordingServer implements AutoCloseable {

    public record Request(String method, String path, String query, Headers headers, String body) {
    }

    /**
     * Handler threads append while the test thread reads, so the list must be safe to use from
     * both sides.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * The handler thread reads this when it answers each request, and volatile makes a value set
     * by the test visible there.
     */
    public volatile int status = 200;
    private final HttpServer server;

    public RecordingServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getQuery(), exchange.getRequestHeaders(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] answer = "answer".getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count sends a fixed-length body, which the write then fills.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public Request last() {
        // Throws IndexOutOfBoundsException if no request has arrived yet.
        return requests.get(requests.size() - 1);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
