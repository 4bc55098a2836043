/*
 * Shows one order's details for the order id passed in the launching intent. postRefresh posts
 * that id, parses the reply into mBean and hands it to initData, which fills the address, price
 * and payment views, picks the visible blocks by order status and pay method, and rebuilds the
 * goods list and a newest-first status timeline. The cancel and pay actions and the 刷新订单详情 event
 * each lead back to postRefresh, so the screen is redrawn from a fresh server copy. Paying either
 * opens a balance-payment screen or requests signed pay parameters and launches the WeChat payment
 * SDK. Tapping a package line opens a popup listing its contents.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.ConfimGoodsBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodsPackageBean;
import com.evbetor.huanlejiac.bean.LogisticsOrderBean;
import com.evbetor.huanlejiac.bean.NewKintBean;
import com.evbetor.huanlejiac.bean.OredDetailsBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.RetaingePayActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.LogisticsDetailsPopup;
import com.evbetor.huanlejiac.ui.popup.PackageListPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the logistics code, cancel and pay views itself. The tv_cs view and the
 * children of both lists use their own listeners.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private TextView mTvConsignee;
    private TextView mTvLhAddress;
    private TextView mTvCode;
    private TextView mTvPayTime;
    private TextView mTvMemo;
    private TextView mTvTotalPrice;
    private TextView mTvPayMent;
    private TextView mTvDiscount;
    private TextView mTvOrdeNum;
    private RecyclerView rv_trace;
    private TextView mTvOrdeState;
    private ImageView mImgState;
    private BaseQuickAdapter mTraceAdapter;
    private TextView mTvSuccerTime;
    /**
     * Null until the first detail response arrives, which is why onClick checks it before cancel
     * or pay. Each successful refresh replaces it with a newly parsed object.
     */
    private OredDetailsBean mBean;
    /**
     * Timeline entries for the status list. initData clears it, adds entries oldest first, then
     * reverses it so the newest entry sits at index 0.
     */
    private List<LogisticsOrderBean> mDatas = New.list();
    /**
     * Order id from the intent's "id" extra. It stays empty when the extra is missing or empty,
     * and it is sent as porderId on every refresh.
     */
    private String ids = "";
    private TextView mTvCanceld;
    private TextView mTvPay;
    private TextView mTvCs;
    /**
     * Last parsed pay-parameter response from postPayInfo.
     */
    private WXPAYBean bean;
    private TextView mTvPayWay;
    private List<ConfimGoodsBean> mList = New.list();
    private LinearLayout mLlSuccess;
    private TextView mTvPayDeposit;
    private RelativeLayout mRelaActual;
    private TextView mTvPayStatus;
    private LinearLayout mLlPayDeposit;
    private TextView mTvDepositPrice;
    private TextView mTvPayLate;
    private TextView mTvLatePayment;
    /**
     * The same instance is passed to UnicornManager in onCreate, and passed again with false in
     * onDestroy.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            ids = getIntent().getStringExtra("id");
        }


        // initView must run first, because initOnClick attaches listeners to the views it looks
        // up. postRefresh comes last because its response fills those views.
        initView();
        initOnClick();
        postRefresh();

        UnicornManager.addUnreadCountChangeListener(listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);

    }

    /**
     * The views wired here are found in initView. Their handling is in onClick, keyed by view id.
     */
    private void initOnClick() {
        mTvCanceld.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mTvOrdeNum.setOnClickListener(this);

    }


    /**
     * Looks up every view the detail screen updates and gives both lists vertical linear layouts.
     * The tv_cs view opens a login popup for guests and a call popup for logged-in users.
     */
    private void initView() {

        setLeft();
        setTitle("订单详情");
        mTvConsignee = (TextView) find(R.id.tv_consignee);
        mTvLhAddress = (TextView) find(R.id.tv_lh_address);
        mTvCode = (TextView) find(R.id.tv_code);
        mTvPayTime = (TextView) find(R.id.tv_pay_time);
        mTvMemo = (TextView) find(R.id.tv_memo);
        mTvTotalPrice = (TextView) find(R.id.tv_total_price);
        mTvPayMent = (TextView) find(R.id.tv_pay_ment);
        mLlSuccess = (LinearLayout) find(R.id.ll_success);
        mTvDiscount = (TextView) find(R.id.tv_discount);
        mTvOrdeNum = (TextView) find(R.id.tv_orde_num);
        mRvList = (RecyclerView) findViewById(R.id.rv_item_list);
        rv_trace = (RecyclerView) findViewById(R.id.rv_trace);
        mTvOrdeState = (TextView) find(R.id.tv_orde_state);
        mImgState = (ImageView) find(R.id.img_state);
        mTvSuccerTime = (TextView) find(R.id.tv_succer_time);
        mTvCanceld = (TextView) find(R.id.tv_canceld);
        mTvPay = (TextView) find(R.id.tv_pay);
        mTvPayWay = (TextView) find(R.id.tv_pay_way);
        mTvPayStatus = (TextView) find(R.id.tv_pay_status);
        mRelaActual = (RelativeLayout) find(R.id.rela_actual);
        mLlPayDeposit = (LinearLayout) find(R.id.ll_pay_deposit);
        mTvPayDeposit = (TextView) find(R.id.tv_pay_deposit);
        mTvDepositPrice = (TextView) find(R.id.tv_deposit_price);
        mTvPayLate = (TextView) find(R.id.tv_pay_late);
        mTvLatePayment = (TextView) find(R.id.tv_late_payment);
        rv_trace.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(OrderDetailsActivity.this).showPopupWindow();
                } else {
                    new CallPhonePopup(OrderDetailsActivity.this,"订单详情页").showPopupWindow();
                }
            }
        });
    }


    /**
     * Expects mBean and its porderDetail to be set; it is only called from postRefresh's success
     * callback. payMethod 0 is a full WeChat payment and 1 is a deposit with the balance paid in
     * store, as the pay-way text below shows. Each status case sets the price block for that
     * method and appends its timeline entries in time order.
     */
    private void initData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }


        //    待支付NOTPAY  待发货NOSEND   待收货NORCV   交易成功SUCCESS   已完成FINISHED
        //   已取消 CANCELD   退款REFUND   交易关闭CLOSED
        switch (mBean.getPorderDetail().getStatus()) {
            case "NOTPAY":
                if (mBean.getPorderDetail().getPayMethod() == 0) {
                    mTvPayStatus.setText("需付款：");
                    mRelaActual.setVisibility(View.VISIBLE);
                    mLlPayDeposit.setVisibility(View.GONE);
                    mTvCanceld.setVisibility(View.VISIBLE);
                } else if (mBean.getPorderDetail().getPayMethod() == 1) {

                    // A positive paid amount means the deposit is in. The button switches to the
                    // balance label, which onClick matches exactly to route the payment, and
                    // cancel is hidden. The balance here is payment minus paid: payment "1000"
                    // with paid 200 gives 800.
                    if (mBean.getPorderDetail().getPaid() > 0) {
                        mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_color));
                        mTvDepositPrice.setTextColor(getResources().getColor(R.color.text_color));
                        mTvPayLate.setTextColor(getResources().getColor(R.color.text_red));
                        mTvPay.setText("去支付尾款");
                        mTvCanceld.setVisibility(View.GONE);
                        mTvPayDeposit.setText("已支付订金：");
                        mTvPayLate.setText("需支付尾款：");
                        mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                        mTvLatePayment.setText("¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(mBean.getPorderDetail().getPayment()), mBean.getPorderDetail().getPaid()))));


                    } else {
                        // Nothing is paid yet, so both amounts are highlighted red, cancel stays
                        // available and the button asks for the deposit.
                        mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_red));
                        mTvPayLate.setTextColor(getResources().getColor(R.color.text_red));
                        mTvCanceld.setVisibility(View.VISIBLE);
                        mTvPay.setText("去支付订金");
                        mTvPayDeposit.setText("需支付订金：");
                        mTvPayLate.setText("需支付尾款：");
                        mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                        // Before any payment, the balance is payment minus the deposit.
                        mTvLatePayment.setText(depositBalance());

                    }

                    // For deposit orders, the deposit and balance block replaces the single amount
                    // row.
                    mLlPayDeposit.setVisibility(View.VISIBLE);
                    mRelaActual.setVisibility(View.GONE);

                }
                // An unpaid order has only the creation entry in its timeline.
                LogisticsOrderBean bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");
                mDatas.add(bean);
                // Of the handled statuses, only NOTPAY shows ll_success; the others hide it.
                mLlSuccess.setVisibility(View.VISIBLE);
                mTvOrdeState.setText("订单在进行");
                mImgState.setImageResource(R.drawable.icon_delivery_cart);
                break;
            case "NOSEND":

                // Paid states label the amount as actually paid. Deposit orders show deposit and
                // balance in the plain text colour with no pending action, and cancel is hidden.
                if (mBean.getPorderDetail().getPayMethod() == 0) {
                    mTvPayStatus.setText("实付款：");
                    mRelaActual.setVisibility(View.VISIBLE);
                    mLlPayDeposit.setVisibility(View.GONE);
                } else if (mBean.getPorderDetail().getPayMethod() == 1) {
                    mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_color));
                    mTvDepositPrice.setTextColor(getResources().getColor(R.color.text_color));
                    mTvPayLate.setTextColor(getResources().getColor(R.color.text_color));
                    mTvCanceld.setVisibility(View.GONE);
                    mTvPayDeposit.setText("订金：");
                    mTvPayLate.setText("尾款：");
                    mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                    mTvLatePayment.setText(depositBalance());
                    mLlPayDeposit.setVisibility(View.VISIBLE);
                    mRelaActual.setVisibility(View.GONE);
                }
                LogisticsOrderBean bean2 = new LogisticsOrderBean();
                bean2.setTime(mBean.getPorderDetail().getCreateTime());
                bean2.setTitle("订单已生成");
                mDatas.add(bean2);
                LogisticsOrderBean bean3 = new LogisticsOrderBean();
                // With no pay time, the entry falls back to the creation time. The timeline
                // adapter hides the date of a paid entry whose time equals the creation time, so
                // no wrong pay time is shown.
                bean3.setTime(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? mBean.getPorderDetail().getCreateTime() : mBean.getPorderDetail().getPayTime());
                bean3.setTitle("订单已支付");
                mDatas.add(bean3);
                mLlSuccess.setVisibility(View.GONE);
                break;
            case "NORCV":
                if (mBean.getPorderDetail().getPayMethod() == 0) {
                    mTvPayStatus.setText("实付款：");
                    mRelaActual.setVisibility(View.VISIBLE);
                    mLlPayDeposit.setVisibility(View.GONE);
                } else if (mBean.getPorderDetail().getPayMethod() == 1) {
                    mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_color));
                    mTvDepositPrice.setTextColor(getResources().getColor(R.color.text_color));
                    mTvPayLate.setTextColor(getResources().getColor(R.color.text_color));
                    mTvCanceld.setVisibility(View.GONE);
                    mTvPayDeposit.setText("订金：");
                    mTvPayLate.setText("尾款：");
                    mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                    mTvLatePayment.setText(depositBalance());
                    mLlPayDeposit.setVisibility(View.VISIBLE);
                    mRelaActual.setVisibility(View.GONE);
                }
                LogisticsOrderBean bean4 = new LogisticsOrderBean();
                bean4.setTime(mBean.getPorderDetail().getCreateTime());
                bean4.setTitle("订单已生成");
                mDatas.add(bean4);
                LogisticsOrderBean bean5 = new LogisticsOrderBean();
                bean5.setTime(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? mBean.getPorderDetail().getCreateTime() : mBean.getPorderDetail().getPayTime());
                bean5.setTitle("订单已支付");
                mDatas.add(bean5);
                LogisticsOrderBean bean6 = new LogisticsOrderBean();
                // The shipped entry, carrying the logistics code, is added only when shipping data
                // exists; otherwise bean6 is dropped.
                if (mBean.getPorderDetail().getEms() != null) {
                    bean6.setTime(mBean.getPorderDetail().getEms().getCreateTime());
                    bean6.setTitle("商家已发货");
                    bean6.setCode(mBean.getPorderDetail().getEms().getLogisticCode());
                    mDatas.add(bean6);
                }
                mLlSuccess.setVisibility(View.GONE);
                break;
            case "SUCCESS":

                if (mBean.getPorderDetail().getPayMethod() == 0) {
                    mTvPayStatus.setText("实付款：");
                    mRelaActual.setVisibility(View.VISIBLE);
                    mLlPayDeposit.setVisibility(View.GONE);
                } else if (mBean.getPorderDetail().getPayMethod() == 1) {
                    mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_color));
                    mTvDepositPrice.setTextColor(getResources().getColor(R.color.text_color));
                    mTvPayLate.setTextColor(getResources().getColor(R.color.text_color));
                    mTvCanceld.setVisibility(View.GONE);
                    mTvPayDeposit.setText("订金：");
                    mTvPayLate.setText("尾款：");
                    mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                    mTvLatePayment.setText(depositBalance());
                    mLlPayDeposit.setVisibility(View.VISIBLE);
                    mRelaActual.setVisibility(View.GONE);
                }
                LogisticsOrderBean bean7 = new LogisticsOrderBean();
                bean7.setTime(mBean.getPorderDetail().getCreateTime());
                bean7.setTitle("订单已生成");
                mDatas.add(bean7);
                LogisticsOrderBean bean8 = new LogisticsOrderBean();
                bean8.setTime(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? mBean.getPorderDetail().getCreateTime() : mBean.getPorderDetail().getPayTime());
                bean8.setTitle("订单已支付");
                mDatas.add(bean8);
                LogisticsOrderBean bean9 = new LogisticsOrderBean();
                if (mBean.getPorderDetail().getEms() != null) {
                    bean9.setTime(mBean.getPorderDetail().getEms().getCreateTime());
                    bean9.setTitle("商家已发货");
                    bean9.setCode(mBean.getPorderDetail().getEms().getLogisticCode());
                    mDatas.add(bean9);
                    // Reverses the logistics traces in place inside mBean, and
                    // LogisticsDetailsPopup later receives that list. Each response is parsed
                    // afresh before initData runs, so each list is reversed once.
                    Collections.reverse(mBean.getPorderDetail().getEms().getTraces());
                }
                LogisticsOrderBean bean10 = new LogisticsOrderBean();
                bean10.setTitle("已确认收货");
                // A missing receive time falls back to the creation time, which the adapter
                // detects to hide the date.
                if (TextUtils.isEmpty(mBean.getPorderDetail().getRcvTime())) {
                    bean10.setTime(mBean.getPorderDetail().getCreateTime());
                } else {
                    bean10.setTime(mBean.getPorderDetail().getRcvTime());
                }
                mDatas.add(bean10);
                mLlSuccess.setVisibility(View.GONE);
                mTvOrdeState.setText("订单已完成");
                mImgState.setImageResource(R.drawable.icon_success);
                break;
            case "CANCELD":



                // A cancelled order reuses the unpaid layout. Full orders show the amount due, and
                // deposit orders show a paid or pending deposit as in NOTPAY.
                if (mBean.getPorderDetail().getPayMethod() == 0) {
                    mTvPayStatus.setText("需付款：");
                    mRelaActual.setVisibility(View.VISIBLE);
                    mLlPayDeposit.setVisibility(View.GONE);
                } else if (mBean.getPorderDetail().getPayMethod() == 1) {

                    if (mBean.getPorderDetail().getPaid() > 0) {
                        mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_color));
                        mTvDepositPrice.setTextColor(getResources().getColor(R.color.text_color));
                        mTvPayLate.setTextColor(getResources().getColor(R.color.text_red));
                        mTvPay.setText("去支付尾款");
                        mTvCanceld.setVisibility(View.GONE);
                        mTvPayDeposit.setText("已支付订金：");
                        mTvPayLate.setText("需支付尾款：");
                        mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                        mTvLatePayment.setText("¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(mBean.getPorderDetail().getPayment()), mBean.getPorderDetail().getPaid()))));


                    } else {
                        mTvPayDeposit.setTextColor(getResources().getColor(R.color.text_red));
                        mTvPayLate.setTextColor(getResources().getColor(R.color.text_red));
                        mTvCanceld.setVisibility(View.VISIBLE);
                        mTvPay.setText("去支付订金");
                        mTvPayDeposit.setText("需支付订金：");
                        mTvPayLate.setText("需支付尾款：");
                        mTvDepositPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPreAmount()));
                        mTvLatePayment.setText(depositBalance());

                    }

                    mLlPayDeposit.setVisibility(View.VISIBLE);
                    mRelaActual.setVisibility(View.GONE);

                }
                LogisticsOrderBean bean13 = new LogisticsOrderBean();
                bean13.setTime(mBean.getPorderDetail().getCreateTime());
                bean13.setTitle("订单已生成");
                mDatas.add(bean13);
                LogisticsOrderBean bean14 = new LogisticsOrderBean();
                // The cancel entry reuses the creation time. The adapter hides the date and time
                // of every 订单已取消 entry.
                bean14.setTime(mBean.getPorderDetail().getCreateTime());
                bean14.setTitle("订单已取消");
                mDatas.add(bean14);
                mLlSuccess.setVisibility(View.GONE);
                mTvOrdeState.setText("订单已取消");
                mImgState.setImageResource(R.drawable.icon_canceld);
                break;


        }

        mTvConsignee.setText("收货人：" + mBean.getPorderDetail().getRcvName() + " " + mBean.getPorderDetail().getRcvPhone());
        mTvLhAddress.setText("收货地址：" + mBean.getPorderDetail().getRcvAddr());
        mTvCode.setText(mBean.getPorderDetail().getCode());
        // A missing pay or receive time is shown as 无.
        mTvPayTime.setText(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? "无" : mBean.getPorderDetail().getPayTime());
        mTvSuccerTime.setText(!TextUtils.isEmpty(mBean.getPorderDetail().getRcvTime()) ? mBean.getPorderDetail().getRcvTime() : "无");
        mTvPayWay.setText(mBean.getPorderDetail().getPayMethod() == 1 ? "支付订金（门店支付尾款）" : "微信支付");
        mTvMemo.setText(mBean.getPorderDetail().getMemo());
        // Total and payable amounts both come from the same payment field.
        mTvTotalPrice.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPayment()));
        mTvPayMent.setText("¥" + BigDecimalUtils.doubleToString(mBean.getPorderDetail().getPayment()));
        String Discount = BigDecimalUtils.doubleToString(mBean.getPorderDetail().getDiscount());
        if (Discount.startsWith("0") && Discount.endsWith("0")) {
            Discount = "0.00";
        }

        mTvDiscount.setText("-¥" + Discount);
        // The logistics code row is shown only when shipping data exists; nothing here hides it
        // again.
        if (mBean != null && mBean.getPorderDetail() != null && mBean.getPorderDetail().getEms() != null) {

            mTvOrdeNum.setText(mBean.getPorderDetail().getEms().getLogisticCode());
            mTvOrdeNum.setVisibility(View.VISIBLE);
        }

        // A new goods adapter is built on every refresh over the detail's goods list.
        mAdapter = new BaseQuickAdapter<OredDetailsBean.PorderDetailBean.GoodsBean, BaseViewHolder>(R.layout.item_orde_child, mBean.getPorderDetail().getGoods()) {
            @Override
            protected void convert(BaseViewHolder holder, OredDetailsBean.PorderDetailBean.GoodsBean item) {
                X.setRadiusImg(OrderDetailsActivity.this, (ImageView) holder.getView(R.id.iv_img), item.getLogo(), 5);
                holder.setText(R.id.tv_produt_name, item.getTitle() + U.getTypeText(item.getType()));
                holder.setText(R.id.tv_produt_pic, TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getPrice()));
                holder.setText(R.id.tv_count, "x" + item.getNum());
                holder.addOnClickListener(R.id.tv_good_number);
                // Package types (prog, prog-fur, prognews, prog-rz) show their item count and the
                // tappable tv_good_number link, with the spec hidden. Any other non-goods type
                // matches no case and sets none of these views. The "goods" type and an empty type
                // take the spec branch.
                if (!TextUtils.isEmpty(item.getType()) && !item.getType().equals("goods")) {
                    switch (item.getType()) {
                        case "prog":
                        case "prog-fur":
                        case "prognews":
                        case "prog-rz":
                            holder.setText(R.id.tv_good_number, "共计" + BigDecimalUtils.doubleToString(item.getProgGoodsNum()) + "件商品");
                            holder.setGone(R.id.tv_produt_type, false);
                            holder.setGone(R.id.tv_good_number, true);
                            break;
                    }

                } else {
                    if (!TextUtils.isEmpty(item.getSpecs())) {
                        // A spec that starts with { is read as a JSON object and its values are
                        // joined with semicolons. For example, {"color":"red","size":"L"} gives
                        // red;L or L;red, following the map's iteration order. Math.max keeps an
                        // empty object from producing a negative substring end.
                        if (item.getSpecs().startsWith("{")) {
                            Map<String, String> map = (Map<String, String>) JSON.parse(item.getSpecs());

                            StringBuffer stringBuffer = new StringBuffer();
                            for (Object value : map.values()) {
                                stringBuffer.append(value);
                                stringBuffer.append(";");
                            }
                            holder.setText(R.id.tv_produt_type, stringBuffer.toString().substring(0, Math.max(0, stringBuffer.toString().length() - 1)));
                        } else {
                            // A spec that is not JSON is shown as it is.
                            holder.setText(R.id.tv_produt_type, item.getSpecs());
                        }

                        holder.setVisible(R.id.tv_produt_type, true);

                    } else {

                        holder.setVisible(R.id.tv_produt_type, false);
                    }

                    holder.setGone(R.id.tv_good_number, false);

                }

            }
        };
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_good_number:
                        // isFastClick ignores a second tap within 500 ms, so one tap opens one
                        // popup.
                        if (!isFastClick()) {
                            // Sends the tapped item's gdId, its title with the type suffix, its
                            // type and its porderId.
                            postQueryGoods(mBean.getPorderDetail().getGoods().get(position).getGdId(), mBean.getPorderDetail().getGoods().get(position).getTitle() + U.getTypeText(mBean.getPorderDetail().getGoods().get(position).getType()), mBean.getPorderDetail().getGoods().get(position).getType(), mBean.getPorderDetail().getGoods().get(position).getPorderId());
                        }


                        break;
                }
            }
        });
        mRvList.setAdapter(mAdapter);


        // Entries were added oldest first. Reversing puts the latest state at position 0, which
        // the adapter draws as the current one.
        Collections.reverse(mDatas);
        mTraceAdapter = new BaseQuickAdapter<LogisticsOrderBean, BaseViewHolder>(R.layout.item_trace, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, LogisticsOrderBean item) {
                // Position 0 gets the highlighted dot and text and no line above it. Position 1
                // gets a highlighted upper line joining it to the current entry. All later rows
                // are grey.
                int index = helper.getLayoutPosition();
                if (index == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    helper.setImageResource(R.id.tvDot, R.drawable.gree_ovals);
                    helper.setBackgroundColor(R.id.tv_line, getResources().getColor(R.color.color_orders));
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.color_orders));
                } else {
                    helper.setVisible(R.id.tvTopLine, true);
                    if (index == 1) {
                        helper.setBackgroundColor(R.id.tvTopLine, getResources().getColor(R.color.color_orders));

                    } else {
                        helper.setBackgroundColor(R.id.tvTopLine, getResources().getColor(R.color.content_line_gray));

                    }
                    helper.setImageResource(R.id.tvDot, R.drawable.grigy_ovals);
                    helper.setBackgroundColor(R.id.tv_line, getResources().getColor(R.color.content_line_gray));
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_light_hint));
                }
                if (!TextUtils.isEmpty(item.getTime())) {
                    // The time string is split on spaces into a date part and a clock part, so it
                    // is read as a date followed by a time.
                    String[] time = item.getTime().split(" ");
                    helper.setText(R.id.tv_date, time[0]);
                    helper.setText(R.id.tv_time, time[1]);
                }
                // The code row appears only for entries with a code, and initData sets a code only
                // on the shipped entry.
                if (TextUtils.isEmpty(item.getCode())) {
                    helper.setGone(R.id.ll_code, false);
                } else {
                    helper.setGone(R.id.ll_code, true);
                }


                helper.setText(R.id.tv_state, item.getTitle());
                helper.setText(R.id.tv_orde_number, item.getCode());
                helper.addOnClickListener(R.id.tv_logistcs);
                // A receipt entry whose time equals the creation time got that time as a fallback,
                // so its date is hidden. Cancelled entries hide it too, since they carry the
                // creation time.
                if ((item.getTitle().equals("已确认收货") && item.getTime().equals(mBean.getPorderDetail().getCreateTime())) || item.getTitle().equals("订单已取消")) {
                    helper.setVisible(R.id.tv_date, false);
                    helper.setVisible(R.id.tv_time, false);
                }
                // The same rule applies to a paid entry whose pay time fell back to the creation
                // time.
                if (item.getTime().equals(mBean.getPorderDetail().getCreateTime()) && item.getTitle().equals("订单已支付")) {
                    helper.setVisible(R.id.tv_date, false);
                    helper.setVisible(R.id.tv_time, false);
                }

            }
        };
        mTraceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_logistcs:
                        // The logistics link passes the detail's whole shipping object, with its
                        // reversed traces, to the popup.
                        new LogisticsDetailsPopup(OrderDetailsActivity.this, mBean.getPorderDetail().getEms()).showPopupWindow();
                        break;
                }
            }
        });
        rv_trace.setAdapter(mTraceAdapter);
    }

    /**
     * The balance of a deposit order, payment minus the deposit: "1000.00" - "200.00" shows ¥800.
     */
    private String depositBalance() {
        return "¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(mBean.getPorderDetail().getPayment()), Double.parseDouble(mBean.getPorderDetail().getPreAmount()))));
    }


    /**
     * Shows a progress dialog and posts the order id, adding userId only for a logged-in user. On
     * success the reply replaces mBean and initData redraws everything. On error the server's
     * message is shown and mBean keeps its previous value.
     */
    private void postRefresh() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("porderId", ids);
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.FIND_PORDER_DEATIL, map, new MyCallBack<String>(this) {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, OredDetailsBean.class);

                initData();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * Posts a new status for the order. On success it reloads this screen and posts 刷新订单 so other
     * subscribers can refresh. The cancel view calls it with CANCELD and an empty isShow.
     */
    private void postUpdateOrder(String stats, String id, String isShow) {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("status", stats);
        map.put("porderId", id);
        map.put("isShow", isShow);
        X.post(NetConfig.UPDATE_PORDER, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                postRefresh();
                EventBus.getDefault().post(new EventMessage("刷新订单", ""));
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                hideProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_orde_num:
                // Copies the displayed logistics code, trimmed, to the system clipboard.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", mTvOrdeNum.getText().toString().trim());
                cmb.setPrimaryClip(mClipData);
                T.toast("复制成功");
                break;
            case R.id.tv_canceld:
                if (mBean == null) {
                    return;
                }
                postUpdateOrder("CANCELD", mBean.getPorderDetail().getId(), "");


                break;
            case R.id.tv_pay:
                if (mBean == null) {
                    return;
                }
                // The button label picks the route. The balance label set in initData opens
                // RetaingePayActivity with the order id under the key proderId and the paid
                // amount. Any other label requests pay parameters for this order.
                if (mTvPay.getText().toString().trim().equals("去支付尾款")) {
                    Intent intent = new Intent(this, RetaingePayActivity.class);
                    intent.putExtra("proderId", mBean.getPorderDetail().getId());
                    intent.putExtra("paid", mBean.getPorderDetail().getPaid());
                    startActivity(intent);
                } else {
                    postPayInfo(mBean.getPorderDetail().getId());
                }


                break;
        }
    }


    /**
     * Requests signed pay parameters for the order with type WECHAT and the current user's id. It
     * then passes the parsed reply and the order id to doWxpay. On error, the server's message is
     * shown.
     */
    private void postPayInfo(String prid) {
        Map<String, String> map = New.map();
        map.put("porderId", prid);
        map.put("type", "WECHAT");
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                bean = New.parse(response, WXPAYBean.class);
                doWxpay(bean, prid);

                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });

    }

    /**
     * Sets the app id on the pay wrapper, registers the result callbacks, then builds a PayReq
     * from the server's signed fields and starts the payment. The fields are copied unchanged
     * because the SDK checks them against the signature, with signType MD5.
     */
    private void doWxpay(WXPAYBean bean, String prid) {
        Wxpay.DEBUG = true;
        //在微信公众平台申请的AppId
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        final Wxpay pay = Wxpay.getInstance(OrderDetailsActivity.this);

        //设置支付回调
        pay.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                // On success it reloads the details and calls TaskUtils.postSave with 购物 and the
                // order id. It also posts 刷新订单 so other screens can refresh their order lists.
                T.toast("支付成功");
                postRefresh();
                TaskUtils.postSave(OrderDetailsActivity.this, "购物", prid);
                EventBus.getDefault().post(new EventMessage("刷新订单", ""));
            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                T.toast("支付取消");
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                // On failure it logs the SDK's error string, code and transaction before telling
                // the user.
                L.e("resp errStr>>" + resp.errStr + "resp errCode>>" + resp.errCode + "resptransaction>>" + resp.transaction);
                T.toast("支付失败");
            }
        });

        PayReq request = new PayReq();
        request.appId = bean.getDate().getAppid();
        request.nonceStr = bean.getDate().getNonceStr();
        request.partnerId = bean.getDate().getPartnerid();
        request.packageValue = bean.getDate().getPackageX();
        request.prepayId = bean.getDate().getPrepayid();
        request.timeStamp = bean.getDate().getTimeStamp();
        request.sign = bean.getDate().getSign();
        request.signType = "MD5";
        pay.pay(request);

    }

    /**
     * POSTING mode is required for cancelEventDelivery to be allowed. Only "刷新订单详情" is
     * cancelled, so lower-priority subscribers never receive it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        // Other keys, such as 刷新订单, pass through this subscriber untouched.
        switch (event.getKey()) {
            case "刷新订单详情":
                postRefresh();
                EventBus.getDefault().cancelEventDelivery(event);
                break;
        }

    }
    /**
     * Goods for the package popup. It is cleared before each reply is handled, and for replies
     * that are not prognews it is replaced by the parsed list itself.
     */
    private List<GoodsPackageBean.GoodsBean> mGoodList = new ArrayList<>();

    /**
     * Looks up the contents of a package line. The first argument is sent as progId and the last
     * as porderId.
     */
    private void postQueryGoods(String id, String title, String type, String progId) {
        Map<String, String> map = New.map();
        map.put("progId", id);
        map.put("type", type);
        map.put("porderId", progId);
        X.post(NetConfig.FIND_PROG_GOODS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {


                if (!mGoodList.isEmpty()) {
                    mGoodList.clear();
                }
                // prognews replies have a different shape. Each new-goods entry is copied field by
                // field into the common goods type that the popup takes.
                if (type.equals("prognews")) {
                    NewKintBean bean = New.parse(response, NewKintBean.class);
                    if (bean != null) {
                        for (int i = 0; i < bean.getNewGoods().size(); i++) {
                            GoodsPackageBean.GoodsBean bean1 = new GoodsPackageBean.GoodsBean();
                            bean1.setSpec(bean.getNewGoods().get(i).getSpec());
                            bean1.setTitle(bean.getNewGoods().get(i).getTitle());
                            bean1.setPrice(bean.getNewGoods().get(i).getPrice());
                            bean1.setLogo(bean.getNewGoods().get(i).getLogo());
                            bean1.setNum(bean.getNewGoods().get(i).getNum());
                            mGoodList.add(bean1);
                        }
                    }
                } else {
                    GoodsPackageBean bean = New.parse(response, GoodsPackageBean.class);
                    if (bean != null) {
                        mGoodList = bean.getGoods();
                    }

                }


                // The popup opens even when the reply parsed to null, and then shows the cleared,
                // empty list.
                new PackageListPopup(OrderDetailsActivity.this, mGoodList, title).showPopupWindow();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });

    }

    /**
     * Minimum gap in milliseconds between accepted taps.
     */
    private static final int CLICK_TIME = 500;

    /**
     * Static, so one tap window is shared by every instance of this activity.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true for a tap less than 500 ms after the last accepted one, without moving the
     * mark; otherwise it records the time and returns false. Example: a tap accepted at 1000, a
     * tap at 1300 rejected (300 < 500), then a tap at 1600 accepted (600) that becomes the new
     * mark.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < CLICK_TIME) { // 双击了
            return true;
        } else { // 没有双击
            lastClickTime = currentTime;
            return false;
        }
    }
}
