package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.WebActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.homepager.MapAddressActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.usercenter.AboutActivity;
import com.evbetor.huanlejiac.ui.usercenter.PrivacyPolicy;
import com.evbetor.huanlejiac.ui.usercenter.ServiceSpecification;
import com.evbetor.huanlejiac.util.MapJumpUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.web.ProgressWebView;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 47–49: about, privacy and terms pages; customer service with the product card; navigate to a showroom.
 */
public class ServiceJobsTest extends JobTest {

    /** 47: 我的 → 关于我们 → 服务规范 / 隐私政策 → the page WebActivity is asked to load (not fetched here). */
    @Test
    public void aboutPagesOpenTheirPagesInTheWebScreen() {
        login();
        openMineRow("关于我们");
        AboutActivity about = (AboutActivity) startNext();
        assertTrue(text(about, R.id.tv_version).startsWith("当前版本V"));

        about.findViewById(R.id.rl_guifan).performClick();
        ServiceSpecification terms = (ServiceSpecification) startNext();
        terms.findViewById(R.id.rl_btn7).performClick();
        WebActivity page = (WebActivity) startNext();
        assertEquals("商品质量问题处理规则", text(page, R.id.v_title));
        assertEquals("https://app.example/about.html?7", lastLoadedUrl(page));

        about.findViewById(R.id.rl_yinsi).performClick();
        PrivacyPolicy privacy = (PrivacyPolicy) startNext();
        privacy.findViewById(R.id.rl_btn2).performClick();
        WebActivity policy = (WebActivity) startNext();
        assertEquals("星辰家平台商城隐私政策", text(policy, R.id.v_title));
        assertEquals("https://app.example/about.html?16", lastLoadedUrl(policy));
    }

    /** 48: plan detail → 客服 → 在线客服: the chat opens with the plan's card; sent and tapped, it opens the plan again. */
    @Test
    public void customerServiceCarriesThePlanCardBackToThePlan() {
        login();
        JSONObject plan = JSON.parseObject(call(NetConfig.FIND_PROG_LIST)).getJSONArray("progList").getJSONObject(0);
        DesignDetailActivity detail = start(DesignDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DesignDetailActivity.class).putExtra("id", plan.getString("id")));
        View cs = detail.findViewById(R.id.tv_cs);
        waitFor(() -> {
            cs.performClick();
            return popupShowing(R.id.tv_online);
        });
        onScreen(R.id.tv_online).performClick();
        ServiceMessageActivity chat = (ServiceMessageActivity) startNext();
        assertEquals("设计详情页", Unicorn.getLastRequest().getSource().title);
        assertTrue(texts(chat).contains(plan.getString("title")));

        clickText(chat.getWindow().getDecorView(), "发送");
        assertEquals(plan.getString("title"), Unicorn.getLastRequest().getProduct().getTitle());
        // the header card's root shares the id: the sent card is the last one
        List<View> roots = viewsWithId(chat.getWindow().getDecorView(), R.id.rl_root);
        roots.get(roots.size() - 1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DesignDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(plan.getString("id"), opened.getStringExtra("id"));
    }

    /** 48: package detail → 客服 → 拨打电话 dials the service line; from the home tab the chat has no card. */
    @Test
    public void customerServiceCallsOrChatsWithoutCard() {
        login();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_cs).performClick();
        onScreen(R.id.tv_online).performClick();
        ServiceMessageActivity chat = (ServiceMessageActivity) startNext();
        assertEquals("首页", Unicorn.getLastRequest().getSource().title);
        assertNull(Unicorn.getLastRequest().getPageViewConfig());
        assertNull(findText(chat.getWindow().getDecorView(), "发送"));
        assertEquals("10001", Unicorn.getUserInfo().userId);

        JSONObject pkg = JSON.parseObject(call(NetConfig.FIND_PROG_NEWS_LIST)).getJSONArray("list").getJSONObject(0);
        KindlyPackDetailsActivity detail = start(KindlyPackDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                KindlyPackDetailsActivity.class).putExtra("id", pkg.getString("id")));
        View cs = detail.findViewById(R.id.tv_cs);
        waitFor(() -> {
            cs.performClick();
            return popupShowing(R.id.tv_phone);
        });
        onScreen(R.id.tv_phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
    }

    /** 49: goods detail → its showroom on the map → MapAddressActivity → 高德地图: the map app gets the route. */
    @Test
    public void navigateToShowroomHandsTheRouteToTheMapApp() {
        JSONObject goods = goodsWithShowroom();
        CommodityDetailsActity detail = start(CommodityDetailsActity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommodityDetailsActity.class).putExtra("id", goods.getString("id")));
        waitFor(() -> mapOf(detail) != null && !mapOf(detail).getMap().getMapScreenMarkers().isEmpty());
        mapOf(detail).performClick();
        MapAddressActivity map = (MapAddressActivity) startNext();
        MapView mapView = map.findViewById(R.id.map);
        waitFor(() -> !mapView.getMap().getMapScreenMarkers().isEmpty());
        LatLng showroom = mapView.getMap().getMapScreenMarkers().get(0).getPosition();

        map.findViewById(R.id.iv_navi).performClick();
        assertEquals("暂未检测到第三方地图软件， 请先下载地图软件", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = MapJumpUtils.PN_GAODE_MAP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        map.findViewById(R.id.iv_navi).performClick();
        RecyclerView apps = (RecyclerView) onScreen(R.id.rv_list);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        clickText(apps, "高德地图");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals(MapJumpUtils.PN_GAODE_MAP, route.getPackage());
        assertTrue(route.getData().toString().startsWith("amapuri://route/plan/"));
        assertEquals(String.valueOf(showroom.latitude), route.getData().getQueryParameter("dlat"));
        assertEquals(String.valueOf(showroom.longitude), route.getData().getQueryParameter("dlon"));
        assertEquals(goods.getString("mfrAddr"), route.getData().getQueryParameter("dname"));
    }

    // ---------- helpers ----------

    /** A goods of the mall whose detail names a showroom address (found as the mall lists them). */
    private static JSONObject goodsWithShowroom() {
        JSONArray goods = JSON.parseObject(call(NetConfig.FIND_GOODS_LIST, "pageSize", "50")).getJSONArray("goodsList");
        for (int i = 0; i < goods.size(); i++) {
            String id = goods.getJSONObject(i).getString("id");
            JSONObject info = JSON.parseObject(call(NetConfig.FIND_DETAIL, "id", id)).getJSONObject("goodsInfo");
            if (info.getString("mfrAddr") != null && !info.getString("mfrAddr").isEmpty())
                return info;
        }
        throw new AssertionError("no goods with a showroom");
    }

    private static TextureMapView mapOf(Activity activity) {
        return viewOfType(activity.getWindow().getDecorView(), TextureMapView.class);
    }

    private static String lastLoadedUrl(WebActivity page) {
        ProgressWebView web = page.findViewById(R.id.web_view);
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    private static boolean popupShowing(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (View w : windows) {
            View v = w.findViewById(id);
            if (v != null && v.isShown())
                return true;
        }
        return false;
    }

    private static List<View> viewsWithId(View view, int id) {
        List<View> out = New.list();
        collect(view, v -> v.getId() == id, out);
        return out;
    }

    private static void collect(View view, java.util.function.Predicate<View> test, List<View> out) {
        if (test.test(view))
            out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), test, out);
    }
}
