/*
 * Full-screen popup that plays a Lottie animation chosen by type, with images from the gold/
 * assets folder, and dismisses itself when playback reaches the end; outside touches do not
 * dismiss it.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;
import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class LottiePopup extends BasePopupWindow {
    private LottieAnimationView mLavContent;
    private Context mContext;
    private int type;

    public LottiePopup(Context context, final int type) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(false);
        mContext = context;
        mLavContent = (LottieAnimationView) findViewById(R.id.lav_content);
        mLavContent.useHardwareAcceleration(true);
        mLavContent.setImageAssetsFolder("gold/");
        // only these types have a matching animation asset
        if (type == 1 || type == 2 || type == 6 || type == 16 || type == 10 || type == 11 || type == 20 || type == 21) {
            // Type 6, for example, loads bb6.json; for any type not listed, no animation is set
            // here and playback starts with whatever the view already holds.
            mLavContent.setAnimation("bb" + type + ".json");
        }
        mLavContent.playAnimation();
        // The update callback fires on every frame, and the popup closes on the frame whose
        // animated fraction is exactly 1, the end of the run.
        mLavContent.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1) {
                    dismiss();
                }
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
        return createPopupById(R.layout.popup_lottie);
    }
}
