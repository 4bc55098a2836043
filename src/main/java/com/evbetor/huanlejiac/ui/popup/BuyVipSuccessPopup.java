/*
 * Full-screen popup built from popup_buyvip_success, with three constructors that choose which
 * views show. The first shows the purchase and expiry times plus a button that invokes the given
 * CallBack. The second shows only a title. The third shows a title and content text. The divider
 * line is visible in all three variants.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 购买vip成功之后的popup
 */
public class BuyVipSuccessPopup extends BasePopupWindow {
    private TextView mTvStime, mTvEtime, mTvBtn, mTvTitle, mTvContent;
    private View mVLine;
    private Context mContext;
    private CallBack mCallBack;

    /**
     * startTime and endTime must be non-null because their lengths are read. The title view keeps
     * whatever text the layout gives it.
     */
    public BuyVipSuccessPopup(Context context, String startTime, String endTime, final CallBack callBack) {
        super(context);
        this.mContext = context;
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mTvStime = (TextView) findViewById(R.id.tv_stime);
        mTvEtime = findViewById(R.id.tv_etime);
        mTvBtn = findViewById(R.id.tv_btn);
        // A time string longer than 11 characters keeps only its first 11. For example, a
        // 19-character timestamp is cut to 11, while a 10-character string is shown whole.
        mTvStime.setText("购买时间：" + (startTime.length() > 11 ? startTime.substring(0, 11) : startTime));
        mTvEtime.setText("到期时间：" + (endTime.length() > 11 ? endTime.substring(0, 11) : endTime));
        mTvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the constructor's callBack parameter; the click does not dismiss the popup
                // itself.
                callBack.gotoActivity();
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mVLine = findViewById(R.id.v_line);
        mTvContent = findViewById(R.id.tv_content);
        mTvStime.setVisibility(View.VISIBLE);
        mTvEtime.setVisibility(View.VISIBLE);
        mTvBtn.setVisibility(View.VISIBLE);
        mVLine.setVisibility(View.VISIBLE);
        mTvContent.setVisibility(View.VISIBLE);
    }

    /**
     * Title-only variant. Content, times and button are hidden, so nothing can trigger a callback.
     */
    public BuyVipSuccessPopup(Context context, String title) {
        super(context);
        this.mContext = context;
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mTvStime = findViewById(R.id.tv_stime);
        mTvEtime = findViewById(R.id.tv_etime);
        mTvBtn = findViewById(R.id.tv_btn);
        mTvTitle = findViewById(R.id.tv_title);
        mVLine = findViewById(R.id.v_line);
        mTvContent = findViewById(R.id.tv_content);
        mTvTitle.setText(title);
        mTvContent.setVisibility(View.GONE);
        mTvStime.setVisibility(View.GONE);
        mTvEtime.setVisibility(View.GONE);
        mTvBtn.setVisibility(View.GONE);
        mVLine.setVisibility(View.VISIBLE);
    }

    /**
     * Title-and-content variant; the times and the button stay hidden.
     */
    public BuyVipSuccessPopup(Context context, String title,String content) {
        super(context);
        this.mContext = context;
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mTvStime = findViewById(R.id.tv_stime);
        mTvEtime = findViewById(R.id.tv_etime);
        mTvBtn = findViewById(R.id.tv_btn);
        mTvTitle = findViewById(R.id.tv_title);
        mVLine = findViewById(R.id.v_line);
        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mTvContent.setText(content);
        mTvStime.setVisibility(View.GONE);
        mTvEtime.setVisibility(View.GONE);
        mTvBtn.setVisibility(View.GONE);
        mVLine.setVisibility(View.VISIBLE);
    }

    public interface CallBack {
        void gotoActivity();
    }

    /**
     * Returns the base popup's show animation, and the method below returns its dismiss animation.
     */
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
        return createPopupById(R.layout.popup_buyvip_success);
    }
}
