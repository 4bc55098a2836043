/*
 * Shows the signed-in user's joy-coin total, today's earnings and a task list, where each task's
 * button opens the place the task is done. onCreate binds views and click handlers, then
 * postMyTask fetches the task data. Only when that response arrives does initData fill the totals
 * and build the adapter, so mBean stays null until then. An EventMessage keyed "我的欢乐币" runs the
 * same fetch again and rebuilds the list. The customer-service link requires login, and an
 * unread-count listener is handed to UnicornManager in onCreate and withdrawn in onDestroy.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.MyTaskBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.WebActivity;
import com.evbetor.huanlejiac.ui.homepager.BuyVipActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.signin.SigninActivity;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyJoyCoinActivity extends BaseActivity implements View.OnClickListener {

    private View mStatusBar;
    private RelativeLayout mRlBack;
    private TextView mTvRecord;
    private TextView mTvJoyRules;
    private RecyclerView mRvList;
    private TextView mTvTotal;
    private TextView mTvTodayJoy;
    private BaseQuickAdapter mAdapter;
    /**
     * Parsed response from postMyTask, read by initData and the row adapter; null until the first
     * successful response.
     */
    private MyTaskBean mBean;
    private TextView mTvCs;
    /**
     * Handed to UnicornManager.addUnreadCountChangeListener in onCreate and again with false in
     * onDestroy, so the same instance must serve both calls. Its callback ignores the count.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent with dark icons, so the layout draws beneath it;
        // setStatusBarHeight then sizes a top placeholder view to the bar's height.
        getImmersionBar().reset().statusBarDarkFont(true, 0.2f).keyboardEnable(true)
                .transparentStatusBar().init();
        setContentView(R.layout.act_my_joy_cion);
        // Views must be found before initOnClick attaches listeners to them; the list itself is
        // filled only once postMyTask's response arrives.
        initView();
        initOnClick();
        postMyTask();
        //设置监听七鱼未读数
        UnicornManager.addUnreadCountChangeListener(listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消设置七鱼未读数的监听：
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initOnClick() {
        mRlBack.setOnClickListener(this);
        mTvRecord.setOnClickListener(this);
        mTvJoyRules.setOnClickListener(this);
        // Customer service needs a logged-in user: without one the login popup opens and no call
        // popup is shown. The string passed to CallPhonePopup labels this page.
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(MyJoyCoinActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(MyJoyCoinActivity.this,"我的欢乐币页").showPopupWindow();
            }
        });
    }

    private void initView() {
        mStatusBar = findViewById(R.id.v_statusbar);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvRecord = (TextView) findViewById(R.id.tv_record);
        mTvJoyRules = (TextView) findViewById(R.id.tv_joy_rules);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvTodayJoy = (TextView) findViewById(R.id.tv_today_joy);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        setStatusBarHeight();
    }

    /**
     * Runs on each successful postMyTask response, so a refresh replaces the layout manager and
     * adapter instead of updating the old ones.
     */
    private void initData() {
        mTvTotal.setText(mBean.getTotalCoinCount());
        // The prefix "今日获取：" is five characters and the suffix "欢乐币" is three, so the span from 5
        // to length-3 colours only the count. For a count of 20 the text has 10 characters, and
        // characters 5 to 6, "20", turn red.
        String text = "今日获取：" + mBean.getTodayCoinCount() + "欢乐币";
        ChangeTextColor(text, mTvTodayJoy, 5, text.length() - 3);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<MyTaskBean.TaskListsBean, BaseViewHolder>(R.layout.item_my_joy_list, mBean.getTaskLists()) {
            @Override
            protected void convert(BaseViewHolder helper, final MyTaskBean.TaskListsBean item) {
                final TextView mTvName = helper.getView(R.id.tv_btn_name);
                TextView mTvMsg = helper.getView(R.id.tv_msg);
                helper.setText(R.id.tv_tilte, item.getTaskKey());
                // setGone shows the memo line only when the memo is non-empty. The text is also
                // cleared, so a recycled row keeps no old memo.
                helper.setGone(R.id.tv_msg, !TextUtils.isEmpty(item.getMemo()));
                mTvMsg.setText(TextUtils.isEmpty(item.getMemo()) ? "" : item.getMemo());
                // Keys must match these literals exactly, and a key not listed sets neither the
                // reward label nor the button text. Tasks with a fixed reward show it in tv_gold.
                // For the others the reward lives in the memo, and the given character range is
                // coloured.
                switch (item.getTaskKey()) {
                    case "签到":
                        helper.setGone(R.id.tv_gold, false);
                        mTvName.setText("去签到");
                        break;
                    case "浏览设计方案":
                        helper.setGone(R.id.tv_gold, true);
                        helper.setText(R.id.tv_gold, "+10币");
                        mTvName.setText("去看方案");
                        break;
                    case "收藏":
                        helper.setGone(R.id.tv_gold, false);
                        mTvName.setText("去收藏");
                        // ChangeTextColor falls back to plain text when the memo is null or
                        // shorter than the range end. A short memo still shows, just without
                        // colour.
                        ChangeTextColor(item.getMemo(), mTvMsg, 0, 2);
                        break;
                    case "点赞":
                        helper.setGone(R.id.tv_gold, true);
                        helper.setText(R.id.tv_gold, "+10币");
                        mTvName.setText("去点赞");
                        break;
                    case "评论":
                        helper.setGone(R.id.tv_gold, false);
                        mTvName.setText("去评论");
                        ChangeTextColor(item.getMemo(), mTvMsg, 10, 13);
                        break;
                    case "分享":
                        helper.setGone(R.id.tv_gold, false);
                        mTvName.setText("去分享");
                        ChangeTextColor(item.getMemo(), mTvMsg, 0, 2);
                        break;
                    case "邀请":
                        helper.setGone(R.id.tv_gold, false);
                        ChangeTextColor(item.getMemo(), mTvMsg, 0, 2);
                        mTvName.setText("去邀请");
                        break;
                    case "邀请注册":
                        helper.setGone(R.id.tv_gold, false);
                        ChangeTextColor(item.getMemo(), mTvMsg, 8, 11);
                        mTvName.setText("去邀请");
                        break;
                    case "开通VIP":
                        helper.setGone(R.id.tv_gold, true);
                        helper.setText(R.id.tv_gold, "+50币");
                        mTvName.setText("去开通");
                        break;
                    case "完善收货地址":
                        helper.setGone(R.id.tv_gold, true);
                        helper.setText(R.id.tv_gold, "+80币");
                        mTvName.setText("去完善");
                        break;
                    case "完善楼盘信息":
                        helper.setGone(R.id.tv_gold, true);
                        helper.setText(R.id.tv_gold, "+50币");
                        mTvName.setText("去完善");
                        break;
                    case "购物":
                        helper.setGone(R.id.tv_gold, false);
                        mTvName.setText("去购物");
                        break;
                }
                // Only "未完成" keeps the button enabled and yellow. Any other status greys it out
                // and disables it, so the click listener below acts only for unfinished tasks.
                if (item.getTaskStatus().equals("未完成")) {
                    mTvName.setEnabled(true);
                    mTvName.setTextColor(getResources().getColor(R.color.color_bar_yellwo));
                    mTvName.setBackgroundResource(R.drawable.shape_btn_task);
                } else {
                    mTvName.setEnabled(false);
                    mTvName.setTextColor(getResources().getColor(R.color.color_silver_gray));
                    mTvName.setBackgroundResource(R.drawable.shape_btn_tasks);
                }
                // Reattached on every bind so that the listener captures the current row's item.
                mTvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.getTaskKey()) {
                            case "签到":
                                startActivity(new Intent(MyJoyCoinActivity.this, SigninActivity.class));
                                break;
                            case "完善楼盘信息":
                                startActivity(new Intent(MyJoyCoinActivity.this, MyLpActivity.class));
                                break;
                            case "完善收货地址":
                                startActivity(new Intent(MyJoyCoinActivity.this, ShippingAddressActivity.class));
                                break;
                            case "开通VIP":
                                startActivity(new Intent(MyJoyCoinActivity.this, BuyVipActivity.class));
                                break;
                            case "邀请":
                            case "邀请注册":
                                startActivity(new Intent(MyJoyCoinActivity.this, MyInvitationActivity.class));
                                break;
                            case "浏览设计方案":
                            case "点赞":
                            case "评论":
                            case "分享":
                            case "收藏":
                                // These tasks are done elsewhere. A selectTab event is posted with
                                // value 1 (2 for shopping below) and this screen closes, leaving
                                // the tab switch to whichever subscriber handles that key.
                                EventBus.getDefault().post(new EventMessage<Object>("selectTab", 1));
                                MyJoyCoinActivity.this.finish();
                                break;
                            case "购物":
                                EventBus.getDefault().post(new EventMessage<Object>("selectTab", 2));
                                MyJoyCoinActivity.this.finish();
                                break;
                        }
                    }
                });
            }
        };
        mRvList.setAdapter(mAdapter);
    }


    /**
     * 设置状态栏高度
     */
    private void setStatusBarHeight() {
        // Sizes the placeholder view to the status bar's height, because the transparent bar set
        // in onCreate would otherwise overlap the header.
        BarConfig barConfig = new BarConfig(this);
        barConfig.getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = barConfig.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, BarChartActivity.class));
                break;
            case R.id.tv_joy_rules:
                Intent mIntent = new Intent(this, WebActivity.class);
                mIntent.putExtra("title", "欢乐币规则");
                // WebActivity receives its heading and page address as the "title" and "url"
                // extras.
                mIntent.putExtra("url", "https://app.example/about.html?21");
                startActivity(mIntent);
                break;

        }
    }

    /**
     * Colours characters start to end-1 of text red and puts the result in view. A null text, or
     * an end past the text's length, skips the span and sets the text unchanged.
     */
    public static void ChangeTextColor(String text, TextView view, int start, int end) {
        if (text == null || end > text.length()) {
            view.setText(text);
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        //设置文字颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4433")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    private void postMyTask() {

        Map<String, String> params = New.map();
        // The request is keyed by the current user's id from the User singleton.
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_MY_TASK, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // initData builds a fresh adapter from this bean, replacing any earlier list.
                mBean = New.parse(response, MyTaskBean.class);
                initData();

            }

            @Override
            public void onErrorResponse(String errorMessage) {
                // The error body is parsed into BaseBean so that its message can be toasted.
                BaseBean mBean = New.parse(errorMessage, BaseBean.class);
                showFailToast(mBean.getErrorMsg());
            }
        });

    }

    /**
     * POSTING mode runs the handler on the posting thread, which EventBus requires for
     * cancelEventDelivery. Cancelling stops this message from reaching lower-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage mMessage) {
        switch (mMessage.getKey()) {
            case "我的欢乐币":
                postMyTask();
                EventBus.getDefault().cancelEventDelivery(mMessage);
                break;
        }
    }
}
