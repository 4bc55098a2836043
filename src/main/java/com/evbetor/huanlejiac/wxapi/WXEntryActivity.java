/*
 * Receives WeChat SDK results in an activity that lives for a single intent: onCreate and
 * onNewIntent hand the intent to App.mWxApi, which calls back onResp, and the activity then
 * finishes at once. Successful responses become EventBus messages keyed by a label, so any screen
 * subscribed to that label reacts.
 */
package com.evbetor.huanlejiac.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：登录把 code 交给登录页，分享成功通知各详情页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        App.mWxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any non-OK error code, such as a cancel or a failure, posts nothing, so subscribers hear
        // only of successes.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK)
            return;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Login carries the SendAuth code as its payload, a share posts an empty string, and a
            // card addition posts the whole response.
            EventBus.getDefault().post(new EventMessage<>("微信登录", ((SendAuth.Resp) resp).code));
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            EventBus.getDefault().post(new EventMessage<>("微信分享", ""));
        } else if (resp.getType() == ConstantsAPI.COMMAND_ADD_CARD_TO_EX_CARD_PACKAGE) {
            EventBus.getDefault().post(new EventMessage<>("领券成功", resp));
        }
    }
}
