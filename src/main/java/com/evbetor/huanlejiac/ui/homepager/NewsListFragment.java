/*
 * Lists news in a paged, pull-to-refresh list inside a fragment. The views are built lazily in
 * onCreateViewLazy, which wires the adapter and starts the first page-one request. A pull-down
 * repeats that request, and scrolling to the end fetches the next page. mBean from the last
 * successful refresh supplies the next page number and the page size that decides when paging
 * ends. Tapping a row opens TMTInformationActivity with that item's id.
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
import com.evbetor.huanlejiac.bean.NewsListBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

public class NewsListFragment extends BaseFragment {
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Bean from the latest successful refresh; postLoadMore reads its page number, so a refresh
     * must have succeeded first.
     */
    private NewsListBean mBean;
    /**
     * Backing list the adapter is built over; refreshData clears and refills this same object.
     */
    private List<NewsListBean.NewsListInfo> mDatas = New.list();
    private List<NewsListBean.NewsListInfo> mTempDatas = New.list();
    private BaseQuickAdapter mAdapter;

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
        mAdapter = new BaseQuickAdapter<NewsListBean.NewsListInfo, BaseViewHolder>(R.layout.item_industry, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, NewsListBean.NewsListInfo item) {
                // The badge drawable is set on every bind, and setGone with getTopStatus shows it
                // only for items marked as top.
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, item.getCreateTime())
                        .setImageResource(R.id.iv_hot, R.drawable.ic_hot_news2)
                        .setGone(R.id.iv_hot, item.getTopStatus());
                X.setRadiusImg(getContext(), (ImageView) helper.getView(R.id.iv_img), item.getCover(), 5);
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), TMTInformationActivity.class);
                // Position indexes mDatas, and only the item's id is passed on.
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
        // The first load happens as soon as the lazy view is created.
        postRefresh();
    }


    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        // A refresh always asks for page 1 with 10 items.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        X.post(NetConfig.FIND_NEWS_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, NewsListBean.class);
                // The page size is forced to 10 to match the request, so refreshData and
                // loadMoreData compare against the size that was asked for.
                mBean.setPageSize(10);
                mTempDatas = mBean.getList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mRfSrl.setRefreshing(false);

            }
        });
    }


    private void postLoadMore() {
        Map map = New.map();
        // The next page number comes from the last refresh's bean; pageSize stays 10 to match the
        // check in loadMoreData.
        map.put("pageNo", "" + mBean.getAutoPage());
        map.put("pageSize", "10");
        X.post(NetConfig.FIND_NEWS_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                // This page's bean is read only for its list; mBean stays the paging source.
                NewsListBean bean = New.parse(response, NewsListBean.class);
                mTempDatas = bean.getList();
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // The footer is left in its failed state rather than ending paging.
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
        mAdapter.setEnableLoadMore(true);
        // Example: 10 items keep load-more on through setNewData, while 6 items refresh the list
        // and end paging at once.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging without changing the list.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // Example: 3 new items against a page size of 10 are appended and paging ends.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }


    /**
     * Builds the fragment with no arguments; its data comes only from the requests started in
     * initView.
     */
    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        return fragment;
    }
}
