/*
 * Confirmation popup that shows a message and one button. Both constructors go through initData,
 * which sets full-screen and outside-dismiss, writes the message and wires the button. The
 * one-argument form uses a fixed message and no callback. Tapping the button runs the optional
 * CallBack first and then dismisses.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class SuccessPopup extends BasePopupWindow {
    private Context mContext;

    public SuccessPopup(Context context) {
        super(context);
        mContext = context;
        initData("修改成功", null);
    }

    public SuccessPopup(Context context, String msg, CallBack callBack) {
        super(context);
        mContext = context;
        initData(msg, callBack);
    }

    /**
     * callback is captured by the click listener, which makes the callback run on a later tap.
     */
    private void initData(String msg, CallBack callBack) {
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        TextView mTvBtn = findViewById(R.id.tv_btn);
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(msg);
        mTvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it is called while the popup is still
                // showing.
                if (callBack != null) callBack.onBackActivity();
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
        return createPopupById(R.layout.popup_success);
    }

    public interface CallBack {
        void onBackActivity();
    }


}
