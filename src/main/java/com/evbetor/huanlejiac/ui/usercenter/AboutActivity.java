/*
 * Shows the about screen: it inflates the layout, sets the title, shows the app's version string
 * and listens for taps on three views. Taps on the two rows open the service-specification and
 * privacy-policy screens.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.U;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlGuifan;
    private RelativeLayout mRlYinsi;
    private ImageView mIvQrcode;
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        // initView must run after setContentView, because every findViewById lookup in it reads
        // the inflated act_about layout.
        initView();
    }

    private void initView() {
        setTitle("关于");
        mRlGuifan = findViewById(R.id.rl_guifan);
        mRlGuifan.setOnClickListener(this);
        mRlYinsi = findViewById(R.id.rl_yinsi);
        mRlYinsi.setOnClickListener(this);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mIvQrcode.setOnClickListener(this);
        mTvVersion = findViewById(R.id.tv_version);
        mTvVersion.setText("当前版本V" + U.getVersionName());
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id, so a new tappable view needs both a listener in initView and a
        // case here.
        switch (v.getId()) {
            case R.id.rl_guifan:
                startActivity(new Intent(this, ServiceSpecification.class));
                break;
            case R.id.iv_qrcode:
                break;
            case R.id.rl_yinsi:
                startActivity(new Intent(this, PrivacyPolicy.class));
                break;
            default:
                break;
        }
    }
}
