/*
 * Checks how JsonCallback routes answers. A local HTTP server on loopback returns fixed replies,
 * and each test sends OkGo requests whose callback records which method fired, the response and
 * whether it ran on the main thread. The assertions read those fields. Under Robolectric the main
 * looper does not run by itself, so run keeps idling it until a callback has recorded something.
 */
package com.commonlibrary.http.callbck;

import android.os.Looper;

import com.commonlibrary.http.bean.ResponseBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.norlero.education.entity.ClassesTrackPointEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    /**
     * Started fresh before each test on a port the system picks; base holds its root URL.
     */
    private HttpServer server;
    private String base;

    /** What one request's callback heard: "success" or "error", the response, and on which thread. */
    private String outcome;
    private Response<?> response;
    private boolean onMainThread;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back once the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The reply has notify and leave but no course flag, which the test expects to read as
        // false.
        answer("/ok", 200, "{\"status\":1,\"msg\":\"ok\",\"data\":{\"notify\":true,\"leave\":true}}");
        answer("/done", 200, "{\"status\":1,\"msg\":\"saved\",\"data\":[]}");
        // status 0 with an empty-string data field, which the test expects to come back as null
        // data rather than a parse failure.
        answer("/refused", 200, "{\"status\":0,\"msg\":\"no such class\",\"data\":\"\"}");
        // Valid JSON but HTTP 500, so the status code alone is what sends it to onError.
        answer("/broken", 500, "{\"status\":1,\"msg\":\"ok\",\"data\":{}}");
        // Not JSON, even though the handler still labels it as JSON.
        answer("/html", 200, "<html>maintenance</html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    @Test
    public void successAnswersReachOnSuccessParsed() {
        HttpParams params = new HttpParams();
        params.put("class_id", 7);
        // Sent as a POST with a form parameter; only the callback's side is checked.
        run(OkGo.<ResponseBean<ClassesTrackPointEntity>>post(base + "/ok").params(params), entityCallback());
        assertEquals("success", outcome);
        assertTrue(onMainThread);
        ResponseBean<?> body = (ResponseBean<?>) response.body();
        assertEquals(1, body.status);
        assertEquals("ok", body.msg);
        ClassesTrackPointEntity data = (ClassesTrackPointEntity) body.data;
        assertTrue(data.isNotify());
        assertTrue(data.isLeave());
        // course is absent from the reply, so it keeps its default value.
        assertFalse(data.isCourse());

        // ResponseBean<Void> ignores data, whatever its shape.
        run(OkGo.<ResponseBean<Void>>get(base + "/done"), new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> r) {
                record("success", r);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> r) {
                // Calls super first so JsonCallback's own error handling runs before the result is
                // recorded.
                super.onError(r);
                record("error", r);
            }
        });
        assertEquals("success", outcome);
        assertEquals("saved", ((ResponseBean<?>) response.body()).msg);
    }

    @Test
    public void failuresReachOnError() throws IOException {
        // The server says no: onError with the parsed answer, so its msg can be shown.
        run(OkGo.<ResponseBean<ClassesTrackPointEntity>>get(base + "/refused"), entityCallback());
        assertEquals("error", outcome);
        assertTrue(onMainThread);
        ResponseBean<?> body = (ResponseBean<?>) response.body();
        assertEquals(0, body.status);
        assertEquals("no such class", body.msg);
        assertNull(body.data);

        // A server error, an answer that is not JSON, and no server at all: onError, no body.
        run(OkGo.<ResponseBean<ClassesTrackPointEntity>>get(base + "/broken"), entityCallback());
        assertEquals("error", outcome);
        assertNull(response.body());
        assertEquals(500, response.code());

        run(OkGo.<ResponseBean<ClassesTrackPointEntity>>get(base + "/html"), entityCallback());
        assertEquals("error", outcome);
        assertNull(response.body());
        assertNotNull(response.getException());

        int closedPort;
        // Binds a free port and closes it straight away, so the request below finds nothing
        // listening and fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        run(OkGo.<ResponseBean<ClassesTrackPointEntity>>get("http://127.0.0.1:" + closedPort + "/ok"),
                entityCallback());
        assertEquals("error", outcome);
        assertTrue(onMainThread);
        assertNull(response.body());
        // The failed connection shows up as an IOException on the response.
        assertTrue(response.getException() instanceof IOException);
    }

    private JsonCallback<ResponseBean<ClassesTrackPointEntity>> entityCallback() {
        return new JsonCallback<ResponseBean<ClassesTrackPointEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassesTrackPointEntity>> r) {
                record("success", r);
            }

            @Override
            public void onError(Response<ResponseBean<ClassesTrackPointEntity>> r) {
                // Calls super first so JsonCallback's own error handling runs before the result is
                // recorded.
                super.onError(r);
                record("error", r);
            }
        };
    }

    private void record(String what, Response<?> r) {
        outcome = what;
        response = r;
        // Compared when the callback fires, so it shows which thread delivered it.
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    /** Sends the request and runs the main looper until its callback has been called. */
    private <T> void run(Request<T, ?> request, JsonCallback<T> callback) {
        // Cleared so the loop waits for this request's callback and not for an earlier one's.
        outcome = null;
        response = null;
        request.execute(callback);
        long deadline = System.currentTimeMillis() + 10000;
        // Fails after 10 s. Each pass runs the tasks queued on the main looper, then sleeps 10 ms
        // while the network thread works.
        while (outcome == null) {
            assertTrue("no callback within 10 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void answer(String path, final int code, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path gets the JSON content type, the HTML one included.
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The exact length is given, so the body goes out with a fixed Content-Length.
                exchange.sendResponseHeaders(code, bytes.length);
                // Closing the body stream ends the exchange.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }
}
