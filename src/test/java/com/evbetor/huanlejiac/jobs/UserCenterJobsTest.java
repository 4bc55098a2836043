package com.evbetor.huanlejiac.jobs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.homepager.BuyVipActivity;
import com.evbetor.huanlejiac.ui.usercenter.BarChartActivity;
import com.evbetor.huanlejiac.ui.usercenter.JoyRecordActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyCuponesActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyJoyCoinActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyLpActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import cn.ieclipse.pay.wxpay.Wxpay;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 36, 37, 38, 41 and 42, from the 我的 tab: buy VIP, the profile summary, joy coins, coupons and my houses.
 */
public class UserCenterJobsTest extends JobTest {

    /** Job 37: the 我的 tab shows the server's counts for the logged-in user, fetched when the tab is shown. */
    @Test
    public void profileSummary() {
        login();
        // after login the user signs in, favourites two plans and adds a house elsewhere
        post(NetConfig.SAVE_SIGN);
        post(NetConfig.ADD_FAVOR, "type", "prog", "targetId", "1");
        post(NetConfig.ADD_FAVOR, "type", "prog", "targetId", "2");
        post(NetConfig.ADD_MY_LP, "lpName", "光谷未来城", "bedRoom", "3", "livRoom", "2");
        post(NetConfig.SAVE_SHARE_BY_COIN, "type", "完善楼盘信息");

        View main = userTab();
        TextView coins = main.findViewById(R.id.tv_hlb);
        waitFor(() -> "50".contentEquals(coins.getText()));
        assertEquals("Hi，审核体验账号", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_favorites)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sign_in)).getText().toString());
        // unread system messages light the message icon
        assertEquals(R.drawable.ic_msg_hl, shadowOf(((ImageView) main.findViewById(R.id.iv_msg)).getDrawable()).getCreatedFromResId());
        assertTrue(texts(main).contains("浏览记录\n我的订单\n"));
    }

    /** Job 38: coin task board, then the monthly chart (room for two entries on this screen) and the month's ledger. */
    @Test
    @Config(qualifiers = "w360dp-h700dp")
    public void joyCoinsChartAndLedger() {
        login();
        post(NetConfig.ADD_ADDR, "realName", "张三", "phone", "13800138000", "prov", "湖北省", "city", "武汉市",
                "county", "洪山区", "addr", "光谷大道1号");
        post(NetConfig.SAVE_SHARE_BY_COIN, "type", "完善收货地址");
        post(NetConfig.ADD_MY_LP, "lpName", "光谷未来城", "bedRoom", "3", "livRoom", "2");
        post(NetConfig.SAVE_SHARE_BY_COIN, "type", "完善楼盘信息");
        JSONObject sign = post(NetConfig.SAVE_SIGN);
        post(NetConfig.SAVE_SHARE_BY_COIN, "type", "签到", "causeId", sign.getString("signDetailId"));

        View main = userTab();
        waitFor(() -> "135".contentEquals(((TextView) main.findViewById(R.id.tv_hlb)).getText()));
        main.findViewById(R.id.ll_hlb).performClick();
        MyJoyCoinActivity coin = (MyJoyCoinActivity) startNext();
        TextView total = coin.findViewById(R.id.tv_total);
        waitFor(() -> "135".contentEquals(total.getText()));
        assertEquals("今日获取：135欢乐币", ((TextView) coin.findViewById(R.id.tv_today_joy)).getText().toString());
        // today's sign-in is done, so its button is off; the VIP task still opens BuyVipActivity
        RecyclerView tasks = coin.findViewById(R.id.rv_list);
        View signRow = scrollToRow(tasks, "签到");
        assertFalse(signRow.findViewById(R.id.tv_btn_name).isEnabled());
        View vipRow = scrollToRow(tasks, "开通VIP");
        assertEquals("去开通", ((TextView) vipRow.findViewById(R.id.tv_btn_name)).getText().toString());
        vipRow.findViewById(R.id.tv_btn_name).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(coin).getNextStartedActivity().getComponent().getClassName());

        coin.findViewById(R.id.tv_record).performClick();
        BarChartActivity chart = (BarChartActivity) startNext();
        TextView month = chart.findViewById(R.id.tv_month_number);
        waitFor(() -> month.getText().length() > 0);
        assertEquals("我的欢乐币：135币", ((TextView) chart.findViewById(R.id.tv_total_joy)).getText().toString());
        String thisMonth = Integer.parseInt(month(0).substring(5, 7)) + "月";
        assertEquals(thisMonth + "欢乐币：135币", month.getText().toString());
        // the newest two entries fit this screen; the rest is behind 查看明细
        String shown = texts(chart);
        assertTrue(shown, shown.contains("签到\n+5币\n"));
        assertTrue(shown, shown.contains("完善楼盘信息\n+50币\n"));
        assertFalse(shown, shown.contains("完善收货地址"));

        chart.findViewById(R.id.rl_djgd).performClick();
        JoyRecordActivity record = (JoyRecordActivity) startNext();
        TextView recordMonth = record.findViewById(R.id.tv_month_number);
        waitFor(() -> recordMonth.getText().length() > 0);
        assertEquals(thisMonth + "欢乐币：135币", recordMonth.getText().toString());
        shown = texts(record);
        assertTrue(shown, shown.contains("签到\n+5币\n"));
        assertTrue(shown, shown.indexOf("完善楼盘信息\n+50币\n") < shown.indexOf("完善收货地址\n+80币\n"));

        // back on the chart, another month's bar shows that month's ledger
        String lastMonth = Integer.parseInt(month(1).substring(5, 7)) + "月";
        RecyclerView bars = chart.findViewById(R.id.bar_list);
        bars.scrollToPosition(1);
        idle();
        View bar = null;
        for (int i = 0; i < bars.getChildCount(); i++) {
            if (lastMonth.contentEquals(((TextView) bars.getChildAt(i).findViewById(R.id.name)).getText()))
                bar = bars.getChildAt(i);
        }
        assertNotNull(bar);
        bar.performClick();
        waitFor(() -> month.getText().toString().equals(lastMonth + "欢乐币：0币"));
        assertFalse(texts(chart).contains("签到"));
    }

    private static String month(int back) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, -back);
        return new java.text.SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /**
     * Job 36: the VIP task opens BuyVipActivity; WeChat Pay (the billing stand-in) answers unpaid, so the user stays
     * non-VIP. Only when the test itself makes the payment go through does the app show the VIP and earn the task.
     */
    @Test
    public void buyVip() {
        login();
        MyJoyCoinActivity coin = start(MyJoyCoinActivity.class);
        RecyclerView tasks = coin.findViewById(R.id.rv_list);
        waitFor(() -> tasks.getChildCount() > 0);
        scrollToRow(tasks, "开通VIP").findViewById(R.id.tv_btn_name).performClick();
        BuyVipActivity vip = (BuyVipActivity) startNext();

        vip.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(vip.isFinishing());
        assertNull(popup());
        assertEquals("non", post(NetConfig.FIND_USERINFO).getJSONObject("malluser").getString("vipType"));
        assertEquals("未完成", task(post(NetConfig.FIND_MY_TASK), "开通VIP").getString("taskStatus"));

        // another non-VIP user pays: the test's own calls make WeChat Pay answer paid and tell the server
        User.logout();
        loginWithSms("13900000002");
        String userId = User.getInstance().getUserBean().getId();
        BuyVipActivity paid = start(BuyVipActivity.class);
        Wxpay.payNextAsPaid();
        paid.findViewById(R.id.tv_buy).performClick();
        // WeChat's notice reaches the server before the app hears back (the main looper does not run meanwhile)
        long end = System.currentTimeMillis() + 15000;
        while (!server.markVipPaid(userId)) {
            assertTrue("no VIP payment", System.currentTimeMillis() < end);
            sleep();
        }
        waitFor(() -> popup() != null && texts(popup()).contains("到期时间："));
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        assertTrue(texts(popup()), texts(popup()).contains("购买时间：" + year + "-"));
        assertTrue(texts(popup()), texts(popup()).contains("到期时间：" + (Integer.parseInt(year) + 1) + "-"));
        // the app reports the task, which earns its coins now that the user is a VIP
        waitFor(() -> post(NetConfig.FIND_USERINFO).getJSONObject("malluser").getIntValue("coinCount") == 50);
        popup().findViewById(R.id.tv_btn).performClick();
        assertTrue(paid.isFinishing());
    }

    private static JSONObject task(JSONObject tasks, String key) {
        for (Object t : tasks.getJSONArray("taskLists")) {
            if (key.equals(((JSONObject) t).getString("taskKey")))
                return (JSONObject) t;
        }
        throw new AssertionError("no task " + key);
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Job 41: discount and reduction coupons, each tab from FIND_COUPON_LIST(type). */
    @Test
    public void coupons() {
        login();
        View main = userTab();
        RecyclerView menu = main.findViewById(R.id.rv_list);
        scrollToRow(menu, "优惠券").performClick();
        MyCuponesActivity cupones = (MyCuponesActivity) startNext();
        ViewPager pager = cupones.findViewById(R.id.vp_content);
        waitFor(() -> texts(page(pager)).contains("全场9折券"));
        String shown = texts(page(pager));
        assertTrue(shown, shown.contains("新人95折券\n95折\n"));
        assertTrue(shown, shown.contains("未使用"));
        assertFalse(shown, shown.contains("满1000减100"));

        click(findTextContaining(cupones.findViewById(R.id.ctl_title), "满减券"));
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> texts(page(pager)).contains("满1000减100"));
        shown = texts(page(pager));
        assertTrue(shown, shown.contains("满1000减100\n满1千元可用\n¥100\n"));
        assertTrue(shown, shown.contains("满5000减500"));
        assertFalse(shown, shown.contains("全场9折券"));
    }

    /** Job 42: add houses through AddHousePopup up to five, then delete one by its long-press mask. */
    @Test
    public void myHousesAtMostFive() {
        login();
        View main = userTab();
        RecyclerView menu = main.findViewById(R.id.rv_list);
        scrollToRow(menu, "我的楼盘").performClick();
        MyLpActivity lp = (MyLpActivity) startNext();
        RecyclerView list = lp.findViewById(R.id.rv_list);
        View add = lp.findViewById(R.id.tv_add_lpinfo);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 5; i++) {
            add.performClick();
            View popup = popup();
            assertNotNull(popup);
            View save = popup.findViewById(R.id.tv_save);
            ((EditText) popup.findViewById(R.id.et_phone)).setText("楼盘" + i);
            assertFalse(save.isEnabled());
            ((EditText) popup.findViewById(R.id.et_shi)).setText("3");
            ((EditText) popup.findViewById(R.id.et_ting)).setText("2");
            save.performClick();
            final int n = i;
            waitFor(() -> popup() == null && count(list) == n);
        }
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(texts(scrollToRow(list, "我的楼盘：楼盘5")).contains("我的户型：3室2厅"));
        // the first add earned the task's coins
        JSONObject info = post(NetConfig.FIND_USERINFO);
        assertEquals(50, info.getJSONObject("malluser").getIntValue("coinCount"));

        View second = scrollToRow(list, "我的楼盘：楼盘2");
        second.performLongClick();
        click(findTextContaining(second, "删除"));
        waitFor(() -> count(list) == 4);
        assertFalse(texts(lp).contains("楼盘2"));
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(4, post(NetConfig.FIND_MY_LPLIST).getJSONArray("findByList").size());
    }
}
