/*
 * Shows a paged, pull-to-refresh list of property listings that can be filtered by district. A tap
 * on the top bar opens a district picker, and a choice stores its index in addressIndex and calls
 * postRefresh, which fetches page one and rebuilds mDatas through refreshData. Scrolling to the
 * end calls postLoadMore, which appends rows through loadMoreData. mBean, kept from the last
 * successful refresh, supplies the page number and the page size for that call. Tapping a row
 * opens LpFamilyActivity for that listing, the search icon opens SearchActicity, and the service
 * button asks for login before it offers a phone call popup.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.LpListBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.AddHousePopup;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.SelectListPopup;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

public class MoreLpListActivity extends BaseActivity {
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    /**
     * Backing list the adapter is built over; refreshData clears and refills this same object
     * rather than replacing it.
     */
    private List<HomeBean.MallLpBean> mDatas = New.list();
    /**
     * Latest page of results parsed from a response, read next by refreshData or loadMoreData.
     */
    private List<HomeBean.MallLpBean> mTempDatas = New.list();
    private BaseQuickAdapter mAdapter;
    /**
     * Bean from the most recent successful refresh; load-more requests read their page number and
     * page size from it, so a refresh must have succeeded before postLoadMore runs.
     */
    private LpListBean mBean;
    private List<String> mAddress;
    private SelectListPopup mSelectListPopup;
    /**
     * Index into mAddress; 0 means no district filter, which sends an empty dist and shows the
     * placeholder label.
     */
    private int addressIndex = 0;
    private TextView mTvAddress;
    private ImageView mIvAddress;
    /**
     * True while the district picker is open; updateStatus uses it to choose the highlighted label
     * color and icon.
     */
    private boolean isPress = false;
    private LinearLayout mLlTop;
    private TextView mTvCs;
    /**
     * Guards the popup in postRefresh's response handler and is never reset.
     */
    private boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_lp_list);
        // initView must run first because initDatas and initRecyclerView use the views it looks
        // up.
        initView();
        initDatas();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initDatas() {
        // Entry 0 of this array is never sent as a filter; see updateStatus and postRefresh.
        mAddress = Arrays.asList(getResources().getStringArray(R.array.address));
        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPress = true;
                updateStatus();
                // A new picker is built on every tap and is given the current addressIndex.
                mSelectListPopup = new SelectListPopup(MoreLpListActivity.this, mAddress, addressIndex, new SelectListPopup.SelectBack() {
                    @Override
                    public void onSelectIndex(int index) {
                        // Any selection, even the one already chosen, starts a fresh page-one
                        // request.
                        addressIndex = index;
                        isPress = false;
                        mSelectListPopup.dismiss();
                        updateStatus();
                        postRefresh();
                    }
                });
                // Covers closing the picker without choosing, so the bar returns to its normal
                // look.
                mSelectListPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPress = false;
                        updateStatus();
                    }
                });
                mSelectListPopup.showPopupWindow(findViewById(R.id.ll_top));
            }
        });
        initRecyclerView();
    }

    private void updateStatus() {
        // Example: with addressIndex 3 the label shows mAddress.get(3); with 0 it shows the fixed
        // placeholder text instead of the array's first entry.
        mTvAddress.setText(addressIndex == 0 ? "区域筛选" : mAddress.get(addressIndex));
        mTvAddress.setTextColor(isPress ? getResources().getColor(R.color.green) : getResources().getColor(R.color.item_text_title));
        mIvAddress.setImageResource(isPress ? R.drawable.ic_lp_address_hl : R.drawable.ic_lp_address_nor);
    }

    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Adds an 11.5 dp gap between rows, converted to pixels.
        RecyclerViewDivider.with(this).asSpace().size(DensityUtils.dp2px(11.5f)).build().addTo(mRvList);
        mAdapter = new BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder>(R.layout.item_houses_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallLpBean item) {
                // The address line joins province, city, district and street with no separators,
                // and setGone with getIsHot shows the hot badge only for hot listings and removes
                // it from the layout otherwise.
                helper.setText(R.id.tv_lp_name, item.getName())
                        .setText(R.id.tv_address, item.getProv() + item.getCity() + item.getDist() + item.getAddr())
                        .setGone(R.id.iv_hot, item.getIsHot());
                X.setImg(MoreLpListActivity.this, ((ImageView) helper.getView(R.id.iv_img)), item.getLogo() + NetConfig.COMPRESS_URL);
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MoreLpListActivity.this, LpFamilyActivity.class);
                // Position indexes mDatas; the row's id and name go to the next screen as "id" and
                // "title".
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("title", mDatas.get(position).getName());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("搜索"));

        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the login popup is shown and the method stops, so the call
                // popup appears only for logged-in users.
                if (!User.isLogin()) {
                    new LoginPopup(MoreLpListActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(MoreLpListActivity.this, "楼盘列表页").showPopupWindow();
            }
        });
        // First load of page one when the screen opens.
        postRefresh();
    }

    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

        }
    };


    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(this, SearchActicity.class);
        intent.putExtra("index", 2);
        startActivity(intent);
    }

    private void initView() {
        setLeft();
        setTitle("楼盘");
        setRightRes(R.drawable.icon_search);
        mRfSrl = findViewById(R.id.rf_srl);
        mRvList = findViewById(R.id.rv_list);
        mTvAddress = findViewById(R.id.tv_address);
        mIvAddress = findViewById(R.id.iv_address);
        mLlTop = findViewById(R.id.ll_top);
        mTvCs = findViewById(R.id.tv_cs);
    }

    private void postRefresh() {
        // The spinner is shown for both pull-down and picker-driven refreshes, and each callback
        // clears it.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // Uses the same dist rule as postLoadMore, so later pages stay within the current
        // district.
        map.put("dist", addressIndex == 0 ? "" : mAddress.get(addressIndex));
        X.post(NetConfig.FIND_LPLIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, LpListBean.class);
                // mBean and mTempDatas are replaced before refreshData, which reads both.
                mTempDatas = mBean.getLplist();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
                // Show the add-house prompt only once per activity
                if (mBean.getIsMyLp() && !isShowing){
                    new AddHousePopup(MoreLpListActivity.this).showPopupWindow();
                    isShowing = true;
                }
            }

            @Override
            public void onErrorResponse(String response) {
                mRfSrl.setRefreshing(false);
                // The error body is parsed for its message only; the rows already shown stay as
                // they are.
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map map = New.map();
        map.put("dist", addressIndex == 0 ? "" : mAddress.get(addressIndex));
        // The page number comes from the bean of the last refresh, not from any load-more
        // response.
        map.put("pageNo", "" + mBean.getAutoPage());
        X.post(NetConfig.FIND_LPLIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // This page's bean is read only for its list; mBean remains the paging source.
                LpListBean bean = New.parse(response, LpListBean.class);
                mTempDatas = bean.getLplist();
                // Clears the adapter's loading state before loadMoreData decides whether paging
                // has ended.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // loadMoreFail leaves the footer in its failed state instead of ending paging.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // mBean was just replaced, so initPage runs on the bean that later load-more requests will
        // read.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // Re-enables load-more, so paging can resume after an earlier page ended it.
        mAdapter.setEnableLoadMore(true);
        // A full first page means more may exist, and a shorter one ends paging at once. Example:
        // with a page size of 10, 7 listings lead to notifyDataSetChanged plus loadMoreEnd.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging without touching the list.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // Example: with a page size of 10, 4 new listings are appended and paging ends, while
            // exactly 10 keeps load-more on for the next page.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }


}
