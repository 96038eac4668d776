/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app.
 * Built on the JDK's com.sun.net.httpserver; it keeps its data in memory, seeded from the
 * class-path folder stubserver/.
 */
package com.norlero.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every path that holds "/api/" (whatever the host) by the part after it, e.g.
 * "user/getUserInfo", with {"status":1,"msg":...,"data":...} or {"status":0,"msg":...}. Also
 * serves stored files at /files/NAME, the plain pages of the article channels and articles at
 * /pages/, and the last SMS code of a mobile at /stub/lastCode?mobile=.
 * <p>
 * Adding an endpoint: write a method {@code static Object name(Request req)} in one of the *Api
 * classes (or a new one registered in {@link #routes}) and put it in that class's register
 * method; it returns the answer's data (records are maps, see {@link Table}) and throws
 * {@link ApiError} to refuse. Calls are handled one at a time, so handlers need no locking.
 */
public class StubServer {

    /** One endpoint. */
    public interface Handler {
        Object handle(Request req);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Store store;
    private final Object lock = new Object();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        SysApi.register(routes);
        UserApi.register(routes);
        SchoolApi.register(routes);
        TalkApi.register(routes);
        CircleApi.register(routes);
        ChatApi.register(routes);
        NewsApi.register(routes);
        UploadApi.register(routes);
        ClassesApi.register(routes);
        AccountApi.register(routes);
        LeaveApi.register(routes);
        TimetableApi.register(routes);
        ResultApi.register(routes);
        ResearchApi.register(routes);
        CollectionApi.register(routes);
        NoticeApi.register(routes);
        TaskApi.register(routes);
        MainApi.register(routes);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one), seeded from the data folder. */
    public static StubServer start(int port) {
        StubServer server = new StubServer(Store.load());
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The data it holds, for a run or a test to arrange (a newer version, say). */
    public Store store() {
        return store;
    }

    /** The last SMS code made for the mobile by code/sendCode, or null. */
    public String lastCode(String mobile) {
        synchronized (lock) {
            Store.Code code = store.code(mobile);
            return code == null ? null : code.code;
        }
    }

    /** Runs a server until the process ends: port from the first argument, 8088 by default. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer server = start(port);
        System.out.println("Stand-in API server at " + server.baseUrl() + "/api/");
        new CountDownLatch(1).await();
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int api = path.indexOf("/api/");
            if (api >= 0) {
                api(ex, trimSlashes(decode(path.substring(api + 5))));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, decode(path.substring("/files/".length())));
            } else if (path.startsWith("/pages/")) {
                servePage(ex, path.substring("/pages/".length()));
            } else if (path.equals("/stub/lastCode")) {
                Map<String, List<String>> params = Request.newParams();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                List<String> mobile = params.get("mobile");
                String code = mobile == null || mobile.isEmpty() ? null : lastCode(mobile.get(0));
                sendJson(ex, 200, code == null ? failure("没有发给该手机号的验证码")
                        : success("ok", Table.row("mobile", mobile.get(0), "code", code)));
            } else {
                sendJson(ex, 404, failure("not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, failure("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Handler handler = routes.get(path);
        if (handler == null) {
            drain(ex.getRequestBody());
            sendJson(ex, 404, failure("no such endpoint: " + path));
            return;
        }
        Map<String, List<String>> params = Request.newParams();
        List<Request.Upload> uploads = new ArrayList<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = drain(ex.getRequestBody());
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, params, uploads);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, Object> answer;
        synchronized (lock) {
            Request req = new Request(this, store, ex.getRequestMethod(), path, params, uploads);
            try {
                Object data = handler.handle(req);
                answer = success(req.message() != null ? req.message() : "操作成功", data);
            } catch (ApiError e) {
                answer = failure(e.getMessage());
            }
        }
        sendJson(ex, 200, answer);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.StoredFile file;
        synchronized (lock) {
            file = store.file(name);
        }
        if (file == null) {
            sendJson(ex, 404, failure("no such file: " + name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : file.data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file.data);
            }
        }
    }

    /** A plain page: channel?channel_id= (its articles) or article?article_id= (its text). */
    private void servePage(HttpExchange ex, String name) throws IOException {
        Map<String, List<String>> params = Request.newParams();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String html;
        synchronized (lock) {
            Request req = new Request(this, store, ex.getRequestMethod(), name, params, new ArrayList<>());
            html = name.equals("channel") ? NewsApi.channelPage(req) : name.equals("article") ? NewsApi.articlePage(req) : null;
        }
        if (html == null) {
            sendJson(ex, 404, failure("no such page: " + name));
            return;
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> success(String msg, Object data) {
        return Table.row("status", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> failure(String msg) {
        return Table.row("status", 0, "msg", msg, "data", null);
    }

    private static void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a query string or url-encoded form. */
    static void parseForm(String text, Map<String, List<String>> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(start, end);
    }

    private static byte[] drain(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
