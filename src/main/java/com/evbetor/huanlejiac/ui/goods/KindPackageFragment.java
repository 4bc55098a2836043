/*
 * Shows the featured-package list as page 0 of MallFragment's shared pager. onCreateViewLazy
 * inflates the layout, registers it with MallFragment.getInstes.mVpContent and calls postRefresh.
 * On a parsed response, postRefresh replaces mDatas and calls initData. initData either shows the
 * empty layout, centred by padding, or builds the list with a "more" footer. Each branch passes
 * its empty flag and height to the shared pager and registers the view again at position 0. The
 * empty-layout padding uses defaultHeight from refreshLayout and measureHeight from a posted
 * measure. dimssCallBack is told to close its refresh on both success and failure.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.ProgNewsBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DimssCallBack;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 精选套餐
 */
public class KindPackageFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRvList;
    private LinearLayout mLlView;
    private View views;
    private List<ProgNewsBean.ListBean> mDatas = New.list();
    private ProgNewsBean mBean;
    private BaseQuickAdapter<ProgNewsBean.ListBean, BaseViewHolder> mAdapter;
    /**
     * The no-argument constructor leaves this null, so every use checks it first.
     */
    private DimssCallBack dimssCallBack;

    public KindPackageFragment(){

    }
    public KindPackageFragment(DimssCallBack dimssCallBack){
        this.dimssCallBack = dimssCallBack;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        views = View.inflate(getActivity(), R.layout.fmf_kind_package,null);
        // The pager gets this view at position 0 here, and initData registers it again after each
        // data load.
        MallFragment.getInstes.mVpContent.setObjectForPosition(views,0);
        setContentView(views);
        initView();
        postRefresh();
    }

    private void initView() {
        mLlView = (LinearLayout) findViewById(R.id.ll_view);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        // The measured height only exists after a layout pass, so it is read in a posted Runnable.
        // Until that runs, measureHeight stays 0.
        mLlView.post(new Runnable() {
            @Override
            public void run() {
                measureHeight = mLlView.getMeasuredHeight();
            }
        });
    }

    private void initData(){
        if (mDatas.isEmpty()){
            // 空布局在可用高度内垂直居中
            int padding = Math.max(0, (defaultHeight - measureHeight) / 2);
            mLlView.setPadding(0, padding, 0, padding);
            mRvList.setVisibility(View.INVISIBLE);
            mLlView.setVisibility(View.VISIBLE);
            // The non-empty branch passes 0 and false to the pager instead.
            MallFragment.getInstes.mVpContent.setEmptyHeight(defaultHeight);
            MallFragment.getInstes.mVpContent.setIsEmptyLayout(true);

        }else {
            // Every successful refresh builds a new layout manager and adapter over the newly
            // fetched list.
            mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new BaseQuickAdapter<ProgNewsBean.ListBean, BaseViewHolder>(R.layout.item_kind_pack_child, mDatas) {
                @Override
                protected void convert(BaseViewHolder helper, ProgNewsBean.ListBean data) {
                    // The logo URL gets NetConfig.COMPRESS_URL appended before it is loaded.
                    X.setImgviews(getActivity(), ((RoundImageView) helper.getView(R.id.iv_img)), data.getLogo() + NetConfig.COMPRESS_URL);
                    helper.setGone(R.id.tv_price,false);
                    helper.setText(R.id
                            .tv_tilte, data.getTitle())
                            .setText(R.id.tv_stlye, data.getStyleName())
                            .setText(R.id.tv_dioms, ("#" + data.getDomain() + "#"));
                    // The hot label is hidden only when isHot is 0. The style label is shown only
                    // when a style name exists.
                    helper.setGone(R.id.tv_lable, data.getIsHot() == 0);
                    helper.setGone(R.id.tv_stlye, !TextUtils.isEmpty(data.getStyleName()));
                    helper.setText(R.id.tv_prices, "¥" + BigDecimalUtils.doubleToString(data.getPrice()));
                    helper.setGone(R.id.tv_prices, true);
                }
            };
            mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), KindlyPackDetailsActivity.class);
                    // The position indexes mDatas, the same list the adapter was built on, so the
                    // id matches the tapped row.
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                }
            });
            if (!mDatas.isEmpty()) {
                // The footer's tv_more click is routed to this fragment's onClick, which opens the
                // full package list.
                mAdapter.addFooterView(initFootView());
            }
            mRvList.setAdapter(mAdapter);
            mLlView.setVisibility(View.INVISIBLE);
            mRvList.setVisibility(View.VISIBLE);
            MallFragment.getInstes.mVpContent.setEmptyHeight(0);
            MallFragment.getInstes.mVpContent.setIsEmptyLayout(false);

        }
        MallFragment.getInstes.mVpContent.setObjectForPosition(views,0);
    }

    public static KindPackageFragment newInstance(DimssCallBack dimssCallBack) {
        Bundle args = new Bundle();
        KindPackageFragment fragment = new KindPackageFragment(dimssCallBack);
        fragment.setArguments(args);
        return fragment;
    }

    private View initFootView() {
        View footView = U.getView(R.layout.layout_list_foot, mRvList);
        footView.findViewById(R.id.tv_more).setOnClickListener(this);
        return footView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                //跳转简易打包列表
                Intent intent = new Intent(getActivity(), KindlyPackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Set by refreshLayout, so it affects the empty-state padding only if that call happens before
     * initData runs. Until then it stays 0.
     */
    private int defaultHeight = 0;
    private int measureHeight = 0;

    public void refreshLayout(int totalHeight){
        this.defaultHeight = totalHeight;
    }

    /**
     * 刷新界面
     */
    public void postRefresh() {
        Map<String, String> map = New.map();
        X.post(NetConfig.FIND_TOP_NEWS_LIST, map, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String response) {
                if (dimssCallBack != null) {
                    dimssCallBack.closeRefresh();
                }
                // If parsing yields null, neither mDatas nor the views change; only the refresh
                // indicator is closed.
                mBean = New.parse(response, ProgNewsBean.class);
                if (mBean != null) {
                    mDatas = mBean.getList();
                    initData();
                }
            }

            @Override
            public void onErrorResponse(String msg) {
                if (dimssCallBack != null) {
                    dimssCallBack.closeRefresh();
                }
                // The error body is parsed as a BaseBean, and its message is shown as a toast.
                BaseBean data = New.parse(msg, BaseBean.class);
                showFailToast(data.getErrorMsg());
            }
        });
    }
}
