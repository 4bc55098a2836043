package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.cart.CartFragment;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.goods.OnlinePayActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 28–30: the cart tab (select, quantity, delete, package contents), checking out from it, and checking out
 * an offline order from its QR code; and the cart total rule.
 */
public class CartJobsTest extends JobTest {

    /** Job 28: the cart tab lists the rows, totals the selected ones, sets quantities, shows package goods, deletes. */
    @Test
    public void cartSelectQuantityPackageDelete() {
        login();
        addCart("100101", "goods", 1);   // sofa 4500
        addCart("100801", "goods", 2);   // lamp 1170
        addCart("2", "prog", 1);         // a plan's whole package
        MainActivity main = start(MainActivity.class);
        RecyclerView list = openCart(main);
        assertEquals(3, list.getAdapter().getItemCount());
        View sofa = row(list, "北欧布艺三人沙发");
        assertEquals("0元", text(cart(main), R.id.tv_total_price));

        sofa.findViewById(R.id.rela_select).performClick();
        idle();
        assertEquals("4500元", text(cart(main), R.id.tv_total_price));
        assertEquals("共1件", text(cart(main).findViewById(R.id.ll_is_show), R.id.tv_count));

        // + sends the new absolute quantity; the row and the total follow once the server accepts it
        row(list, "北欧布艺三人沙发").findViewById(R.id.tv_right_add).performClick();
        waitFor(() -> "9000元".equals(text(cart(main), R.id.tv_total_price)));
        assertEquals(2, cartRow("100101").getIntValue("num"));
        assertEquals("2", ((TextView) row(list, "北欧布艺三人沙发").findViewById(R.id.tv_count)).getText().toString());

        // the package row shows its goods count; tapping it lists the package's goods
        View plan = row(list, "全案套餐");
        TextView count = plan.findViewById(R.id.tv_good_number);
        assertTrue(count.getText().toString().startsWith("共计"));
        count.performClick();
        View popup = popupWith("全案套餐");
        String shown = texts(popup);
        JSONArray goods = postAsUser(NetConfig.FIND_PROG_GOODS, "progId", "2", "type", "prog").getJSONArray("goods");
        assertEquals(goods.size(), ((RecyclerView) popup.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertTrue(shown, shown.contains(goods.getJSONObject(0).getString("title")));

        // delete the lamp from its swipe menu, confirming in the popup
        row(list, "水晶吊灯").findViewById(R.id.btnDelete).performClick();
        idle();
        popupWith("是否确定删除").findViewById(R.id.confirm).performClick();
        waitFor(() -> cartRow("100801") == null && list.getAdapter().getItemCount() == 2);
        assertFalse(texts(list).contains("水晶吊灯"));
    }

    /** Job 29: the checked rows go to ConfirmOrderActivity as cartIds; submitting makes the order and empties them from the cart. */
    @Test
    public void checkoutFromCart() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        addCart("100201", "goods", 1);   // tea table 1800
        addCart("101101", "goods", 3);   // cushions 90
        addCart("100901", "goods", 1);   // desk lamp 270, left in the cart
        MainActivity main = start(MainActivity.class);
        RecyclerView list = openCart(main);
        row(list, "岩板茶几").findViewById(R.id.rela_select).performClick();
        idle();
        row(list, "棉麻抱枕").findViewById(R.id.rela_select).performClick();
        idle();
        assertEquals("2070元", text(cart(main), R.id.tv_total_price));
        cart(main).findViewById(R.id.tv_settlement).performClick();

        Activity confirm = startNext();
        assertTrue(confirm instanceof ConfirmOrderActivity);
        waitFor(() -> texts(confirm).contains("共4件"));
        String shown = texts(confirm);
        assertTrue(shown, shown.contains("岩板茶几") && shown.contains("棉麻抱枕") && !shown.contains("护眼台灯"));
        assertEquals("¥2070", text(confirm, R.id.tv_pice));

        ((android.widget.CheckBox) confirm.findViewById(R.id.iv_imgs)).setChecked(true);
        confirm.findViewById(R.id.tv_sub_order).performClick();
        waitFor(confirm::isFinishing);
        Activity pay = startNext();
        assertTrue(pay instanceof OnlinePayActivity);
        assertEquals("¥2070", text(pay, R.id.tv_pay_price));
        JSONArray cart = cart();
        assertEquals(1, cart.size());
        waitFor(() -> data(list).size() == 1);   // the cart tab reloads
        assertEquals("100901", cart.getJSONObject(0).getString("gdId"));
        JSONObject order = postAsUser(NetConfig.FIND_PORDER_LIST, "status", "NOTPAY").getJSONArray("porderList").getJSONObject(0);
        assertEquals("2070", order.getString("payment"));
        assertEquals(4, order.getIntValue("num"));
    }

    /** Job 30: the QR icon opens the scanner; its key comes back to the cart and opens the offline order to confirm. */
    @Test
    public void offlineOrderFromQrCode() {
        login();
        MainActivity main = start(MainActivity.class);
        openCart(main);
        cart(main).findViewById(R.id.iv_qrcode).performClick();
        idle();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        EditText key = viewOfType(capture.getWindow().getDecorView(), EditText.class);
        key.setText("HLQR-1001");
        clickText(capture.getWindow().getDecorView(), "确定");
        assertTrue(capture.isFinishing());
        ShadowActivity captured = shadowOf(capture);
        shadow.receiveResult(scan.intent, captured.getResultCode(), captured.getResultIntent());

        Activity confirm = startNext();
        assertTrue(confirm instanceof ConfirmOrderActivity);
        waitFor(() -> texts(confirm).contains("共3件"));
        String shown = texts(confirm);
        assertTrue(shown, shown.contains("北欧布艺三人沙发") && shown.contains("水晶吊灯"));
        assertEquals("¥6840", text(confirm, R.id.tv_pice));
    }

    /** Rule: the cart total counts the checked, valid rows at the price of their kind times their quantity. */
    @Test
    public void cartTotalsCheckedRowsByKind() {
        login();
        addCart("100401", "goods", 2);   // 810 each
        addCart("1", "prog-fur", 1);
        addCart("1", "prog-rz", 1);
        addCart("1", "prognews", 1);
        JSONArray rows = cart();
        double expected = 0;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String type = r.getString("type");
            String price = "prog-fur".equals(type) ? r.getString("furPrice") : "prog-rz".equals(type) ? r.getString("rzPrice") : r.getString("price");
            expected += Double.parseDouble(price) * r.getIntValue("num");
        }
        MainActivity main = start(MainActivity.class);
        RecyclerView list = openCart(main);
        cart(main).findViewById(R.id.checkbox).performClick();
        idle();
        assertEquals(new java.math.BigDecimal(String.valueOf(expected)).setScale(0, java.math.RoundingMode.UP) + "元", text(cart(main), R.id.tv_total_price));
        assertEquals("共5件", text(cart(main).findViewById(R.id.ll_is_show), R.id.tv_count));

        // unchecking one row takes it out of the total and clears the select-all box
        row(list, "实木床头柜").findViewById(R.id.rela_select).performClick();
        idle();
        assertFalse(((android.widget.CheckBox) cart(main).findViewById(R.id.checkbox)).isChecked());
        assertEquals(new java.math.BigDecimal(String.valueOf(expected - 1620)).setScale(0, java.math.RoundingMode.UP) + "元", text(cart(main), R.id.tv_total_price));
        assertEquals("共3件", text(cart(main).findViewById(R.id.ll_is_show), R.id.tv_count));
    }

    // ---------- helpers ----------

    /** Taps the 购物车 tab of the bottom bar and waits for the cart list. */
    private RecyclerView openCart(MainActivity main) {
        clickText(main.findViewById(R.id.tab_bottom), "购物车");
        waitFor(() -> cartFragment(main) != null && cartFragment(main).getView() != null);
        RecyclerView list = cartFragment(main).getView().findViewById(R.id.rv_list);
        SwipeRefreshLayout refresh = cartFragment(main).getView().findViewById(R.id.rf_srl);
        // the first visit loads the cart twice (on creation and on being shown): let both answers land
        waitFor(() -> server.calls("find_cart_list") >= 2);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end && list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && !refresh.isRefreshing());
        return list;
    }

    private static CartFragment cartFragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CartFragment)
                return (CartFragment) f;
        return null;
    }

    private static View cart(MainActivity main) {
        return cartFragment(main).getView();
    }

    private void addCart(String gdid, String type, int num) {
        postAsUser(NetConfig.ADD_CART, "gdid", gdid, "type", type, "num", String.valueOf(num));
    }

    private JSONArray cart() {
        return postAsUser(NetConfig.FIND_CART_LIST).getJSONArray("cartList");
    }

    private JSONObject cartRow(String gdId) {
        JSONArray rows = cart();
        for (int i = 0; i < rows.size(); i++)
            if (gdId.equals(rows.getJSONObject(i).getString("gdId")))
                return rows.getJSONObject(i);
        return null;
    }
}
