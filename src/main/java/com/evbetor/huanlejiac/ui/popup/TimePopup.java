/*
 * Popup that runs a ten-second countdown as soon as it is built, not when it is shown. Touching
 * outside and the back key can't dismiss it. Each one-second tick rewrites mTvTime with the
 * seconds left. When the count ends, CloseAct is called on the callback, the timer is released,
 * and the popup dismisses itself.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

public class TimePopup extends BasePopupWindow {
    private Context mContext;
    private CallBack mCallBack;
    private TimeCount timeCount;
    private TextView mTvTime;

    public TimePopup(Context context, CallBack callBack) {
        super(context);
        mContext = context;
        mCallBack = callBack;
        // Touch-outside and back-press dismissal are both turned off, so in this class only the
        // timer's onFinish dismisses.
        setPopupWindowFullScreen(false);
        setAllowDismissWhenTouchOutside(false);
        setBackPressEnable(false);
        mTvTime = findViewById(R.id.tv_time);
        // 10 * 1000 ms in total with a tick every 1000 ms; the timer starts here, so it counts
        // down even before show is called.
        timeCount = new TimeCount(10 * 1000, 1000);
        timeCount.start();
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
        return createPopupById(R.layout.popup_time);
    }

    public interface CallBack {
        void CloseAct();
    }

    /**
     * Non-static inner class, so its callbacks reach mCallBack, mTvTime, timeCount and dismiss on
     * the enclosing popup.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            if (mCallBack != null) mCallBack.CloseAct();
            // Clearing the field after cancel means the null check stops this block from running
            // twice.
            if (timeCount != null) {
                timeCount.cancel();
                timeCount = null;
            }


            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 9500 ms left shows as 9s.
            mTvTime.setText("正在支付中，请等待" + millisUntilFinished / 1000 + "s");
        }
    }

}
