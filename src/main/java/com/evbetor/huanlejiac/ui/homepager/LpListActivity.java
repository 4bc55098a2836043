/*
 * Shows a filterable, paged list of design plans for one house, whose id and title arrive as
 * Intent extras. Four drop-down tabs (price, style, area, sort) each change shared filter state
 * and call postRefresh. postRefresh posts every filter to the plan-list endpoint and replaces the
 * list through refreshData. Scrolling to the end calls postLoadMore, which sends the same filters
 * plus a page number taken from the bean of the latest refresh, and appends the results through
 * loadMoreData. The price tab also accepts a typed range, in units of ten thousand yuan, that is
 * applied on confirm.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.PlanListBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the price panel's reset and confirm buttons, and as the
 * TextWatcher for both price inputs.
 */
public class LpListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private DropDownMenu mDdmMenu;
    private RecyclerView mRvList;
    private List<String> priceList;
    private List<String> areaList;
    private List<String> sortList;
    /**
     * Tab titles, matched by position to the four popup views that initData adds in the same
     * order; the two icon arrays below follow the same order.
     */
    private String[] headers = {"价格", "风格", "面积", "排序"};
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down, R.drawable.icon_drop_down};

    private View view;
    private EditText mEtMin;
    private EditText mEtMax;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private RecyclerView rv_price;
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter mPriceAdapter;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private RecyclerView mRvDecoratesType;
    private RecyclerView mArea;
    private RecyclerView mSort;
    private List<View> popupViews = new ArrayList<>();
    private BaseQuickAdapter mAreaAdapter;
    private BaseQuickAdapter mSortAdapter;
    /**
     * -1 means no preset price row is highlighted; it is set by the reset button and by a typed
     * range.
     */
    private int priceIndex = -1;
    /**
     * Sent as-is on every request, so empty strings reach the server when no price is chosen.
     */
    private String maxPrice = "";
    private String minPrice = "";

    /**
     * Index 0 is the "全部" row in both this and araeBeans, and postRefresh then sends no area
     * bounds.
     */
    private int areaIndex = 0;
    /**
     * Indexes both R.array.sort rows and U.Sorting, so the two must have the same length and
     * order.
     */
    private int sortIndex = 0;
    /**
     * The response of the latest refresh, kept so postLoadMore can read the next page number and
     * loadMoreData can read the page size.
     */
    private PlanListBean mBean;
    private List<HomeBean.MallProgModel> mDatas = New.list();
    /**
     * Holds the page just parsed until refreshData or loadMoreData moves it into mDatas.
     */
    private List<HomeBean.MallProgModel> mTempDatas = New.list();

    private String houseId = "";
    private String tilte = "";
    private TextView mTvCs;
    private List<GoodsScreenBean.StyleListBean> styleList = new ArrayList<>();
    /**
     * Position in styleList; 0 is the inserted "全部" entry when styles are cached.
     */
    private int styTypeIndex = 0;
    private List<AraeBean> araeBeans = new ArrayList<>();
    private List<AraeBean> picList = New.list();

    /**
     * Its callback has an empty body; it is held in a field so onDestroy can pass the same
     * instance back.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_list);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("houseId")))
            houseId = getIntent().getStringExtra("houseId");

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tilte = getIntent().getStringExtra("title");
        }


        // Area bounds by menu position, parallel to R.array.area; the first entry has empty bounds
        // and is never sent because areaIndex 0 skips the area parameters.
        araeBeans.add(new AraeBean("", ""));//全部
        araeBeans.add(new AraeBean("30", "0"));
        araeBeans.add(new AraeBean("60", "30"));
        araeBeans.add(new AraeBean("90", "60"));
        araeBeans.add(new AraeBean("120", "90"));
        araeBeans.add(new AraeBean("150", "120"));
        araeBeans.add(new AraeBean("180", "150"));
        araeBeans.add(new AraeBean("9999", "180"));
        // Price bounds per preset row, read by the same position as priceList, so it needs at
        // least as many entries as R.array.price.
        picList = U.getAraeList();
        // initView must come first, since initData reads mDdmMenu and mTvCs.
        initView();
        initData();
        // Paired with the call in onDestroy that passes the same listener with false.
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onRightClick(View view) {
        // The extra key is "tilte", not the "title" key read in onCreate; the name also goes in as
        // "addr", which MapAddressActivity geocodes, as on the estate screen.
        startActivity(new Intent(this, MapAddressActivity.class).putExtra("addr", tilte).putExtra("tilte", tilte));
    }

    /**
     * Filter data is loaded before the panels that bind it, and the panels are added to popupViews
     * in header order. initRecyclerView runs last, because it creates mRvList (the menu's content
     * view) and starts the first request.
     */
    private void initData() {
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initAreaData();
        initSortData();
        initRecyclerView();

        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRvList, Arrays.asList(selecde), Arrays.asList(unselecde));
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the login popup opens instead of the call popup.
                if (!User.isLogin()) {
                    new LoginPopup(LpListActivity.this).showPopupWindow();
                    return;
                } else {
                    new CallPhonePopup(LpListActivity.this, "楼盘列表").showPopupWindow();
                }
            }
        });

    }

    private void initView() {
        setLeft();
        setTitle(tilte);
        setRightRes(R.drawable.icon_locations);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mDdmMenu = ((DropDownMenu) findViewById(R.id.ddm_menu));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        K.hideSoftInput(this);
    }

    /**
     * The cached style list, when present, gets a "全部" entry with id "-1" at position 0. If
     * nothing is cached, styleList stays empty and the style tab shows no rows.
     */
    private void initStringData() {
        String styleStrs = (String) SPHelper.get("styleList", "");
        if (!TextUtils.isEmpty(styleStrs)) {
            // styleList is replaced here, before initDecoratesTypeData hands it to the adapter, so
            // the adapter binds this new list.
            styleList = JSON.parseArray(styleStrs, GoodsScreenBean.StyleListBean.class);
            GoodsScreenBean.StyleListBean styleListBean = new GoodsScreenBean.StyleListBean();
            styleListBean.setId("-1");
            styleListBean.setName("全部");
            styleList.add(0, styleListBean);
        }
        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        areaList = Arrays.asList(getResources().getStringArray(R.array.area));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));

    }

    private void initDecoratesTypeData() {
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        mRvDecoratesType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build());

        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The selected row is green and shows the flag icon; all other rows are reset,
                // because recycled views keep their old state.
                if (styTypeIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }

            }
        };
        mDecoratesTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The style tab's text is not changed; only the highlighted row and the request
                // change.
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        popupViews.add(mRvDecoratesType);
    }

////价格适配器
    private void initPriceData() {
        // Builds the price panel: a four-column grid of preset ranges plus min/max inputs, with
        // reset and confirm buttons wired to onClick.
        view = U.getView(R.layout.layout_price_screening);

        mTvReset = view.findViewById(R.id.tv_reset);
        mTvConfirm = view.findViewById(R.id.tv_confirmz);
        // Starts disabled; isEnabled turns it on once either input has text.
        mTvConfirm.setEnabled(false);

        mEtMin = view.findViewById(R.id.et_min);
        mEtMax = view.findViewById(R.id.et_max);
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);
        rv_price = view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tvLabeName = helper.getView(R.id.tv_labe_name);
                tvLabeName.setText(item);
                tvLabeName.setSelected(priceIndex == helper.getAdapterPosition());
            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The "综合" preset shows the header "价格" on the tab instead of its own label.
                mDdmMenu.setTabText(priceList.get(position).equals("综合") ? "价格" : priceList.get(position));
                // Picking a preset takes its bounds from picList at the same position. For
                // example, row 2 sends picList.get(2)'s max and min as maxPrice and minPrice.
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing the inputs runs afterTextChanged, which disables confirm again, so a
                // typed range cannot be resubmitted over a preset.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(LpListActivity.this);
                mDdmMenu.closeMenu();
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        popupViews.add(view);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
    }

    private void initAreaData() {
        mArea = new RecyclerView(this);
        mArea.setLayoutManager(new LinearLayoutManager(this));
        mArea.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build());
        mAreaAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, areaList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (areaIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }

            }
        };
        mAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The area tab's text stays the same; the selection shows only as the highlighted
                // row.
                areaIndex = position;
                mDdmMenu.closeMenu();
                mAreaAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mAreaAdapter.setEnableLoadMore(false);
        mArea.setAdapter(mAreaAdapter);
        popupViews.add(mArea);
    }

    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        mSort.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build());
        mSortAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, sortList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (sortIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }

            }
        };
        mSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sortIndex = position;
                mDdmMenu.closeMenu();
                mSortAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mSortAdapter.setEnableLoadMore(false);
        mSort.setAdapter(mSortAdapter);
        popupViews.add(mSort);
    }


    private void initRecyclerView() {
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewDivider.with(this).color(getResources().getColor(R.color.bg_gray_color)).size(DensityUtils.dp2px(15)).build().addTo(mRvList);
        // mDatas is the adapter's backing list, so refreshData changes it in place and then
        // notifies.
        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                // Only the types "design" and "news" are bound. Each shows its own layout block:
                // setGone with true makes a view visible, with false hides it.
                switch (item.getType()) {
                    case "design":
                        helper.setGone(R.id.ll_one, true);
                        helper.setGone(R.id.ll_two, false);
                        helper.setText(R.id.tv_decorate_name, TextUtils.isEmpty(item.getNo()) ? "" : "方案编号: " + item.getNo());
                        helper.setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅");
                        helper.setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡");
                        helper.setText(R.id.tv_type, "#" + item.getStyle() + "#");
                        // Both price lines stay blank when allPrice is empty, even though the
                        // old-price line shows goodsPrice.
                        helper.setText(R.id.tv_price_new, TextUtils.isEmpty(item.getAllPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getAllPrice()));
                        helper.setText(R.id.tv_price_old, TextUtils.isEmpty(item.getAllPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getGoodsPrice()));
                        helper.setText(R.id.tv_lpname, item.getMallLp().getName());
                        // The cover URL has NetConfig.COMPRESS_URL appended to request a
                        // compressed image.
                        X.setImg(LpListActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);//方案封面
                        break;
                    case "news":
                        helper.setGone(R.id.ll_one, false);
                        helper.setGone(R.id.ll_two, true);
                        // The hot label is shown only when hotStatus is exactly the string "true".
                        helper.setGone(R.id.tv_labe, "true".equals(item.getHotStatus()));
                        helper.setText(R.id.tv_decorate_no, TextUtils.isEmpty(item.getNo()) ? "" : "NO." + item.getNo());
                        helper.setText(R.id.tv_housetypes, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅");
                        helper.setText(R.id.tv_houseareas, item.getMallHouse().getArea() + "㎡");
                        helper.setText(R.id.tv_decorate_price, TextUtils.isEmpty(item.getAllPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getAllPrice()));
                        helper.setText(R.id.tv_stlye_type, item.getStyle());
                        helper.setText(R.id.tv_lpnames, item.getMallLp().getName());
                        X.setImg(LpListActivity.this, (ImageView) helper.getView(R.id.iv_imgs), item.getLogo() + NetConfig.COMPRESS_URL);
                        break;

                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The inner check applies only to guests: once App.designMap holds 8 or more
                // entries, a guest gets the restricted-login popup and no detail screen opens.
                // Logged-in users always open the detail screen.
                if (!User.isLogin())
                    if (App.designMap.size() >= 8) {
                        new RestrictedLoginPopup(LpListActivity.this).showPopupWindow();
                        return;
                    }
                // The detail screen is chosen by the item's type and gets the item id; other types
                // do nothing.
                switch (mDatas.get(position).getType()) {
                    case "design":
                        startActivity(new Intent(LpListActivity.this, DesignDetailActivity.class).putExtra("id", mDatas.get(position).getId()));
                        break;
                    case "news":
                        startActivity(new Intent(LpListActivity.this, DiscountDesignDetailActivity.class).putExtra("id", mDatas.get(position).getId()));
                        break;

                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mAdapter.setEmptyView(U.getEmptyView("该户型尚未上传方案"));
        mRvList.setAdapter(mAdapter);
        // The first request is sent with the default filters: all areas, all styles, sort index 0,
        // and empty price bounds.
        postRefresh();
    }

    /**
     * 网络请求刷新接口
     */
    private void postRefresh() {
        // Area and style are added only when something other than "全部" is chosen; price, sort,
        // type and houseId are always sent. No pageNo is sent, unlike postLoadMore.
        Map<String, String> map = New.map();
        if (areaIndex != 0) {
            map.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            map.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("type", "all");
        map.put("houseId", houseId);
        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                // Saved in mBean before refreshData, which calls initPage on it and compares
                // against its page size.
                mBean = New.parse(result, PlanListBean.class);
                mTempDatas = mBean.getProgList();
                refreshData();

                // A full first page marks the bean as able to load more; a shorter page has
                // already ended loading in refreshData.
                if (mBean.getProgList().size() == mBean.getPageSize())
                    mBean.setLoadMoreComplete(true);
            }

            @Override
            public void onErrorResponse(String errorStr) {
                // The error body is parsed as a BaseBean, and its message is shown as a toast.
                BaseBean parse = New.parse(errorStr, BaseBean.class);
                showFailToast(parse.getErrorMsg());
            }
        });
    }

    /**
     * 网络请求 加载更多
     */
    private void postLoadMore() {
        // Sends the same filters as postRefresh, so a filter change must go through postRefresh
        // first to restart paging.
        Map<String, String> map = New.map();
        if (areaIndex != 0) {
            map.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            map.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("type", "all");
        map.put("houseId", houseId);
        // The page number comes from mBean, the bean of the latest refresh, not from the load-more
        // response.
        map.put("pageNo", mBean.getAutoPage() + "");//加载更多需要设置page
        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                PlanListBean planListBean = New.parse(result, PlanListBean.class);
                mTempDatas = planListBean.getProgList();
                // loadMoreComplete runs before loadMoreData, so that an empty or short page can
                // still end loading afterward.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String errorStr) {
                BaseBean parse = New.parse(errorStr, BaseBean.class);
                showFailToast(parse.getErrorMsg());
                // The adapter shows its retry state, and the bean is marked not complete.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * An empty page ends paging. Otherwise the items are appended, and a page shorter than mBean's
     * page size also ends paging; for example, with a page size of 10, a 4-item page is appended
     * and loading stops.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Replaces the list contents in place and calls initPage on mBean before any load-more reads
     * its page number. Load-more stays open only when the first page is exactly full; for example,
     * with a page size of 10, 7 results call loadMoreEnd at once.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        if (mDatas.size() == mBean.getPageSize()) {
            // Passes the same mDatas list back to the adapter, which refreshes the view and its
            // load-more state.
            mAdapter.setNewData(mDatas);//(刷新)
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so editing either one checks both.
     */
    @Override
    public void afterTextChanged(Editable s) {

        String mix = mEtMin.getText().toString().trim();
        String mex = mEtMax.getText().toString().trim();
        // 去掉开头的 0
        if (mix.length() >= 1 && mix.substring(0, 1).equals("0")) {
            mEtMin.setText(mix.substring(1));
        }

        if (mex.length() >= 1 && mex.substring(0, 1).equals("0")) {
            mEtMax.setText(mex.substring(1));
        }
        // Called on every pass, so the confirm state matches the final text.
        isEnabled();
    }

    private void isEnabled() {
        // Either field being non-empty is enough; the range is checked only on confirm.
        if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) || !TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
//    是否满足条件 按钮颜色变化
            mTvConfirm.setEnabled(true);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
        } else {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                // Clearing the inputs runs afterTextChanged, which disables confirm. The empty
                // price strings then reach postRefresh as empty parameters.
                mEtMax.setText("");
                mEtMin.setText("");
                maxPrice = "";
                minPrice = "";
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                K.hideSoftInput(this);
                mDdmMenu.setTabText("价格");
                postRefresh();
                break;
            case R.id.tv_confirmz:
                // The two values are compared only when both are filled; a one-sided range skips
                // the check.
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim())
                        && !TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
                    // Both values are parsed as int. A minimum above the maximum shows a toast and
                    // keeps the menu open without a request.
                    if (Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                        T.toast("最低价格不能大于最高价格");
                        return;
                    }
                }
                K.hideSoftInput(this);
                // A typed range clears the preset highlight, so no grid row looks selected.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // 输入单位为万元
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim() + "0000";
                // Typed values are in ten-thousands, so "0000" is appended; for example, min "50"
                // and an empty max send minPrice "500000" and maxPrice "9990000". An empty min
                // sends "0".
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim() + "0000";
                // The tab shows the range built by U.regional from the raw typed text, not from
                // the scaled values.
                mDdmMenu.setTabText(U.regional(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
        }
    }


}
