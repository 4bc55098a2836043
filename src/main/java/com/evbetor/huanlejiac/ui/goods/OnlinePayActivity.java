/*
 * Pays for one order through WeChat Pay. It reads the order id and unpaid amount from the
 * launching intent, lists a single selectable payment method, and on confirm posts the order id to
 * the mall pay endpoint. The returned prepay fields are copied into a PayReq handed to the Wxpay
 * helper. Success, cancellation, failure and the back key all end in gotoActivity, which opens the
 * order list with the order details on top and then calls App.finishActivity. Success also records
 * a stats event and posts a task save for the order.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.PayWayBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.usercenter.MyOrdeActivity;
import com.evbetor.huanlejiac.ui.usercenter.OrderDetailsActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//在线支付
public class OnlinePayActivity extends BaseActivity implements View.OnClickListener {

    private BaseQuickAdapter mAdapter;
    private RecyclerView rvList;
    private TextView mTvConfirm;
    private List<PayWayBean> mlist = new ArrayList<>();
    private TextView tvPayPrice;
    private TextView tvPayState;
    /**
     * Order id from the "porderId" extra; it is sent to the pay endpoint, passed to the details
     * screen and used by the task save.
     */
    private String prid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);
        App.addActivity(this);
        // The only payment method, checked from the start; it is added before initView so the
        // adapter is built with it.
        mlist.add(new PayWayBean(R.drawable.icon_wxzf, "微信支付", true));
        prid = getIntent().getStringExtra("porderId");
        initView();
        initOnClick();
    }

    private void initOnClick() {
        mTvConfirm.setOnClickListener(this);
    }

    private void initView() {
        setLeft();
        setTitle("在线支付");

        tvPayState = findViewById(R.id.tv_pay_state);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        tvPayPrice.setText("¥" + getIntent().getStringExtra("NOPAYpRICE"));
        rvList = findViewById(R.id.rv_list);
        mTvConfirm = findViewById(R.id.tv_confirm);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        (mAdapter = new BaseQuickAdapter<PayWayBean, BaseViewHolder>(R.layout.item_pay_way_child, mlist) {
            @Override
            protected void convert(final BaseViewHolder holder, PayWayBean bean) {
                // Every row gets the check image, and the row's isCheck flag decides whether that
                // mark is shown or gone.
                holder.setText(R.id.tv_type, bean.getTilte());
                holder.setImageResource(R.id.im_icon, bean.getIcon());
                holder.setImageResource(R.id.im_gx, R.drawable.icon_collect_select);
                holder.setGone(R.id.im_gx, bean.isCheck());
            }

        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the checked row does nothing; otherwise all rows are cleared and the
                // tapped one is checked, so exactly one row stays checked.
                if (mlist.get(position).isCheck())
                    return;
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).setCheck(false);
                }
                mlist.get(position).setCheck(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        rvList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            postPayInfo(prid);

        }
    }

    /**
     * Shows a progress dialog that both callbacks hide. It sends the order id, type WECHAT and the
     * current user's id. A success response is parsed as WXPAYBean and paid; an error body is
     * parsed as BaseBean for its message.
     */
    private void postPayInfo(String porderId) {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("porderId", porderId);
        params.put("type", "WECHAT");
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                WXPAYBean bean = New.parse(response, WXPAYBean.class);
                doWxpay(bean);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean bean = New.parse(errorMsg, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * After 50 ms, starts the order list with "type" set to current (0 after success, 1 otherwise)
     * and the order details on top in one startActivities call, so going back from details lands
     * on the list; then calls App.finishActivity.
     */
    private void gotoActivity(int current) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent toMainIntent2 = new Intent(OnlinePayActivity.this, MyOrdeActivity.class).putExtra("type", current);
                Intent toMainIntent = new Intent(OnlinePayActivity.this, OrderDetailsActivity.class).putExtra("id", prid);
                startActivities(new Intent[]{toMainIntent2, toMainIntent});
                App.finishActivity();
            }
        }, 50);
    }


    private void doWxpay(WXPAYBean bean) {
        // The app id is set on the Wxpay config before getInstance. The listener is registered
        // before pay, so the payment result reaches these callbacks.
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay wxpay = Wxpay.getInstance(this);
        wxpay.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                T.toast("支付成功");
                Map<String, String> map = new HashMap<>();
                map.put("money", getIntent().getStringExtra("NOPAYpRICE"));
                StatService.onEvent(OnlinePayActivity.this, "wx_pay", "微信支付", 1, map);
                gotoActivity(0);

                // Runs right after the navigation is scheduled, so it starts before the 50 ms
                // delayed switch.
                TaskUtils.postSave(OnlinePayActivity.this, "购物", prid);

            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                T.toast("支付取消");
                gotoActivity(1);
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                T.toast("支付失败");
                gotoActivity(1);
            }
        });
        PayReq request = new PayReq();
        // Each prepay field is copied unchanged from the response's getDate object, and signType
        // is fixed to MD5.
        request.appId = bean.getDate().getAppid();
        request.nonceStr = bean.getDate().getNonceStr();
        request.partnerId = bean.getDate().getPartnerid();
        request.packageValue = bean.getDate().getPackageX();
        request.prepayId = bean.getDate().getPrepayid();
        request.timeStamp = bean.getDate().getTimeStamp();
        request.sign = bean.getDate().getSign();
        request.signType = "MD5";
        wxpay.pay(request);
    }


    @Override
    public void onBackPressed() {
        gotoActivity(1);
    }

}
