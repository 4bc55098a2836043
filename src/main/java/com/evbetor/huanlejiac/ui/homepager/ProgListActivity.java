/*
 * Shows a paged list of soft-furnishing plans, filtered by price, style and area through a
 * drop-down menu. onCreate fills the fixed area ranges, then initView and initData build the three
 * filter lists and the main list, and initRecyclerView fires the first request. Each filter keeps
 * its selected row in an index field, and 0 means no filter. Picking a row closes the menu and
 * calls postRefresh, which reloads page one into mDatas. Scrolling to the end calls postLoadMore,
 * which reads the page number from mBean, so a refresh must have succeeded before any load-more.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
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

public class ProgListActivity extends BaseActivity {
    /**
     * Menu titles in tab order; the order must match popupViews and the two icon arrays.
     */
    private String[] headers;

    private BaseQuickAdapter mAdapter, mPriceAdapter, mDecoratesTypeAdapter, mAreaAdapter;

    private DropDownMenu mDdmMenu;

    /**
     * Filled in the order price, style, area by the three init methods, so its order follows the
     * order initData calls them.
     */
    private List<View> popupViews = new ArrayList<>();
    private RecyclerView mRvList, mRvDecoratesType, mArea, rv_price;
    private TextView mTvCs;
    /**
     * Set only by a successful postRefresh; it holds the paging state that postLoadMore and
     * loadMoreData read.
     */
    private PlanListBean mBean; //包含数据到辅助bean

    private List<GoodsScreenBean.StyleListBean> styleList = new ArrayList<>();
    private List<String> priceList, areaList;

    /**
     * Icons for each menu tab when open and when closed, by position: price first, then style,
     * then area.
     */
    private Integer[] selecde = {R.drawable.icon_pic_screens, R.drawable.icon_top_jt, R.drawable.icon_top_jt};
    private Integer[] unselecde = {R.drawable.icon_pic_unscreen, R.drawable.icon_drop_down, R.drawable.icon_drop_down};
    /**
     * Selected row in each filter list; 0 is the first row and adds no parameter to the request.
     */
    private int priceIndex = 0, styTypeIndex = 0, areaIndex = 0;

    //刷新adapter数据
    private List<HomeBean.MallProgModel> mDatas = New.list();

    //上拉加载的临时数据
    private List<HomeBean.MallProgModel> mTempDatas = New.list();
    /**
     * Area bounds, looked up by the row position in the area menu, so its order must line up with
     * R.array.area.
     */
    private List<AraeBean> araeBeans = new ArrayList<>();
    /**
     * Price bounds, looked up by the row position in the price menu, so its order must line up
     * with R.array.price.
     */
    private List<AraeBean> picList = New.list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_list);
        App.addActivity(this);
        headers = new String[]{"价格", "风格", "面积"};
        // Blank placeholder at position 0, so the indexes match the menu rows; postRefresh never
        // reads it because index 0 is skipped.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("30", "0"));
        araeBeans.add(new AraeBean("60", "30"));
        araeBeans.add(new AraeBean("90", "60"));
        araeBeans.add(new AraeBean("120", "90"));
        araeBeans.add(new AraeBean("150", "120"));
        araeBeans.add(new AraeBean("180", "150"));
        araeBeans.add(new AraeBean("9999", "180"));
        picList = U.getAraeList();
        // Registered here and passed again with false in onDestroy; both calls use the same field
        // instance.
        UnicornManager.addUnreadCountChangeListener(listener);
        // initView must run first: initData uses mDdmMenu, and its first refresh can close the
        // menu.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    /**
     * Callback with an empty body; unread-count changes have no effect on this screen.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(this, SearchActicity.class);
        // Index 0 is passed to the search screen as its starting tab.
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * 初始化view
     */
    private void initView() {
        setLeft();
        setTitle("软装方案");
        setRightRes(R.drawable.icon_search);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get the login popup instead of the call popup.
                if (!User.isLogin()) {
                    new LoginPopup(ProgListActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(ProgListActivity.this, "更多方案列表").showPopupWindow();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The lists must be loaded before the adapters are built, because each adapter is created
        // with its list.
        initStringData();
        initPriceData();
        initDecoratesTypeData();
        initAreaData();
        // Builds mRvList and sends the first request; it must run before setDropDownMenu, which
        // takes mRvList as the content view.
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRvList, Arrays.asList(selecde), Arrays.asList(unselecde));
    }

    private void initStringData() {
        String json = (String) SPHelper.get("styleList", "");
        // With no cached style JSON, styleList stays an empty list with no "全部" row.
        if (!TextUtils.isEmpty(json)) {
            styleList = JSON.parseArray(json, GoodsScreenBean.StyleListBean.class);

            GoodsScreenBean.StyleListBean bean = new GoodsScreenBean.StyleListBean();
            bean.setId("-1");
            bean.setName("全部");
            // "全部" with id -1 sits at position 0, so style index 0 means all styles and sends no
            // styleId.
            styleList.add(0, bean);
        }

        priceList = Arrays.asList(getResources().getStringArray(R.array.price));
        areaList = Arrays.asList(getResources().getStringArray(R.array.area));
    }

    /**
     * 价格
     */
    private void initPriceData() {
        rv_price = new RecyclerView(this);
        rv_price.setLayoutManager(new LinearLayoutManager(this));
        rv_price.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // The same row layout is used for all three filter lists; the selected row shows green
        // text and a visible flag icon.
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, priceList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                // getAdapterPosition is compared with priceIndex, so the highlight follows the
                // stored selection, not the click.
                if (priceIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                priceIndex = position;
                mDdmMenu.closeMenu();
                // Redraws all rows so the old selection loses its highlight and the new one gains
                // it.
                mPriceAdapter.notifyDataSetChanged();
                // Sends a fresh request with all three filters; postRefresh does not send a page
                // number.
                postRefresh();
            }
        });
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        popupViews.add(rv_price);
    }

    /**
     * 风格类型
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
                // Position indexes styleList, so position 0 is the inserted "全部" row whenever the
                // cache held data.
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

    /**
     * 面积
     */
    private void initAreaData() {
        mArea = new RecyclerView(this);
        mArea.setLayoutManager(new LinearLayoutManager(this));
        mArea.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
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
                // Position indexes araeBeans in postRefresh, for example row 2 sends maxArea 60
                // and minArea 30.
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

    private void initRecyclerView() {
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 15dp gray gap between plan cards.
        RecyclerViewDivider.with(this)
                .color(getResources().getColor(R.color.bg_gray_color))
                .size(DensityUtils.dp2px(15f))
                .build().addTo(mRvList);

        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                helper.setText(R.id.tv_decorate_name, item.getTitle())
                        .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, item.getStyle())
                        .setText(R.id.tv_price, "¥" + BigDecimalUtils.doubleToString(TextUtils.isEmpty(item.getAllPrice()) ? item.getGoodsPrice() : item.getAllPrice()))
                        .setText(R.id.tv_lpname, item.getMallLp().getName());


                // Appends the compression suffix to the logo URL before loading it.
                X.setImg(ProgListActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);

            }
        };


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A user who is not logged in is blocked once App.designMap holds eight or more
                // entries.
                if (!User.isLogin() && App.designMap.size() >= 8) {
                    new RestrictedLoginPopup(ProgListActivity.this).showPopupWindow();
                    return;
                }
                Intent intent = new Intent(ProgListActivity.this, DesignDetailActivity.class);
                // position indexes mDatas, the list the adapter was built with.
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        // Bound to mRvList, so scrolling it to the end triggers postLoadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() { //加载更多
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);

        // Shown when the list has no items, for example when the filters match no plans.
        mAdapter.setEmptyView(U.getEmptyView("该户型尚未上传方案"));

        mRvList.setAdapter(mAdapter);

        postRefresh();  //初始请求


    }

    /**
     * dropdownMenu点击请求的数据
     */
    private void postRefresh() {
        showProgressDialog();
        Map<String, String> params = New.map();
        // Each filter adds its parameters only when its index is not 0, so with no selections the
        // map stays empty.
        if (areaIndex != 0) {
            params.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            params.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            params.put("styleId", styleList.get(styTypeIndex).getId());
        }

        if (priceIndex != 0) {
            // Price bounds are read through the area getters of the same bean type that
            // U.getAraeList returns.
            params.put("maxPrice", picList.get(priceIndex).getMaxArea());
            params.put("minPrice", picList.get(priceIndex).getMinArea());
        }

        X.post(NetConfig.FIND_PROG_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String json) {
                hideProgressDialog();
                // Replaces the paging state, so a later postLoadMore continues from this result.
                mBean = New.parse(json, PlanListBean.class);

                mTempDatas = mBean.getProgList();
                refreshData();
                // A full first page, for example 10 items with pageSize 10, means more pages may
                // follow.
                if (mBean.getProgList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String json) {
                hideProgressDialog();
                BaseBean bean = New.parse(json, BaseBean.class);
                // On failure the progress dialog is hidden and mDatas keeps its earlier items.
                showFailToast(bean.getErrorMsg());
            }
        });

    }

    /**
     * Sends the same filter parameters as postRefresh plus pageNo, and needs mBean from an earlier
     * postRefresh.
     */
    private void postLoadMore() {
        Map<String, String> params = New.map();

        if (areaIndex != 0) {
            params.put("maxArea", araeBeans.get(areaIndex).getMaxArea());
            params.put("minArea", araeBeans.get(areaIndex).getMinArea());
        }
        if (styTypeIndex != 0) {
            params.put("styleId", styleList.get(styTypeIndex).getId());
        }
        if (priceIndex != 0) {
            params.put("maxPrice", picList.get(priceIndex).getMaxArea());
            params.put("minPrice", picList.get(priceIndex).getMinArea());
        }
        // The page number comes from mBean's paging state, which refreshData resets with initPage.
        params.put("pageNo", mBean.getAutoPage() + "");

        X.post(NetConfig.FIND_PROG_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String json) {
                PlanListBean bean = New.parse(json, PlanListBean.class);
                mTempDatas = bean.getProgList();
                // Ends the loading footer before loadMoreData decides whether to show the
                // no-more-data footer.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String json) {
                BaseBean bean = New.parse(json, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // Marks the footer as failed; mDatas keeps the pages it already had.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });

    }

    private void loadMoreData() {
        // An empty page ends paging. A short page is appended and then ends paging, for example 4
        // items with pageSize 10.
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
        // mDatas is cleared instead of replaced, so the adapter keeps the same list object.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // Resets the page counter so that the next postLoadMore continues from this new first
        // page.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // Load-more is turned back on after a refresh, in case an earlier loadMoreEnd turned it
        // off.
        mAdapter.setEnableLoadMore(true); //刷新允许加载更多
        // Only a full first page keeps paging open. For example, 7 items with pageSize 10 redraws
        // the list and calls loadMoreEnd at once.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }


}
