package com.evbetor.huanlejiac;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stub server on NetConfig's address, no network beyond the loopback, a fresh app
 * state, and the host's helpers
 * (start a screen, wait for the server's answer, read what a screen shows).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StubServer server;
    /** Requests the app sent to hosts other than the loopback, and those whose connection failed. */
    protected final List<URI> outside = new CopyOnWriteArrayList<>();
    protected final List<URI> failed = new CopyOnWriteArrayList<>();
    private ProxySelector savedProxySelector;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(NetConfig.BASE_URL).getPort());
        App.designMap.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** No network beyond the loopback: every request to another host goes to a closed loopback port and fails at once. */
    @Before
    public void loopbackOnly() throws IOException {
        savedProxySelector = ProxySelector.getDefault();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final SocketAddress nowhere = new InetSocketAddress("127.0.0.1", closedPort);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host))
                    return Collections.singletonList(Proxy.NO_PROXY);
                outside.add(uri);
                boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
                return Collections.singletonList(new Proxy(web ? Proxy.Type.HTTP : Proxy.Type.SOCKS, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                failed.add(uri);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        ProxySelector.setDefault(savedProxySelector);
        if (User.isLogin())
            User.logout();
        server.stop();
        // EventBus is a process-wide singleton: drop the subscribers of this test's activities
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (and its clock) until the condition holds, as the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen the app last asked for, as the host would. */
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), sb);
        }
    }

    /** Logs in the review account through PHONE_LOGIN and User.login, as PhoneLoginActivity does. */
    public void login() {
        Map<String, String> map = New.map();
        map.put("phone", server.reviewPhone());
        map.put("code", server.reviewCode());
        final boolean[] done = {false};
        X.post(NetConfig.PHONE_LOGIN, map, new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                User.login(response);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
