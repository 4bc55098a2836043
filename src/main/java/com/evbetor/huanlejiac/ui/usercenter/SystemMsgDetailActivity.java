/*
 * Shows one system message, passed in the launching intent under "bean", and tells the server that
 * message has been read. onCreate must set the layout and read mBean before initView and
 * postUpdateMsgStatus run, because both use it. When the read request succeeds, an EventMessage
 * keyed "系统消息" is posted on the default EventBus with the message id, so subscribers can update
 * their lists or counters. When it fails, the server's error text is shown as a toast.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.SystemMsgBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SystemMsgDetailActivity extends BaseActivity {
    private SystemMsgBean.MsgListInfo mBean;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_msg_detail);
        // getSerializableExtra returns null when no "bean" extra was put, and then both calls
        // below fail on mBean.
        mBean = (SystemMsgBean.MsgListInfo) getIntent().getSerializableExtra("bean");
        initView();
        postUpdateMsgStatus();
    }

    private void postUpdateMsgStatus() {
        Map<String, String> map = New.map();
        // The message id is the only request parameter, so the server marks exactly this message.
        map.put("msgId", mBean.getMsgId());
        X.post(NetConfig.UPDATE_MSG_STATUS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String s) {
                // The event value is the message id, so a receiver can tell which message became
                // read.
                EventBus.getDefault().post(new EventMessage<>("系统消息", mBean.getMsgId()));
            }

            @Override
            public void onErrorResponse(String s) {
                SystemMsgDetailActivity.this.hideProgressDialog();
                // The error body is parsed as BaseBean only to get its errorMsg for the toast.
                BaseBean bean = New.parse(s, BaseBean.class);
                SystemMsgDetailActivity.this.showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void initView() {
        setTitle("消息详情");
        setLeft();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvTitle.setText(mBean.getTitle());
        mTvTime.setText(mBean.getCreateTime());
        mTvContent.setText(mBean.getContent());
    }
}
