package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.usercenter.AddAddressActivity;
import com.evbetor.huanlejiac.ui.usercenter.EditNameActivity;
import com.evbetor.huanlejiac.ui.usercenter.EditPhoneActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyInvitationActivity;
import com.evbetor.huanlejiac.ui.usercenter.SettingsActivity;
import com.evbetor.huanlejiac.ui.usercenter.ShippingAddressActivity;
import com.evbetor.huanlejiac.ui.usercenter.SystemMsgActivity;
import com.evbetor.huanlejiac.ui.usercenter.SystemMsgDetailActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 43–46, reached from the 我的 tab: invite friends, shipping addresses, system messages, settings.
 */
public class AccountJobsTest extends JobTest {

    /** 43: a friend registers with the user's code; the screen shows the code, the count and the QR image. */
    @Test
    public void inviteFriendsShowsCodeCountsAndQrCode() {
        login();
        // the friend registers through the invite page (outside the app) with the code
        String friend = "13911112222";
        call(NetConfig.GET_SMS, "phone", friend, "type", "login");
        call(NetConfig.PHONE_LOGIN, "phone", friend, "code", server.smsCode(friend), "inviteCode", "HL10001");

        openMineRow("我的邀请");
        MyInvitationActivity screen = (MyInvitationActivity) startNext();
        TextView code = screen.findViewById(R.id.tv_code);
        waitFor(() -> code.length() > 0);
        assertEquals("HL10001", code.getText().toString());
        assertEquals("1", text(screen, R.id.tv_invitation_sum));
        assertEquals("0", text(screen, R.id.tv_activation_sum));

        screen.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HL10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.iv_qrcode).performClick();
        ImageView qr = (ImageView) onScreen(R.id.iv_img);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // the gallery's camera folder, as a device has it
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        camera.mkdirs();
        onScreen(R.id.iv_save).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = camera.listFiles((dir, name) -> name.endsWith("share.png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** 44: add an address with the district picker, edit it, pick it for an order, delete it. */
    @Test
    public void shippingAddressesAddEditPickDelete() {
        login();
        openMineRow("收货地址");
        ShippingAddressActivity list = (ShippingAddressActivity) startNext();

        list.findViewById(R.id.ll_add).performClick();
        AddAddressActivity add = (AddAddressActivity) startNext();
        this.<EditText>view(add, R.id.et_name).setText("张三");
        this.<EditText>view(add, R.id.et_phone).setText("13912345678");
        this.<EditText>view(add, R.id.et_address).setText("解放大道100号");
        add.findViewById(R.id.rl_district).performClick();
        ListView districts = (ListView) listViewOf(onScreen(R.id.fragment_layout));
        pick(districts, "湖北省");
        pick(districts, "武汉市");
        pick(districts, "江汉区");
        assertEquals("湖北省武汉市江汉区", text(add, R.id.tv_district));
        add.findViewById(R.id.v_right).performClick();
        waitFor(add::isFinishing);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> findText(rows, "张三") != null);
        assertNotNull(findText(rows, "湖北省武汉市江汉区解放大道100号"));

        tapChild(rows, "张三", R.id.tv_edit);
        AddAddressActivity edit = (AddAddressActivity) startNext();
        assertEquals("湖北省武汉市江汉区", text(edit, R.id.tv_district));
        this.<EditText>view(edit, R.id.et_name).setText("李四");
        edit.findViewById(R.id.v_right).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> findText(rows, "李四") != null);

        // pick it for an order: 确认订单 → address row → this list in pay mode → tap the row
        ConfirmOrderActivity order = start(ConfirmOrderActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("gdId", firstSkuId()).putExtra("num", "1").putExtra("type", "goods").putExtra("isGoods", "商品"));
        waitFor(() -> order.findViewById(R.id.ll_message).isShown());
        order.findViewById(R.id.ll_message).performClick();
        ShippingAddressActivity pickList = (ShippingAddressActivity) startNext();
        RecyclerView pickRows = pickList.findViewById(R.id.rv_list);
        waitFor(() -> findText(pickRows, "李四") != null);
        tap(pickRows, "李四");
        assertTrue(pickList.isFinishing());
        assertEquals("收货人:李四", text(order, R.id.tv_name));
        assertEquals("收货地址：湖北省武汉市江汉区解放大道100号", text(order, R.id.tv_addrss));

        tapChild(rows, "李四", R.id.tv_delete);
        tap(onScreenText("确定"));
        waitFor(() -> findText(rows, "李四") == null);
        assertEquals("[]", JSON.parseObject(call(NetConfig.FIND_ADDR_LIST)).getJSONArray("list").toString());
    }

    /** 45: open one message (read on the server), then mark all read. */
    @Test
    public void systemMessagesReadOneThenMarkAll() {
        login();
        MainActivity main = openMine();
        main.findViewById(R.id.iv_msg).performClick();
        SystemMsgActivity msgs = (SystemMsgActivity) startNext();
        RecyclerView rows = msgs.findViewById(R.id.rv_list);
        waitFor(() -> findText(rows, "618家装节开启") != null);

        tap(rows, "618家装节开启");
        SystemMsgDetailActivity detail = (SystemMsgDetailActivity) startNext();
        assertEquals("618家装节全场套餐低至8折，更有满减券等你来领。", text(detail, R.id.tv_content));
        waitFor(() -> unread().equals("[1, 3]") || unread().equals("[3, 1]"));

        msgs.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", unread());
    }

    /** 46a: edit the nickname, then change the phone with an SMS code. */
    @Test
    public void settingsEditNicknameAndPhone() {
        login();
        MainActivity main = openMine();
        main.findViewById(R.id.iv_setting).performClick();
        SettingsActivity settings = (SettingsActivity) startNext();
        assertEquals("138****8000", text(settings, R.id.tv_phone));

        settings.findViewById(R.id.ll_nickname).performClick();
        EditNameActivity name = (EditNameActivity) startNext();
        this.<EditText>view(name, R.id.et_nickname).setText("新昵称");
        name.findViewById(R.id.v_right).performClick();
        waitFor(name::isFinishing);
        assertEquals("新昵称", text(settings, R.id.tv_nickname));
        assertEquals("新昵称", userOnServer().getString("nickName"));

        settings.findViewById(R.id.ll_phone).performClick();
        EditPhoneActivity phone = (EditPhoneActivity) startNext();
        String newPhone = "13912345678";
        this.<EditText>view(phone, R.id.et_phone).setText(newPhone);
        phone.findViewById(R.id.tv_time).performClick();
        waitFor(() -> server.smsCode(newPhone) != null);
        this.<EditText>view(phone, R.id.et_code).setText(server.smsCode(newPhone));
        assertTrue(phone.findViewById(R.id.tv_confirm).isEnabled());
        phone.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> newPhone.equals(User.getInstance().getUserBean().getPhone()));
        assertEquals("139****5678", text(settings, R.id.tv_phone));
        assertEquals(newPhone, userOnServer().getString("phone"));
    }

    /** 46b: clear the cache, then log out (the server's session ends too). */
    @Test
    public void settingsClearCacheAndLogOut() throws IOException {
        login();
        File cached = new File(App.CachePath, "old.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity main = openMine();
        main.findViewById(R.id.iv_setting).performClick();
        SettingsActivity settings = (SettingsActivity) startNext();

        settings.findViewById(R.id.ll_cache).performClick();
        tap(onScreenText("确认"));
        waitFor(() -> "0.0M".contentEquals(text(settings, R.id.tv_cache)));
        assertFalse(cached.exists());

        String sessionKey = User.getInstance().getsessionKey();
        settings.findViewById(R.id.ll_logout).performClick();
        tap(onScreenText("确认"));
        waitFor(settings::isFinishing);
        assertFalse(User.isLogin());
        assertTrue(call(NetConfig.FIND_USERINFO, "sessionKey", sessionKey).contains("errInfoList"));
    }

    // ---------- helpers ----------

    /** MainActivity on the 我的 tab. */
    private MainActivity openMine() {
        MainActivity main = start(MainActivity.class);
        tap(main.getWindow().getDecorView(), "我的");
        waitFor(() -> findText(main.getWindow().getDecorView(), "浏览记录") != null);
        return main;
    }

    /** MainActivity on the 我的 tab, then a tap on one of its rows. */
    private MainActivity openMineRow(String row) {
        MainActivity main = openMine();
        RecyclerView list = listOf(findText(main.getWindow().getDecorView(), "浏览记录"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (findText(list, row) != null) {
                tap(list, row);
                return main;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** A call to the server as the app makes it (with the session), answered synchronously: the raw body. */
    private static String call(String url, String... keyValues) {
        Map<String, String> map = New.map();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put(keyValues[i], keyValues[i + 1]);
        final String[] body = {null};
        X.post(url, map, new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                body[0] = response;
            }

            @Override
            public void onErrorResponse(String error) {
                body[0] = error;
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    private static JSONObject userOnServer() {
        return JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser");
    }

    /** Ids of the messages the server holds as unread for the user. */
    private static String unread() {
        List<JSONObject> list = JSON.parseObject(call(NetConfig.FIND_SYSTEM_MSG)).getJSONArray("msgList").toJavaList(JSONObject.class);
        StringBuilder sb = new StringBuilder("[");
        for (JSONObject m : list)
            if (m.getIntValue("status") == 0)
                sb.append(sb.length() > 1 ? ", " : "").append(m.getString("msgId"));
        return sb.append(']').toString();
    }

    private static String firstSkuId() {
        JSONObject goods = JSON.parseObject(call(NetConfig.FIND_GOODS_LIST)).getJSONArray("goodsList").getJSONObject(0);
        return JSON.parseObject(call(NetConfig.FIND_DETAIL, "id", goods.getString("id"))).getJSONObject("goodsInfo").getString("gdId");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view of the topmost window (popups included) that has it. */
    private static View onScreen(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        throw new AssertionError("not on screen: " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    private static View onScreenText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = findText(windows.get(i), text);
            if (v != null)
                return v;
        }
        throw new AssertionError("not on screen: " + text);
    }

    private static View listViewOf(View root) {
        if (root instanceof ListView)
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = listViewOf(((ViewGroup) root).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the row of a ListView that shows the text (as a tap on a row does). */
    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row).getText())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static RecyclerView listOf(View view) {
        while (!(view instanceof RecyclerView))
            view = (View) view.getParent();
        return (RecyclerView) view;
    }

    /** Taps a child view (by id) of the list row that shows the text. */
    private static void tapChild(RecyclerView list, String rowText, int childId) {
        View v = findText(list, rowText);
        assertNotNull("no row " + rowText, v);
        while (v.getParent() != list)
            v = (View) v.getParent();
        v.findViewById(childId).performClick();
    }

    private static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no text " + text, v);
        tap(v);
    }

    /** Clicks the view, or the nearest ancestor that takes clicks. */
    private static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
