/*
 * Popup form that collects a name, phone and address and passes them to a CallBack on submit. One
 * TextWatcher, the popup itself, is attached to all three fields, and every text change re-reads
 * and trims all of them into mName, mPhone and mAddress. The submit button starts disabled, and
 * its enabled state is set again after each change by U.isNull over the three trimmed values.
 * Submit hands the cached values to the callback and dismisses; rela_canlen only dismisses.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.U;

import razerdp.basepopup.BasePopupWindow;

public class SubmitAddressPopup extends BasePopupWindow implements View.OnClickListener, TextWatcher {
    private String mName = "", mPhone = "", mAddress = "";
    private Context mContext;
    private CallBack callBack;
    private TextView mTvSubmit;
    private EditText mEtName, mEtPhone, mEtAddress;

    public SubmitAddressPopup(Context context, CallBack callBack) {
        super(context);
        mContext = context;
        this.callBack = callBack;
        // Lets the popup adjust for the soft keyboard, which setAutoShowInputMethod below raises
        // for the name field.
        setAdjustInputMethod(true);
        setAllowDismissWhenTouchOutside(true);
        RelativeLayout rela_canlen = findViewById(R.id.rela_canlen);
        mTvSubmit = findViewById(R.id.tv_submit);
        // Starts disabled because every field is empty until the first text change calls
        // isEnabled.
        mTvSubmit.setEnabled(false);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtAddress = findViewById(R.id.et_address);
        rela_canlen.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mEtName.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtAddress.addTextChangedListener(this);
        setAutoShowInputMethod(mEtName, true);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_submit_addess);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_canlen:
                dismiss();
                break;
            case R.id.tv_submit:
                // Sends the trimmed values cached by onTextChanged, not a fresh read of the
                // fields, and a null callback is skipped without error.
                if (callBack != null) callBack.ConfirmSubmit(mName, mPhone, mAddress);
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three fields are read on every change because s does not tell which EditText fired.
        mName = mEtName.getText().toString().trim();
        mPhone = mEtPhone.getText().toString().trim();
        mAddress = mEtAddress.getText().toString().trim();
        isEnabled();
    }

    /**
     * Despite its name, this returns nothing; it sets the submit button's enabled state from the
     * three cached values.
     */
    private void isEnabled() {
        if (U.isNull(mName, mPhone, mAddress)) {
            mTvSubmit.setEnabled(false);
        } else
            mTvSubmit.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface CallBack {
        void ConfirmSubmit(String name, String phone, String address);

    }
}
