/*
 * Shows a full-screen popup holding one image given as a drawable resource id. Tapping the
 * rela_canlen area dismisses it, and touches outside may dismiss it as well.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class GeneralPopup extends BasePopupWindow {

    private ImageView mIvImg;
    private RelativeLayout mRelaCanlen;

    public GeneralPopup(Context context, int id) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mRelaCanlen = (RelativeLayout) findViewById(R.id.rela_canlen);
        mIvImg = (ImageView) findViewById(R.id.iv_img);


        // The constructor's id is a drawable resource, not a view id.
        mIvImg.setImageResource(id);

        // Dismisses on any tap on this container, with no callback to the caller.
        mRelaCanlen.setOnClickListener(new View.OnClickListener() {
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
        return createPopupById(R.layout.popup_general);
    }
}
