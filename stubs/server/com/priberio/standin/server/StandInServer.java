// Stand-in for the work station's backend (the gateway and the services behind it, which can't be
// had): a small HTTP server of its own on a loopback port, answering every endpoint the app calls
// from the data in one JSON file (stubs/server/data.json). It does the real work: checks passwords
// per tenant, issues and requires tokens, pages lists, switches companies, records read state and
// uploads, builds the webapp zips it serves. Run it alone with
//     java -cp <test class path> com.priberio.standin.server.StandInServer [port] [data.json]
// (port 0 or none: a free port); it prints its base URL.
package com.priberio.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The data file beside this program, relative to the project folder. */
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data.json");

    final StandInData data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final boolean log = Boolean.getBoolean("standin.log");

    private StandInServer(int port, Path dataFile) throws IOException {
        data = new StandInData(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        new ManagerService(this).register();
        new UserService(this).register();
        new EntUserService(this).register();
        new EnterpriseService(this).register();
        new ScanService(this).register();
        new OldService(this).register();
        route("GET", "files/**", false, call -> {
            StandInData.Served file = data.files.get("files/" + call.params.get("**"));
            return file == null ? Reply.status(404, "Not Found") : Reply.file(file.bytes, file.type);
        });
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer server = new StandInServer(port, dataFile);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        StandInServer server = start(port, dataFile);
        System.out.println("stand-in server on " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        /** Matches the decoded path segments; "{name}" takes one segment, "**" the rest. */
        Map<String, String> match(String[] segments) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("**")) {
                    if (i >= segments.length) {
                        return null;
                    }
                    params.put("**", String.join("/", java.util.Arrays.copyOfRange(segments, i, segments.length)));
                    return params;
                }
                if (i >= segments.length) {
                    return null;
                }
                if (pattern[i].startsWith("{")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else if (!pattern[i].equals(segments[i])) {
                    return null;
                }
            }
            return pattern.length == segments.length ? params : null;
        }
    }

    /** A signed-in client: the token the login issued names the tenant and user. */
    static final class Session {
        final String token;
        final String tenantId;
        final String userId;

        Session(String token, String tenantId, String userId) {
            this.token = token;
            this.tenantId = tenantId;
            this.userId = userId;
        }
    }

    /** Declares an endpoint; auth means the Authorization header must hold a token of a login. */
    void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    Session newSession(JsonObject tenant, JsonObject user) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""),
                StandInData.s(tenant, "tenantId"), StandInData.s(user, "id"));
        sessions.put(session.token, session);
        return session;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String rawPath = exchange.getRequestURI().getRawPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String[] segments = Call.segments(rawPath);
            Route route = null;
            Map<String, String> params = null;
            for (Route candidate : routes) {
                if (candidate.method.equals(exchange.getRequestMethod())) {
                    params = candidate.match(segments);
                    if (params != null) {
                        route = candidate;
                        break;
                    }
                }
            }
            if (route == null) {
                reply = Reply.status(404, "Not Found");
            } else {
                Call call = new Call(exchange, segments, params, body, port());
                if (route.auth) {
                    call.session = sessions.get(call.header("Authorization"));
                }
                if (route.auth && call.session == null) {
                    reply = Reply.status(401, "登录已失效，请重新登录");
                } else {
                    synchronized (data) {
                        reply = route.handler.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        if (log) {
            System.err.println("stand-in: " + exchange.getRequestMethod() + " " + rawPath + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        private Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8",
                    StandInData.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** The envelope {"success","resultCode","message","data"} of a success. */
        static Reply ok(Object data) {
            return json(200, envelope(true, "0", "操作成功", data));
        }

        /** The envelope of a refusal, HTTP 200. */
        static Reply fail(String resultCode, String message) {
            return json(200, envelope(false, resultCode, message, null));
        }

        /** An HTTP error whose body is {"message": ...}, as the app reads error bodies. */
        static Reply status(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("message", message);
            return json(status, body);
        }

        static Reply file(byte[] bytes, String type) {
            return new Reply(200, type, bytes);
        }

        static JsonObject envelope(boolean success, String resultCode, String message, Object data) {
            JsonObject body = new JsonObject();
            body.addProperty("success", success);
            body.addProperty("resultCode", resultCode);
            body.addProperty("message", message);
            body.add("data", StandInData.GSON.toJsonTree(data));
            return body;
        }
    }
}
