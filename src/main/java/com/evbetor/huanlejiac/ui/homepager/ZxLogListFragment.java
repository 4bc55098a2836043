/*
 * Shows a paged list of entries fetched from FIND_ZXLOG_LIST, ten per page, with pull-to-refresh
 * and load-more. A refresh loads page 1 into mDatas, the list handed to the adapter, and stores
 * the response bean. The bean then supplies the page number for each load-more request. Every
 * response is parsed into mTempDatas first, then moved into the adapter by refreshData or
 * loadMoreData. A refresh must succeed before a load-more can run, because postLoadMore reads
 * mBean. Tapping an item opens DecorateLogDetailsActivity with that entry's id.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.ZxLogListBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

public class ZxLogListFragment extends BaseFragment{
    /**
     * This list is passed to the adapter, and refreshData clears and refills it in place.
     */
    private List<ZxLogListBean.ZxLogListInfo> mDatas = New.list();
    /**
     * Holds the items of the latest response until refreshData or loadMoreData applies them.
     */
    private List<ZxLogListBean.ZxLogListInfo> mTempDatas = New.list();
    private BaseQuickAdapter mAdapter;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private ZxLogListBean mBean;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_industry);
        initView();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<ZxLogListBean.ZxLogListInfo, BaseViewHolder>(R.layout.item_industry, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ZxLogListBean.ZxLogListInfo bean) {
                helper.setText(R.id.tv_title, bean.getTitle())
                        .setText(R.id.tv_time, bean.getCreateTime())
                        .setImageResource(R.id.iv_hot, R.drawable.ic_hot_news)
                        .setGone(R.id.iv_hot, bean.getIsTop());
                // The image is loaded with a corner radius of 5.
                X.setRadiusImg(ZxLogListFragment.this.getContext(), (ImageView) helper.getView(R.id.iv_img), bean.getLogo(), 5);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), DecorateLogDetailsActivity.class);
                // The id is read from mDatas at the clicked position.
                intent.putExtra("id", mDatas.get(position).getId());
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

        mAdapter.setEmptyView(U.getEmptyView(""));
        mRfSrl.setColorSchemeResources(R.color.colorAccent);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // The first page loads as soon as the view is built; nothing fetches data before this
        // call.
        postRefresh();
    }

    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> params = New.map();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        X.post(NetConfig.FIND_ZXLOG_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onResponse(String text) {
                mBean = New.parse(text, ZxLogListBean.class);
                // The page size is set to the same 10 sent in the request, so refreshData and
                // loadMoreData can tell a full page from a short one.
                mBean.setPageSize(10);
                mTempDatas = mBean.getList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> params = New.map();
        // Page numbers after the first come from the bean stored by the last refresh.
        params.put("pageNo", mBean.getAutoPage() + "");
        params.put("pageSize", "10");
        X.post(NetConfig.FIND_ZXLOG_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // Marks the load as failed so the adapter can offer a retry, and records the same
                // state on mBean.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }

            @Override
            public void onResponse(String text) {
                ZxLogListBean bean = New.parse(text, ZxLogListBean.class);
                mTempDatas = bean.getList();
                mAdapter.loadMoreComplete();
                loadMoreData();
            }
        });
    }

    /**
     * Replaces the list with the first page. Exactly ten items means more may follow, so load-more
     * stays on. Fewer, for example 7, means this is the only page, so the adapter is told the data
     * changed and load-more is ended.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) mDatas.clear();
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        if (mDatas.size() == mBean.getPageSize())
            mAdapter.setNewData(mDatas);
        else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * An empty page ends loading. A short page, for example 4 of 10, is still added before loading
     * is ended. A full page leaves load-more on for the next request.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty())
            mAdapter.loadMoreEnd();
        else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    public static ZxLogListFragment newInstance() {
        return new ZxLogListFragment();
    }
}
