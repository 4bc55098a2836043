/*
 * Shows the user's system messages with read ones greyed out, and lets the user open a message,
 * mark all of them read, or leave. onCreate binds the views and builds the adapter over an empty
 * list before starting the fetch, so the list exists before any response or event touches it. The
 * fetched list replaces mList and is handed to the adapter as the same object, so row clicks,
 * mark-all and the "系统消息" event all work on the rows shown. Leaving by the back key or the left
 * button posts "全部已读" on EventBus.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.SystemMsgBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息列表页
 *
 */

public class SystemMsgActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvList;
    private BaseItemDraggableAdapter mAdapter;
    private TextView mTvRight, mTvLeft;
    private SystemMsgBean mBean;
    /**
     * Starts as an empty list in initData and is replaced by the server's list; after setNewData
     * the adapter holds the same object.
     */
    private List<SystemMsgBean.MsgListInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_msg);

        initView();
        initData();
        postSystemMsg();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
    }

    private void initData() {
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mList = New.list();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Adds 10 dp of empty space between rows, converted to pixels by DensityUtils.
        RecyclerViewDivider.with(this).
                asSpace()
                .size(DensityUtils.dp2px(10.0F))
                .build()
                .addTo(mRvList);
        (mAdapter = new BaseItemDraggableAdapter<SystemMsgBean.MsgListInfo, BaseViewHolder>(R.layout.item_system_msg, mList) {
            @Override
            protected void convert(BaseViewHolder helper, SystemMsgBean.MsgListInfo item) {
                // Status 0 means unread; any other value counts as read and switches the title,
                // content and time to lighter hint colours.
                boolean read = item.getStatus() != 0;
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_time, item.getCreateTime());
                helper.setText(R.id.tv_content, item.getContent());
                helper.setTextColor(R.id.tv_title, getResources().getColor(read ? R.color.text_light_hint : R.color.item_text_title));
                helper.setTextColor(R.id.tv_content, read ? getResources().getColor(R.color.hint_color) : getResources().getColor(R.color.content_text_color));
                helper.setTextColor(R.id.tv_time, read ? getResources().getColor(R.color.hint_color) : getResources().getColor(R.color.content_text_color));
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped message passed as a Serializable extra.
                Intent intent = new Intent(SystemMsgActivity.this, SystemMsgDetailActivity.class);
                intent.putExtra("bean", (Serializable) mList.get(position));
                startActivity(intent);
            }
        });
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // A swipe only shows a toast; no request is sent from here.
                com.evbetor.huanlejiac.util.T.toast("删除成功！");
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float v1, float v2, boolean b) {
            }
        });

        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("系统消息"));
    }

    private void postSystemMsg() {
        // Shows a progress dialog for the initial fetch; both callbacks hide it.
        showProgressDialog();
        X.post(NetConfig.FIND_SYSTEM_MSG, null, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, SystemMsgBean.class);
                mList = mBean.getMsgList();
                mAdapter.setNewData(mBean.getMsgList());
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed, so subscribers hear it while this activity is still
        // alive; the tv_left button also goes through here.
        EventBus.getDefault().post(new EventMessage<>("全部已读", ""));
        super.onBackPressed();
    }

    /**
     * Marks every message read on the server with no parameters, then sets each local status to 1
     * so convert redraws all rows in the read colours. After success tv_right stays disabled; only
     * the error path enables it again.
     */
    private void postAllRead() {
        X.post(NetConfig.UPDATE_MSG_STATUS, null, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                com.evbetor.huanlejiac.util.T.toast("操作成功！");
                for (SystemMsgBean.MsgListInfo info : mList) {
                    info.setStatus(1);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                mTvRight.setEnabled(true);
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        // The value is a message id; only rows whose msgId equals its string form become read,
        // e.g. a value of 42 marks the row whose msgId is "42".
        if (msg.getKey().equals("系统消息")) {
            for (SystemMsgBean.MsgListInfo info : mList) {
                if (info.getMsgId().equals(msg.getValue().toString()))
                    info.setStatus(1);
            }
            mAdapter.notifyDataSetChanged();
            // Only "系统消息" is cancelled here, so lower-priority subscribers still receive other
            // messages while this screen is registered.
            EventBus.getDefault().cancelEventDelivery(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Disabling the button first keeps repeated taps from sending more mark-all
                // requests while one is pending.
                mTvRight.setEnabled(false);
                postAllRead();
                break;
        }
    }
}
