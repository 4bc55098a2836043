/*
 * Screen for changing the account's phone number: the user types a new number, requests an SMS
 * code, then submits both. Tapping the timer text checks the number locally and posts it to the
 * bind-check endpoint. Only when that call succeeds is an SMS requested, with type "update", and
 * only when the SMS request succeeds does a 60-second countdown start. A single text watcher
 * serves both fields and keeps the shared phone and code fields current, and submission sends
 * those cached values. A successful update writes the number into the stored user, posts an
 * EventBus message and shows a popup that leaves the screen.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.SuccessPopup;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改手机号
 */
public class EditPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvTime;
    private TextView mTvConfirm;
    /**
     * Counts down 60000 ms in 1000 ms ticks; this one instance is used for every SMS send.
     */
    private MyCount mMyCount = new MyCount(60000, 1000);
    /**
     * Sent as the "type" parameter of every SMS request.
     */
    private String type = "update";
    /**
     * Both code and phone are refreshed on every keystroke in either field, and postEditPhone
     * sends these cached values rather than re-reading the views.
     */
    private String code;
    private String phone;
    private ImageView mIvPhone;
    private ImageView mIvSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_phone);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so that later ticks or onFinish do not touch views of a destroyed
        // activity.
        mMyCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        setTitle("修改手机号");
        setLeft();
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvTime = findViewById(R.id.tv_time);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mIvPhone = findViewById(R.id.iv_phone);
        mIvSms = findViewById(R.id.iv_sms);
    }

    private void initData() {
        mTvConfirm.setOnClickListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtCode.addTextChangedListener(this);
        mTvTime.setOnClickListener(this);
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The phone icon is highlighted whenever the code field lacks focus, and the SMS
                // icon whenever the phone field lacks focus.
                mIvPhone.setImageResource(!hasFocus ? R.drawable.ic_login_phone_hl : R.drawable.ic_login_phone_nor);
            }
        });
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvSms.setImageResource(!hasFocus ? R.drawable.ic_login_sms_hl : R.drawable.ic_login_sms_nor);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read from the views rather than from s, because the same watcher is
        // registered on both EditTexts.
        phone = mEtPhone.getText().toString();
        code = mEtCode.getText().toString();
        // For example, an 11-character phone with a 4-character code enables confirm, while 10
        // characters or a 3-character code disables it.
        if (code.length() > 3 && phone.length() > 10) {
            mTvConfirm.setEnabled(true);
        } else {
            mTvConfirm.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                checkBindPhone();
                // The keyboard opens on the code field right after the request is started,
                // whatever its outcome.
                K.showSoftInputFromWindow(this, mEtCode);
                break;
            case R.id.tv_confirm:
                // Confirm is enabled only when the length rule in onTextChanged holds, so the
                // cached phone and code have that many characters.
                postEditPhone();
                K.hideSoftInput(this);
                break;
        }
    }

    /**
     * 检查手机号是否绑定
     */
    private void checkBindPhone() {
        // Re-read here so that both the checks and the later getSMS call use the current text.
        phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showFailToast("请输入手机号码！");
            return;
        }
        if (User.getInstance().getUserBean().getPhone().equals(phone)) {
            showFailToast("新手机号码与原手机号码一致！");
            return;
        }
        // The number must start with "1" and have at least 11 characters; longer strings still
        // pass.
        if (!phone.startsWith("1") || phone.length() < 11) {
            showFailToast("手机号码格式错误，请重新输入！");
            return;
        }
        Map<String, String> map = New.map();
        map.put("phone", phone);
        X.post(NetConfig.CHECK_BIND_PHONE, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                // The SMS is requested only after this check succeeds.
                getSMS();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                // The error body is parsed as a BaseBean so that the server's message can be
                // shown.
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postEditPhone() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("code", code);
        map.put("phone", phone);
        X.post(NetConfig.UPDATE_PHONE, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                // The stored user is updated before the event is posted, so handlers that read it
                // already see the new number.
                User.getInstance().updateUserBean("phone", phone);
                EventBus.getDefault().post(new EventMessage("修改手机号", phone));
                new SuccessPopup(EditPhoneActivity.this, "修改手机号成功！", new SuccessPopup.CallBack() {
                    @Override
                    public void onBackActivity() {
                        onBackPressed();
                    }
                }).showPopupWindow();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());

            }
        });
    }

    public void getSMS() {
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("type", type);
        X.post(NetConfig.GET_SMS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                showSuccessToast("发送成功！");
                // The countdown starts only after the SMS has been sent successfully.
                mMyCount.start();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());

            }
        });
    }

    /**
     * Drives the resend button: ticks keep it disabled and show the remaining seconds, and
     * finishing re-enables it with a retry label.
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
            // Disabling on the first tick blocks new requests until onFinish.
            if (mTvTime.isEnabled()) {
                mTvTime.setEnabled(false);
            }
            // For example, 59500 ms gives 59.5, shown as "60秒"; at 1000 ms or less the value is
            // fixed at 1.
            float v = millisUntilFinished > 1000 ? (millisUntilFinished / 1000f) : 1;
            mTvTime.setText((int) Math.ceil(v) + "秒");
        }
    }
}
