/*
 * Shows a filterable, paged goods list and remembers the filter choices the user has confirmed.
 * onCreate reads the parent category id from the intent and requests the filter menu data. Only
 * when that reply arrives are the style list, the three-slot category rows and the brand list
 * built, followed by the drop-down menu, the goods list with its first refresh, and a toggle of
 * the right drawer. Price, style and sort choices sit in the drop-down tabs and refresh the list
 * at once. Category and brand choices made in the drawer are held in index fields and sent only on
 * confirm. postRefresh and postLoadMore build the same request from these shared fields, and
 * refreshData and loadMoreData merge each reply into the adapter's list.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.TestRecyViewBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.DividerItemDecoration;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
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
 * The activity is also the click listener for the price popup's reset and confirm buttons and for
 * the drawer's clear, confirm and expand buttons, and the text watcher for both price fields, so
 * onClick and afterTextChanged serve several views at once.
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    //下拉菜单
    private DropDownMenu mDdmMenu;
    private RecyclerView rv_price;
    /**
     * selecde and unselecde hold one drawable per entry of headers, in the same order, and are
     * handed to setDropDownMenu together with headers, so adding a tab means adding an entry to
     * all three arrays.
     */
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    private SwipeRefreshLayout mRfSrl;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private List<String> price;
    private List<View> popupViews = new ArrayList<>();
    private View view;
    private BaseQuickAdapter mPriceAdapter;
    /**
     * Position of the highlighted price preset in the grid, or -1 when none is highlighted;
     * confirming typed prices or pressing reset sets it back to -1.
     */
    private int priceIndex = -1;
    private EditText mEtMin;
    private EditText mEtMax;
    //手动输入的价格
    private String maxPrice = "";
    /**
     * minPrice and maxPrice go out unchanged in every list request: empty strings at start and
     * after reset, a preset's bounds after a grid tap, or the typed values with "0" and "9990000"
     * filling an empty side.
     */
    private String minPrice = "";
    private BaseQuickAdapter mSortAdapter;
    /**
     * Indexes both the labels from R.array.sort and U.Sorting, so the two must keep the same
     * length and order; 0 is the choice shown before any tap.
     */
    private int sortIndex = 0;
    private List<String> sortList;
    private RecyclerView mSort;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list of mAdapter; refreshData clears and refills this same instance and loadMoreData
     * appends through the adapter, so the adapter and this field stay the same list.
     */
    private List<GoodsBean.GoodsListBean> mDatas = New.list();
    /**
     * Holds only the goods from the latest reply, passed from the network callbacks to refreshData
     * or loadMoreData.
     */
    private List<GoodsBean.GoodsListBean> mTempDatas = New.list();
    /**
     * Reply of the last refresh; its page size and page counter are read by postLoadMore and
     * loadMoreData, so a load-more needs a finished refresh first.
     */
    private GoodsBean mBean;
    private View mMenuView;
    /**
     * Labels of the three drop-down tabs; initData fills popupViews in the same order (price grid,
     * style list, sort list), and the menu pairs them by position.
     */
    private String[] headers = {"价格", "风格", "排序"};
    // 侧滑menu
    private DrawerLayout mDlRoot;
    private LinearLayout mLlDrawer;
    /**
     * Selected position in styleList; 0 is the "全部" entry that setStyleList inserts, for which
     * postRefresh sends no styleId.
     */
    private int styTypeIndex = 0;
    private List<GoodsScreenBean.StyleListBean> styleList;
    private RecyclerView mRvDecoratesType;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    /**
     * id, pid and brandid are sent as catg3, catg and brandId on every list request; pid starts as
     * the intent extra and applyCategoryFilter replaces all three.
     */
    private String id = "";
    private String pid = "";
    private String brandid = "";
    /**
     * Drawer category rows built by dataClassify, each holding up to three groups in its one, two
     * and three slots; a row's own check flag marks the row whose child grid is open.
     */
    private List<TestRecyViewBean> mScreenList = New.list();
    // 商品类型Adapter
    BaseQuickAdapter mCategoryAdapter;
    //品牌列表
    private List<GoodsScreenBean.BrandListBean> mBrandList = New.list();
    BaseQuickAdapter brandAdapter;
    private ImageView mImgOpen;
    private GoodsScreenBean goodsScreenBean;
    /**
     * fullIndex (row), childLocation (slot 0 to 2) and childIndex (child position) describe the
     * group the user last opened in the drawer and the child picked in it, each -1 when unset.
     */
    private int fullIndex = -1;
    private int childIndex = -1;

    private DividerItemDecoration dividerItemDecoration;
    private TextView mTvCs;
    private int childLocation = -1;
    /**
     * Brand tapped in the drawer but not yet confirmed; tv_confirm copies it into brandOldindex,
     * which is what drawer reopening restores.
     */
    private int brandIndex = -1;
    private boolean selectTab = false;
    /**
     * currentIndex, currentChildIndex and currentLocation hold the last confirmed category (or the
     * group dataClassify matched to the intent's pid) so DrawerLayoutToggle can re-check the same
     * row, slot and child when the drawer opens again.
     */
    private int currentIndex = -1;
    private int currentChildIndex = -1;
    private int currentLocation = -1;
    /**
     * Set false by a group title tap and true by a child tap; on confirm, true lets the child
     * remembered in indexCild stand in for childIndex when both point at the same group.
     */
    private boolean isEmpt = true;
    /**
     * Keeps the first drawer opening, which comes from postFilterData, from clearing the freshly
     * built rows through emptyList; that opening turns it false.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_goods);
        // dataClassify compares each group id with this value to preselect a group, and it is sent
        // as catg until applyCategoryFilter replaces it.
        pid = getIntent().getStringExtra("pid");
        // Must line up with R.array.pricegoods, because a tap on preset N reads its bounds from
        // entry N of this list.
        picList = U.getPriceGoodsList();
        // Only the title bar, drawer root and service button are set up here; the menu, lists and
        // first goods request wait for the reply handled in postFilterData.
        initView();
        //获取筛选数据
        postFilterData();

        // The same listener instance is passed again with false in onDestroy, so it must not be
        // replaced in between.
        UnicornManager.addUnreadCountChangeListener(listener);

    }

    /**
     * Runs only from postFilterData's success callback, after styleList and the brand and category
     * data exist. The order matters: the label arrays must be loaded before the price and sort
     * adapters wrap them, the three popup views are appended in header order, and initRecyclerView
     * must create mRfSrl before setDropDownMenu receives it as the menu's content view.
     */
    private void initData() {
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initSortData();
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde), Arrays.asList(unselecde));
        // Appends a fourth tab labelled "更多" with a filter icon after the three menu tabs; it has
        // no popup and only toggles the drawer.
        LinearLayout linearLayout = (LinearLayout) U.getView(R.layout.tab_item, mDdmMenu);
        TextView tv_tab = (TextView) linearLayout.findViewById(R.id.tv_tab);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_screen);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its own
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_tab.setCompoundDrawables(null, null, drawable, null);
        tv_tab.setText("更多");
        mDdmMenu.addTabEnd(linearLayout);
        tv_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down popup is closed first so it does not stay open under the drawer.
                mDdmMenu.closeMenu();
                DrawerLayoutToggle();
            }
        });

    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent(GoodsActivity.this, SearchActicity.class);
        // The search screen receives index 1 as its "index" extra.
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    private void initView() {
        setLeft();
        setTitle("商品");
        setRightRes(R.drawable.icon_search);
        mDlRoot = (DrawerLayout) findViewById(R.id.dl_root);//侧滑总布局
        mLlDrawer = (LinearLayout) findViewById(R.id.ll_drawer);
        mDdmMenu = findViewById(R.id.ddm_menu);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in get the login popup instead of the call popup; the
                // call popup is given this page's name as its label.
                if(!User.isLogin()){
                    new LoginPopup(GoodsActivity.this).showPopupWindow();
                }else {
                    new CallPhonePopup(GoodsActivity.this,"商品列表页").showPopupWindow();
                }
            }
        });

    }

    /**
     * Builds the swipe-refresh container and the goods list in code; the container is what
     * setDropDownMenu later shows below the tabs, and the first postRefresh is fired at the end of
     * this method.
     */
    private void initRecyclerView() {
        mRfSrl = new SwipeRefreshLayout(this);
        mRvList = new RecyclerView(this);
        mAdapter = new BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, GoodsBean.GoodsListBean goodsListBean) {
                // The image address is the logo value with NetConfig.COMPRESS_URL appended as a
                // suffix.
                X.setImg(GoodsActivity.this, ((ImageView) holder.getView(R.id.imge_goods)), goodsListBean.getLogo() + NetConfig.COMPRESS_URL);
                //商品名称
                holder.setText(R.id.tv_goods_name, goodsListBean.getTitile());
                // 商品价格
                holder.setText(R.id.tv_goods_pic, TextUtils.isEmpty(goodsListBean.getPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(goodsListBean.getPrice(), 0));

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ids that are empty or not above zero have no detail page, so a toast is shown
                // and nothing opens; the check expects the id to be numeric text.
                if(TextUtils.isEmpty(mDatas.get(position).getId())||Integer.parseInt(mDatas.get(position).getId())<=0){
                    showFailToast("自定义商品暂无详情");
                    return;
                }
                Intent intent = new Intent(GoodsActivity.this, CommodityDetailsActity.class);
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        //加载更多相关初始化
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        // Shown by the adapter whenever mDatas is empty after a refresh.
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        mRvList.setAdapter(mAdapter);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first request again with all current filters
                // and no pageNo.
                postRefresh();
            }
        });
        // The list lives inside the refresh layout, so the spinner set by postRefresh appears
        // above it.
        mRfSrl.addView(mRvList);
        postRefresh();
    }

    private void initStringData() {
        // The price labels feed the price grid and must stay aligned with picList; the sort labels
        // must stay aligned with U.Sorting.
        price = Arrays.asList(getResources().getStringArray(R.array.pricegoods));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
    }

    /**
     * Preset price bounds, read by position in the price grid's click handler.
     */
    private List<AraeBean> picList = New.list();

    /**
     * Builds the first popup: a four-column grid of preset price labels above two min/max fields
     * and the reset and confirm buttons handled in onClick.
     */
    private void initPriceData() {
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvConfirm = view.findViewById(R.id.tv_confirmz);
        // Confirm starts disabled; isEnabled turns it on as soon as either field has text.
        mTvConfirm.setEnabled(false);
        mEtMin = view.findViewById(R.id.et_min);
        mEtMax = view.findViewById(R.id.et_max);
        mEtMin.setHint("最低价（元）");
        mEtMax.setHint("最高价（元）");
        // LengthFilter caps each field at six characters, so a digits-only entry stays at most
        // 999999 and fits the int parse in onClick.
        mEtMin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtMax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // One watcher serves both fields, so afterTextChanged re-checks both fields whichever one
        // changed.
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);

        rv_price = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, price) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView labe_name = (TextView) helper.getView(R.id.tv_labe_name);
                labe_name.setText(item);
                // A label is drawn selected only when its position equals priceIndex; typed prices
                // reset priceIndex so no preset stays lit.
                labe_name.setSelected(priceIndex == helper.getAdapterPosition());
            }
        };

        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                // The "综合" preset puts back the default tab label "价格"; any other preset shows its
                // own label on the tab.
                mDdmMenu.setTabText(price.get(position).equals("综合") ? "价格" : price.get(position));
                // Bounds are read from picList at the tapped position, e.g. the third label reads
                // picList entry 2.
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing the typed fields fires afterTextChanged, which disables the confirm
                // button again, so typed values never mix with a preset.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(GoodsActivity.this);
                mDdmMenu.closeMenu();
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();

            }
        });
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        // Added first, so it becomes the popup of the first header, "价格".
        popupViews.add(view);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);

    }

    /**
     * 商品风格
     */
    private void initDecoratesTypeData() {
        // The style list wraps styleList, which is the same object as styleListBeans, so its first
        // row is the "全部" entry added by setStyleList.
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration divider4 = new HorizontalDividerItemDecoration.Builder(this).
                margin(DensityUtils.dp2px(10.6f), 0).
                color(getResources().getColor(R.color.content_line_gray)).
                size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).
                build();
        mRvDecoratesType.addItemDecoration(divider4);

        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // Only the row at styTypeIndex is drawn green with its flag visible; all others
                // use the normal text color with the flag hidden.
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
                // A new style applies at once: the menu closes, rows are redrawn and the list
                // reloads with the new styleId.
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        // Second popup, paired with the "风格" header.
        popupViews.add(mRvDecoratesType);
    }

    /**
     * 排序，数组死的，不变
     */
    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration divider5 = new HorizontalDividerItemDecoration.Builder(this).
                margin(DensityUtils.dp2px(10.6f), 0).
                color(getResources().getColor(R.color.content_line_gray)).
                size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height)).
                build();

        mSort.addItemDecoration(divider5);
        // Labels come from R.array.sort; the tapped position also picks the U.Sorting value sent
        // as orderType.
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
                // The new sort applies at once and reloads the list from the first request.
                sortIndex = position;
                mDdmMenu.closeMenu();
                mSortAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mSortAdapter.setEnableLoadMore(false);
        mSort.setAdapter(mSortAdapter);
        // Third popup, paired with the "排序" header.
        popupViews.add(mSort);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open drop-down popup is closed before the activity goes away.
        if (mDdmMenu.isShowing()) {
            mDdmMenu.closeMenu();
        }
        // Passes false for the same listener registered in onCreate.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    /**
     * 刷新数据
     */
    private void postRefresh() {
        // The spinner is turned off again in both the success and error callbacks.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // Position 0 is the "全部" entry, so no styleId key is sent for it; any other position sends
        // that style's id.
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);//最大值
        map.put("minPrice", minPrice);//最小值
        //价格排序
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("catg3", id);//商品种类编号
        map.put("catg", pid);//父商品种类编号
        map.put("brandId", brandid);//品牌id
        // No pageNo is sent here, unlike postLoadMore, and the reply replaces the whole list in
        // refreshData.
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String s) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(s, GoodsBean.class);
                // mBean must be set before refreshData runs, since refreshData calls initPage on
                // it and compares sizes with its page size.
                mTempDatas = mBean.getGoodsList();
                refreshData();
                // 加载更多标记
                if (mBean.getGoodsList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                mRfSrl.setRefreshing(false);
                // The error text is parsed as a BaseBean and its message toasted; mDatas and the
                // adapter keep their previous contents.
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void postLoadMore() {
        // Sends the same filter fields as postRefresh, so a filter change between the two would be
        // mixed into one list; only pageNo from mBean.getAutoPage() is added.
        Map<String, String> map = New.map();
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);//最大值
        map.put("minPrice", minPrice);//最小值
        map.put("orderType", U.Sorting[sortIndex]);//价格排序
        map.put("catg3", id);//商品种类编号
        map.put("catg", pid);//父商品种类编号
        map.put("brandId", brandid);//品牌id
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String s) {
                GoodsBean goodsBean = New.parse(s, GoodsBean.class);
                mTempDatas = goodsBean.getGoodsList();
                // The load-more footer is released before the new items are appended or the end is
                // marked.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // loadMoreFail puts the adapter's load-more footer into its failed state, and
                // mBean is marked with setLoadMoreComplete(false).
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * 加载更多数据处理
     */
    private void loadMoreData() {
        // An empty page ends loading; a short page is appended and then ends it. Example: with
        // pageSize 10, a reply of 7 items is added and loadMoreEnd follows, while 10 items keep
        // load-more active.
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
     * 刷新数据处理
     */
    private void refreshData() {
        // Refills mDatas in place so mAdapter keeps the same backing list, and initPage restarts
        // mBean's page counter for the next postLoadMore.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // 分割线处理
        if (mDatas.isEmpty()) {
            mRvList.setLayoutManager(new LinearLayoutManager(this));
        } else {
            mRvList.setLayoutManager(new GridLayoutManager(this, 2));
        }
        // The divider is created once, on the first refresh, and takes that refresh's emptiness;
        // later refreshes reuse it.
        if (dividerItemDecoration == null) {
            dividerItemDecoration = new DividerItemDecoration(GoodsActivity.this, mDatas.isEmpty());
            mRvList.addItemDecoration(dividerItemDecoration);
        }
        mAdapter.setEnableLoadMore(true);
        // A full page hands the list to setNewData and keeps load-more on; a short page redraws
        // and ends load-more. Example: with pageSize 20, 20 items keep paging, 5 items end it.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Replaces the category and brand fields and reloads. tv_confirm passes the child's cid first
     * and the group id last, so id (sent as catg3) gets the child and pid (sent as catg) the
     * group.
     */
    public void applyCategoryFilter(String cateId, String brandid, String pId) {
        this.id = cateId;
        this.pid = pId;
        this.brandid = brandid;
        postRefresh();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press hides the keyboard and finishes.
        if (mDlRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDlRoot.closeDrawer(Gravity.RIGHT);
        } else {
            K.hideSoftInput(this);
            finish();
        }
    }
    /**
     * The same instance is passed to UnicornManager in onCreate and again with false in onDestroy.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {

        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    /**
     * Closes the drawer when open; otherwise opens it and rebuilds the check marks from confirmed
     * state, so choices made in the drawer but not confirmed are dropped on each reopening.
     * Category rows are restored from the current* fields and brands from brandOldindex. Closing
     * touches no selection state.
     */
    public void DrawerLayoutToggle() {
        if (mDlRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDlRoot.closeDrawer(Gravity.RIGHT);
        } else {
            mDlRoot.openDrawer(Gravity.RIGHT);
            L.e("brandOldindex" + brandOldindex);
            L.e("currentIndex==>" + currentIndex + "====>currentLocation==>" + currentLocation + "");
            //遍历原来的数组，进行回显
            if (currentIndex != -1 && currentLocation != -1) {
                if (!mScreenList.isEmpty()) {
                    // emptyList clears whatever was still pending before the confirmed group is
                    // checked again.
                    emptyList();
                    fullIndex = currentIndex;
                    childLocation = currentLocation;
                    // Each case re-checks the row and the slot of the confirmed group, points both
                    // the pending fields and the remembered-child fields (idnexs, weziIndex,
                    // indexCild) at it, re-checks the confirmed child when there was one, and
                    // makes mChildDatas that group's children so the open row shows them.
                    switch (currentLocation) {
                        case 0:
                            mScreenList.get(currentIndex).setCheck(true);
                            mScreenList.get(fullIndex).getOneList().setCheck(true);
                            idnexs = fullIndex;
                            weziIndex = 0;
                            if (currentChildIndex != -1) {
                                childIndex = currentChildIndex;
                                mScreenList.get(idnexs).getOneList().getBeans().get(childIndex).setCheck(true);
                                indexCild = childIndex;
                            }
                            mChildDatas = mScreenList.get(fullIndex).getOneList().getBeans();
                            break;
                        case 1:
                            mScreenList.get(currentIndex).setCheck(true);
                            mScreenList.get(fullIndex).getTwoList().setCheck(true);
                            idnexs = fullIndex;
                            weziIndex = 1;
                            if (currentChildIndex != -1) {
                                childIndex = currentChildIndex;
                                mScreenList.get(idnexs).getTwoList().getBeans().get(childIndex).setCheck(true);
                                indexCild = childIndex;
                            }
                            mChildDatas = mScreenList.get(fullIndex).getTwoList().getBeans();
                            break;
                        case 2:
                            mScreenList.get(currentIndex).setCheck(true);
                            mScreenList.get(fullIndex).getThreeList().setCheck(true);
                            idnexs = fullIndex;
                            weziIndex = 2;
                            if (currentChildIndex != -1) {
                                childIndex = currentChildIndex;
                                mScreenList.get(idnexs).getThreeList().getBeans().get(childIndex).setCheck(true);
                                indexCild = childIndex;
                            }
                            mChildDatas = mScreenList.get(fullIndex).getThreeList().getBeans();
                            break;
                    }
                    if (mCategoryAdapter != null) {
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                    if (brandAdapter != null) {
                        brandAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                for (int i = 0; i < mScreenList.size(); i++) {
                    if (mScreenList.get(i).isCheck()) {
                    }
                }
                // With no confirmed group, every opening but the first clears pending choices; the
                // first leaves the freshly built rows as they are.
                if (!isFirst) {
                    emptyList();

                } else {
                    isFirst = false;
                }
                if (mCategoryAdapter != null) {
                    mCategoryAdapter.notifyDataSetChanged();
                }
                if (brandAdapter != null) {
                    brandAdapter.notifyDataSetChanged();
                }

            }

            //品牌回显
            if (!mBrandList.isEmpty()) {
                for (int j = 0; j < mBrandList.size(); j++) {
                    if (mBrandList.get(j).isCheck()) {
                        mBrandList.get(j).setCheck(false);
                    }
                }
                if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                    mBrandList.get(brandOldindex).setCheck(true);
                }
                brandAdapter.notifyDataSetChanged();
            }
        }
    }

    //  侧边抽屉
    private void initSlidingMenu() {
        // Locking closed stops swipe gestures from opening the drawer, so only DrawerLayoutToggle
        // and back handling move it.
        initSlidingMenuLayout();
        mDlRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLlDrawer.addView(mMenuView);
    }

    private View initSlidingMenuLayout() {
        // The drawer's category rows, brand grid and the clear, confirm and expand buttons all
        // come from this one inflated layout and report to onClick.
        mMenuView = U.getView(R.layout.layout_slidingmenu_screen_new);
        initFlowLayoutAdapter(mMenuView);
        initBrandAdapter(mMenuView);
        mMenuView.findViewById(R.id.tv_clear).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mMenuView.findViewById(R.id.rela_open).setOnClickListener(this);
        mImgOpen = mMenuView.findViewById(R.id.img_open);
        return mMenuView;

    }

    private void initBrandAdapter(View mMenuView) {
        RecyclerView recy_brand = mMenuView.findViewById(R.id.recy_brand);
        // Brands show in a three-column grid whose check marks come from each bean's own flag, not
        // from brandIndex.
        recy_brand.setLayoutManager(new GridLayoutManager(this, 3));
        brandAdapter = new BaseQuickAdapter<GoodsScreenBean.BrandListBean, BaseViewHolder>(R.layout.item_brand_list, mBrandList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.BrandListBean item) {
                TextView tv_brand_name = (TextView) helper.getView(R.id.tv_brand_name);
                tv_brand_name.setText(item.getName());
                tv_brand_name.setSelected(item.isCheck());
            }
        };
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the checked brand unchecks it and clears brandIndex, so confirming then
                // sends no brand.
                if (mBrandList.get(position).isCheck()) {
                    brandIndex = -1;
                    mBrandList.get(position).setCheck(false);
                    brandAdapter.notifyDataSetChanged();
                    return;
                }
                // Single choice: every other brand is unchecked before the tapped one is checked
                // and stored in brandIndex.
                for (int k = 0; k < mBrandList.size(); k++) {
                    if (mBrandList.get(k).isCheck()) {
                        mBrandList.get(k).setCheck(false);
                    }
                }
                brandIndex = position;
                mBrandList.get(position).setCheck(true);
                brandAdapter.notifyDataSetChanged();
            }
        });

        recy_brand.setAdapter(brandAdapter);
        brandAdapter.notifyDataSetChanged();

    }

    /**
     * Row under construction in dataClassify; kept as a field so the row started at k == 1 is
     * still reachable when the second and third groups are added in later loop passes.
     */
    private TestRecyViewBean testRecyViewBean;
    /**
     * Children of the open group; reassigned rather than refilled when a title is tapped or a
     * selection restored. Child adapters are rebuilt on every row bind, so a notify on
     * mCategoryAdapter makes them pick up the new list.
     */
    private List<TestRecyViewBean.OneBean.GoodBean> mChildDatas = New.list();

    /**
     * Each row shows up to three group titles; tapping one opens that group's children in the
     * row's grid, closes the group open before and makes it the pending group, and a second tap on
     * the open title closes it again. Child taps keep one child checked and remember it in
     * weziIndex, idnexs and indexCild.
     */
    private void initFlowLayoutAdapter(View flowView) {
        //RecyclerView导航筛选
        RecyclerView rv = flowView.findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        mCategoryAdapter = new BaseQuickAdapter<TestRecyViewBean, BaseViewHolder>(R.layout.item_recyview, mScreenList) {
            @Override
            protected void convert(BaseViewHolder helper, TestRecyViewBean item) {
                TextView tv_tilte = (TextView) helper.getView(R.id.tv_tilte);
                TextView tv_tilte2 = (TextView) helper.getView(R.id.tv_tilte2);
                TextView tv_tilte3 = (TextView) helper.getView(R.id.tv_tilte3);
                // A slot with no group hides its title, e.g. the last row when the group count is
                // not a multiple of three.
                tv_tilte.setVisibility(item.getOneList() == null ? View.GONE : View.VISIBLE);
                tv_tilte2.setVisibility(item.getTwoList() == null ? View.GONE : View.VISIBLE);
                tv_tilte3.setVisibility(item.getThreeList() == null ? View.GONE : View.VISIBLE);

                RecyclerView isshow = (RecyclerView) helper.getView(R.id.rv_child);
                // Only the checked row shows its child grid, so only one group's children are
                // visible at a time.
                isshow.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);
                isshow.setLayoutManager(new GridLayoutManager(GoodsActivity.this, 3));
                // A fresh child adapter over the current mChildDatas is built on each bind; every
                // row gets one, but only the checked row's grid is visible.
                BaseQuickAdapter mChildAdapter = new BaseQuickAdapter<TestRecyViewBean.OneBean.GoodBean, BaseViewHolder>(R.layout.item_recyview_child, mChildDatas) {
                    @Override
                    protected void convert(BaseViewHolder helper, TestRecyViewBean.OneBean.GoodBean item) {
                        TextView tv_child_tilte = (TextView) helper.getView(R.id.tv_child_tilte);
                        tv_child_tilte.setText(item.getTlite());
                        tv_child_tilte.setSelected(item.isCheck());
                    }
                };
                mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping the checked child unchecks it and clears both childIndex and
                        // indexCild, leaving the group open with no child chosen.
                        if (mChildDatas.get(position).isCheck()) {
                            childIndex = -1;
                            indexCild = -1;
                            mChildDatas.get(position).setCheck(false);
                            mChildAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Clears every check in the visible children before the new one is marked.
                        for (int x = 0; x < mChildDatas.size(); x++) {
                            if (mChildDatas.get(x).isCheck()) {
                                mChildDatas.get(x).setCheck(false);
                            }
                        }
                        // Marks a child as the last tap, which tv_confirm reads when choosing
                        // between childIndex and indexCild.
                        isEmpt = true;
                        // Clears the child remembered from the previous child tap, which may sit
                        // in another row or slot. When indexCild is past the end of that group's
                        // children, every child there is scanned and unchecked instead, e.g.
                        // indexCild 4 against a group of 3 children.
                        switch (weziIndex) {
                            case 0:
                                if (idnexs != -1) {
                                    if (indexCild != -1) {//之前有定位元素
                                        if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                            mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                        } else {
                                            for (int j = 0; j < mScreenList.get(idnexs).getOneList().getBeans().size(); j++) {
                                                if (mScreenList.get(idnexs).getOneList().getBeans().get(j).isCheck()) {
                                                    mScreenList.get(idnexs).getOneList().getBeans().get(j).setCheck(false);
                                                }
                                            }
                                        }
                                        indexCild = -1;
                                    }
                                    idnexs = -1;
                                }
                                break;
                            case 1:
                                if (idnexs != -1) {
                                    if (indexCild != -1) {//之前有定位元素
                                        if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                            mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                        } else {
                                            for (int j = 0; j < mScreenList.get(idnexs).getTwoList().getBeans().size(); j++) {
                                                if (mScreenList.get(idnexs).getTwoList().getBeans().get(j).isCheck()) {
                                                    mScreenList.get(idnexs).getTwoList().getBeans().get(j).setCheck(false);
                                                }
                                            }
                                        }
                                        indexCild = -1;
                                    }
                                    idnexs = -1;
                                }
                                break;
                            case 2:
                                if (idnexs != -1) {
                                    if (indexCild != -1) {//之前有定位元素
                                        if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                            mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                        } else {
                                            for (int j = 0; j < mScreenList.get(idnexs).getThreeList().getBeans().size(); j++) {
                                                if (mScreenList.get(idnexs).getThreeList().getBeans().get(j).isCheck()) {
                                                    mScreenList.get(idnexs).getThreeList().getBeans().get(j).setCheck(false);
                                                }
                                            }
                                        }
                                        indexCild = -1;
                                    }
                                    idnexs = -1;
                                }
                                break;
                        }
                        //之后添加的元素
                        weziIndex = childLocation;
                        idnexs = fullIndex;
                        childIndex = position;
                        indexCild = childIndex;
                        mChildDatas.get(position).setCheck(true);

                        mChildAdapter.notifyDataSetChanged();
                        // mAdapter is the goods list adapter; it is redrawn but no request is made
                        // until confirm.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                isshow.setAdapter(mChildAdapter);

                // The view with id isshow is made visible only for the checked row, matching the
                // child grid above.
                helper.setGone(R.id.isshow, item.isCheck());
                String tvStr = "";
                if (item.getOneList() != null) {
                    // An empty group title is shown as "" and the title is drawn selected when its
                    // slot is checked.
                    tvStr = TextUtils.isEmpty(item.getOneList().getTlite()) ? "" : item.getOneList().getTlite();
                    tv_tilte.setText(tvStr);
                    tv_tilte.setSelected(item.getOneList().isCheck());
                }
                if (item.getTwoList() != null) {
                    tvStr = TextUtils.isEmpty(item.getTwoList().getTlite()) ? "" : item.getTwoList().getTlite();
                    tv_tilte2.setText(tvStr);
                    tv_tilte2.setSelected(item.getTwoList().isCheck());
                }
                if (item.getThreeList() != null) {
                    tvStr = TextUtils.isEmpty(item.getThreeList().getTlite()) ? "" : item.getThreeList().getTlite();
                    tv_tilte3.setText(tvStr);
                    tv_tilte3.setSelected(item.getThreeList().isCheck());
                }
                tv_tilte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isEmpt = false;
                        // The row flag is shared by all three slots, so both flags are checked to
                        // tell that slot one is the open group; a second tap on it closes the
                        // group, clears the remembered child according to weziIndex, unchecks the
                        // child at childIndex and clears the pending indices.
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getOneList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getOneList().setCheck(false);
                            switch (weziIndex) {
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getOneList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getOneList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getOneList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getTwoList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getTwoList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getTwoList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getThreeList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getThreeList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getThreeList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                            }
                            //当以前有子元素移除
                            if (mScreenList.get(helper.getAdapterPosition()).getOneList() != null) {
                                if (childIndex != -1) {
                                    mScreenList.get(helper.getAdapterPosition()).getOneList().getBeans().get(childIndex).setCheck(false);
                                }

                            }
                            mChildAdapter.notifyDataSetChanged();
                            mCategoryAdapter.notifyDataSetChanged();
                            emptyIndex();
                            return;
                        }
                        // Opening a different group first unchecks the row and slot of the group
                        // open before, found through fullIndex and childLocation.
                        if (fullIndex != -1) {
                            mScreenList.get(fullIndex).setCheck(false);
                            if (childLocation != -1)
                                switch (childLocation) {
                                    case 0:
                                        if (mScreenList.get(fullIndex).getOneList() != null) {
                                            mScreenList.get(fullIndex).getOneList().setCheck(false);
                                        }
                                        break;
                                    case 1:
                                        if (mScreenList.get(fullIndex).getTwoList() != null) {
                                            mScreenList.get(fullIndex).getTwoList().setCheck(false);
                                        }
                                        break;
                                    case 2:
                                        if (mScreenList.get(fullIndex).getThreeList() != null) {
                                            mScreenList.get(fullIndex).getThreeList().setCheck(false);
                                        }
                                        break;
                                }
                        }
                        // No child is chosen yet in the new group, so childIndex is -1 and
                        // childLocation 0 names slot one.
                        emptyIndex();
                        childIndex = -1;
                        childLocation = 0;
                        fullIndex = helper.getAdapterPosition();
                        helper.setChecked(R.id.tv_tilte, true);
                        // The group's children become the grid's list, then row and slot are
                        // checked and all rows rebound so the checked row builds a child adapter
                        // over the new list.
                        mChildDatas = mScreenList.get(helper.getAdapterPosition()).getOneList().getBeans();
                        mChildAdapter.notifyDataSetChanged();
                        mScreenList.get(helper.getAdapterPosition()).setCheck(true);
                        mScreenList.get(helper.getAdapterPosition()).getOneList().setCheck(true);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
                tv_tilte2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isEmpt = false;
                        // Same as slot one but for slot two and childLocation 1; here the current
                        // child at childIndex is unchecked before the remembered child is cleared.
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getTwoList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getTwoList().setCheck(false);
                            if (mScreenList.get(helper.getAdapterPosition()).getTwoList() != null) {
                                if (childIndex != -1) {
                                    mScreenList.get(helper.getAdapterPosition()).getTwoList().getBeans().get(childIndex).setCheck(false);
                                }

                            }
                            switch (weziIndex) {
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getOneList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getOneList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getOneList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getTwoList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getTwoList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getTwoList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getThreeList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getThreeList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getThreeList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }

                                    break;
                            }
                            mChildAdapter.notifyDataSetChanged();
                            mCategoryAdapter.notifyDataSetChanged();
                            emptyIndex();
                            return;
                        }

                        if (fullIndex != -1) {
                            mScreenList.get(fullIndex).setCheck(false);
                            if (childLocation != -1)
                                switch (childLocation) {
                                    case 0:
                                        if (mScreenList.get(fullIndex).getOneList() != null) {
                                            mScreenList.get(fullIndex).getOneList().setCheck(false);
                                        }
                                        break;
                                    case 1:
                                        if (mScreenList.get(fullIndex).getTwoList() != null) {
                                            mScreenList.get(fullIndex).getTwoList().setCheck(false);
                                        }
                                        break;
                                    case 2:
                                        if (mScreenList.get(fullIndex).getThreeList() != null) {
                                            mScreenList.get(fullIndex).getThreeList().setCheck(false);
                                        }
                                        break;
                                }
                        }
                        emptyIndex();
                        childIndex = -1;
                        // Slot two is recorded as childLocation 1.
                        childLocation = 1;
                        fullIndex = helper.getAdapterPosition();
                        mChildDatas = mScreenList.get(helper.getAdapterPosition()).getTwoList().getBeans();
                        mChildAdapter.notifyDataSetChanged();
                        mScreenList.get(helper.getAdapterPosition()).setCheck(true);
                        mScreenList.get(helper.getAdapterPosition()).getTwoList().setCheck(true);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
                tv_tilte3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isEmpt = false;
                        // Same as slot one but for slot three and childLocation 2.
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getThreeList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getThreeList().setCheck(false);
                            if (mScreenList.get(helper.getAdapterPosition()).getThreeList() != null) {
                                if (childIndex != -1) {
                                    mScreenList.get(helper.getAdapterPosition()).getThreeList().getBeans().get(childIndex).setCheck(false);
                                }
                            }
                            switch (weziIndex) {
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getOneList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getOneList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getOneList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getTwoList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getTwoList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getTwoList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null) {
                                            if (indexCild != -1) {
                                                if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                                    mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                                } else {
                                                    for (int i = 0; i < mScreenList.get(idnexs).getThreeList().getBeans().size(); i++) {
                                                        if (mScreenList.get(idnexs).getThreeList().getBeans().get(i).isCheck()) {
                                                            mScreenList.get(idnexs).getThreeList().getBeans().get(i).setCheck(false);
                                                        }
                                                    }
                                                }
                                                indexCild = -1;
                                                idnexs = -1;
                                            }
                                        }
                                        idnexs = -1;
                                    }
                                    break;

                            }
                            mChildAdapter.notifyDataSetChanged();
                            mCategoryAdapter.notifyDataSetChanged();
                            emptyIndex();
                            return;
                        }

                        if (fullIndex != -1) {
                            mScreenList.get(fullIndex).setCheck(false);
                            //非空先取消之前选中的
                            if (childLocation != -1)
                                switch (childLocation) {
                                    case 0:
                                        if (mScreenList.get(fullIndex).getOneList() != null) {
                                            mScreenList.get(fullIndex).getOneList().setCheck(false);
                                        }
                                        break;
                                    case 1:
                                        if (mScreenList.get(fullIndex).getTwoList() != null) {
                                            mScreenList.get(fullIndex).getTwoList().setCheck(false);
                                        }
                                        break;
                                    case 2:
                                        if (mScreenList.get(fullIndex).getThreeList() != null) {
                                            mScreenList.get(fullIndex).getThreeList().setCheck(false);
                                        }
                                        break;
                                }

                        }
                        emptyIndex();
                        childIndex = -1;
                        // Slot three is recorded as childLocation 2.
                        childLocation = 2;
                        fullIndex = helper.getAdapterPosition();
                        mChildDatas = mScreenList.get(helper.getAdapterPosition()).getThreeList().getBeans();
                        mChildAdapter.notifyDataSetChanged();
                        mScreenList.get(helper.getAdapterPosition()).setCheck(true);
                        mScreenList.get(helper.getAdapterPosition()).getThreeList().setCheck(true);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv.setAdapter(mCategoryAdapter);
    }

    /**
     * Clears only the pending row and slot; childIndex and the remembered-child fields keep their
     * values, so callers that need childIndex reset set it themselves.
     */
    private void emptyIndex() {
        fullIndex = -1;
        childLocation = -1;

    }

    //每三个解释一次 不足三个需要追加判断
    private List<TestRecyViewBean> dataClassify(List<GoodsScreenBean.CatgListBean> list) {
        List<TestRecyViewBean> reList = New.list();
        // Counts the groups already placed in the current row, 1 to 3; the third group resets it
        // to 0.
        int k = 0;//作为个数的迭代变量
        //遍历传进来的集合
        for (int i = 0; i < list.size(); i++) {
            k++;//迭代i就累加一次
            if (k == 1) {
                testRecyViewBean = new TestRecyViewBean();//创建一个实体类用于只存储3个值
                TestRecyViewBean.OneBean oneBean = new TestRecyViewBean.OneBean();
                oneBean.setTlite(list.get(i).getName());
                oneBean.setId(list.get(i).getId());
                oneBean.setPid(list.get(i).getPid());
                // When this group's id equals the intent's pid, the index the row will get
                // (reList.size()) and slot 0 are recorded for preselection.
                if (pid.equals(list.get(i).getId())) {
                    currentLocation = 0;
                    if (reList.isEmpty()) {
                        currentIndex = 0;
                    } else {
                        currentIndex = reList.size();
                    }
                }
                List<TestRecyViewBean.OneBean.GoodBean> beans = new ArrayList<>();
                int n = i;
                // Collects the run of entries sharing this group's id; n ends on the run's last
                // index, so i = n plus the loop's i++ lands on the next group. The first pass
                // compares the entry with itself, so each group has at least one child.
                for (int j = i; j < list.size(); j++) {
                    if (list.get(n).getId().equals(list.get(j).getId())) {
                        TestRecyViewBean.OneBean.GoodBean bean = new TestRecyViewBean.OneBean.GoodBean();
                        bean.setTlite(list.get(j).getCname());
                        bean.setCid(list.get(j).getCid());
                        beans.add(bean);
                        n = j;
                    } else {
                        break;
                    }
                }
                // 跳到同一分类的最后一项
                i = n;
                oneBean.setBeans(beans);
                testRecyViewBean.setOneList(oneBean);
                // If the list ends inside a row, the partial row is added here, since only the k
                // == 3 block adds rows otherwise.
                if (i == list.size() - 1) {
                    reList.add(testRecyViewBean);
                }
            }
            if (k == 2) {
                TestRecyViewBean.OneBean oneBean2 = new TestRecyViewBean.OneBean();
                oneBean2.setTlite(list.get(i).getName());
                oneBean2.setId(list.get(i).getId());
                oneBean2.setPid(list.get(i).getPid());
                if (pid.equals(list.get(i).getId())) {
                    currentLocation = 1;
                    if (reList.isEmpty()) {
                        currentIndex = 0;
                    } else {
                        currentIndex = reList.size();
                    }

                }
                List<TestRecyViewBean.OneBean.GoodBean> beans2 = new ArrayList<>();
                int n = i;
                for (int j = i; j < list.size(); j++) {
                    if (list.get(n).getId().equals(list.get(j).getId())) {
                        TestRecyViewBean.OneBean.GoodBean bean = new TestRecyViewBean.OneBean.GoodBean();
                        bean.setTlite(list.get(j).getCname());
                        bean.setCid(list.get(j).getCid());
                        beans2.add(bean);
                        n = j;
                    } else {
                        break;
                    }
                }
                i = n;
                oneBean2.setBeans(beans2);
                testRecyViewBean.setTwoList(oneBean2);
                // Same end-of-list check for a row that stops after two groups.
                if (i == list.size() - 1) {
                    reList.add(testRecyViewBean);
                }
            }
            if (k == 3) {
                TestRecyViewBean.OneBean oneBean3 = new TestRecyViewBean.OneBean();
                oneBean3.setTlite(list.get(i).getName());
                oneBean3.setId(list.get(i).getId());
                oneBean3.setPid(list.get(i).getPid());
                if (pid.equals(list.get(i).getId())) {
                    currentLocation = 2;
                    if (reList.isEmpty()) {
                        currentIndex = 0;
                    } else {
                        currentIndex = reList.size();
                    }
                }
                List<TestRecyViewBean.OneBean.GoodBean> beans3 = new ArrayList<>();
                int n = i;
                for (int j = i; j < list.size(); j++) {
                    if (list.get(n).getId().equals(list.get(j).getId())) {
                        TestRecyViewBean.OneBean.GoodBean bean = new TestRecyViewBean.OneBean.GoodBean();
                        bean.setTlite(list.get(j).getCname());
                        bean.setCid(list.get(j).getCid());
                        beans3.add(bean);
                        n = j;
                    } else {
                        break;
                    }
                }
                i = n;
                //循环结束 添加 迭代变量从新初始化再执行i的++
                oneBean3.setBeans(beans3);
                testRecyViewBean.setThreeList(oneBean3);
                // The third group completes the row; k = 0 makes the next pass start a new one.
                reList.add(testRecyViewBean);
                k = 0;
            }
        }
        // An empty input gives an empty list and leaves the current* fields as they were.
        return reList;
    }

    //将三个集合进行清空
    private void emptyList() {
        //一级列表清空
        if (fullIndex != -1) {
            mScreenList.get(fullIndex).setCheck(false);
            if (childLocation != -1)
                switch (childLocation) {
                    case 0:
                        if (mScreenList.get(fullIndex).getOneList() != null) {
                            mScreenList.get(fullIndex).getOneList().setCheck(false);
                            if (mScreenList.get(fullIndex).getOneList().getBeans() != null) {
                                if (childIndex != -1) {
                                    mScreenList.get(fullIndex).getOneList().getBeans().get(childIndex).setCheck(false);
                                }
                                childIndex = -1;
                            }
                            fullIndex = -1;
                        }

                        break;
                    case 1:
                        if (mScreenList.get(fullIndex).getTwoList() != null) {
                            mScreenList.get(fullIndex).getTwoList().setCheck(false);
                            if (mScreenList.get(fullIndex).getTwoList().getBeans() != null) {
                                if (childIndex != -1) {
                                    mScreenList.get(fullIndex).getTwoList().getBeans().get(childIndex).setCheck(false);
                                }
                                childIndex = -1;
                            }
                            fullIndex = -1;
                        }

                        break;
                    case 2:
                        if (mScreenList.get(fullIndex).getThreeList() != null) {
                            mScreenList.get(fullIndex).getThreeList().setCheck(false);
                            if (mScreenList.get(fullIndex).getThreeList().getBeans() != null) {
                                if (!mScreenList.get(fullIndex).getThreeList().getBeans().isEmpty()) {
                                    if (childIndex != -1) {
                                        mScreenList.get(fullIndex).getThreeList().getBeans().get(childIndex).setCheck(false);
                                    }
                                    childIndex = -1;
                                }
                            }
                            fullIndex = -1;
                        }

                        break;
                }
        }
        //二级列表清空
        if (weziIndex != -1 && idnexs != -1) {
            mScreenList.get(idnexs).setCheck(false);
            switch (weziIndex) {
                case 0:
                    if (mScreenList.get(idnexs).getOneList() != null) {
                        mScreenList.get(idnexs).getOneList().setCheck(false);
                        if (mScreenList.get(idnexs).getOneList().getBeans() != null) {
                            if (indexCild != -1) {
                                if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                    mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                } else {
                                    for (int i = 0; i < mScreenList.get(idnexs).getOneList().getBeans().size(); i++) {
                                        if (mScreenList.get(idnexs).getOneList().getBeans().get(i).isCheck()) {
                                            mScreenList.get(idnexs).getOneList().getBeans().get(i).setCheck(false);
                                        }
                                    }
                                    indexCild = -1;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    if (mScreenList.get(idnexs).getTwoList() != null) {
                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                        if (mScreenList.get(idnexs).getTwoList().getBeans() != null) {
                            if (indexCild != -1) {
                                if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                    mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                } else {
                                    for (int i = 0; i < mScreenList.get(idnexs).getTwoList().getBeans().size(); i++) {
                                        if (mScreenList.get(idnexs).getTwoList().getBeans().get(i).isCheck()) {
                                            mScreenList.get(idnexs).getTwoList().getBeans().get(i).setCheck(false);
                                        }
                                    }
                                    indexCild = -1;
                                }
                            }
                        }

                    }
                    break;
                case 2:
                    if (mScreenList.get(idnexs).getThreeList() != null) {
                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                        if (mScreenList.get(idnexs).getThreeList().getBeans() != null) {
                            if (!mScreenList.get(idnexs).getThreeList().getBeans().isEmpty()) {
                                if (indexCild != -1) {
                                    if (indexCild != -1) {
                                        if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                            mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                        } else {
                                            for (int i = 0; i < mScreenList.get(idnexs).getThreeList().getBeans().size(); i++) {
                                                if (mScreenList.get(idnexs).getThreeList().getBeans().get(i).isCheck()) {
                                                    mScreenList.get(idnexs).getThreeList().getBeans().get(i).setCheck(false);
                                                }
                                            }
                                            indexCild = -1;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    break;
            }
        }
    }

    //筛选数据
    private void postFilterData() {
        Map<String, String> map = New.map();
        // The filter menu request is sent with an empty parameter map.
        X.post(NetConfig.FIND_MENU_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                goodsScreenBean = New.parse(response, GoodsScreenBean.class);
                // Old rows and brands are dropped so a repeated reply does not duplicate them.
                if (!mScreenList.isEmpty()) {
                    mScreenList.clear();
                }
                if (!mBrandList.isEmpty()) {
                    mBrandList.clear();
                }
                //风格列表数据转换
                setStyleList(goodsScreenBean.getStyleList());
                styleList = getStyleList();
                //分类列表
                mScreenList.addAll(dataClassify(goodsScreenBean.getCatgList()));
                if (!mScreenList.isEmpty()) {
                    // When dataClassify matched the intent's pid, that group's children become the
                    // open grid's list; currentLocation -1 matches no case.
                    switch (currentLocation) {
                        case 0:
                            mChildDatas = mScreenList.get(currentIndex).getOneList().getBeans();
                            break;
                        case 1:
                            mChildDatas = mScreenList.get(currentIndex).getTwoList().getBeans();
                            break;
                        case 2:
                            mChildDatas = mScreenList.get(currentIndex).getThreeList().getBeans();
                            break;
                    }
                }
                //品牌列表
                if (goodsScreenBean.getBrandList().size() > 12) {
                    for (int i = 0; i < 12; i++) {
                        GoodsScreenBean.BrandListBean bean = new GoodsScreenBean.BrandListBean();
                        bean.setId(goodsScreenBean.getBrandList().get(i).getId());
                        bean.setName(goodsScreenBean.getBrandList().get(i).getName());
                        mBrandList.add(bean);
                    }
                } else {
                    mBrandList.addAll(goodsScreenBean.getBrandList());
                }

                // The drawer comes first because DrawerLayoutToggle calls
                // brandAdapter.notifyDataSetChanged when brands exist; initData then builds the
                // menu and list, and the toggle takes its opening path when the drawer is closed.
                initSlidingMenu();
                initData();
                DrawerLayoutToggle();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);
                // A failed filter request only shows the message; initData is never reached, so no
                // menu or goods list is built.
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * The list styleList points to; setStyleList refills it in place so the style adapter keeps
     * seeing it.
     */
    private List<GoodsScreenBean.StyleListBean> styleListBeans = New.list();

    public List<GoodsScreenBean.StyleListBean> getStyleList() {
        return styleListBeans;
    }

    /**
     * Refills the list and inserts a "全部" entry with id "-1" at position 0. Example: server styles
     * A and B become "全部", A, B, so styTypeIndex 1 means A.
     */
    public void setStyleList(List<GoodsScreenBean.StyleListBean> styleList) {
        if (!styleListBeans.isEmpty()) {
            styleListBeans.clear();
        }
        styleListBeans.addAll(styleList);
        GoodsScreenBean.StyleListBean bean = new GoodsScreenBean.StyleListBean();
        bean.setId("-1");
        bean.setName("全部");
        styleListBeans.add(0, bean);
    }


    /**
     * True while the short brand list is shown; each tap on rela_open flips it and swaps the list.
     */
    private boolean flag = true;
    private String goodsName = "";
    /**
     * Last confirmed brand position, or -1; used to restore the brand check on reopening and to
     * pick the brandId sent on confirm.
     */
    private int brandOldindex = -1;
    /**
     * weziIndex, idnexs and indexCild hold the slot, row and child of the last child tapped, each
     * -1 when none. They are kept apart from the pending group so that child can still be cleared
     * after another group is opened.
     */
    private int weziIndex = -1;
    private int idnexs = -1;
    private int indexCild = -1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_open:
                //设置品牌
                if (!mBrandList.isEmpty()) {
                    mBrandList.clear();
                }
                // The first tap shows the full parsed list and the next shows the first 12 copies
                // again, alternating from then on.
                if (flag) {
                    mBrandList.addAll(goodsScreenBean.getBrandList());
                    flag = false;
                } else {
                    if (goodsScreenBean.getBrandList().size() > 12) {
                        for (int i = 0; i < 12; i++) {
                            GoodsScreenBean.BrandListBean bean = new GoodsScreenBean.BrandListBean();
                            bean.setId(goodsScreenBean.getBrandList().get(i).getId());
                            bean.setName(goodsScreenBean.getBrandList().get(i).getName());
                            mBrandList.add(bean);
                        }
                    } else {
                        mBrandList.addAll(goodsScreenBean.getBrandList());
                    }
                    flag = true;
                }
                // Checks are reset to the confirmed brand only, so an unconfirmed brand tap is
                // dropped when the list is swapped.
                for (int i = 0; i < mBrandList.size(); i++) {
                    if (mBrandList.get(i).isCheck()) {
                        mBrandList.get(i).setCheck(false);
                    }
                }
                if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                    mBrandList.get(brandOldindex).setCheck(true);
                }
                // The arrow points down while the short list shows and up while the full list
                // shows.
                mImgOpen.setImageResource(flag ? R.drawable.icon_jt_down : R.drawable.icon_jt_up);

                brandAdapter.notifyDataSetChanged();
                break;
            //遍历删除的集合进行数据余元素的移除
            case R.id.tv_clear:
                if (!mScreenList.isEmpty()) {
                    // Unchecks the pending group with its child, then the remembered child, so no
                    // category check stays in the drawer.
                    switch (childLocation) {
                        case 0:
                            if (fullIndex != -1) {
                                mScreenList.get(fullIndex).setCheck(false);
                                mScreenList.get(fullIndex).getOneList().setCheck(false);
                                if (childIndex != -1) {
                                    mScreenList.get(fullIndex).getOneList().getBeans().get(childIndex).setCheck(false);
                                }

                            }

                            break;
                        case 1:
                            if (fullIndex != -1) {
                                mScreenList.get(fullIndex).setCheck(false);
                                mScreenList.get(fullIndex).getTwoList().setCheck(false);
                                if (childIndex != -1) {
                                    mScreenList.get(fullIndex).getTwoList().getBeans().get(childIndex).setCheck(false);
                                }

                            }

                            break;
                        case 2:
                            if (fullIndex != -1) {
                                mScreenList.get(fullIndex).setCheck(false);
                                mScreenList.get(fullIndex).getThreeList().setCheck(false);
                                if (childIndex != -1) {
                                    mScreenList.get(fullIndex).getThreeList().getBeans().get(childIndex).setCheck(false);
                                }

                            }

                            break;
                    }
                    switch (weziIndex) {
                        case 0:
                            if (idnexs != -1) {
                                mScreenList.get(idnexs).setCheck(false);
                                mScreenList.get(idnexs).getOneList().setCheck(false);
                                if (indexCild != -1) {
                                    if (mScreenList.get(idnexs).getOneList().getBeans().size() > indexCild) {
                                        mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).setCheck(false);
                                    } else {

                                        for (int i = 0; i < mScreenList.get(idnexs).getOneList().getBeans().size(); i++) {
                                            mScreenList.get(idnexs).getOneList().getBeans().get(i).setCheck(false);
                                        }
                                    }
                                    indexCild = -1;
                                }
                                idnexs = -1;
                            }

                            break;
                        case 1:
                            if (idnexs != -1) {
                                mScreenList.get(idnexs).setCheck(false);
                                mScreenList.get(idnexs).getTwoList().setCheck(false);
                                if (indexCild != -1) {
                                    if (mScreenList.get(idnexs).getTwoList().getBeans().size() > indexCild) {
                                        mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).setCheck(false);
                                    } else {
                                        for (int i = 0; i < mScreenList.get(idnexs).getTwoList().getBeans().size(); i++) {
                                            mScreenList.get(idnexs).getTwoList().getBeans().get(i).setCheck(false);
                                        }
                                    }
                                    indexCild = -1;
                                }
                                idnexs = -1;
                            }

                            break;
                        case 2:
                            if (idnexs != -1) {
                                mScreenList.get(idnexs).setCheck(false);
                                mScreenList.get(idnexs).getThreeList().setCheck(false);
                                if (indexCild != -1) {
                                    if (mScreenList.get(idnexs).getThreeList().getBeans().size() > indexCild) {
                                        mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).setCheck(false);
                                    } else {

                                        for (int i = 0; i < mScreenList.get(idnexs).getThreeList().getBeans().size(); i++) {
                                            mScreenList.get(idnexs).getThreeList().getBeans().get(i).setCheck(false);
                                        }
                                    }
                                    indexCild = -1;
                                }
                                idnexs = -1;
                            }

                            break;
                    }
                }
                // Forgets the confirmed category so the next opening restores nothing.
                currentIndex = -1;
                currentChildIndex = -1;
                currentLocation = -1;
                // Unchecks the pending brand if it is still within the list, then forgets both
                // pending and confirmed brand.
                if (!mBrandList.isEmpty()) {
                    if (brandIndex != -1) {
                        if (mBrandList.size() > brandIndex) {
                            mBrandList.get(brandIndex).setCheck(false);
                        }
                        brandIndex = -1;
                    }
                }

                brandOldindex = -1;
                emptyIndex();
                mAdapter.notifyDataSetChanged();
                brandAdapter.notifyDataSetChanged();
                // Toggling closes the open drawer without touching selection state.
                DrawerLayoutToggle();
                // Empties id, brandid and pid, the intent's pid included, and reloads the list.
                applyCategoryFilter("", "", "");
                break;
            case R.id.tv_confirm:
                // Toggling first closes the open drawer; the closing path changes no selection
                // state, so the indices read below are still the user's.
                DrawerLayoutToggle();
                String cateId = "";//点击确定的指变量
                String pId = "";//点击确定的父集变量
                String brandId = "";//要传给接口的
                if (!mScreenList.isEmpty()) {
                    L.e("fullIndex" + fullIndex + "=====>childIndex" + childIndex);
                    L.e("idnexs" + idnexs + "=====>indexCild" + indexCild);
                    //当一级筛选选项选中时
                    if (fullIndex != -1 && childLocation != -1) {
                        switch (childLocation) {
                            case 0:
                                cateId = mScreenList.get(fullIndex).getOneList().getId();
                                // When the open group is also where the last child was tapped and
                                // the last tap was a child (isEmpt true), the remembered indexCild
                                // is used as the child; the size check keeps it within this
                                // group's list.
                                if (fullIndex == idnexs && indexCild != -1) {
                                    if (mScreenList.get(fullIndex).getOneList().getBeans().size() > indexCild) {
                                        if (isEmpt) {
                                            childIndex = indexCild;
                                        }
                                    }


                                }

                                // The chosen child's cid, or "" when only the group was chosen.
                                pId = childIndex != -1 ? mScreenList.get(fullIndex).getOneList().getBeans().get(childIndex).getCid() : "";
                                // Recorded as the confirmed category so reopening the drawer
                                // restores it.
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 0;
                                break;
                            case 1:
                                cateId = mScreenList.get(fullIndex).getTwoList().getId();
                                if (fullIndex == idnexs && indexCild != -1) {
                                    if (mScreenList.get(fullIndex).getTwoList().getBeans().size() > indexCild) {
                                        if (isEmpt) {
                                            childIndex = indexCild;
                                        }
                                    }

                                }
                                pId = childIndex != -1 ? mScreenList.get(fullIndex).getTwoList().getBeans().get(childIndex).getCid() : "";
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 1;
                                break;
                            case 2:
                                cateId = mScreenList.get(fullIndex).getThreeList().getId();
                                if (fullIndex == idnexs && indexCild != -1) {
                                    if (mScreenList.get(fullIndex).getThreeList().getBeans().size() > indexCild) {
                                        if (isEmpt) {
                                            childIndex = indexCild;
                                        }
                                    }
                                }
                                //使用二级子集的id
                                pId = childIndex != -1 ? mScreenList.get(fullIndex).getThreeList().getBeans().get(childIndex).getCid() : "";
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 2;
                                break;
                        }
                    } else {
                        L.e("idnexs" + idnexs + "=====>indexCild" + indexCild);
                        L.e("weziIndex" + weziIndex + "");
                        if (weziIndex != -1) {
                            switch (weziIndex) {
                                case 0:
                                    currentIndex = idnexs;
                                    currentChildIndex = indexCild;
                                    currentLocation = 0;
                                    cateId = idnexs != -1 ? mScreenList.get(idnexs).getOneList().getId() : "";
                                    pId = indexCild != -1 ? mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).getCid() : "";
                                    break;
                                case 1:
                                    currentIndex = idnexs;
                                    currentChildIndex = indexCild;
                                    currentLocation = 1;
                                    cateId = idnexs != -1 ? mScreenList.get(idnexs).getTwoList().getId() : "";
                                    pId = indexCild != -1 ? mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).getCid() : "";
                                    break;
                                case 2:
                                    currentIndex = idnexs;
                                    currentChildIndex = indexCild;
                                    currentLocation = 2;
                                    cateId = idnexs != -1 ? mScreenList.get(idnexs).getThreeList().getId() : "";
                                    pId = indexCild != -1 ? mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).getCid() : "";
                                    break;
                            }
                        }
                    }
                }
                // The pending brand becomes the confirmed one; its id is read only when the
                // position is inside the current list.
                brandOldindex = brandIndex;//回显的值 = 确定的时候的值
                if (!mBrandList.isEmpty()) {
                    if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                        brandId = mBrandList.get(brandOldindex).getId();
                    }
                }
                // Argument order puts the child cid into id (catg3) and the group id into pid
                // (catg).
                applyCategoryFilter(pId, brandId, cateId);
                break;
            case R.id.tv_confirmz:
                // Only when both fields have text are they compared; e.g. min 500 and max 200
                // shows a toast and keeps the popup open.
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
                    if (Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                        T.toast("最低价格不能大于最高价格");
                        return;
                    }
                }

                K.hideSoftInput(this);
                // Typed prices replace any preset, so the grid loses its highlight.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // An empty side is filled with a bound: min 100 with no max sends minPrice "100"
                // and maxPrice "9990000". The tab text is built from the raw field text, not the
                // filled values.
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim();
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim();
                mDdmMenu.setTabText(U.regionalGoods(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
            case R.id.tv_reset:
                // Clearing the fields fires afterTextChanged, which disables confirm; both prices
                // go back to empty strings and the tab to "价格".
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
            default:
                break;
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
        // One leading "0" is removed per pass, and each setText fires this method again, so "007"
        // becomes "07" and then "7". A lone "0" becomes empty, which can disable confirm.
        String text1 = mEtMin.getText().toString().trim();
        String text2 = mEtMax.getText().toString().trim();
        if (text1.length() >= 1 && text1.substring(0, 1).equals("0")) {
            mEtMin.setText(text1.substring(1));
        }

        if (text2.length() >= 1 && text2.substring(0, 1).equals("0")) {
            mEtMax.setText(text2.substring(1));
        }
        isEnabled();
    }

    /**
     * Confirm is enabled when at least one field has text, with the matching background; both
     * empty disables it.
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
