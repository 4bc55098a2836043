/*
 * Full-screen popup with a single prompt that opens LoginActivity and then dismisses itself;
 * touching outside also dismisses it. The two constructors differ only in the prompt text they
 * pass to initData.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.login.LoginActivity;

import razerdp.basepopup.BasePopupWindow;

public class LoginPopup extends BasePopupWindow {
    private Context mContext;
    private TextView mTvLogin;


    public LoginPopup(Context context) {
        super(context);
        mContext = context;
        initData("请先登录");
    }

    /**
     * Choosing this overload, whatever the boolean's value, shows the membership prompt instead of
     * the login prompt.
     */
    public LoginPopup(Context context, boolean isVip) {
        super(context);
        mContext = context;
        initData("成为星原会员海量方案等你来选");
    }


    /**
     * The given text becomes the label of the tappable view. A click starts LoginActivity from the
     * popup's context and then dismisses the popup.
     */
    private void initData(String string) {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setText(string);
        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });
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
        return createPopupById(R.layout.popup_login);
    }
}
