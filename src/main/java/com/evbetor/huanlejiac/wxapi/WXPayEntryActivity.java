/*
 * Sends payment responses to the Wxpay singleton instead of the parent's EventBus posts, and
 * inherits its intent handling.
 */
package com.evbetor.huanlejiac.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.ieclipse.pay.wxpay.Wxpay;

/**
 * 微信支付回调：结果交给 Wxpay
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        Wxpay.getInstance(this).onResp(resp);
    }
}
