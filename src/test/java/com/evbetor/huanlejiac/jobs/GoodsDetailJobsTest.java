package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.TextureMapView;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.PhotoActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.homepager.MapAddressActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22–24: goods detail (gallery, spec choice, showroom map, favourite), add to the cart, buy now.
 */
public class GoodsDetailJobsTest extends JobTest {

    /** Job 22: the detail shows goods 1001 with its gallery, spec choice, showroom map and favourite. */
    @Test
    public void goodsDetail() {
        login();
        CommodityDetailsActity detail = openDetail("1001");
        String shown = texts(detail);
        assertTrue(shown, shown.contains("原价：¥5000") && shown.contains("商品编号：SP100101") && shown.contains("环保材质"));

        // gallery: tapping the first picture opens the photo pager over both pictures
        ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity photos = startNext();
        assertTrue(photos instanceof PhotoActivity);
        assertTrue(texts(photos).contains("1/2"));

        // spec choice: 深蓝 picks SKU 100103, in the popup and on the page
        detail.findViewById(R.id.rela_spec).performClick();
        View popup = shownPopup();
        clickText(popup, "深蓝");
        assertTrue(texts(popup).contains("商品编号：SP100103"));
        assertTrue(texts(detail).contains("商品编号：SP100103"));
        dismissPopups();

        // showroom map: the showroom address is placed on the map, a tap opens the address screen
        ViewGroup container = detail.findViewById(R.id.map_container);
        waitFor(() -> container.getChildCount() > 0
                && !((TextureMapView) container.getChildAt(0)).getMap().getMapScreenMarkers().isEmpty());
        container.getChildAt(0).performClick();
        Activity map = startNext();
        assertTrue(map instanceof MapAddressActivity);
        assertEquals("武汉市洪山区光谷大道77号顾家家居馆", map.getIntent().getStringExtra("addr"));
        assertTrue(texts(map).contains("展厅地址"));

        // favourite: the server keeps it, so a new visit shows it, and a second tap takes it back
        TextView collect = detail.findViewById(R.id.tv_collect);
        assertEquals("收藏", collect.getText().toString());
        detail.findViewById(R.id.rl_collect).performClick();
        waitFor(() -> "已收藏".contentEquals(collect.getText()));
        CommodityDetailsActity again = openDetail("1001");
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.tv_collect)).getText().toString());
        again.findViewById(R.id.rl_collect).performClick();
        waitFor(() -> "收藏".contentEquals(((TextView) again.findViewById(R.id.tv_collect)).getText()));
        assertEquals("收藏", ((TextView) openDetail("1001").findViewById(R.id.tv_collect)).getText().toString());
    }

    /** Job 23: the chosen SKU and quantity go to the server's cart; a guest gets the login popup instead. */
    @Test
    public void addToCart() {
        CommodityDetailsActity guest = openDetail("1001");
        guest.findViewById(R.id.tv_add_cart).performClick();
        assertTrue(texts(shownPopup()).contains("登录"));
        dismissPopups();

        login();
        CommodityDetailsActity detail = openDetail("1001");
        detail.findViewById(R.id.rela_spec).performClick();
        View popup = shownPopup();
        clickText(popup, "深蓝");
        popup.findViewById(R.id.tv_right_add).performClick();
        popup.findViewById(R.id.tv_add_cart).performClick();
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray cart = cart();
        assertEquals(1, cart.size());
        assertEquals("100103", cart.getJSONObject(0).getString("gdId"));
        assertEquals(2, cart.getJSONObject(0).getIntValue("num"));
    }

    /** Job 24: buy now takes the chosen SKU and quantity to the order confirmation, which the server prices. */
    @Test
    public void buyNow() {
        login();
        CommodityDetailsActity detail = openDetail("1001");
        detail.findViewById(R.id.rela_spec).performClick();
        View popup = shownPopup();
        clickText(popup, "2.4米");
        popup.findViewById(R.id.tv_right_add).performClick();
        popup.findViewById(R.id.tv_buy).performClick();
        Activity confirm = startNext();
        assertTrue(confirm instanceof ConfirmOrderActivity);
        assertEquals("100102", confirm.getIntent().getStringExtra("gdId"));
        waitFor(() -> texts(confirm).contains("x2"));
        String shown = texts(confirm);
        // two of SKU 100102 at its full-payment price 5040
        assertTrue(shown, shown.contains("北欧布艺三人沙发") && shown.contains("共2件") && shown.contains("¥10080"));
    }

    private CommodityDetailsActity openDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActity.class).putExtra("id", id);
        CommodityDetailsActity detail = start(CommodityDetailsActity.class, intent);
        waitFor(() -> texts(detail).contains("商品编号："));
        return detail;
    }

    /** The server's cart of the logged-in user, as FIND_CART_LIST gives it. */
    private JSONArray cart() {
        return postAsUser(NetConfig.FIND_CART_LIST).getJSONArray("cartList");
    }

    /** The popup on screen once the looper has run (it shows at once, without waiting). */
    private static View shownPopup() {
        idle();
        View popup = popup();
        assertTrue("no popup", popup != null);
        return popup;
    }

    private static void dismissPopups() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window != null)
            window.dismiss();
        idle();
    }
}
