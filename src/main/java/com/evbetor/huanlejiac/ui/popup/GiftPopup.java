/*
 * Shows a full-screen popup from the popup_gift layout whose only wired action is closing it:
 * tapping the image or touching outside dismisses it, and showing and dismissing use the base
 * class's configured animations.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class GiftPopup extends BasePopupWindow {
    private Context mContext;


    public GiftPopup(Context context) {
        super(context);
        mContext = context;
        initData();
    }


    /**
     * Runs after super(context) has supplied the content view, so iv_img can be looked up here;
     * its listener closes the popup on any tap.
     */
    private void initData() {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        ImageView mIvImg = (ImageView) findViewById(R.id.iv_img);
        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return createPopupById(R.layout.popup_gift);
    }
}
