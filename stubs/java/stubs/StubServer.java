/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that the tests and the start command run on this machine, at the port of
 * the app's server_url setting:
 *   GET  /documents       the documents uploaded so far, as a JSON array
 *   POST /documents       stores one document, a JSON object {typeId, name, imageData}
 *   GET  /sports          the sports list, from stubs/sports.json
 *   GET  /icons/<alias>.png  a sport's icon, from stubs/icons/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StubServer {
    private static final Path HOME = Paths.get("stubs");
    private final List<String> documents = new ArrayList<>();

    /**
     * Starts the server on 127.0.0.1 at the given port, unless this JVM already runs it there.
     */
    public static void ensureRunning(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        final StubServer stub = new StubServer();
        server.createContext("/documents", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.documents(exchange);
            }
        });
        server.createContext("/sports", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, HOME.resolve("sports.json"), "application/json");
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/icons/".length());
                sendFile(exchange, name.matches("[\\w-]+\\.png") ? HOME.resolve("icons").resolve(name) : null, "image/png");
            }
        });
        server.start();
    }

    private synchronized void documents(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String document = read(exchange.getRequestBody()).trim();
            if (!document.startsWith("{") || !document.contains("\"typeId\"") || !document.contains("\"name\"")) {
                send(exchange, 400, "text/plain", "a document is a JSON object with typeId and name".getBytes(StandardCharsets.UTF_8));
                return;
            }
            documents.add(document);
            send(exchange, 201, "application/json", document.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", ("[" + String.join(",", documents) + "]").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
