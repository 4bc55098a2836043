/*
 * Offers WeChat login and, unless the stored audit status is 1, a switch to phone login. WeChat
 * login sends an auth request through the app's WeChat API, and the authorization code comes back
 * as an EventBus message that onEvent passes to getWxInfo. getWxInfo trades the code for an access
 * token and ids. WXLogin then posts the unionid and openid to the server. On success the user is
 * logged in and the screen closes; error code 230 or 231 opens BindingActivity with the ids and
 * token so a phone number can be bound.
 */
package com.evbetor.huanlejiac.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

public class LoginActivity extends BaseActivity {

    private LinearLayout mLlLogin;
    private RelativeLayout mRlBack;
    private LinearLayout mLlPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // The status bar uses dark text, and keyboardEnable lets the layout adjust when the
        // keyboard shows.
        getImmersionBar().reset().keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        mRlBack = findViewById(R.id.rl_back);
        mLlLogin = findViewById(R.id.ll_login);
        mLlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postWXLogin();
            }
        });
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlPhoneLogin = findViewById(R.id.ll_phone_login);
        // auditStatus defaults to an empty string, so a missing value shows the phone login
        // option; only "1" hides it.
        String status = (String) SPHelper.get("auditStatus", "");
        mLlPhoneLogin.setVisibility(status.equals("1") ? View.GONE : View.VISIBLE);
        mLlPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
                // This screen closes when the user switches to phone login, so back from that
                // screen does not return here.
                finish();
            }
        });
    }


    /**
     * 微信登录
     */
    private void postWXLogin() {
        // If the WeChat client is not installed, a toast is shown and no request is sent.
        if (!U.isWeixinAvilible()) {
            T.toast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope yields a token that BindingActivity later uses to read the
        // profile; the state string is returned with the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        App.mWxApi.sendReq(req);
    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        // Only messages keyed 微信登录 are handled, and their value is taken as the authorization
        // code.
        if (event.getKey().equals("微信登录")) {
            getWxInfo((String) event.getValue());
            // cancelEventDelivery stops the message from reaching further subscribers. EventBus
            // allows this only from a POSTING subscriber, which is why that thread mode is used.
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    /**
     * 用授权码获取access_token
     */
    private void getWxInfo(String code) {
        Map<String, String> map = New.map();
        map.put("appid", NetConfig.WX_APPID);
        map.put("secret", NetConfig.WX_SECRET);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        // Exchanges the code at WeChat's oauth2 access_token endpoint using the app id and secret
        // from NetConfig. The parsed WXBean carries the openid, unionid and access token.
        X.get("https://api.weixin.qq.com/sns/oauth2/access_token?", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WXBean bean = New.parse(result, WXBean.class);
                WXLogin(bean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed exchange ends with a toast, and the user has to start login again.
                showFailToast("微信登录失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 微信登录接口
     */
    private void WXLogin(final WXBean bean) {
        Map<String, String> map = New.map();
        map.put("unionid", bean.getUnionid());
        map.put("openid", bean.getOpenid());
        // The server login uses only the two WeChat ids; the access token is kept for the binding
        // case below.
        X.post(NetConfig.WX_LOGIN, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                showSuccessToast("登录成功!");
                User.login(result);
                StatService.onEvent(LoginActivity.this, "login_wx", "微信登录", 1);
                finish();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean base = New.parse(result, BaseBean.class);
                hideProgressDialog();
                // The first entry of the error list supplies both the message shown and the code
                // checked below.
                showFailToast(base.getErrInfoList().get(0).getErrorDesc());
                // Codes 230 and 231 both hand over to BindingActivity and close this screen,
                // passing the token so the profile can be loaded there. Any other code leaves the
                // user on this screen.
                if (base.getErrInfoList().get(0).getErrorCode().equals("230") || base.getErrInfoList().get(0).getErrorCode().equals("231")) {
                    startActivity(new Intent(LoginActivity.this, BindingActivity.class)
                            .putExtra("unionid", bean.getUnionid())
                            .putExtra("openid", bean.getOpenid())
                            .putExtra("token", bean.getAccess_token()));
                    finish();
                }
            }
        });
    }
}
