/*
 * Drives the account screens reached from the 我的 tab through real activities: invitations,
 * shipping addresses, system messages and settings. Each test logs in, clicks through views and
 * waits for asynchronous responses. It then asserts both what the screen shows and what the server
 * holds. The server side is read back through direct network calls parsed with fastjson. The
 * private helpers at the end wrap those reads and the list taps that several tests share.
 */
package com.evbetor.huanlejiac.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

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
        // Every screen below shows the logged-in user's data, so the login has to happen before
        // anything else.
        login();
        // the friend registers through the invite page (outside the app) with the code
        String friend = "13911112222";
        // The SMS request must come first, because the code passed to PHONE_LOGIN is read back
        // from the test server by the friend's phone number.
        call(NetConfig.GET_SMS, "phone", friend, "type", "login");
        call(NetConfig.PHONE_LOGIN, "phone", friend, "code", server.smsCode(friend), "inviteCode", "HL10001");

        openMineRow("我的邀请");
        MyInvitationActivity screen = (MyInvitationActivity) startNext();
        TextView code = screen.findViewById(R.id.tv_code);
        // The invitation data arrives asynchronously. Waiting for non-empty text keeps the
        // assertion from reading the view before the response is bound.
        waitFor(() -> code.length() > 0);
        assertEquals("HL10001", code.getText().toString());
        // A single registration with the code gives an invitation count of 1, while the activation
        // count stays at 0.
        assertEquals("1", text(screen, R.id.tv_invitation_sum));
        assertEquals("0", text(screen, R.id.tv_activation_sum));

        // The copy tap should put the code on the system clipboard, and item 0 of the primary clip
        // holds the copied text.
        screen.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HL10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.iv_qrcode).performClick();
        // The image and save views are looked up with onScreen rather than screen.findViewById,
        // since they only appear after the QR tap.
        ImageView qr = (ImageView) onScreen(R.id.iv_img);
        // Saving needs a loaded image, so the test waits until the view actually holds a
        // BitmapDrawable.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // the gallery's camera folder, as a device has it
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // The folder has to exist before the save. Finding exactly one non-empty file whose name
        // ends in share.jpg proves the image was written there.
        camera.mkdirs();
        onScreen(R.id.iv_save).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = camera.listFiles((dir, name) -> name.endsWith("share.jpg"));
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
        // The district picker is a ListView inside fragment_layout. The three picks go from
        // province to city to district, and pick idles after each one so the next level can load
        // into the list.
        ListView districts = viewOfType(onScreen(R.id.fragment_layout), ListView.class);
        pick(districts, "湖北省");
        pick(districts, "武汉市");
        pick(districts, "江汉区");
        // The three chosen names are joined with no separator between them.
        assertEquals("湖北省武汉市江汉区", text(add, R.id.tv_district));
        // v_right saves the address. Waiting for the add screen to finish, and then for the new
        // row on the still-open list, confirms the full round trip.
        add.findViewById(R.id.v_right).performClick();
        waitFor(add::isFinishing);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> findText(rows, "张三") != null);
        // The row shows the district and the street run together as one address.
        assertNotNull(findText(rows, "湖北省武汉市江汉区解放大道100号"));

        // tapChild finds the row by the name it shows, so the edit button tapped belongs to that
        // address.
        tapChild(rows, "张三", R.id.tv_edit);
        AddAddressActivity edit = (AddAddressActivity) startNext();
        // The edit screen opens already filled with the saved district.
        assertEquals("湖北省武汉市江汉区", text(edit, R.id.tv_district));
        this.<EditText>view(edit, R.id.et_name).setText("李四");
        edit.findViewById(R.id.v_right).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> findText(rows, "李四") != null);

        // pick it for an order: 确认订单 → address row → this list in pay mode → tap the row
        ConfirmOrderActivity order = start(ConfirmOrderActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("gdId", firstSkuId()).putExtra("num", "1").putExtra("type", "goods").putExtra("isGoods", "商品"));
        // ll_message is the order screen's address row, and it is only tapped once it is shown.
        waitFor(() -> order.findViewById(R.id.ll_message).isShown());
        order.findViewById(R.id.ll_message).performClick();
        // Opened from the order screen, a tap on a row returns that address and closes the list.
        // The isFinishing check below proves the list closed.
        ShippingAddressActivity pickList = (ShippingAddressActivity) startNext();
        RecyclerView pickRows = pickList.findViewById(R.id.rv_list);
        waitFor(() -> findText(pickRows, "李四") != null);
        clickText(pickRows, "李四");
        assertTrue(pickList.isFinishing());
        // These are the exact labels the order screen renders: an ASCII colon after the name label
        // and a full-width colon after the address label.
        assertEquals("收货人:李四", text(order, R.id.tv_name));
        assertEquals("收货地址：湖北省武汉市江汉区解放大道100号", text(order, R.id.tv_addrss));

        // rows still belongs to the first list screen, so the delete happens there. 确定 confirms
        // the dialog, and idle runs the posted work before the wait.
        tapChild(rows, "李四", R.id.tv_delete);
        click(onScreenText("确定"));
        idle();
        waitFor(() -> findText(rows, "李四") == null);
        // An empty list on the server shows the delete reached the backend, not only the UI.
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

        clickText(rows, "618家装节开启");
        SystemMsgDetailActivity detail = (SystemMsgDetailActivity) startNext();
        assertEquals("618家装节全场套餐低至8折，更有满减券等你来领。", text(detail, R.id.tv_content));
        // Opening the detail marks that message read on the server. The ids left unread are 1 and
        // 3, and either order is accepted.
        waitFor(() -> unread().equals("[1, 3]") || unread().equals("[3, 1]"));

        // tv_right marks all messages read. The toast is awaited first so the server check runs
        // after the response.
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
        // The phone number is masked to its first three and last four digits; 13912345678 is shown
        // as 139****5678 further down.
        assertEquals("138****8000", text(settings, R.id.tv_phone));

        settings.findViewById(R.id.ll_nickname).performClick();
        EditNameActivity name = (EditNameActivity) startNext();
        this.<EditText>view(name, R.id.et_nickname).setText("新昵称");
        name.findViewById(R.id.v_right).performClick();
        waitFor(name::isFinishing);
        assertEquals("新昵称", text(settings, R.id.tv_nickname));
        // Reading the server's user record shows the nickname was saved there, not only on screen.
        assertEquals("新昵称", userOnServer().getString("nickName"));

        settings.findViewById(R.id.ll_phone).performClick();
        EditPhoneActivity phone = (EditPhoneActivity) startNext();
        String newPhone = "13912345678";
        this.<EditText>view(phone, R.id.et_phone).setText(newPhone);
        // tv_time asks for an SMS code for the new number. The wait lasts until the test server
        // holds one, and that code is then typed in.
        phone.findViewById(R.id.tv_time).performClick();
        waitFor(() -> server.smsCode(newPhone) != null);
        this.<EditText>view(phone, R.id.et_code).setText(server.smsCode(newPhone));
        // The test asserts that confirm is enabled once both the phone and the code are filled in,
        // before tapping it.
        assertTrue(phone.findViewById(R.id.tv_confirm).isEnabled());
        phone.findViewById(R.id.tv_confirm).performClick();
        // The local user object is awaited first; only then are the settings screen and the server
        // checked.
        waitFor(() -> newPhone.equals(User.getInstance().getUserBean().getPhone()));
        assertEquals("139****5678", text(settings, R.id.tv_phone));
        assertEquals(newPhone, userOnServer().getString("phone"));
    }

    /** 46b: clear the cache, then log out (the server's session ends too). */
    @Test
    public void settingsClearCacheAndLogOut() throws IOException {
        login();
        // A 4096-byte file placed in App.CachePath gives the cache clear something real to delete.
        File cached = new File(App.CachePath, "old.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity main = openMine();
        main.findViewById(R.id.iv_setting).performClick();
        SettingsActivity settings = (SettingsActivity) startNext();

        settings.findViewById(R.id.ll_cache).performClick();
        click(onScreenText("确认"));
        idle();
        // the screen shows 0.0M from the start (it sizes another folder): wait for the deletion itself
        waitFor(() -> !cached.exists());
        idle();
        assertEquals("0.0M", text(settings, R.id.tv_cache));

        // The key is saved before logging out. Querying with it afterwards must return
        // errInfoList, which shows the server session ended too.
        String sessionKey = User.getInstance().getsessionKey();
        settings.findViewById(R.id.ll_logout).performClick();
        click(onScreenText("确认"));
        idle();
        waitFor(settings::isFinishing);
        assertFalse(User.isLogin());
        assertTrue(call(NetConfig.FIND_USERINFO, "sessionKey", sessionKey).contains("errInfoList"));
    }

    // ---------- helpers ----------

    private static JSONObject userOnServer() {
        // Returns the malluser object from the logged-in user's info response.
        return JSON.parseObject(call(NetConfig.FIND_USERINFO)).getJSONObject("malluser");
    }

    /** Ids of the messages the server holds as unread for the user. */
    private static String unread() {
        // Builds a string of the msgIds whose status is 0, in server order. The ", " separator is
        // added only once the builder holds more than "[". For example, ids 1 (status 0), 2
        // (status 1) and 3 (status 0) give "[1, 3]", and no unread messages give "[]".
        List<JSONObject> list = JSON.parseObject(call(NetConfig.FIND_SYSTEM_MSG)).getJSONArray("msgList").toJavaList(JSONObject.class);
        StringBuilder sb = new StringBuilder("[");
        for (JSONObject m : list)
            if (m.getIntValue("status") == 0)
                sb.append(sb.length() > 1 ? ", " : "").append(m.getString("msgId"));
        return sb.append(']').toString();
    }

    private static String firstSkuId() {
        // The first goods entry's id is used to fetch its detail, and the detail's gdId is the
        // value the order screen takes as its gdId extra.
        JSONObject goods = JSON.parseObject(call(NetConfig.FIND_GOODS_LIST)).getJSONArray("goodsList").getJSONObject(0);
        return JSON.parseObject(call(NetConfig.FIND_DETAIL, "id", goods.getString("id"))).getJSONObject("goodsInfo").getString("gdId");
    }

    /** Taps the row of a ListView that shows the text (as a tap on a row does). */
    private static void pick(ListView list, String text) {
        // getView with a null convertView builds a fresh row for each index. Each row is cast to
        // TextView and compared by its text. performItemClick fires the list's item listener just
        // as a tap would. idle lets the next level load, and an AssertionError names any text that
        // matches no row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row).getText())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps a child view (by id) of the list row that shows the text. */
    private static void tapChild(RecyclerView list, String rowText, int childId) {
        // The loop climbs from the matching text view up to the RecyclerView's direct child, which
        // is the row. The child id is then looked up inside that row, so the tapped button belongs
        // to the row showing the text.
        View v = findText(list, rowText);
        assertNotNull("no row " + rowText, v);
        while (v.getParent() != list)
            v = (View) v.getParent();
        v.findViewById(childId).performClick();
    }
}
