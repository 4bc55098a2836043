/*
 * Runs a goods search screen and refetches the result grid whenever a filter changes: the search
 * text, a price preset or custom range, a style, a sort order, or the drawer's category and brand
 * choices. Start-up has two stages. First the filter menu data is fetched, and only its success
 * callback builds the sliding drawer, the three dropdown panels, the result list and the first
 * search. postRefresh and postLoadMore both read every filter from fields into the same parameter
 * map, and postLoadMore adds the page number kept in mBean. The drawer tracks three sets of
 * category indices: the header open right now, the child last tapped, and the snapshot taken on
 * confirm, which is restored each time the drawer reopens.
 */
package com.evbetor.huanlejiac.ui.search;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsBean;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.TestRecyViewBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.DividerItemDecoration;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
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

/**
 * Acts as the TextWatcher for both custom price fields. It is also the click listener for the back
 * and search buttons, the price reset and confirm buttons, and the drawer's clear, confirm and
 * expand buttons; onClick tells them apart by view id.
 */
public class GoodsSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private RecyclerView mRvDecoratesType;
    private RecyclerView mSort;
    private View view;
    private List<String> price;
    private List<String> sortList;
    private DropDownMenu mDdmMenu;
    private BaseQuickAdapter mPriceAdapter;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private BaseQuickAdapter mSortAdapter;
    private RecyclerView rv_price;
    private TextView mTvReset;
    private EditText mEtMin;
    private EditText mEtMax;
    private TextView mTvConfirm;
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    /**
     * Backing list of the result adapter. refreshData replaces its contents in place and addData
     * appends to it, so item clicks can index into it by adapter position.
     */
    private List<GoodsBean.GoodsListBean> mDatas = New.list();
    /**
     * Holds only the goods of the latest response, either a first page or a next page, until
     * refreshData or loadMoreData merges it into mDatas.
     */
    private List<GoodsBean.GoodsListBean> mTempDatas = New.list();
    /**
     * Created on the first refreshData and then kept. Its constructor flag therefore reflects
     * whether the first result was empty, even after later refreshes.
     */
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Tab titles for the price, style and sort panels. Their order must match the order in which
     * initData adds views to popupViews and the order of the two icon arrays below.
     */
    private String[] headers = {"价格", "风格", "排序"};
    /**
     * Price preset highlighted in the price grid. -1 means no preset is selected, which is the
     * state after a custom range or a reset.
     */
    private int priceIndex = -1;
    /**
     * Position in sortList, also used to index U.Sorting when the orderType parameter is built. 0
     * is the starting order.
     */
    private int sortIndex = 0;
    /**
     * Position in styleList. 0 is the 全部 entry that setStyleList puts first, and for it no styleId
     * is sent.
     */
    private int styTypeIndex = 0;
    /**
     * Response of the last successful refresh. postLoadMore reads its page counter and page size,
     * so load more depends on a refresh having succeeded first.
     */
    private GoodsBean mBean;
    private RelativeLayout mRelaBack;
    private TextView mTvType;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private DrawerLayout mDlRoot;
    private LinearLayout mLlDrawer;
    private View mMenuView;
    private ImageView mImgOpen;
    BaseQuickAdapter brandAdapter;
    /**
     * Icons for each dropdown tab, open state in this array and closed state in the next,
     * index-aligned with headers.
     */
    private Integer[] selecde = {R.drawable.sx_selected, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.sx_uncheck, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    /**
     * After postFilterData this is the same list object as styleListBeans. The style adapter is
     * built over it, so it must be set before initData runs.
     */
    private List<GoodsScreenBean.StyleListBean> styleList;
    /**
     * Panel views for the dropdown menu. The initData helpers add them in price, style, sort
     * order, one per header.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Menu data from the last successful fetch. The brand expand toggle rebuilds mBrandList from
     * its brand list.
     */
    private GoodsScreenBean goodsScreenBean;
    /**
     * Price bounds sent with every search. Both start as empty strings, are set by a preset or a
     * custom range, and go back to empty on tv_reset.
     */
    private String maxPrice = "";
    private String minPrice = "";
    /**
     * Sent as catg3. applyCategoryFilter sets it to the chosen child's cid, or to an empty string
     * when none is chosen.
     */
    private String id = "";//分类id
    /**
     * Sent as catg. It holds the id of the chosen level header.
     */
    private String pid = "";//分类的父id
    /**
     * Sent as brandId. It is empty when no brand has been confirmed.
     */
    private String brandid = "";//品牌id
    /**
     * Drawer category rows built by dataClassify. Each row holds up to three level headers, each
     * with its own child list, and the category adapter is built over this list.
     */
    private List<TestRecyViewBean> mScreenList = New.list();
    BaseQuickAdapter mCategoryAdapter;
    /**
     * Children of the header open right now. Every rebind of the category adapter builds a fresh
     * child adapter over whatever list this field holds at that moment.
     */
    private List<TestRecyViewBean.OneBean.GoodBean> mChildDatas = New.list();
    /**
     * Brands shown in the drawer. When collapsed it holds at most 12 copies; when expanded through
     * rela_open it holds the full list from goodsScreenBean.
     */
    private List<GoodsScreenBean.BrandListBean> mBrandList = New.list();


    /**
     * fullIndex, childLocation and childIndex describe the header open right now: its row, its
     * level from 0 to 2, and the child chosen in it. -1 means none, and emptyIndex resets the
     * first two.
     */
    private int fullIndex = -1;//当前需要改变颜色的item 全部
    private int childIndex = -1;//当前需要改变颜色的子 选中的子
    private int childLocation = -1;//选中的第几个。一级 二级 三级


    /**
     * Brand tapped in the drawer but not yet confirmed. tv_confirm copies it into brandOldindex,
     * and tapping the checked brand again sets it back to -1.
     */
    private int brandIndex = -1;//品牌的index
    private boolean selectTab = false;
    private TestRecyViewBean testRecyViewBean;
    /**
     * currentIndex, currentChildIndex and currentLocation hold the snapshot that tv_confirm
     * stores. DrawerLayoutToggle restores the drawer from them, and tv_clear resets all three to
     * -1.
     */
    private int currentIndex = -1;//需要打开弹窗时展示的index
    private int currentChildIndex = -1;//需要打开弹窗时展示的 childIndex
    private int currentLocation = -1;//需要打开弹窗时选中的第几个。一级 二级 三级
    /**
     * Any header tap sets this to false and any child tap sets it to true. tv_confirm adopts
     * indexCild as the chosen child only while it is true.
     */
    private boolean isEmpt = true;//分类是否点击等于0
    /**
     * Lets the first drawer opening without a confirmed snapshot skip emptyList. Every later
     * opening of that kind clears the pending marks.
     */
    private boolean isFirst = true;//是否是第一次点击的更多
    /**
     * True while the brand grid shows the collapsed list, which is how it starts. rela_open flips
     * it on each tap.
     */
    private boolean flag = true;//品牌所有点击标记
    /**
     * Backing list for the style entries. setStyleList refills it in place, so styleList and the
     * style adapter keep pointing at valid data.
     */
    private List<GoodsScreenBean.StyleListBean> styleListBeans =New.list();
    private String goodsName = "";
    /**
     * Price ranges read by position alongside the price preset strings, so the two lists must have
     * the same order and length.
     */
    private List<AraeBean> picList = New.list();
    /**
     * Search text sent as titile. It starts from the searchName intent extra and changes only when
     * tv_search is submitted with non-empty text.
     */
    private String searchName = "";
    /**
     * Brand confirmed by the last tv_confirm. Reopening the drawer or toggling the brand list
     * re-checks only this index, and only if the list shown is long enough.
     */
    private int brandOldindex = -1;//点击之前的品牌index

    /**
     * weziIndex, idnexs and indexCild remember the level, row and child of the last child tapped.
     * Unlike fullIndex they survive switching headers, so that child's check flag can still be
     * found and cleared later.
     */
    private int weziIndex = -1;//当前选中的三级分类的位置 一级二级三级
    private int idnexs = -1;//三级分类的位置 一级二级三级
    private int indexCild = -1;//三级分类的子类 的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_serch_goods);
        // The extra is used only when non-empty, so otherwise searchName stays an empty string
        // instead of null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchName"))) {
            searchName = getIntent().getStringExtra("searchName");
        }
        // Loaded before any panel is built because the price preset click handler reads it by
        // position.
        picList = U.getPriceGoodsList();
        initView();
        // Only the filter menu fetch starts here. The dropdowns, drawer, result list and first
        // search are all built from its success callback.
        postFilterData();
        initOnClick();

    }

    /**
     * Wires only the two header buttons. Panel and drawer buttons get the same listener where
     * their views are created.
     */
    private void initOnClick() {
        mRelaBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }


    /**
     * Runs once, from postFilterData's success callback. The helpers add panel views in price,
     * style, sort order to match headers and the icon arrays.
     */
    private void initData() {
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initSortData();
        // Must run before setDropDownMenu because it creates mRfSrl, which that call takes as the
        // content shown under the tabs. It also issues the first search.
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde), Arrays.asList(unselecde));
        // Adds an extra tab labelled 更多 after the three panel tabs. It toggles the drawer instead
        // of opening a dropdown panel.
        LinearLayout linearLayout = (LinearLayout) U.getView(R.layout.tab_item, mDdmMenu);
        TextView tvTab = (TextView) linearLayout.findViewById(R.id.tv_tab);
        Drawable mDrawablel = getResources().getDrawable(R.drawable.icon_screen);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // from its minimum width and height.
        mDrawablel.setBounds(0, 0, mDrawablel.getMinimumWidth(), mDrawablel.getMinimumHeight());
        tvTab.setCompoundDrawables(null, null, mDrawablel, null);
        tvTab.setText("更多");
        mDdmMenu.addTabEnd(linearLayout);
        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open panel before toggling the drawer, so the two are not left open
                // together.
                mDdmMenu.closeMenu();
                DrawerLayoutToggle();
            }
        });
    }


    private void initView() {
        mRelaBack = (RelativeLayout) findViewById(R.id.rela_balck);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvType.setText("商品");
        // Prefills the box with the incoming search text and puts the cursor after its last
        // character.
        mEtSearch.setText(searchName);
        mEtSearch.setHint(U.setHineText(1));
        mEtSearch.setSelection(mEtSearch.getText().length());
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mDlRoot = (DrawerLayout) findViewById(R.id.dl_root);
        mLlDrawer = (LinearLayout) findViewById(R.id.ll_drawer);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    }


    /**
     * Builds the refresh layout and result list in code, wires refresh, load more and item clicks,
     * then starts the first search. The list gets no layout manager until refreshData handles the
     * first response.
     */
    private void initRecyclerView() {
        mRfSrl = new SwipeRefreshLayout(this);
        mRvList = new RecyclerView(this);
        // The adapter works directly on mDatas, so changes to that list appear after a notify or
        // setNewData.
        mAdapter = new BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean.GoodsListBean item) {
                // The image URL is the logo with NetConfig.COMPRESS_URL appended.
                X.setImg(GoodsSearchActivity.this, (ImageView) helper.getView(R.id.imge_goods), item.getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_goods_name, item.getTitile());
                TextView recycl = (TextView) helper.getView(R.id.tv_goods_pic_old);
                // The old-price view is struck through on every bind, and it is emptied when there
                // is no second price.
                recycl.setPaintFlags(recycl.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Without allPrice, price is the only figure shown. Otherwise allPrice is the main
                // price and price is shown as the struck-through old one. Both pass through
                // BigDecimalUtils.roundHalfUpRemoveZero.
                if (TextUtils.isEmpty(item.getAllPrice())) {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "");
                } else {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getAllPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Goods with an empty id, or an id of zero or less, get a toast instead of a
                // details page. parseInt expects the id to be numeric text.
                if (TextUtils.isEmpty(mDatas.get(position).getId()) || Integer.parseInt(mDatas.get(position).getId()) <= 0) {
                    showFailToast("自定义商品暂无详情");
                    return;
                }
                Intent intent = new Intent(GoodsSearchActivity.this, CommodityDetailsActity.class);
                // The details screen receives the id as a string extra named id.
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        // Load more is bound to mRvList and calls postLoadMore, which reads paging data from mBean
        // set by an earlier refresh.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        // Shown whenever mDatas is empty, which is also when refreshData switches to a linear
        // layout.
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        mRvList.setAdapter(mAdapter);
        // The pull spinner is colored green, and postRefresh drives it on and off itself as well.
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // mRvList goes inside mRfSrl so pulling the list triggers postRefresh. mRfSrl is the view
        // handed to the dropdown menu as its content.
        mRfSrl.addView(mRvList);
        postRefresh();

    }


    /**
     * Both lists come from string arrays. The order of price must match picList, because both are
     * read at the same position.
     */
    private void initStringData() {
        price = Arrays.asList(getResources().getStringArray(R.array.pricegoods));
        sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
    }

    /**
     * Builds the price panel: a four-column grid of presets, plus min and max fields whose confirm
     * button starts disabled until either field has text.
     */
    private void initPriceData() {
        view = U.getView(R.layout.layout_price_screening);
        mTvReset = (TextView) view.findViewById(R.id.tv_reset);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirmz);
        mTvConfirm.setEnabled(false);
        mEtMin = (EditText) view.findViewById(R.id.et_min);
        mEtMax = (EditText) view.findViewById(R.id.et_max);
        mEtMin.setHint("最低价（元）");
        mEtMax.setHint("最高价（元）");
        // Limits each field to six characters, so an all-digit entry is at most 999999 and fits
        // the Integer.parseInt comparison in tv_confirmz.
        mEtMin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtMax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The activity's afterTextChanged serves both fields. It strips leading zeros and enables
        // or disables the confirm button.
        mEtMin.addTextChangedListener(this);
        mEtMax.addTextChangedListener(this);
        rv_price = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_price.setLayoutManager(new GridLayoutManager(this, 4));

        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening, price) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tv = (TextView) helper.getView(R.id.tv_labe_name);
                tv.setText(item);
                // Only the preset at priceIndex is drawn selected. With -1, no preset is.
                tv.setSelected(priceIndex == helper.getAdapterPosition());


            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A preset replaces any custom range. The bounds come from picList at the same
                // position, and the text fields are cleared.
                priceIndex = position;
                // The tab shows the preset text, except for the 综合 entry, which restores the
                // default 价格 title.
                mDdmMenu.setTabText(price.get(position).equals("综合") ? "价格" : price.get(position));
                maxPrice = picList.get(position).getMaxArea();
                minPrice = picList.get(position).getMinArea();
                // Clearing the fields fires afterTextChanged, which disables the custom confirm
                // button again.
                mEtMin.setText("");
                mEtMax.setText("");
                K.hideSoftInput(GoodsSearchActivity.this);
                mDdmMenu.closeMenu();
                // Rebinds the grid so the highlight moves to the new priceIndex before the search
                // runs.
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        // Load more is turned off because the preset grid is a fixed local list.
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        // First panel added, matching headers[0].
        popupViews.add(view);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
    }


    /**
     * Builds the style panel over styleList, which postFilterData sets just before initData. Rows
     * are separated by dividers inset on the left.
     */
    private void initDecoratesTypeData() {
        mRvDecoratesType = new RecyclerView(this);
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(this));
        mRvDecoratesType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());

        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {

            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The row at styTypeIndex is drawn green with its flag icon visible. Every other
                // row uses the normal text color with the flag hidden.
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
                // Position 0 is the 全部 entry, for which postRefresh leaves styleId out.
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                // Rebinds so the green highlight moves before the new search starts.
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        // Second panel, matching headers[1].
        popupViews.add(mRvDecoratesType);
    }


    /**
     * Builds the sort panel with the same row layout and highlight rules as the style panel, over
     * the local sortList strings.
     */
    private void initSortData() {
        mSort = new RecyclerView(this);
        mSort.setLayoutManager(new LinearLayoutManager(this));
        mSort.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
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
                // sortIndex picks the orderType value in both postRefresh and postLoadMore, so the
                // next pages keep the same order.
                sortIndex = position;
                mDdmMenu.closeMenu();
                mSortAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mSortAdapter.setEnableLoadMore(false);
        mSort.setAdapter(mSortAdapter);
        // Third panel, matching headers[2].
        popupViews.add(mSort);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a dropdown panel that is still showing when the activity is destroyed.
        if (mDdmMenu.isShowing()) {
            mDdmMenu.closeMenu();
        }
    }

    /**
     * Fetches the first page for the current filters. It sends no pageNo, and its success path
     * replaces the whole list through refreshData.
     */
    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();

        // Index 0 is the 全部 entry with id -1, so styleId is left out instead of sent.
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        // Empty strings are sent as they are whenever no price, category or brand filter is set.
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("titile", searchName);
        map.put("catg3", id);//三级分类ID
        // catg3 carries the chosen child's cid and catg carries its header's id;
        // applyCategoryFilter sets both.
        map.put("catg", pid);
        map.put("brandId", brandid);
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                mRfSrl.setRefreshing(false);
                // mBean is replaced on every refresh, and postLoadMore keeps using it for paging
                // until the next refresh.
                mBean = New.parse(result, GoodsBean.class);
                mTempDatas = mBean.getGoodsList();
                refreshData();
                // Runs after refreshData. A full page marks loading complete so that a next page
                // may be requested.
                if (mBean.getGoodsList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String errMsg) {
                mRfSrl.setRefreshing(false);
                // The error text is parsed as a BaseBean and its message is shown. The list keeps
                // its previous contents, and the spinner is stopped first.
                BaseBean baseBean = New.parse(errMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


    /**
     * Fetches the next page with the same filters as postRefresh plus pageNo taken from
     * mBean.getAutoPage. The filter keys must stay in step with postRefresh, or appended pages
     * would belong to a different result set.
     */
    private void postLoadMore() {
        Map<String, String> map = New.map();
        if (styTypeIndex != 0) {
            map.put("styleId", styleList.get(styTypeIndex).getId());
        }
        map.put("maxPrice", maxPrice);
        map.put("minPrice", minPrice);
        map.put("titile", searchName);
        map.put("orderType", U.Sorting[sortIndex]);
        map.put("catg3", id);
        map.put("catg", pid);
        map.put("brandId", brandid);
        map.put("pageNo", "" + mBean.getAutoPage());
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                // Parsed into a local bean so mBean, which carries the page counter and page size,
                // is kept.
                GoodsBean bean = New.parse(result, GoodsBean.class);
                mTempDatas = bean.getGoodsList();
                // loadMoreComplete ends the loading state first. loadMoreData then appends the
                // items and may switch to the end state.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String errMsg) {
                BaseBean baseBean = New.parse(errMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // A failed page shows the adapter's retry footer and marks mBean as not complete.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });

    }

    /**
     * Appends a next page. An empty page ends loading; a short page is appended and then ends it.
     * With a page size of 10, a page of 10 keeps load more active, while a page of 4 is shown
     * followed by the end footer.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {

                mAdapter.loadMoreEnd();
            }
            // Runs only when items arrived, including a short final page.
            mBean.setLoadMoreComplete(true);
        }
    }

    private void refreshData() {
        // Cleared in place because the adapter holds this same list object.
        if (!mDatas.isEmpty())
            mDatas.clear();
        // mBean.initPage runs on every refresh, before any later getAutoPage call in postLoadMore.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // An empty result uses a one-column linear layout. Any result goes into a two-column grid.
        if (mDatas.isEmpty()) {
            mRvList.setLayoutManager(new LinearLayoutManager(this));
        } else {
            mRvList.setLayoutManager(new GridLayoutManager(this, 2));
        }
        // The decoration is added only once. Later refreshes reuse it, so its empty flag stays
        // that of the first response.
        if (dividerItemDecoration == null) {
            dividerItemDecoration = new DividerItemDecoration(this, mDatas.isEmpty());
            mRvList.addItemDecoration(dividerItemDecoration);
        }
        // Load more is switched back on for every refresh, since a previous search may have ended
        // it.
        mAdapter.setEnableLoadMore(true);
        // A full page means more may follow, so the data is set again with load more active. A
        // short page, for example 7 of 10, is shown and load more ends at once.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * @param b 品牌ID
     */
    public void applyCategoryFilter(String cateid, String b, String classfyId) {
        // Stores the drawer result and refreshes: cateid is sent as catg3, classfyId as catg and b
        // as brandId. tv_clear passes three empty strings, which drops all three filters.
        id = cateid;
        pid = classfyId;
        brandid = b;
        postRefresh();

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Only when the drawer is closed does it hide the
        // keyboard and finish.
        if (mDlRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDlRoot.closeDrawer(Gravity.RIGHT);
        } else {
            K.hideSoftInput(this);
            finish();
        }

    }


    /**
     * Closes an open drawer. When opening, it drops unconfirmed category marks and re-checks the
     * last confirmed header, child and brand, so the drawer shows what the current search uses.
     */
    public void DrawerLayoutToggle() {
        if (mDlRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDlRoot.closeDrawer(Gravity.RIGHT);
        } else {
            mDlRoot.openDrawer(Gravity.RIGHT);
            if (currentIndex != -1 && currentLocation != -1) {//说明进来过
                if (!mScreenList.isEmpty()) {
                    // A confirmed snapshot exists. emptyList first clears whatever was tapped
                    // since, then the snapshot becomes the open header again.
                    emptyList();
                    fullIndex = currentIndex;//再次进来时 第几个一级分类
                    childLocation = currentLocation;//再次进来时 选中的一二三级
                    // Each case checks the row, its level header and, if one was confirmed, the
                    // child, and points mChildDatas at that level's children. The same indices are
                    // copied into idnexs, weziIndex and indexCild so a later child tap can clear
                    // them.
                    switch (currentLocation) {//再次进来时 选中的一二三级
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
                    // Rebinding the category rows creates child adapters over the restored
                    // mChildDatas, which puts the confirmed child on screen.
                    if (mCategoryAdapter != null) {
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                    if (brandAdapter != null) {
                        brandAdapter.notifyDataSetChanged();
                    }
                }
            } else {


                for (int i = 0; i < mScreenList.size(); i++) {
                    mScreenList.get(i).isCheck();
                }
                // With no confirmed snapshot, every opening after the first clears pending marks,
                // so an unconfirmed choice is not shown again.
                if (!isFirst) {
                    emptyList();
                }
                isFirst = false;
                if (mCategoryAdapter != null) {
                    mCategoryAdapter.notifyDataSetChanged();
                }
                if (brandAdapter != null) {
                    brandAdapter.notifyDataSetChanged();
                }
            }
            // Brand marks are reset the same way: all are unchecked, then only brandOldindex is
            // re-checked, and only if it falls inside the list shown. For example, index 15 is
            // skipped while the collapsed list holds 12.
            if (!mBrandList.isEmpty()) {//遍历去掉品牌的选择样式
                for (int i = 0; i < mBrandList.size(); i++) {
                    if (mBrandList.get(i).isCheck()) {
                        mBrandList.get(i).setCheck(false);
                    }
                }
                if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                    mBrandList.get(brandOldindex).setCheck(true);
                }
                brandAdapter.notifyDataSetChanged();
            }


        }
    }

    //侧滑菜单
    private void initSlidingMenu() {
        initSlidingMenuLayout();
        // LOCK_MODE_LOCKED_CLOSED stops swipe gestures from opening the drawer. It can still be
        // opened through DrawerLayoutToggle's openDrawer call.
        mDlRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Placed into the drawer container only after initSlidingMenuLayout has built the category
        // and brand adapters.
        mLlDrawer.addView(mMenuView);
    }

    /**
     * 初始化侧滑菜单布局
     */
    private View initSlidingMenuLayout() {
        // Inflates the drawer, builds the category and brand lists, and routes the clear, confirm
        // and expand buttons to onClick. The view is both stored in mMenuView and returned.
        mMenuView = U.getView(R.layout.layout_slidingmenu_screen_new);
        initFlowLayoutAdapter(mMenuView);//分类
        initBrandAdapter(mMenuView);//品牌
        mMenuView.findViewById(R.id.tv_clear).setOnClickListener(this);//重置
        mMenuView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        // rela_open switches between collapsed and full brand lists, and mImgOpen shows an arrow
        // for the current state.
        mMenuView.findViewById(R.id.rela_open).setOnClickListener(this);
        mImgOpen = (ImageView) mMenuView.findViewById(R.id.img_open);
        return mMenuView;
    }


    /**
     * Three-column brand grid with single selection. Tapping the checked brand unchecks it and
     * sets brandIndex to -1; tapping another brand unchecks all the others first. The choice takes
     * effect only on tv_confirm.
     */
    private void initBrandAdapter(View mMenuView) {
        RecyclerView view = (RecyclerView) mMenuView.findViewById(R.id.recy_brand);
        view.setLayoutManager(new GridLayoutManager(this, 3));
        brandAdapter = new BaseQuickAdapter<GoodsScreenBean.BrandListBean, BaseViewHolder>(R.layout.item_brand_list, mBrandList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsScreenBean.BrandListBean item) {
                TextView tvBrandName = (TextView) helper.getView(R.id.tv_brand_name);
                tvBrandName.setText(item.getName());
                // The selected look comes from each brand bean's own check flag, not from
                // brandIndex.
                tvBrandName.setSelected(item.isCheck());

            }
        };
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap on the checked brand clears the pending choice and stops there.
                if (mBrandList.get(position).isCheck()) {
                    brandIndex = -1;
                    mBrandList.get(position).setCheck(false);
                    brandAdapter.notifyDataSetChanged();
                    return;
                }
                for (int i = 0; i < mBrandList.size(); i++) {
                    if (mBrandList.get(i).isCheck()) {
                        mBrandList.get(i).setCheck(false);
                    }
                }
                brandIndex = position;
                mBrandList.get(position).setCheck(true);
                brandAdapter.notifyDataSetChanged();
            }
        });
        view.setAdapter(brandAdapter);
        brandAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the category list. Each row shows up to three level headers. Tapping a header opens
     * it and shows its children under the row; tapping the open header again closes it. Children
     * are single-select across the whole drawer.
     */
    private void initFlowLayoutAdapter(View mMenuView) {
        RecyclerView rvList = (RecyclerView) mMenuView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mCategoryAdapter = new BaseQuickAdapter<TestRecyViewBean, BaseViewHolder>(R.layout.item_recyview, mScreenList) {

            @Override
            protected void convert(BaseViewHolder helper, TestRecyViewBean item) {

                TextView tv = (TextView) helper.getView(R.id.tv_tilte);
                TextView tv2 = (TextView) helper.getView(R.id.tv_tilte2);
                TextView tv3 = (TextView) helper.getView(R.id.tv_tilte3);
                // dataClassify leaves a level null in a row packed from fewer than three headers,
                // and that level's header is hidden.
                tv.setVisibility(item.getOneList() == null ? View.GONE : View.VISIBLE);
                tv2.setVisibility(item.getTwoList() == null ? View.GONE : View.VISIBLE);
                tv3.setVisibility(item.getThreeList() == null ? View.GONE : View.VISIBLE);
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_child);
                // Only the checked row, which holds the open header, shows its child grid.
                recyclerView.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(GoodsSearchActivity.this, 3));
                // A new child adapter is built on every bind over the current mChildDatas. A
                // header tap reassigns mChildDatas and then rebinds the category list, and that
                // rebind is what shows the new children.
                BaseQuickAdapter mChildAdapter = new BaseQuickAdapter<TestRecyViewBean.OneBean.GoodBean, BaseViewHolder>(R.layout.item_recyview_child, mChildDatas) {
                    @Override
                    protected void convert(BaseViewHolder helper, TestRecyViewBean.OneBean.GoodBean item) {
                        TextView childTilte = (TextView) helper.getView(R.id.tv_child_tilte);
                        childTilte.setText(item.getTlite());
                        childTilte.setSelected(item.isCheck());

                    }
                };
                mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping the chosen child again unchecks it and forgets childIndex and
                        // indexCild. idnexs and weziIndex keep their values.
                        if (mChildDatas.get(position).isCheck()) {
                            childIndex = -1;
                            indexCild = -1;
                            mChildDatas.get(position).setCheck(false);
                            mChildAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            // Any checked child in the list shown is cleared first, giving single
                            // selection within this header.
                            for (int i = 0; i < mChildDatas.size(); i++) {
                                if (mChildDatas.get(i).isCheck()) {
                                    mChildDatas.get(i).setCheck(false);
                                }
                            }
                            // Marks the last tap as a child tap for tv_confirm.
                            isEmpt = true;
                            // Clears the check flag of the child chosen earlier, which may sit
                            // under another header or another row. If indexCild is past the end of
                            // that header's list, every child in it is scanned instead.
                            switch (weziIndex) {//需要改变颜色的之前位置
                                case 0:
                                    if (idnexs != -1) {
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
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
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
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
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
                                        }
                                        idnexs = -1;
                                    }
                                    break;
                            }
                            //改变颜色  这里是当前点击位置
                            weziIndex = childLocation;
                            // The tapped child becomes the remembered one, with its level and row
                            // taken from the open header. indexCild and childIndex both point at
                            // it.
                            idnexs = fullIndex;
                            childIndex = position;
                            indexCild = childIndex;
                            // Setting the flag on the bean and rebinding the child grid draws the
                            // new child as selected.
                            mChildDatas.get(position).setCheck(true);
                            mChildAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
                recyclerView.setAdapter(mChildAdapter);
                //最外层展开操作
                helper.setGone(R.id.isshow, item.isCheck());
                // A missing title shows as empty text. Each header is drawn selected from its own
                // check flag, so an open header stays highlighted after rebinds.
                if (item.getOneList() != null) {
                    String oneName = TextUtils.isEmpty(item.getOneList().getTlite()) ? "" : item.getOneList().getTlite();
                    tv.setText(oneName);
                    tv.setSelected(item.getOneList().isCheck());
                }
                if (item.getTwoList() != null) {
                    String toTilte = TextUtils.isEmpty(item.getTwoList().getTlite()) ? "" : item.getTwoList().getTlite();
                    tv2.setText(toTilte);
                    tv2.setSelected(item.getTwoList().isCheck());
                }
                if (item.getThreeList() != null) {
                    String threeTilte = TextUtils.isEmpty(item.getThreeList().getTlite()) ? "" : item.getThreeList().getTlite();
                    tv3.setText(threeTilte);
                    tv3.setSelected(item.getThreeList().isCheck());
                }


                // Level-one header tap. If this header is already open, it closes it and clears
                // the chosen child. Otherwise it closes whatever header was open and opens this
                // one with no child chosen.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEmpt = false;//点击
                        // Open means both the row and its level-one header are checked.
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getOneList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getOneList().setCheck(false);
                            // Clears the remembered child the same way a child tap does, and here
                            // also unchecks that child's row and header.
                            switch (weziIndex) {//需要改变颜色的之前位置
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                            }


                            // Also clears the child at childIndex inside this header. emptyIndex
                            // then marks no header as open.
                            if (mScreenList.get(helper.getAdapterPosition()).getOneList() != null && childIndex != -1) {
                                mScreenList.get(helper.getAdapterPosition()).getOneList().getBeans().get(childIndex).setCheck(false);
                            }
                            mChildAdapter.notifyDataSetChanged();
                            mCategoryAdapter.notifyDataSetChanged();
                            emptyIndex();
                            return;
                        }
                        // Closes the previously open header, if any, at the level that
                        // childLocation names, together with its row.
                        if (fullIndex != -1) {
                            mScreenList.get(fullIndex).setCheck(false);
                            if (childLocation != -1) {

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
                        }

                        // The new header starts with no child chosen. childIndex is reset, while
                        // the remembered child in idnexs and indexCild stays checked until another
                        // child is tapped.
                        emptyIndex();
                        childIndex = -1;
                        childLocation = 0;
                        fullIndex = helper.getAdapterPosition();
                        helper.setChecked(R.id.tv_tilte, true);
                        // mChildDatas now points at this header's children. The category rebind
                        // below creates the child adapter that shows them.
                        mChildDatas = mScreenList.get(helper.getAdapterPosition()).getOneList().getBeans();
                        mChildAdapter.notifyDataSetChanged();
                        mScreenList.get(helper.getAdapterPosition()).setCheck(true);
                        mScreenList.get(helper.getAdapterPosition()).getOneList().setCheck(true);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });

                // Level-two header tap, following the same flow as level one. When closing, it
                // clears its own child at childIndex before clearing the remembered one.
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEmpt = false;//点击
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getTwoList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getTwoList().setCheck(false);
                            if (mScreenList.get(helper.getAdapterPosition()).getTwoList() != null && childIndex != -1) {
                                mScreenList.get(helper.getAdapterPosition()).getTwoList().getBeans().get(childIndex).setCheck(false);
                            }


                            switch (weziIndex) {//需要改变颜色的之前位置
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null && indexCild != -1) {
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
                            if (childLocation != -1) {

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
                        }
                        emptyIndex();
                        childIndex = -1;
                        // Records that the open header is level two, which tv_confirm and later
                        // taps use to find its list.
                        childLocation = 1;
                        fullIndex = helper.getAdapterPosition();
                        mChildDatas = mScreenList.get(helper.getAdapterPosition()).getTwoList().getBeans();
                        mChildAdapter.notifyDataSetChanged();
                        mScreenList.get(helper.getAdapterPosition()).setCheck(true);
                        mScreenList.get(helper.getAdapterPosition()).getTwoList().setCheck(true);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });


                // Level-three header tap, following the same flow. childLocation becomes 2 and
                // mChildDatas points at the level-three children.
                tv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEmpt = false;//点击
                        if (mScreenList.get(helper.getAdapterPosition()).isCheck() && mScreenList.get(helper.getAdapterPosition()).getThreeList().isCheck()) {
                            mScreenList.get(helper.getAdapterPosition()).setCheck(false);
                            mScreenList.get(helper.getAdapterPosition()).getThreeList().setCheck(false);
                            if (mScreenList.get(helper.getAdapterPosition()).getThreeList() != null && childIndex != -1) {
                                mScreenList.get(helper.getAdapterPosition()).getThreeList().getBeans().get(childIndex).setCheck(false);
                            }


                            switch (weziIndex) {//需要改变颜色的之前位置
                                case 0:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getOneList().setCheck(false);
                                        if (mScreenList.get(idnexs).getOneList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 1:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                                        if (mScreenList.get(idnexs).getTwoList() != null && indexCild != -1) {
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
                                        idnexs = -1;
                                    }
                                    break;
                                case 2:
                                    if (idnexs != -1) {
                                        mScreenList.get(idnexs).setCheck(false);
                                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                                        if (mScreenList.get(idnexs).getThreeList() != null && indexCild != -1) {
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
                            if (childLocation != -1) {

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
                        }
                        emptyIndex();
                        childIndex = -1;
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


        rvList.setAdapter(mCategoryAdapter);
    }


    /**
     * Marks no header as open. childIndex and the remembered-child fields are left for the caller
     * to handle.
     */
    private void emptyIndex() {
        fullIndex = -1;
        childLocation = -1;
    }


    /**
     * Turns the flat category rows into drawer rows. Consecutive rows sharing an id form one
     * header, whose children are those rows' cname and cid values. Headers are packed three to a
     * TestRecyViewBean as levels one, two and three. Rows with the same id that are not adjacent
     * become separate headers.
     */
    private List<TestRecyViewBean> dataClassify(List<GoodsScreenBean.CatgListBean> bean) {
        List<TestRecyViewBean> beanList = New.list();
        // Counts the headers in the row under construction, from 1 to 3, and goes back to 0 after
        // the third.
        int countNums = 0;
        for (int i = 0; i < bean.size(); i++) {
            countNums++;
            // The first header of a row starts a new bean in the testRecyViewBean field, and the
            // following iterations keep filling that bean.
            if (countNums == 1) {
                testRecyViewBean = new TestRecyViewBean();
                TestRecyViewBean.OneBean oneBean2 = new TestRecyViewBean.OneBean();
                oneBean2.setTlite(bean.get(i).getName());
                oneBean2.setId(bean.get(i).getId());
                oneBean2.setPid(bean.get(i).getPid());
                List<TestRecyViewBean.OneBean.GoodBean> mDatas = new ArrayList<>();
                //一级下面的 次级开始
                int k = i;
                // k follows j across the run of equal ids. On the first different id, k is set to
                // the run's last index and j is pushed past the end to stop the loop. For ids A,
                // A, B starting at 0, k ends at 1.
                for (int j = i; j < bean.size(); j++) {
                    if (bean.get(k).getId().equals(bean.get(j).getId())) {//循环相同id
                        TestRecyViewBean.OneBean.GoodBean goodBean2 = new TestRecyViewBean.OneBean.GoodBean();
                        goodBean2.setTlite(bean.get(j).getCname());
                        goodBean2.setCid(bean.get(j).getCid());
                        mDatas.add(goodBean2);
                        k = j;
                    } else {
                        k = j - 1;
                        j = bean.size();

                    }
                }
                // Resuming from k makes the outer i++ land on the first row of the next run.
                i = k;
                oneBean2.setBeans(mDatas);
                testRecyViewBean.setOneList(oneBean2);
                // A row is added here only when the input ends right after its first header. The
                // second and third headers have their own add steps.
                if (i == bean.size() - 1) {
                    beanList.add(testRecyViewBean);
                }
            }


            if (countNums == 2) {
                //二级数据json添加
                TestRecyViewBean.OneBean oneBean2 = new TestRecyViewBean.OneBean();
                oneBean2.setTlite(bean.get(i).getName());
                oneBean2.setId(bean.get(i).getId());
                oneBean2.setPid(bean.get(i).getPid());
                List<TestRecyViewBean.OneBean.GoodBean> mDatas = new ArrayList<>();
                //一级下面的 次级开始
                int k = i;
                for (int j = i; j < bean.size(); j++) {
                    if (bean.get(k).getId().equals(bean.get(j).getId())) {//循环相同id
                        TestRecyViewBean.OneBean.GoodBean goodBean2 = new TestRecyViewBean.OneBean.GoodBean();
                        goodBean2.setTlite(bean.get(j).getCname());
                        goodBean2.setCid(bean.get(j).getCid());
                        mDatas.add(goodBean2);
                        k = j;
                    } else {
                        k = j - 1;
                        j = bean.size();

                    }
                }
                i = k;
                oneBean2.setBeans(mDatas);
                testRecyViewBean.setTwoList(oneBean2);
                // Adds the row when the input ends right after its second header, leaving its
                // third level null.
                if (i == bean.size() - 1) {
                    beanList.add(testRecyViewBean);
                }
            }

            // The third header completes the row, which is added and the count reset. For ids A,
            // A, B, C, C, D, row one gets A with 2 children, B with 1 and C with 2, and row two
            // gets only D, with its other levels left null.
            if (countNums == 3) {

                //三级数据添加
                TestRecyViewBean.OneBean oneBean2 = new TestRecyViewBean.OneBean();
                oneBean2.setTlite(bean.get(i).getName());
                oneBean2.setId(bean.get(i).getId());
                oneBean2.setPid(bean.get(i).getPid());
                List<TestRecyViewBean.OneBean.GoodBean> mDatas = new ArrayList<>();
                int k = i;
                for (int j = i; j < bean.size(); j++) {
                    if (bean.get(k).getId().equals(bean.get(j).getId())) {//循环相同id
                        TestRecyViewBean.OneBean.GoodBean goodBean2 = new TestRecyViewBean.OneBean.GoodBean();
                        goodBean2.setTlite(bean.get(j).getCname());
                        goodBean2.setCid(bean.get(j).getCid());
                        mDatas.add(goodBean2);
                        k = j;
                    } else {
                        k = j - 1;//集合的下标
                        j = bean.size();
                    }
                }
                i = k;
                oneBean2.setBeans(mDatas);
                testRecyViewBean.setThreeList(oneBean2);
                countNums = 0;
                beanList.add(testRecyViewBean);
            }


        }

        return beanList;
    }


    /**
     * Clears check flags for both the open header (fullIndex, childLocation, childIndex) and the
     * remembered child (idnexs, weziIndex, indexCild). It resets fullIndex and childIndex as it
     * clears them but keeps idnexs and weziIndex; DrawerLayoutToggle overwrites those right after
     * when restoring.
     */
    private void emptyList() {
        if (fullIndex != -1) {
            mScreenList.get(fullIndex).setCheck(false);
        }
        if (fullIndex != -1 && childLocation != -1) {
            switch (childLocation) {
                case 0:
                    if (mScreenList.get(fullIndex).getOneList() != null) {
                        mScreenList.get(fullIndex).getOneList().setCheck(false);
                        if (mScreenList.get(fullIndex).getOneList().getBeans() != null && childIndex != -1) {
                            mScreenList.get(fullIndex).getOneList().getBeans().get(childIndex).setCheck(false);
                            childIndex = -1;

                        }
                        fullIndex = -1;
                    }
                    break;
                case 1:
                    if (mScreenList.get(fullIndex).getTwoList() != null) {
                        mScreenList.get(fullIndex).getTwoList().setCheck(false);
                        if (mScreenList.get(fullIndex).getTwoList().getBeans() != null && childIndex != -1) {
                            mScreenList.get(fullIndex).getTwoList().getBeans().get(childIndex).setCheck(false);
                            childIndex = -1;

                        }
                        fullIndex = -1;
                    }

                    break;
                case 2:
                    if (mScreenList.get(fullIndex).getThreeList() != null) {
                        mScreenList.get(fullIndex).getThreeList().setCheck(false);
                        // Level three also requires a non-empty child list before indexing by
                        // childIndex.
                        if (mScreenList.get(fullIndex).getThreeList().getBeans() != null && !mScreenList.get(fullIndex).getThreeList().getBeans().isEmpty() && childIndex != -1) {
                            mScreenList.get(fullIndex).getThreeList().getBeans().get(childIndex).setCheck(false);
                            childIndex = -1;

                        }
                        fullIndex = -1;
                    }
                    break;
            }
        }


        // The remembered child's row is unchecked apart from its header and child, which the
        // switch below handles by level.
        if (weziIndex != -1 && idnexs != -1) {
            mScreenList.get(idnexs).setCheck(false);

        }
        if (weziIndex != -1 && idnexs != -1) {


            switch (weziIndex) {//需要改变颜色的之前位置
                case 0:
                    if (mScreenList.get(idnexs).getOneList() != null) {
                        mScreenList.get(idnexs).getOneList().setCheck(false);
                        if (mScreenList.get(idnexs).getOneList().getBeans() != null && indexCild != -1) {
                            // An in-range indexCild clears that child directly. Otherwise every
                            // child of the header is scanned, and indexCild is reset only in that
                            // scan branch.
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
                    break;
                case 1:
                    if (mScreenList.get(idnexs).getTwoList() != null) {
                        mScreenList.get(idnexs).getTwoList().setCheck(false);
                        if (mScreenList.get(idnexs).getTwoList().getBeans() != null && indexCild != -1) {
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

                    break;
                case 2:
                    if (mScreenList.get(idnexs).getThreeList() != null) {
                        mScreenList.get(idnexs).getThreeList().setCheck(false);
                        if (mScreenList.get(idnexs).getThreeList().getBeans() != null && !mScreenList.get(idnexs).getThreeList().getBeans().isEmpty()) {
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
                    break;
            }

        }
    }

    /**
     * Fetches the drawer and style menu data at start-up. Its success callback is where the rest
     * of the screen is built.
     */
    private void postFilterData() {
        Map<String, String> map = New.map();
        X.post(NetConfig.FIND_MENU_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                goodsScreenBean = New.parse(result, GoodsScreenBean.class);

                // The lists are cleared in place because the adapters built later hold these same
                // list objects.
                if (!mScreenList.isEmpty()) {
                    mScreenList.clear();
                }
                if (!mBrandList.isEmpty()) {
                    mBrandList.clear();
                }

                // setStyleList puts the 全部 entry first, so style positions are one higher than in
                // the server list, and position 0 means no style.
                setStyleList(goodsScreenBean.getStyleList());
                styleList = getStyleList();
                mScreenList.addAll(dataClassify(goodsScreenBean.getCatgList()));
                if (!mScreenList.isEmpty()) {
                    // currentLocation is -1 on first load, so no case matches. With a stored
                    // snapshot, mChildDatas would point at that header's children.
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
                // More than 12 brands start collapsed to copies of the first 12 that carry only id
                // and name, and rela_open switches to the full list. For example, 20 brands show
                // 12 at first.
                if (goodsScreenBean.getBrandList().size() > 12) {
                    for (int i = 0; i < 12; i++) {
                        GoodsScreenBean.BrandListBean brand = new GoodsScreenBean.BrandListBean();
                        brand.setId(goodsScreenBean.getBrandList().get(i).getId());
                        brand.setName(goodsScreenBean.getBrandList().get(i).getName());
                        mBrandList.add(brand);
                    }
                } else {
                    mBrandList.addAll(goodsScreenBean.getBrandList());
                }

                // Both calls run after styleList, mScreenList and mBrandList are filled, because
                // the style, category and brand adapters are built over those lists.
                initSlidingMenu();
                initData();
            }

            @Override
            public void onErrorResponse(String errMsg) {
                BaseBean baseBean = New.parse(errMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }



    /**
     * Returns the live backing list, not a copy, so later setStyleList calls change what callers
     * hold.
     */
    public List<GoodsScreenBean.StyleListBean> getStyleList() {
        return styleListBeans;
    }

    /**
     * Refills the style list in place with the given entries and puts a 全部 entry with id -1 at
     * position 0. With 3 server styles the list holds 4, and position 3 is the last server style.
     */
    public void setStyleList(List<GoodsScreenBean.StyleListBean> list) {
        if (!styleListBeans.isEmpty()){
            styleListBeans.clear();
        }
        styleListBeans.addAll(list);
        GoodsScreenBean.StyleListBean bean = new GoodsScreenBean.StyleListBean();
        bean.setId("-1");
        bean.setName("全部");
        styleListBeans.add(0, bean);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_balck:
                hideSoftKeyBoard();
                finish();
                break;
            // Switches the brand grid between the full list (flag true before the tap) and the
            // collapsed 12-item copies, then flips flag and the arrow icon.
            case R.id.rela_open:
                if (!mBrandList.isEmpty())
                    mBrandList.clear();
                if (flag) {
                    // The full list reuses the brand objects from goodsScreenBean. The collapsed
                    // list is rebuilt from new copies on each switch.
                    mBrandList.addAll(goodsScreenBean.getBrandList());
                    flag = false;
                } else {
                    if (goodsScreenBean.getBrandList().size() > 12) {
                        for (int i = 0; i < 12; i++) {
                            GoodsScreenBean.BrandListBean brand = new GoodsScreenBean.BrandListBean();
                            brand.setId(goodsScreenBean.getBrandList().get(i).getId());
                            brand.setName(goodsScreenBean.getBrandList().get(i).getName());
                            mBrandList.add(brand);
                        }
                    } else {
                        mBrandList.addAll(goodsScreenBean.getBrandList());
                    }
                    flag = true;
                }


                // Any pending brand mark is dropped. Only the confirmed brandOldindex is
                // re-checked, when the current list is long enough.
                for (int i = 0; i < mBrandList.size(); i++) {
                    if (mBrandList.get(i).isCheck()) {
                        mBrandList.get(i).setCheck(false);
                    }
                }
                if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                    mBrandList.get(brandOldindex).setCheck(true);
                }
                mImgOpen.setImageResource(flag ? R.drawable.icon_jt_down : R.drawable.icon_jt_up);
                brandAdapter.notifyDataSetChanged();
                break;
            // Drawer reset. It clears the open-header and remembered-child marks, forgets the
            // confirmed snapshot and brand, closes the drawer and searches with empty category and
            // brand filters.
            case R.id.tv_clear:
                if (!mScreenList.isEmpty()) {
                    if (childLocation != -1) {
                        switch (childLocation) {//需要改变颜色的之前位置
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
                    }

                    // The remembered child may sit in another row or level than the open header,
                    // so it is cleared separately.
                    if (weziIndex != -1) {
                        switch (weziIndex) {//需要改变颜色的之前位置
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


                }

                // With the snapshot at -1, the next drawer opening takes the branch that clears
                // pending marks instead of restoring.
                currentIndex = -1;
                currentChildIndex = -1;
                currentLocation = -1;
                if (!mBrandList.isEmpty()) {
                    if (brandIndex != -1) {//品牌选中的第几个
                        // the brand list may have been collapsed to fewer entries since the selection
                        if (mBrandList.size() > brandIndex) {
                            mBrandList.get(brandIndex).setCheck(false);
                        }
                        brandIndex = -1;
                    }
                }

                brandOldindex = -1;

                // Runs after the flags are cleared, so a later tap starts with no open header.
                emptyIndex();
                mAdapter.notifyDataSetChanged();
                brandAdapter.notifyDataSetChanged();
                // The drawer is open when this button is tapped, so the toggle closes it.
                DrawerLayoutToggle();
                applyCategoryFilter("", "", "");
                break;
            // Confirm. It closes the drawer, works out the header id and child cid from the
            // selection state, stores them as the snapshot for the next opening, and applies them
            // together with the pending brand.
            case R.id.tv_confirm:
                DrawerLayoutToggle();
                String goodPid = "";
                String cateId = "";
                if (!mScreenList.isEmpty()) {
                    // With a header open, its id is sent even when no child is chosen; in that
                    // case cateId stays empty.
                    if (fullIndex != -1 && childLocation != -1) {
                        switch (childLocation) {
                            case 0:
                                goodPid = mScreenList.get(fullIndex).getOneList().getId();
                                if (fullIndex == idnexs) {//内部有点击过  根据实际大小来算 cataId
                                    // childIndex takes indexCild only when the remembered child is
                                    // in this row, fits this level's list and no header was tapped
                                    // after it.
                                    if (indexCild != -1 && mScreenList.get(fullIndex).getOneList().getBeans().size() > indexCild && isEmpt) {
                                        childIndex = indexCild;
                                    }
                                }
                                cateId = childIndex == -1 ? "" : mScreenList.get(fullIndex).getOneList().getBeans().get(childIndex).getCid();
                                // These become the snapshot that DrawerLayoutToggle restores the
                                // next time the drawer opens.
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 0;
                                break;
                            case 1:
                                goodPid = mScreenList.get(fullIndex).getTwoList().getId();

                                if (fullIndex == idnexs) {//内部有点击过  根据实际大小来算 cataId
                                    if (indexCild != -1 && mScreenList.get(fullIndex).getTwoList().getBeans().size() > indexCild && isEmpt) {
                                        childIndex = indexCild;
                                    }
                                }
                                cateId = childIndex == -1 ? "" : mScreenList.get(fullIndex).getTwoList().getBeans().get(childIndex).getCid();
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 1;
                                break;
                            case 2:
                                goodPid = mScreenList.get(fullIndex).getThreeList().getId();
                                if (fullIndex == idnexs) {//内部有点击过  根据实际大小来算 cataId
                                    if (indexCild != -1 && mScreenList.get(fullIndex).getThreeList().getBeans().size() > indexCild && isEmpt) {
                                        childIndex = indexCild;
                                    }
                                }
                                cateId = childIndex == -1 ? "" : mScreenList.get(fullIndex).getThreeList().getBeans().get(childIndex).getCid();
                                currentIndex = fullIndex;
                                currentChildIndex = childIndex;
                                currentLocation = 2;
                                break;
                        }

                    } else {

                        // No header is open, so the remembered child decides: its header id and
                        // cid are used. With weziIndex at -1 both stay empty and the earlier
                        // snapshot is left unchanged.
                        switch (weziIndex) {
                            case 0:
                                goodPid = idnexs == -1 ? "" : mScreenList.get(idnexs).getOneList().getId();
                                currentIndex = idnexs;
                                currentChildIndex = indexCild;
                                currentLocation = 0;
                                cateId = indexCild == -1 ? "" : mScreenList.get(idnexs).getOneList().getBeans().get(indexCild).getCid();
                                break;
                            case 1:
                                goodPid = idnexs == -1 ? "" : mScreenList.get(idnexs).getTwoList().getId();
                                currentIndex = idnexs;
                                currentChildIndex = indexCild;
                                currentLocation = 1;
                                cateId = indexCild == -1 ? "" : mScreenList.get(idnexs).getTwoList().getBeans().get(indexCild).getCid();
                                break;
                            case 2:
                                goodPid = idnexs == -1 ? "" : mScreenList.get(idnexs).getThreeList().getId();
                                currentIndex = idnexs;
                                currentChildIndex = indexCild;
                                currentLocation = 2;
                                cateId = indexCild == -1 ? "" : mScreenList.get(idnexs).getThreeList().getBeans().get(indexCild).getCid();
                                break;

                        }
                    }


                }
                String bandIds = "";//品牌id
                // The pending brand becomes the confirmed one. Its id is sent only if the index
                // falls inside the list shown.
                brandOldindex = brandIndex;
                if (!mBrandList.isEmpty()) {
                    if (mBrandList.size() > brandOldindex && brandOldindex != -1) {
                        bandIds = mBrandList.get(brandOldindex).getId();
                    }
                }

                applyCategoryFilter(cateId, bandIds, goodPid);
                break;
            // Price panel reset. It drops the preset and the custom range so both bounds are sent
            // empty, and restores the 价格 tab title.
            case R.id.tv_reset:
                // Clearing the fields fires afterTextChanged, which disables the custom confirm
                // button.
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
            // Custom range confirm. When both fields are filled, the minimum may not exceed the
            // maximum: 500 and 200 show a toast and stop here.
            case R.id.tv_confirmz:
                if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils.isEmpty(mEtMax.getText().toString().trim())) {
                    if (Integer.parseInt(mEtMin.getText().toString().trim()) > Integer.parseInt(mEtMax.getText().toString().trim())) {
                        T.toast("最低价格不能大于最高价格");
                        return;
                    }
                }
                K.hideSoftInput(this);
                // A custom range deselects any preset.
                priceIndex = -1;
                mPriceAdapter.notifyDataSetChanged();
                // An empty field gets a default bound: 0 for the minimum and 9990000 for the
                // maximum. So a minimum of 100 with no maximum searches from 100 to 9990000.
                minPrice = TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString().trim();
                maxPrice = TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText().toString().trim();
                // The tab title is built from the raw field texts, not from the defaulted bounds.
                mDdmMenu.setTabText(U.regionalGoods(mEtMin.getText().toString().trim(), mEtMax.getText().toString().trim()));
                mDdmMenu.closeMenu();
                postRefresh();
                break;
            case R.id.tv_search:
                hideSoftKeyBoard();
                // An empty box is ignored, so clearing the text does not remove the previous
                // searchName. All other filters are kept for the new search.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    return;
                }
                searchName = mEtSearch.getText().toString().trim();
                postRefresh();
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
        // Handles edits in either price field and checks both. setText removes a leading 0 and
        // fires this method again, so 007 becomes 07 and then 7, and a lone 0 empties the field.
        String min = mEtMin.getText().toString().trim();
        String max = mEtMax.getText().toString().trim();
        //最低价
        if (min.length() >= 1) {
            if (min.substring(0, 1).equals("0")) {
                mEtMin.setText(min.substring(1));
            }
        }
        if (max.length() >= 1) {
            if (max.substring(0, 1).equals("0")) {
                mEtMax.setText(max.substring(1));
            }
        }

        // Runs after every change, including the nested calls caused by setText above.
        isEnabled();
    }

    /**
     * The custom confirm button is enabled when at least one field has text, and its background
     * switches to match.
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
