/*
 * Drives the main screen under Robolectric on a 360×800 dp screen to check two things: the
 * design-plan tab with its drop-down filters, and the number of plans a guest may open. Each test
 * starts MainActivity and waits for the home feed. It then switches tabs and compares the plan
 * list with an expected string of plan numbers separated by spaces. waitForPlans polls plans.
 * plans finds the list through planList and hasPlanRows, which go by the type of the first row's
 * data and not by view id.
 */
package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8 (design plans with their filters) and the guest plan limit. */
@Config(qualifiers = "w360dp-h800dp")
public class DesignJobsTest extends JobTest {

    /** Job 8: the design tab lists the design plans; area, sort, price and style narrow and order them. */
    @Test
    public void designTabFiltersPlans() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> texts(main).contains("精选方案"));
        tab(main, 1);
        View menu = main.findViewById(R.id.ddm_menu);
        // Unfiltered, all eight plans come back in number order; every later step narrows or
        // reorders this same list.
        waitForPlans(menu, "FA2024001 FA2024002 FA2024003 FA2024004 FA2024005 FA2024006 FA2024007 FA2024008");
        assertTrue(texts(menu).contains("方案编号：FA2024001"));

        clickText(menu, "面积");
        clickText(menu, "120-150㎡");
        // The 120-150㎡ area keeps three of the eight plans.
        waitForPlans(menu, "FA2024001 FA2024003 FA2024008");

        clickText(menu, "排序");
        clickText(menu, "价格从低到高");
        // Sorting by ascending price reorders the three plans without dropping any.
        waitForPlans(menu, "FA2024008 FA2024003 FA2024001");

        // a typed range is in units of ten thousand
        clickText(menu, "价格");
        ((EditText) main.findViewById(R.id.et_min)).setText("1");
        ((EditText) main.findViewById(R.id.et_max)).setText("2");
        clickText(menu, "确定");
        // With 1 and 2 typed, FA2024008 falls out, and the menu then reads 1～2万 for the confirmed
        // range.
        waitForPlans(menu, "FA2024003 FA2024001");
        assertTrue(texts(menu).contains("1～2万"));

        clickText(menu, "风格");
        clickText(menu, "新中式");
        // The style choice narrows the two remaining plans to one.
        waitForPlans(menu, "FA2024003");

        // The search entry is looked up in the whole window, not the menu, and its click starts
        // SearchActicity.
        clickText(main.getWindow().getDecorView(), "搜索方案");
        assertEquals(SearchActicity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The guest limit: a guest opens 8 plans; the 9th, from any list, shows the login popup instead. */
    @Test
    public void guestIsStoppedAtTheNinthPlan() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> texts(main).contains("精选方案"));
        // The home list is taken while the home tab is still showing, so row 4 can be clicked
        // later without a new search.
        RecyclerView home = planList(main.findViewById(R.id.fl_change));
        tab(main, 1);
        View menu = main.findViewById(R.id.ddm_menu);
        waitForPlans(menu, "FA2024001 FA2024002 FA2024003 FA2024004 FA2024005 FA2024006 FA2024007 FA2024008");
        RecyclerView design = planList(menu);
        // Each open adds one entry to App.designMap, and the wait on its size keeps the count in
        // step before the next click.
        for (int i = 0; i < 8; i++) {
            row(design, i).performClick();
            Activity detail = startNext();
            assertTrue(detail instanceof DesignDetailActivity);
            final int seen = i + 1;
            // The loop counter is copied to a final local so the lambda can capture it.
            waitFor(() -> App.designMap.size() == seen);
            detail.finish();
            // back on the list a moment later (the app drops a second start of one screen within 500 ms)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        tab(main, 0);
        // Row 4 is a plan outside the eight already seen, so opening it would be the ninth.
        row(home, 4).performClick(); // YH2024001, not seen yet
        View popup = latestPopup();
        assertTrue(texts(popup).contains("登录后才能查看"));
        // No start is queued, because the popup stands in for the detail screen, and the map still
        // holds 8.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(8, App.designMap.size());
        popup.findViewById(R.id.tv_login).performClick();
        assertTrue(startNext() instanceof LoginActivity);
    }

    /** Waits until the plan list holds these plan numbers, in this order. */
    private static void waitForPlans(View root, String expected) {
        // Polls for up to 10 seconds and runs the looper on each pass; the last assert shows the
        // final list read if it never matched.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(plans(root)) && System.currentTimeMillis() < end)
            idle();
        assertEquals(expected, plans(root));
    }

    /**
     * Joins the plan numbers in the plan list's adapter data with single spaces, for example
     * "FA2024008 FA2024003 FA2024001".
     */
    @SuppressWarnings("unchecked")
    private static String plans(View root) {
        RecyclerView list = planList(root);
        StringBuilder sb = new StringBuilder();
        // planList gives null until a list with plan rows exists, and the empty string then never
        // equals an expected value.
        if (list == null)
            return "";
        for (HomeBean.MallProgModel plan : (List<HomeBean.MallProgModel>) ((BaseQuickAdapter) list.getAdapter()).getData())
            sb.append(sb.length() > 0 ? " " : "").append(plan.getNo());
        return sb.toString();
    }

    /** The list of plan rows (item_decorate_list) under root. */
    private static RecyclerView planList(View root) {
        // Matches by adapter and row type, so the same helper finds the list under either the home
        // container or the design menu.
        return (RecyclerView) firstView(root, view -> view instanceof RecyclerView
                && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter && hasPlanRows((RecyclerView) view));
    }

    private static boolean hasPlanRows(RecyclerView list) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Only the first item is checked, and an empty list never counts as a plan list.
        return !data.isEmpty() && data.get(0) instanceof HomeBean.MallProgModel;
    }
}
