/*
 * Shows one product's detail page. On creation it passes the intent's id or gdId to X.post, and
 * the response callback runs initData, which fills the banner, description images, parameter rows,
 * brand, discounts and per-spec prices from the parsed GoodDetailBean; the same callback refills
 * the recommended-design list. The selected spec index indexs and the quantity num are shared by
 * the buy, add-to-cart and spec-popup actions. EventBus messages change the spec or the favorite
 * state, or reload the page after login. A scroll listener fades the title bar in and keeps the
 * two-tab title in step, and a manufacturer address, when present, is geocoded onto a
 * TextureMapView whose lifecycle the activity forwards.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.hjq.toast.ToastUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.adapter.GlideImageLoader;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodDetailBean;
import com.evbetor.huanlejiac.bean.GoodType;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.PhotoActivity;
import com.evbetor.huanlejiac.ui.homepager.MapAddressActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.CommodityPopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
import com.evbetor.huanlejiac.ui.popup.WebPopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.MapContainer;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情页
 */

public class CommodityDetailsActity extends BaseActivity implements View.OnClickListener {
    /**
     * Placeholder sized to the status bar height in setStatusBarHeight; its background turns from
     * transparent to white as the page scrolls.
     */
    private View mStatusBar;

    /**
     * 滑动 title
     */
    private CommonTabLayout mCtlTitle;
    /**
     * Title bar whose alpha is 0 at the top of the scroll and reaches 1 once scrollY passes
     * height.
     */
    private RelativeLayout mRlTitle;
    /**
     * 推荐设计列表
     */
    private RecyclerView mRvList;
    /**
     * 商品详情下面布局
     */
    private View v_goods_line;
    private TextView mTvBuy;
    private TextView mTvSpec;
    private TextView mTvAddcart;
    private TextView mTvCs;
    private RelativeLayout mRlShare;
    private Banner mBanner;
    private RelativeLayout mRlQtwly;
    private RelativeLayout mRlShwy;
    private RelativeLayout mRlShsm;
    private TextView mTvPrice;
    /**
     * Tab labels; positions 0 and 1 match the cases in onTabSelect and the setCurrentTab calls in
     * the scroll listener.
     */
    private String[] mTitles = {"商品详情", "推荐设计"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Scroll distance in pixels over which the title fades in; at a density of 3 this is 810 px.
     */
    private int height = DensityUtils.dp2px(270);
    private float totaldy;
    private ImageView mIvCollect;
    private TextView mTvGoodsSerial;
    private RelativeLayout mRlQw;
    private RelativeLayout mRlRzJu;
    private TextView mTvRzDists;
    private TextView mTvWholeDist;
    private TextView mTvWholePrice;
    private TextView mTvRzPrice;
    private TextView mTvTilte;
    private TextView mTvBrand;
    private LinearLayout mLlXh;
    private TextView mTvModel;
    private TextView tv_goods;
    /**
     * item1 holds the current height of mLlTopView, written by trackHeight, and sets where the
     * scroll switches to tab 1.
     */
    private int item1 = 0, item2 = 0;
    private TextView mTvRzDist;
    private LinearLayout mRelaSpec;
    private LinearLayout mLinearText;
    private LinearLayout mLinearImg;
    /**
     * Replaced by the parsed pics array in initData; the banner click hands this whole list to
     * PhotoActivity.
     */
    private List<String> imgPic = New.list();
    /**
     * When non-empty, id takes precedence over gdId in postRefresh, the stats event and sharing.
     */
    private String id = "";
    private String gdId = "";
    private GoodDetailBean mBean;
    /**
     * -1 means no spec is selected; set by the spec match in initData or by the "更新商品" event.
     */
    private int indexs = -1;

    private LinearLayout mLlTopView;
    private NestedScrollView mSlView;
    /**
     * Purchase quantity, 1 by default, changed only through setNums and sent by both buy and add
     * to cart.
     */
    private int num = 1;
    private RelativeLayout mIvImgBacks;
    private RelativeLayout mIvImgBack;
    private BaseQuickAdapter mProgAdapter;
    private TextView mTvSpread;
    private TextureMapView mMvMap;
    private MapContainer mapContainer;
    private GeocodeSearch mGeocodeSearch;
    private AMap mAMap;
    /**
     * Kept because the map view is created later in initLocation, after onCreate has returned, and
     * still needs the saved state.
     */
    private Bundle mBundle;
    /**
     * Written by the geocode callback and read when the next map view is built.
     */
    private double Latitude;
    private double Longitude;
    private MyLocationStyle myLocationStyle;
    private LinearLayout mLlMap;
    private ImageView mImgeCollect;
    private TextView mTvCollect;
    private RelativeLayout mRlCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        // The status bar is made transparent so content draws beneath it, and mStatusBar fills
        // that gap.
        getImmersionBar().reset()
                .statusBarDarkFont(true, 0.2f)
                .transparentStatusBar()
                .init();
        setContentView(R.layout.act_commodity_details);
        App.addActivity(this);
        id = getIntent().getStringExtra("id");
        gdId = getIntent().getStringExtra("gdId");
        isRz = getIntent().getBooleanExtra("isrz",false);
        // initView must run before postRefresh, because the response callback uses the views and
        // mProgAdapter that initView builds.
        initView();
        postRefresh();
        initOnClick();
        Map<String, String> map=new HashMap<>();
        // The stats event carries id when present, otherwise gdId.
        map.put("商品ID",TextUtils.isEmpty(id)?gdId:id);
        StatService.onEvent(this, "good_detail", "商品详情", 1,map);
        // The same listener instance is passed again, with false, in onDestroy.
        UnicornManager.addUnreadCountChangeListener(listener);
       // Location permission is asked for because initLocation turns on the map's my-location
       // layer.
       getPermission();
    }

    private void getPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .start();
    }

    /**
     * Most views route to the onClick switch by id; only mTvCs gets its own listener.
     */
    private void initOnClick() {
        mRelaSpec.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mTvAddcart.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvImgBacks.setOnClickListener(this);
        mIvImgBack.setOnClickListener(this);
        mRlQtwly.setOnClickListener(this);
        mRlShwy.setOnClickListener(this);
        mRlShsm.setOnClickListener(this);
        mTvSpread.setOnClickListener(this);

        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login popup instead of the call popup.
                if (!User.isLogin()) {
                    new LoginPopup(CommodityDetailsActity.this).showPopupWindow();
                    return;
                }
                CallPhonePopup phonePopup=new CallPhonePopup(CommodityDetailsActity.this,"商品详情");

                phonePopup.showPopupWindow();

            }
        });
    }

    /**
     * Can run more than once, once per postRefresh, so the steps it calls replace earlier content:
     * addText and addImge clear their containers, and initLocation destroys the previous map.
     */
    private void initData() {
        if (mBean == null || mBean.getGoodsInfo() == null) {
            return;
        }

        // The map row and geocoding depend on the same check: with no manufacturer address there
        // is no map.
        mLlMap.setVisibility(TextUtils.isEmpty(mBean.getGoodsInfo().getMfrAddr()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getMfrAddr())) {
            initLocation(mBean.getGoodsInfo().getMfrAddr());
        }

        // Only 0 counts as not collected here; any other value shows the collected state, while
        // onClick acts only on 0 or 1.
        if (mBean.getGoodsInfo().getIsCollect() == 0) {
            mImgeCollect.setImageResource(R.drawable.icon_uncollect);
            mTvCollect.setText("收藏");
            mIvCollect.setImageResource(R.drawable.ic_defaul_collect);
        } else {
            mImgeCollect.setImageResource(R.drawable.icon_collect);
            mTvCollect.setText("已收藏");
            mIvCollect.setImageResource(R.drawable.ic_select_collect);
        }
        //商品信息
        mTvTilte.setText(mBean.getGoodsInfo().getTitile());

        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getPics())) {
            // pics is a JSON array of image URLs; a two-element array gives two banner pages, each
            // model carrying one URL as its logo.
            imgPic = JSONArray.parseArray(mBean.getGoodsInfo().getPics(), String.class);
            List<HomeBean.MallMaterialModel> list = new ArrayList<>();
            if (!U.isEmpty(imgPic)) {
                for (int i = 0; i < imgPic.size(); i++) {
                    HomeBean.MallMaterialModel model = new HomeBean.MallMaterialModel();
                    model.setLogo(imgPic.get(i));
                    list.add(model);
                }
                //点击轮播图查看大图
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent(CommodityDetailsActity.this, PhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PhotoActivity.IMAGE, (Serializable) imgPic);
                        bundle.putInt(PhotoActivity.CURRENT, position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                mBanner.setImages(list)
                        .setBannerStyle(1)
                        .setImageLoader(new GlideImageLoader())
                        .start();
            }
        }

        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDesc())) {
            // Both getUrls and getFields are checked with isEmpty directly, so the desc JSON must
            // yield non-null lists for both.
            GoodType goodType = JSONObject.parseObject(mBean.getGoodsInfo().getDesc(), GoodType.class);
            if (!goodType.getUrls().isEmpty())
                addImge(goodType.getUrls());
            //商品参数
            if (!goodType.getFields().isEmpty()) {
                // With more than five fields the expand toggle appears, and while isOpen is true
                // only the first five rows show; 8 fields give 5 rows until it is tapped.
                if (goodType.getFields().size() > 5) {
                    mTvSpread.setVisibility(View.VISIBLE);
                    addText(isOpen && goodType.getFields().size() > 5 ? goodType.getFields().subList(0, 5) : goodType.getFields());
                } else {
                    mTvSpread.setVisibility(View.GONE);
                    addText(goodType.getFields());
                }

            }
        }
        //品牌型号
        mTvBrand.setText(mBean.getGoodsInfo().getbName());
        mTvModel.setText(mBean.getGoodsInfo().getPmodel());
        mLlXh.setVisibility(TextUtils.isEmpty(mBean.getGoodsInfo().getPmodel()) ? View.GONE : View.VISIBLE);
        //优惠、满减促销
        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getCatg1Name())
                && !mBean.getGoodsInfo().getCatg1Name().equals("软装.家居")) {
            mTvRzDists.setText("全屋家具购买");
        }
        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct())) {
            // The stored discount is scaled by 10 before formatting: "0.85" becomes 8.5 and is
            // shown with the 折 suffix.
            double D = Double.parseDouble(mBean.getGoodsInfo().getAllDct()) * 10;
            String discount = BigDecimalUtils.roundHalfUpRemoveZero(D, 1);
            mTvWholeDist.setText(discount + "折");
        }

        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct())) {
            double D = Double.parseDouble(mBean.getGoodsInfo().getPartDct()) * 10;
            String discount = BigDecimalUtils.roundHalfUpRemoveZero(D, 1);
            mTvRzDist.setText(discount + "折");
        }
        // Hidden when the scaled text equals "10"; a stored value of 1 scales to 10 and shows no
        // discount label.
        mTvWholeDist.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct())) &&
                !(BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getAllDct()) * 10, 1).equals("10"))
                ? View.VISIBLE : View.GONE);

        mTvRzDist.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct())) && !(BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getPartDct()) * 10, 1).equals("10"))
                ? View.VISIBLE : View.GONE);


        //规格价格
        for (int i = 0; i < mBean.getGoodsInfo().getDetail().size(); i++) {
            if (mBean.getGoodsInfo().getDetail().get(i).getId().equals(mBean.getGoodsInfo().getGdId())) {
                indexs = i;
                mTvGoodsSerial.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getNo()) ? ""
                        : "商品编号：" + mBean.getGoodsInfo().getDetail().get(i).getNo());
                //原价
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getPrice())) {
                    U.SpannableToString(mTvPrice, "原价：", "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(i).getPrice()), 16, true);

                }
                //品牌优惠价、
                mTvWholePrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getAllPrice()) ? ""
                        : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(i).getAllPrice()));

                mTvRzPrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getPartPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(i).getPartPrice()));
                //有全屋折扣和价格时显示
                mRlQw.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getAllPrice()) ? View.VISIBLE : View.GONE);
                //有认证折扣和价格时显示
                mRlRzJu.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getPartPrice()) ? View.VISIBLE : View.GONE);
            }
        }
        // Falls back to the first spec only when no spec is selected yet. With an empty detail
        // list, indexs stays -1, and buy, add to cart and the spec popup then do nothing.
        if (indexs == -1) {
            if (!mBean.getGoodsInfo().getDetail().isEmpty()) {
                indexs = 0;
                mTvGoodsSerial.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getNo()) ? ""
                        : "商品编号：" + mBean.getGoodsInfo().getDetail().get(0).getNo());
                //原价
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getPrice())) {
                    U.SpannableToString(mTvPrice, "原价：", "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(0).getPrice()), 16, true);

                }
                //品牌优惠价、
                mTvWholePrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getAllPrice()) ? ""
                        : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(0).getAllPrice()));

                mTvRzPrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getPartPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(0).getPartPrice()));
                //有全屋折扣和价格时显示
                mRlQw.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getAllPrice()) ? View.VISIBLE : View.GONE);
                //有认证折扣和价格时显示
                mRlRzJu.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(0).getPartPrice()) ? View.VISIBLE : View.GONE);
            }
        }

    }

    private boolean isRz = false;

    private void initView() {
        mTvCs = (TextView) findViewById(R.id.tv_cs);

        mStatusBar = find(R.id.v_statusbar);
        //滑动title
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
        mRlTitle = (RelativeLayout) find(R.id.rl_title);

        //推荐设计列表
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        v_goods_line = find(R.id.v_line);

        mTvBuy = (TextView) find(R.id.tv_buy);
        mTvSpec = (TextView) find(R.id.tv_spec);
        mTvAddcart = (TextView) find(R.id.tv_add_cart);
        mRlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        mImgeCollect = (ImageView) findViewById(R.id.imge_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);

        mBanner = (Banner) findViewById(R.id.banner);
        mRlQtwly = (RelativeLayout) findViewById(R.id.rl_qtwly);
        mRlShwy = (RelativeLayout) findViewById(R.id.rl_shwy);
        mRlShsm = (RelativeLayout) findViewById(R.id.rl_shsm);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvGoodsSerial = (TextView) findViewById(R.id.tv_goods_serial);
        //价格
        mRlQw = (RelativeLayout) findViewById(R.id.rl_qw);
        mRlRzJu = (RelativeLayout) findViewById(R.id.rl_rz_ju);
        mTvRzDists = (TextView) findViewById(R.id.tv_rz_dists);
        mTvWholeDist = (TextView) findViewById(R.id.tv_whole_dist);
        mTvWholePrice = (TextView) findViewById(R.id.tv_whole_price);
        mTvRzDist = (TextView) findViewById(R.id.tv_rz_dist);
        mTvRzPrice = (TextView) findViewById(R.id.tv_rz_price);
        //商品信息
        mTvTilte = (TextView) findViewById(R.id.tv_tilte);
        mTvBrand = (TextView) findViewById(R.id.tv_brand);
        mLlXh = (LinearLayout) findViewById(R.id.ll_xh);
        mTvModel = (TextView) findViewById(R.id.tv_model);
        mRelaSpec = (LinearLayout) findViewById(R.id.rela_spec);
        mLinearText = (LinearLayout) findViewById(R.id.linear_text);
        mLinearImg = (LinearLayout) findViewById(R.id.linear_img);
        mLlTopView = (LinearLayout) findViewById(R.id.ll_top_view);
        mSlView = (NestedScrollView) findViewById(R.id.sl_view);
        mIvImgBacks = (RelativeLayout) findViewById(R.id.iv_img_backs);
        mIvImgBack = (RelativeLayout) findViewById(R.id.iv_img_back);
        mTvSpread = (TextView) findViewById(R.id.tv_spread);
        mLlMap = (LinearLayout) findViewById(R.id.ll_map);
        mapContainer = (MapContainer) findViewById(R.id.map_container);
        mapContainer.setScrollView(mSlView);
        // The content is laid out under a transparent status bar, so the placeholder height must
        // be set before scrolling starts.
        setStatusBarHeight();

        //拿到控件的高度
        trackHeight(mLlTopView, 1);
        trackHeight(mRvList, 2);

        /* 滑动title */
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCtlTitle.setTabData(mTabEntities);
        mCtlTitle.setCurrentTab(0);

        /* 推荐设计列表 */
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // A 15dp gray gap separates the design cards.
        RecyclerViewDivider
                .with(this)
                .color(getResources().getColor(R.color.bg_gray_color))
                .size(DensityUtils.dp2px(15))
                .build()
                .addTo(mRvList);
        // The adapter receives mProList itself, so postRefresh's clear and addAll on that list,
        // followed by notifyDataSetChanged, refresh the shown cards.
        mProgAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate, mProList) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                // getMallLp is used without a null check, unlike getMallHouse below, so every
                // design item must carry a MallLp; both prices are formatted by StringUP with
                // scale 0.
                helper.setText(R.id.tv_decorate_name, TextUtils.isEmpty(item.getNo()) ? "" : "方案编号：" + item.getNo())
                        .setText(R.id.tv_type, "#" + item.getStyle() + "#")
                        .setText(R.id.tv_price_new, "¥" + BigDecimalUtils.StringUP(item.getAllPrice(), 0))
                        .setText(R.id.tv_price_old, "¥" + BigDecimalUtils.StringUP(item.getGoodsPrice(), 0))
                        .setText(R.id.tv_lpname, item.getMallLp().getName());
                if (item.getMallHouse() != null) {
                    helper.setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅");
                    helper.setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡");
                }
                // COMPRESS_URL is appended to each logo URL before loading.
                X.setImg(CommodityDetailsActity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
            }
        };
        mProgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A guest is sent to the restricted login popup once App.designMap holds 8 or more
                // entries; otherwise the design opens.
                if (!User.isLogin() && App.designMap.size() >= 8) {
                    new RestrictedLoginPopup(CommodityDetailsActity.this).showPopupWindow();
                    return;
                }
                Intent intent = new Intent(CommodityDetailsActity.this, DesignDetailActivity.class);
                // Indexes mProList directly, which is valid because it is the adapter's own list.
                intent.putExtra("id", mProList.get(position).getId());
                startActivity(intent);
            }
        });
        mRvList.setAdapter(mProgAdapter);
        mSlView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Alpha follows scrollY / height: with height 810, scrollY 405 gives scale 0.5,
                // title alpha 0.5 and status strip alpha (int) 127.5 = 127.
                if (scrollY <= 0) {   //设置标题的背景颜色
                    mRlTitle.setAlpha(0);
                } else if (scrollY > 0 && scrollY <= height) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                    float scale = (float) scrollY / height;
                    float alpha = (255 * scale);
                    mRlTitle.setAlpha(scale);
                    mStatusBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));

                } else {    //滑动到banner下面设置普通颜色
                    mRlTitle.setAlpha(1);
                    mStatusBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }


                // Tab 1 is marked once scrollY passes item1 minus 115dp, roughly where the
                // recommended list starts under the title bar.
                if (scrollY > item1 - DensityUtils.dp2px(115)) {
                    mCtlTitle.setCurrentTab(1);
                } else {
                    mCtlTitle.setCurrentTab(0);
                }
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        // fling(0) replaces any fling in progress, so it can't carry on past the
                        // smooth-scroll target.
                        mSlView.fling(0);
                        mSlView.smoothScrollTo(0, 0);
                        break;
                    case 1:
                        mSlView.fling(0);
                        // Scrolling to item1 minus 105dp lands 10dp past the 115dp threshold, so
                        // the scroll listener keeps tab 1 selected after the jump.
                        mSlView.smoothScrollTo(0, item1 - DensityUtils.dp2px(105));
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }

    /**
     * Sizes the placeholder to the real status bar height so the title bar sits just below it.
     */
    private void setStatusBarHeight() {
        BarConfig barConfig = new BarConfig(this);
        int statusBarHeight = barConfig.getStatusBarHeight();
        ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
        params.height = barConfig.getStatusBarHeight();
        mStatusBar.setLayoutParams(params);
    }

    private void initLocation(String address) {
        //地址转坐标
        GeocodeQuery query = new GeocodeQuery(address, "");

        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // With a null or empty result list nothing is added, and the map keeps its initial
                // camera.
                if (geocodeResult.getGeocodeAddressList() != null && !geocodeResult.getGeocodeAddressList().isEmpty()) {

                    // Only the first geocode match is used.
                    Latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
                    Longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
                    mAMap.addMarker(new MarkerOptions().position(new LatLng(Latitude, Longitude)));
                    final CameraUpdate cameraUpdate = CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(new LatLng(Latitude, Longitude), 11, 0, 0));
                    mAMap.moveCamera(cameraUpdate);

                    // A map tap and a marker tap both open MapAddressActivity with the same
                    // address, an empty title and isFilterCity set to true.
                    mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Intent intent = new Intent(CommodityDetailsActity.this, MapAddressActivity.class);
                            intent.putExtra("tilte", "");
                            intent.putExtra("addr", address);
                            intent.putExtra("isFilterCity", true);
                            startActivity(intent);

                        }
                    });

                    mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            Intent intent = new Intent(CommodityDetailsActity.this, MapAddressActivity.class);
                            intent.putExtra("tilte", "");
                            intent.putExtra("addr", address);
                            intent.putExtra("isFilterCity", true);
                            startActivity(intent);

                            // Returning false leaves the map's default marker handling in place
                            // after the activity is started.
                            return false;
                        }
                    });


                }
            }
        });
        // The search is asynchronous: the code below runs first and builds the map, so mAMap holds
        // the new map when the callback marks it.
        mGeocodeSearch.getFromLocationNameAsyn(query);


        // Uses whatever Latitude and Longitude hold now; the geocode callback moves the camera
        // once it has a position.
        LatLng latLng = new LatLng(Latitude, Longitude);

        final CameraPosition cameraPosition = new CameraPosition(latLng, 11, 0, 0);
        AMapOptions options = new AMapOptions();
        options.camera(cameraPosition);
        // On a repeated call the previous map view is taken out of the container and destroyed, so
        // only one map is ever attached.
        if (mMvMap != null) {
            mapContainer.removeView(mMvMap);
            mMvMap.onDestroy();
        }
        mMvMap = new TextureMapView(this, options);
        mAMap = mMvMap.getMap();
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationType(0);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // onCreate receives the saved state from the activity's onCreate and is called before the
        // view is added to the container.
        mMvMap.onCreate(mBundle);
        mapContainer.addView(mMvMap);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map exists only when an address was present, so every lifecycle call is guarded.
        if (mMvMap != null)
            mMvMap.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener,false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mMvMap != null)
            mMvMap.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mMvMap != null)
            mMvMap.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMvMap != null)
            mMvMap.onSaveInstanceState(outState);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_cart:
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                // Needs login, a loaded detail and a selected spec, because postAddCart reads the
                // spec at indexs.
                if (isDetailLoaded() && indexs != -1) {
                    postAddCart();
                }
                break;
            case R.id.rela_spec:
                // showMenuPopup also returns when indexs is -1 or the category is empty.
                if (mBean == null || mBean.getGoodsInfo() == null)
                    return;
                showMenuPopup();
                break;
            case R.id.tv_buy:
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                // The order screen gets the selected spec's id and the quantity as a string.
                if (indexs == -1)
                    return;
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("gdId", mBean.getGoodsInfo().getDetail().get(indexs).getId());
                intent.putExtra("num", "" + num);
                intent.putExtra("type", "goods");
                intent.putExtra("isGoods", "商品");
                startActivity(intent);
                break;
            case R.id.iv_collect:
            case R.id.rl_collect:
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                if (mBean == null || mBean.getGoodsInfo() == null) {
                    return;
                }
                // 0 adds a favorite and 1 removes it; any other value does nothing.
                switch (mBean.getGoodsInfo().getIsCollect()) {
                    case 0:
                        postCollect();
                        break;
                    case 1:
                        postRemove();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rl_share:
                if (!isDetailLoaded())
                    break;
                // The share type is 3 when id is used and 4 when gdId is used.
                new SharePopup(this, mBean.getGoodsInfo().getTitile(), TextUtils.isEmpty(id) ? gdId : id, TextUtils.isEmpty(id) ? 4 : 3).showPopupWindow();
                break;
            case R.id.rl_qtwly:
                // These three rows open fixed pages and work before the detail has loaded.
                new WebPopup(this, "https://shop.example/about.html?10").showPopupWindow();
                break;
            case R.id.rl_shwy:
                new WebPopup(this, "https://shop.example/about.html?19").showPopupWindow();
                break;
            case R.id.rl_shsm:
                new WebPopup(this, "https://shop.example/about.html?20").showPopupWindow();
                break;
            case R.id.iv_img_backs:
                finish();
                break;
            case R.id.iv_img_back:
                finish();
                break;
            case R.id.tv_spread:
                // isOpen true means collapsed to five rows; a tap while collapsed shows all rows
                // and labels the toggle "收起", and a second tap collapses it again.
                if (isOpen) {
                    isOpen = false;
                    setSpeciData();
                    setTextImg(R.drawable.sq, "收起");
                } else {
                    isOpen = true;
                    setSpeciData();
                    setTextImg(R.drawable.zk, "展开");
                }
                break;
        }
    }

    /**
     * Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws with the bounds as given.
     */
    private void setTextImg(int img, String text) {
        Drawable drawable = getResources().getDrawable(img);
        //左、上边距为0，宽高取图片原始尺寸
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvSpread.setCompoundDrawables(null, null, drawable, null);//只放右边
        mTvSpread.setText(text);
    }

    /**
     * Re-parses desc on each toggle and re-renders the rows with the current isOpen.
     */
    private void setSpeciData() {
        if (mBean == null || mBean.getGoodsInfo() == null) {
            return;
        }
        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDesc())) {
            GoodType goodType = JSONObject.parseObject(mBean.getGoodsInfo().getDesc(), GoodType.class);
            if (!goodType.getFields().isEmpty())
                addText(isOpen && goodType.getFields().size() > 5 ? goodType.getFields().subList(0, 5) : goodType.getFields());
        }
    }

    //回调得到控件的高度
    public void trackHeight(View view, final int type) {
        // The listener is never removed, so the stored height is refreshed on every layout pass;
        // type 1 writes item1.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (type == 1) {
                    item1 = view.getHeight();
                } else {
                    item2 = view.getHeight();
                }

            }
        });
    }


    /**
     * The boolean passed to CommodityPopup is true only for the "软装.家居" category; the popup also
     * receives the bean, selected spec, quantity and both ids.
     */
    private void showMenuPopup() {
        if (indexs == -1)
            return;
        if (TextUtils.isEmpty(mBean.getGoodsInfo().getCatg1Name()))
            return;
        if (mBean.getGoodsInfo().getCatg1Name().equals("软装.家居")) {

            new CommodityPopup(this, mBean, indexs, num, true,id,gdId).showPopupWindow();
            return;
        }
        new CommodityPopup(this, mBean, indexs, num, false,id,gdId).showPopupWindow();
    }

    /**
     * 添加动态View
     */
    private void addText(List<GoodType.FieldsBean> list) {
        // Clearing first lets repeated calls, such as the expand toggle, replace the rows instead
        // of adding more.
        mLinearText.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_produt_text, null);
            TextView tv_commodity = (TextView) linearLayout.findViewById(R.id.tv_commodity);
            TextView tv_commodity_name = (TextView) linearLayout.findViewById(R.id.tv_commodity_name);
            tv_commodity.setText(list.get(i).getLabel());
            tv_commodity_name.setText(list.get(i).getText());
            mLinearText.addView(linearLayout);
        }
        mLinearText.setVisibility(View.VISIBLE);

    }

    /**
     * 添加动态View
     */
    private void addImge(List<String> img) {
        // Clearing first keeps a refresh from duplicating the images.
        mLinearImg.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for (int i = 0; i < img.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_commdity_list, null);
            final WebView iv_img = (WebView) view.findViewById(R.id.iv_img);
            // htmlEncode escapes quotes and angle brackets, so each URL stays inside the src
            // attribute.
            String strimgtitle = "<img src=\"" + TextUtils.htmlEncode(String.valueOf(img.get(i))) + "\" alt=\"\" />";
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html>");
            buffer.append("<header>");
            buffer.append("<style type=\"text/css\">");
            buffer.append(" body{margin: 0;padding: 0;}");
            // Scales each image to the WebView's full width with no margins, keeping the aspect
            // ratio.
            buffer.append("img {width:100%;height:auto;margin: 0;padding: 0;display: block;}");
            buffer.append("</style>");
            buffer.append("</header>");
            buffer.append("<body>");
            buffer.append(strimgtitle);
            buffer.append("</body>");
            buffer.append("</html>");

            iv_img.loadData(buffer.toString(), "text/html", "UTF-8");
            WebSettings settings = iv_img.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true); //将图片调整到适合WebView的大小，这个属性要注意
            settings.setLoadWithOverviewMode(true);
            //支持缩放，默认为true。是下面那个的前提。
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false); // 设置显示缩放按钮
            settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
            // Returning true after loadUrl keeps link navigation inside this item's WebView
            // instead of handing it to another app.
            iv_img.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    iv_img.loadUrl(url);
                    return true;
                }
            });


            mLinearImg.addView(view);
        }
    }

    private void postRefresh() {
        // The progress dialog is hidden in both the success and the error callbacks.
        showProgressDialog();
        Map<String, String> map = New.map();
        if (TextUtils.isEmpty(id)) {
            map.put("gdId", gdId);
        } else {
            map.put("id", id);
        }
        if (User.isLogin()) {
            map.put("userId",User.getInstance().getUserBean().getId());
        }
        // The "type" extra picks the endpoint: absent or empty uses FIND_DETAIL, anything else
        // FIND_DETAIL_BYID.
        X.post(TextUtils.isEmpty(getIntent().getStringExtra("type")) ?
                NetConfig.FIND_DETAIL : NetConfig.FIND_DETAIL_BYID, map,new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, GoodDetailBean.class);
                initData();
                // The list is emptied and refilled in place, because the adapter holds this same
                // list; getTjProg must not return null.
                if (!mProList.isEmpty()) {
                    mProList.clear();
                }
                mProList.addAll(mBean.getTjProg());
                mProgAdapter.notifyDataSetChanged();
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
     * Field initializers run before onCreate, so this list exists when initView hands it to the
     * adapter, even though it is declared further down.
     */
    private List<HomeBean.MallProgModel> mProList = New.list();

        /**
         * true means the parameter list is collapsed to its first five rows.
         */
        private boolean isOpen = true;

    /**
     * Does nothing on a count change; it is registered in onCreate and passed with false in
     * onDestroy.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    /**
     * The POSTING mode is required for the cancelEventDelivery call in the "微信分享" case.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "更新商品":
                // The value must be an Integer that is a valid index into the detail list, since
                // every read below uses it unchecked.
                indexs = (int) message.getValue();
                mTvGoodsSerial.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getNo()) ? ""
                        : "商品编号：" + mBean.getGoodsInfo().getDetail().get(indexs).getNo());

                //原价
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPrice())) {
                    U.SpannableToString(mTvPrice, "原价：", "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(indexs).getPrice()), 16, true);

                } else {
                    // Unlike initData, an empty price here clears the text left from the previous
                    // spec.
                    mTvPrice.setText("");
                }
                //品牌优惠价、
                mTvWholePrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getAllPrice()) ? ""
                        : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(indexs).getAllPrice()));

                mTvRzPrice.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPartPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(indexs).getPartPrice()));
                //有全屋折扣和价格时显示
                mRlQw.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getAllPrice()) ? View.VISIBLE : View.GONE);
                //有认证折扣和价格时显示
                mRlRzJu.setVisibility(!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()) && !TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPartPrice()) ? View.VISIBLE : View.GONE);


                // An empty model keeps the old text but hides its row below.
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPmodel())) {
                    mTvModel.setText(mBean.getGoodsInfo().getDetail().get(indexs).getPmodel());
                }
                mLlXh.setVisibility(TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPmodel())
                        ? View.GONE : View.VISIBLE);
                break;

            case "更新收藏":
                // Values other than 0 or 1 leave the icons as they are but are still stored into
                // the bean.
                switch ((Integer) message.getValue()) {
                    case 0:
                        mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                        mTvCollect.setText("收藏");
                        mIvCollect.setImageResource(R.drawable.ic_defaul_collect);
                        break;
                    case 1:
                        mImgeCollect.setImageResource(R.drawable.icon_collect);
                        mTvCollect.setText("已收藏");
                        mIvCollect.setImageResource(R.drawable.ic_select_collect);
                        break;
                    default:
                        break;
                }
                mBean.getGoodsInfo().setIsCollect((Integer) message.getValue());
                break;

            //登录成功
            case "登录成功":
                // Reloads so the request carries the userId of the user who just logged in.
                postRefresh();
                break;
            default:
                break;
            // The position of the default label doesn't affect matching; this case is still
            // selected by its string.
            case "微信分享":
                if (User.isLogin()) {
                    TaskUtils.postSave(this, "分享商品", TextUtils.isEmpty(id) ? gdId : id);
                }
                // EventBus allows cancelling only from a POSTING subscriber while the event is
                // being delivered; this stops delivery to any lower-priority subscribers.
                EventBus.getDefault().cancelEventDelivery(message);
                break;
        }

    }


    /**
     * Reads the spec at indexs, so a loaded detail with a selected spec is required. The
     * tv_add_cart branch checks both isDetailLoaded and indexs.
     */
    private void postAddCart() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("gdid", mBean.getGoodsInfo().getDetail().get(indexs).getId());
        map.put("num", "" + num);
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("type",  "goods");
        X.post(NetConfig.ADD_CART, map,new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                com.evbetor.huanlejiac.util.T.toast("加入购物车成功");

                // After a successful add, a "刷新购物车" event with an empty value is posted.
                EventBus.getDefault().post(new EventMessage<>("刷新购物车", ""));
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
     * Only stores the quantity; buy and add to cart read it later.
     */
    public void setNums(int num) {
        this.num = num;
    }

    private boolean isDetailLoaded() {
        if (mBean != null && mBean.getGoodsInfo() != null)
            return true;
        return false;
    }

    /**
     * Uses gdId as the target; on success isCollect becomes 1, so the next tap goes to postRemove.
     */
    private void postCollect() {
        Map<String, String> map = New.map();
        map.put("type", "goods");
        map.put("targetId", mBean.getGoodsInfo().getGdId());
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(CommodityDetailsActity.this) {
            @Override
            public void onResponse(String response) {
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
                mBean.getGoodsInfo().setIsCollect(1);
                mIvCollect.setImageResource(R.drawable.ic_select_collect);
                L.e("========================收藏===================================");
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
                // The task record uses goodsInfo's id, not the gdId sent as the target above.
                TaskUtils.postSave(CommodityDetailsActity.this, "收藏商品", mBean.getGoodsInfo().getId());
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
     * Sends gdId as favorIds; on success isCollect becomes 0, so the next tap goes to postCollect.
     */
    private void postRemove() {

        Map<String, String> map = New.map();
        map.put("favorIds", mBean.getGoodsInfo().getGdId());
        map.put("type", "goods");
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST,  map, new MyCallBack<String>(CommodityDetailsActity.this) {
            @Override
            public void onResponse(String response) {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
                mBean.getGoodsInfo().setIsCollect(0);
                mIvCollect.setImageResource(R.drawable.ic_defaul_collect);
                L.e("=========================取消收藏==================================");
                // The same "更新商品收藏" event is posted on both add and remove.
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
                ToastUtils.show("取消收藏成功");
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
     * Returns false whenever U.isNull(strPrice, strAllDct) is true; otherwise it compares the
     * parsed numbers, so "100" and "100.0" are equal and give false.
     */
    private boolean priceIsVisible(String strPrice, String strAllDct) {
        if (U.isNull(strPrice, strAllDct))
            return false;
        double Price = Double.parseDouble(strPrice);
        double AllDct = Double.parseDouble(strAllDct);
        return Price != AllDct;
    }

}
