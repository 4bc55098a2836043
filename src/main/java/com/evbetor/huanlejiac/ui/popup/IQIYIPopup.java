/*
 * Full-screen popup that displays an activation code given to the constructor and lets the user
 * copy it. Tapping the copy view puts the code on the system clipboard, shows a toast and
 * dismisses the popup; touching outside also dismisses it.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.T;

import razerdp.basepopup.BasePopupWindow;

public class IQIYIPopup extends BasePopupWindow {
    private Context mContext;
    private String mCode;
    private TextView mTvCode;


    public IQIYIPopup(Context context, String code) {
        super(context);
        mContext = context;
        // The code must be stored before initData runs, because initData both displays it and
        // captures it for the copy action.
        mCode = code;
        initData();
    }


    private void initData() {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCode.setText("您的激活码：" + mCode);
        findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the bare code, without the label prefix shown in the text view.
                cmb.setPrimaryClip(ClipData.newPlainText("text", mCode));
                T.toast("复制成功");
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
        return createPopupById(R.layout.popup_iqiyi_get);
    }
}
