/*
 * Shows a filterable, paged list of decoration packages under the title "惠装", with a four-tab
 * drop-down menu for price, style, area and sort. Each filter panel's handler stores its choice in
 * shared fields (an index, or the minPrice/maxPrice strings), closes the menu and calls
 * postRefresh. postRefresh builds the request map from those fields, and postLoadMore builds the
 * same map plus a page number. Replies go into mTempDatas and are merged into mDatas, the list
 * behind mAdapter, by refreshData or loadMoreData. The panel views are added to popupViews in the
 * same order as headers, and the swipe-refresh container must exist before the menu is set up
 * because it is passed in as the menu's content view.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.ProgNewsBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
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
import com.evbetor.huanlejiac.view.RoundImageView;
import com.evbetor.huanlejiac.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class KindlyPackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private DropDownMenu mDdmMenu;
    /**
     * Tab titles for price, style, area and sort; position i must line up with popupViews.get(i)
     * and with the same index in selecde and unselecde.
     */
    private String headers[] = {"价格", "风格", "区域", "排序"};
    /**
     * Icons shown on each tab in its selected state, indexed like headers; unselecde holds the
     * unselected icons in the same order.
     */
    private Integer selecde[] = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt,
            R.drawable.icon_top_jt};
    private Integer unselecde[] = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down,
            R.drawable.icon_drop_down};
    private List<View> popupViews = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter mPriceAdapter;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private BaseQuickAdapter mDistrictAdapter;
    private BaseQuickAdapter mSortAdapter;
    private View view;
    /**
     * -1 means no preset price chip is highlighted, because convert in the price grid selects only
     * the chip whose adapter position equals this value.
     */
    private int priceIndex = -1;
    private List<String> priceList;
    private List<String> districtList;
    private List<String> sortList;
    private List<GoodsScreenBean.StyleListBean> styleList;
    private EditText mEtMin;
    private EditText mEtMax;
    private RecyclerView rv_price;
    private RecyclerView mRvDecoratesType;
    private RecyclerView mRvdistrictType;
    private RecyclerView mSort;
    private TextView mTvConfirm;
    private TextView mTvReset;
    /**
     * Both bounds go into every request unchanged; they are empty strings at start and after
     * reset, and otherwise come from a picList entry or from typed input padded by onClick.
     */
    private String maxPrice = "";
    private String minPrice = "";
    /**
     * Index 0 in the style, area and sort lists is the default entry; the request builders skip
     * the domain and styleId keys while their index is 0.
     */
    private int styTypeIndex = 0;
    private int districtIndex = 0;
    private int sortIndex = 0;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    /**
     * mDatas is the list the results adapter was built on, so it is changed in place; mTempDatas
     * holds only the page from the latest reply.
     */
    private List<ProgNewsBean.ListBean> mDatas = New.list();
    private List<ProgNewsBean.ListBean> mTempDatas = New.list();
    /**
     * Reply of the latest refresh; postLoadMore and the paging helpers read its page size and next
     * page number, so a load-more before the first successful refresh has no bean to read.
     */
    private ProgNewsBean mBean;
    /**
     * Read at the same position as priceList when a preset price chip is tapped, so both lists are
     * expected to have matching order and length.
     */
    private List<AraeBean> picList = New.list();
    private TextView mTvCs;
    /**
     * The callback does nothing; the same instance is passed to UnicornManager in onCreate and
     * again with false in onDestroy, so the two calls pair up.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_kindly_pack);
        // Loaded before initData because the price chip handler reads picList by position.
        picList = U.getAraeList();
        initView();
        initData();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(KindlyPackActivity.this, SearchActicity.class);
        // SearchActicity receives the int extra "index" with value 3.
        intent.putExtra("index", 3);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the exact listener instance from onCreate together with false.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initView() {
        setLeft();
        setTitle("惠装");
        setRightRes(R.drawable.icon_search);
        mTvCs = findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer-service button needs a logged-in user; otherwise LoginPopup is
                // shown and no call popup opens.
                if (!User.isLogin()) {
                    new LoginPopup(KindlyPackActivity.this).showPopupWindow();
                    return;
                }
                // "惠装列表页" is passed to CallPhonePopup as the label of this screen.
                new CallPhonePopup(KindlyPackActivity.this, "惠装列表页").showPopupWindow();
            }
        });
        mDdmMenu = findViewById(R.id.ddm_menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        K.hideSoftInput(this);
    }

    /**
     * Order matters: the string lists must exist before the adapters that wrap them, and
     * initRecyclerView must create mRfSrl before setDropDownMenu receives it as content.
     */
    private void initData() {
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initDistrictData();
        initSortData();
        initRecyclerView();
        // The four popup views were added in header order by the init methods above, and the two
        // icon arrays follow that same order.
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde),
                Arrays.asList(unselecde));

    }

    private void initStringData() {
        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        // Styles are read from a JSON string stored under "styleList"; with nothing stored,
        // styleList is not assigned here.
        String list = (String) SPHelper.get("styleList", "");
        if (!TextUtils.isEmpty(list)) {
            styleList = JSON.parseArray(list, GoodsScreenBean.StyleListBean.class);
            // A "全部" entry with id "-1" goes to position 0, which is why styTypeIndex 0 leaves
            // styleId out of requests.
            GoodsScreenBean.StyleListBean bean = new GoodsScreenBean.StyleListBean();
            bean.setId("-1");
            bean.setName("全部");
            styleList.add(0, bean);
        }
        districtList = Arrays.asList(getResources().getStringArray(R.array.district));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
    }

    private void initPriceData() {
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvConfirm = view.findViewById(R.id.tv_confirmz);
        // Disabled until isEnabled sees text in either price field.
        mTvConfirm.setEnabled(false);
        mEtMin = view.findViewById(R.id.et_min);
        mEtMax = view.findViewById(R.id.et_max);
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);
        rv_price = view.findViewById(R.id.rv_list);
        // Preset price chips are laid out four per row.
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tv = helper.getView(R.id.tv_labe_name);
                tv.setText(item);
                // Only the chip whose position equals priceIndex shows as selected; with -1, none
                // does.
                tv.setSelected(priceIndex == helper.getAdapterPosition());
            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The "综合" chip puts the tab label back to "价格"; any other chip shows its own text
                // on the tab.
                mDdmMenu.setTabText(priceList.get(position).equals("综合") ? "价格" :
                        priceList.get(position));
                // Bounds come from the picList entry at the tapped position, replacing any typed
                // range.
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing both fields fires afterTextChanged, and with both empty isEnabled
                // disables the confirm button again.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(KindlyPackActivity.this);
                mDdmMenu.closeMenu();
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        // Filter panels hold a fixed list, so paging is turned off for them.
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        // First popup view, paired with the "价格" tab.
        popupViews.add(view);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
    }

    private void initDecoratesTypeData() {
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder
                (this).margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray)).size(getResources()
                        .getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mRvDecoratesType.addItemDecoration(itemDecoration);
        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout
                .item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The selected style is shown in green with its flag icon; all other rows use the
                // normal text colour and hide the flag.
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
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        // Second popup view, paired with the "风格" tab.
        popupViews.add(mRvDecoratesType);
    }

    private void initDistrictData() {
        mRvdistrictType = new RecyclerView(this);
        mRvdistrictType.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder
                (this).margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray)).size(getResources()
                        .getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mRvdistrictType.addItemDecoration(itemDecoration);
        mDistrictAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse,
                districtList) {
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
                // The district string at this position becomes the domain value in later requests,
                // unless the position is 0.
                districtIndex = position;
                mDdmMenu.closeMenu();
                mDistrictAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDistrictAdapter.setEnableLoadMore(false);
        mRvdistrictType.setAdapter(mDistrictAdapter);
        // Third popup view, paired with the "区域" tab.
        popupViews.add(mRvdistrictType);
    }

    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder
                (this).margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray)).size(getResources()
                        .getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mSort.addItemDecoration(itemDecoration);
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
                // sortIndex indexes U.Sorting when requests are built, so it must stay within that
                // array's length.
                sortIndex = position;
                mDdmMenu.closeMenu();
                mSortAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mSortAdapter.setEnableLoadMore(false);
        mSort.setAdapter(mSortAdapter);
        // Fourth popup view, paired with the "排序" tab.
        popupViews.add(mSort);
    }

    private void initRecyclerView() {
        // Built in code rather than inflated; it wraps mRvList and becomes the content area under
        // the drop-down menu.
        mRfSrl = new SwipeRefreshLayout(this);
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<ProgNewsBean.ListBean, BaseViewHolder>(R.layout.item_my_pack_child,
                mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ProgNewsBean.ListBean item) {
                // The logo URL has NetConfig.COMPRESS_URL appended before it is loaded into the
                // RoundImageView.
                X.setImgviews(KindlyPackActivity.this, (RoundImageView) helper.getView(R.id.iv_img),
                        item.getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_tilte, item.getTitle())
                        .setText(R.id.tv_stlye, item.getStyleName())
                        .setText(R.id.tv_dioms, "#" + item.getDomain() + "#");
                helper.setGone(R.id.tv_lable, item.getIsHot() == 0);
                // BaseViewHolder.setGone shows the view when its flag is true, so the style label
                // appears only when a style name is present.
                helper.setGone(R.id.tv_stlye, !TextUtils.isEmpty(item.getStyleName()));
                helper.setText(R.id.tv_price, "¥" + BigDecimalUtils.doubleToString(item.getPrice()));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(KindlyPackActivity.this, KindlyPackDetailsActivity.class);
                // The position indexes mDatas directly because mDatas is the adapter's own data
                // list.
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        // Load-more is bound to mRvList, and postLoadMore runs when the end of the list is
        // reached.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        // Shown when a filter returns no items.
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
        // First load, run with the default filter state as soon as the list exists.
        postRefresh();
    }

    private void postRefresh() {
        // Shows the spinner for both pull-to-refresh and filter changes; both callbacks turn it
        // off again.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // Area index 0 is the default, so no domain key is sent.
        if (districtIndex != 0)
            map.put("domain", districtList.get(districtIndex));
        if (styTypeIndex != 0)
            map.put("styleId", styleList.get(styTypeIndex).getId());
        // Price bounds are always sent, even as empty strings after a reset.
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        X.post(NetConfig.FIND_PROG_NEWS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(response, ProgNewsBean.class);
                // Stored as a whole so refreshData can replace the list; the bean also supplies
                // the page size used below.
                mTempDatas = mBean.getList();
                refreshData();
                // A full page (for example 10 items with page size 10) calls
                // setLoadMoreComplete(true) on the bean.
                if (mBean.getList().size() == mBean.getPageSize())
                    mBean.setLoadMoreComplete(true);
            }

            @Override
            public void onErrorResponse(String msg) {
                mRfSrl.setRefreshing(false);
                // The error text is parsed as a BaseBean and its getErrorMsg() is shown in the
                // failure toast.
                BaseBean bean = New.parse(msg, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> map = New.map();
        if (districtIndex != 0)
            map.put("domain", districtList.get(districtIndex));
        if (styTypeIndex != 0)
            map.put("styleId", styleList.get(styTypeIndex).getId());
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        // The page number comes from the bean of the last refresh, converted to a string for the
        // map.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_PROG_NEWS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                ProgNewsBean bean = New.parse(response, ProgNewsBean.class);
                mTempDatas = bean.getList();
                // The adapter's loading state is closed before the new page is merged, whatever
                // its size.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String msg) {
                BaseBean bean = New.parse(msg, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // Marks the adapter's load-more as failed and then calls
                // setLoadMoreComplete(false) on the refresh bean.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMoreData() {
        // An empty page ends paging at once without adding rows.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // A short page is still added but ends paging; for example 4 items with page size 10
            // adds 4 rows and then calls loadMoreEnd.
            if (mTempDatas.size() < mBean.getPageSize())
                mAdapter.loadMoreEnd();
            mBean.setLoadMoreComplete(true);
        }
    }

    private void refreshData() {
        if (!mDatas.isEmpty())
            mDatas.clear();
        // initPage is called on the new bean before its first page fills the list.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full first page (for example 10 of 10) goes through setNewData so load-more stays
        // available; a shorter page refreshes the rows and calls loadMoreEnd.
        if (mDatas.size() == mBean.getPageSize())
            mAdapter.setNewData(mDatas);
        else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    //#################################价格筛选输入框###############################
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Both fields are re-read whichever one changed, because the same watcher is attached to the
     * min and max inputs.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String trim = mEtMin.getText().toString().trim();
        String trim1 = mEtMax.getText().toString().trim();
        // A leading zero is dropped, so "05" becomes "5"; setText fires this watcher again, so
        // "005" loses one zero on each pass until none is left.
        if (trim.length() >= 1 && trim.substring(0, 1).equals("0")) {
            mEtMin.setText(trim.substring(1));
        }
        if (trim1.length() >= 1 && trim1.substring(0, 1).equals("0")) {
            mEtMax.setText(trim1.substring(1));
        }
        isEnabled();
    }

    /**
     * Confirm is enabled when at least one field has non-blank text, and its background changes to
     * match that state.
     */
    private void isEnabled() {
        if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) && TextUtils.isEmpty(mEtMax
                .getText().toString().trim())) {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);
        } else {
            mTvConfirm.setEnabled(true);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirmz:
                // The order check runs only when both fields are filled; for example min 30 and
                // max 10 shows the toast and keeps the menu open.
                if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) == false && TextUtils
                        .isEmpty(mEtMax.getText().toString().trim()) == false &&
                        Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax
                                .getText().toString().trim())) {
                    T.toast("最低价格不能大于最高价格");
                    return;
                }
                K.hideSoftInput(this);
                // A typed range replaces any preset chip, so the grid is redrawn with nothing
                // selected.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // Typed values get "0000" appended; for example min "5" becomes "50000". An empty
                // min sends "0" and an empty max sends "9990000".
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin
                        .getText().toString().trim() + "0000";
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax
                        .getText().toString().trim() + "0000";
                // The tab label is built from the raw typed values, not from the padded strings.
                mDdmMenu.setTabText(U.regional(mEtMin.getText().toString().trim(), mEtMax
                        .getText().toString().trim
                                ()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
            case R.id.tv_reset:
                // Clearing the fields re-runs afterTextChanged, which disables confirm once both
                // are empty.
                mEtMax.setText("");
                mEtMin.setText("");
                // Both bounds go back to empty strings, which later requests still send.
                maxPrice = "";
                minPrice = "";
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                K.hideSoftInput(KindlyPackActivity.this);
                this.mDdmMenu.setTabText("价格");
                postRefresh();
                break;
            default:
                break;
        }
    }
}
