/*
 * Searches a remote list of plans by a text query plus four drop-down filters: price, style, area
 * and sort order. Each filter popup is a list whose item click stores the chosen position in an
 * index field, closes the menu and calls postRefresh. postRefresh turns those fields into request
 * parameters, and its response replaces the shown list through refreshData. Paging goes through
 * postLoadMore, which sends the same parameters plus a page number taken from the bean kept by the
 * last successful refresh, and appends results through loadMoreData. The price popup also takes
 * typed bounds: its text watcher strips leading zeros and enables the confirm button.
 */
package com.evbetor.huanlejiac.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.PlanListBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlanSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RelativeLayout mRelaBack;
    private TextView mTvType;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private DropDownMenu mDdmMenu;
    /**
     * Tab titles in menu order. Position i must match the i-th view added to popupViews and the
     * i-th icon in selecde and unselecde.
     */
    private String[] headers = {"价格", "风格", "面积", "排序"};
    private List<View> popupViews = new ArrayList<>();
    private BaseQuickAdapter mPriceAdapter;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private BaseQuickAdapter mAreaAdapter;
    private BaseQuickAdapter mSortAdapter;
    private List<String> priceList;
    private List<GoodsScreenBean.StyleListBean> styleList = new ArrayList<>();
    private List<String> areaList;
    private List<String> sortList;
    private RecyclerView rv_price;
    private RecyclerView mRvDecoratesType;
    private RecyclerView mArea;
    private RecyclerView mSort;
    /**
     * Icons per tab, indexed like headers; tab 0 (price) uses a different pair from the other
     * three.
     */
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    /**
     * -1 means no preset price cell is highlighted: either no price filter or a typed range. The
     * other three start at 0, the first row of each list. postRefresh treats 0 as "no filter" for
     * area and style.
     */
    private int priceIndex = -1;
    private int styTypeIndex = 0;
    private int areaIndex = 0;
    private int sortIndex = 0;
    private View view;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * mDatas is the list owned by mAdapter. mTempDatas only holds the page from the latest
     * response before it is merged in.
     */
    private List<HomeBean.MallProgModel> mDatas = New.list();
    private List<HomeBean.MallProgModel> mTempDatas = New.list();
    /**
     * Response of the last successful refresh; its paging state feeds postLoadMore and
     * loadMoreData.
     */
    private PlanListBean bean;
    /**
     * Price bounds from U.getAraeList, read at the same position as the clicked priceList entry,
     * so it needs an entry for every price position.
     */
    private List<AraeBean> picList = New.list();
    /**
     * Area bounds looked up by areaIndex in postRefresh and postLoadMore; entry 0 is never read
     * there because index 0 means no area filter.
     */
    private List<AraeBean> araeBeans = new ArrayList<>();
    private EditText mEtMin;
    private EditText mEtMax;
    /**
     * Sent as-is in every request: empty after reset, a preset's bounds, or a typed value with
     * "0000" appended.
     */
    private String maxPrice = "";
    private String minPrice = "";
    private String searchName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_layout);
        // Filled before initData, whose first request and later area clicks index into this table.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("30", "0"));
        araeBeans.add(new AraeBean("60", "30"));
        araeBeans.add(new AraeBean("90", "60"));
        araeBeans.add(new AraeBean("120", "90"));
        araeBeans.add(new AraeBean("150", "120"));
        araeBeans.add(new AraeBean("180", "150"));
        araeBeans.add(new AraeBean("9999", "180"));
        // A query passed by the caller is used for the first request and shown in the search
        // field.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchName"))) {
            searchName = getIntent().getStringExtra("searchName");
        }
        // initView must come first: initData reads mDdmMenu, and the listeners in initOnClick need
        // the views found here.
        initView();
        initData();
        initOnClick();

    }

    private void initOnClick() {
        mRelaBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    private void initView() {
        mRelaBack = (RelativeLayout) findViewById(R.id.rela_balck);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvType.setText("方案");
        mEtSearch.setText(searchName);
        mEtSearch.setHint(U.setHineText(0));
        // Puts the cursor after any prefilled query.
        mEtSearch.setSelection(mEtSearch.getText().length());
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    }

    private void initData() {
        // Loaded before the price popup is built, since its click handler reads picList by
        // position.
        picList = U.getAraeList();
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initAreaData();
        initSortData();
        // Must run before setDropDownMenu because it creates mRfSrl, the content view handed to
        // the menu; it also sends the first request.
        initRecyclerView();
        // popupViews was filled in the call order above (price, style, area, sort), which matches
        // headers.
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde), Arrays.asList(unselecde));
    }

    private void initStringData() {
        // Resource array; its positions double as indexes into picList.
        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        // Styles cached as JSON in SharedPreferences. When present, a "全部" entry with id -1 is put
        // at index 0 so that index 0 means no style filter; when absent, styleList stays empty and
        // the style popup shows no rows.
        String myString = (String) SPHelper.get("styleList", "");
        if (!TextUtils.isEmpty(myString)) {
            styleList = JSON.parseArray(myString, GoodsScreenBean.StyleListBean.class);
            GoodsScreenBean.StyleListBean styleListBean = new GoodsScreenBean.StyleListBean();
            styleListBean.setId("-1");
            styleListBean.setName("全部");
            styleList.add(0, styleListBean);
        }
        areaList = Arrays.asList(getResources().getStringArray(R.array.area));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));

    }

    /**
     * 价格
     */
    private void initPriceData() {
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = (TextView) view.findViewById(R.id.tv_reset);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirmz);
        // Stays disabled until isEnabled sees a typed minimum or maximum.
        mTvConfirm.setEnabled(false);
        mEtMin = (EditText) view.findViewById(R.id.et_min);
        mEtMax = (EditText) view.findViewById(R.id.et_max);
        // Both fields report to this activity's afterTextChanged, which checks the two of them
        // together.
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);
        rv_price = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView mTvNameLabe = helper.getView(R.id.tv_labe_name);
                mTvNameLabe.setText(item);
                // Highlights only the cell at priceIndex; with -1 none is highlighted.
                mTvNameLabe.setSelected(priceIndex == helper.getAdapterPosition());
            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The "综合" entry puts the generic "价格" title back; any other entry becomes the tab
                // title.
                mDdmMenu.setTabText(priceList.get(position).equals("综合") ? "价格" : priceList.get(position));
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();

                // Typed bounds are cleared because a preset replaces them; each setText also runs
                // afterTextChanged, which disables confirm again.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(PlanSearchActivity.this);
                mDdmMenu.closeMenu();
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mPriceAdapter.setEnableLoadMore(false);    //头部局刷新条目不支持上拉加载数据
        rv_price.setAdapter(mPriceAdapter);
        // Added first, so the price popup becomes tab 0.
        popupViews.add(view);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
    }

    /**
     * 风格
     */
    private void initDecoratesTypeData() {
        // Built in code rather than inflated; it is the second popup (style tab).
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mRvDecoratesType.addItemDecoration(divider);

        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The selected row is shown in green with its flag icon; every other row is reset,
                // because views are recycled.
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
                // Position 0 is the "全部" entry, so postRefresh sends no styleId for it.
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);    //头部局刷新条目不支持上拉加载数据
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        popupViews.add(mRvDecoratesType);
    }

    /**
     * 面积
     */
    private void initAreaData() {
        mArea = new RecyclerView(this);
        mArea.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mArea.addItemDecoration(divider);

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
                // Used by postRefresh to pick bounds from araeBeans; 0 sends no area bounds.
                areaIndex = position;
                mDdmMenu.closeMenu();
                mAreaAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mAreaAdapter.setEnableLoadMore(false);    //头部局刷新条目不支持上拉加载数据
        mArea.setAdapter(mAreaAdapter);
        popupViews.add(mArea);
    }

    /**
     * 排序
     */
    private void initSortData() {


        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mSort.addItemDecoration(divider);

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
                // Used as an index into U.Sorting to build orderType.
                sortIndex = position;
                mDdmMenu.closeMenu();
                mSortAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mSortAdapter.setEnableLoadMore(false);    //头部局刷新条目不支持上拉加载数据
        mSort.setAdapter(mSortAdapter);
        popupViews.add(mSort);
    }

    private void initRecyclerView() {//初始化RecyclerView
        // Created in code to wrap the result list; this layout is the content area the drop-down
        // menu sits over.
        mRfSrl = new SwipeRefreshLayout(this);
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));//给RecyclerView设置布局管理器
        RecyclerViewDivider.with(this).color(getResources().getColor(R.color.bg_gray_color)).size(DensityUtils.dp2px(15)).build().addTo(mRvList);

        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final HomeBean.MallProgModel item) {
                // Each item type selects one of two layouts inside item_home_decorate; only
                // "design" and "news" are handled, and any other type leaves the holder as last
                // bound.
                String type = item.getType();
                switch (type) {
                    case "design":
                        // 设置布局切换显示隐藏
                        helper.setGone(R.id.ll_one, true);
                        helper.setGone(R.id.ll_two, false);

                        helper.setText(R.id.tv_decorate_name, TextUtils.isEmpty(item.getNo()) ? "" : "方案编号: " + item.getNo())
                                .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                                .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                                .setText(R.id.tv_type, "#" + item.getStyle() + "#")
                                .setText(R.id.tv_price_new, "¥" + item.getAllPrice())
                                .setText(R.id.tv_price_old, "¥" + item.getGoodsPrice())
                                .setText(R.id.tv_lpname, item.getMallLp().getName());
                        ImageView ivImg = helper.getView(R.id.iv_img);
                        // The logo URL gets NetConfig.COMPRESS_URL appended before loading.
                        X.setImg(PlanSearchActivity.this, ivImg, item.getLogo() + NetConfig.COMPRESS_URL);
                        break;
                    case "news":
                        // 设置布局切换显示隐藏
                        helper.setGone(R.id.ll_one, false);
                        helper.setGone(R.id.ll_two, true);
                        // The label is shown only when hotStatus is the string "true".
                        helper.setGone(R.id.tv_labe, "true".equals(item.getHotStatus()));
                        helper.setText(R.id.tv_decorate_no, TextUtils.isEmpty(item.getNo()) ? "" : "NO." + item.getNo())
                                .setText(R.id.tv_housetypes, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                                .setText(R.id.tv_houseareas, item.getMallHouse().getArea() + "㎡")
                                .setText(R.id.tv_decorate_price, !TextUtils.isEmpty(item.getAllPrice()) ? "¥" + item.getAllPrice() : "")
                                .setText(R.id.tv_stlye_type, item.getStyle())
                                .setText(R.id.tv_lpnames, item.getMallLp().getName());
                        ImageView ivImgs = helper.getView(R.id.iv_imgs);
                        X.setImg(PlanSearchActivity.this, ivImgs, item.getLogo() + NetConfig.COMPRESS_URL);
                        break;
                }

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Users who are not logged in get a login popup instead of the detail page once
                // App.designMap holds 8 or more entries.
                if (!User.isLogin() && App.designMap.size() >= 8) {

                    new RestrictedLoginPopup(PlanSearchActivity.this).showPopupWindow();
                } else {
                    Intent intent = new Intent(PlanSearchActivity.this, DesignDetailActivity.class);
                    // mDatas is the adapter's own list, so position maps straight to the clicked
                    // item.
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // Fires when the list scrolls to its end while load-more is enabled; refreshData turns
        // load-more on.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mAdapter.setEmptyView(U.getEmptyView(""));
        mRvList.setAdapter(mAdapter);//给RecyclerView设置适配器

        mRfSrl.addView(mRvList);//给SwipeRefreshLayout添加RecyclerView

        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // First load, with the intent's query and the default filters.
        postRefresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_balck:
                hideSoftKeyBoard();
                finish();
                break;
            case R.id.tv_confirmz://确认
                // Only checked when both bounds are typed. For example, min 50 and max 20 shows
                // the toast, and the menu stays open with nothing sent.
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils.isEmpty(mEtMax.getText().toString().trim()) && Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                    T.toast("最低价格不能大于最高价格");
                    return;
                }
                K.hideSoftInput(this);
                // A typed range replaces any preset, so no preset cell stays highlighted.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // Typed values get four zeros appended: "50" becomes "500000". An empty min
                // becomes "0" and an empty max becomes "9990000", so a single typed bound still
                // gives a closed range.
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim() + "0000";
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim() + "0000";

                // The tab title is built by U.regional from the raw typed text, not from the
                // padded values.
                mDdmMenu.setTabText(U.regional(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();

                break;
            case R.id.tv_reset://重置
                mEtMax.setText("");
                mEtMin.setText("");
                // Empty strings are still sent by postRefresh; this clears the price filter.
                maxPrice = "";
                minPrice = "";
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                K.hideSoftInput(this);
                mDdmMenu.setTabText("价格");
                postRefresh();
                break;
            case R.id.tv_search: {
                hideSoftKeyBoard();
                // An empty query is ignored, so the previous searchName stays in effect.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    return;
                }
                searchName = mEtSearch.getText().toString().trim();
                postRefresh();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the full parameter set from the current filter fields, with no page number, and
     * replaces the list with the result.
     */
    private void postRefresh() {
        Map<String, String> map = New.map();
        // Index 0 of area and style means no filter, so those keys are left out entirely.
        if (areaIndex != 0) {
            map.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            map.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }

        // Price keys are always sent, even when empty.
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("type", "all");
        map.put("progName", searchName);
        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(PlanSearchActivity.this) {

            @Override
            public void onResponse(String json) {
                mRfSrl.setRefreshing(false);
                // Replaced on every refresh; later load-more requests take their page number from
                // this object.
                bean = New.parse(json, PlanListBean.class);
                mTempDatas = bean.getProgList();
                refreshData();
                // A full page suggests more may follow, so the load-more flag is set on the bean.
                if (bean.getProgList().size() == bean.getPageSize()) {
                    bean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                mRfSrl.setRefreshing(false);
                // Error bodies are parsed as BaseBean to get the message for the toast.
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * Sends the same filters as postRefresh plus pageNo from bean.getAutoPage(), so a refresh must
     * have succeeded first to set bean.
     */
    private void postLoadMore() {
        Map map = New.map();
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
        map.put("progName", searchName);
        map.put("pageNo", "" + bean.getAutoPage());
        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(PlanSearchActivity.this) {
            @Override
            public void onResponse(String json) {
                // A local bean parses this page so that the field keeps the paging state from the
                // refresh.
                PlanListBean bean = New.parse(json, PlanListBean.class);
                mTempDatas = bean.getProgList();
                // Ends the current load-more round before loadMoreData decides whether more pages
                // exist.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mAdapter.loadMoreFail();
                // On failure the flag is cleared on the shared refresh bean, not on a page bean.
                PlanSearchActivity.this.bean.setLoadMoreComplete(false);
            }
        });

    }

    /**
     * Appends a loaded page. An empty page ends paging. A short page is appended and then ends
     * paging: with a page size of 10 and 4 items returned, the 4 are added and load-more stops.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < bean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            bean.setLoadMoreComplete(true);
        }

    }

    /**
     * Replaces the list with the new first page and resets the bean's paging through initPage.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        bean.initPage();
        mDatas.addAll(mTempDatas);
        // Re-enabled on every refresh because a previous loadMoreEnd may have switched paging off.
        mAdapter.setEnableLoadMore(true);    //设置上拉加载数据
        // Exactly one full page keeps paging open. Anything shorter, for example 7 items with a
        // page size of 10 or an empty result (the empty view shows), ends it right away.
        if (mDatas.size() == bean.getPageSize()) {
            mAdapter.setNewData(mDatas);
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

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after either price field changes; both are read, since the confirm state depends on
        // the pair.
        String min = mEtMin.getText().toString().trim();
        String max = mEtMax.getText().toString().trim();
        // Drops one leading zero. The setText runs this method again, so "007" becomes "07" and
        // then "7", and a lone "0" becomes empty.
        if (min.length() >= 1 && min.substring(0, 1).equals("0")) {
            mEtMin.setText(min.substring(1));
        }
        if (max.length() >= 1 && max.substring(0, 1).equals("0")) {
            mEtMax.setText(max.substring(1));
        }
        // Called after the stripping so the confirm state reflects the final text.
        isEnabled();
    }

    /**
     * Confirm is enabled when at least one bound is non-empty; the background drawable is swapped
     * to match the state.
     */
    private void isEnabled() {
        if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) && TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);
        } else {
            mTvConfirm.setEnabled(true);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
        }
    }
}
