/*
 * Robolectric tests that start screens directly from intents, as a host screen would, and drive
 * each one through its job against the stub server. Each test uses the inherited JobTest helpers
 * to log in, click, wait on a condition and query the server. Results the screens would get from
 * other apps are fed back by the test: a WeChat card reply built by weChatAnswer, and picker and
 * crop results given through ShadowActivity.receiveResult. The private helpers write noisy PNG
 * files, fetch uploaded files by URL, and read prices and areas by walking the visible view tree.
 */
package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.SearchResultsActicity;
import com.evbetor.huanlejiac.ui.TestActivity;
import com.evbetor.huanlejiac.ui.TestRecyViewActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.goods.GoodsActivity;
import com.evbetor.huanlejiac.ui.homepager.MapSActivity;
import com.evbetor.huanlejiac.ui.homepager.NewsActivity;
import com.evbetor.huanlejiac.ui.homepager.ProgListActivity;
import com.evbetor.huanlejiac.ui.homepager.VipDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.testJump;
import com.evbetor.huanlejiac.ui.usercenter.CustomerMessageActivity;
import com.evbetor.huanlejiac.ui.usercenter.EditPhotoActivity;
import com.evbetor.huanlejiac.util.MapJumpUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that nothing in the tree opens, each started from its own intent as its host would, doing its job
 * against the stub server.
 */
public class UnreachedScreensTest extends JobTest {

    /** VIP detail: the card number and expiry; a card claimed through WeChat; the super VIP upgrade answered unpaid. */
    @Test
    public void vipDetailClaimsACardAndUpgradeStaysUnpaid() {
        // The account from this login is the one whose VIP info is later queried as userId
        // "10002", and that query must show the claimed card.
        loginWithSms("13900000001");
        VipDetailActivity vip = start(VipDetailActivity.class);
        TextView number = vip.findViewById(R.id.tv_vip_num);
        // The card text fills in only after a request returns, so asserting straight after start
        // would see an empty view.
        waitFor(() -> number.length() > 0);
        assertEquals("卡号：800  010  002", number.getText().toString());
        assertTrue(text(vip, R.id.tv_vip_time).startsWith("VIP到期时间：20"));
        assertEquals("立即领取", text(vip, R.id.tv_get_1));

        // ADD_WXCARD signs the card, the app hands it to WeChat, and WeChat answers through WXEntryActivity
        vip.findViewById(R.id.tv_get_1).performClick();
        // The reply from WeChat is delivered only after this settle, so it comes after the work
        // the click started instead of racing it.
        settle(1000);
        String cardId = "pYLP-0uRz-GRQN-2gKHFba4FnvHo";
        // The card reply is delivered by starting the app's WXEntryActivity with the intent built
        // here, the same way WeChat's reply arrives; "领取成功！" on screen shows the app accepted it.
        start(WXEntryActivity.class, weChatAnswer(cardId));
        assertNotNull(onScreenText("领取成功！"));
        // This checks the server side: the claimed card id must appear in the user's VIP info once
        // the app has reported it.
        waitFor(() -> call(NetConfig.FIND_VIP_INFO, "userId", "10002").contains(cardId));

        vip.findViewById(R.id.tv_super_vip).performClick();
        waitFor(() -> "购买会员失败".equals(ShadowToast.getTextOfLatestToast()));
        // vipType staying "common" shows that the failed upgrade changed nothing on the server.
        assertEquals("common", JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser").getString("vipType"));
    }

    /** Avatar: pick an image, crop it (UCrop's result fed back), upload it; the server holds it as the user's logo. */
    @Test
    public void editPhotoPicksCropsAndUploadsTheAvatar() throws IOException {
        login();
        EditPhotoActivity screen = start(EditPhotoActivity.class);
        screen.findViewById(R.id.v_right2).performClick();
        tap(onScreenText("从相册选择"));
        ShadowActivity shadow = shadowOf(screen);
        // The captured intent is the exact one the screen launched, and receiveResult needs it to
        // match the pending request.
        Intent pickRequest = shadow.getNextStartedActivityForResult().intent;
        File picked = image(new File(App.ImgPath, "picked.png"), 600, 400);
        // The picked paths go back under "select_result" as an ArrayList, the form this result
        // takes in the test.
        shadow.receiveResult(pickRequest, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", list(picked.getPath())));

        // A good pick makes the screen launch the crop next, so the next intent for a result must
        // be UCrop's activity.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        // The cropped image is written to the output URI the screen itself gave UCrop, so the
        // screen finds it where it expects.
        File cropped = image(new File(((android.net.Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()), 500, 500);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(cropped)));

        // The local user's logo turns into a "/upload/" URL only after the upload has finished and
        // the profile has been updated.
        waitFor(() -> User.getInstance().getUserBean().getLogo().contains("/upload/"));
        String logo = User.getInstance().getUserBean().getLogo();
        assertEquals(logo, JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser").getString("logo"));
        // Equal byte counts show the server stores the cropped file unchanged.
        assertEquals(cropped.length(), fetch(logo).length);
    }

    /** 客服留言: a type, a text and a photo (compressed, uploaded), submitted with INSERT_KFMSG. */
    @Test
    public void customerMessageWithAPhotoReachesTheServer() throws IOException {
        login();
        CustomerMessageActivity screen = start(CustomerMessageActivity.class);
        // tv_btn3 picks the message type; the server record below must read "意见建议".
        screen.findViewById(R.id.tv_btn3).performClick();
        this.<EditText>view(screen, R.id.et_content).setText("希望增加更多北欧风方案");
        RecyclerView photos = screen.findViewById(R.id.rv_list);
        // The list starts with a single item, which is clicked to open the chooser.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        tap(onScreenText("从相册选择"));
        ShadowActivity shadow = shadowOf(screen);
        Intent pickRequest = shadow.getNextStartedActivityForResult().intent;
        File picked = image(new File(App.ImgPath, "photo.png"), 1600, 1200);
        // 1600×1200 noisy pixels give far more than 200 KB, so compression of the upload can be
        // measured.
        assertTrue(picked.length() > 200 * 1024);
        shadow.receiveResult(pickRequest, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", list(picked.getPath())));
        // The picked photo joins the starting item, giving two children.
        waitFor(() -> photos.getChildCount() == 2);

        assertTrue(screen.findViewById(R.id.tv_submit_leave).isEnabled());
        screen.findViewById(R.id.tv_submit_leave).performClick();
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject msg = JSON.parseArray(server.kfMessages()).getJSONObject(0);
        assertEquals("意见建议", msg.getString("type"));
        assertEquals("希望增加更多北欧风方案", msg.getString("content"));
        byte[] uploaded = fetch(msg.getString("pice"));
        // A smaller upload and a width under 1600 show that the photo was compressed and scaled
        // before it was sent.
        assertTrue(uploaded.length < picked.length());
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertTrue(sent.getWidth() < 1600);
        // After the submit the photo list goes back to its single starting item.
        waitFor(() -> photos.getChildCount() == 1);
    }

    /** Goods list of a category: its goods; 排序 → 价格从低到高 lists them by price; a row opens its detail. */
    @Test
    public void goodsListSortsByPriceAndOpensADetail() {
        // categoryWithGoods guarantees more than one goods, so a change in order can be seen.
        GoodsActivity screen = start(GoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("pid", categoryWithGoods()));
        waitFor(() -> prices(screen).size() > 1);
        // The starting order must not already be ascending, or the sort check below would prove
        // nothing.
        assertFalse(ascending(prices(screen)));
        tap(onScreenText("排序"));
        tap(onScreenText("价格从低到高"));
        // The emptiness check matters because ascending is also true for an empty list.
        waitFor(() -> ascending(prices(screen)) && !prices(screen).isEmpty());
        View row = findText(screen.getWindow().getDecorView(), "¥" + prices(screen).get(0));
        tap(row);
        // The application shadow records the started intent instead of launching it, so only the
        // target class is checked.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActity.class.getName(), detail.getComponent().getClassName());
    }

    /** Plan list: the plans; 面积 → 60-90㎡ narrows it; a row opens the plan. */
    @Test
    public void planListFiltersByAreaAndOpensAPlan() {
        ProgListActivity screen = start(ProgListActivity.class);
        waitFor(() -> !areas(screen).isEmpty());
        // At least one area must lie outside 60–90, so the filter has something to remove.
        assertTrue(areas(screen).stream().anyMatch(a -> a < 60 || a > 90));
        tap(onScreenText("面积"));
        tap(onScreenText("60-90㎡"));
        // allMatch is true for an empty list, so non-emptiness is required as well.
        waitFor(() -> !areas(screen).isEmpty() && areas(screen).stream().allMatch(a -> a >= 60 && a <= 90));
        List<Double> areas = areas(screen);
        // formatArea rebuilds the row's text, for example 75.0 becomes "75㎡".
        tap(findText(screen.getWindow().getDecorView(), formatArea(areas.get(0))));
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DesignDetailActivity.class.getName(), plan.getComponent().getClassName());
    }

    /** Search results for goods named 沙发: only those; a row opens the goods. */
    @Test
    public void searchResultsListTheMatchingGoods() {
        SearchResultsActicity screen = start(SearchResultsActicity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultsActicity.class).putExtra("searchType", 1).putExtra("searchName", "沙发"));
        View decor = screen.getWindow().getDecorView();
        waitFor(() -> findText(decor, "北欧布艺三人沙发") != null);
        // The absence of "岩板茶几" shows the list holds only goods that match 沙发.
        assertTrue(findText(decor, "岩板茶几") == null);
        tap(findText(decor, "北欧布艺三人沙发"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActity.class.getName(), detail.getComponent().getClassName());
    }

    /** News page: a news item of the home page's ticker, with its picture from the server. */
    @Test
    public void newsShowsAHomeNewsItem() {
        HomeBean home = New.parse(call(NetConfig.HOMEPAGE), HomeBean.class);
        HomeBean.MallNewsModel news = home.getMallNewsModel().get(0);
        // The news item goes in as the "bean" extra, so the bean type must be Serializable or
        // Parcelable.
        NewsActivity screen = start(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("bean", news));
        assertEquals(news.getTitle(), text(screen, R.id.iv_title));
        assertEquals(news.getContent(), text(screen, R.id.tv_content));
        android.widget.ImageView img = screen.findViewById(R.id.iv_img);
        // The picture loads asynchronously, so the test waits for a drawable rather than checking
        // it at once.
        waitFor(() -> img.getDrawable() != null);
    }

    /** The small screens: the fixed map point, the map-app test screen, the nested list demo and the logo test. */
    @Test
    public void testScreensShowTheirContent() {
        MapSActivity map = start(MapSActivity.class);
        Marker marker = ((MapView) map.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(0);
        assertEquals("收费站", marker.getTitle());
        // The map must open centred on the fixed point, with a latitude tolerance of 1e-9.
        assertEquals(30.729715, ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraPosition().target.latitude, 1e-9);

        testJump jump = start(testJump.class, new Intent(RuntimeEnvironment.getApplication(), testJump.class)
                .putExtra("address", "光谷广场").putExtra("Latitude", 30.5).putExtra("Longitude", 114.4));
        jump.findViewById(R.id.bt_two).performClick();
        // No Amap package is installed, so bt_two can only show the toast.
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapJumpUtils.PN_BAIDU_MAP;
        // Registering the Baidu package with the shadow PackageManager is what lets bt_one start a
        // route intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        jump.findViewById(R.id.bt_one).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapJumpUtils.PN_BAIDU_MAP, route.getPackage());
        // The destination joins the extras: latitude 30.5, longitude 114.4 and the name 光谷广场.
        assertEquals("latlng:30.5,114.4|name:光谷广场", route.getData().getQueryParameter("destination"));

        TestRecyViewActivity rooms = start(TestRecyViewActivity.class);
        View decor = rooms.getWindow().getDecorView();
        waitFor(() -> findText(decor, "儿童房") != null);
        // Tapping a room opens its nested list, whose items ("电视柜5") appear afterwards.
        tap(findText(decor, "儿童房"));
        waitFor(() -> findText(decor, "电视柜5") != null);

        TestActivity logo = start(TestActivity.class);
        assertTrue(texts(logo).contains(logo.getString(R.string.app_name)));
    }

    // ---------- helpers ----------

    /** WeChat's answer to "add this card to the card package", as WeChat sends it to the app's WXEntryActivity. */
    private static Intent weChatAnswer(String cardId) {
        // One card item with cardState 1 is written into the Resp, and toBundle turns it into the
        // extras sent below.
        AddCardToWXCardPackage.Resp resp = new AddCardToWXCardPackage.Resp();
        AddCardToWXCardPackage.WXCardItem item = new AddCardToWXCardPackage.WXCardItem();
        item.cardId = cardId;
        item.cardState = 1;
        resp.cardArrary = new ArrayList<>();
        resp.cardArrary.add(item);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum extra is derived from the same content, sdkVersion and package values sent
        // alongside it, so the three extras and the checksum must agree.
        String content = "weixin://sendresp?appid=" + NetConfig.WX_APPID;
        int sdkVersion = 0x28000000;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** Writes a noisy PNG (a photo-like size that compresses poorly). */
    private static File image(File file, int width, int height) throws IOException {
        // The parent folder is created first so that FileOutputStream does not fail on a missing
        // directory.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels, and so the same file size, on every run.
        Random random = new Random(1);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and the quality argument does not apply to it; random RGB noise
            // barely compresses, so 1600×1200 stays in the megabytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] fetch(String url) throws IOException {
        // The whole body is read, so the comparisons above work on complete uploaded files.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * A mutable ArrayList is returned because putStringArrayListExtra takes an ArrayList.
     */
    private static ArrayList<String> list(String path) {
        ArrayList<String> out = new ArrayList<>();
        out.add(path);
        return out;
    }

    /** A category (of the mall's menu) that holds more than one goods. */
    private static String categoryWithGoods() {
        // Categories are tried in server order, and the first whose goods list holds more than one
        // entry is returned; none at all fails the test with an AssertionError.
        JSONArray rows = JSON.parseObject(call(NetConfig.FIND_MENU_LIST)).getJSONArray("catgList");
        for (int i = 0; i < rows.size(); i++) {
            String id = rows.getJSONObject(i).getString("id");
            if (JSON.parseObject(call(NetConfig.FIND_GOODS_LIST, "catg", id)).getJSONArray("goodsList").size() > 1)
                return id;
        }
        throw new AssertionError("no category with goods");
    }

    /** The prices the goods list shows, top down (whole yuan, as the rows show them). */
    private static List<Long> prices(Activity screen) {
        List<Long> out = new ArrayList<>();
        for (View v : views(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tv_goods_pic))
            out.add(Long.parseLong(((TextView) v).getText().toString().substring(1).replace(",", "").split("\\.")[0]));
        return out;
    }

    /**
     * Equal neighbours count as ascending, and lists of zero or one entry are ascending.
     */
    private static boolean ascending(List<Long> prices) {
        for (int i = 1; i < prices.size(); i++)
            if (prices.get(i) < prices.get(i - 1))
                return false;
        return true;
    }

    private static List<Double> areas(Activity screen) {
        List<Double> out = new ArrayList<>();
        for (View v : views(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tv_housearea))
            out.add(Double.parseDouble(((TextView) v).getText().toString().replace("㎡", "")));
        return out;
    }

    private static String formatArea(double area) {
        String s = String.valueOf(area);
        // For example 75.0 → "75.0" → "75㎡", while 75.5 stays "75.5㎡".
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "㎡";
    }

    private static List<View> views(View view, java.util.function.Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(view, test, out);
        return out;
    }

    private static void collect(View view, java.util.function.Predicate<View> test, List<View> out) {
        // Invisible or gone views are skipped with their whole subtree, so hidden rows never
        // count.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (test.test(view))
            out.add(view);
        // The walk is depth-first pre-order, so the results follow layout order, which is top-down
        // for list rows.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), test, out);
    }

    /** Clicks the view (or the nearest one around it that takes clicks), then lets the looper run 50 ms. */
    private static void tap(View v) {
        click(v);
        // Idling the main looper lets the work the click posted run before the next step looks at
        // the screen.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
