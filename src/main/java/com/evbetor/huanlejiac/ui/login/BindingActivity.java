/*
 * Completes a WeChat sign-in by binding a phone number. The WeChat openid, unionid and access
 * token arrive as intent extras, and the WeChat profile is fetched at start. The user then
 * requests an SMS code, enters it and submits. Text watchers keep phone and code in step with the
 * two fields and enable the confirm button only for an 11-character phone and a 4-character code.
 * getSMS starts a 60-second countdown that locks the resend label, and submit sends the phone,
 * code, WeChat ids and profile to the server, logs the user in and closes the screen.
 */
package com.evbetor.huanlejiac.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXUserBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.WebActivity;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvTime;
    private TextView mTvConfirm;
    private MaterialPopup materialPopup;
    private String openid;
    private String unionid;
    private String token;
    private String phone;
    private String code;
    /**
     * One-minute countdown with one-second ticks, created once per activity, started after each
     * accepted SMS request and cancelled in onDestroy.
     */
    private MyCount mMyCount = new MyCount(60 * 1000, 1000);
    private ImageView mIvPhone;
    private ImageView mIvSms;
    /**
     * Result of the last checkFull run; it mirrors the confirm button's enabled state.
     */
    private boolean isFull;
    private boolean isBack;
    /**
     * WeChat profile from getWxUserInfo; it stays null until that request succeeds, and submit
     * refuses to send while it is null.
     */
    private WXUserBean wxUserBean;
    private CheckBox mCbProtocol;
    private TextView mTvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_binding);
        // The extras must be read before getWxUserInfo, which sends token and openid. initView
        // must run before initData, which attaches listeners to the views it finds.
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        token = getIntent().getStringExtra("token");
        initView();
        initData();
        getWxUserInfo();
    }

    private void initData() {
        setLeft();
        setTitle("");
        mTvTime.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Both fields share this activity as their watcher, so an edit in either one re-reads both
        // values and re-checks the confirm button.
        mEtCode.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        /**
         * 焦点监听
         */
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvPhone.setImageResource(hasFocus ? R.drawable.ic_login_phone_nor : R.drawable.ic_login_phone_hl);
            }
        });
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvSms.setImageResource(hasFocus ? R.drawable.ic_login_sms_nor : R.drawable.ic_login_sms_hl);
            }
        });

        // Span offsets count characters of this text. Indices 8 to 18 are the first 《…》 title and
        // 20 to 30 are the second, so changing the wording means moving both ranges.
        SpannableString spanableInfo = new SpannableString("已阅读和同意协议《示例家平台免责声明》和《示例家平台隐私政策》");

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindingActivity.this, WebActivity.class);
                intent.putExtra("title", "示例家平台免责声明");
                intent.putExtra("url", "https://app.example/about.html?15");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in green without an underline.
                super.updateDrawState(ds);
                ds.setColor(App.getInstance().getResources().getColor(R.color.green));
                ds.setUnderlineText(false);
            }
        }, 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindingActivity.this, WebActivity.class);
                intent.putExtra("title", "示例家平台隐私政策");
                intent.putExtra("url", "https://app.example/about.html?16");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(App.getInstance().getResources().getColor(R.color.green));
                ds.setUnderlineText(false);
            }
        }, 20, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvProtocol.setText(spanableInfo);
        // A transparent highlight hides the press background, and LinkMovementMethod is needed for
        // the ClickableSpans to receive taps.
        mTvProtocol.setHighlightColor(Color.TRANSPARENT);
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvTime = findViewById(R.id.tv_time);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mIvPhone = findViewById(R.id.iv_phone);
        mIvSms = findViewById(R.id.iv_sms);
        mCbProtocol = findViewById(R.id.cb_protocol);
        mTvProtocol = findViewById(R.id.tv_protocol);
    }

    private void submit() {
        // Without the WeChat profile the request can't be built, so the profile is fetched again
        // and the user must tap confirm once more after it arrives.
        if (wxUserBean == null) {
            getWxUserInfo();
            return;
        }
        if (!mCbProtocol.isChecked()) {
            T.toast("请确认勾选《服务协议》");
            return;
        }
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("code", code);
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("nickName", wxUserBean.getNickname());
        // Appending an empty string turns the sex value into text for the string map.
        map.put("gender", wxUserBean.getSex() + "");
        map.put("country", wxUserBean.getCountry());
        map.put("province", wxUserBean.getProvince());
        map.put("city", wxUserBean.getCity());
        map.put("logo", wxUserBean.getHeadimgurl());
        X.post(NetConfig.ADD_WX, map, new MyCallBack<String>(BindingActivity.this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                // On success the response goes to User.login, a Baidu statistics event tagged with
                // the phone is recorded, and the screen closes.
                User.login(result);
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                StatService.onEvent(BindingActivity.this, "registered", "注册", 1, map);
                finish();
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                // Error bodies are parsed as BaseBean so the server's message can be shown.
                BaseBean base = New.parse(result, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            submit();
        } else if (i == R.id.tv_time) {
            getSMS();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly. While
        // isBack is false it opens the confirmation dialog, and only that dialog's 退出登录 button
        // finishes the activity.
        if (!isBack) {
            showBackDialog();
        }
    }

    private void showBackDialog() {
        // A new popup is built on each back press; 继续绑定 only dismisses it.
        materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("提示");
        materialPopup.setMessage("登录尚未完成，是否继续绑定");
        materialPopup.setPositiveButton("继续绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
                finish();
            }
        });
        materialPopup.showPopupWindow();
    }

    private void checkFull() {
        // Both values must be present with exact lengths. For example, phone 13800000000 with code
        // 123 fails on the code length and disables confirm, while code 1234 enables it.
        if (U.isNull(phone, code) || phone.length() != 11 || code.length() != 4) {
            isFull = false;
        } else {
            isFull = true;
        }
        mTvConfirm.setEnabled(isFull);
    }

    /**
     * Drives the resend label; as an inner class its callbacks reach mTvTime directly.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvTime.setEnabled(true);
            mTvTime.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick disables the label, which blocks further getSMS clicks until onFinish
            // enables it again.
            if (mTvTime.isEnabled()) {
                mTvTime.setEnabled(false);
            }
            // Seconds left are rounded up, and anything at or below one second shows as 1. For
            // example, 59500 ms gives 59.5 and shows 60秒, while 800 ms shows 1秒.
            float i = millisUntilFinished > 1000 ? millisUntilFinished / 1000f : 1;
            mTvTime.setText((int) Math.ceil(i) + "秒");
        }
    }

    /**
     * 获取短信验证码
     */
    public void getSMS() {
        // Stores the typed phone in the field shared with submit. Only lengths under 11 are
        // rejected here, while checkFull requires exactly 11.
        phone = mEtPhone.getText().toString();
        if (phone.length() < 11) {
            showFailToast("手机号未填写完整！");
            return;
        }
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        // The code is requested with type login.
        map.put("type", "login");
        X.post(NetConfig.GET_SMS, map, new MyCallBack<String>(BindingActivity.this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                showSuccessToast("短信已发送成功！");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the label clickable.
                mMyCount.start();
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean base = New.parse(result, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWxUserInfo() {
        // Queries WeChat's userinfo endpoint with the access token and openid from the intent. It
        // is called from onCreate and again from submit while the profile is missing.
        Map<String, String> map = New.map();
        map.put("access_token", token);
        map.put("openid", openid);
        X.get("https://api.weixin.qq.com/sns/userinfo?", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed as it is; the stored result is checked for null only in
                // submit.
                wxUserBean = New.parse(result, WXUserBean.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; the next confirm tap retries through submit.
                showFailToast("获取微信用户信息失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read on every change, whichever one fired, so phone and code are
        // non-null Strings whenever checkFull runs.
        phone = mEtPhone.getText().toString();
        code = mEtCode.getText().toString();
        checkFull();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from updating the label after the activity
        // is gone.
        mMyCount.cancel();
        super.onDestroy();
    }
}
