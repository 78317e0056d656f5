package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own back-end server, which can't be had: a plain in-memory HTTP server answering the app's
 * Retrofit calls with the envelope {"code":200,"message":"ok","data":...} (failures: another code and a message).
 * Each area of the app adds its routes in its own {@link Endpoints} class; all share one {@link State}.
 * Run alone: {@code mvn -q test-compile exec:java -Dexec.mainClass=com.meltenex.stubserver.StubServer
 * -Dexec.classpathScope=test [-Dexec.args=PORT]}; the seed file is stubs/server/seed.json (system property
 * stubserver.seed to use another).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * The areas, each a class of this package implementing Endpoints; one not written yet is left out.
     */
    static final String[] AREAS = {"MainEndpoints", "LoginEndpoints", "FileEndpoints", "GrabEndpoints",
            "OrderEndpoints", "MineEndpoints"};

    private final Gson gson = new Gson();
    private final State state = new State();
    private final Routes routes = new Routes();
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("[stubserver] listening on http://localhost:" + port);
    }

    /**
     * Loads the seed, registers every area and starts listening (port 0: any free port, see {@link #port()}).
     */
    public void start(int port) throws IOException {
        String seedPath = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String area : AREAS) {
            Class<?> type;
            try {
                type = Class.forName(getClass().getPackage().getName() + "." + area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ((Endpoints) type.getDeclaredConstructor().newInstance()).register(routes, state, seed);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /**
     * The last SMS code sent to the phone, or null.
     */
    public String lastSmsCode(String mobilePhone) {
        return state.lastSmsCode(mobilePhone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        try {
            Routes.Handler handler = routes.find(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
            if (handler == null) {
                send(exchange, 404, "application/json", envelope(404, "no such endpoint: " + line, null));
                System.out.println("[stubserver] " + line + " -> 404 no such endpoint");
                return;
            }
            Request request = new Request(exchange, state);
            Object result;
            synchronized (state) {
                result = handler.handle(request);
            }
            if (result instanceof Routes.Raw) {
                Routes.Raw raw = (Routes.Raw) result;
                send(exchange, raw.status, raw.contentType, raw.data);
                System.out.println("[stubserver] " + line + " -> " + raw.status);
            } else {
                send(exchange, 200, "application/json", envelope(200, "ok", result));
                System.out.println("[stubserver] " + line + " -> 200");
            }
        } catch (Fail fail) {
            send(exchange, 200, "application/json", envelope(fail.code, fail.getMessage(), null));
            System.out.println("[stubserver] " + line + " -> " + fail.code + " " + fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", envelope(500, e.toString(), null));
        } finally {
            exchange.close();
        }
    }

    private byte[] envelope(int code, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", gson.toJsonTree(data));
        }
        return gson.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("application/json")
                ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
