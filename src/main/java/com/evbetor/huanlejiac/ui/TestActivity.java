/*
 * Shows the act_logo layout through BaseActivity; its initView hook has an empty body, so nothing
 * else is bound.
 */
package com.evbetor.huanlejiac.ui;

import android.os.Bundle;

import com.evbetor.huanlejiac.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logo);
        initView();
    }

    private void initView() {

    }
}
