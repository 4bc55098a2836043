package com.evbetor.huanlejiac;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeActivity;
import com.evbetor.huanlejiac.ui.usercenter.NewUserCenterFragment;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stub server on NetConfig's address, no network beyond the loopback, a fresh app
 * state, and the host's helpers
 * (start a screen, wait for the server's answer, read what a screen shows), then the helpers the job tests share:
 * finding and tapping views, lists, popups and toasts, the app's tabs, and calls to the server as the user.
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
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // MainActivity's start fetches the style menu that every list screen filters by: let it land, as a user would
        if (activity instanceof MainActivity)
            waitFor(() -> !((String) SPHelper.get("styleList", "")).isEmpty());
        return activity;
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

    // ---------- the looper ----------

    /** Runs what the main looper has due now (its clock stays). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (the server answers meanwhile), running the main looper as waitFor does. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    // ---------- finding and tapping views ----------

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view with this id, as the type the caller wants. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The first visible TextView under root (in layout order) whose text is exactly this, or null. */
    public static View findText(View root, String text) {
        return findVisible(root, showing(text), false);
    }

    /** The first visible TextView under root (in layout order) whose text contains this, or null. */
    public static View findTextContaining(View root, String text) {
        return findVisible(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text), false);
    }

    private static Predicate<View> showing(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /**
     * The first visible view under root that passes the test (a view not visible hides its children), or null;
     * with topmostFirst, children are tried last to first (the last one drawn lies on top).
     */
    private static View findVisible(View view, Predicate<View> test, boolean topmostFirst) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (test.test(view))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(topmostFirst ? group.getChildCount() - 1 - i : i), test, topmostFirst);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first view under root (in layout order, visible or not) that passes the test, or null. */
    public static View firstView(View root, Predicate<View> test) {
        if (test.test(root))
            return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstView(group.getChildAt(i), test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first view of the type under root (visible or not), or null. */
    public static <T extends View> T viewOfType(View root, Class<T> type) {
        return type.cast(firstView(root, type::isInstance));
    }

    /**
     * Taps the text as a finger would: the topmost visible view showing exactly this text (the last in layout
     * order, as a tap lands), through the nearest view around it that takes clicks; then runs the looper.
     */
    public static void clickText(View root, String text) {
        View view = findVisible(root, showing(text), true);
        assertNotNull("nothing shows " + text, view);
        click(view);
        idle();
    }

    /** Clicks the view, or else the nearest view around it that has a click listener, as a tap on it does. */
    public static void click(View view) {
        assertNotNull("nothing to click", view);
        View target = view;
        while (target != null && !target.hasOnClickListeners())
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        assertNotNull("nothing takes a click at " + view, target);
        target.performClick();
    }

    /** The shown view with this id of the topmost window (popups included) that has one. */
    public static View onScreen(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        throw new AssertionError("not on screen: " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /** The view showing exactly this text (findText) in the topmost window (popups included) that has one. */
    public static View onScreenText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = findText(windows.get(i), text);
            if (v != null)
                return v;
        }
        throw new AssertionError("not on screen: " + text);
    }

    // ---------- the soft keyboard ----------

    /**
     * Stands in for the soft keyboard that the host would show or hide (Robolectric has none): the window's content
     * is laid out shorter by the keyboard's height, half the window, as the system does for an adjustResize window,
     * or at its full height again.
     */
    public static void keyboard(Activity activity, boolean shown) {
        View decor = activity.getWindow().getDecorView();
        decor.setPadding(0, 0, 0, shown ? decor.getHeight() / 2 : 0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        idle();
    }

    /**
     * Comments as a user does on a detail screen: taps 说点什么..., the keyboard opens and the comment bar shows with its
     * input focused; types there and sends, waits until sent, then the keyboard closes and the normal bar is back.
     */
    public static void comment(Activity activity, String text, BooleanSupplier sent) {
        activity.findViewById(R.id.tv_comment).performClick();
        keyboard(activity, true);
        EditText input = activity.findViewById(R.id.et_comment);
        assertTrue(activity.findViewById(R.id.ll_bottom_hl).isShown() && !activity.findViewById(R.id.ll_bottom_nor).isShown());
        assertTrue(input.isFocused());
        input.setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor(sent);
        keyboard(activity, false);
        assertTrue(activity.findViewById(R.id.ll_bottom_nor).isShown() && !activity.findViewById(R.id.ll_bottom_hl).isShown());
    }

    // ---------- lists ----------

    /** Lays the view out at 480 x 4000, tall enough for every row of its lists to be made. */
    public static void layoutTall(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The row of the list (laid out tall) whose texts contain the word. */
    public static View row(RecyclerView list, String word) {
        layoutTall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(word))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + word + " in\n" + texts(list));
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The row showing a text that contains this (findTextContaining), the list scrolled from its top as a user would. */
    public static View scrollToRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (findTextContaining(child, text) != null)
                    return child;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** The texts of the rows' views with this id met while scrolling the list from its top to its end, as a user reads them. */
    public static List<String> scrollThrough(RecyclerView list, int textId) {
        list.scrollToPosition(0);
        idle();
        Set<String> texts = new LinkedHashSet<>();
        for (int step = 0; step < 50; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(textId);
                if (text != null)
                    texts.add(text.getText().toString());
            }
            if (!list.canScrollVertically(1))
                break;
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
        return new ArrayList<>(texts);
    }

    /** The items of the list's BaseQuickAdapter. */
    public static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** How many items the list's BaseQuickAdapter holds (its load-more row not counted); 0 before it has one. */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : data(list).size();
    }

    /** The view of the pager's current page (the app's pager adapters hand out their own fragments). */
    public static View page(ViewPager pager) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    // ---------- popups and toasts ----------

    /** The content of the latest popup window if it is showing, else null. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** Waits for the latest popup window to show, and returns its content. */
    public static View latestPopup() {
        waitFor(() -> popup() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Waits for a shown window other than an activity's (a popup, a dialog) whose texts contain the word, or that
     * has the view of that id name; returns its view tree, laid out tall.
     */
    public static View popupWith(String word) {
        final View[] found = new View[1];
        waitFor(() -> (found[0] = windowWith(word)) != null);
        return found[0];
    }

    private static View windowWith(String word) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(word, "id", app.getPackageName());
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.getClass().getName().endsWith("policy.DecorView") || !v.isShown())
                continue;
            layoutTall(v);
            if (texts(v).contains(word) || (id != 0 && v.findViewById(id) != null))
                return v;
        }
        return null;
    }

    /** The latest toast's text, also of the app's own toasts that show a view (ToastCommom); "" before any. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return "";
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && !text.isEmpty() ? text : texts(toast.getView()).trim();
    }

    // ---------- the main screen's tabs ----------

    /** Taps the bottom tab at the index (0 首页, 1 设计, 2 商城, 3 购物车, 4 我的). */
    public static void tab(MainActivity main, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_bottom)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        idle();
    }

    /** MainActivity on the 商城 tab. */
    public static MainActivity openMall() {
        MainActivity main = start(MainActivity.class);
        tab(main, 2);
        return main;
    }

    /** MainActivity with the 我的 tab chosen, as a user taps it; returns the tab's view. */
    public static View userTab() {
        MainActivity main = start(MainActivity.class);
        click(findTextContaining(main.findViewById(R.id.tab_bottom), "我的"));
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewUserCenterFragment)
                return fragment.getView();
        }
        throw new AssertionError("no 我的 tab");
    }

    /** MainActivity on the 我的 tab, once its menu shows. */
    public static MainActivity openMine() {
        MainActivity main = start(MainActivity.class);
        clickText(main.getWindow().getDecorView(), "我的");
        waitFor(() -> findText(main.getWindow().getDecorView(), "浏览记录") != null);
        return main;
    }

    /** MainActivity on the 我的 tab, then a tap on one of its menu rows. */
    public static MainActivity openMineRow(String row) {
        MainActivity main = openMine();
        View first = findText(main.getWindow().getDecorView(), "浏览记录");
        while (!(first instanceof RecyclerView))
            first = (View) first.getParent();
        RecyclerView list = (RecyclerView) first;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (findText(list, row) != null) {
                clickText(list, row);
                return main;
            }
        }
        throw new AssertionError("no row " + row);
    }

    // ---------- the server, as the user ----------

    /** Posts to the server as the app does (with the logged-in user's session); its raw answer, an error answer too. */
    public static String call(String url, String... keyValues) {
        return call(url, map(keyValues));
    }

    public static String call(String url, Map<String, String> map) {
        String[] answer = answer(url, map);
        return answer[0] != null ? answer[0] : answer[1];
    }

    /** Posts to the server as the app does and returns its answer, failing on an error answer. */
    public static JSONObject post(String url, String... keyValues) {
        return post(url, map(keyValues));
    }

    /** Posts naming the logged-in user (userId) too, as the cart and order screens do; fails on an error answer. */
    public static JSONObject postAsUser(String url, String... keyValues) {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.putAll(map(keyValues));
        return post(url, map);
    }

    private static JSONObject post(String url, Map<String, String> map) {
        String[] answer = answer(url, map);
        assertTrue(String.valueOf(answer[1]), answer[0] != null);
        return JSON.parseObject(answer[0]);
    }

    /** The server's answer to a post, through MyCallBack: {the answer, or null; the error answer, or null}. */
    private static String[] answer(String url, Map<String, String> map) {
        final String[] out = new String[2];
        X.post(url, map, new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                out[0] = response;
            }

            @Override
            public void onErrorResponse(String error) {
                out[1] = error;
            }
        });
        waitFor(() -> out[0] != null || out[1] != null);
        return out;
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = New.map();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Logs in a seeded account with the code the server sent by SMS, as PhoneLoginActivity's PHONE_LOGIN does. */
    public void loginWithSms(String phone) {
        post(NetConfig.GET_SMS, "phone", phone, "type", "login");
        User.login(post(NetConfig.PHONE_LOGIN, "phone", phone, "code", server.smsCode(phone)).toJSONString());
    }

    /** Adds a shipping address in 武汉 for the logged-in user. */
    public static void addAddress(String name, String addr, String isDefault) {
        postAsUser(NetConfig.ADD_ADDR, "realName", name, "phone", "13800138000", "prov", "湖北省", "city", "武汉市",
                "county", "洪山区", "addr", addr, "isDefault", isDefault);
    }

    /** Places an order (of type goods unless given) through the server as the confirm screen would, with the default address. */
    public static String order(String gdId, int num, String... type) {
        JSONObject draft = postAsUser(NetConfig.SUB_ORDER, "gdId", gdId, "num", "" + num, "type", type.length > 0 ? type[0] : "goods");
        return postAsUser(NetConfig.ADD_ORDER, "rid", draft.getString("ids"), "addrId", draft.getJSONObject("addr").getString("id"),
                "couponJoinId1", "", "couponJoinId2", "", "memo", "").getString("porderId");
    }

    /** The order as the server holds it. */
    public static JSONObject orderDetail(String porderId) {
        return postAsUser(NetConfig.FIND_PORDER_DEATIL, "porderId", porderId).getJSONObject("porderDetail");
    }

    /** The list of the order screen's tab at the index, once its fragment has loaded. */
    public static RecyclerView orderTabList(MyOrdeActivity orders, int index) {
        waitFor(() -> orderTab(orders, index) != null && orderTab(orders, index).getView() != null
                && orderTab(orders, index).getView().findViewById(R.id.rv_list) != null);
        RecyclerView list = orderTab(orders, index).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Fragment orderTab(MyOrdeActivity orders, int index) {
        List<Fragment> fragments = ReflectionHelpers.getField(orders, "mFragments");
        return fragments.get(index);
    }
}
