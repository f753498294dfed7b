/*
 * Stand-in for the SDK's backend (a server that can't be had here), JDK only, on 127.0.0.1:
 * POST /config/ad answers the config file beside this class (or the file named by the
 * "ht.stub.config" property), /config/city answers the city named by the "ht.stub.city" property,
 * and /track/event, /track/tr and /track/active are recorded so a test or a run can read what
 * arrived.
 */
package com.ht.adsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    public static final String DEFAULT_CONFIG = "stubs/com/ht/adsdk/stub/backend-config.json";

    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Bodies posted to the path, oldest first.
     */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        }
        String answer;
        int code = 200;
        switch (path) {
            case "/config/ad":
                answer = new String(Files.readAllBytes(Paths.get(System.getProperty("ht.stub.config", DEFAULT_CONFIG))), StandardCharsets.UTF_8);
                break;
            case "/config/city":
                answer = "{\"city\":\"" + System.getProperty("ht.stub.city", "深圳市") + "\"}";
                break;
            case "/track/event":
            case "/track/tr":
            case "/track/active":
                answer = "{}";
                break;
            default:
                answer = "{}";
                code = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
