/*
 * Shows the goods of one package, identified by proId, as a pull-to-refresh list with a package
 * total and buttons to add the package to the cart or to confirm an order. onCreateViewLazy reads
 * the arguments, wires the views and starts the first fetch. Each successful response replaces
 * mBean and the contents of mDatas, then initData redraws the header and builds an adapter over
 * mDatas. The types argument picks which discount and current-price fields the rows and the total
 * use. Favourite toggles update one row in place and post an EventBus message, and a receiving
 * instance whose types differs from the message value fetches again.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GrayGoodsBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.homepager.MapAddressActivity;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrayGoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Last fetched package. Null until the first successful response, so the click handlers and
     * initData check it before use.
     */
    private GrayGoodsBean mBean;
    private RecyclerView mRvList;
    private TextView mTvAddCart;
    private TextView mTvBuyNow;
    private BaseQuickAdapter mAdapter;
    /**
     * Single list instance shared with the adapter. Refreshes clear and refill it rather than
     * replacing it, and row positions from click callbacks index into it.
     */
    private List<GrayGoodsBean.GoodsBean> mDatas;
     /**
      * The empty defaults are replaced from the arguments in onCreateViewLazy. The pricing
      * switches only handle the types values "prog", "prog-rz" and "prog-fur".
      */
     private String proId = "", types = "";
    private TextView mTvTotal,mTvNumber;
    private TextView mTvTotalDist, tv_package_price;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Only chooses the text of the per-row label: the fixed label string when true, the other
     * string when false.
     */
    private boolean isDis = false;

    public GrayGoodsFragment() {
        mDatas = New.list();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_gray_goods);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance or given the same three keys.
        proId = getArguments().getString("proId");
        types = getArguments().getString("types");
        isDis = getArguments().getBoolean("isDiscount");
        initView();
        initOnClick();
        // Views and listeners are set up first because postplanGoods uses mRfSrl and its response
        // calls initData, which fills the other views.
        postplanGoods();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvAddCart = (TextView) findViewById(R.id.tv_add_cart);
        mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvTotalDist = (TextView) findViewById(R.id.tv_total_dist);
        tv_package_price = (TextView) findViewById(R.id.tv_package_price);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postplanGoods();
            }
        });
    }

    private void initOnClick() {
        mTvAddCart.setOnClickListener(this);
        mTvBuyNow.setOnClickListener(this);
    }

    private void initData() {
        // Header values are written only when the response carried an origPrice object. This guard
        // also protects setDistTotalPrice, which reads mBean.getOrigPrice() without checking it.
        if (mBean != null && mBean.getOrigPrice() != null) {
            if (!TextUtils.isEmpty(mBean.getOrigPrice().getOrigPrice())) {
                U.SpannableToString(mTvTotal, U.TypeToExplain(types), BigDecimalUtils.doubleToString(mBean.getOrigPrice().getOrigPrice()), 16);
            }
            setDistTotalPrice(mDatas, types);
            // The count is the size of the refilled mDatas, so it includes rows with no price.
            mTvNumber.setText("共"+mDatas.size()+"项商品");

        }
        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter and layout manager are made on every successful fetch. Each binds mDatas,
        // so the rows always reflect its current contents.
        mAdapter = new BaseQuickAdapter<GrayGoodsBean.GoodsBean, BaseViewHolder>(R.layout.item_gray_goods_list_ver, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, GrayGoodsBean.GoodsBean item) {
                helper.addOnClickListener(R.id.iv_collect);
                // Any isCollect value other than 0 shows the selected icon, while the click
                // handler acts only on 0 or 1.
                helper.setImageResource(R.id.iv_collect, item.getIsCollect() == 0 ? R.drawable.ic_defaul_collect : R.drawable.ic_select_collect);
                // BaseQuickAdapter's setGone shows the view when the flag is true, so view_line
                // appears only on the first row.
                helper.setGone(R.id.view_line, helper.getAdapterPosition() == 0);
                // view_bottom appears on every row except the last.
                helper.setGone(R.id.view_bottom, helper.getAdapterPosition() != mDatas.size() - 1);
                String unit = TextUtils.isEmpty(item.getUnit()) ? "件" : item.getUnit();
                String priceDisplay = "";
                helper.setText(R.id.tv_goods_name, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
                // The unit falls back to the default set on the line above when the item has none.
                helper.setText(R.id.tv_goods_number, TextUtils.isEmpty(item.getNum()) ? "" : "共" + BigDecimalUtils.doubleToString(item.getNum()) + unit);
                helper.setText(R.id.tv_goods_no, TextUtils.isEmpty(item.getNo()) ? "" : "商品编号:" + item.getNo());
                TextView priceTv = helper.getView(R.id.price);
                if (!TextUtils.isEmpty(item.getPrice())) {
                    U.SpannableToString(priceTv, "原价：", "¥" + BigDecimalUtils.doubleToString(item.getPrice()));
                }
                priceTv.setVisibility(TextUtils.isEmpty(item.getPrice()) ? View.GONE : View.VISIBLE);
                String lab = "嘉年华";
                switch (types) {
                    case "prog":
                        helper.setText(R.id.tv_news_price, "现价：￥" + BigDecimalUtils.doubleToString(item.getAllPrice()));
                        if (!TextUtils.isEmpty(item.getAllDct())) {
                            // The discount fraction is scaled to the ten-point scale. For example
                            // "0.85" becomes 0.85 * 10 = 8.5 before rounding to one decimal place.
                            helper.setText(R.id.tv_discount, BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getAllDct()) * 10, 1) + "折");
                        }
                        // The badge is hidden when there is no discount or when it formats to
                        // "10". For example a discount of "1" gives 1 * 10 = 10, so a full-price
                        // item shows no badge.
                        helper.setGone(R.id.tv_discount, !TextUtils.isEmpty(item.getAllDct()) && !BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getAllDct()) * 10, 1).equals("10"));
                        // The row total combines price, the all discount (or "1" when empty) and
                        // num through nested mulTiply calls. num is parsed without a check, so it
                        // must be numeric whenever price is set.
                        helper.setText(R.id.tv_dist_price, TextUtils.isEmpty(item.getPrice()) ? priceDisplay : ("¥" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(item.getPrice()), Double.parseDouble(TextUtils.isEmpty(item.getAllDct()) ? "1" : item.getAllDct())).doubleValue(), Double.parseDouble(item.getNum())).doubleValue()))));
                        // The label shows only when the current price and the original price both
                        // pass U.isNull's check and parse to different values. See priceIsVisible.
                        helper.setGone(R.id.tv_dis_labe, priceIsVisible(item.getAllPrice(), item.getPrice()));
                        helper.setText(R.id.tv_dis_labe, isDis ? lab : "打折");
                        break;
                    // Uses the rz discount for the badge and the row total, but partPrice for the
                    // current price and the label test.
                    case "prog-rz":
                        if (!TextUtils.isEmpty(item.getAllRzDct())) {
                            helper.setText(R.id.tv_discount, BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getAllRzDct()) * 10, 1) + "折");
                        }
                        helper.setGone(R.id.tv_discount, !TextUtils.isEmpty(item.getAllRzDct()) && !BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getAllRzDct()) * 10, 1).equals("10"));
                        helper.setText(R.id.tv_news_price, "现价：￥" + BigDecimalUtils.doubleToString(item.getPartPrice()));
                        helper.setText(R.id.tv_dist_price, TextUtils.isEmpty(item.getPrice()) ? priceDisplay : ("¥" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(item.getPrice()), Double.parseDouble(TextUtils.isEmpty(item.getAllRzDct()) ? "1" : item.getAllRzDct())).doubleValue(), Double.parseDouble(item.getNum())).doubleValue()))));
                        helper.setGone(R.id.tv_dis_labe, priceIsVisible(item.getPartPrice(), item.getPrice()));
                        helper.setText(R.id.tv_dis_labe, isDis ? lab : "打折");
                        break;
                    // Uses the part discount and partPrice throughout.
                    case "prog-fur":
                        helper.setText(R.id.tv_news_price, "现价：￥" + BigDecimalUtils.doubleToString(item.getPartPrice()));
                        if (!TextUtils.isEmpty(item.getPartDct())) {
                            helper.setText(R.id.tv_discount, BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getPartDct()) * 10, 1) + "折");
                        }
                        helper.setGone(R.id.tv_discount, !TextUtils.isEmpty(item.getPartDct()) && !BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(item.getPartDct()) * 10, 1).equals("10"));
                        helper.setText(R.id.tv_dist_price, TextUtils.isEmpty(item.getPrice()) ? priceDisplay : ("¥" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(item.getPrice()), Double.parseDouble(TextUtils.isEmpty(item.getPartDct()) ? "1" : item.getPartDct())).doubleValue(), Double.parseDouble(item.getNum())).doubleValue()))));
                        helper.setGone(R.id.tv_dis_labe, priceIsVisible(item.getPartPrice(), item.getPrice()));
                        helper.setText(R.id.tv_dis_labe, isDis ? lab : "打折");
                        break;
                }
                X.setImg(getActivity(), (ImageView) helper.getView(R.id.iv_img), item.getLogo());
                if (!TextUtils.isEmpty(item.getSpec())) {
                    // Spec text starting with "{" is read as a JSON object and its values are
                    // joined with ";". For example {"c":"Red","s":"L"} shows as Red;L after the
                    // trailing separator is cut. An empty object shows the placeholder.
                    if (item.getSpec().startsWith("{")) {
                        Map<String, String> specMap = (Map<String, String>) JSON.parse(item.getSpec());
                        StringBuffer specBuffer = new StringBuffer();
                        for (Object spec : specMap.values()) {
                            specBuffer.append(spec).append(";");
                        }
                        helper.setText(R.id.tv_specification, specBuffer.length() == 0 ? "暂无规格" : specBuffer.toString().substring(0, specBuffer.toString().length() - 1));
                    } else {
                        helper.setText(R.id.tv_specification, item.getSpec());
                    }
                } else {
                    helper.setText(R.id.tv_specification, "暂无规格");
                }
            }
        };
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_collect) {
                    if (!User.isLogin()) {
                        new LoginPopup(getActivity()).showPopupWindow();
                        return;
                    }
                    // A click on the favourite icon starts a request. The row flag is changed only
                    // after the server replies.
                    switch (mDatas.get(position).getIsCollect()) {
                        case 0:
                            postCollect(mDatas.get(position).getGdId(), position, types);
                            break;
                        case 1:
                            postRemove(mDatas.get(position).getGdId(), position, types);
                            break;
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A positive gdId opens the goods detail, with "isrz" added for "prog-rz". Zero or
                // negative ids fall back to the item's address on the map, or to a toast when
                // there is none. gdId must parse as a long, or this click throws.
                if (Long.parseLong(mDatas.get(position).getGdId()) > 0) {
                    L.e(mDatas.get(position).getGdId());
                    Intent intent = new Intent(getActivity(), CommodityDetailsActity.class);
                    if (types.equals("prog-rz")) {
                        intent.putExtra("isrz", true);
                    }
                    intent.putExtra("gdId", mDatas.get(position).getGdId());
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(mDatas.get(position).getAddr())) {
                        startActivity(new Intent(getActivity(), MapAddressActivity.class).putExtra("addr", mDatas.get(position).getAddr()).putExtra("tilte",""));
                    } else {
                        com.evbetor.huanlejiac.util.T.toast("该商品暂无展厅数据");
                    }
                }
            }
        });
        mAdapter.setEmptyView(U.getEmptyView(""));
        mRvList.setAdapter(mAdapter);
    }

    /**
     * isDiscount is unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public static GrayGoodsFragment newInstance(String progId, String type, Boolean isDiscount) {
        Bundle args = new Bundle();
        GrayGoodsFragment fragment = new GrayGoodsFragment();
        args.putString("proId", progId);
        args.putString("types", type);
        args.putBoolean("isDiscount", isDiscount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    private void postplanGoods() {
        L.e(types);
        // The spinner is switched on for the initial load too. Both callbacks switch it off.
        mRfSrl.setRefreshing(true);
        Map<String, String> stringMap = New.map();
        stringMap.put("progId", proId);
        stringMap.put("type", types);
        // userId is sent only for a logged-in user, which lets the response carry per-user
        // favourite flags.
        if(User.isLogin()){
            stringMap.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.FIND_PROG_GOODS, stringMap, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String result) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(result, GrayGoodsBean.class);
                if (!mDatas.isEmpty())
                    mDatas.clear();
                // getGoods() must be non-null in a successful response, or addAll throws.
                mDatas.addAll(mBean.getGoods());
                initData();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                mRfSrl.setRefreshing(false);
                // The error text is read as a BaseBean, and its errorMsg field is what the toast
                // shows.
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_cart:
                if (!User.isLogin()) {
                    new LoginPopup(getActivity()).showPopupWindow();
                } else {
                    // Both actions need a logged-in user and a loaded package with at least one
                    // goods row. Otherwise the button shows the login popup or does nothing.
                    if (mBean != null && !mBean.getGoods().isEmpty()) {
                        postaddCart();
                    }
                }
                break;
            case R.id.tv_buy_now:
                if (!User.isLogin()) {
                    new LoginPopup(getActivity()).showPopupWindow();
                } else {
                    if (mBean != null && !mBean.getGoods().isEmpty()) {
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        intent.putExtra("isGoods", "plan");
                        intent.putExtra("id", proId);
                        // The whole package is ordered as a single unit, identified by proId and
                        // the current types.
                        intent.putExtra("num", "1");
                        intent.putExtra("type", types);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    private void postaddCart() {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        // The cart entry uses the package id in the gdid field, with a quantity of one.
        map.put("gdid", proId);
        map.put("num", "1");
        map.put("type", types);
        X.post(NetConfig.ADD_CART, map, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String result) {
                showSuccessToast("加入购物车成功");
                // Other subscribers are told to reload the cart through this key string.
                EventBus.getDefault().post(new EventMessage<String>("刷新购物车", ""));
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Returns false when U.isNull reports the pair. Otherwise it returns true only if the two
     * parsed doubles differ, so "150" and "150.0" count as equal, while "120" and "150" count as
     * different.
     */
    private boolean priceIsVisible(String p1, String p2) {
        if (U.isNull(p1, p2)) {
            return false;
        }
        return Double.parseDouble(p1) != Double.parseDouble(p2);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getKey()) {
            case "更新商品收藏":
                // A fragment ignores messages carrying its own types, because the fragment that
                // posted one has already updated its row locally. Only fragments showing another
                // pricing type refetch.
                if (!types.equals(eventMessage.getValue()))
                    postplanGoods();
                break;
        }
    }

    /**
     * 收藏
     *
     * @param gdId
     * @param position
     */
    private void postCollect(String gdId, final int position, final String type) {
        Map<String, String> map = New.map();
        map.put("type", "goods");
        map.put("targetId", gdId);
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String result) {
                // position was captured at click time, so the update assumes the list has not been
                // refilled while the request was pending.
                mDatas.get(position).setIsCollect(1);
                mAdapter.notifyItemChanged(position);
                ToastUtils.show("商品收藏成功");
                EventBus.getDefault().post(new EventMessage<String>("更新商品收藏", type));
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postRemove(String gdId, final int position, final String type) {
        Map<String, String> stringMap = New.map();
        stringMap.put("favorIds", gdId);
        stringMap.put("type", "goods");
        if (User.isLogin()) {
            stringMap.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, stringMap, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String result) {
                // Clears the flag so the row redraws with the default icon.
                mDatas.get(position).setIsCollect(0);
                mAdapter.notifyItemChanged(position);
                mAdapter.notifyItemChanged(position);
                ToastUtils.show("取消收藏");
                // The message value is the posting fragment's types, which decides which fragments
                // refetch in onEvent.
                EventBus.getDefault().post(new EventMessage<String>("更新商品收藏", type));
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 设置总价
     *
     * @param list
     */
    private void setDistTotalPrice(List<GrayGoodsBean.GoodsBean> list, String types) {
        // The sum starts at zero. Rows without a price are skipped, and a types value outside the
        // three cases adds nothing, which leaves the total at zero.
        double dis_price = 0;
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getPrice())) {
                    continue;
                }
                switch (types) {
                    case "prog":
                        // Each row adds price × discount × num, using the same factors as the row
                        // total in the adapter. An empty discount counts as "1".
                        dis_price += BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(list.get(i).getPrice()), Double.parseDouble(TextUtils.isEmpty(list.get(i).getAllDct()) ? "1" : list.get(i).getAllDct())).doubleValue(), Double.parseDouble(list.get(i).getNum())).doubleValue();
                        break;
                    case "prog-rz":
                        dis_price += BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(list.get(i).getPrice()), Double.parseDouble(TextUtils.isEmpty(list.get(i).getAllRzDct()) ? "1" : list.get(i).getAllRzDct())).doubleValue(), Double.parseDouble(list.get(i).getNum())).doubleValue();
                        break;
                    case "prog-fur":
                        dis_price += BigDecimalUtils.mulTiply(BigDecimalUtils.mulTiply(Double.parseDouble(list.get(i).getPrice()), Double.parseDouble(TextUtils.isEmpty(list.get(i).getPartDct()) ? "1" : list.get(i).getPartDct())).doubleValue(), Double.parseDouble(list.get(i).getNum())).doubleValue();
                        break;
                }
            }
        }
        // The package price label is always written, even when the sum is zero.
        U.SpannableToStyle(tv_package_price, U.TypeDiscountExplain(types), "¥" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(dis_price)), 16);
        if (dis_price > 0) {
            // The "prog" type never shows the overall discount ratio.
            if (types.equals("prog")) {
                mTvTotalDist.setVisibility(View.GONE);
            } else {
                if (priceIsVisible(BigDecimalUtils.doubleToString(dis_price), mBean.getOrigPrice().getOrigPrice())) {
                    // The ratio is the discounted sum divided by origPrice (two places), then
                    // rounded to one place. For example a sum of 90 over an origPrice of 100 gives
                    // 0.9.
                    mTvTotalDist.setText(BigDecimalUtils.roundHalfUpRemoveZero(BigDecimalUtils.divide(BigDecimalUtils.doubleToString(dis_price), mBean.getOrigPrice().getOrigPrice(), 2), 1) + "折");
                }
                // The ratio label is visible only when the sum and origPrice both pass U.isNull's
                // check and differ. Otherwise the text set above stays hidden.
                mTvTotalDist.setVisibility(priceIsVisible(BigDecimalUtils.doubleToString(dis_price), mBean.getOrigPrice().getOrigPrice()) ?
                        View.VISIBLE : View.GONE);
            }
        } else
            mTvTotalDist.setVisibility(View.GONE);
    }


}
