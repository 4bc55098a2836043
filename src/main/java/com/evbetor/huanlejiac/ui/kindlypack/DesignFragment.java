/*
 * Shows a paged list of design plans that can be filtered by price, style, area and sort order
 * through a drop-down menu. Each of the four init methods builds one filter panel and appends it
 * to popupViews, so the call order in initData must match the order of headers. initRecyclerView
 * must run before setDropDownMenu because it creates mRfSrl, the menu's content view. A filter
 * choice stores an index or a price bound in a field, closes the menu and calls postRefresh, which
 * builds its request from all filter fields together. postLoadMore reuses the same fields plus a
 * page number taken from mBean, which the last successful refresh set.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.BarConfig;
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

public class DesignFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

  private View mStatusBar;
  private RelativeLayout mImSearch;
  private DropDownMenu mDdmMenu;
  /**
   * Tab titles for the menu; position i matches popupViews[i], selecde[i] and unselecde[i].
   */
  private String headers[] = {"价格", "风格", "面积", "排序"};

  //数据设置
  private List<View> popupViews = new ArrayList<>();
  private BaseQuickAdapter mPriceAdapter;
  private BaseQuickAdapter mDecoratesTypeAdapter;//风格
  private BaseQuickAdapter mAreaAdapter;//面积
  private BaseQuickAdapter mSortAdapter;
  private List<String> priceList;//价格选择的数据
  private List<GoodsScreenBean.StyleListBean> styleList = new ArrayList<>();//风格选择的数据
  private List<String> areaList;//面积选择的数据
  private List<String> sortList;//排序选择的数据
  private RecyclerView mRvDecoratesType;
  private RecyclerView mArea;
  private RecyclerView mSort;
  private RecyclerView rv_price;

  private SwipeRefreshLayout mRfSrl;
  private View view;
  private EditText mEtMin;
  private EditText mEtMax;
  private TextView mTvReset;
  private TextView mTvConfirm;
  private RecyclerView mRvList;
  private BaseQuickAdapter mAdapter;
  private PlanListBean mBean;
  //图标设置
  private Integer[] selecde = new Integer[]{R.drawable.sx_selected, R.drawable.icon_top_jt,
      R.drawable.icon_top_jt, R.drawable.icon_top_jt};//设置选中时的图标
  private Integer[] unselecde = new Integer[]{R.drawable.sx_uncheck, R.drawable.icon_drop_down,
      R.drawable.icon_drop_down, R.drawable.icon_drop_down};//设置没有选中时的图标
  /**
   * -1 matches no adapter position, so no price preset is highlighted; it also marks custom or
   * reset prices.
   */
  private int priceIndex = -1;//价格选中索引
  /**
   * For style, area and sort, 0 selects the first row, and postRefresh sends no style or area
   * parameter while the index is 0.
   */
  private int styTypeIndex = 0;//风格选中索引
  private int areaIndex = 0;//面积选中索引
  private int sortIndex = 0;//排序选中索引
  /**
   * Backing list handed to mAdapter; refreshData clears and refills it in place rather than
   * replacing it.
   */
  private List<HomeBean.MallProgModel> mDatas = New.list();
  /**
   * Holds only the most recent page from either refresh or load-more before it is merged into
   * mDatas.
   */
  private List<HomeBean.MallProgModel> mTempDatas = New.list();
  /**
   * Read by the price click handler at the same position as priceList; the chosen entry's max and
   * min become maxPrice and minPrice.
   */
  private List<AraeBean> picList = New.list();
  /**
   * Area bounds indexed by areaIndex; position 0 is a placeholder that is never read because
   * postRefresh skips areaIndex 0.
   */
  private List<AraeBean> araeBeans = new ArrayList<>();
  /**
   * Sent on every request as-is; empty until a preset, confirm or reset sets them.
   */
  private String maxPrice = "";
  private String minPrice = "";

  public DesignFragment() {
  }

  @Override
  protected void onCreateViewLazy(Bundle savedInstanceState) {
    super.onCreateViewLazy(savedInstanceState);
    setContentView(R.layout.fmt_design_list);
    // Each entry pairs two bounds, and list positions match the rows of the area menu; entries are
    // added here, before initData builds that menu.
    araeBeans.add(new AraeBean("", ""));
    araeBeans.add(new AraeBean("30", "0"));
    araeBeans.add(new AraeBean("60", "30"));
    araeBeans.add(new AraeBean("90", "60"));
    araeBeans.add(new AraeBean("120", "90"));
    araeBeans.add(new AraeBean("150", "120"));
    araeBeans.add(new AraeBean("180", "150"));
    araeBeans.add(new AraeBean("9999", "180"));
    // initView must come first because initData uses mDdmMenu and mImSearch.
    initView();
    initData();
  }

  private void initView() {
    mStatusBar = find(R.id.v_statusbar);
    mImSearch = (RelativeLayout) findViewById(R.id.im_search);
    mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    setStatusBarHeight();
  }

  private void initData() {
    picList = U.getAraeList();
    initStringData();
    initPriceData();
    initDecoratesTypeData();
    initAreaData();
    initSortData();
    initRecyclerView();
    mDdmMenu
        .setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl, Arrays.asList(selecde),
            Arrays.asList(unselecde));
    mImSearch.setOnClickListener(this);
  }

  /**
   * Sizes the placeholder view to the status bar height so the content starts below the bar.
   */
  private void setStatusBarHeight() {
    BarConfig barConfig = new BarConfig(getActivity());
    barConfig.getStatusBarHeight();
    ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
    layoutParams.height = barConfig.getStatusBarHeight();
    mStatusBar.setLayoutParams(layoutParams);
  }

  private void initStringData() {
    priceList = Arrays.asList(getResources().getStringArray(R.array.price));
    // Style options come from a JSON string stored under "styleList"; the "全部" entry with id -1 is
    // added at position 0 only when that string is not empty, otherwise the list stays empty.
    String styleStr = (String) SPHelper.get("styleList", "");
    if (!TextUtils.isEmpty(styleStr)) {
      // styleList is replaced here, before initDecoratesTypeData hands it to its adapter, so the
      // adapter sees the parsed list.
      styleList = JSON.parseArray(styleStr, GoodsScreenBean.StyleListBean.class);
      GoodsScreenBean.StyleListBean styleListBean = new GoodsScreenBean.StyleListBean();
      styleListBean.setId("-1");
      styleListBean.setName("全部");
      styleList.add(0, styleListBean);
    }
    areaList = Arrays.asList(getResources().getStringArray(R.array.area));
    sortList = Arrays.asList(getResources().getStringArray(R.array.sort));
  }


  /**
   * 初始化价格筛选列表
   */
  private void initPriceData() {
    view = U.getView(R.layout.layout_price_screening);
    mTvReset = view.findViewById(R.id.tv_reset);
    mTvConfirm = view.findViewById(R.id.tv_confirmz);
    // Stays disabled until at least one price field has text; isEnabled toggles it from
    // afterTextChanged.
    mTvConfirm.setEnabled(false);
    mEtMin = view.findViewById(R.id.et_min);
    mEtMax = view.findViewById(R.id.et_max);
    mEtMin.addTextChangedListener(this);
    mEtMax.addTextChangedListener(this);
    rv_price = view.findViewById(R.id.rv_list);
    // Price presets are shown in a four-column grid.
    rv_price.setLayoutManager(new GridLayoutManager(getContext(), 4));
    mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_labe_screening,
        priceList) {
      @Override
      protected void convert(BaseViewHolder holder, String recordsBean) {
        TextView tv = holder.getView(R.id.tv_labe_name);
        tv.setText(recordsBean);
        // Rebinding after notifyDataSetChanged moves the highlight to the row at priceIndex.
        tv.setSelected(priceIndex == holder.getAdapterPosition());
      }
    };
    mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        priceIndex = position;
        mDdmMenu
            .setTabText(
                priceList.get(position).equals("综合") ? "价格" : priceList.get(position));
        maxPrice = picList.get(position).getMaxArea();
        minPrice = picList.get(position).getMinArea();
        // Clearing the custom fields fires afterTextChanged, which disables the confirm button
        // again.
        mEtMin.setText("");
        mEtMax.setText("");
        K.hideSoftInput(getActivity());
        mDdmMenu.closeMenu();
        mPriceAdapter.notifyDataSetChanged();
        postRefresh();
      }
    });
    mPriceAdapter.setEnableLoadMore(false);
    rv_price.setAdapter(mPriceAdapter);
    // Added first, so this panel belongs to the "价格" tab.
    popupViews.add(view);
    mTvConfirm.setOnClickListener(this);

    mTvReset.setOnClickListener(this);
  }

  /**
   * 初始化风格列表
   */
  private void initDecoratesTypeData() {
    mRvDecoratesType = new RecyclerView(getContext());
    mRvDecoratesType.setLayoutManager(new LinearLayoutManager(getContext()));
    HorizontalDividerItemDecoration horizontalDecoration = new HorizontalDividerItemDecoration.Builder(
        getContext()).margin(DensityUtils.dp2px(10.6f), 0)
        .color(getResources().getColor(R.color.content_line_gray))
        .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
        .build();
    mRvDecoratesType.addItemDecoration(horizontalDecoration);
    mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(
        R.layout.item_menu_buyhouse, styleList) {
      @Override
      protected void convert(BaseViewHolder holder, GoodsScreenBean.StyleListBean recordsBean) {
        holder.setText(R.id.tv_name, recordsBean.getName());
        // Only the row at styTypeIndex gets the green text and the visible flag icon.
        if (styTypeIndex == holder.getAdapterPosition()) {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
          holder.setVisible(R.id.iv_flag, true);
        } else {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
          holder.setVisible(R.id.iv_flag, false);
        }
      }
    };
    mDecoratesTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Unlike the price panel, choosing a style leaves the tab text unchanged; the same holds
        // for the area and sort panels.
        styTypeIndex = position;
        mDdmMenu.closeMenu();
        mDecoratesTypeAdapter.notifyDataSetChanged();
        postRefresh();
      }
    });
    mDecoratesTypeAdapter.setEnableLoadMore(false);
    mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
    // Second panel, matching the "风格" header.
    popupViews.add(mRvDecoratesType);
  }

  /**
   * 初始化面积列表
   */
  private void initAreaData() {
    mArea = new RecyclerView(getContext());
    mArea.setLayoutManager(new LinearLayoutManager(getContext()));
    HorizontalDividerItemDecoration horizontalDecoration = new HorizontalDividerItemDecoration.Builder(
        getContext()).margin(DensityUtils.dp2px(10.6f), 0)
        .color(getResources().getColor(R.color.content_line_gray))
        .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
        .build();
    mArea.addItemDecoration(horizontalDecoration);
    mAreaAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse,
        areaList) {
      @Override
      protected void convert(BaseViewHolder holder, String recordsBean) {
        holder.setText(R.id.tv_name, recordsBean);
        if (areaIndex == holder.getAdapterPosition()) {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
          holder.setVisible(R.id.iv_flag, true);
        } else {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
          holder.setVisible(R.id.iv_flag, false);
        }
      }
    };
    mAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // areaIndex is later used to index araeBeans, so the area menu rows and araeBeans share
        // positions.
        areaIndex = position;
        mDdmMenu.closeMenu();
        mAreaAdapter.notifyDataSetChanged();
        postRefresh();
      }
    });

    mAreaAdapter.setEnableLoadMore(false);
    mArea.setAdapter(mAreaAdapter);
    // Third panel, matching the "面积" header.
    popupViews.add(mArea);
  }

  /**
   * 初始化排序列表
   */
  private void initSortData() {
    mSort = new RecyclerView(getContext());
    mSort.setLayoutManager(new LinearLayoutManager(getContext()));
    HorizontalDividerItemDecoration horizontalDecoration = new HorizontalDividerItemDecoration.Builder(
        getContext()).margin(DensityUtils.dp2px(10.6f), 0)
        .color(getResources().getColor(R.color.content_line_gray))
        .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
        .build();
    mSort.addItemDecoration(horizontalDecoration);
    mSortAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse,
        sortList) {
      @Override
      protected void convert(BaseViewHolder holder, String recordsBean) {
        holder.setText(R.id.tv_name, recordsBean);
        if (sortIndex == holder.getAdapterPosition()) {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
          holder.setVisible(R.id.iv_flag, true);
        } else {
          holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
          holder.setVisible(R.id.iv_flag, false);
        }
      }
    };
    mSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // sortIndex is later used to index U.Sorting, so the rows of the sort menu follow that
        // array's order.
        sortIndex = position;
        mDdmMenu.closeMenu();
        mSortAdapter.notifyDataSetChanged();
        postRefresh();
      }
    });
    mSortAdapter.setEnableLoadMore(false);
    mSort.setAdapter(mSortAdapter);
    // Fourth panel, matching the "排序" header.
    popupViews.add(mSort);
  }


  /**
   * 主列表信息
   */
  private void initRecyclerView() {
    // This refresh layout wraps the main list and becomes the content view passed to
    // setDropDownMenu.
    mRfSrl = new SwipeRefreshLayout(getContext());
    mRvList = new RecyclerView(getContext());
    mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
    RecyclerViewDivider.with(getContext()).color(getResources().getColor(R.color.white))
        .size(DensityUtils.dp2px(15f)).build().addTo(mRvList);
    mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(
        R.layout.item_decorate_list, mDatas) {
      @Override
      protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
        TextView tvPriceOld = helper.getView(R.id.tv_price_old);
        // The strike-through flag is OR-ed into the existing flags, so setting it on every bind
        // leaves other paint flags intact.
        tvPriceOld.setPaintFlags(tvPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.tv_decorate_name, "方案编号：" + item.getNo())
            .setText(R.id.tv_housetype,
                item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
            .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
            .setText(R.id.tv_type, "#" + item.getStyle() + "#")
            .setText(R.id.tv_price_new, "¥" + item.getAllPrice())
            .setText(R.id.tv_price_old, "¥" + item.getGoodsPrice())
            .setText(R.id.tv_lpname, item.getMallLp().getName());
        // NetConfig.COMPRESS_URL is appended to the logo address before it is passed to X.setImg.
        X.setImg(getContext(), (ImageView) helper.getView(R.id.iv_img),
            item.getLogo() + NetConfig.COMPRESS_URL);
      }
    };
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A user who is not logged in is shown RestrictedLoginPopup instead of the detail screen
        // once App.designMap holds 8 or more entries.
        if (!User.isLogin()) {
          //未登录时限制方案浏览数量
          if (App.designMap.size() >= 8) {
            RestrictedLoginPopup restrictedLoginPopup = new RestrictedLoginPopup(
                DesignFragment.this.getActivity());
            restrictedLoginPopup
                .showPopupWindow();
            return;
          }
        }
        Intent intent = new Intent(getActivity(), DesignDetailActivity.class);
        // The plan id is passed under the "id" key; position indexes mDatas, the same list the
        // adapter shows.
        intent.putExtra("id", mDatas.get(position).getId());
        startActivity(intent);
      }
    });
    // Load-more is bound to mRvList and calls postLoadMore, which needs mBean from an earlier
    // successful refresh.
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        postLoadMore();
      }
    }, mRvList);
    mAdapter.setEmptyView(U.getEmptyView(""));
    mRvList.setAdapter(mAdapter);
    mRfSrl.addView(mRvList);
    mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        postRefresh();
      }
    });
    // First load runs as soon as the list is built, with the default filter values.
    postRefresh();
  }

  public static DesignFragment newInstance() {
    // No arguments are put into the bundle; the fragment reads none.
    Bundle args = new Bundle();
    DesignFragment fragment = new DesignFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onFragmentStartLazy() {
    super.onFragmentStartLazy();
  }

  @Override
  protected void onFragmentStopLazy() {
    super.onFragmentStopLazy();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Reset clears the custom fields and preset choice, restores the tab title and reloads with
      // empty price bounds, but leaves the menu open.
      case R.id.tv_reset:
        mEtMax.setText("");
        mEtMin.setText("");
        maxPrice = "";
        minPrice = "";
        priceIndex = -1;
        mPriceAdapter.notifyDataSetChanged();
        K.hideSoftInput(getActivity());
        mDdmMenu.setTabText("价格");
        postRefresh();
        break;
      case R.id.tv_confirmz:
        // The order check runs only when both fields have text; with one field empty the missing
        // bound gets a default below.
        if (!TextUtils.isEmpty(mEtMin.getText().toString().trim()) && !TextUtils
            .isEmpty(mEtMax.getText().toString().trim())) {
          if (Integer.parseInt(mEtMin.getText().toString().trim()) > Integer
              .parseInt(mEtMax.getText().toString().trim())) {
            // If min is greater than max, the toast is shown and the method returns, leaving the
            // menu open and the prices unchanged.
            T.toast("最低价格不能大于最高价格");
            return;
          }
        }
        K.hideSoftInput(getActivity());
        priceIndex = -1;
        mPriceAdapter.notifyDataSetChanged();
        // Inputs are turned into request values by appending "0000" to the text: min "5" and max
        // "20" become "50000" and "200000"; an empty min sends "0" and an empty max sends
        // "9990000".
        minPrice =
            TextUtils.isEmpty(mEtMin.getText().toString().trim()) ? "0" : mEtMin.getText().toString()
                .trim() + "0000";
        maxPrice =
            TextUtils.isEmpty(mEtMax.getText().toString().trim()) ? "9990000" : mEtMax.getText()
                .toString().trim() + "0000";
        // The tab text is built from the raw trimmed inputs, not from the scaled request values.
        mDdmMenu.setTabText(
            U.regional(mEtMin.getText().toString().trim(), mEtMax.getText().toString()
                .trim()));
        mDdmMenu.closeMenu();
        postRefresh();
        break;
      case R.id.im_search:
        Intent intent = new Intent(getContext(), SearchActicity.class);
        // Opens the search screen with index 0 in the "index" extra.
        intent.putExtra("index", 0);
        startActivity(intent);
        break;
    }
  }

  /**
   * Builds the first-page request from the current filter fields; area and style are sent only for
   * a non-zero index, while price, order and the fixed "design" type are always sent.
   */
  private void postRefresh() {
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
    map.put("type", "design");
    X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(getContext()) {
      @Override
      public void onResponse(String response) {
        // Both callbacks stop the swipe spinner, whether the load came from a pull, a filter
        // change or the first load.
        mRfSrl.setRefreshing(false);
        // mBean is replaced on each successful refresh and supplies page size and page number for
        // later load-more calls.
        mBean = New.parse(response, PlanListBean.class);
        mTempDatas = mBean.getProgList();
        refreshData();
        // A full first page marks load-more as allowed in mBean; a shorter page was already ended
        // in refreshData.
        if (mBean.getProgList().size() == mBean.getPageSize())
          mBean.setLoadMoreComplete(true);
      }

      @Override
      public void onErrorResponse(String msg) {
        mRfSrl.setRefreshing(false);
        BaseBean baseBean = New.parse(msg, BaseBean.class);
        showFailToast(baseBean.getErrorMsg());
      }
    });
  }

  /**
   * 加载更多
   */
  private void postLoadMore() {
    // Same filter map as postRefresh plus pageNo, so later pages keep the filters used for the
    // list on screen.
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
    map.put("type", "design");
    // The page number comes from mBean.getAutoPage(); refreshData resets it through initPage.
    map.put("pageNo", mBean.getAutoPage() + "");
    X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(getContext()) {
      @Override
      public void onResponse(String response) {
        PlanListBean mFindItmBean = New.parse(response, PlanListBean.class);
        mTempDatas = mFindItmBean.getProgList();
        // loadMoreComplete ends the loading footer before loadMoreData decides whether more pages
        // remain.
        mAdapter.loadMoreComplete();
        loadMoreData();
      }

      @Override
      public void onErrorResponse(String msg) {
        BaseBean baseBean = New.parse(msg, BaseBean.class);
        showFailToast(baseBean.getErrorMsg());
        mAdapter.loadMoreFail();
        // On failure the adapter shows its failed-load state, and mBean is marked as not complete.
        mBean.setLoadMoreComplete(false);
      }
    });
  }

  /**
   * An empty page ends loading; otherwise rows are appended, and a page shorter than the page size
   * also ends it. With page size 10, a page of 4 rows is appended and then loading ends.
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
   * Clears and refills mDatas in place and resets paging in mBean before deciding whether more
   * pages can load.
   */
  private void refreshData() {
    if (!mDatas.isEmpty()) {
      mDatas.clear();
    }
    mBean.initPage();
    mDatas.addAll(mTempDatas);
    mAdapter.setEnableLoadMore(true);
    // With page size 10, a first page of 10 rows goes through setNewData and load-more stays
    // active; a page of 7 is shown and loading ends at once.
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
    // Reads both fields, because one listener object serves both EditTexts.
    String min = mEtMin.getText().toString().trim();
    String max = mEtMax.getText().toString().trim();
    if (min.length() >= 1) {
      // A leading zero is removed; setText fires this method again, so "007" becomes "07" and then
      // "7", and a lone "0" becomes empty.
      if (min.substring(0, 1).equals("0")) {
        mEtMin.setText(min.substring(1));
      }
    }
    if (max.length() >= 1) {
      if (max.substring(0, 1).equals("0")) {
        mEtMax.setText(max.substring(1));
      }
    }
    // Runs after any zero stripping so the button state matches the final text.
    isEnabled();
  }

  private void isEnabled() {
    // Confirm is enabled when either field has text and disabled only when both are empty; the
    // background changes with it.
    if (TextUtils.isEmpty(mEtMin.getText().toString().trim()) && TextUtils
        .isEmpty(mEtMax.getText().toString().trim())) {
      mTvConfirm.setEnabled(false);
      mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shape);
    } else {
      mTvConfirm.setEnabled(true);
      mTvConfirm.setBackgroundResource(R.drawable.screening_bg_shapes);
    }
  }
}
