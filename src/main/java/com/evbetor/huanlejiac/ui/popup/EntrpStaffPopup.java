/*
 * Shows a confirmation dialog with a message, a cancel button and a confirm button. Four
 * constructors choose which texts, colours and callbacks to apply; any text or colour left out
 * keeps the layout's own value. Both buttons route through onClick, which runs the matching
 * callback if one was given and then dismisses. Outside touches also dismiss, without calling any
 * callback.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * describe：确认弹窗
 */
public class EntrpStaffPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView cencle, confirm;
    /**
     * Both buttons use the same CallBack type; the cancel callback is set only by the second
     * constructor and may be null.
     */
    private CallBack mCancelCallBack;
    private CallBack mConfirmCallBack;
    private TextView tv_contents;


    /**
     * A colour of -1 means keep the layout's colour, which is also the int value of opaque white,
     * so white cannot be chosen this way. Empty or null texts keep the layout's texts.
     */
    public EntrpStaffPopup(Context context,String contents,String yesContent,String noContent,int yesColor,int noColor,CallBack confirmBanck) {
        super(context);
        setOutSideDismiss(true);
        mConfirmCallBack = confirmBanck;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        if(yesColor!=-1)
            confirm.setTextColor(yesColor);
        if(noColor!=-1)
            cencle.setTextColor(noColor);
        if(!TextUtils.isEmpty(yesContent))
             confirm.setText(yesContent);

        if(!TextUtils.isEmpty(noContent))
            cencle.setText(noContent);

        if(!TextUtils.isEmpty(contents))
            tv_contents.setText(contents);
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }
    /**
     * Here the cancel text comes before the confirm text, the reverse of the first constructor's
     * yesContent, noContent order.
     */
    public EntrpStaffPopup(Context context,String contents,String noContent,String yesContent,CallBack cencleBanck,CallBack confirmBanck) {
        super(context);
        setOutSideDismiss(true);
        mCancelCallBack = cencleBanck;
        mConfirmCallBack = confirmBanck;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        if(!TextUtils.isEmpty(yesContent))
            confirm.setText(yesContent);

        if(!TextUtils.isEmpty(noContent))
            cencle.setText(noContent);

        if(!TextUtils.isEmpty(contents))
            tv_contents.setText(contents);
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }



    /**
     * Sets only the message and the confirm callback; cancel just dismisses.
     */
    public EntrpStaffPopup(Context context,String contents,CallBack confirmBanck) {
        super(context);
        setOutSideDismiss(true);
        mConfirmCallBack = confirmBanck;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        if(!TextUtils.isEmpty(contents))
            tv_contents.setText(contents);
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }

    /**
     * Keeps every layout text, and tv_contents is not looked up, so it stays null with this
     * constructor.
     */
    public EntrpStaffPopup(Context context,CallBack confirmBanck) {
        super(context);
        setOutSideDismiss(true);
        mConfirmCallBack = confirmBanck;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);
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
        return createPopupById(R.layout.activity_custom_dialog);
    }
    @Override
    public void onClick(View v) {
        // The callback runs before dismiss on both buttons; a null callback just closes the
        // dialog.
        switch (v.getId()){
            case R.id.cencle:
                if (mCancelCallBack != null) {
                    mCancelCallBack.ConfirmCallBanck();
                }
                dismiss();
                break;
            case R.id.confirm:
                if (mConfirmCallBack != null) {
                    mConfirmCallBack.ConfirmCallBanck();
                }
                dismiss();
                break;
        }
    }

    /**
     * 接口回调
     */
    public interface CallBack {
        /**
         * Called for whichever button was tapped, despite the name.
         */
        void ConfirmCallBanck();
    }

}
