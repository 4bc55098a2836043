/*
 * Screen for paying the balance left on an order, whose id and already-paid amount arrive in the
 * launching intent. postRefresh fetches the order detail and shows payment minus paid, rounded up
 * to two decimals, as the balance. Once that difference is zero, it swaps the pay button for the
 * confirm button. A TimeCount, started by the right-hand refresh button or a 刷新尾款 event, silently
 * polls the detail about every 10 seconds and restarts itself when it runs out, so polling
 * continues until closeTimer stops it. Changes in the paid amount, and closing after confirmation,
 * are announced through EventBus.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.OredDetailsBean;
import com.evbetor.huanlejiac.bean.TestBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.PayMoneyPopup;
import com.evbetor.huanlejiac.ui.popup.TimePopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetaingePayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPayState;
    private TextView tvPayPrice;
    private TextView mTvPay;
    private TextView mTvHavePay;
    private RecyclerView rvList;
    private List<TestBean> mlist = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private OredDetailsBean mBean;
    /**
     * Order id from the "proderId" extra, sent to the server as porderId and passed to the payment
     * popup.
     */
    private String proderId = "";
    /**
     * Starts from the "paid" extra (0 if absent) and is replaced whenever the server reports a
     * different paid amount.
     */
    private double paid;
    /**
     * Remaining amount, rounded up to two decimals, handed to the payment popup.
     */
    private double balance;
    /**
     * Polling timer, or null when stopped; closeTimer cancels it and sets it to null.
     */
    private TimeCount instatnce = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retainage_pay);
        proderId = getIntent().getStringExtra("proderId");
        paid = getIntent().getDoubleExtra("paid", 0);
        initView();
        initOnClick();
        postRefresh(true);
    }
    /**
     * Static, so the click gap is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 5000;
    @Override
    public void onRightClick(View view) {
        // The refresh button restarts polling from scratch, at most once per five-second gap.
        if (isFastClick()) {
            closeTimer();
            startTimer();
        }
    }
    /**
     * Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call.
     * lastClickTime is updated even on a refused call, so taps at 0 s, 3 s and 7 s allow only the
     * first: 7 s is just 4 s after the refused tap at 3 s.
     */
    public static boolean isFastClick() {
        //lastClickTime 初始为0
        long currentTime = System.currentTimeMillis();//当前系统时间
        boolean isAllowClick;//是否允许点击
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    private void initOnClick(){
        mTvPay.setOnClickListener(this);
        mTvHavePay.setOnClickListener(this);
    }
    private void initView() {
        setLeft();
        setTitle("支付尾款");
        setRightText("刷新");
        tvPayState = (TextView) findViewById(R.id.tv_pay_state);
        tvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        // Until the first response, the price field shows the intent's paid amount, rounded up to
        // two decimals.
        tvPayPrice.setText("" + new BigDecimal(String.valueOf(paid)).setScale(2, BigDecimal.ROUND_UP));
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvHavePay = (TextView) findViewById(R.id.tv_have_pay);
        // Confirming stays disabled until the order is found fully paid.
        mTvHavePay.setEnabled(false);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        (mAdapter = new BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_pay_record, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, TestBean item) {

            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        rvList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // Uses the balance from the latest refresh; before any response it is 0.
                PayMoneyPopup mPopup = new PayMoneyPopup(this, proderId, balance);
                mPopup.showPopupWindow();
                break;
            case R.id.tv_have_pay:
                // Confirming disables the button and stops polling before the countdown popup
                // opens. When that popup closes the activity, a 刷新订单详情 event is posted first.
                mTvHavePay.setEnabled(false);
                mTvHavePay.setBackgroundResource(R.drawable.pay_button_bg_shapes);
                closeTimer();
                TimePopup mTimePopup = new TimePopup(this, new TimePopup.CallBack() {
                    @Override
                    public void CloseAct() {
                        EventBus.getDefault().post(new EventMessage<>("刷新订单详情", ""));
                        finish();
                    }
                });
                mTimePopup.showPopupWindow();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        closeTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        closeTimer();
        finish();
    }

    /**
     * Runs on the posting thread. A 刷新尾款 event cancels any running timer and starts it again,
     * reusing the same instance.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "刷新尾款":
                if (instatnce != null) {
                    instatnce.cancel();
                }
                startTimer();
        }
    }

    private void postRefresh(boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog();
        }
        Map<String, String> map = New.map();
        map.put("porderId", proderId);
        // The user id is sent only when someone is logged in.
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.FIND_PORDER_DEATIL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, OredDetailsBean.class);
                // Only an exact zero difference counts as fully paid. The first time, paying is
                // hidden, confirming is enabled, and a pos_pay statistics event is recorded.
                if (Double.parseDouble(mBean.getPorderDetail().getPayment()) - mBean.getPorderDetail().getPaid() == 0
                        && mTvPay.getVisibility() != View.GONE) {
                    mTvPay.setVisibility(View.GONE);
                    mTvHavePay.setEnabled(true);
                    mTvHavePay.setBackgroundResource(R.drawable.pay_button_bg_shape);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("money", BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPayment()));
                    StatService.onEvent(RetaingePayActivity.this, "pos_pay", "pos机支付", 1, map);

                }
                // The subtraction is done in BigDecimal from decimal strings and then rounded up.
                // For example, payment 100.5 and paid 30.123 give 70.377, shown as 70.38.
                BigDecimal data1 = new BigDecimal(String.valueOf(Double.parseDouble(mBean.getPorderDetail().getPayment())))
                        .subtract(new BigDecimal(String.valueOf(mBean.getPorderDetail().getPaid())));
                double sum = data1.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                balance = sum;
                tvPayPrice.setText("" + balance);
                // When the server's paid amount differs from the one held, it is stored and a 刷新订单
                // event is posted.
                if (mBean.getPorderDetail().getPaid() != paid) {
                    paid = mBean.getPorderDetail().getPaid();
                    EventBus.getDefault().post(new EventMessage<>("刷新订单", ""));
                }
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean beans = New.parse(response, BaseBean.class);
                showFailToast(beans.getErrorMsg());
            }
        });
    }


    /**
     * Each tick reloads the detail without the progress dialog.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            postRefresh(false);
        }

        @Override
        public void onFinish() {
            // Running out restarts the same countdown, so polling goes on in 100-second rounds.
            startTimer();
        }
    }

    /**
     * A stopped or cancelled instance is reused by calling start again, which restarts the
     * 100-second countdown with 10-second ticks. A new one is built only after closeTimer has set
     * the field to null.
     */
    public void startTimer() {
        if (instatnce == null) {
            instatnce = new TimeCount(100 * 1000, 10 * 1000);
            instatnce.start();
        } else {
            instatnce.start();
        }
    }

    //关闭倒计时
    private void closeTimer() {
        // Nulling the timer makes the next startTimer build a new one.
        if (instatnce != null) {
            instatnce.cancel();
            instatnce = null;
        }
    }
}
