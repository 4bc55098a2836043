/*
 * Contact popup. The online option opens customer service through UnicornManager with the optional
 * item and the page name. The phone option opens the dialer with the service number. Every tap,
 * cancel included, closes the popup.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.util.UnicornManager;

import razerdp.basepopup.BasePopupWindow;

/**
 * describe：联系客服：在线客服（带上当前页面和商品卡片）或拨打客服电话
 */
public class CallPhonePopup extends BasePopupWindow implements View.OnClickListener {
    public static final String SERVICE_PHONE = "4000000000";//客服电话
    /**
     * Null when the popup is built with the two-argument constructor; it is passed to
     * UnicornManager as is.
     */
    private MsgTypeBean mBean;
    private String mPageName;

    public CallPhonePopup(Context context, String pageName) {
        this(context, null, pageName);
    }

    public CallPhonePopup(Context context, MsgTypeBean bean, String pageName) {
        super(context);
        mBean = bean;
        mPageName = pageName;
        // Full screen, with dismissal on an outside touch, so a tap outside the content closes the
        // popup.
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        ((TextView) findViewById(R.id.tv_phone)).setText("拨打电话 " + SERVICE_PHONE);
        findViewById(R.id.tv_online).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_online://在线客服
                UnicornManager.inToUnicorn(getContext(), mBean, mPageName);
                break;
            case R.id.tv_phone://拨打电话
                // ACTION_DIAL only fills in the number in the dialer, and the user still places
                // the call, so no call permission is needed.
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
                break;
        }
        // Runs after every branch, so cancel and any other id just close the popup.
        dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_call_phone);
    }
}
