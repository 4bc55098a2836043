/*
 * Shows an order for confirmation, lets the user pick an address, coupons and a pay mode, and then
 * places the order. On creation, postSubOrder posts the incoming purchase to the server, using
 * request fields chosen by the "isGoods" extra, and initData renders the parsed OrderBean as the
 * address block, goods list and prices. initData then calls postCouponCount, which splits the
 * user's coupons into discount and reduction lists and filters the reductions against payment.
 * Choices made on other screens arrive as EventBus messages in onEvent, which recomputes
 * discountPrice and lets applyPayType switch between online payment and deposit. Submitting needs
 * the agreement box ticked and an address id; postAddOrder then opens the payment screen with the
 * amount shown in the price label.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AddressListBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CouponListBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodsPackageBean;
import com.evbetor.huanlejiac.bean.OrderBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.WebActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.PackageListPopup;
import com.evbetor.huanlejiac.ui.popup.PayWayPopup;
import com.evbetor.huanlejiac.ui.usercenter.ShippingAddressActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself handles clicks for the pulpit, consult, address, submit, pay-way and
 * protocol views. The customer-service view gets its own anonymous listener in initOnClick.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvMenu;
    private RelativeLayout mRelaPulpit;
    private RelativeLayout mRelaConsult;
    private TextView mTvCount;
    private TextView mTvTotalPrice;
    private LinearLayout mLlMessage;
    private RelativeLayout mRela_empty;
    private LinearLayout mLlNoEmpty;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddrss;
    private EditText mEtLeave;
    private TextView mTvSubOrder;
    private TextView mTvPice;
    private BaseQuickAdapter mMenuAdapter;
    /**
     * Holds the "isGoods" extra. postSubOrder switches on it and calls equals on it, so it must be
     * non-null; a null String in a Java switch throws NullPointerException.
     */
    private String type;
    /**
     * Stays null until postSubOrder's success callback parses the response. While it is null,
     * initData renders nothing and the submit click places no order.
     */
    private OrderBean mBean;
    private int count = 0;
    /**
     * Holds the "porderId" returned by the add-order call. An empty value stops the move to the
     * payment screen.
     */
    private String prid = "";
    /**
     * Set from the server's default address in initData or from a "选择地址" event. Submit is refused
     * while it is empty.
     */
    private String addrId = "";
    private TextView mTvReduction;//满减
    private TextView mTvDiscount;//折扣
    private TextView mTvSave;//节省多少钱
    private double totalPrice;//总价
    private double payment;//商品总原价
    /**
     * Starts equal to payment and is rebuilt on every coupon event as payment times the discount
     * multiplier, minus the reduction amount. For example, 12000 × 0.9 − 500 gives 10300. The
     * pay-way popup and applyPayType both read it.
     */
    private double discountPrice;//折扣减后
    private TextView mTvProtocol;
    private TextView mTvCs;
    /**
     * actCouponBean is the chosen reduction coupon, set by "满减券" events, and actCouponBean1 is the
     * chosen discount coupon, set by "折扣券" events. Null means no coupon of that kind is selected.
     */
    private CouponListBean.CouponListInfo actCouponBean, actCouponBean1;
    /**
     * Null until the coupon request succeeds. Its reduction and discount lists are replaced with
     * the filtered lists before it is passed to the coupon screens.
     */
    private CouponListBean couponListBean;
    /**
     * Holds the reduction coupons whose limitAmount is strictly below payment. With payment 8000,
     * a coupon limited at 8000 is left out and one at 5000 is kept.
     */
    private List<CouponListBean.CouponListInfo> fullList = new ArrayList<>();
    /**
     * Holds every coupon of type "discount"; no amount limit is applied to these.
     */
    private List<CouponListBean.CouponListInfo> discountList = new ArrayList<>();
    /**
     * couponJoinId1 carries the chosen discount coupon id and couponJoinId2 the chosen reduction
     * coupon id. Each is an empty string when nothing is chosen and is sent as-is to the add-order
     * call.
     */
    private String couponJoinId1 = "";
    private String couponJoinId2 = "";
    /**
     * True means a submit click is accepted. It is cleared while a submit is checked or in flight
     * and set back on each early return and in both add-order callbacks.
     */
    private boolean unClickable = true;
    /**
     * Agreement checkbox; it must be ticked before an order is placed.
     */
    private CheckBox iv_imgs;
    private RelativeLayout mRelaPayWay;
    private TextView mTvPayWay;
    /**
     * "0" means full online payment and "1" means deposit only. It is sent with the order and
     * decides whether the price label shows discountPrice or depositPrice.
     */
    private String payWay = "0";
    private TextView mTvDeposit;
    /**
     * Fixed amount shown and charged in deposit mode, whatever the order total.
     */
    private double depositPrice = 1000.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // The extra must be read before postSubOrder runs, because that method switches on type.
        type = getIntent().getStringExtra("isGoods");
        initView();
        initOnClick();
        // Runs after initView and initOnClick so that its callback finds the views bound when it
        // renders the order.
        postSubOrder();
        // Registers the listener field. onDestroy hands back the same instance with false.
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    /**
     * Does nothing with the unread count it receives.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int unreadCount) {

        }
    };

    /**
     * Binds every view the other methods write to. It must run before initOnClick and before any
     * network callback.
     */
    private void initView() {
        setLeft();
        setTitle("确认订单");
        mRvMenu = (RecyclerView) findViewById(R.id.rv_menu);
        mRelaPulpit = (RelativeLayout) findViewById(R.id.rela_pulpit);
        mRelaConsult = (RelativeLayout) findViewById(R.id.rela_consult);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mRela_empty = (RelativeLayout) findViewById(R.id.rela_empty);
        mLlNoEmpty = (LinearLayout) findViewById(R.id.ll_no_empty);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddrss = (TextView) findViewById(R.id.tv_addrss);
        mEtLeave = (EditText) findViewById(R.id.et_leave);
        mTvSubOrder = (TextView) findViewById(R.id.tv_sub_order);
        mTvPice = (TextView) findViewById(R.id.tv_pice);
        mTvReduction = findViewById(R.id.tv_reduction);
        mTvDiscount = findViewById(R.id.tv_discount);
        mTvSave = findViewById(R.id.tv_save);
        mRelaPayWay = findViewById(R.id.rela_pay_way);
        mTvPayWay = findViewById(R.id.tv_pay_way);
        mTvDeposit = findViewById(R.id.tv_deposit);
        iv_imgs = findViewById(R.id.iv_imgs);
        mTvProtocol = findViewById(R.id.tv_protocol);
        mTvCs = findViewById(R.id.tv_cs);
    }

    /**
     * Called only from postSubOrder's success callback. It renders the address, prices and goods
     * list from mBean and starts the coupon request.
     */
    private void initData() {
        if (mBean != null) {
            if (mBean.getAddr() != null) {
                mRela_empty.setVisibility(View.GONE);
                mLlNoEmpty.setVisibility(View.VISIBLE);
                mTvPhone.setText(mBean.getAddr().getPhone());
                mTvName.setText("收货人:" + mBean.getAddr().getRealName());
                mTvAddrss.setText("收货地址：" + mBean.getAddr().getProv() + mBean.getAddr().getCity()
                        + mBean.getAddr().getCounty() + mBean.getAddr().getAddr());
                // Taking the id from the server's default address lets the user submit without
                // opening the address picker.
                addrId = mBean.getAddr().getId();
            } else {
                mRela_empty.setVisibility(View.VISIBLE);
                mLlNoEmpty.setVisibility(View.GONE);
            }
            if (mBean.getPorder() != null) {
                totalPrice = mBean.getPorder().getTotalPrice();
                payment = mBean.getPorder().getPayment();
                // Starting discountPrice at payment means the saving is zero until a coupon is
                // applied.
                discountPrice=mBean.getPorder().getPayment();
                mTvCount.setText("共" + count + "件");
                mTvTotalPrice.setText("¥" + BigDecimalUtils.StringUP(payment, 0));
                mTvPice.setText("¥" + BigDecimalUtils.StringUP(payment, 0));
                // Orders up to 10000 are paid online in full ("0"). Above that only a deposit is
                // taken now ("1"). applyPayType applies the same threshold later, but to the
                // post-coupon price.
                if (payment <= 10000.0) {
                    mTvPayWay.setText("在线支付");
                    payWay = "0";
                } else {
                    mTvPayWay.setText("支付定金（门店支付尾款）");
                    payWay = "1";
                }
                // In deposit mode the label just set to payment is replaced with the fixed deposit
                // amount.
                if (payWay.equals("1")) {
                    mTvPice.setText("¥" + BigDecimalUtils.doubleToString(depositPrice));
                }
                // The coupon request starts only after payment is known, because its reduction
                // filter compares each coupon limit against payment.
                postCouponCount();

                // Replaces the count written a few lines above with the order's own item count.
                mTvCount.setText("共" + mBean.getPorder().getNum() + "件");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ConfirmOrderActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvMenu.setLayoutManager(linearLayoutManager);
                // Binds one row per top-level order item. Rows of type "goods", or with no type,
                // show their spec text; the four package types show a child-item total instead.
                mMenuAdapter = new BaseQuickAdapter<OrderBean.PorderBean.GoodsBean, BaseViewHolder>(R.layout.item_orde_goods_child, mBean.getPorder().getGoods()) {
                    @Override
                    protected void convert(BaseViewHolder holder, OrderBean.PorderBean.GoodsBean item) {
                        X.setImg(ConfirmOrderActivity.this, (ImageView) holder.getView(R.id.iv_img), item.getLogo());
                        holder.setText(R.id.tv_produt_name, item.getTitle() + U.getTypeText(item.getType()));
                        holder.setText(R.id.tv_produt_pic, TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getPrice()));
                        holder.setText(R.id.tv_count, "x" + item.getNum());
                        // Each of the four package cases shows the summed child count and hides
                        // the spec view. Any other non-"goods" type changes neither view, so both
                        // keep whatever state the recycled holder had.
                        if (!TextUtils.isEmpty(item.getType()) && !item.getType().equals("goods")) {
                            switch (item.getType()) {
                                case "prog":
                                    // getGoodNum adds up the num of every child, so children with
                                    // nums 2 and 3 show "共计5件商品".
                                    holder.setText(R.id.tv_good_number, "共计" + BigDecimalUtils.doubleToString(getGoodNum(item.getChilds())) + "件商品");
                                    holder.setGone(R.id.tv_good_number, true);
                                    holder.setGone(R.id.tv_produt_type, false);
                                    break;
                                case "prog-rz":
                                    holder.setText(R.id.tv_good_number, "共计" + BigDecimalUtils.doubleToString(getGoodNum(item.getChilds())) + "件商品");
                                    holder.setGone(R.id.tv_good_number, true);
                                    holder.setGone(R.id.tv_produt_type, false);
                                    break;
                                case "prog-fur":
                                    holder.setText(R.id.tv_good_number, "共计" + BigDecimalUtils.doubleToString(getGoodNum(item.getChilds())) + "件商品");
                                    holder.setGone(R.id.tv_good_number, true);
                                    holder.setGone(R.id.tv_produt_type, false);
                                    break;
                                case "prognews":
                                    holder.setText(R.id.tv_good_number, "共计" + BigDecimalUtils.doubleToString(getGoodNum(item.getChilds())) + "件商品");
                                    holder.setGone(R.id.tv_good_number, true);
                                    holder.setGone(R.id.tv_produt_type, false);
                                    break;
                            }
                        } else {
                            if (!TextUtils.isEmpty(item.getSpecs())) {
                                // Specs starting with "{" are parsed as a JSON object and its
                                // values are joined with ";", in the map's iteration order. For
                                // example, values "white" and "large" become "white;large". Any
                                // other non-empty spec string is shown unchanged.
                                if (item.getSpecs().startsWith("{")) {
                                    Map<String, String> specs = (Map<String, String>) JSON.parse(item.getSpecs());
                                    StringBuffer sb = new StringBuffer();
                                    Collection<String> values = specs.values();
                                    for (Object value : values) {
                                        sb.append(value).append(";");
                                    }
                                    // An empty object leaves the buffer empty, which gives an
                                    // empty label. Otherwise the substring call drops the trailing
                                    // ";".
                                    holder.setText(R.id.tv_produt_type, sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1));
                                } else {
                                    holder.setText(R.id.tv_produt_type, item.getSpecs());
                                }

                                holder.setVisible(R.id.tv_produt_type, true);
                            } else {
                                holder.setVisible(R.id.tv_produt_type, false);
                            }
                            holder.setGone(R.id.tv_good_number, false);
                        }

                        // The listener is registered on every row, but the count view is gone for
                        // plain goods, so only package rows can be tapped there.
                        holder.addOnClickListener(R.id.tv_good_number);
                    }
                };
                // Tapping a package row's count copies that row's children into mDatas as
                // GoodsPackageBean items and shows them in PackageListPopup under the row's title.
                mMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.tv_good_number:
                                // mDatas is one shared list reused across taps. Clearing it stops
                                // children from an earlier package piling up in the popup.
                                if (!mDatas.isEmpty()) {
                                    mDatas.clear();
                                }

                                if (!mBean.getPorder().getGoods().get(position).getChilds().isEmpty()) {
                                    for (int i = 0; i < mBean.getPorder().getGoods().get(position).getChilds().size(); i++) {
                                        GoodsPackageBean.GoodsBean goodsBean = new GoodsPackageBean.GoodsBean();
                                        goodsBean.setTitle(mBean.getPorder().getGoods().get(position).getChilds().get(i).getTitle());
                                        goodsBean.setLogo(mBean.getPorder().getGoods().get(position).getChilds().get(i).getLogo());
                                        goodsBean.setPrice(mBean.getPorder().getGoods().get(position).getChilds().get(i).getPrice());
                                        goodsBean.setNum(mBean.getPorder().getGoods().get(position).getChilds().get(i).getNum());
                                        goodsBean.setSpec(mBean.getPorder().getGoods().get(position).getChilds().get(i).getSpecs());
                                        mDatas.add(goodsBean);
                                    }
                                }
                                // The throttle only suppresses the popup; mDatas has already been
                                // rebuilt for this tap either way.
                                if (!isFastClick()) {
                                    PackageListPopup mPopup = new PackageListPopup(ConfirmOrderActivity.this, mDatas, mBean.getPorder().getGoods().get(position).getTitle()
                                            + U.getTypeText(mBean.getPorder().getGoods().get(position).getType()));
                                    mPopup.showPopupWindow();
                                }
                                break;
                        }
                    }
                });
                mRvMenu.setAdapter(mMenuAdapter);
            }
        }
    }

    /**
     * Shared buffer of child items handed to PackageListPopup; it is rebuilt on each count tap.
     */
    private List<GoodsPackageBean.GoodsBean> mDatas = New.list();

    /**
     * Adds the num of each child using BigDecimalUtils.add and returns 0 for an empty list. The
     * list must be non-null, because isEmpty is called on it directly.
     */
    private double getGoodNum(List<OrderBean.PorderBean.GoodsBean.ChildsBean> childs) {
        double goodnum = 0;
        if (!childs.isEmpty()) {
            for (int i = 0; i < childs.size(); i++) {
                goodnum = BigDecimalUtils.add(goodnum, childs.get(i).getNum());
            }
        }
        return goodnum;
    }

    // 用来判断是否快速点击
    private static long lastClickTime;
    /**
     * 点击的间隔时间
     */
    private static final int CLICK_TIME = 500;

    /**
     * Returns true when less than CLICK_TIME ms have passed since the last accepted click.
     * Rejected clicks do not move the timestamp, so clicks at 0, 300 and 600 ms give false, true
     * and false. Since lastClickTime starts at 0, the first call is accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void initOnClick() {
        mRelaPulpit.setOnClickListener(this);
        mRelaConsult.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mTvSubOrder.setOnClickListener(this);
        mRelaPayWay.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        // Not-logged-in users get the login popup. Logged-in users get the call popup, tagged with
        // this page's name.
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(ConfirmOrderActivity.this).showPopupWindow();
                } else {
                    CallPhonePopup phonePopup = new CallPhonePopup(ConfirmOrderActivity.this,"确认订单页");
                    phonePopup.showPopupWindow();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the reduction-coupon screen with the coupon list and the current reduction
            // coupon id. The "满减券" case in onEvent applies a choice.
            case R.id.rela_pulpit:
                Intent intent2 = new Intent(ConfirmOrderActivity.this, FullCouponsActivity.class);
                intent2.putExtra("couponListBean", couponListBean);
                intent2.putExtra("couponJoinId2", couponJoinId2);
                startActivity(intent2);
                break;
            case R.id.rela_consult:
                // Opens the discount-coupon screen with the current discount coupon id. The "折扣券"
                // case in onEvent applies a choice.
                Intent intent = new Intent(ConfirmOrderActivity.this, DiscountCoponsActivity.class);
                intent.putExtra("couponListBean", couponListBean);
                intent.putExtra("couponJoinId1", couponJoinId1);
                startActivity(intent);
                break;
            case R.id.ll_message:
                // Opens the address list with type "pay". The "选择地址" case in onEvent applies a
                // chosen address.
                startActivity(new Intent(ConfirmOrderActivity.this, ShippingAddressActivity.class).putExtra("type", "pay"));
                break;
            case R.id.tv_sub_order:
                // The flag is cleared before the checks, so a second tap while the order request
                // is in flight is ignored. Each failed check sets it back so the user can retry.
                if (unClickable) {
                    unClickable = false;
                    if (!iv_imgs.isChecked()) {
                        T.toast("请确认勾选《支付协议》");
                        unClickable = true;
                        return;
                    }
                    if (mBean != null) {
                        if (TextUtils.isEmpty(addrId)) {
                            showFailToast("请添加收货地址");
                            unClickable = true;
                            return;
                        }
                        postAddOrder();
                    }
                }

                break;
            case R.id.rela_pay_way:
                // The popup gets the current discountPrice, payWay and both selected coupons. The
                // "支付方式" case in onEvent applies the mode it returns.
                PayWayPopup payWayPopup = new PayWayPopup(ConfirmOrderActivity.this, discountPrice, payWay, actCouponBean,actCouponBean1);
                payWayPopup.showPopupWindow();
                break;
            case R.id.tv_protocol:
                // Opens the payment agreement page in WebActivity with a fixed title and URL.
                Intent intent1=new Intent(this, WebActivity.class);
                intent1.putExtra("title","示例平台支付协议");
                intent1.putExtra("url","https://app.example/about.html?18");
                startActivity(intent1);
                break;
        }
    }

    // 提交订单
    private void postSubOrder() {
        // Every request carries userId. "qrcode" adds only orderKey. "plan", "商品" and "惠装" add
        // gdId, num and type, but read gdId from different extras. "惠装" also sends the package
        // goods list, and "购物车" sends cartIds. Any other type sends userId alone.
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        switch (type) {
            case "qrcode":
                map.put("orderKey", getIntent().getStringExtra("orderKey"));
                break;
            case "plan":
                map.put("gdId", getIntent().getStringExtra("id"));
                map.put("num", getIntent().getStringExtra("num"));
                map.put("type", getIntent().getStringExtra("type"));
                break;

            case "商品":
                map.put("gdId", getIntent().getStringExtra("gdId"));
                map.put("num", getIntent().getStringExtra("num"));
                map.put("type", getIntent().getStringExtra("type"));
                break;

            case "惠装":
                // Logs the raw package list extra before it is sent.
                L.e(getIntent().getStringExtra("proglist")+"=====>ssss");
                map.put("gdId", getIntent().getStringExtra("progNewsId"));
                map.put("num", getIntent().getStringExtra("num"));
                map.put("type", getIntent().getStringExtra("type"));
                map.put("progNewsGoodsList",getIntent().getStringExtra("proglist"));
                break;
            case "购物车":
                map.put("cartIds", getIntent().getStringExtra("cartIds"));
                break;
        }
        // Only "qrcode" orders go to the SUB_ONECAET_ORDER endpoint; every other type uses
        // SUB_ORDER.
        X.post(type.equals("qrcode") ? NetConfig.SUB_ONECAET_ORDER : NetConfig.SUB_ORDER, map, new MyCallBack<String>(ConfirmOrderActivity.this) {
            @Override
            public void onErrorResponse(String error) {
                // On failure the server's error message is shown and the screen closes, since
                // there is no order to confirm.
                hideProgressDialog();
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                finish();
            }

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // mBean is assigned before initData runs, because initData reads only from it.
                mBean = New.parse(response, OrderBean.class);
                initData();
            }
        });
    }

    /**
     * Places the order using the server ids from mBean, the chosen address, the pay mode, both
     * coupon ids (empty when unused) and the trimmed buyer note.
     */
    private void postAddOrder() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("rid", mBean.getIds());
        map.put("addrId", addrId);
        map.put("payWay", payWay);
        map.put("couponJoinId1", couponJoinId1);
        map.put("couponJoinId2", couponJoinId2);
        map.put("memo", mEtLeave.getText().toString().trim());
        X.post(NetConfig.ADD_ORDER, map, new MyCallBack<String>(ConfirmOrderActivity.this) {
            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // Setting the flag back lets the user tap submit again after a failed request.
                unClickable = true;
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                unClickable = true;
                JSONObject object = JSONObject.parseObject(response);
                // The flag is already set back by this point, so an empty porderId leaves the user
                // on this screen free to submit again.
                prid = object.getString("porderId");
                if (TextUtils.isEmpty(prid)) return;
                // Order and cart refresh events are posted before this screen closes, so listeners
                // can reload their lists.
                EventBus.getDefault().post(new EventMessage<>("刷新订单", ""));
                EventBus.getDefault().post(new EventMessage<>("刷新购物车", ""));
                Intent intent = new Intent(ConfirmOrderActivity.this, OnlinePayActivity.class);
                if (payWay.equals("0")) {
                    // The amount sent is the price label with its leading "¥" removed, so "¥9450"
                    // becomes "9450". In deposit mode the label holds the deposit amount. A payWay
                    // other than "0" or "1" sends no amount.
                    intent.putExtra("NOPAYpRICE", mTvPice.getText().toString().trim().substring(1, mTvPice.getText().toString().trim().length()));
                } else {
                    if (payWay.equals("1")) {
                        intent.putExtra("NOPAYpRICE", mTvPice.getText().toString().trim().substring(1, mTvPice.getText().toString().trim().length()));
                    }
                }
                intent.putExtra("porderId", prid);
                startActivity(intent);
                // The confirmation screen is closed once the payment screen has been started.
                finish();
            }

        });
    }

    /**
     * Holds all reduction coupons, unfiltered, so fullList can be rebuilt from it when the pay
     * mode changes.
     */
    private List<CouponListBean.CouponListInfo> list = new ArrayList<>();

    /**
     * POSTING mode runs this handler on the poster's thread. Because every case updates views,
     * events must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "选择地址":
                // The event value must be an AddrListInfo. Its id replaces addrId, so the next
                // submit uses this address.
                AddressListBean.AddrListInfo listInfo = (AddressListBean.AddrListInfo) event.getValue();
                mRela_empty.setVisibility(View.GONE);
                mLlNoEmpty.setVisibility(View.VISIBLE);
                mTvPhone.setText(listInfo.getPhone());
                mTvName.setText("收货人:" + listInfo.getRealName());
                mTvAddrss.setText("收货地址：" + listInfo.getProv() + listInfo.getCity()
                        + listInfo.getCounty() + listInfo.getAddr());
                addrId = listInfo.getId();
                break;
            case "满减券":
                actCouponBean = (CouponListBean.CouponListInfo) event.getValue();
                // Both payWay branches compute the same price. Any other payWay value skips the
                // recalculation and applyPayType.
                switch (payWay) {
                    case "0":
                        // With both coupons selected, the multiplier is applied first and the
                        // fixed reduction after it. For example, payment 12000, multiplier 0.9 and
                        // reduction 500 give 10300.
                        if (actCouponBean != null) {
                            if (actCouponBean1 != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount()  - actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment - actCouponBean.getActCoupon().getDiscount();
                            }
                            // A chosen reduction is shown as a negative amount in red on a white
                            // background.
                            mTvReduction.setText("-¥" + actCouponBean.getActCoupon().getDiscount());
                            mTvReduction.setTextColor(getResources().getColor(R.color.text_reds));
                            GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                            drawable.setColor(getResources().getColor(R.color.white));

                            couponJoinId2 = actCouponBean.getId();
                        } else {
                            if (actCouponBean1 != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount() ;
                            } else {
                                discountPrice = payment ;
                            }
                            couponJoinId2 = "";
                            if (!fullList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvReduction.setText(fullList.size() + "个可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.white));
                                mTvReduction.setVisibility(View.VISIBLE);
                            }
                        }
                        // applyPayType picks online payment or deposit from the post-coupon price,
                        // so a coupon can move the order across the 10000 threshold. For example,
                        // 10500 with a 0.9 multiplier becomes 9450 and switches to online payment.
                        applyPayType(discountPrice);
                        break;
                    case "1":
                        if (actCouponBean != null) {
                            if (actCouponBean1 != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount()  - actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment- actCouponBean.getActCoupon().getDiscount();
                            }
                            mTvReduction.setText("-¥" + actCouponBean.getActCoupon().getDiscount());
                            mTvReduction.setTextColor(getResources().getColor(R.color.text_reds));
                            GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                            drawable.setColor(getResources().getColor(R.color.white));
                            couponJoinId2 = actCouponBean.getId();
                        } else {
                            if (actCouponBean1 != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount() ;
                            } else {
                                discountPrice = payment;
                            }
                            couponJoinId2 = "";
                            if (!fullList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvReduction.setText(fullList.size() + "个可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.white));

                                mTvReduction.setVisibility(View.VISIBLE);
                            }
                        }
                        applyPayType(discountPrice);
                        break;
                }
                break;
            case "折扣券":
                // Mirrors the reduction case from the discount side: a non-null value sets the
                // multiplier and couponJoinId1, and null clears both.
                actCouponBean1 = (CouponListBean.CouponListInfo) event.getValue();
                switch (payWay) {
                    case "0":
                        if (actCouponBean1 != null) {
                            if (actCouponBean != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount()   - actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount();
                            }
                            GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                            drawable.setColor(getResources().getColor(R.color.white));
                            mTvDiscount.setTextColor(getResources().getColor(R.color.text_reds));
                            // The label shows the multiplier times ten followed by "折", so 0.8 is
                            // displayed as "8.0折".
                            mTvDiscount.setText(actCouponBean1.getActCoupon().getDiscount() * 10 + "折");
                            couponJoinId1 = actCouponBean1.getId();
                        } else {
                            if (actCouponBean != null) {
                                discountPrice = payment- actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment;
                            }
                            couponJoinId1 = "";
                            // When the discount coupon is cleared, discountList is not filtered
                            // again; its size is shown as the number of usable discount coupons.
                            if (!discountList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvDiscount.setText(discountList.size() + "个可用");
                                mTvDiscount.setTextColor(getResources().getColor(R.color.white));
                                mTvDiscount.setVisibility(View.VISIBLE);
                            }
                        }
                        applyPayType(discountPrice);
                        break;
                    case "1":
                        if (actCouponBean1 != null) {
                            if (actCouponBean != null) {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount()    - actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment*actCouponBean1.getActCoupon().getDiscount();
                            }
                            GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                            drawable.setColor(getResources().getColor(R.color.white));
                            mTvDiscount.setTextColor(getResources().getColor(R.color.text_reds));
                            mTvDiscount.setText(actCouponBean1.getActCoupon().getDiscount() * 10 + "折");
                            couponJoinId1 = actCouponBean1.getId();
                        } else {
                            if (actCouponBean != null) {
                                discountPrice = payment - actCouponBean.getActCoupon().getDiscount();
                            } else {
                                discountPrice = payment;
                            }
                            couponJoinId1 = "";
                            if (!discountList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvDiscount.setText(discountList.size() + "个可用");
                                mTvDiscount.setTextColor(getResources().getColor(R.color.white));
                                mTvDiscount.setVisibility(View.VISIBLE);
                            }
                        }
                        applyPayType(discountPrice);
                        break;
                }

                break;
            case "支付方式":
                // The value must be the String "0" or "1". This case updates only the labels and
                // fullList and does not call applyPayType, so the picked mode stands until the
                // next coupon event recomputes it.
                payWay = (String) event.getValue();
                switch (payWay) {
                    case "0":
                        mTvPayWay.setText("在线支付");
                        // Online mode shows the post-coupon price.
                        mTvPice.setText("¥" + BigDecimalUtils.StringUP(discountPrice, 0));
                        mTvDeposit.setVisibility(View.GONE);
                        // fullList is rebuilt from list using payment, the pre-coupon total, not
                        // discountPrice. couponListBean is non-null whenever list is non-empty,
                        // because both are filled by the same response.
                        if (!list.isEmpty()) {
                            if (!fullList.isEmpty()) {
                                fullList.clear();
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (payment > list.get(i).getActCoupon().getLimitAmount()) {
                                    fullList.add(list.get(i));
                                }
                            }

                            if (fullList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.white));
                                mTvReduction.setText("暂无可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                            } else {
                                couponListBean.setReductionList(fullList);
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvReduction.setText(fullList.size() + "个可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                        break;
                    case "1":
                        mTvPayWay.setText("支付定金（门店支付尾款）");
                        // Deposit mode shows the fixed deposit, whatever the order total.
                        mTvPice.setText("¥" + BigDecimalUtils.doubleToString(depositPrice));
                        mTvDeposit.setVisibility(View.GONE);
                        if (!list.isEmpty()) {
                            if (!fullList.isEmpty()) {
                                fullList.clear();
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (payment > list.get(i).getActCoupon().getLimitAmount()) {
                                    fullList.add(list.get(i));
                                }
                            }

                            if (fullList.isEmpty()) {
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.white));
                                mTvReduction.setText("暂无可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                            } else {
                                couponListBean.setReductionList(fullList);
                                GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                                drawable.setColor(getResources().getColor(R.color.text_reds));
                                mTvReduction.setText(fullList.size() + "个可用");
                                mTvReduction.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Requests coupons with status "0". The response fills discountList and list by coupon type,
     * filters list into fullList against payment, and sets both coupon labels. It must run after
     * payment is set, which initData ensures.
     */
    private void postCouponCount() {
        Map<String, String> map = New.map();
        map.put("status", "0");
        X.post(NetConfig.FIND_COUPON_LIST, map, new MyCallBack<String>(ConfirmOrderActivity.this) {
            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                // On failure only a message is shown; both coupon labels keep their layout state.
                showFailToast(bean.getErrorMsg());
            }

            @Override
            public void onResponse(String response) {
                couponListBean = New.parse(response, CouponListBean.class);
                List<CouponListBean.CouponListInfo> couponList = couponListBean.getCouponList();
                if (!couponList.isEmpty()) {
                    for (int i = 0; i < couponList.size(); i++) {
                        // Coupons whose type is neither "discount" nor "reduction" are ignored.
                        switch (couponList.get(i).getActCoupon().getType()) {
                            case "discount":
                                discountList.add(couponList.get(i));
                                break;
                            case "reduction":
                                list.add(couponList.get(i));
                                break;
                        }
                    }

                    if (!list.isEmpty()) {
                        switch (payWay) {
                            case "0":
                                for (int i = 0; i < list.size(); i++) {
                                    // A reduction coupon is usable only when payment strictly
                                    // exceeds its limit. For example, with payment 8000, limits of
                                    // 5000 and 8000 leave only the first.
                                    if (payment > list.get(i).getActCoupon().getLimitAmount()) {
                                        fullList.add(list.get(i));
                                    }
                                }
                                break;
                            case "1":
                                for (int i = 0; i < list.size(); i++) {
                                    if (payment > list.get(i).getActCoupon().getLimitAmount()) {
                                        fullList.add(list.get(i));
                                    }
                                }
                                break;
                        }
                    }
                    if (discountList.isEmpty()) {
                        mTvDiscount.setText("暂无可用");
                        GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                        drawable.setColor(getResources().getColor(R.color.white));
                        mTvDiscount.setTextColor(getResources().getColor(R.color.text_light_hint));
                    } else {
                        couponListBean.setDisList(discountList);
                        GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                        drawable.setColor(getResources().getColor(R.color.text_reds));
                        mTvDiscount.setText(discountList.size() + "个可用");
                        mTvDiscount.setTextColor(getResources().getColor(R.color.white));
                    }

                    if (fullList.isEmpty()) {
                        GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                        drawable.setColor(getResources().getColor(R.color.white));
                        mTvReduction.setText("暂无可用");
                        mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                    } else {
                        couponListBean.setReductionList(fullList);
                        GradientDrawable drawable = (GradientDrawable) mTvReduction.getBackground();
                        drawable.setColor(getResources().getColor(R.color.text_reds));
                        mTvReduction.setText(fullList.size() + "个可用");
                        mTvReduction.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    mTvDiscount.setText("暂无可用");
                    GradientDrawable drawable = (GradientDrawable) mTvDiscount.getBackground();
                    drawable.setColor(getResources().getColor(R.color.white));
                    mTvDiscount.setTextColor(getResources().getColor(R.color.text_light_hint));


                    GradientDrawable drawable2 = (GradientDrawable) mTvReduction.getBackground();
                    drawable2.setColor(getResources().getColor(R.color.white));
                    mTvReduction.setText("暂无可用");
                    mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                }
                // Both labels are made visible however the response turned out, so each shows
                // either a count or "暂无可用".
                mTvDiscount.setVisibility(View.VISIBLE);
                mTvReduction.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Applies the same 10000 threshold as initData, but to the price passed in, and overwrites
     * payWay. A coupon event can therefore replace a pay mode the user picked manually. Every
     * caller passes discountPrice, which is what the online price label shows.
     */
    private void applyPayType(double price) {
        if (price <= 10000.0) {
            mTvPayWay.setText("在线支付");
            payWay = "0";
            mTvPice.setText("¥" + BigDecimalUtils.StringUP(discountPrice, 0));
            mTvSave.setText("已节省" + BigDecimalUtils.StringUP(payment-discountPrice, 0) + "元");

            // The saving is payment minus discountPrice. For example, 9000 − 8100 shows "已节省900元".
            // A zero or negative difference, as with no coupon, clears the text.
            if(payment-discountPrice>0.0){
                mTvSave.setText("已节省" + BigDecimalUtils.StringUP(payment-discountPrice, 0) + "元");
            }else {
                mTvSave.setText("");
            }
        } else {
            mTvPayWay.setText("支付定金（门店支付尾款）");
            payWay = "1";
            // Deposit mode shows the fixed deposit as the price but still reports the coupon
            // saving against payment.
            mTvPice.setText("¥" + BigDecimalUtils.doubleToString(depositPrice));
            if(payment-discountPrice>0.0){
                mTvSave.setText("已节省" + BigDecimalUtils.StringUP(payment-discountPrice, 0) + "元");
            }else {
                mTvSave.setText("");
            }
        }
    }


}
