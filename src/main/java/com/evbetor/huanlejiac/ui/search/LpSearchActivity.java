/*
 * Search results for housing estates by name. The query comes from the searchName extra, and post
 * sends it to the estate list endpoint. A refresh replaces both the rows and the stored
 * LpListBean, which then tracks paging, while a load more appends the next page using that bean.
 * Swipe-to-refresh, the search button and the first call in onCreate all refresh. Tapping a row
 * opens LpFamilyActivity with that row's id and name.
 */
package com.evbetor.huanlejiac.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.LpListBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.homepager.LpFamilyActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describe：楼盘搜索结果
 */
public class LpSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtSearch;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder> mAdapter;
    /**
     * Backs the adapter directly, so changes here show only after notifyDataSetChanged.
     */
    private List<HomeBean.MallLpBean> mDatas = new ArrayList<>();
    /**
     * Set only by a successful refresh; load more reads its page number, so it stays null until
     * the first refresh returns.
     */
    private LpListBean mBean;
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_search);
        searchName = getIntent().getStringExtra("searchName");
        mEtSearch = findViewById(R.id.et_search);
        mRfSrl = findViewById(R.id.rf_srl);
        mRvList = findViewById(R.id.rv_list);
        mEtSearch.setText(searchName);
        findViewById(R.id.rela_balck).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder>(R.layout.item_houses_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallLpBean item) {
                helper.setText(R.id.tv_lp_name, item.getName())
                        .setText(R.id.tv_address, item.getProv() + item.getCity() + item.getDist() + item.getAddr())
                        .setGone(R.id.iv_hot, item.getIsHot());
                X.setImg(LpSearchActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(LpSearchActivity.this, LpFamilyActivity.class)
                        .putExtra("id", mDatas.get(position).getId())
                        .putExtra("title", mDatas.get(position).getName()));
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // false means append the next page rather than reload.
                post(false);
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        // The adapter shows this whenever mDatas is empty, as when a search has no matches.
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                post(true);
            }
        });
        // The first page load; it also sets mBean, which load more depends on.
        post(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_balck:
                finish();
                break;
            case R.id.tv_search:
                // The edited text replaces the intent's query, so later refreshes and pages use
                // it.
                searchName = mEtSearch.getText().toString().trim();
                hideSoftKeyBoard();
                post(true);
                break;
        }
    }

    /**
     * 刷新取第一页，加载更多取下一页
     */
    private void post(final boolean refresh) {
        Map<String, String> map = New.map();
        // A null or empty query is sent as an empty string.
        map.put("lpName", TextUtils.isEmpty(searchName) ? "" : searchName);
        // A refresh sends no pageNo, while a load more sends the page number from mBean.
        if (!refresh)
            map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_LPLIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                LpListBean bean = New.parse(response, LpListBean.class);
                List<HomeBean.MallLpBean> list = bean.getLplist();
                if (refresh) {
                    // The new bean replaces the old one, and initPage runs on it before the rows
                    // are rebuilt, so later load-more calls page from it.
                    mBean = bean;
                    mBean.initPage();
                    mDatas.clear();
                    // Turns load more back on in case an earlier loadMoreEnd stopped it.
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mBean.setLoadMoreComplete(true);
                    mAdapter.loadMoreComplete();
                }
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
                // A short page means no more data: with a page size of 10, a reply of 7 rows calls
                // loadMoreEnd, and no further pages are requested.
                if (list.size() < mBean.getPageSize())
                    mAdapter.loadMoreEnd();
            }

            @Override
            public void onErrorResponse(String response) {
                // Stops the refresh spinner on failure too.
                mRfSrl.setRefreshing(false);
                showFailToast(New.parse(response, BaseBean.class).getErrorMsg());
                // Only a failed load more changes paging state: loadMoreFail shows the adapter's
                // retry footer, and mBean records the load as not complete.
                if (!refresh) {
                    mAdapter.loadMoreFail();
                    mBean.setLoadMoreComplete(false);
                }
            }
        });
    }
}
