/*
 * Shows a searchable, filterable list of package items fetched from a server, with a four-tab
 * drop-down menu for price, style, district and sort. onCreate builds the views; initData then
 * creates each tab's popup in header order and wraps the result list in a swipe-refresh layout
 * that becomes the menu's content. Each filter change stores a selection index or a price bound in
 * a field and calls postRefresh, which sends all current filters and replaces the list. Scrolling
 * to the end calls postLoadMore, which appends the next page. Both paths share paging state
 * through mBean, the bean from the last refresh.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.ProgNewsBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RoundImageView;
import com.evbetor.huanlejiac.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 搜索活动页
 */
public class KindlySearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private RelativeLayout mRelaBack;
    private TextView mTvType;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private DropDownMenu mDdmMenu;
    /**
     * Tab titles for the drop-down menu. Index i pairs with popupViews.get(i), selecde[i] and
     * unselecde[i], so all four must stay in the same order.
     */
    private String[] headers = {"价格", "风格", "区域", "排序"};
    private SwipeRefreshLayout mRfSrl;

    /**
     * Tab icons for the open state, one per header; unselecde below holds the closed-state icons
     * in the same order.
     */
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    /**
     * Filled by the init methods in order (price, style, district, sort) to match headers.
     */
    private List<View> popupViews = new ArrayList<>();
    private View view;
    private List<String> priceList;
    private RecyclerView rv_price;
    private BaseQuickAdapter mPriceAdapter;
    /**
     * -1 means no preset price chip is highlighted. A preset click sets it; reset and a custom
     * confirm put it back to -1.
     */
    private int priceIndex = -1;
    private EditText mEtMin;
    private EditText mEtMax;
    private TextView mTvReset, mTvConfirm;
    private RecyclerView mRvDecoratesType;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private List<GoodsScreenBean.StyleListBean> styleList;
    /**
     * Price bounds sent as they are in every request. They stay empty strings until a preset or a
     * custom range is chosen.
     */
    private String maxPrice = "", minPrice = "";
    /**
     * Index 0 is the inserted "全部" entry, which postRefresh treats as no style filter.
     */
    private int styTypeIndex = 0;
    private List<String> districtList;
    private RecyclerView mRvdistrictType;
    private BaseQuickAdapter mDistrictAdapter;
    /**
     * Index 0 is treated as no district filter, the same way as styTypeIndex.
     */
    private int districtIndex = 0;
    private List<String> sortList;
    private RecyclerView mSort;
    private BaseQuickAdapter mSortAdapter;
    /**
     * Used directly as an index into U.Sorting when building the request.
     */
    private int sortIndex = 0;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    /**
     * mDatas backs the result adapter; mTempDatas holds the most recent server page before it is
     * merged in.
     */
    private List<ProgNewsBean.ListBean> mDatas = New.list();
    private List<ProgNewsBean.ListBean> mTempDatas = New.list();
    private ProgNewsBean mBean;
    /**
     * Preset price bounds, read at the same position as priceList. The two lists must have
     * matching order and length.
     */
    private List<AraeBean> picList = New.list();
    private String searchName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_layout);
        // The search word comes from the "searchName" extra only when it is non-empty; otherwise
        // it stays "" and is sent as an empty title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchName"))) {
            searchName = getIntent().getStringExtra("searchName");
        }
        picList = U.getAraeList();
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        mRelaBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    private void initView() {
        mRelaBack = findViewById(R.id.rela_balck);
        mTvType = findViewById(R.id.tv_type);
        mEtSearch = findViewById(R.id.et_search);
        mTvType.setText("惠装");
        mEtSearch.setHint(U.setHineText(3));
        mEtSearch.setText(searchName);
        // Puts the cursor after any prefilled search text.
        mEtSearch.setSelection(mEtSearch.getText().length());
        mTvSearch = findViewById(R.id.tv_search);
        mDdmMenu = findViewById(R.id.ddm_menu);
    }

    private void initData() {
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initDistrictData();
        initSortData();
        initRecyclerView();
        // initRecyclerView has to run before this call, because it creates mRfSrl, which is passed
        // here as the menu's content view.
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde), Arrays.asList(unselecde));
    }

    private void initStringData() {
        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        String styleStr = (String) SPHelper.get("styleList", "");
        // The style options are stored as JSON in SharedPreferences. A "全部" entry with id "-1" is
        // inserted at position 0 so that index 0 means all styles.
        if (!TextUtils.isEmpty(styleStr)) {
            styleList = JSON.parseArray(styleStr, GoodsScreenBean.StyleListBean.class);
            GoodsScreenBean.StyleListBean styleBean = new GoodsScreenBean.StyleListBean();
            styleBean.setId("-1");
            styleBean.setName("全部");
            styleList.add(0, styleBean);
        }
        districtList = Arrays.asList(getResources().getStringArray(R.array.district));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
    }

    private void initPriceData() {
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvConfirm = view.findViewById(R.id.tv_confirmz);
        // Confirm stays disabled until isEnabled sees text in at least one bound field.
        mTvConfirm.setEnabled(false);
        mEtMin = view.findViewById(R.id.et_min);
        mEtMax = view.findViewById(R.id.et_max);
        // Both fields share the single afterTextChanged callback below.
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);

        rv_price = view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView mTvLabeName = helper.getView(R.id.tv_labe_name);
                mTvLabeName.setText(item);
                // Highlights only the chip whose position equals priceIndex, so -1 highlights
                // none.
                mTvLabeName.setSelected(priceIndex == helper.getAdapterPosition());
            }
        };

        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The tab shows the chosen range text, but goes back to "价格" when the "综合" entry
                // is picked.
                mDdmMenu.setTabText(priceList.get(position).equals("综合") ? "价格" : priceList.get(position));
                // The bounds come from picList at the clicked position, not from the label text.
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing the custom fields fires afterTextChanged, which disables confirm again,
                // so a preset and a custom range are never both shown.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(KindlySearchActivity.this);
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

    private void initDecoratesTypeData() {
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        mRvDecoratesType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0).
                        color(getResources().getColor(R.color.content_line_gray)).
                        size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The selected row gets green text and a visible flag icon; every other row is
                // reset. Without the reset, recycled rows would keep a stale highlight.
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
                // Only the index is stored; postRefresh turns it into the style id.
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

    private void initDistrictData() {
        mRvdistrictType = new RecyclerView(this);
        mRvdistrictType.setLayoutManager(new LinearLayoutManager(this));
        mRvdistrictType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0).
                        color(getResources().getColor(R.color.content_line_gray)).
                        size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // Same row layout and highlight rule as the style list, driven by districtIndex.
        mDistrictAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, districtList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (districtIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mDistrictAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the index; postRefresh sends districtList.get(districtIndex) as the
                // domain unless the index is 0.
                districtIndex = position;
                mDdmMenu.closeMenu();
                mDistrictAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDistrictAdapter.setEnableLoadMore(false);
        mRvdistrictType.setAdapter(mDistrictAdapter);
        popupViews.add(mRvdistrictType);
    }

    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        mSort.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0).
                        color(getResources().getColor(R.color.content_line_gray)).
                        size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // Same row layout and highlight rule, driven by sortIndex.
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
        // The refresh layout is built in code rather than found in the layout, and it wraps
        // mRvList below.
        mRfSrl = new SwipeRefreshLayout(this);
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<ProgNewsBean.ListBean, BaseViewHolder>(R.layout.item_my_pack_child, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ProgNewsBean.ListBean item) {
                // The compression suffix from NetConfig is appended to the logo URL before the
                // image is loaded.
                X.setImgviews(KindlySearchActivity.this, (RoundImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_tilte, item.getTitle()).
                        setText(R.id.tv_stlye, item.getStyleName()).
                        setText(R.id.tv_dioms, "#" + item.getDomain() + "#");

                helper.setGone(R.id.tv_lable, item.getIsHot() == 0);
                // In this adapter library the setGone flag means visible, so the style tag shows
                // only when a style name exists.
                helper.setGone(R.id.tv_stlye, !TextUtils.isEmpty(item.getStyleName()));
                // A missing price shows nothing; otherwise the value is formatted through
                // BigDecimalUtils and prefixed with ¥.
                helper.setText(R.id.tv_price, TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getPrice()));

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(KindlySearchActivity.this, KindlyPackDetailsActivity.class);
                // Opens the details screen with the id of the tapped item, read from mDatas at the
                // same position.
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);

            }
        });
        // Load-more is bound to mRvList and only fires after refreshData enables it, so mBean is
        // already set when postLoadMore reads it.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦"));
        mRvList.setAdapter(mAdapter);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        mRfSrl.addView(mRvList);
        // Starts the first request right away with the default filters and the incoming search
        // word.
        postRefresh();
    }

    private void postRefresh() {
        // Shows the spinner for both a pull-to-refresh and a filter change; each callback branch
        // turns it off.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // Index 0 omits the key entirely. For example, districtIndex 0 sends no "domain", while
        // districtIndex 2 sends districtList.get(2).
        if (districtIndex != 0) {
            map.put("domain", districtList.get(districtIndex));
        }
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        // Both price keys are always sent, even when empty.
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        // U.Sorting is read in parallel with sortList, so it needs at least as many entries.
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("title", searchName);
        X.post(NetConfig.FIND_PROG_NEWS_LIST, map, new MyCallBack<String>(KindlySearchActivity.this) {
            @Override
            public void onResponse(String result) {
                mRfSrl.setRefreshing(false);
                // The field mBean is replaced here. Later load-more requests take their page
                // number and page size from this bean.
                mBean = New.parse(result, ProgNewsBean.class);
                mTempDatas = mBean.getList();
                refreshData();
                // A full first page marks the bean as able to load more.
                if (mBean.getList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String msg) {
                mRfSrl.setRefreshing(false);
                // The error body is parsed as a BaseBean so its message can be shown in a toast.
                BaseBean baseBean = New.parse(msg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        // Builds the same filter map as postRefresh and adds the page number.
        Map<String, String> map = New.map();
        if (districtIndex != 0) {
            map.put("domain", districtList.get(districtIndex));
        }
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("title", searchName);
        // pageNo comes from the bean kept from the last refresh.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_PROG_NEWS_LIST, map, new MyCallBack<String>(KindlySearchActivity.this) {
            @Override
            public void onResponse(String result) {
                // This local bean shadows the field, so loadMoreData still checks the page size
                // and load-more flag of the refresh bean.
                ProgNewsBean mBean = New.parse(result, ProgNewsBean.class);
                mTempDatas = mBean.getList();
                // The adapter's loading state is cleared before loadMoreData decides whether the
                // list has ended.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String msg) {
                BaseBean baseBean = New.parse(msg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // The bean is marked as not complete, and loadMoreFail lets the user retry from
                // the footer.
                mBean.setLoadMoreComplete(false);
            }
        });

    }

    private void loadMoreData() {
        // An empty page ends paging. A short page is appended and then ends paging; for example, 4
        // items with page size 10 is treated as the last page.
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

    private void refreshData() {
        // The old rows are replaced with the new first page, and the bean's paging is reset
        // through initPage.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // Example with page size 10: 10 rows means more pages may exist, so setNewData keeps
        // load-more active. 7 rows redraws the list and marks it ended right away.
        if (mDatas.size() == mBean.getPageSize()) {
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
        // Both fields are checked on every change, whichever one was edited.
        String strEt = mEtMin.getText().toString().trim();
        String strEt1 = mEtMax.getText().toString().trim();
        // One leading zero is removed per call. setText fires this watcher again, so "007" becomes
        // "07" and then "7" through nested calls.
        if (strEt.length() >= 1 && strEt.substring(0, 1).equals("0")) {
            mEtMin.setText(strEt.substring(1));
        }

        if (strEt1.length() >= 1 && strEt1.substring(0, 1).equals("0")) {
            mEtMax.setText(strEt1.substring(1));
        }
        // Runs after any trimming so the button state matches the final text.
        isEnabled();
    }

    private void isEnabled() {
        // Confirm is enabled when at least one bound has text; only both empty disables it.
        if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) && TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);
        } else {
            mTvConfirm.setEnabled(true);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_balck:
                hideSoftKeyBoard();
                finish();
                break;
            case R.id.tv_search:
                hideSoftKeyBoard();
                // An empty box is ignored, so the button never clears a search word that is
                // already set.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    return;
                }
                searchName = mEtSearch.getText().toString().trim();
                postRefresh();
                break;
            case R.id.tv_reset:
                mEtMax.setText("");
                mEtMin.setText("");
                maxPrice = "";
                minPrice = "";
                // Clears both custom text and preset selection, then reloads with no price bounds.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                K.hideSoftInput(KindlySearchActivity.this);
                mDdmMenu.setTabText("价格");
                postRefresh();
                break;
            case R.id.tv_confirmz:
                // Order is checked only when both bounds are filled. For example, min 30 and max
                // 20 shows a toast and sends nothing.
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils.isEmpty(mEtMax.getText().toString().trim()) && Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                    T.toast("最低价格不能大于最高价格");
                    return;
                }
                K.hideSoftInput(this);
                // A custom range replaces any preset, so the chip highlight is cleared.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // Each typed value is multiplied by 10000 by appending "0000". Example: 5 and 20
                // give min "50000" and max "200000"; an empty min gives "0" and an empty max gives
                // "9990000".
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim() + "0000";
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim() + "0000";
                // The tab label is built by U.regional from the raw typed values, not the scaled
                // ones.
                mDdmMenu.setTabText(U.regional(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
        }

    }
}
