package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.goods.OnlinePayActivity;
import com.evbetor.huanlejiac.ui.goods.RetaingePayActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeTypeFragment;
import com.evbetor.huanlejiac.ui.usercenter.OrderDetailsActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 32 and 33: WeChat pay of an order (the billing stand-in answers unpaid) and the deposit balance at the
 * store POS (QR shown, order polled, unpaid); and the rule that an order is paid only when nothing is left due.
 */
public class PayJobsTest extends JobTest {

    /** Job 32: WeChat pay answers unpaid; the app goes to the order screens, which show the order still to pay. */
    @Test
    public void wechatPayStaysUnpaid() {
        login();
        addAddress();
        String id = order("100101", 1);   // 4500, paid online in full
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePayActivity.class)
                .putExtra("NOPAYpRICE", "4500").putExtra("porderId", id);
        OnlinePayActivity pay = start(OnlinePayActivity.class, intent);
        assertEquals("¥4500", text(pay, R.id.tv_pay_price));
        assertTrue(texts(pay).contains("微信支付"));

        pay.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(pay::isFinishing);
        Intent list = null, detail = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(MyOrdeActivity.class.getName()))
                list = i;
            else if (i.getComponent().getClassName().equals(OrderDetailsActivity.class.getName()))
                detail = i;
        }
        assertEquals(1, list.getIntExtra("type", -1));   // the order list opens on 待付款, under the detail
        assertEquals(id, detail.getStringExtra("id"));

        OrderDetailsActivity details = start(OrderDetailsActivity.class, detail);
        waitFor(() -> text(details, R.id.tv_pay_status).length() > 0);
        assertEquals("需付款：", text(details, R.id.tv_pay_status));
        assertEquals("¥4500", text(details, R.id.tv_pay_ment));
        assertEquals("无", text(details, R.id.tv_pay_time));
        assertTrue(details.findViewById(R.id.tv_pay).isShown());

        // paying again from the detail screen is answered unpaid too
        ShadowToast.reset();
        details.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject held = detail(id);
        assertEquals("NOTPAY", held.getString("status"));
        assertEquals(0, held.getDoubleValue("paid"), 0);
    }

    /** Job 33: with the deposit paid, the balance goes to the POS screen: an amount, its QR code, then polling; still unpaid. */
    @Test
    public void depositBalanceAtStorePosStaysUnpaid() {
        login();
        addAddress();
        String id = order("101301", 51);   // 10200: a 1000 deposit online, the balance at the store
        assertTrue(server.markOrderPaid(id));   // the deposit
        MyOrdeActivity orders = start(MyOrdeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrdeActivity.class).putExtra("type", 0));
        RecyclerView list = tabList(orders);
        waitFor(() -> rows(list) == 1);
        View row = row(list, "尾款待付款");
        assertEquals("¥9200", text(row, R.id.tv_pay_retainage));
        row.findViewById(R.id.tv_pay).performClick();

        Activity next = startNext();
        assertTrue(next instanceof RetaingePayActivity);
        RetaingePayActivity balance = (RetaingePayActivity) next;
        waitFor(() -> "9200.0".equals(text(balance, R.id.tv_pay_price)));
        assertFalse(balance.findViewById(R.id.tv_have_pay).isEnabled());

        View qr = posQr(balance, "9200");
        assertTrue(slip(qr).startsWith("POS"));

        // "I have paid" on the QR only starts polling; the order is still unpaid after a poll
        qr.findViewById(R.id.tv_have_pay).performClick();
        pass(11000);
        assertEquals("9200.0", text(balance, R.id.tv_pay_price));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.tv_pay).getVisibility());
        assertFalse(balance.findViewById(R.id.tv_have_pay).isEnabled());
        JSONObject held = detail(id);
        assertEquals("NOTPAY", held.getString("status"));
        assertEquals(1000, held.getDoubleValue("paid"), 0);
        balance.onBackPressed();
    }

    /** Rule: the balance screen counts the order paid only when payment minus paid is zero. */
    @Test
    public void paidOnlyWhenNothingIsLeftDue() {
        login();
        addAddress();
        String id = order("101301", 51);
        assertTrue(server.markOrderPaid(id));   // the deposit
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", id));
        waitFor(() -> "去支付尾款".equals(text(details, R.id.tv_pay)));
        assertEquals("¥9200", text(details, R.id.tv_late_payment));
        details.findViewById(R.id.tv_pay).performClick();
        RetaingePayActivity balance = (RetaingePayActivity) startNext();
        waitFor(() -> "9200.0".equals(text(balance, R.id.tv_pay_price)));

        // part of the balance paid at the POS: something is still due
        View qr = posQr(balance, "5000");
        assertTrue(server.markPosPaid(slip(qr)));
        qr.findViewById(R.id.tv_have_pay).performClick();   // "I have paid": the balance screen polls again
        pass(1000);
        assertEquals("4200.0", text(balance, R.id.tv_pay_price));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.tv_pay).getVisibility());
        assertFalse(balance.findViewById(R.id.tv_have_pay).isEnabled());

        // the rest paid: nothing due, the order is counted paid
        qr = posQr(balance, "4200");
        assertTrue(server.markPosPaid(slip(qr)));
        qr.findViewById(R.id.tv_have_pay).performClick();
        pass(1000);
        assertEquals("0.0", text(balance, R.id.tv_pay_price));
        assertEquals(View.GONE, balance.findViewById(R.id.tv_pay).getVisibility());
        assertTrue(balance.findViewById(R.id.tv_have_pay).isEnabled());
        assertEquals("NOSEND", detail(id).getString("status"));
        balance.onBackPressed();
    }

    // ---------- helpers ----------

    /** Asks on the balance screen for a POS QR code for the amount, and returns the QR popup. */
    private static View posQr(RetaingePayActivity balance, String amount) {
        balance.findViewById(R.id.tv_pay).performClick();
        View popup = popupWith("tv_qr_code");
        ((EditText) popup.findViewById(R.id.et_text)).setText(amount);
        popup.findViewById(R.id.tv_qr_code).performClick();
        return popupWith("支付金额¥" + amount);
    }

    /** The payment slip the QR popup shows as a QR code. */
    private static String slip(View qr) {
        return decode((ImageView) qr.findViewById(R.id.iv_qrcode));
    }

    /** Lets the app's clock run for the given time (the balance screen polls every 10 s). */
    private static void pass(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    private static String decode(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code", e);
        }
    }

    private static RecyclerView tabList(MyOrdeActivity orders) {
        List<android.support.v4.app.Fragment> fragments = ReflectionHelpers.getField(orders, "mFragments");
        MyOrdeTypeFragment all = (MyOrdeTypeFragment) fragments.get(0);
        waitFor(() -> all.getView() != null && all.getView().findViewById(R.id.rv_list) != null);
        RecyclerView list = all.getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void layoutTall(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static View row(RecyclerView list, String word) {
        layoutTall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(word))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + word + " in\n" + texts(list));
    }

    /** Waits for a shown popup window whose texts contain the word, or that has the view of that id name. */
    private static View popupWith(String word) {
        final View[] found = new View[1];
        waitFor(() -> (found[0] = windowWith(word)) != null);
        return found[0];
    }

    private static View windowWith(String word) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(word, "id", RuntimeEnvironment.getApplication().getPackageName());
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

    private static void addAddress() {
        call(NetConfig.ADD_ADDR, "realName", "张三", "phone", "13800138000", "prov", "湖北省", "city", "武汉市",
                "county", "洪山区", "addr", "光谷大道1号", "isDefault", "1");
    }

    /** Places an order through the server as the confirm screen would; the server picks the pay way by amount. */
    private static String order(String skuId, int num) {
        JSONObject draft = call(NetConfig.SUB_ORDER, "gdId", skuId, "num", "" + num, "type", "goods");
        return call(NetConfig.ADD_ORDER, "rid", draft.getString("ids"), "addrId", draft.getJSONObject("addr").getString("id"),
                "couponJoinId1", "", "couponJoinId2", "", "memo", "").getString("porderId");
    }

    /** A POS payment slip for part of the balance, as PayMoneyPopup asks for one. */
    private static String posSlip(String porderId, String amount) {
        return call(NetConfig.MALL_PAY, "porderId", porderId, "type", "POS", "payment", amount).getJSONObject("date").getString("outOrderNo");
    }

    private static JSONObject detail(String porderId) {
        return call(NetConfig.FIND_PORDER_DEATIL, "porderId", porderId).getJSONObject("porderDetail");
    }

    /** Posts to the server as the logged-in user and returns its answer (failing on an error answer). */
    private static JSONObject call(String url, String... kv) {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        for (int i = 0; i < kv.length; i += 2)
            map.put(kv[i], kv[i + 1]);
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
        assertTrue(String.valueOf(out[1]), out[0] != null);
        return JSONObject.parseObject(out[0]);
    }
}
