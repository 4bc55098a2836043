/*
 * Lists three policy entries. Tapping one opens WebActivity with a title extra and a url extra
 * made by appending a page number to a shared base page address.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.WebActivity;

/**
 * 隐私政策
 */
public class PrivacyPolicy extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_policy);
        initView();
    }

    private void initView() {
        setTitle("隐私政策");
        findViewById(R.id.rl_btn1).setOnClickListener(this);
        findViewById(R.id.rl_btn2).setOnClickListener(this);
        findViewById(R.id.rl_btn3).setOnClickListener(this);
    }

    /**
     * The page numbers are 15, 16 and 17 for the three rows, and any other view falls to the
     * default and appends 0. ServiceSpecification uses 1 through 14 on the same base page, so the
     * two screens never share a number.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(PrivacyPolicy.this, WebActivity.class);
        String url = "https://app.example/about.html?";
        switch (v.getId()) {
            case R.id.rl_btn1:
                intent.putExtra("title","星辰家平台商城免责声明");
                url +=  15;
                break;
            case R.id.rl_btn2:
                intent.putExtra("title","星辰家平台商城隐私政策");
                url +=  16;
                break;
            case R.id.rl_btn3:
                intent.putExtra("title","星辰家平台商城常用名词解释");
                url +=  17;
                break;
            default:
                url += 0;
                break;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
