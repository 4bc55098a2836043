/*
 * Dialog-style popup with a title, a message and two buttons that callers fill in after
 * construction. Each button setter also makes its button visible. It fades in with the default
 * alpha animation and dismisses on outside touch unless setTounchOutside changes that.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class MaterialPopup extends BasePopupWindow {
    private Context mContext;

    private TextView mTitleView;
    private TextView mMessageView;

    private Button mPositiveButton;
    private Button mNegativeButton;


    /**
     * The views are looked up once here, and the setters below only write to these cached
     * references.
     */
    public MaterialPopup(Context context) {
        super(context);
        setOutSideDismiss(true);
        mTitleView = (TextView) findViewById(R.id.title);
        mMessageView = (TextView) findViewById(R.id.message);
        mPositiveButton = (Button) findViewById(R.id.btn_p);
        mNegativeButton = (Button) findViewById(R.id.btn_n);

    }


    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_material_pop);
    }



    /**
     * Each text setter has a resource-id overload and a text overload, and does nothing if its
     * view was not found in the layout.
     */
    public void setTitle(int rest) {
        if (mTitleView != null) {
            mTitleView.setText(rest);
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setMessage(int text) {
        if (mMessageView != null) {
            mMessageView.setText(text);
        }
    }

    public void setMessage(CharSequence text) {
        if (mMessageView != null) {
            mMessageView.setText(text);
        }
    }

    /**
     * The listener replaces any earlier one and does not dismiss the popup itself, so callers must
     * call dismiss inside it if the dialog should close.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (mPositiveButton != null) {
            mPositiveButton.setText(text);
            mPositiveButton.setVisibility(View.VISIBLE);
            mPositiveButton.setOnClickListener(listener);
        }
    }


    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (mNegativeButton != null) {
            mNegativeButton.setText(text);
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setOnClickListener(listener);
        }
    }

    /**
     * Overrides the outside-touch dismissal that the constructor enables.
     */
    public void setTounchOutside(boolean state) {
        setAllowDismissWhenTouchOutside(state);
    }

}
