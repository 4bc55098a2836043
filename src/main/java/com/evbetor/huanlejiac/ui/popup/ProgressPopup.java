/*
 * A full-screen popup built from popup_progress that taps outside cannot close, so it stays until
 * code calls dismiss; it uses the base class show and dismiss animations.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class ProgressPopup extends BasePopupWindow {
    private Context mContext;

    public ProgressPopup(Context context) {
        super(context);
        mContext = context;
        initData();
    }
    /**
     * This runs from the constructor after super, so both flags are set before the popup is first
     * shown.
     */
    private void initData() {
        setPopupWindowFullScreen(true);
        setOutSideDismiss(false);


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
        return createPopupById(R.layout.popup_progress);
    }
}
