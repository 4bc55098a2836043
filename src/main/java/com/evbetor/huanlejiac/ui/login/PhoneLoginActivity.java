/*
 * Login screen that takes a phone number and an SMS code. One TextWatcher, this activity itself,
 * copies both fields into phone and code on every change and enables confirm only for an
 * 11-character phone and a 4-character code. Confirm posts both to PHONE_LOGIN. On success it
 * stores the user through User.login, closes the keyboard, records a "login_phone" stat event
 * carrying the phone, and goes back. On failure it shows the server's error message.
 */
package com.evbetor.huanlejiac.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登陆
 */
public class PhoneLoginActivity extends BaseActivity implements TextWatcher {
    private EditText mEtPhone, mEtCode;
    private TextView mTvConfirm;
    private ImageView mIvPhone, mIvSms;
    /**
     * Mirrors the confirm button's enabled state and is recomputed on every keystroke.
     */
    private boolean isFull;
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_login);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mEtPhone = findViewById(R.id.et_phone);
        mIvPhone = findViewById(R.id.iv_phone);
        mEtCode = findViewById(R.id.et_code);
        mIvSms = findViewById(R.id.iv_sms);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postLogin();
            }
        });
        // Both fields share this watcher, so typing in either one re-reads both and re-checks the
        // button.
        mEtCode.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        // When the code field loses focus, the phone icon switches to its _hl drawable, and it
        // goes back to _nor on focus. The phone field does the same for the SMS icon.
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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


    /**
     * 登录
     */
    private void postLogin() {
        // Sends phone and code as captured at the last text change; the button is enabled only
        // after they passed checkFull.
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("code", code);
        X.post(NetConfig.PHONE_LOGIN, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                showSuccessToast("登录成功");
                User.login(response);
                K.closeKeybord(mEtCode, PhoneLoginActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                StatService.onEvent(PhoneLoginActivity.this, "login_phone", "手机登录", 1, map);
                // Leaves the login screen once the user is stored.
                onBackPressed();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean mBean = New.parse(response, BaseBean.class);
                showFailToast(mBean.getErrorMsg());
            }
        });

    }


    private void checkFull() {
        // The || short-circuit reads the lengths only when U.isNull returns false. Example: a
        // 10-character phone or a 5-character code leaves the button disabled.
        if (U.isNull(phone, code) || phone.length() != 11 || code.length() != 4) {
            isFull = false;
        } else {
            isFull = true;
        }
        mTvConfirm.setEnabled(isFull);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        phone = mEtPhone.getText().toString();
        code = mEtCode.getText().toString();
        checkFull();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
