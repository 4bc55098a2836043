/*
 * Shows the current user's invitation details: a QR image, the invite code, and the invite and
 * activation counts. onCreate makes the status bar transparent, binds the views and posts the
 * user's id to the invite-info endpoint. The response fills the views and is kept in mBean. The
 * copy button and a tap on the QR image both read mBean, so they act only after that response has
 * arrived.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.InvitationBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.InvitationQrcodePopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

//我的邀请
public class MyInvitationActivity extends BaseActivity {


    private View mStatusBar;
    private TextView mVLeft;
    private ImageView mIvQrcode;
    private TextView mTvCode;
    private TextView mTvCopy;
    private TextView mTvInvitationSum;
    private TextView mTvActivationSum;
    //用户数据
    private InvitationBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent status bar the layout draws underneath it, which setStatusBarHeight
        // later makes up for.
        getImmersionBar().reset().transparentStatusBar().statusBarDarkFont(false, 0.2f).init();
        setContentView(R.layout.act_my_invitation);
        initView();
        // Sent after initView so the callback finds every view already bound.
        postInfo();

    }

    private void postInfo() {
        showProgressDialog();
        Map<String, String> params = New.map();
        // The id is read from the shared User instance, so a user bean must already be present
        // when this screen opens.
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MY_INVITE_INFO, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                mBean = New.parse(result, InvitationBean.class);
                X.setImg(MyInvitationActivity.this, mIvQrcode, mBean.getInviteUrl(), R.color.white);
                mTvInvitationSum.setText(mBean.getInviteCount());
                mTvActivationSum.setText(mBean.getActiveCount());
                mTvCode.setText(mBean.getInviteCode());
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void initView() {

        mStatusBar = findViewById(R.id.v_statusbar);
        mVLeft = (TextView) findViewById(R.id.v_left);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);
        mTvInvitationSum = (TextView) findViewById(R.id.tv_invitation_sum);
        mTvActivationSum = (TextView) findViewById(R.id.tv_activation_sum);
        mVLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the response arrives mBean is null and nothing is copied.
                if (mBean != null) {
                    U.copyOfClipboard(MyInvitationActivity.this, mBean.getInviteCode());
                }
                T.toast("已复制到剪贴板");
            }
        });
        mIvQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null) {
                    // The popup is handed the invite URL, so it can open only once the data has
                    // loaded.
                    new InvitationQrcodePopup(MyInvitationActivity.this, mBean.getInviteUrl()).showPopupWindow();
                }
            }
        });

        setStatusBarHeight();
    }

    /**
     * 设置statusbar高度
     */
    private void setStatusBarHeight() {
        // Sets the top placeholder view to the status bar's height, so the content begins below
        // the transparent bar set up in onCreate.
        BarConfig config = new BarConfig(this);
        int barHeight = config.getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = barHeight;
        mStatusBar.setLayoutParams(layoutParams);
    }
}
