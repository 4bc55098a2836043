/*
 * Full-screen popup that sends the user to LoginActivity: tapping the login view starts that
 * activity from the stored context and then dismisses the popup. A touch outside also closes it.
 * initData looks up the view and is called from the constructor once super(context) has built the
 * content from onCreateContentView.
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

public class RestrictedLoginPopup extends BasePopupWindow {

    private TextView  mTvLogin;
    private Context mContext;

    public RestrictedLoginPopup(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    private void initData() {
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mTvLogin = findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started before dismiss, from the context given to the
                // constructor.
                Intent intent=new Intent(mContext, LoginActivity.class);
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
        return createPopupById(R.layout.popup_login_r);
    }
}
