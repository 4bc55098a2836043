/*
 * Shows a two-column grid of goods from the goods-list endpoint, ordered by publish time, twenty
 * per page. The first page is requested once the view is lazily created. postLoadMore, called with
 * a refresh layout, appends later pages, and refreshLayout supplies the height used to center the
 * empty view. Both request paths put the parsed page into mTempDatas; refreshData then replaces
 * the shown list, or loadMoreData appends to it. After each refresh the view is registered again
 * at position 1 of the mall fragment's pager, together with the empty state and its height.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DimssCallBack;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

/**
 * 关联商品列表
 */
public class RelatedGoodsFragment extends BaseFragment {
    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Optional; when set, it is told to close the refresh indicator after the first-page request
     * succeeds or fails.
     */
    private DimssCallBack dimssCallBack;

    private LinearLayout mLlView;
    private RecyclerView mRvList;
    /**
     * Backing list the adapter was built with; refreshData clears and refills it in place, so the
     * adapter keeps the same list object.
     */
    private List<GoodsBean.GoodsListBean> mDatas = New.list();
    /**
     * Page most recently received, waiting to be copied into mDatas or appended to the adapter.
     */
    private List<GoodsBean.GoodsListBean> mTempDatas = New.list();
    private BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder> mAdapter;
    /**
     * Parsed first page, which also carries the page size and paging state that postLoadMore
     * reads; null until the first request succeeds.
     */
    private GoodsBean mBean;
    /**
     * Height supplied through refreshLayout and used to center the empty view; 0 until set.
     */
    private int defaultHeight = 0;
    /**
     * Measured height of the empty-view container, read after the first layout pass.
     */
    private int measureHeight = 0;

    public RelatedGoodsFragment() {
    }

    /**
     * Load more is switched off on the shared refresh layout here, and only refreshData turns it
     * back on, once a non-empty page has arrived.
     */
    public RelatedGoodsFragment(SmartRefreshLayout smartRefreshLayout, DimssCallBack dimssCallBack) {
        this.smartRefreshLayout = smartRefreshLayout;
        this.smartRefreshLayout.setEnableLoadMore(false);
        this.dimssCallBack = dimssCallBack;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        view = View.inflate(getActivity(), R.layout.fmf_related_goods, null);
        setContentView(view);
        // Registers the inflated view at position 1 of the mall fragment's pager before any data
        // arrives; refreshData registers it again after each refresh.
        MallFragment.getInstes.mVpContent.setObjectForPosition(view, 1);
        initView();
        // Posted so the height is read after layout; reading it here directly would give 0.
        mLlView.post(new Runnable() {
            @Override
            public void run() {
                measureHeight = mLlView.getMeasuredHeight();
            }
        });
        postRefresh();
    }

    /*初始化View*/
    private void initView() {
        mLlView = (LinearLayout) findViewById(R.id.ll_view);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        (mAdapter=new BaseQuickAdapter<GoodsBean.GoodsListBean,BaseViewHolder>(R.layout.item_relate_goods,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean.GoodsListBean item) {
                // Image URL is the logo with the compression suffix from NetConfig appended.
                X.setImg(getActivity(),helper.getView(R.id.imge_goods),item.getLogo()+ NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_goods_name,item.getTitile());
                TextView tvOld = helper.getView(R.id.tv_goods_pic_old);
                tvOld.setPaintFlags(tvOld.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);//删除线设置
                // Without an all-price, the single price is shown and the old price is blanked.
                // Otherwise the all-price is the current price and the plain price is shown struck
                // through, e.g. allPrice 88 and price 120 show ¥88 with ¥120 crossed out.
                if (TextUtils.isEmpty(item.getAllPrice())) {
                    helper.setText(R.id.tv_goods_pic,"¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "");
                } else {
                    helper.setText(R.id.tv_goods_pic,"¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getAllPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                }
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ids above 0 open the detail screen with the id as a string extra; for 0 or
                // negative ids (custom goods) only a toast is shown.
                if (Integer.parseInt(mDatas.get(position).getId()) > 0) {
                    Intent intent = new Intent(getActivity(), CommodityDetailsActity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                } else {
                    showFailToast("自定义商品暂无详情");
                }
            }
        });
        mRvList.setAdapter(mAdapter);
    }

    /**
     * The bundle stays empty; the refresh layout and callback travel through the constructor.
     */
    public static RelatedGoodsFragment newInstance(SmartRefreshLayout smartRefreshLayout, DimssCallBack dimssCallBack) {
        Bundle args = new Bundle();
        RelatedGoodsFragment fragment = new RelatedGoodsFragment(smartRefreshLayout,dimssCallBack);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Always asks for page 1 with 20 items, whatever paging state mBean holds.
     */
    public void postRefresh() {
        Map<String, String> map = New.map();
        map.put("orderType", "publishTime");
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String response) {
                if (dimssCallBack != null) {
                    dimssCallBack.closeRefresh();
                }
                mBean = New.parse(response, GoodsBean.class);
                // Page size is set to 20 to match the request, because refreshData and
                // loadMoreData compare page lengths against it.
                mBean.setPageSize(20);
                mTempDatas = mBean.getGoodsList();
                refreshData();
                // Only a full page of 20 marks paging as ready; a shorter page leaves the flag as
                // parsed.
                if (mBean.getGoodsList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);//开启自动加载
                }
            }

            @Override
            public void onErrorResponse(String response) {
                if (dimssCallBack != null) {
                    dimssCallBack.closeRefresh();
                }
                BaseBean beans = New.parse(response, BaseBean.class);
                showFailToast(beans.getErrorMsg());
            }
        });
    }

    /**
     * Requests the next page using the page number and size kept in mBean. If no first page has
     * loaded, mBean is null and the layout is told there is no more data.
     */
    public void postLoadMore(final SmartRefreshLayout mRfSrl) {
        if (mBean != null) {
            Map<String, String> map = New.map();
            map.put("orderType", "publishTime");
            map.put("pageNo", "" + mBean.getAutoPage());
            map.put("pageSize", "" + mBean.getPageSize());
            X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(getActivity()) {

                @Override
                public void onResponse(String response) {
                    mRfSrl.finishLoadMore(true);
                    // The new page goes into a local bean, so mBean keeps the paging state.
                    GoodsBean bean = New.parse(response, GoodsBean.class);
                    mTempDatas = bean.getGoodsList();
                    loadMoreData(mRfSrl);
                }

                @Override
                public void onErrorResponse(String response) {
                    BaseBean beans = New.parse(response, BaseBean.class);
                    showFailToast(beans.getErrorMsg());
                    mRfSrl.finishLoadMore(false);
                    mBean.setLoadMoreComplete(false);
                }
            });
        } else {
            mRfSrl.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * An empty page ends paging. Otherwise the goods are appended, and a page shorter than the
     * page size (say 13 of 20) also ends paging. In both of those appending cases the load-more
     * flag is set afterwards.
     */
    private void loadMoreData(SmartRefreshLayout mRfSrl) {
        if (mTempDatas.isEmpty()) {
            mRfSrl.finishLoadMoreWithNoMoreData();
            return;
        }
        mAdapter.addData(mTempDatas);
        if (mTempDatas.size() < mBean.getPageSize()) {
            mRfSrl.finishLoadMoreWithNoMoreData();
        }
        mBean.setLoadMoreComplete(true);
    }

    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        if (mDatas.isEmpty()) { //区分是否有空布局
            // Padding centers the empty view within defaultHeight: with defaultHeight 800 and
            // measureHeight 200, each side gets 300. While defaultHeight is still 0, the negative
            // result is clamped to 0.
            int padding = Math.max(0, (defaultHeight - measureHeight) / 2);
            mLlView.setPadding(0, padding, 0, padding);
            mRvList.setVisibility(View.INVISIBLE);
            mLlView.setVisibility(View.VISIBLE);
            // The pager receives the empty height and the empty flag; the other branch resets them
            // to 0 and false.
            MallFragment.getInstes.mVpContent.setEmptyHeight(defaultHeight);
            MallFragment.getInstes.mVpContent.setIsEmptyLayout(true);
        } else {
            mLlView.setVisibility(View.INVISIBLE);
            mRvList.setVisibility(View.VISIBLE);
            MallFragment.getInstes.mVpContent.setEmptyHeight(0);
            MallFragment.getInstes.mVpContent.setIsEmptyLayout(false);
        }
        // A full page hands mDatas to the adapter again; a shorter page only notifies the change
        // and ends the adapter's own load-more.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
        MallFragment.getInstes.mVpContent.setObjectForPosition(view, 1);
        if (smartRefreshLayout != null) {
            // Pull-up loading stays off while the list is empty.
            smartRefreshLayout.setEnableLoadMore(!mDatas.isEmpty());
        }
    }

    /**
     * Only stores the height; it takes effect at the next refreshData that finds no goods.
     */
    public void refreshLayout(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }
}
