/*
 * Offers a choice between picking an existing photo and taking one with the camera, and reports
 * the choice through the CallBack interface. Each option closes the popup first and then calls the
 * matching callback method; cancel only closes it. When hideCamera is set, the camera option is
 * removed and the photo option takes the shape_white_radius background.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择图片
 */

public class PhotoPopup extends BasePopupWindow {

    private TextView mTvPhoto, mTvCamera, mTvCancel;

    public PhotoPopup(Activity context, CallBack callBack) {
        // The two-argument form keeps the camera option visible.
        this(context, false, callBack);
    }

    public PhotoPopup(Activity context, boolean hideCamera, CallBack callBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvPhoto = (TextView) findViewById(R.id.tv_photo);
        mTvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the popup is already closing when the
                // caller starts the picker or the camera.
                dismiss();
                callBack.toPhoto();
            }
        });
        mTvCamera = (TextView) findViewById(R.id.tv_camera);
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.toCamera();
            }
        });
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // GONE removes the camera row's space, and the photo row then takes the shape_white_radius
        // background instead of its layout default.
        if (hideCamera) {
            mTvCamera.setVisibility(View.GONE);
            mTvPhoto.setBackgroundResource(R.drawable.shape_white_radius);
        }


    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The popup slides up from its own height over 400 ms; dismissing uses the base class
        // animation.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_photo);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }


    /**
     * The caller implements this; each option tap runs exactly one of the two methods, and cancel
     * runs neither.
     */
    public interface CallBack {
        void toPhoto();

        void toCamera();
    }
}
