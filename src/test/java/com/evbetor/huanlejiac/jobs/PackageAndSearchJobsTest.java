package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.homepager.LpFamilyActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.search.GoodsSearchActivity;
import com.evbetor.huanlejiac.ui.search.KindlySearchActivity;
import com.evbetor.huanlejiac.ui.search.LpSearchActivity;
import com.evbetor.huanlejiac.ui.search.PlanSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 25–27: 惠装 packages with their filters, a package's detail, and the four searches.
 */
public class PackageAndSearchJobsTest extends JobTest {

    /** Job 25: "查看更多" on the mall tab lists every package; district, style, sort and price narrow or order them. */
    @Test
    public void packagesWithFilters() {
        MainActivity main = openMall();
        waitFor(() -> findText(main.getWindow().getDecorView(), "查看更多") != null);
        clickText(main.getWindow().getDecorView(), "查看更多");
        Activity list = startNext();
        assertTrue(list instanceof KindlyPackActivity);
        waitFor(() -> packages(list).size() == 5);

        choose(list, "区域", "卧室");
        waitFor(() -> packages(list).size() == 1);
        assertEquals(Arrays.asList("卧室安睡套餐"), packages(list));

        choose(list, "区域", "全部");
        waitFor(() -> packages(list).size() == 5);
        choose(list, "风格", "北欧");
        waitFor(() -> packages(list).size() == 2);
        assertEquals(Arrays.asList("客厅舒适套餐", "儿童房成长套餐"), packages(list));

        choose(list, "排序", "价格从高到低");
        waitFor(() -> packages(list).get(0).equals("儿童房成长套餐"));
        assertEquals(Arrays.asList("儿童房成长套餐", "客厅舒适套餐"), packages(list));

        // prices are in 万: nothing of these costs 2–4万
        choose(list, "价格", "2-4万");
        waitFor(() -> packages(list).isEmpty() && texts(list).contains("筛选无结果哦"));
        choose(list, "2-4万", "2万以下");
        waitFor(() -> packages(list).size() == 2);
    }

    /** Job 26: the package detail, another option chosen, the favourite kept by the server, then buy. */
    @Test
    public void packageDetail() {
        login();
        MainActivity main = openMall();
        waitFor(() -> findText(main.getWindow().getDecorView(), "卧室安睡套餐") != null);
        clickText(main.getWindow().getDecorView(), "卧室安睡套餐");
        Activity detail = startNext();
        assertTrue(detail instanceof KindlyPackDetailsActivity);
        waitFor(() -> texts(detail).contains("合计金额：¥10200"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("风格：新中式") && shown.contains("区域：卧室") && shown.contains("共7件商品"));

        // options: the 1.8米 bed (7000) in place of the 1.5米 one (6000)
        clickText(detail.getWindow().getDecorView(), "相关商品");
        RecyclerView beds = detail.findViewById(R.id.rv_level_list);
        waitFor(() -> beds.getChildCount() == 2);
        beds.getChildAt(1).findViewById(R.id.car_view).performClick();
        idle();
        assertTrue(texts(detail), texts(detail).contains("合计金额：¥11200"));
        assertTrue(texts(detail).contains("套餐总价：¥11200"));

        // favourite
        TextView collect = detail.findViewById(R.id.img_collect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        waitFor(() -> "已收藏".contentEquals(collect.getText()));
        Activity again = openPackage("2");
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.img_collect)).getText().toString());

        // buy: the order is drafted with the chosen bed
        detail.findViewById(R.id.tv_buy).performClick();
        Activity confirm = startNext();
        assertTrue(confirm instanceof ConfirmOrderActivity);
        assertTrue(confirm.getIntent().getStringExtra("proglist").contains("\"100302\""));
        waitFor(() -> texts(confirm).contains("卧室安睡套餐"));
        assertTrue(texts(confirm), texts(confirm).contains("¥11200"));
    }

    /** Job 26: a package whose goods are incomplete (isShopping 1) can't be bought. */
    @Test
    public void incompletePackageRefusesToBuy() {
        login();
        Activity detail = openPackage("4");
        detail.findViewById(R.id.tv_buy).performClick();
        assertEquals("当前套餐商品不完整，如果您喜欢该套餐，请联系我们的客服哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Job 27: the home search box searches plans, then, switching the kind, goods, estates and packages. */
    @Test
    public void search() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.rl_search) != null);
        main.findViewById(R.id.rl_search).performClick();
        Activity search = startNext();
        assertTrue(search instanceof SearchActicity);

        Activity plans = search(search, null, "北欧");
        assertTrue(plans instanceof PlanSearchActivity);
        waitFor(() -> texts(plans).contains("FA2024001"));
        String shown = texts(plans);
        assertTrue(shown, shown.contains("FA2024006") && !shown.contains("#现代简约#") && !shown.contains("#轻奢#"));

        Activity goods = search(search, "商品", "沙发");
        assertTrue(goods instanceof GoodsSearchActivity);
        waitFor(() -> texts(goods).contains("北欧布艺三人沙发"));
        assertFalse(texts(goods).contains("布艺单人椅"));

        Activity estates = search(search, "楼盘", "光谷");
        assertTrue(estates instanceof LpSearchActivity);
        waitFor(() -> texts(estates).contains("光谷未来城"));
        assertFalse(texts(estates).contains("江岸幸福里"));
        clickText(estates.getWindow().getDecorView(), "光谷未来城");
        Activity family = startNext();
        assertTrue(family instanceof LpFamilyActivity);
        assertEquals("1", family.getIntent().getStringExtra("id"));

        Activity packs = search(search, "惠装", "卧室");
        assertTrue(packs instanceof KindlySearchActivity);
        waitFor(() -> texts(packs).contains("卧室安睡套餐"));
        assertFalse(texts(packs).contains("客厅舒适套餐"));
    }

    /** Picks the kind (unless null) in the search screen's menu, types the word and searches; returns the result screen. */
    private static Activity search(Activity search, String kind, String word) {
        if (kind != null) {
            search.findViewById(R.id.tv_type).performClick();
            idle();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            clickText(menu.getContentView(), kind);
        }
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.tv_search).performClick();
        return startNext();
    }

    private Activity openPackage(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KindlyPackDetailsActivity.class).putExtra("id", id);
        Activity detail = start(KindlyPackDetailsActivity.class, intent);
        waitFor(() -> texts(detail).contains("合计金额：¥"));
        return detail;
    }

    /** Opens a tab of the drop-down filter menu (by the text it shows) and taps one of its rows. */
    private static void choose(Activity list, String tab, String row) {
        ViewGroup menu = list.findViewById(R.id.ddm_menu);
        clickText(menu.getChildAt(0), tab);
        ViewGroup container = (ViewGroup) menu.getChildAt(2);
        clickText(container.getChildAt(container.getChildCount() - 1), row);
    }

    /** The package titles met while scrolling the list from its top to its end, as a user reads them. */
    private static List<String> packages(Activity list) {
        RecyclerView rv = viewOfType(viewOfType(list.getWindow().getDecorView(), SwipeRefreshLayout.class), RecyclerView.class);
        return scrollThrough(rv, R.id.tv_tilte);
    }
}
