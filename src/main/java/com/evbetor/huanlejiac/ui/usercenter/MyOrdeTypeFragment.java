/*
 * Shows one status tab of the user's order list in a lazily created fragment, with pull-to-refresh
 * and page-by-page loading from FIND_PORDER_LIST. Each response goes into mTempDatas and is then
 * moved into mDatas by refreshData or loadMoreData. Row buttons open a confirm popup, an order
 * detail screen, a balance payment screen or WeChat Pay. After an order update or a successful
 * payment, the fragment posts a "刷新订单" EventBus message, and onEvent turns that into a fresh
 * first-page request. postRefresh must succeed before postLoadMore can run, because paging reads
 * the response object it stores.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.ConfimGoodsBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.MyOrderListBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.goods.RetaingePayActivity;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The status tab comes from the "type" argument that newInstance puts in the Bundle, and it is
 * sent as "status" with every list request.
 */
public class MyOrdeTypeFragment extends BaseFragment {

    private RecyclerView mRvList;
    /**
     * Raw-typed because the anonymous subclass below fixes the row type and the view holder type.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * Holds the last first-page response; refreshData and postLoadMore read its paging state, so
     * it stays null until the first successful refresh.
     */
    private MyOrderListBean mBean;

    /**
     * Rows shown by the adapter; the item and child click handlers look up orders here by adapter
     * position.
     */
    private List<MyOrderListBean.PorderListBean> mDatas = New.list();
    /**
     * Holds the most recent page from the server; refreshData and loadMoreData consume it.
     */
    private List<MyOrderListBean.PorderListBean> mTempDatas = New.list();
    private SwipeRefreshLayout mRfSrl;
    private List<ConfimGoodsBean> mList = New.list();
    private String type;
    /**
     * Holds the last WeChat payment parameters returned by MALL_PAY.
     */
    private WXPAYBean bean;

    /**
     * Reads the tab status from the arguments, so the fragment must be built through newInstance;
     * a fragment with no arguments fails at getArguments().
     */
    @Override
    protected void onCreateViewLazy(Bundle saveInstanceState) {
        super.onCreateViewLazy(saveInstanceState);
        setContentView(R.layout.fmt_mycupones);
        type = getArguments().getString("type");
        initView();
    }

    /**
     * Wires the list, its row binding, the click handlers, load-more and pull-to-refresh, then
     * requests the first page.
     */
    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Builds each row from one order: it turns the status string into a numeric state, then
        // shows or hides price lines and buttons for that state.
        mAdapter = new BaseQuickAdapter<MyOrderListBean.PorderListBean, BaseViewHolder>(R.layout.item_my_orde_type, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, MyOrderListBean.PorderListBean item) {
                holder.setText(R.id.tv_order_code, "订单号：" + item.getCode());
                holder.setText(R.id.tv_count, "共" + item.getNum() + "件商品");

                TextView view = (TextView) holder.getView(R.id.tv_pay_state);
                String status = item.getStatus();
                // Stays -1 for any status string not listed, which then reaches the default branch
                // below; the string switch needs a non-null status.
                int s = -1;
                switch (status) {
                    case "SUCCESS":
                        s = 3;
                        break;
                    case "NORCV":
                        s = 2;
                        break;
                    case "NOTPAY":
                        s = 0;
                        break;
                    case "NOSEND":
                        s = 1;
                        break;
                    case "REFUND":
                        s = 7;
                        break;
                    case "FINISHED":
                        s = 4;
                        break;
                    case "CANCELD":
                        s = 5;
                        break;
                    case "CLOSED":
                        s = 6;
                        break;
                }
                // Cases 0, 1, 2, 3 and 5 set row content here; any other value, such as FINISHED (4),
                // CLOSED (6) and REFUND (7), shares case 3's rows without its status text: the plain
                // price and only delete.
                switch (s) {
                    // Unpaid order. payMethod 0 is a single full payment, and payMethod 1 splits
                    // the price into a deposit and a balance.
                    case 0:
                        view.setTextColor(getResources().getColor(R.color.green));
                        // BaseViewHolder.setGone takes the visible state, so false removes a view
                        // from layout and true shows it; every branch sets each button because
                        // recycled rows would otherwise keep another order's buttons.
                        switch (item.getPayMethod()) {
                            case 0:
                                holder.setGone(R.id.ll_retainage, false);
                                holder.setGone(R.id.tv_pament, true);
                                holder.setGone(R.id.tv_pay_ment, true);
                                view.setText("待付款");
                                holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                                holder.setText(R.id.tv_pament, "，实付：");
                                holder.setText(R.id.tv_pay_ment, "¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                                holder.setVisible(R.id.tv_cancel, true);
                                holder.setVisible(R.id.tv_pay, true);
                                holder.setGone(R.id.tv_look_flow, false);
                                holder.setGone(R.id.tv_delete_orde, false);
                                holder.setGone(R.id.tv_confirm_take, false);
                                break;
                            case 1:
                                // A positive paid amount means the deposit is already in, so the
                                // row asks for the balance and hides cancel; the pay click later
                                // sends such orders to RetaingePayActivity.
                                if (item.getPaid() > 0) {
                                    holder.setGone(R.id.tv_pament, false);
                                    holder.setGone(R.id.tv_pay_ment, false);
                                    holder.setGone(R.id.ll_retainage, true);
                                    view.setText("尾款待付款");
                                    holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()) + ",已付订金：¥" + BigDecimalUtils.doubleToString(item.getPreAmount()));
                                    holder.setText(R.id.tv_retainage, "尾款待支付：");
                                    // getPayment is a String and getPaid is a number, so the
                                    // subtraction is done by BigDecimalUtils and turned back into a
                                    // String for formatting; an empty or non-numeric payment throws here.
                                    holder.setText(R.id.tv_pay_retainage, "¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(item.getPayment()), item.getPaid()))));
                                    holder.setGone(R.id.tv_cancel, false);
                                    holder.setVisible(R.id.tv_pay, true);
                                    holder.setGone(R.id.tv_look_flow, false);
                                    holder.setGone(R.id.tv_delete_orde, false);
                                    holder.setGone(R.id.tv_confirm_take, false);
                                } else {
                                    holder.setGone(R.id.tv_pament, false);
                                    holder.setGone(R.id.tv_pay_ment, false);
                                    holder.setGone(R.id.ll_retainage, true);
                                    view.setText("待付款");
                                    holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()) + ", 需付订金¥" + BigDecimalUtils.doubleToString(item.getPreAmount()));
                                    holder.setText(R.id.tv_retainage, "尾款待支付：");
                                    // Deposit not yet paid: the balance is payment minus
                                    // preAmount, for example payment "100" and preAmount "20" show
                                    // ¥80; both strings must parse as doubles.
                                    holder.setText(R.id.tv_pay_retainage, "¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(item.getPayment()), Double.parseDouble(item.getPreAmount())))));
                                    holder.setVisible(R.id.tv_cancel, true);
                                    holder.setVisible(R.id.tv_pay, true);
                                    holder.setGone(R.id.tv_look_flow, false);
                                    holder.setGone(R.id.tv_delete_orde, false);
                                    holder.setGone(R.id.tv_confirm_take, false);
                                }

                                break;
                        }
                        break;
                    // Paid and awaiting shipment: the row shows the price and only the logistics
                    // button.
                    case 1:
                        holder.setGone(R.id.ll_retainage, false);
                        holder.setGone(R.id.tv_pament, true);
                        holder.setGone(R.id.tv_pay_ment, true);
                        view.setText("待发货");
                        holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        holder.setText(R.id.tv_pament, "，实付：");
                        holder.setText(R.id.tv_pay_ment, "¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        view.setTextColor(getResources().getColor(R.color.green));
                        holder.setGone(R.id.tv_delete_orde, false);
                        holder.setVisible(R.id.tv_look_flow, true);
                        holder.setGone(R.id.tv_cancel, false);
                        holder.setGone(R.id.tv_pay, false);
                        holder.setGone(R.id.tv_confirm_take, false);
                        break;
                    // Shipped: the row shows logistics and confirm-receipt, and confirm-receipt
                    // later updates the order to SUCCESS.
                    case 2:
                        holder.setGone(R.id.ll_retainage, false);
                        holder.setGone(R.id.tv_pament, true);
                        holder.setGone(R.id.tv_pay_ment, true);
                        view.setText("待收货");
                        holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        holder.setText(R.id.tv_pament, "，实付：");
                        holder.setText(R.id.tv_pay_ment, "¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        view.setTextColor(getResources().getColor(R.color.green));
                        holder.setGone(R.id.tv_delete_orde, false);
                        holder.setVisible(R.id.tv_look_flow, true);
                        holder.setVisible(R.id.tv_confirm_take, true);
                        holder.setGone(R.id.tv_cancel, false);
                        holder.setGone(R.id.tv_pay, false);
                        break;
                    case 3:
                    default:
                        holder.setGone(R.id.ll_retainage, false);
                        holder.setGone(R.id.tv_pament, true);
                        holder.setGone(R.id.tv_pay_ment, true);
                        view.setText(s == 3 ? "已完成" : "");
                        holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        holder.setText(R.id.tv_pament, "，实付：");
                        holder.setText(R.id.tv_pay_ment, "¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                        view.setTextColor(getResources().getColor(R.color.green));
                        holder.setVisible(R.id.tv_delete_orde, true);
                        holder.setGone(R.id.tv_cancel, false);
                        holder.setGone(R.id.tv_pay, false);
                        holder.setGone(R.id.tv_confirm_take, false);
                        holder.setGone(R.id.tv_look_flow, false);
                        break;
                    case 5:
                        view.setText("已取消");
                        view.setTextColor(getResources().getColor(R.color.green));
                        // A cancelled deposit order still shows its deposit and balance lines;
                        // both payment kinds offer only delete.
                        switch (item.getPayMethod()) {
                            case 0:
                                holder.setGone(R.id.ll_retainage, false);
                                holder.setGone(R.id.tv_pament, true);
                                holder.setGone(R.id.tv_pay_ment, true);
                                holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                                holder.setText(R.id.tv_pament, "，实付：");
                                holder.setText(R.id.tv_pay_ment, "¥" + BigDecimalUtils.doubleToString(item.getPayment()));
                                holder.setVisible(R.id.tv_delete_orde, true);
                                holder.setGone(R.id.tv_cancel, false);
                                holder.setGone(R.id.tv_pay, false);
                                holder.setGone(R.id.tv_confirm_take, false);
                                holder.setGone(R.id.tv_look_flow, false);
                                break;
                            case 1:
                                holder.setGone(R.id.tv_pament, false);
                                holder.setGone(R.id.tv_pay_ment, false);
                                holder.setGone(R.id.ll_retainage, true);
                                holder.setText(R.id.tv_total_price, "总价：¥" + BigDecimalUtils.doubleToString(item.getPayment()) + ", 需付订金¥" + BigDecimalUtils.doubleToString(item.getPreAmount()));
                                holder.setText(R.id.tv_retainage, "尾款待支付：");
                                holder.setText(R.id.tv_pay_retainage, "¥" + BigDecimalUtils.doubleToString(String.valueOf(BigDecimalUtils.subtract(Double.parseDouble(item.getPayment()), Double.parseDouble(item.getPreAmount())))));
                                holder.setVisible(R.id.tv_delete_orde, true);
                                holder.setGone(R.id.tv_cancel, false);
                                holder.setGone(R.id.tv_pay, false);
                                holder.setGone(R.id.tv_confirm_take, false);
                                holder.setGone(R.id.tv_look_flow, false);
                                break;
                        }

                        break;
                }

                // Rebuilds the goods lines inside this row for the current order.
                LinearLayout child = (LinearLayout) holder.getView(R.id.ll_recyview);
                ChildRecyclerView(child, item.getGoods(), item.getId());

                // Registers these child views so taps reach the OnItemChildClickListener below
                // instead of the row click.
                holder.addOnClickListener(R.id.tv_delete_orde)
                        .addOnClickListener(R.id.tv_cancel)
                        .addOnClickListener(R.id.tv_pay)
                        .addOnClickListener(R.id.tv_look_flow)
                        .addOnClickListener(R.id.tv_confirm_take);
            }
        };
        //点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping anywhere else on the row opens the detail screen with the order id, the
                // same as the logistics button.
                Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        //条目中的点击
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each action reads the order from mDatas at the tapped adapter position.
                switch (view.getId()) {
                    case R.id.tv_confirm_take:
                        // Confirm receipt and cancel both go through a confirm popup, and only a
                        // confirm posts the status change.
                        showPop("是否确认收货？", "SUCCESS", mDatas.get(position).getId(), "");
                        break;
                    case R.id.tv_cancel:
                        showPop("是否取消订单？", "CANCELD", mDatas.get(position).getId(), "");
                        break;
                    case R.id.tv_delete_orde:
                        // Delete sends the same CANCELD status as cancel and differs only by
                        // isShow "1".
                        showPop("是否删除订单？", "CANCELD", mDatas.get(position).getId(), "1");
                        break;
                    case R.id.tv_look_flow:
                        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                        intent.putExtra("id", mDatas.get(position).getId());
                        startActivity(intent);
                        break;
                    case R.id.tv_pay:
                        // Deposit orders with money already paid go to the balance screen, which
                        // gets the order id and the paid amount; all others request full WeChat
                        // payment parameters.
                        if (mDatas.get(position).getPayMethod() == 1 && mDatas.get(position).getPaid() > 0) {
                            Intent intent1 = new Intent(getContext(), RetaingePayActivity.class);
                            intent1.putExtra("proderId", mDatas.get(position).getId());
                            intent1.putExtra("paid", mDatas.get(position).getPaid());
                            startActivity(intent1);
                            return;
                        }
                        postPayInfo(mDatas.get(position).getId());
                        break;
                }
            }
        });
        //上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                           @Override
                                           public void onLoadMoreRequested() {
                                               postLoadMore();
                                           }
                                       }
                , mRvList);
        mRvList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Shown by the adapter while the list holds no rows.
        mAdapter.setEmptyView(U.getEmptyView("我的报备"));

        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // First load happens as soon as the views are ready.
        postRefresh();
    }

    /**
     * Reloads page one for this tab and replaces all rows; the spinner shows until the response or
     * the error arrives.
     */
    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // The user id comes from the shared User singleton, so a signed-in user bean is required.
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("status", type);
        X.post(NetConfig.FIND_PORDER_LIST, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String object) {

                // The response object is kept in mBean so later load-more calls can read its page
                // counter.
                mBean = New.parse(object, MyOrderListBean.class);
                mTempDatas = mBean.getPorderList();
                refreshData();
                // Called after refreshData has reset paging through initPage.
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean b = New.parse(errorMsg, BaseBean.class);
                showFailToast(b.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    /**
     * 请求数据
     */
    private void postLoadMore() {
        // Only runs after refreshData has enabled load-more, so mBean is already set by a
        // successful refresh.
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("status", type);
        // The page number comes from mBean's paging state, which refreshData resets with initPage.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_PORDER_LIST, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String object) {
                MyOrderListBean b = New.parse(object, MyOrderListBean.class);
                mTempDatas = b.getPorderList();
                // Ends the adapter's loading footer before loadMoreData decides whether more pages
                // follow.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean b = New.parse(errorMsg, BaseBean.class);
                showFailToast(b.getErrorMsg());
                mAdapter.loadMoreFail();
                // On failure the adapter shows its retry footer, and mBean's load-more flag is
                // cleared.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Replaces the rows with the page just fetched and decides whether more pages may exist.
     */
    private void refreshData() {
        //刷新数据
        if (!mDatas.isEmpty()) {
            // Old rows are dropped so a refresh never appends to the previous list.
            mDatas.clear();
        }
        // Paging state restarts here so the next load-more asks for the page after the first.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full page suggests more data: with a page size of 10, 10 rows keep load-more on and 7
        // rows end it.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Appends a fetched page to the adapter, or ends paging when the page is empty.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            //有可能最后一页不满一页
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Creates a tab fragment; the status string becomes the "type" sent to the server.
     */
    public static MyOrdeTypeFragment newInstance(String status) {

        Bundle args = new Bundle();
        args.putString("type", status);
        MyOrdeTypeFragment fragment = new MyOrdeTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills a row's goods container with one inflated line per good, showing its image, title with
     * type text, price, count and spec or bundle count.
     */
    private void ChildRecyclerView(LinearLayout layout, List<MyOrderListBean.PorderListBean.GoodsBean> goods, String id) {
        // Rows are recycled, so the old goods lines are removed first; otherwise each bind would
        // add more lines.
        layout.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // An empty goods list leaves the container empty.
        for (int i = 0; i < goods.size(); i++) {
            View view = mLayoutInflater.inflate(R.layout.item_orde_child, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_img);
            TextView tv_product_name = (TextView) view.findViewById(R.id.tv_produt_name);
            TextView tv_product_type = (TextView) view.findViewById(R.id.tv_produt_pic);
            TextView num = (TextView) view.findViewById(R.id.tv_count);
            TextView tv_product_pt = (TextView) view.findViewById(R.id.tv_produt_type);
            TextView tv_good_numer = (TextView) view.findViewById(R.id.tv_good_number);
            X.setImg(getContext(), img, goods.get(i).getLogo());
            tv_product_name.setText(goods.get(i).getTitle() + U.getTypeText(goods.get(i).getType()));
            // An empty price string shows no price instead of a formatted value.
            tv_product_type.setText(TextUtils.isEmpty(goods.get(i).getPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(goods.get(i).getPrice()));
            num.setText("x" + goods.get(i).getNum());


            // Goods with a type other than "goods" show a bundle total for the listed prog types;
            // any other such type keeps the inflated spec text.
            if (!TextUtils.isEmpty(goods.get(i).getType()) && !goods.get(i).getType().equals("goods")) {
                switch (goods.get(i).getType()) {
                    case "prog":
                    case "prog-rz":
                    case "prog-fur":
                    case "prognews":
                        tv_product_pt.setText("共计" + BigDecimalUtils.doubleToString(goods.get(i).getProgGoodsNum()) + "件商品");
                        tv_product_pt.setVisibility(View.VISIBLE);
                        tv_good_numer.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Plain goods, or goods with an empty type, show their specs, and tv_good_number
                // is hidden.
                if (!TextUtils.isEmpty(goods.get(i).getSpecs())) {
                    // Specs starting with "{" are parsed as a JSON object and their values are
                    // joined in the map's order, for example {"color":"red","size":"L"} becomes
                    // "red;L".
                    if (goods.get(i).getSpecs().startsWith("{")) {
                        Map parse1 = (Map) JSON.parse(goods.get(i).getSpecs());
                        StringBuffer buffer = new StringBuffer();
                        Collection<Object> values1 = parse1.values();
                        for (Object d : values1) {
                            buffer.append(d + ";");
                        }
                        // Drops the trailing separator; an empty object gives an empty string.
                        String substring = buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
                        tv_product_pt.setText(substring);

                    } else {
                        tv_product_pt.setText(goods.get(i).getSpecs());
                    }
                    tv_product_pt.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the spec line's space, so rows without specs keep the same
                    // height.
                    tv_product_pt.setVisibility(View.INVISIBLE);
                }
                tv_good_numer.setVisibility(View.GONE);
            }
            layout.addView(view);
        }
    }

    /**
     * Asks the server for WeChat payment parameters for one order, then starts the payment with
     * them.
     */
    private void postPayInfo(String prid) {
        Map<String, String> map = New.map();
        map.put("porderId", prid);
        // The payment channel is always WECHAT here.
        map.put("type", "WECHAT");
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String object) {
                // The parsed result is kept in the bean field before the payment is started.
                bean = New.parse(object, WXPAYBean.class);
                doWxpay(bean, prid);
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean b = New.parse(errorMsg, BaseBean.class);
                showFailToast(b.getErrorMsg());
            }
        });
    }

    /**
     * 微信支付
     */
    private void doWxpay(WXPAYBean wxpay, String prid) {
        // The app id is set on the static config before getInstance, so the pay instance uses it.
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay wxpay1 = Wxpay.getInstance(getContext());
        // The listener is set before pay is called so the result callbacks reach this fragment.
        wxpay1.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp baseResp) {
                Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                // On success the purchase is recorded through TaskUtils with the order id, and a
                // refresh event reloads the list.
                TaskUtils.postSave(getActivity(), "购物", prid);
                EventBus.getDefault().post(new EventMessage<Object>("刷新订单", ""));
            }

            @Override
            public void onPayCanceled(BaseResp baseResp) {
                Toast.makeText(getContext(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(BaseResp baseResp) {
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Copies the signed prepay fields from the server response into WeChat's request without
        // changing them.
        PayReq req = new PayReq();
        req.appId = wxpay.getDate().getAppid();
        req.nonceStr = wxpay.getDate().getNonceStr();
        req.partnerId = wxpay.getDate().getPartnerid();
        req.packageValue = wxpay.getDate().getPackageX();
        req.prepayId = wxpay.getDate().getPrepayid();
        req.timeStamp = wxpay.getDate().getTimeStamp();
        req.sign = wxpay.getDate().getSign();
        // The sign type is fixed to MD5.
        req.signType = "MD5";
        wxpay1.pay(req);
    }

    /**
     * Sends a status change for one order; isShow "1" marks a delete, and a success posts the
     * refresh event that reloads this list.
     */
    private void postUpdateOrder(String status, String porderId, String isShow) {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("status", status);
        map.put("porderId", porderId);
        // An empty isShow goes along for confirm and cancel.
        map.put("isShow", isShow);
        X.post(NetConfig.UPDATE_PORDER, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String object) {
                // The list is not changed locally; it updates through the event that triggers
                // postRefresh.
                EventBus.getDefault().post(new EventMessage<Object>("刷新订单", ""));
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean b = New.parse(errorMsg, BaseBean.class);
                showFailToast(b.getErrorMsg());
                hideProgressDialog();
            }
        });
    }

    /**
     * POSTING runs this on the thread that posted the event, and any other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        String key = message.getKey();
        switch (key) {
            case "刷新订单":
                // Reloads page one, which also resets paging.
                postRefresh();
                break;
        }
    }

    /**
     * Shows a confirm/cancel popup; only the confirm button sends the order update, and cancel
     * sends nothing.
     */
    private void showPop(String text, String status, String porderId, String isShow) {
        new EntrpStaffPopup(getContext(), text, "确认", "取消", R.color.content_text_color, R.color.green, new EntrpStaffPopup.CallBack() {

            @Override
            public void ConfirmCallBanck() {
                // The captured status, order id and isShow are passed unchanged to the update
                // request.
                postUpdateOrder(status, porderId, isShow);
            }
        }).showPopupWindow();
    }

}
