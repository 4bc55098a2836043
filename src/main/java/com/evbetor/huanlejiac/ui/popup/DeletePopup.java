/*
 * Shows a full-screen delete confirmation that can also be closed by touching outside. Its delete
 * button runs the caller's CallBack.toDelete and then dismisses. Cancel only dismisses. The
 * content slides up from below over 400 ms when shown and slides back down when dismissed.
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
 * describe：删除dialog
 */
public class DeletePopup extends BasePopupWindow {

    private TextView mTvDelete;
    private TextView mTvCancel;

    public DeletePopup(Activity context,CallBack callBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);

        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消
                dismiss();
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //删除
                // The callback runs before dismiss, so the caller acts while the popup is still
                // showing.
                callBack.toDelete();
                dismiss();
            }
        });

    }


    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // The Y offset runs from one full content height down to 0, so the content rises into
        // place from below.
        Animation scale = new TranslateAnimation(Animation.RELATIVE_TO_SELF
                , 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 1
                , Animation.RELATIVE_TO_SELF, 0);
        scale.setDuration(400);
        set.addAnimation(scale);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(false);
        // The reverse of the show animation: Y moves from 0 to one content height, sliding the
        // content down out of view.
        Animation scale = new TranslateAnimation(Animation.RELATIVE_TO_SELF
                , 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 1);
        scale.setDuration(400);
        set.addAnimation(scale);
        return set;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_call);
    }

    /**
     * Implemented by the caller; it is invoked only from the delete button.
     */
    public interface CallBack{//接口回调
        void toDelete();
    }
}
