package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.UserBean;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.login.BindingActivity;
import com.evbetor.huanlejiac.ui.login.LoginActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: WeChat login and binding a phone to a WeChat account. There is no WeChat app here and no
 * network beyond the loopback (JobTest sends every request to another host to a closed loopback port), so
 * WeChat's web API fails at once.
 */
public class WeChatJobsTest extends JobTest {
    private HttpManager savedHttpManager;

    @Before
    public void saveHttpManager() {
        savedHttpManager = x.http();
    }

    @After
    public void restoreHttpManager() {
        x.Ext.setHttpManager(savedHttpManager);
    }

    /** Job 2: 我的 → LoginPopup → LoginActivity → 微信登录; WeChat's auth answer reaches the login screen, whose token request fails. */
    @Test
    public void weChatLoginEndsInTheErrorPathWithoutNetwork() {
        MainActivity main = start(MainActivity.class);
        click(findText(main.findViewById(R.id.tab_bottom), "我的"));
        waitFor(() -> popup() != null);
        popup().findViewById(R.id.tv_login).performClick();
        LoginActivity login = (LoginActivity) startNext();

        login.findViewById(R.id.ll_login).performClick();
        assertEquals("您还未安装微信客户端", toast());

        // WeChat answers the auth request through the SDK's channel, as it would after the user agreed
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-7";
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + NetConfig.WX_APPID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Activity entry = startNext();
        assertTrue(entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing());

        // the code goes to WeChat's token API, which cannot be reached here
        waitFor(() -> !failed.isEmpty());
        URI token = outside.get(0);
        assertEquals("api.weixin.qq.com", token.getHost());
        assertEquals("/sns/oauth2/access_token", token.getPath());
        assertTrue(token.getQuery(), token.getQuery().contains("code=auth-code-7"));
        settle(1000);
        for (URI uri : outside)
            assertEquals("api.weixin.qq.com", uri.getHost());
        // error path: no login, no binding screen, the login screen stays
        assertFalse(User.isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Job 3: BindingActivity, as LoginActivity opens it on WX_LOGIN error 230: GET_SMS, then ADD_WX. */
    @Test
    public void bindPhoneToNewWeChatAccount() {
        // WeChat's sns/userinfo answer for the access token LoginActivity got (the web API is out of reach here)
        final String userInfo = "{\"openid\":\"open-9\",\"nickname\":\"微信用户甲\",\"sex\":1,\"province\":\"湖北\","
                + "\"city\":\"武汉\",\"country\":\"中国\",\"headimgurl\":\"" + server.url() + "img/wx-head.png\",\"unionid\":\"union-9\"}";
        BindingActivity binding = start(BindingActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), BindingActivity.class)
                .putExtra("unionid", "union-9").putExtra("openid", "open-9").putExtra("token", "token-9"));
        // the profile can't be had at first: the screen says so, and confirming asks WeChat again
        waitFor(() -> toast().contains("获取微信用户信息失败"));
        outside.clear();
        x.Ext.setHttpManager(new WeChatUserInfo(savedHttpManager, userInfo));

        String phone = "13700000009";
        ((EditText) binding.findViewById(R.id.et_phone)).setText(phone);
        TextView time = binding.findViewById(R.id.tv_time);
        time.performClick();
        waitFor(() -> toast().contains("短信已发送成功！"));
        String code = server.smsCode(phone);
        assertFalse(time.isEnabled());

        // a wrong code is refused by the server
        EditText etCode = binding.findViewById(R.id.et_code);
        View confirm = binding.findViewById(R.id.tv_confirm);
        etCode.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        settle(300);
        confirm.performClick();
        assertEquals("请确认勾选《服务协议》", toast());
        binding.findViewById(R.id.cb_protocol).performClick();
        confirm.performClick();
        waitFor(() -> toast().contains("验证码错误"));
        assertFalse(User.isLogin());

        etCode.setText(code);
        confirm.performClick();
        waitFor(User::isLogin);
        assertTrue(binding.isFinishing());
        UserBean.MalluserBean user = User.getInstance().getUserBean();
        assertEquals(phone, user.getPhone());
        assertEquals("微信用户甲", user.getNickName());
        assertEquals("union-9", user.getUnionId());
        assertTrue(outside.isEmpty());
    }

    /** WeChat's web API for sns/userinfo; every other request goes to the app's server as before. */
    private static class WeChatUserInfo implements HttpManager {
        private final HttpManager real;
        private final String answer;

        WeChatUserInfo(HttpManager real, String answer) {
            this.real = real;
            this.answer = answer;
        }

        @Override
        public <T> Callback.Cancelable get(RequestParams params, final Callback.CommonCallback<T> callback) {
            if (!params.getUri().startsWith("https://api.weixin.qq.com/sns/userinfo"))
                return real.get(params, callback);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    callback.onSuccess((T) answer);
                    callback.onFinished();
                }
            });
            return null;
        }

        @Override
        public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
            return real.post(params, callback);
        }

        @Override
        public <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
            return real.request(method, params, callback);
        }

        @Override
        public <T> T getSync(RequestParams params, Class<T> cls) throws Throwable {
            return real.getSync(params, cls);
        }

        @Override
        public <T> T postSync(RequestParams params, Class<T> cls) throws Throwable {
            return real.postSync(params, cls);
        }

        @Override
        public <T> T requestSync(HttpMethod method, RequestParams params, Class<T> cls) throws Throwable {
            return real.requestSync(method, params, cls);
        }

        @Override
        public <T> T requestSync(HttpMethod method, RequestParams params, Callback.TypedCallback<T> callback) throws Throwable {
            return real.requestSync(method, params, callback);
        }
    }
}
