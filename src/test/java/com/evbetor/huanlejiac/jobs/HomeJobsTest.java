/*
 * Exercises the home tab of MainActivity at 360×800 dp: feed contents, banner links and opening a
 * plan, the daily check-in popup, the sign-in calendar, and the discount plan list. Tests drive
 * real views, then check started intents, shown text, App.designMap, or server data read through
 * call on NetConfig endpoints. today gives the device date as yyyyMMdd. Sign records are compared
 * in that form, and the calendar's month heading is built from it.
 */
package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.discount.DiscountListActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.signin.SigninActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (home feed), 6 (check-in popup), 7 (sign-in calendar) and 9 (discount plans). */
@Config(qualifiers = "w360dp-h800dp")
public class HomeJobsTest extends JobTest {

    /**
     * Job 5: the home tab shows the banners, the news ticker, the hot estates and the recommended plans; each banner
     * opens the screen of its link, and a plan opens its detail, the guest's view counted toward the limit.
     */
    @Test
    public void homeFeedOpensPlans() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> texts(main).contains("精选方案"));
        String home = texts(main);
        assertTrue(home.contains("2024家装流行趋势：奶油风与原木风"));
        // The hot estates show one per line, in this order, and 武昌府 must not be among them.
        assertTrue(home.contains("光谷未来城\n江岸幸福里\n汉口春天\n"));
        assertFalse(home.contains("武昌府"));

        // each banner opens the screen of its link type
        BGABanner banner = main.findViewById(R.id.banner);
        // Seven banners are shown, each with its own link type.
        assertEquals(7, banner.getItemCount());
        StringBuilder targets = new StringBuilder();
        // Each banner is scrolled to and the looper run before its click; the started intent is
        // reduced to its short class name and a key.
        for (int i = 0; i < banner.getItemCount(); i++) {
            banner.setCurrentItem(i);
            idle();
            banner.getItemView(i).performClick();
            Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Bundle extras = target.getExtras();
            // The key is the word pics when a pics extra exists; otherwise it is the id extra,
            // falling back to gdId, so the goods banner records ".ui.goods.CommodityDetailsActity
            // 100101".
            targets.append(target.getComponent().getShortClassName()).append(' ')
                    .append(extras.containsKey("pics") ? "pics" : extras.getString("id", extras.getString("gdId"))).append('\n');
        }
        assertEquals(".ui.kindlypack.DesignDetailActivity 1\n.ui.goods.CommodityDetailsActity 100101\n"
                + ".ui.kindlypack.KindlyPackDetailsActivity 1\n.ui.homepager.BannerDetailsActivity pics\n"
                + ".ui.homepager.TMTInformationActivity 1\n.ui.homepager.DecorateLogDetailsActivity 1\n"
                + ".ui.homepager.LpFamilyActivity 1\n", targets.toString());
        // Advances one second so the next plan click is not dropped by the app's guard against a
        // quick repeat start of one screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = main.findViewById(R.id.rv_list);
        // The list has one extra item beside the five plans, so row 2 opens FA2024002.
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        row(list, 2).performClick();
        Activity detail = startNext();
        assertTrue(detail instanceof DesignDetailActivity);
        waitFor(() -> texts(detail).contains("FA2024002"));
        // The guest's view is recorded in App.designMap under id 2, as its only entry.
        assertEquals(Collections.singleton("2"), App.designMap.keySet());
    }

    /** Job 6: a logged-in user who hasn't signed today gets the check-in popup on the home tab and signs there. */
    @Test
    public void checkinPopupSignsToday() {
        login();
        // Reads the coin count first so the reward is checked as an increase, not as a fixed
        // number.
        int coins = JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser").getIntValue("coinCount");
        start(MainActivity.class);
        View popup = latestPopup();
        // The popup text starts with the button label and the signed-day count: 签到 and 0 before
        // signing, 已签到 and 1 after.
        assertTrue(texts(popup).startsWith("签到\n0\n"));
        popup.findViewById(R.id.tv_checkin).performClick();
        waitFor(() -> texts(popup).startsWith("已签到\n1\n"));

        JSONObject sign = JSON.parseObject(call(NetConfig.FIND_MY_SIGN));
        assertEquals(1, sign.getIntValue("status"));
        // The newest sign record, the first in the list, carries today's date in the yyyyMMdd
        // form.
        assertEquals(today(), sign.getJSONArray("signs").getJSONObject(0).getString("signDate"));
        // the sign's coins (SAVE_SHARE_BY_COIN 签到)
        waitFor(() -> JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser")
                .getIntValue("coinCount") > coins);
    }

    /** Job 7: from the check-in popup's 补签 to the sign-in calendar, where the user signs today. */
    @Test
    public void signinCalendarSignsToday() {
        login();
        start(MainActivity.class);
        // The 补签 button of the check-in popup leads to the sign-in calendar.
        latestPopup().findViewById(R.id.tv_retroactive).performClick();
        Activity signin = startNext();
        assertTrue(signin instanceof SigninActivity);
        TextView signed = signin.findViewById(R.id.sign_day);
        TextView button = signin.findViewById(R.id.tv_sig);
        // Before signing, the button reads 签到 and the day count is 0.
        waitFor(() -> "签到".contentEquals(button.getText()) && "0".contentEquals(signed.getText()));
        // Characters 0–3 are the year and 4–5 the zero-padded month, so the heading is expected
        // with a two-digit month.
        String month = today().substring(0, 4) + "年" + today().substring(4, 6) + "月";
        assertTrue(texts(signin).contains(month));

        signin.findViewById(R.id.rl_signin).performClick();
        waitFor(() -> "已签到".contentEquals(button.getText()) && "1".contentEquals(signed.getText()));
        // Signing on the calendar also brings up a success popup.
        assertTrue(texts(latestPopup()).contains("您已签到成功！"));
        JSONObject sign = JSON.parseObject(call(NetConfig.FIND_MY_SIGN));
        assertEquals(today(), sign.getJSONArray("signs").getJSONObject(0).getString("signDate"));
    }

    /** Job 9: the home "特惠方案" icon opens the discount plans, filtered by style, and a plan's detail. */
    @Test
    public void discountPlansFilterAndOpen() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> texts(main).contains("精选方案"));
        // The iv_vip icon is the home entry to the discount plans.
        main.findViewById(R.id.iv_vip).performClick();
        Activity discounts = startNext();
        assertTrue(discounts instanceof DiscountListActivity);
        waitFor(() -> texts(discounts).contains("NO.YH2024001"));
        assertTrue(texts(discounts).contains("嘉年华"));

        clickText(discounts.getWindow().getDecorView(), "风格");
        clickText(discounts.getWindow().getDecorView(), "北欧");
        // 北欧 keeps YH2024001 and YH2024004 and drops YH2024002; the wait holds until both changes
        // show.
        waitFor(() -> texts(discounts).contains("NO.YH2024004") && !texts(discounts).contains("NO.YH2024002"));
        assertTrue(texts(discounts).contains("NO.YH2024001"));

        clickText(discounts.getWindow().getDecorView(), "NO.YH2024004");
        Activity detail = startNext();
        assertTrue(detail instanceof DiscountDesignDetailActivity);
        waitFor(() -> texts(detail).contains("YH2024004"));
    }

    /**
     * The device's current date, formatted with the Chinese locale as yyyyMMdd.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
