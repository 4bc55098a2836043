/*
 * Shows a filterable, paged list of discounted design plans, with a four-tab drop-down menu for
 * price, style, area and sort order. onCreate fills the area ranges, builds the views, and then
 * initData builds one popup view per tab and creates the main list, whose setup fires the first
 * request. Each filter pick stores an index or a price bound in a field, closes the menu and calls
 * postRefresh. postRefresh rebuilds the request parameters from all of those fields, so the
 * filters combine. postRefresh replaces the list and resets paging through mBean, and postLoadMore
 * appends the next page using the paging state that the last refresh left in mBean.
 */
package com.evbetor.huanlejiac.ui.discount;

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
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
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

public class DiscountListActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private DropDownMenu mDdmMenu;
    private RecyclerView mRvDecoratesType;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private EditText mEtMax;
    private EditText mEtMin;
    private TextView mTvConfirm;
    private TextView mTvReset;
    private RecyclerView rv_price;
    private BaseQuickAdapter mPriceAdapter;
    private RecyclerView mArea;
    private BaseQuickAdapter mAreaAdapter;
    private RecyclerView mSort;
    private BaseQuickAdapter mSortAdapter;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private TextView mTvCs;
    private View view;

    /**
     * Tab titles; their order must match the order in which the init methods add views to
     * popupViews and the icon arrays below.
     */
    private String[] headers = {"价格", "风格", "面积", "排序"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Tab icons used when a tab is open (selecde) or closed (unselecde), one per header, in the
     * same order as headers.
     */
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    private List<String> priceList;//价格
    private List<String> areaList;   //面积
    private List<String> sortList;   //排序
    /**
     * -1 means no preset price chip is highlighted, either because none was chosen or because a
     * custom range was entered.
     */
    private int priceIndex = -1;
    /**
     * Price bounds sent with every request; they stay empty strings until a preset or a custom
     * range sets them.
     */
    private String maxPrice = "";
    private String minPrice = "";
    private boolean mAllowInput = true;
    /**
     * Index into araeBeans; 0 is the blank entry, so no area parameters are sent.
     */
    private int areaIndex = 0;

    /**
     * Response of the latest refresh; postLoadMore reads its page counter and page size, so it
     * must be set before any load-more runs.
     */
    private PlanListBean mBean;
    /**
     * Backing list handed to mAdapter, so clearing or adding here changes what the adapter shows
     * directly.
     */
    private List<HomeBean.MallProgModel> mDatas = New.list();
    /**
     * Holds only the page most recently returned, before it is merged into mDatas.
     */
    private List<HomeBean.MallProgModel> mTempDatas = New.list();
    private List<GoodsScreenBean.StyleListBean> styleList = new ArrayList<>();
    private int styTypeIndex = 0;
    private List<AraeBean> araeBeans = new ArrayList<>();
    /**
     * Preset price ranges, read by the same position as the price chips in priceList.
     */
    private List<AraeBean> picList = New.list();//价格范围
    private int sortIndex = 0;//排序搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_list);
        // Each entry is (max, min) in the order its constructor is called here, and is indexed by
        // areaIndex. For example, index 2 sends maxArea "60" and minArea "30". The blank first
        // entry pairs with "no area filter". These must be filled before initData, because the
        // first postRefresh reads them.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("30", "0"));
        araeBeans.add(new AraeBean("60", "30"));
        araeBeans.add(new AraeBean("90", "60"));
        araeBeans.add(new AraeBean("120", "90"));
        araeBeans.add(new AraeBean("150", "120"));
        araeBeans.add(new AraeBean("180", "150"));
        araeBeans.add(new AraeBean("9999", "180"));
        // Loaded before initData so that the price chip click handler can index it by position.
        picList = U.getAraeList();
        // initView must run first because initData uses mDdmMenu and mTvCs.
        initView();
        initData();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onRightClick(View v) {
        // Opens search with index 0 as its extra.
        Intent intent = new Intent(this, SearchActicity.class);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    private void initData() {
        // initStringData has to run before the adapters are built, because each adapter is
        // constructed around the list it prepares. The next four calls add to popupViews in the
        // order price, style, area, sort, which matches headers.
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initAreaData();
        initSortData();
        // Creates mRvList before setDropDownMenu uses it as the menu's content view. It also sends
        // the first request.
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRvList,
                Arrays.asList(selecde),
                Arrays.asList(unselecde));
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling requires login; otherwise the login popup is shown instead.
                if (!User.isLogin()) {
                    new LoginPopup(DiscountListActivity.this).showPopupWindow();
                    return;
                }
                // The string passed to the popup labels which page the request comes from.
                new CallPhonePopup(DiscountListActivity.this, "限时折扣列表页").showPopupWindow();
            }
        });
    }

    private void initView() {
        setLeft();
        setTitle("嘉年华");
        setRightRes(R.drawable.icon_search);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the keyboard is hidden even when a price field had focus.
        K.hideSoftInput(this);
    }


    private void initStringData() {
        // The style list comes from a JSON string in preferences. If nothing is stored, styleList
        // stays empty and the style tab shows no rows.
        String styleListStr = (String) SPHelper.get("styleList", "");
        if (!TextUtils.isEmpty(styleListStr)) {
            styleList = JSON.parseArray(styleListStr, GoodsScreenBean.StyleListBean.class);
            GoodsScreenBean.StyleListBean styleListBean = new GoodsScreenBean.StyleListBean();
            styleListBean.setId("-1");
            styleListBean.setName("全部");
            // Puts a "全部" entry with id "-1" at position 0. postRefresh skips the styleId
            // parameter at index 0, so this row means "all styles".
            styleList.add(0, styleListBean);
        }
        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        areaList = Arrays.asList(getResources().getStringArray(R.array.area));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
    }

    //风格列表
    private void initDecoratesTypeData() {
        // Style tab: a vertical list whose selected row is shown in green with a flag icon.
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mRvDecoratesType.addItemDecoration(itemDecoration);
        (mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // Highlighting depends only on styTypeIndex, so the whole list is redrawn after
                // each pick to move the mark.
                if (styTypeIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps directly to styleList, including the "全部" row at 0.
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

    //价格列表
    private void initPriceData() {
        // Price tab: preset chips in a 4-column grid, plus min/max inputs with confirm and reset
        // buttons.
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = (TextView) view.findViewById(R.id.tv_reset);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirmz);
        // Confirm stays disabled until at least one price field has text; see isEnabled.
        mTvConfirm.setEnabled(false);
        mEtMin = (EditText) view.findViewById(R.id.et_min);
        mEtMax = (EditText) view.findViewById(R.id.et_max);
        // The same watcher serves both fields, and each change re-checks both of them.
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);
        rv_price = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        (mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView textView = ((TextView) helper.getView(R.id.tv_labe_name));
                textView.setText(item);
                // Selected state drives the chip's look. With priceIndex -1, no chip is selected.
                textView.setSelected(priceIndex == helper.getAdapterPosition());
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The "综合" chip restores the default tab title instead of showing its own label.
                mDdmMenu.setTabText(priceList.get(position).equals("综合") ? "价格" : priceList.get(position));
                // The preset's bounds come from picList at the same position; getMaxArea and
                // getMinArea are reused here as price bounds.
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing the custom inputs fires afterTextChanged, which disables confirm again,
                // so a preset and a custom range are never both active.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(DiscountListActivity.this);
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

    /**
     * Area tab: one row per entry in areaList, with the chosen row highlighted by areaIndex.
     */
    private void initAreaData() {
        mArea = new RecyclerView(this);
        mArea.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mArea.addItemDecoration(itemDecoration);
        (mAreaAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, areaList) {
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
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // areaIndex also selects the bounds in araeBeans, so the rows of areaList and the
                // entries of araeBeans are read by the same position.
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

    /**
     * Sort tab: the chosen row's index later selects U.Sorting[sortIndex] as orderType.
     */
    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this).margin(DensityUtils.dp2px(10.6f), 0).color(getResources().getColor(R.color.content_line_gray)).size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build();
        mSort.addItemDecoration(itemDecoration);
        (mSortAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, sortList) {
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
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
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
        // The main result list is built in code and shown as the drop-down menu's content area.
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewDivider.with(this)
                .color(getResources().getColor(R.color.bg_gray_color))
                .size(DensityUtils.dp2px(15f))
                .build()
                .addTo(mRvList);
        (mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_discount_decorate, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                // setGone shows the label only when hotStatus is exactly "true" and removes it
                // from layout otherwise.
                helper.setGone(R.id.tv_labe, "true".equals(item.getHotStatus()));
                // Text that would be empty is left blank instead of showing the "NO." or "¥"
                // prefix alone.
                helper.setText(R.id.tv_decorate_no, TextUtils.isEmpty(item.getNo()) ? "" : "NO." + item.getNo())
                        .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, item.getStyle())
                        .setText(R.id.tv_decorate_price, !TextUtils.isEmpty(item.getAllPrice()) ? "¥" + item.getAllPrice() : "")
                        .setText(R.id.tv_lpname, item.getMallLp().getName());
                // The image URL gets NetConfig.COMPRESS_URL appended to the logo path.
                X.setImg(DiscountListActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!User.isLogin() && App.designMap.size() >= 8) {//未登录情况下最多能看8个
                    new RestrictedLoginPopup(DiscountListActivity.this).showPopupWindow();
                    return;
                }
                Intent intent = new Intent(DiscountListActivity.this, DiscountDesignDetailActivity.class);
                // The position indexes mDatas, which is the adapter's own backing list.
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches the next page using the same filters as the current results.
                postLoadMore();
            }
        }, mRvList);
        // Shown when a refresh returns no items.
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦"));
        mRvList.setAdapter(mAdapter);
        // First load with default filters: no area, all styles, empty price bounds, sort index 0.
        postRefresh();
    }

    private void postRefresh() {
        // Request parameters are rebuilt from the current filter fields on each call, so the
        // latest pick in every tab applies together.
        Map<String, String> params = New.map();
        if (areaIndex != 0) {
            params.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            params.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            // styTypeIndex is only non-zero after a row click, and that can only happen when
            // styleList has rows.
            params.put("styleId", styleList.get(styTypeIndex).getId());
        }
        // Price bounds are always sent, as empty strings when no range is set.
        params.put("maxPrice", maxPrice);
        params.put("minPrice", minPrice);
        params.put("orderType", U.Sorting[sortIndex]);
        params.put("type", "news");
        X.post(NetConfig.FIND_PROG_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, PlanListBean.class);
                // refreshData reads mBean as well, so mBean must be assigned first.
                mTempDatas = mBean.getProgList();
                refreshData();
                // A full page means more pages may follow.
                if (mBean.getProgList().size() == mBean.getPageSize())
                    mBean.setLoadMoreComplete(true);
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        // Same parameters as postRefresh, plus the page number taken from mBean.
        Map params = New.map();
        if (areaIndex != 0) {
            params.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            params.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            params.put("styleId", styleList.get(styTypeIndex).getId());
        }
        params.put("maxPrice", maxPrice);
        params.put("minPrice", minPrice);
        params.put("orderType", U.Sorting[sortIndex]);
        params.put("type", "news");
        // Uses the page counter that the last refresh reset through initPage, so load-more depends
        // on a refresh having completed.
        params.put("pageNo", "" + mBean.getAutoPage());
        X.post(NetConfig.FIND_PROG_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                PlanListBean bean = New.parse(response, PlanListBean.class);
                mTempDatas = bean.getProgList();
                // Clears the adapter's loading state before loadMoreData may mark the end.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // Puts the adapter into its failed state so the load can be retried.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMoreData() {
        // An empty page means there is nothing more to fetch.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
            return;
        }
        mAdapter.addData(mTempDatas);
        // A short page is the last one. For example, with a page size of 10 and 4 items returned,
        // the 4 are appended and load-more ends.
        if (mTempDatas.size() < mBean.getPageSize()) mAdapter.loadMoreEnd();
        mBean.setLoadMoreComplete(true);
    }

    private void refreshData() {
        // Replaces the old results instead of appending to them, and resets paging so the next
        // load-more asks for the page after the first.
        if (!mDatas.isEmpty()) mDatas.clear();
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // Exactly one full page means more may follow, so load-more stays available. For example,
        // with a page size of 10: 10 items keep it on, while 7 items show those 7 and then call
        // loadMoreEnd.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
            return;
        }
        // mDatas is the adapter's list, so a notify is enough to show the shorter result set.
        mAdapter.notifyDataSetChanged();
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirmz:
                // The min/max order is checked only when both fields are filled; a single bound is
                // accepted as it is.
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
                    if (Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                        T.toast("最低价格不能大于最高价格");
                        return;
                    }
                }
                K.hideSoftInput(this);
                // A custom range replaces any preset chip, so the chip highlight is cleared.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // Entered values have "0000" appended, so they are sent scaled by 10,000. For
                // example, min "50" becomes "500000". An empty min becomes "0".
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim() + "0000";
                // An empty max becomes "9990000"; otherwise it is scaled the same way, so "120"
                // becomes "1200000".
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim() + "0000";
                // The tab title is built from the raw entered values, not the scaled ones.
                mDdmMenu.setTabText(U.regional(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
            case R.id.tv_reset:
                // Reset clears both bounds to empty strings and restores the default tab title.
                // Unlike confirm, it leaves the menu open.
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
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are read no matter which one changed, because one watcher serves both.
        String mMin = mEtMin.getText().toString().trim();
        String mMax = mEtMax.getText().toString().trim();
        if (mMin.length() >= 1) {
            // Strips one leading zero. setText triggers this watcher again, so zeros are removed
            // one per pass: "007" becomes "07" and then "7", and "0" becomes empty.
            if (mMin.substring(0, 1).equals("0")) {
                mEtMin.setText(mMin.substring(1));
            }
        }
        if (mMax.length() >= 1) {
            if (mMax.substring(0, 1).equals("0")) {
                mEtMax.setText(mMax.substring(1));
            }
        }
        // Re-evaluates the confirm button after any stripping.
        isEnabled();
    }

    private void isEnabled() {
        // Confirm is enabled when at least one field has text; the two backgrounds show the
        // disabled and enabled states.
        if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) && TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
            mTvConfirm.setEnabled(false);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);
        } else {
            mTvConfirm.setEnabled(true);
            mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
        }
    }

    /**
     * Only afterTextChanged is used, so the other two TextWatcher callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
