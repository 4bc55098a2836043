package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.goods.MallListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 and 21: the mall tab, and goods of a category with its filter chips.
 */
public class MallJobsTest extends JobTest {

    /** Job 20: the mall tab shows the eight categories, the top packages and, on its second page, the newest goods. */
    @Test
    public void mallHome() {
        MainActivity main = openMall();
        waitFor(() -> texts(main).contains("客厅舒适套餐"));
        String shown = texts(main);
        for (String category : new String[]{"家具", "灯饰", "软装", "墙纸", "家电", "背景墙", "窗帘", "木作"})
            assertTrue(category, shown.contains(category));
        // only the packages marked top are on the mall tab
        assertTrue(shown, shown.contains("卧室安睡套餐") && shown.contains("餐厅雅致套餐"));
        assertFalse(shown.contains("书房静心套餐"));

        // 推荐商品: newest goods first
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitFor(() -> texts(main).contains("遮光布艺窗帘"));
        shown = texts(main);
        assertTrue(shown, shown.indexOf("遮光布艺窗帘") < shown.indexOf("棉麻抱枕") && shown.indexOf("棉麻抱枕") < shown.indexOf("羊毛地毯"));

        // the system makes the screen again, as on a rotation, with the mall's pages
        main.recreate();
        idle();
    }

    /** Job 21: 家具 lists its goods; the chips, in the filter popup and inline, narrow them on the server. */
    @Test
    public void goodsByCategory() {
        MainActivity main = openMall();
        main.findViewById(R.id.tv_btn1).performClick();
        Activity list = startNext();
        assertTrue(list instanceof MallListActivity);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        waitFor(() -> texts(list).contains("更多品牌"));
        String shown = texts(list);
        for (String group : new String[]{"风格", "区域", "品类", "品牌", "价格"})
            assertTrue(group, shown.contains(group));
        waitFor(() -> scrollThrough(rv, R.id.tv_goods_name).size() == 6);
        assertEquals(Arrays.asList("北欧布艺三人沙发", "岩板茶几", "实木双人床", "实木床头柜", "大理石餐桌", "布艺单人椅"), scrollThrough(rv, R.id.tv_goods_name));

        // scrolled down past the filter rows, the filter bar shows; its popup narrows by 区域 → 卧室
        View bar = list.findViewById(R.id.ll_screen);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), "卧室");
        waitFor(() -> scrollThrough(rv, R.id.tv_goods_name).size() == 2);
        assertEquals(Arrays.asList("实木双人床", "实木床头柜"), scrollThrough(rv, R.id.tv_goods_name));
        assertEquals("卧室", ((TextView) list.findViewById(R.id.tv_condition)).getText().toString());
        popup.dismiss();

        // inline chip 品类 → 床
        rv.scrollToPosition(0);
        idle();
        clickText(list.getWindow().getDecorView(), "床");
        waitFor(() -> scrollThrough(rv, R.id.tv_goods_name).size() == 1);
        assertEquals(Arrays.asList("实木双人床"), scrollThrough(rv, R.id.tv_goods_name));
        assertEquals("卧室·床", ((TextView) list.findViewById(R.id.tv_condition)).getText().toString());
    }
}
