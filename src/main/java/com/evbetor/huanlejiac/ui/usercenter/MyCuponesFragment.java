/*
 * Lists the user's coupons of one kind in a swipe-to-refresh RecyclerView that loads further pages
 * as the user scrolls. The kind comes from the "type" argument: newInstance stores it,
 * onCreateViewLazy reads it, and initView builds the adapter and starts the first refresh.
 * postRefresh and postLoadMore post to the same coupon-list endpoint. Each parsed page goes into
 * mTempDatas, and refreshData or loadMoreData then moves it into mDatas, the list the adapter
 * renders. mBean comes from the last refresh and supplies the page size and the next page number,
 * so a load-more needs a finished refresh first.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CouponListBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

public class MyCuponesFragment extends BaseFragment {
    private BaseQuickAdapter mAdapter;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Response of the latest successful refresh. postLoadMore reads its page number and
     * loadMoreData reads its page size, and a load-more response never replaces it.
     */
    private CouponListBean mBean;
    /**
     * Coupon kind passed to newInstance. It is sent as the request "type" and compared with
     * "discount" to choose how each row shows its value.
     */
    private String type;

    /**
     * Backing list given to the adapter when it is built. refreshData clears and refills this same
     * instance, so the adapter keeps pointing at it.
     */
    private List<CouponListBean.CouponListInfo> mDatas = New.list();
    /**
     * Holds only the page parsed from the latest response, before it is copied into mDatas or
     * appended through the adapter.
     */
    private List<CouponListBean.CouponListInfo> mTempDatas = New.list();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_mycupones);
        // Read before initView, because initView ends by sending the first request, which carries
        // this type.
        type = getArguments().getString("type");
        initView();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<CouponListBean.CouponListInfo, BaseViewHolder>(R.layout.item_mycupones, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CouponListBean.CouponListInfo item) {

                // convert runs on every bind, including bind of reused rows, so each field is set
                // again for the current item.
                helper.setText(R.id.tv_name, item.getActCoupon().getTitle())
                        .setText(R.id.tv_time, "有效期至" + item.getExpireTime())
                        .setText(R.id.tv_info, item.getActCoupon().getMemo());
                // For discount coupons the stored discount is multiplied by 100 before rounding,
                // so 0.85 becomes 85 and is shown with the "折" suffix. Other kinds show a yuan
                // amount plus the minimum spend, cast to int.
                if (type.equals("discount")) {
                    helper.setText(R.id.tv_zhe, U.round(item.getActCoupon().getDiscount() * 100, 0) + "折");
                } else {
                    helper.setText(R.id.tv_zhe, "¥" + U.round(item.getActCoupon().getDiscount(), 0));
                    helper.setText(R.id.tv_type, "满" + U.int2chineseNum((int) item.getActCoupon().getLimitAmount()) + "元可用");
                }
                final LinearLayout info = helper.getView(R.id.ll_info);
                final TextView arrow = helper.getView(R.id.tv_check);
                // Collapsing the details on every bind keeps a recycled row from showing another
                // coupon's expanded state.
                info.setVisibility(View.GONE);
                // Statuses 0, 1 and 2 each set their own label, text colours, button and divider
                // backgrounds and arrow drawables. Each installs a toggle that differs from the
                // others only in which arrows it swaps.
                if (item.getStatus() == 0) {//未使用
                    helper.setText(R.id.tv_btn, "未使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.content_text_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.content_text_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips the details panel, then picks the arrow from the new
                            // visibility: the top arrow when open, the bottom arrow when closed.
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ?
                                    getResources().getDrawable(R.drawable.ic_arrow_hl_top) : getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                        }
                    });
                } else if (item.getStatus() == 1) {//已使用
                    helper.setText(R.id.tv_btn, "已使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.text_light_hint));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn2);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line2);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ?
                                    getResources().getDrawable(R.drawable.ic_arrow_nor_top) : getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                        }
                    });
                } else if (item.getStatus() == 2) {//已过期
                    helper.setText(R.id.tv_btn, "已过期");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.hint_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn3);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ?
                                    getResources().getDrawable(R.drawable.ic_arrow_cc_top) : getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                        }
                    });
                }


            }

        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Passing mRvList ties the load-more trigger to scrolling in this list.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        // Shown by the adapter while mDatas has no items.
        mAdapter.setEmptyView(U.getEmptyView("我的优惠券"));
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // The first load starts only here, after the adapter and listeners exist, so the response
        // always has an adapter to fill.
        postRefresh();
    }

    private void postRefresh() {
        // The same spinner serves both a swipe and the initial load, and both callbacks turn it
        // off.
        mRfSrl.setRefreshing(true);
        Map<String, String> params = New.map();
        params.put("type", type);
        X.post(NetConfig.FIND_COUPON_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {

                mBean = New.parse(result, CouponListBean.class);
                // mTempDatas must be set before refreshData, which copies from it.
                mTempDatas = mBean.getList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> params = New.map();
        params.put("type", type);
        // The page number is taken from the refresh's mBean, and the load-more response is parsed
        // into a local bean, so mBean stays in place across pages.
        params.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_COUPON_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {

                CouponListBean bean = New.parse(result, CouponListBean.class);
                mTempDatas = bean.getList();
                // loadMoreComplete runs first, and loadMoreData may then call loadMoreEnd to mark
                // this as the last page.
                mAdapter.loadMoreComplete();
                loadMoreData();

            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // Marks the load-more footer as failed instead of complete.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {

        // A refresh replaces the list rather than appending to it.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full page means more may follow. With a page size of 10, a first page of 10 goes
        // through setNewData, while a page of 7 redraws the list and ends load-more at once.
        if(mDatas.size()==mBean.getPageSize()){
            mAdapter.setNewData(mDatas);
        }else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging and leaves the list unchanged.
        if(mTempDatas.isEmpty()){//返回数据为空
            mAdapter.loadMoreEnd();
        }else {
            mAdapter.addData(mTempDatas);
            // A short page is treated as the last one. With a page size of 10, a page of 4 is
            // appended and load-more then ends.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Builds the fragment with the coupon type in its arguments, which onCreateViewLazy reads
     * back.
     */
    public static MyCuponesFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        MyCuponesFragment fragment = new MyCuponesFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
