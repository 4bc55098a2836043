/*
 * Shows the floor plans of one housing development in a two-column grid, filtered by a drop-down
 * menu with a room tab and a hall tab. onCreate reads the development id and name from the intent,
 * and initData builds the two filter lists and the grid, hands them to DropDownMenu and issues the
 * first request. Picking a filter stores its position in roomIndex or hallIndex and calls
 * postRefresh, which replaces the grid's contents. Scrolling to the end calls postLoadMore, which
 * appends the next page. mBean holds the first page's response and its paging state, so a refresh
 * must succeed before any load-more request.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.LpFamilyBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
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

public class LpFamilyActivity extends BaseActivity {

    private DropDownMenu mDdmMenu;
    private TextView mTvCs;
    /**
     * Tab titles, in the same order as popupViews (room first, then hall); each is also put back
     * as the tab text when position 0 of its list is chosen.
     */
    private String[] headers = {"室", "厅"};

    private List<String> roomList;
    private List<String> hallList;
    /**
     * Filled by initRoom and then initHall, so entry i is the drop-down content for headers[i].
     */
    private List<View> popupViews = new ArrayList<>();

    private RecyclerView mRvList, rv_room, mRvHall;
    // 进行筛选
    private BaseQuickAdapter mAdapter;
    private BaseQuickAdapter mRoomAdapter;
    private BaseQuickAdapter mHallAdapter;

    /**
     * Selected position in roomList. 0 means no bedroom filter; any other position is sent
     * unchanged as bedRoom, so position 2 sends bedRoom=2.
     */
    private int roomIndex = 0;
    /**
     * Selected position in hallList, with the same rules as roomIndex, sent as livRoom.
     */
    private int hallIndex = 0;
    // 列表整体数据
    private List<LpFamilyBean.HouseListBean> mDatas = New.list();
    /**
     * The page most recently returned by the server, held between the response and refreshData or
     * loadMoreData.
     */
    private List<LpFamilyBean.HouseListBean> mTempDatas = New.list();
    /**
     * Null until the first refresh response arrives; postLoadMore and loadMoreData read its paging
     * state.
     */
    private LpFamilyBean mBean;

    //楼盘id
    private String lpid = "";
    //楼盘名称
    private String tilte = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_family_list);
        // A missing or empty extra leaves lpid or tilte as "", which is then sent as lpId or shown
        // as the title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            lpid = getIntent().getStringExtra("id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tilte = getIntent().getStringExtra("title");
        }
        initView();
        initData();
        // Registered here and passed again with false in onDestroy; the callback body does
        // nothing.
        UnicornManager.addUnreadCountChangeListener(listener);
    }


    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

        }
    };


    @Override
    public void onRightClick(View view) {
        // Sends the development name both as addr, which MapAddressActivity geocodes, and as
        // tilte, its screen title; these keys match the extras that activity reads.
        startActivity(new Intent(LpFamilyActivity.this, MapAddressActivity.class).putExtra("addr",tilte).putExtra("tilte",tilte));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initView() {
        setLeft();
        setTitle(tilte);
        setRightRes(R.drawable.icon_locations);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    }

    /**
     * Order matters: initRoom runs before initHall so popupViews lines up with headers, and
     * initRecyclerView creates mRvList before it is passed to setDropDownMenu as the content view.
     */
    private void initData() {
        initStringData();
        initRoom();
        initHall();
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRvList);

        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placing a call requires login; a guest gets the login popup and the call popup
                // is not shown.
                if (!User.isLogin()) {
                    new LoginPopup(LpFamilyActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(LpFamilyActivity.this,"楼盘内页").showPopupWindow();
            }
        });
    }

    private void initStringData() {

        roomList = Arrays.asList(getResources().getStringArray(R.array.room));
        hallList = Arrays.asList(getResources().getStringArray(R.array.hall));
    }

    private void initRoom() {
        rv_room = new RecyclerView(this);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // convert colours the row whose adapter position equals roomIndex green and shows its
        // flag, and resets every other row, so a recycled row never keeps an old highlight.
        mRoomAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, roomList) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                helper.setText(R.id.tv_name, item);
                if (roomIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                roomIndex = position;
                // Position 0 is the no-filter entry, so the tab shows the header text instead of
                // the list item.
                if (roomIndex==0){
                    mDdmMenu.setTabText("室");
                }else {
                    mDdmMenu.setTabText(roomList.get(position));
                }
                mDdmMenu.closeMenu();
                // Rebinding all rows moves the highlight to the new roomIndex; postRefresh then
                // reloads the first page with the new filter.
                mRoomAdapter.notifyDataSetChanged();
                postRefresh();

            }
        });
        mRoomAdapter.setEnableLoadMore(false);// 禁止
        rv_room.setAdapter(mRoomAdapter);
        popupViews.add(rv_room);
    }

    private void initHall() {
        mRvHall = new RecyclerView(this);
        mRvHall.setLayoutManager(new LinearLayoutManager(this));
        mRvHall.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // Same selection highlight as the room adapter, keyed on hallIndex.
        mHallAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, hallList) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                helper.setText(R.id.tv_name, item);
                if (hallIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mHallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hallIndex = position;
                // Position 0 clears the hall filter and restores the header text; the rest mirrors
                // the room click handler.
                if (hallIndex==0){
                    mDdmMenu.setTabText("厅");
                }else {
                    mDdmMenu.setTabText(hallList.get(position));
                }
                mDdmMenu.closeMenu();
                mHallAdapter.notifyDataSetChanged();
                postRefresh();

            }
        });
        mHallAdapter.setEnableLoadMore(false);// 禁止
        mRvHall.setAdapter(mHallAdapter);
        popupViews.add(mRvHall);
    }


    private void initRecyclerView() {
        mRvList = new RecyclerView(this);
        // Two columns, so each row holds two floor plans.
        mRvList.setLayoutManager(new GridLayoutManager(this, 2));
        mRvList.setPadding(DensityUtils.dp2px(7), 0, DensityUtils.dp2px(7), 0);
        mAdapter = new BaseQuickAdapter<LpFamilyBean.HouseListBean, BaseViewHolder>(R.layout.item_lp_family_list, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, LpFamilyBean.HouseListBean item) {
                // Builds the labels from the bean, e.g. bedRoom 3 and livRoom 2 give "3室2厅", and
                // area 89 gives "89㎡".
                helper.setText(R.id.tv_root, "" + item.getBedRoom() + "室" + item.getLivRoom() + "厅")
                        .setText(R.id.tv_model, "#" + item.getName())
                        .setText(R.id.tv_area, "" + item.getArea() + "㎡");
                X.setImg(LpFamilyActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getPic());
            }
        };

        // 子项点击的响应
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(LpFamilyActivity.this, LpListActivity.class);
                // Opens the detail list for the tapped plan, passing its id and the development
                // name.
                intent.putExtra("houseId", mDatas.get(position).getId());
                intent.putExtra("title",tilte);
                startActivity(intent);
            }
        });

        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);

        // Initial empty-state text; refreshData swaps it according to whether a filter is active.
        mAdapter.setEmptyView(U.getEmptyView("该楼盘尚未上传方案"));
        mRvList.setAdapter(mAdapter);

        //默认加载
        postRefresh();
    }

    /**
     * 条件改变的时候进行刷新
     */
    private void postRefresh() {

        // Each filter is sent only when one is chosen; leaving both at 0 asks for all plans of the
        // development.
        Map<String, String> params = New.map();

        if (roomIndex != 0)
            params.put("bedRoom", String.valueOf(roomIndex));
        if (hallIndex != 0) {
            params.put("livRoom", String.valueOf(hallIndex));
        }

        // lpId is always sent, even when the intent gave none and it is "".
        params.put("lpId", lpid);


        X.post(NetConfig.FIND_House_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String s) {
                // The parsed response becomes mBean, whose paging state postLoadMore uses for the
                // following pages.
                mBean = New.parse(s, LpFamilyBean.class);
                mTempDatas = mBean.getHouseList();
                refreshData();
                // After refreshData, a page that came back exactly full marks the bean
                // load-more-complete.
                if (mBean.getHouseList().size() == mBean.getPageSize())
                    mBean.setLoadMoreComplete(true);
            }

            @Override
            public void onErrorResponse(String s) {
                BaseBean baseBean = New.parse(s, BaseBean.class);
                // A failure only shows a toast; the grid keeps whatever it showed before.
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 加载更多
     */
    private void postLoadMore() {
        Map<String, String> params = New.map();
        if (roomIndex != 0)
            params.put("bedRoom", String.valueOf(roomIndex));
        if (hallIndex != 0) {
            params.put("livRoom", String.valueOf(hallIndex));
        }
        params.put("lpId",lpid);
        // The page number comes from mBean, which refreshData reset with initPage, so this request
        // depends on an earlier refresh having succeeded.
        params.put("pageNo", mBean.getAutoPage() + "");

        X.post(NetConfig.FIND_House_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String s) {
                LpFamilyBean bean = New.parse(s, LpFamilyBean.class);
                mTempDatas = bean.getHouseList();
                // Ends the footer's loading state before loadMoreData decides whether more pages
                // remain.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String s) {
                BaseBean baseBean = New.parse(s, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // Leaves the footer in its failed state so the user can retry, and clears the
                // bean's complete flag.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Appends a page or closes paging: with pageSize 10, an empty page ends loading at once, and 4
     * items are appended and then end loading because 4 < 10.
     */
    private void loadMoreData(){
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize())
                mAdapter.loadMoreEnd();
            mBean.setLoadMoreComplete(true);
        }

    }

    // 刷新列表数据
    private void refreshData() {

        // A refresh replaces the whole list, and initPage restarts paging on the newly parsed
        // bean.
        if (!mDatas.isEmpty())
            mDatas.clear();
        mBean.initPage();
        mDatas.addAll(mTempDatas);

        // Load-more is enabled again because an earlier refresh or page may have ended it.
        mAdapter.setEnableLoadMore(true);
        // The empty text depends on the filter: with no filter it says the development has no
        // plans, otherwise that this layout has none.
        if (roomIndex == 0&& hallIndex == 0 ) {
            mAdapter.setEmptyView(U.getEmptyView("该楼盘尚未上传方案"));
        } else {
            mAdapter.setEmptyView(U.getEmptyView("该户型尚未上传方案"));
        }

        // With pageSize 10, a full page of 10 keeps load-more open through setNewData, while 7
        // items redraw the list and end load-more so no next page is requested.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }
}
