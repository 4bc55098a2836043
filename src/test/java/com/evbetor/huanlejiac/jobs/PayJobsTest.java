package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.goods.OnlinePayActivity;
import com.evbetor.huanlejiac.ui.goods.RetaingePayActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeActivity;
import com.evbetor.huanlejiac.ui.usercenter.OrderDetailsActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        addAddress("张三", "光谷大道1号", "1");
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
        JSONObject held = orderDetail(id);
        assertEquals("NOTPAY", held.getString("status"));
        assertEquals(0, held.getDoubleValue("paid"), 0);
    }

    /** Job 33: with the deposit paid, the balance goes to the POS screen: an amount, its QR code, then polling; still unpaid. */
    @Test
    public void depositBalanceAtStorePosStaysUnpaid() {
        login();
        addAddress("张三", "光谷大道1号", "1");
        String id = order("101301", 51);   // 10200: a 1000 deposit online, the balance at the store
        assertTrue(server.markOrderPaid(id));   // the deposit
        MyOrdeActivity orders = start(MyOrdeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrdeActivity.class).putExtra("type", 0));
        RecyclerView list = orderTabList(orders, 0);
        waitFor(() -> count(list) == 1);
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
        JSONObject held = orderDetail(id);
        assertEquals("NOTPAY", held.getString("status"));
        assertEquals(1000, held.getDoubleValue("paid"), 0);
        balance.onBackPressed();
    }

    /** Rule: the balance screen counts the order paid only when payment minus paid is zero. */
    @Test
    public void paidOnlyWhenNothingIsLeftDue() {
        login();
        addAddress("张三", "光谷大道1号", "1");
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

        // a part with cents: the balance left is exact to the cent
        qr = posQr(balance, "1111.11");
        assertTrue(server.markPosPaid(slip(qr)));
        qr.findViewById(R.id.tv_have_pay).performClick();
        pass(1000);
        assertEquals("3088.89", text(balance, R.id.tv_pay_price));

        // the rest paid: nothing due, the order is counted paid
        qr = posQr(balance, "3088.89");
        assertTrue(server.markPosPaid(slip(qr)));
        qr.findViewById(R.id.tv_have_pay).performClick();
        pass(1000);
        assertEquals("0.0", text(balance, R.id.tv_pay_price));
        assertEquals(View.GONE, balance.findViewById(R.id.tv_pay).getVisibility());
        assertTrue(balance.findViewById(R.id.tv_have_pay).isEnabled());
        assertEquals("NOSEND", orderDetail(id).getString("status"));
        balance.onBackPressed();

        // paid in full, the detail still shows the balance as payment minus the deposit
        OrderDetailsActivity paid = start(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", id));
        waitFor(() -> "尾款：".equals(text(paid, R.id.tv_pay_late)));
        assertEquals("¥9200", text(paid, R.id.tv_late_payment));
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

    /** A POS payment slip for part of the balance, as PayMoneyPopup asks for one. */
    private static String posSlip(String porderId, String amount) {
        return postAsUser(NetConfig.MALL_PAY, "porderId", porderId, "type", "POS", "payment", amount).getJSONObject("date").getString("outOrderNo");
    }
}
