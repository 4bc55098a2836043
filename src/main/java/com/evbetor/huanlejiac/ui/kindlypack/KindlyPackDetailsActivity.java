/*
 * Shows the detail page for one package, whose id comes from the "id" intent extra. postRefresh
 * fetches the package and stores the parsed bean. initData then fills the header (image, title,
 * area, style, prices, savings, collect icon) and builds a two-tab pager whose fragments receive
 * that bean. By default, prices and item counts come from the first entry of each goods group.
 * EventBus messages can instead supply a selection ("更新规格") or new totals ("惠装价格更新"), kept in
 * mDatas, totalPrice, num and the bean's price. Buy, customer-service and poster actions read
 * those totals and the checked entries through getNormsId or getIDS.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.hjq.toast.ToastUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.NormsBean;
import com.evbetor.huanlejiac.bean.ProgNewsDetailBean;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.SharePicPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.TextColorUtils;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.ViewPagerForScrollView;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 惠装详情页面
 */
public class KindlyPackDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final long TIME_INTERVAL = 1000L;
    private DesignReferenceFragment designReferenceFragment;
    public ViewPagerForScrollView mVpContent;
    /**
     * Tab titles in the same order as the fragments added in initTab; MyPagerAdapter also reads
     * page titles from this array, so its length must match the fragment count.
     */
    private String[] mTitles = {"套餐详情", "相关商品"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mCtlTitle;
    private ImageView mIvImg;
    private TextView mTvTilte;
    private TextView mTvDiscount;
    private TextView mTvTyle;
    private TextView mTvTotalPrice;
    private TextView mImgCollect;
    private TextView mRlBuy;
    private List<HomeBean.MallMaterialModel> imgeList = new ArrayList<>();
    private ProgNewsDetailBean mBean;
    private String id = "";
    private TextView mTvPackagePrice;
    private TextView mTvState;
    private TextView mTvPosters;
    private long mLastClickTime = 0;
    /**
     * Savings shown as "立省¥…". It is only rewritten when a non-zero total is known, so otherwise
     * it keeps its last value, which starts at 0.0.
     */
    private double state = 0.0;
    private boolean isFirst = true;
    /**
     * Goods selection received through "更新规格". It stays empty until that event arrives, and
     * initData reuses it when it is non-empty.
     */
    List<List<ProgNewsDetailBean.InfoBean.GoodsListBean>> mDatas = New.list();
    private TextView mTvCs;
    private TextView mTotalAmount;
    private TextView mTvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kindly_pack_details);
        App.addActivity(this);
        // The default "" is kept when the extra is missing or empty. It is read before initView so
        // the statistics event there logs the real id.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            id = getIntent().getStringExtra("id");
        }
        // initView must run first, because initOnClick attaches listeners to views that initView
        // looks up.
        initView();
        initOnClick();
        // true makes the first response build the header and the tabs, not just the goods state.
        postRefresh(true);
        // Registered here and handed back with false in onDestroy. Both calls use the same
        // listener field.
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Until postRefresh has stored a bean, the share button does nothing.
        if (mBean == null || mBean.getInfo() == null) return;
        new SharePopup(this, mBean.getInfo().getTitle(), mBean.getInfo().getId() + "", 5).showPopupWindow();
    }


    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

        }
    };

    private void initOnClick() {
        // All three of these views dispatch to the onClick switch below by view id.
        mImgCollect.setOnClickListener(this);
        mRlBuy.setOnClickListener(this);
        mTvPosters.setOnClickListener(this);
    }

    private void initView() {
        setLeft();
        setTitle("惠装");
        setRightRes(R.drawable.ic_design_share);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service needs a logged-in user; otherwise the login popup is shown
                // instead.
                if (!User.isLogin()) {
                    new LoginPopup(KindlyPackDetailsActivity.this).showPopupWindow();
                    return;
                }
                if (mBean == null) return;
                // getNormsId returns "" when the bean has no info, no goods or no checked entry,
                // so this check also covers the unchecked getInfo() calls that follow.
                if (TextUtils.isEmpty(getNormsId())) {
                    return;
                }
                MsgTypeBean msgTypeBean = new MsgTypeBean();
                msgTypeBean.setId(id);
                msgTypeBean.setImgs(mBean.getInfo().getLogo());
                // The popup carries the running totals from initData or from the last "惠装价格更新"
                // event, not values recomputed here.
                msgTypeBean.setTotalPrice(BigDecimalUtils.doubleToString(totalPrice));
                msgTypeBean.setPrice(BigDecimalUtils.doubleToString(mBean.getInfo().getPrice()));
                msgTypeBean.setTitle(mBean.getInfo().getTitle());
                msgTypeBean.setNum(BigDecimalUtils.doubleToString(num));
                // getIDS returns the same checked entries as getNormsId, as a JSONArray instead of
                // a string.
                msgTypeBean.setIds(getIDS());
                msgTypeBean.setType("progsNews");
                new CallPhonePopup(KindlyPackDetailsActivity.this, msgTypeBean, "惠装详情页").showPopupWindow();
            }
        });
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvTilte = (TextView) findViewById(R.id.tv_tilte);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mTvTyle = (TextView) findViewById(R.id.tv_tyle);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mImgCollect = (TextView) findViewById(R.id.img_collect);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
        mVpContent = (ViewPagerForScrollView) findViewById(R.id.vp_content);
        mRlBuy = (TextView) findViewById(R.id.tv_buy);
        mTvPackagePrice = (TextView) findViewById(R.id.tv_package_price);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvPosters = (TextView) findViewById(R.id.tv_posters);
        mTotalAmount = (TextView) findViewById(R.id.total_amount);
        mTvNum = (TextView) findViewById(R.id.tv_num);

        Map<String, String> map = new HashMap<>();
        map.put("decoration_id", id);
        // The statistics event carries the package id, which onCreate has already read from the
        // intent.
        StatService.onEvent(this, "decoration_detail", "惠装详情", 1, map);
    }

    private void initData(boolean rebuildAll) {
        if (mBean == null || mBean.getInfo() == null) {
            return;
        }
        // Only "0" and "1" change the collect button. Any other non-empty value leaves its icon
        // and text as they are.
        if (!TextUtils.isEmpty(mBean.getInfo().getIsCollect())) {
            if (mBean.getInfo().getIsCollect().equals("0")) {
                Drawable top = getResources().getDrawable(R.drawable.hz_sc);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size and not appear.
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mImgCollect.setCompoundDrawables(null, top, null, null);//给控件设置
                mImgCollect.setText("收藏");
            } else if (mBean.getInfo().getIsCollect().equals("1")) {
                Drawable top = getResources().getDrawable(R.drawable.hz_scs);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mImgCollect.setCompoundDrawables(null, top, null, null);//给控件设置
                mImgCollect.setText("已收藏");
            }
        }
        // A selection received through "更新规格" takes precedence over the server goods list. Without
        // one, the first entry of every group is checked, and only those entries feed num and
        // totalPrice. For example, first entries of price "100" × 2 and "50" × 1 give num 3 and
        // totalPrice 250. The totals are reset before these sums are taken.
        if (!mDatas.isEmpty()) {
            // In this branch num and totalPrice are not recomputed. They keep the values from the
            // last "惠装价格更新" event or the previous default sum.
            mBean.getInfo().setGoodsList(mDatas);
        } else {
            num = 0.0;
            totalPrice = 0.0;
            if (!mBean.getInfo().getGoodsList().isEmpty()) {
                for (int i = 0; i < mBean.getInfo().getGoodsList().size(); i++) {
                    mBean.getInfo().getGoodsList().get(i).get(0).setCheck(true);
                    for (int j = 0; j < mBean.getInfo().getGoodsList().get(i).size(); j++) {
                        if (j == 0) {
                            num += mBean.getInfo().getGoodsList().get(i).get(j).getNum();
                            if (!TextUtils.isEmpty(mBean.getInfo().getGoodsList().get(i).get(j).getPrice())) {
                                totalPrice += BigDecimalUtils.mulTiply(Double.parseDouble(mBean.getInfo().getGoodsList().get(i).get(j).getPrice()), mBean.getInfo().getGoodsList().get(i).get(j).getNum());
                            }
                        }
                    }
                }
            }
        }
        // postRefresh(false), used after login, stops here. Collect state and goods selection are
        // refreshed, but the header and tabs are kept.
        if (!rebuildAll) return;
        //设置主页面信息
        X.setImg(this, mIvImg, mBean.getInfo().getPics().get(0));
        // A rate of 0 is treated as 1 (no discount), so the package price is not zeroed. For
        // example, totalPrice 250 at rate 0 gives price 250, while rate 0.8 gives 200.
        if (mBean.getInfo().getDctRate() == 0) {
            mBean.getInfo().setDctRate(1);
        }
        mTvTilte.setText(TextUtils.isEmpty(mBean.getInfo().getTitle()) ? "" : mBean.getInfo().getTitle());
        mTvDiscount.setText("区域：" + mBean.getInfo().getDomain());
        mTvTyle.setVisibility(TextUtils.isEmpty(mBean.getInfo().getStyleName()) ? View.GONE : View.VISIBLE);
        //套餐总价 = 选中商品总价 × 折扣率
        mBean.getInfo().setPrice(BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(totalPrice, mBean.getInfo().getDctRate()).doubleValue())));
        mTvTyle.setText(TextUtils.isEmpty(mBean.getInfo().getStyleName()) ? "" : "风格：" + mBean.getInfo().getStyleName());
        mTvTotalPrice.setText("套餐总价：\u00A5" + BigDecimalUtils.doubleToString(TextUtils.isEmpty(mBean.getInfo().getPrice()) ? BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(totalPrice,
                mBean.getInfo().getDctRate()).doubleValue()) : Double.parseDouble(mBean.getInfo().getPrice())));
        // With a zero total, the amount label shows no figure; the item count is shown either way.
        if (totalPrice == 0) {
            mTvNum.setText("共" + BigDecimalUtils.doubleToString(num) + "件商品");
            mTotalAmount.setText("合计金额：");
        } else {
            mTvNum.setText("共" + BigDecimalUtils.doubleToString(num) + "件商品");
            mTotalAmount.setText("合计金额：\u00A5" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(totalPrice)));
        }
        mTvPackagePrice.setText(!TextUtils.isEmpty(mBean.getInfo().getPrice()) ? "\u00A5" + BigDecimalUtils.doubleToString(mBean.getInfo().getPrice()) : "");
        if (totalPrice != 0 && !TextUtils.isEmpty(mBean.getInfo().getPrice())) {
            // Savings equal the truncated total minus the package price. For example, 250 − 200
            // gives "立省¥50".
            state = BigDecimalUtils.subtract(BigDecimalUtils.StringTrunc(totalPrice), Double.parseDouble(BigDecimalUtils.doubleToString(mBean.getInfo().getPrice())));
        }
        TextColorUtils.ChangeColor("立省\u00A5" + BigDecimalUtils.doubleToString(state), mTvState, 2);
        //初始化tab
        initTab();

    }

    //初始化tab
    private void initTab() {

        // The refers JSON string is parsed and stored on the bean before the fragments are
        // created, so fragments built from mBean can read the parsed list.
        List<ProgNewsDetailBean.InfoBean.RefersBean> list = JSON.parseArray(mBean.getInfo().getRefers(), ProgNewsDetailBean.InfoBean.RefersBean.class);
        mBean.getInfo().setRefersBean(list);

        // initTab can run on every rebuild, so the old tab entries and fragments are cleared to
        // avoid duplicates.
        if (!mTabEntities.isEmpty()) {
            mTabEntities.clear();
        }
        if (!mFragments.isEmpty()) {
            mFragments.clear();
        }
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mFragments.add(DesignsPecificationFragment.newInstance(mBean));
        designReferenceFragment = DesignReferenceFragment.newInstance(mBean);
        mFragments.add(designReferenceFragment);
        // A new adapter is set on each rebuild, over the freshly filled fragment list.
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCtlTitle.setCurrentTab(position);
                // The pager's height is recalculated for the selected page each time the page
                // changes.
                mVpContent.resetHeight(position);
            }
        });
        mCtlTitle.setTabData(mTabEntities);
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab clicks move the pager, and page changes move the tab strip, keeping the two
                // in step.
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The first page starts selected, so its height is applied once here.
        mVpContent.resetHeight(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_collect:
                //收藏
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                if (mBean == null || mBean.getInfo() == null || mBean.getInfo().getIsCollect() == null) return;
                // The current flag decides the request: "0" adds the favourite and "1" removes it.
                // postCollect and postRemove flip the flag on success, so the next click does the
                // opposite.
                switch (mBean.getInfo().getIsCollect()) {
                    case "0":
                        postCollect();
                        break;
                    case "1":
                        postRemove();
                        break;
                }
                break;
            case R.id.tv_buy:
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                // getIsShopping() equal to 1 blocks buying and shows a toast asking the user to
                // contact customer service.
                if (mBean == null || mBean.getIsShopping() == 1) {
                    T.toast("当前套餐商品不完整，如果您喜欢该套餐，请联系我们的客服哦！");
                    return;
                }
                // The checked entries are sent as a JSON string under "proglist", with a fixed
                // quantity of "1".
                String normsId = getNormsId();
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("isGoods", "惠装");
                intent.putExtra("progNewsId", mBean.getInfo().getId());
                intent.putExtra("proglist", normsId);
                intent.putExtra("type", "prognews");
                intent.putExtra("num", "1");
                startActivity(intent);
                break;
            case R.id.tv_posters:
                if (mBean == null || mBean.getInfo() == null) return;
                // isOriginal picks the poster price. When the bean's price is empty or formats as
                // "0", totalPrice is used; otherwise the bean's price is parsed.
                SharePicPopup sharePicPopup = new SharePicPopup(this, mBean.getInfo().getLogo(), mBean.getInfo().getTitle(), mBean.getInfo().getDomain(), mBean.getInfo().getStyleName(), BigDecimalUtils.doubleToString(BigDecimalUtils.doubleToString(isOriginal(mBean.getInfo().getPrice()) ? totalPrice : Double.parseDouble(mBean.getInfo().getPrice()))));
                sharePicPopup.showPopupWindow();
                break;
        }
    }


    //刷新页面
    private void postRefresh(boolean rebuildAll) {
        // The dialog is hidden in both callbacks, so every response closes it.
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("id", id);
        if (User.isLogin()) {
            // userId is added only for a logged-in user. The same request is sent without it
            // otherwise.
            params.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.FIND_PROG_NEWS_INFO, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                hideProgressDialog();
                mBean = New.parse(result, ProgNewsDetailBean.class);
                // This is the method parameter, not the isFirst field. It decides whether the
                // header and tabs are rebuilt.
                initData(rebuildAll);
                if (User.isLogin()) {
                    // History is recorded after initData, so the price sent is the discounted
                    // price initData may have just set.
                    postAddHistory(mBean.getInfo().getTitle(), mBean.getInfo().getLogo(), mBean.getInfo().getPrice());
                }
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are served straight from mFragments, which initTab fills with exactly two
            // fragments.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by position in mTitles, so getCount must not exceed that array's
            // length.
            return mTitles[position];
        }
    }

    private void postCollect() {
        Map<String, String> params = New.map();
        params.put("type", "progNews");
        // The favourite is keyed by the package id from the loaded bean, so this needs mBean,
        // which onClick has checked.
        params.put("targetId", mBean.getInfo().getId());
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.ADD_FAVOR, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                Drawable top = getResources().getDrawable(R.drawable.hz_scs);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mImgCollect.setCompoundDrawables(null, top, null, null);//给控件设置
                mImgCollect.setText("已收藏");
                // The local flag is updated to match the icon, so the next tap on the button calls
                // postRemove.
                mBean.getInfo().setIsCollect("1");
                // Both add and remove post this key with the value "1", so subscribers cannot tell
                // the direction from the value.
                EventBus.getDefault().post(new EventMessage<>("更新惠装收藏", "1"));
                // A "收藏惠装" task is recorded against the package id after each successful add.
                TaskUtils.postSave(KindlyPackDetailsActivity.this, "收藏惠装", mBean.getInfo().getId());
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void postRemove() {
        Map<String, String> params = New.map();
        // The single package id is sent as "favorIds", and the type "progNews" matches
        // postCollect.
        params.put("favorIds", mBean.getInfo().getId());
        params.put("type", "progNews");
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                Drawable top = getResources().getDrawable(R.drawable.hz_sc);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mImgCollect.setCompoundDrawables(null, top, null, null);//给控件设置
                mImgCollect.setText("收藏");
                // Resetting the flag to "0" makes the next tap call postCollect again.
                mBean.getInfo().setIsCollect("0");
                EventBus.getDefault().post(new EventMessage<>("更新惠装收藏", "1"));
                ToastUtils.show("取消收藏");
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * These are summed in initData and replaced by "惠装价格更新". initData resets them to zero before
     * summing the default selection.
     */
    private double totalPrice = 0.0;
    private double num = 0.0;

    /**
     * POSTING delivers the event on the poster's thread. EventBus only allows cancelEventDelivery
     * from subscribers in this mode, which the share and spec cases rely on.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "微信分享":
                if (User.isLogin()) {
                    TaskUtils.postSave(this, "分享惠装", id);
                }
                // Cancelling stops delivery of this event to lower-priority subscribers once the
                // share is recorded here.
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
            case "登录成功":
                // After login, the data is reloaded with the user id, so collect state is
                // refreshed while the header and tabs stay as built.
                postRefresh(false);
                break;
            case "惠装价格更新":
                //设置总价
                String s = (String) msg.getValue();
                if (!TextUtils.isEmpty(s)) {
                    // The value is "total,count". For example, "300,4" at rate 0.8 shows a total
                    // of ¥240, "共4件商品", an amount of ¥300, a package price of ¥240 and savings of
                    // 60.
                    String[] split = s.split(",");
                    // The emptiness check reads the bean's old price, because the new one is
                    // stored only after these labels are set.
                    mTvTotalPrice.setText(TextUtils.isEmpty(mBean.getInfo().getPrice()) ? "" : "套餐总价：\u00A5" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(Double.parseDouble(split[0]), mBean.getInfo().getDctRate()).doubleValue())));
                    mTvNum.setText("共" + BigDecimalUtils.doubleToString(split[1]) + "件商品");
                    mTotalAmount.setText("合计金额：" + (TextUtils.isEmpty(split[0]) ? "" : "\u00A5" + BigDecimalUtils.doubleToString(split[0])));
                    mTvPackagePrice.setText(!TextUtils.isEmpty(split[0]) ? "\u00A5" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(Double.parseDouble(split[0]), mBean.getInfo().getDctRate()).doubleValue())) : "");
                    if (!TextUtils.isEmpty(split[0])) {
                        // Savings are the raw total minus the truncated discounted total, so 300 −
                        // 240 = 60 in the example above.
                        state = BigDecimalUtils.subtract(Double.parseDouble(split[0]), Double.parseDouble(BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(Double.parseDouble(split[0]), mBean.getInfo().getDctRate()).doubleValue()))));
                    }
                    TextColorUtils.ChangeColor("立省\u00A5" + BigDecimalUtils.doubleToString(state), mTvState, 2);
                    // The discounted total is stored as the bean's price, and the raw total and
                    // count replace totalPrice and num for later actions.
                    mBean.getInfo().setPrice(BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(BigDecimalUtils.mulTiply(Double.parseDouble(split[0]), mBean.getInfo().getDctRate()).doubleValue())));
                    totalPrice = Double.parseDouble(split[0]);
                    num = Double.parseDouble(split[1]);
                }
                break;
            case "更新规格":
                // Storing the selection in mDatas makes later initData calls keep it instead of
                // re-checking first entries. Setting it on the bean at once makes getNormsId and
                // getIDS see the new checks.
                mDatas = (List<List<ProgNewsDetailBean.InfoBean.GoodsListBean>>) msg.getValue();
                mBean.getInfo().setGoodsList(mDatas);
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
        }
    }

    private Boolean isOriginal(String price) {
        // A price counts as original when it is empty or formats as "0"; onClick then falls back
        // to totalPrice.
        if (TextUtils.isEmpty(price) || BigDecimalUtils.doubleToString(price).equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * This returns the isFirst field, which is separate from the flag passed to postRefresh and
     * initData.
     */
    public boolean getIsFirst() {
        return isFirst;
    }

    /**
     * This setter and its getter are the only code in this class that touches isFirst, which
     * starts as true.
     */
    public void setIsFisrt(boolean bool) {
        this.isFirst = bool;
    }


    //获取选中属性的id
    public String getNormsId() {
        String normsStr = "";
        if (mBean == null || mBean.getInfo() == null) return normsStr;
        // No goods groups gives "", which the customer-service click treats as nothing selected.
        if (mBean.getInfo().getGoodsList().isEmpty()) {
            return normsStr;
        }
        List<NormsBean> list = new ArrayList<>();
        if (!mBean.getInfo().getGoodsList().isEmpty()) {
            for (int i = 0; i < mBean.getInfo().getGoodsList().size(); i++) {
                for (int j = 0; j < mBean.getInfo().getGoodsList().get(i).size(); j++) {
                    //选中规格的下的属性id
                    if (mBean.getInfo().getGoodsList().get(i).get(j).isCheck()) {
                        NormsBean normsBean = new NormsBean();
                        normsBean.setCateStamp(mBean.getInfo().getGoodsList().get(i).get(j).getCateStamp());
                        normsBean.setCateTitle(mBean.getInfo().getGoodsList().get(i).get(j).getCateTitle());
                        normsBean.setId(mBean.getInfo().getGoodsList().get(i).get(j).getGdId());
                        list.add(normsBean);
                    }
                }
            }
        }
        if (!list.isEmpty()) {
            // The string stays "" when nothing is checked, never "[]".
            normsStr = JSON.toJSONString(list);
        }
        return normsStr;
    }


    //获取选中属性的id
    public JSONArray getIDS() {
        if (mBean == null || mBean.getInfo() == null) return null;
        if (mBean.getInfo().getGoodsList().isEmpty()) {
            return null;
        }
        JSONArray list = new JSONArray();
        if (!mBean.getInfo().getGoodsList().isEmpty()) {
            for (int i = 0; i < mBean.getInfo().getGoodsList().size(); i++) {
                for (int j = 0; j < mBean.getInfo().getGoodsList().get(i).size(); j++) {
                    //选中规格的下的属性id
                    if (mBean.getInfo().getGoodsList().get(i).get(j).isCheck()) {
                        JSONObject normsBean = new JSONObject();
                        normsBean.put("cateStamp", mBean.getInfo().getGoodsList().get(i).get(j).getCateStamp());
                        normsBean.put("cateTitle", mBean.getInfo().getGoodsList().get(i).get(j).getCateTitle());
                        normsBean.put("id", mBean.getInfo().getGoodsList().get(i).get(j).getGdId());
                        list.add(normsBean);
                    }
                }
            }
        }
        // The same checked entries as getNormsId, as objects keyed cateStamp, cateTitle and id.
        // null replaces an empty array.
        return list.isEmpty() ? null : list;
    }


    /**
     * 浏览记录
     */
    private void postAddHistory(String title, String logo, String price) {
        Map<String, String> params = New.map();
        // The user id is read without a login check, so callers must only call this for a
        // logged-in user, as postRefresh does.
        params.put("userId", User.getInstance().getUserBean().getId());
        params.put("title", title);
        params.put("logo", logo);
        params.put("type", "progNews");
        params.put("causeId", id);
        params.put("price", price);
        X.post(NetConfig.ADD_HISTORY, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                // A successful record asks the browsing-history screen to refresh, with an empty
                // value.
                EventBus.getDefault().post(new EventMessage<>("刷新浏览记录界面", ""));
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

}
