/*
 * Seeds favourites and browsing history on the server through direct posts, then works the
 * matching screens opened from the 我的 tab. In each screen it enters manage mode, ticks rows,
 * removes them and confirms in a popup. It then checks the list on screen, the manage bar's
 * visibility and what the server still holds. Lists load asynchronously, so each step waits on a
 * row count or on text before acting.
 */
package com.evbetor.huanlejiac.jobs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.usercenter.HistoryActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyCollectionActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 39 and 40 from the 我的 tab: favourites (plans, goods, packages) and browsing history, each with bulk remove.
 */
public class CollectionJobsTest extends JobTest {

    /** Job 39: 收藏 → MyCollectionActivity; 管理, tick, 取消收藏 and confirm on each of the three tabs. */
    @Test
    public void favouritesWithBulkRemove() {
        login();
        // The seed is 3 plans, 2 goods and 2 packages, 7 in all, which the tab's favourites count
        // must show before the screen is opened.
        for (String plan : new String[]{"1", "2", "3"})
            post(NetConfig.ADD_FAVOR, "type", "prog", "targetId", plan);
        post(NetConfig.ADD_FAVOR, "type", "goods", "targetId", "1001");
        post(NetConfig.ADD_FAVOR, "type", "goods", "targetId", "1002");
        post(NetConfig.ADD_FAVOR, "type", "progNews", "targetId", "1");
        post(NetConfig.ADD_FAVOR, "type", "progNews", "targetId", "2");

        View tab = userTab();
        // contentEquals compares the string with the TextView's CharSequence directly, so no
        // toString call is needed.
        waitFor(() -> "7".contentEquals(((TextView) tab.findViewById(R.id.tv_favorites)).getText()));
        tab.findViewById(R.id.ll_favorites).performClick();
        MyCollectionActivity collection = (MyCollectionActivity) startNext();
        ViewPager pager = collection.findViewById(R.id.vp_content);

        // plans: tick two of three, remove them
        RecyclerView plans = page(pager).findViewById(R.id.rv_list);
        // The rows load asynchronously, so the test waits for all three before entering manage
        // mode.
        waitFor(() -> count(plans) == 3);
        // v_right enters manage mode: the ll_canlce bar appears, and the remove button stays
        // disabled until a row is ticked.
        collection.findViewById(R.id.v_right).performClick();
        View cancel = page(pager).findViewById(R.id.tv_cancel_collect);
        assertEquals(View.VISIBLE, page(pager).findViewById(R.id.ll_canlce).getVisibility());
        assertFalse(cancel.isEnabled());
        // Rows are found by the plan numbers they show. Ticking FA2024001 and FA2024003 leaves
        // only FA2024002.
        scrollToRow(plans, "FA2024001").performClick();
        scrollToRow(plans, "FA2024003").performClick();
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        popup().findViewById(R.id.confirm).performClick();
        waitFor(() -> count(plans) == 1);
        assertTrue(texts(plans).contains("FA2024002"));
        // After the removal the bar is hidden again, and the server holds a single plan.
        assertEquals(View.GONE, page(pager).findViewById(R.id.ll_canlce).getVisibility());
        assertEquals(1, favourites("prog").size());

        // goods: select all, remove
        click(findTextContaining(collection.findViewById(R.id.ctl_title), "商品"));
        // The goods tab is pager page 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView goods = page(pager).findViewById(R.id.rv_list);
        waitFor(() -> count(goods) == 2);
        collection.findViewById(R.id.v_right).performClick();
        // The checkbox selects all rows, so both goods go and the page shows its empty-state text.
        page(pager).findViewById(R.id.checkbox).performClick();
        page(pager).findViewById(R.id.tv_cancel_collect).performClick();
        popup().findViewById(R.id.confirm).performClick();
        waitFor(() -> count(goods) == 0);
        assertTrue(texts(page(pager)).contains("这里什么都没有哦~"));
        assertEquals(0, favourites("goods").size());

        // packages: tick one, remove it
        click(findTextContaining(collection.findViewById(R.id.ctl_title), "惠装"));
        RecyclerView packs = page(pager).findViewById(R.id.rv_list);
        waitFor(() -> count(packs) == 2);
        collection.findViewById(R.id.v_right).performClick();
        scrollToRow(packs, "客厅舒适套餐").performClick();
        page(pager).findViewById(R.id.tv_cancel_collect).performClick();
        popup().findViewById(R.id.confirm).performClick();
        waitFor(() -> count(packs) == 1);
        assertFalse(texts(packs).contains("客厅舒适套餐"));
        // Only favourite id 2 is left on the server, so the ticked package was the one seeded as
        // targetId 1.
        JSONArray left = favourites("progNews");
        assertEquals(1, left.size());
        assertEquals("2", left.getJSONObject(0).getString("id"));
    }

    /** Job 40: 我的 → 浏览记录 → HistoryActivity; 清除, tick, 删除 and confirm. */
    @Test
    public void historyWithBulkDelete() {
        login();
        // All three entries are added in the same run, so the screen groups them under one day;
        // that is why count(days) reaches 1. Plan entries are shown by plan number rather than by
        // the titles posted here.
        post(NetConfig.ADD_HISTORY, "type", "design", "causeId", "1", "title", "光谷未来城 A户型 北欧三居");
        post(NetConfig.ADD_HISTORY, "type", "design", "causeId", "2", "title", "光谷未来城 B户型 现代简约两居");
        post(NetConfig.ADD_HISTORY, "type", "progNews", "causeId", "1", "title", "客厅舒适套餐");

        View tab = userTab();
        scrollToRow(tab.findViewById(R.id.rv_list), "浏览记录").performClick();
        HistoryActivity history = (HistoryActivity) startNext();
        RecyclerView days = history.findViewById(R.id.rv_list);
        waitFor(() -> count(days) == 1);
        String shown = texts(history);
        assertTrue(shown, shown.contains("客厅舒适套餐"));
        assertTrue(shown, shown.contains("方案编号：FA2024001"));

        history.findViewById(R.id.v_right).performClick();
        View delete = history.findViewById(R.id.tv_suredelete);
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_bottom).getVisibility());
        assertFalse(delete.isEnabled());
        // Ticking works on the entries inside a day's nested list, so childRow is used to reach a
        // single entry.
        View child = childRow(days, "客厅舒适套餐");
        child.performClick();
        child = childRow(days, "方案编号：FA2024002");
        child.performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        popup().findViewById(R.id.confirm).performClick();
        waitFor(() -> !texts(history).contains("客厅舒适套餐"));
        shown = texts(history);
        assertTrue(shown, shown.contains("方案编号：FA2024001"));
        assertFalse(shown, shown.contains("方案编号：FA2024002"));
        assertEquals(View.GONE, history.findViewById(R.id.rl_bottom).getVisibility());
        // his[0] is the single day group, and lis holds its entries. After deleting the package
        // and plan 2, only the entry with causeId 1 is left.
        JSONArray left = post(NetConfig.FIND_HISTORY).getJSONArray("his").getJSONObject(0).getJSONArray("lis");
        assertEquals(1, left.size());
        assertEquals("1", left.getJSONObject(0).getString("causeId"));
    }

    // ---------- helpers ----------

    private JSONArray favourites(String type) {
        // Returns the server's mallList of the user's favourites of the given type.
        return post(NetConfig.FIND_FAVOR_PROG_LIST, "type", type).getJSONArray("mallList");
    }

    /** The row of a day's nested list that shows the text. */
    private static View childRow(RecyclerView days, String text) {
        // First finds the day row that shows the text, then the row with that text in the day's
        // nested rv_child_list. This way the tap lands on the entry and not on the whole day.
        View day = scrollToRow(days, text);
        RecyclerView children = day.findViewById(R.id.rv_child_list);
        return scrollToRow(children, text);
    }
}
