/*
 * Drives the order screens end to end against the test server that JobTest supplies, and checks
 * what the screens show against what the server then holds. Each test logs in first and adds one
 * or more addresses, since the confirm screen and order(...) both rely on them. It then either
 * opens the confirm screen through buyNow or places orders directly and moves them along with
 * server calls. Screens launched by a click are picked up with startNext, so each click must come
 * right before the startNext that reads it. Stored orders are read back with orderDetail or
 * postAsUser, so a screen value and a stored field can be compared in the same test.
 */
package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.goods.DiscountCoponsActivity;
import com.evbetor.huanlejiac.ui.goods.FullCouponsActivity;
import com.evbetor.huanlejiac.ui.goods.OnlinePayActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeActivity;
import com.evbetor.huanlejiac.ui.usercenter.OrderDetailsActivity;
import com.evbetor.huanlejiac.ui.usercenter.ShippingAddressActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 31, 34 and 35: confirming an order, the order list by status, and an order's detail with its logistics;
 * and the pay-way and coupon-limit rules of the confirm screen.
 */
public class OrderJobsTest extends JobTest {

    /** Job 31: pick another address, a discount and a reduction coupon, the deposit as pay way, write a memo, agree and submit. */
    @Test
    public void confirmOrderWithAddressCouponsAndMemo() {
        login();
        // The third argument picks the address the confirm screen starts with: 张三, added with "1",
        // is shown at first, while 李四, added with "0", has to be picked from the list.
        addAddress("张三", "光谷大道1号", "1");
        addAddress("李四", "江汉路8号", "0");
        ConfirmOrderActivity confirm = buyNow("100101", 1);   // sofa 4500
        assertTrue(texts(confirm).contains("收货人:张三"));
        // At 4500 two discount coupons and one reduction coupon are offered; the later limit test
        // shows that only 满1000减100 is offered below 5200.
        assertEquals("2个可用", text(confirm, R.id.tv_discount));
        assertEquals("1个可用", text(confirm, R.id.tv_reduction));

        confirm.findViewById(R.id.ll_message).performClick();
        Activity addresses = startNext();
        assertTrue(addresses instanceof ShippingAddressActivity);
        RecyclerView list = addresses.findViewById(R.id.rv_list);
        // Waiting for exactly two rows makes sure both addresses have loaded before the row for 李四
        // is looked up by name.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, "李四").performClick();
        idle();
        // Picking a row finishes the address list and hands the choice back to the confirm screen
        // instead of starting a new one.
        assertTrue(addresses.isFinishing());
        assertTrue(texts(confirm), texts(confirm).contains("收货人:李四"));

        confirm.findViewById(R.id.rela_consult).performClick();
        Activity discounts = startNext();
        assertTrue(discounts instanceof DiscountCoponsActivity);
        row(discounts.findViewById(R.id.rv_list), "全场9折券").performClick();
        idle();
        // The discount applies to the goods total: 4500 × 0.9 = 4050.
        assertEquals("9.0折", text(confirm, R.id.tv_discount));
        assertEquals("¥4050", text(confirm, R.id.tv_pice));

        confirm.findViewById(R.id.rela_pulpit).performClick();
        Activity reductions = startNext();
        assertTrue(reductions instanceof FullCouponsActivity);
        row(reductions.findViewById(R.id.rv_list), "满1000减100").performClick();
        idle();
        // The reduction comes after the discount: 4050 − 100 = 3950, and the saving is 450 + 100 =
        // 550.
        assertEquals("¥3950", text(confirm, R.id.tv_pice));
        assertEquals("已节省550元", text(confirm, R.id.tv_save));
        assertEquals("在线支付", text(confirm, R.id.tv_pay_way));

        // online pay, picked in the pay-way popup, keeps both coupons
        confirm.findViewById(R.id.rela_pay_way).performClick();
        // popupWith finds a popup by text it contains; the deposit row's label is how the pay-way
        // popup is recognised.
        row(popupWith("支付定金（门店支付尾款）").findViewById(R.id.rv_list), "在线支付").performClick();
        idle();
        // Picking online pay, which is already the pay way, leaves the total and both coupons
        // unchanged.
        assertEquals("¥3950", text(confirm, R.id.tv_pice));

        // the deposit, picked in the pay-way popup
        confirm.findViewById(R.id.rela_pay_way).performClick();
        View ways = popupWith("支付定金（门店支付尾款）");
        row(ways.findViewById(R.id.rv_list), "支付定金").performClick();
        idle();
        assertFalse(ways.isShown());
        assertEquals("支付定金（门店支付尾款）", text(confirm, R.id.tv_pay_way));
        // Chosen by hand, the deposit applies even under 10000: 1000 is due now, while the order's
        // payment stays 3950, as the server check below shows.
        assertEquals("¥1000", text(confirm, R.id.tv_pice));

        ((EditText) confirm.findViewById(R.id.et_leave)).setText("周末送货");
        // The pay protocol is not ticked, so submitting must start no activity, which is what the
        // null check verifies.
        confirm.findViewById(R.id.tv_sub_order).performClick();   // the pay protocol is not ticked yet
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((CheckBox) confirm.findViewById(R.id.iv_imgs)).setChecked(true);
        confirm.findViewById(R.id.tv_sub_order).performClick();
        // Submitting is a server round trip, so the test waits for the confirm screen to finish
        // before taking the pay screen.
        waitFor(confirm::isFinishing);
        Activity pay = startNext();
        assertTrue(pay instanceof OnlinePayActivity);
        assertEquals("¥1000", text(pay, R.id.tv_pay_price));

        // The pay screen receives the new order's id as "porderId", and the test uses that id to
        // read the stored order back.
        JSONObject order = orderDetail(pay.getIntent().getStringExtra("porderId"));
        assertEquals("NOTPAY", order.getString("status"));
        assertEquals("3950", order.getString("payment"));
        assertEquals("周末送货", order.getString("memo"));
        assertEquals("李四", order.getString("rcvName"));
        // payMethod 1 goes with a preAmount of 1000; the deposit order in the pay-way test is
        // stored the same way.
        assertEquals(1, order.getIntValue("payMethod"));
        assertEquals("1000", order.getString("preAmount"));
        assertEquals(2, postAsUser(NetConfig.FIND_COUPON_LIST, "status", "0").getJSONArray("couponList").size());
    }

    /** Job 34: the order tabs; cancel an unpaid order, confirm receipt of a shipped one, delete the cancelled one. */
    @Test
    public void ordersByStatusCancelConfirmDelete() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        // Both orders are placed without the UI; the second is then moved to paid and shipped on
        // the server, so the list has one order in each state.
        String unpaid = order("100201", 1);
        String shipped = order("100901", 1);
        assertTrue(server.markOrderPaid(shipped));
        assertTrue(server.shipOrder(shipped));

        // type 0 opens the list on its first tab, which orderTabList(orders, 0) reads as the list
        // of all orders.
        MyOrdeActivity orders = start(MyOrdeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrdeActivity.class).putExtra("type", 0));
        RecyclerView all = orderTabList(orders, 0);
        waitFor(() -> count(all) == 2);
        // Rows are found by the order code, which code() reads from the server, since the list
        // shows codes rather than ids.
        assertEquals("待付款", text(row(all, code(unpaid)), R.id.tv_pay_state));
        assertEquals("待收货", text(row(all, code(shipped)), R.id.tv_pay_state));

        row(all, code(unpaid)).findViewById(R.id.tv_cancel).performClick();
        popupWith("是否取消订单").findViewById(R.id.confirm).performClick();
        // Cancelling is a server round trip; the row stays in the list with a new status, and that
        // is why it can still be deleted later.
        waitFor(() -> "已取消".equals(text(row(all, code(unpaid)), R.id.tv_pay_state)));
        assertEquals("CANCELD", orderDetail(unpaid).getString("status"));

        row(all, code(shipped)).findViewById(R.id.tv_confirm_take).performClick();
        popupWith("是否确认收货").findViewById(R.id.confirm).performClick();
        waitFor(() -> "已完成".equals(text(row(all, code(shipped)), R.id.tv_pay_state)));
        assertEquals("SUCCESS", orderDetail(shipped).getString("status"));

        // the 已完成 tab lists only the received order
        clickText(orders.findViewById(R.id.ctl_title), "已完成");
        // Index 4 is the tab tapped as 已完成 just above.
        RecyclerView done = orderTabList(orders, 4);
        waitFor(() -> count(done) == 1);
        assertTrue(texts(done).contains(code(shipped)));

        row(all, code(unpaid)).findViewById(R.id.tv_delete_orde).performClick();
        popupWith("是否删除订单").findViewById(R.id.confirm).performClick();
        waitFor(() -> count(all) == 1);
        assertFalse(texts(all).contains(code(unpaid)));
        // The server's own list, asked for with an empty status, also holds one order, so the
        // delete reached the server and not only the screen.
        assertEquals(1, postAsUser(NetConfig.FIND_PORDER_LIST, "status", "").getJSONArray("porderList").size());
    }

    /** Job 35: a shipped order's detail with its goods, the package contents, the trace and the logistics popup. */
    @Test
    public void orderDetailWithLogistics() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        String id = order("2", 1, "prog");   // above 10000: the deposit, then the balance
        assertTrue(server.markOrderPaid(id));
        assertTrue(server.markOrderPaid(id));
        assertTrue(server.shipOrder(id));
        // The stored order is read once before the screen opens, so the code and logistic number
        // on screen can be compared with it.
        JSONObject held = orderDetail(id);

        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", id));
        // The detail loads asynchronously, so the test waits until the order code is filled in.
        waitFor(() -> text(details, R.id.tv_code).length() > 0);
        assertEquals(held.getString("code"), text(details, R.id.tv_code));
        assertEquals("收货人：张三 13800138000", text(details, R.id.tv_consignee));
        assertEquals(held.getJSONObject("ems").getString("logisticCode"), text(details, R.id.tv_orde_num));
        assertFalse(details.findViewById(R.id.tv_pay).isShown());   // no cancel or pay once shipped
        RecyclerView trace = details.findViewById(R.id.rv_trace);
        assertTrue(trace.isShown());
        View shippedStep = row(trace, "商家已发货");
        // The newest step, the shipment, comes first in the trace, at adapter position 0.
        assertEquals(0, trace.getChildAdapterPosition(shippedStep));
        assertTrue(texts(trace).contains("订单已支付") && texts(trace).contains("订单已生成"));

        shippedStep.findViewById(R.id.tv_logistcs).performClick();
        View logistics = popupWith("商品已从仓库发出");
        assertTrue(texts(logistics).contains(held.getJSONObject("ems").getString("logisticCode")));

        // the package line lists the goods it held when ordered
        RecyclerView goods = details.findViewById(R.id.rv_item_list);
        row(goods, "全案套餐").findViewById(R.id.tv_good_number).performClick();
        View contents = popupWith("全案套餐");
        // Asked with the order's id, the server returns the goods the package held when it was
        // ordered, and the popup must list the same number of them.
        JSONArray childs = postAsUser(NetConfig.FIND_PROG_GOODS, "progId", "2", "type", "prog", "porderId", id).getJSONArray("goods");
        assertEquals(childs.size(), ((RecyclerView) contents.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertTrue(texts(contents).contains(childs.getJSONObject(0).getString("title")));
    }

    /** Rule: up to 10000 the order is paid online in full; above it a 1000 deposit, and a coupon can bring it back under. */
    @Test
    public void payWayChosenByAmount() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        // Exactly 10000 is not above the limit, so the full amount is still paid online.
        ConfirmOrderActivity full = buyNow("101301", 50);   // wallpaper 200 x 50 = 10000
        assertEquals("在线支付", text(full, R.id.tv_pay_way));
        assertEquals("¥10000", text(full, R.id.tv_pice));
        full.findViewById(R.id.rela_pay_way).performClick();
        View ways = popupWith("支付定金（门店支付尾款）");
        // The im_gx mark shows which pay way is selected: it is visible only on online pay.
        assertEquals(View.VISIBLE, row(ways.findViewById(R.id.rv_list), "在线支付").findViewById(R.id.im_gx).getVisibility());
        assertEquals(View.GONE, row(ways.findViewById(R.id.rv_list), "支付定金").findViewById(R.id.im_gx).getVisibility());

        // 200 × 51 = 10200 is above 10000, so the deposit is chosen on its own and 1000 is due
        // now.
        ConfirmOrderActivity deposit = buyNow("101301", 51);   // 10200
        assertEquals("支付定金（门店支付尾款）", text(deposit, R.id.tv_pay_way));
        assertEquals("¥1000", text(deposit, R.id.tv_pice));
        deposit.findViewById(R.id.rela_consult).performClick();
        row(startNext().findViewById(R.id.rv_list), "新人95折券").performClick();
        idle();
        assertEquals("在线支付", text(deposit, R.id.tv_pay_way));   // 10200 x 0.95 = 9690
        assertEquals("¥9690", text(deposit, R.id.tv_pice));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));   // the same screen opens again only after 500 ms
        deposit.findViewById(R.id.rela_consult).performClick();
        row(startNext().findViewById(R.id.rv_list), "新人95折券").performClick();   // tapping it again drops it
        idle();
        // With the coupon dropped, the total is back to 10200, above the limit, so the pay way
        // returns to the deposit.
        assertEquals("支付定金（门店支付尾款）", text(deposit, R.id.tv_pay_way));

        ((CheckBox) deposit.findViewById(R.id.iv_imgs)).setChecked(true);
        deposit.findViewById(R.id.tv_sub_order).performClick();
        waitFor(deposit::isFinishing);
        Activity pay = startNext();
        assertEquals("¥1000", text(pay, R.id.tv_pay_price));
        JSONObject order = orderDetail(pay.getIntent().getStringExtra("porderId"));
        assertEquals(1, order.getIntValue("payMethod"));
        // The stored order keeps the full 10200 as payment, with the 1000 deposit as preAmount.
        assertEquals("10200", order.getString("payment"));
        assertEquals("1000", order.getString("preAmount"));
    }

    /** Rule: a reduction coupon is offered only above its limit (strictly), discount coupons always. */
    @Test
    public void reductionCouponsOnlyAboveTheirLimit() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        // 200 × 5 = 1000 equals the limit of 满1000减100, and since the rule is strict, no reduction
        // is offered.
        ConfirmOrderActivity at1000 = buyNow("101301", 5);   // 1000: not above the 1000 limit
        assertEquals("暂无可用", text(at1000, R.id.tv_reduction));
        assertEquals("2个可用", text(at1000, R.id.tv_discount));

        ConfirmOrderActivity at5000 = buyNow("101301", 25);   // 5000: only 满1000减100
        assertEquals("1个可用", text(at5000, R.id.tv_reduction));
        at5000.findViewById(R.id.rela_pulpit).performClick();
        RecyclerView offered = startNext().findViewById(R.id.rv_list);
        assertEquals(1, offered.getAdapter().getItemCount());
        assertTrue(texts(row(offered, "满1000减100")).contains("满1000减100"));

        ConfirmOrderActivity at5200 = buyNow("101301", 26);   // 5200: both
        // Not offered at 5000 but offered at 5200, the second reduction coupon's limit must be at
        // least 5000 and below 5200.
        assertEquals("2个可用", text(at5200, R.id.tv_reduction));
    }

    // ---------- helpers ----------

    /** Opens the confirm screen as the goods detail's 立即购买 does and waits for the draft and the coupons. */
    private static ConfirmOrderActivity buyNow(String skuId, int num) {
        // The extras copy what the goods detail sends; the quantity travels as a string, not an
        // int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("gdId", skuId).putExtra("num", "" + num).putExtra("type", "goods").putExtra("isGoods", "商品");
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, intent);
        // Two asynchronous loads are waited for: the coupons, which fill the discount label, and
        // the draft, which shows the item count.
        waitFor(() -> text(confirm, R.id.tv_discount).length() > 0 && texts(confirm).contains("共" + num + "件"));
        return confirm;
    }

    /**
     * Each call asks the server again for the order's detail, costing one round trip, and returns
     * the code the list rows show.
     */
    private String code(String porderId) {
        return orderDetail(porderId).getString("code");
    }
}
