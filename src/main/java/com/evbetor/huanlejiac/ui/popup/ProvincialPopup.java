/*
 * Hosts an AddressSelector view inside a full-screen slide-up popup for picking an address. Both
 * constructors find the close icon and the container, create the selector on the activity and add
 * its view to the container. The second constructor also passes the caller's
 * OnAddressSelectedListener to the selector. setOnAddressSelectedListener can forward a listener
 * to the selector after construction. The close icon dismisses the popup.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.view.jdaddressselector.AddressSelector;
import com.evbetor.huanlejiac.view.jdaddressselector.OnAddressSelectedListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * 地址选择
 */

public class ProvincialPopup extends BasePopupWindow {
    private ImageView mImgeCalcen;
    private FrameLayout mFragmentLayout;
    private AddressSelector selector;


    /**
     * No listener is set here, so selections reach the caller only after
     * setOnAddressSelectedListener is called.
     */
    public ProvincialPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

         mImgeCalcen = findViewById(R.id.imge_calcen);
         mFragmentLayout = findViewById(R.id.fragment_layout);
         selector = new AddressSelector(context);
         // The selector's view goes into fragment_layout, which must exist in the popup_provincial
         // layout returned by onCreateContentView.
         mFragmentLayout.addView(selector.getView());


        mImgeCalcen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }
    public ProvincialPopup(Activity activity, OnAddressSelectedListener onAddressSelectedListener) {
        super(activity);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mImgeCalcen = findViewById(R.id.imge_calcen);
        mFragmentLayout = findViewById(R.id.fragment_layout);
        selector = new AddressSelector(activity);
        selector.setOnAddressSelectedListener(onAddressSelectedListener);

        mFragmentLayout.addView(selector.getView());
        mImgeCalcen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The content slides up from its own height over 400 ms; dismissing uses the base class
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
        return createPopupById(R.layout.popup_provincial);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }


    /**
     * Both constructors create the selector, so this can be called at any time after construction.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }


}
