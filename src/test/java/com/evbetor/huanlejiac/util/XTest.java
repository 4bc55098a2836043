/*
 * Runs X.post with a MyCallBack against an in-process HttpServer on a free loopback port and
 * checks which callback gets the body. The server answers every path with HTTP 200. A path ending
 * in ok gets an envelope with errorCode 0, and any other path gets one with errorCode 1, so the
 * split between onResponse and onErrorResponse comes from the body, not the status. post() pumps
 * the main looper until a callback fills its slot, and lastRequest keeps the last request body for
 * the sessionKey check.
 */
package com.evbetor.huanlejiac.util;

import android.os.Looper;

import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * X.post and MyCallBack against a loopback server: success, error envelope, refused connection, sessionKey.
 */
@RunWith(RobolectricTestRunner.class)
public class XTest {
    private HttpServer server;
    private String base;
    /**
     * This field is volatile because the server's handler thread writes it and the test thread
     * reads it.
     */
    private volatile String lastRequest;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads the request body to its end, so the whole form-encoded post is captured.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            lastRequest = buf.toString("UTF-8");
            String body = exchange.getRequestURI().getPath().endsWith("ok")
                    ? "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"name\":\"沙发\"}"
                    : "{\"errorCode\":\"1\",\"errorMsg\":\"请先登录\",\"errInfoList\":[{\"errorCode\":\"1\",\"errorDesc\":\"请先登录\"}]}";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The status is 200 even for the error envelope, and the length sent is the byte count
            // of the UTF-8 body, not the character count.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String[] post(String url) {
        // Slot 0 receives the onResponse body and slot 1 the onErrorResponse text, and the loop
        // below stops as soon as either one is set.
        final String[] got = new String[2];
        X.post(url, New.<String, String>map(), new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                got[0] = response;
            }

            @Override
            public void onErrorResponse(String error) {
                got[1] = error;
            }
        });
        // The callbacks are posted to the main looper, so the loop idles it until one of them
        // lands or 10 seconds pass; on a timeout both slots stay null.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && got[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return got;
    }

    @Test
    public void successBodyReachesOnResponse() {
        String[] got = post(base + "ok");
        assertTrue(got[0].contains("沙发"));
        assertNull(got[1]);
    }

    @Test
    public void errorBodyReachesOnErrorResponse() {
        String[] got = post(base + "fail");
        assertNull(got[0]);
        // The error text reaches onErrorResponse as JSON, so it is parsed back into a BaseBean to
        // read errorMsg.
        assertEquals("请先登录", New.parse(got[1], BaseBean.class).getErrorMsg());
    }

    @Test
    public void refusedConnectionReachesOnErrorResponse() {
        // With the server stopped before the request, the connection to the old port fails, and
        // MyCallBack turns that failure into an error JSON whose message mentions the network.
        server.stop(0);
        String[] got = post(base + "ok");
        assertNull(got[0]);
        assertTrue(New.parse(got[1], BaseBean.class).getErrorMsg().contains("网络"));
    }

    @Test
    public void loggedInRequestCarriesSessionKey() {
        // User.login takes a login answer in the server's JSON shape, so the request that follows
        // runs as a logged-in user; the logout at the end undoes it.
        User.login("{\"errorCode\":\"0\",\"sessionKey\":\"k123\",\"malluser\":{\"id\":\"7\"}}");
        post(base + "ok");
        assertTrue(lastRequest, lastRequest.contains("sessionKey=k123"));
        User.logout();
    }
}
