/*
 * Covers the information screens: the decoration-log and industry-news tabs of
 * InformationActivity, liking and commenting on a log and on an article, and the brand lists of
 * AllBrandActivity. Lists are found by id, or by shown text through listWith. Changes are checked
 * both on screen and in the server's detail records, read through logInfo and newsInfo. Picked
 * subscribes on the default EventBus to catch the brand that a category's list sends back when a
 * row is tapped.
 */
package com.evbetor.huanlejiac.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.FilterSxBean;
import com.evbetor.huanlejiac.ui.goods.AllBrandActivity;
import com.evbetor.huanlejiac.ui.homepager.DecorateLogDetailsActivity;
import com.evbetor.huanlejiac.ui.homepager.InformationActivity;
import com.evbetor.huanlejiac.ui.homepager.TMTInformationActivity;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationJobsTest extends JobTest {

    /** Job 16: the decoration logs tab, then the industry news tab; a row opens its detail. */
    @Test
    public void logsAndNewsLists() {
        // The index extra 0 opens the screen on the decoration-log tab.
        InformationActivity a = start(InformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("index", 0));
        waitFor(() -> texts(a).contains("光谷未来城 王先生家 北欧三居"));
        // The list is picked by a row's text, because both tabs hold a RecyclerView.
        RecyclerView logs = listWith(a.getWindow().getDecorView(), "光谷未来城 王先生家 北欧三居");
        assertEquals(5, data(logs).size());
        row(logs, 1).performClick();
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DecorateLogDetailsActivity.class.getName(), log.getComponent().getClassName());
        // Row 1 is the second log, so its detail starts with id "2".
        assertEquals("2", log.getStringExtra("id"));

        // The news tab is switched to by its title text in ctl_title.
        clickText(a.findViewById(R.id.ctl_title), "行业资讯");
        waitFor(() -> texts(a).contains("2024家装流行趋势：奶油风与原木风"));
        RecyclerView news = listWith(a.getWindow().getDecorView(), "2024家装流行趋势：奶油风与原木风");
        assertEquals(6, data(news).size());
        row(news, 2).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TMTInformationActivity.class.getName(), article.getComponent().getClassName());
        // Row 2 is the third article, so its detail starts with id "3".
        assertEquals("3", article.getStringExtra("id"));
    }

    /** Job 17: a decoration log: like it and comment on it. */
    @Test
    public void logDetailLikeAndComment() {
        login();
        DecorateLogDetailsActivity a = start(DecorateLogDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DecorateLogDetailsActivity.class).putExtra("id", "1"));
        RecyclerView comments = a.findViewById(R.id.rv_comment_list);
        // The comment list gets an adapter once the log detail has loaded, which marks the screen
        // as ready.
        waitFor(() -> comments.getAdapter() != null);
        assertTrue(texts(a).contains("光谷未来城 王先生家 北欧三居"));
        TextView likes = a.findViewById(R.id.tv_like);
        // The count is read as shown, so the check is one more than whatever the server held.
        int before = Integer.parseInt(likes.getText().toString());

        a.findViewById(R.id.ll_like).performClick();
        waitFor(() -> !likes.getText().toString().equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // The like is also recorded on the server: isLike is 1 in the log record.
        assertEquals(1, logInfo().getIntValue("isLike"));

        // The old adapter is kept because the reload after commenting sets a new one, and the wait
        // ends when the adapter changes.
        BaseQuickAdapter<?, ?> old = (BaseQuickAdapter<?, ?>) comments.getAdapter();
        int count = old.getData().size();
        // the log is read again with the new comment on top
        comment(a, "水电做得很规范", () -> comments.getAdapter() != old);
        // One more comment than before, and the new one reads at row 1.
        assertEquals(count + 1, data(comments).size());
        assertTrue(texts(row(comments, 1)).contains("水电做得很规范"));
        assertTrue(logInfo().toJSONString().contains("水电做得很规范"));
    }

    /** Job 18: an industry news article: like it and comment on it; the day's last counted comment shows the coin animation. */
    @Test
    public void newsArticleLikeAndComment() {
        login();
        // Sets the daily count stored under storageBean to 4, so this comment is the day's last
        // counted one and brings the coin animation.
        SPHelper.put("storageBean", "{\"currentCount\":4}");
        TMTInformationActivity a = start(TMTInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TMTInformationActivity.class).putExtra("id", "2"));
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(texts(a).contains("小户型收纳的十个妙招"));
        TextView likes = a.findViewById(R.id.tv_like);
        int before = Integer.parseInt(likes.getText().toString());

        a.findViewById(R.id.ll_like).performClick();
        waitFor(() -> !likes.getText().toString().equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertEquals(1, newsInfo().getIntValue("isLike"));

        BaseQuickAdapter<?, ?> old = (BaseQuickAdapter<?, ?>) list.getAdapter();
        comment(a, "收纳盒的建议很实用，已经照着整理好了衣柜", () -> list.getAdapter() != old);
        // The coin animation is found as a popup holding a lav_content view.
        assertNotNull(popupWith("lav_content"));
        // The article had no comments before, so the list now holds exactly one.
        assertEquals(1, data(list).size());
        assertTrue(texts(row(list, 1)).contains("收纳盒的建议很实用，已经照着整理好了衣柜"));
        assertTrue(newsInfo().toJSONString().contains("收纳盒的建议很实用，已经照着整理好了衣柜"));
    }

    /** Job 19: the partner brands from home, and a category's brands picked from the mall list's "更多品牌". */
    @Test
    public void brands() {
        // An empty id gives the partner brands, five in all.
        AllBrandActivity partners = start(AllBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllBrandActivity.class)
                .putExtra("id", "").putExtra("tilte", "合作品牌"));
        RecyclerView grid = partners.findViewById(R.id.rv_list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(5, data(grid).size());
        String shown = texts(grid);
        assertTrue(shown, shown.contains("顾家家居") && shown.contains("索菲亚"));
        assertFalse(shown, shown.contains("飞利浦"));
        row(grid, 0).performClick();
        // Tapping a partner brand leaves the screen open; only the category list returns a pick.
        assertFalse(partners.isFinishing());

        // a category's brands, opened as the mall list's "更多品牌" opens them: the brand picked goes back to the list
        AllBrandActivity furniture = start(AllBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllBrandActivity.class)
                .putExtra("id", "1").putExtra("tilte", "家具"));
        RecyclerView catBrands = furniture.findViewById(R.id.rv_list);
        waitFor(() -> catBrands.getAdapter() != null);
        assertEquals(2, data(catBrands).size());
        assertTrue(texts(catBrands).contains("林氏木业"));
        Picked picked = new Picked();
        // Picked is registered before the tap, and EventBus's default posting mode delivers on the
        // posting thread, so brand is set by the time the click returns.
        EventBus.getDefault().register(picked);
        row(catBrands, 1).performClick();
        // Picking a brand also finishes the screen.
        assertTrue(furniture.isFinishing());
        assertEquals("林氏木业", picked.brand.getName());
    }

    /** Stands where the mall list listens for the brand picked ("更新品牌"). */
    public static class Picked {
        /**
         * Stays null until an event keyed 更新品牌 arrives.
         */
        FilterSxBean.CategoryBean brand;

        @Subscribe
        public void onEvent(EventMessage<?> message) {
            // Events with any other key leave brand unchanged.
            if ("更新品牌".equals(message.getKey()))
                brand = (FilterSxBean.CategoryBean) message.getValue();
        }
    }

    private static com.alibaba.fastjson.JSONObject logInfo() {
        // The server's record for log 1, fetched through FIND_ZXLOG_INFO.
        return com.alibaba.fastjson.JSONObject.parseObject(call(NetConfig.FIND_ZXLOG_INFO, "zxId", "1"));
    }

    private static com.alibaba.fastjson.JSONObject newsInfo() {
        // The server's record for article 2, fetched through FIND_NEWS_INFO.
        return com.alibaba.fastjson.JSONObject.parseObject(call(NetConfig.FIND_NEWS_INFO, "newsId", "2"));
    }

    /** The list showing this text. */
    private static RecyclerView listWith(View root, String text) {
        // The first RecyclerView whose shown text contains the given text.
        return (RecyclerView) firstView(root, v -> v instanceof RecyclerView && texts(v).contains(text));
    }
}
