/*
 * Shows the user's favorited goods in a two-column grid with pull-to-refresh and paged load-more,
 * and lets the user select items and remove them from favorites. postRefresh and postLoadMore post
 * to the same favorites endpoint with type "goods". Their callbacks place the received page in
 * mTempDatas, and refreshData or loadMoreData then moves it into mDatas, the list the adapter
 * renders. Delete mode (isDelete) is switched through isProdutCancel or an EventBus message. In
 * that mode taps toggle each item's check flag, the select-all box follows, and isEnabled rebuilds
 * sb with the checked ids that postRemove sends after the popup is confirmed.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CollectGoodsBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 :我的收藏的商品Fragment
 */
public class MyProdutFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private CheckBox checkbox;
    private BaseQuickAdapter mAdapter;
    /**
     * The adapter is built over this list, so it is cleared and refilled in place; changes show
     * after a notify call.
     */
    private List<CollectGoodsBean.MallListBean> mDatas = New.list();
    /**
     * Holds only the most recent page from a response; it is reassigned on each refresh or
     * load-more.
     */
    private List<CollectGoodsBean.MallListBean> mTempDatas = New.list();
    private boolean isDelete = false;
    private LinearLayout mLLCanlce;
    private TextView mTvCancelCollect;
    /**
     * Response of the last successful refresh, kept for its paging state; postLoadMore reads its
     * page number and page size, so a refresh response must arrive first.
     */
    private CollectGoodsBean mBean;
    /**
     * Comma-terminated ids of the checked items, built by isEnabled; for ids 7 and 9 it holds
     * "7,9,", and postRemove cuts it to "7,9".
     */
    private StringBuffer sb;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_my_plan);
        initView();
        initOnClick();
        postRefresh();
    }


    private void initView() {

        mLLCanlce = (LinearLayout) findViewById(R.id.ll_canlce);
        // isDelete may already be set by isProdutCancel before the views existed, so the delete
        // bar is sized from it here.
        mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvCancelCollect = (TextView) findViewById(R.id.tv_cancel_collect);
        // The remove button stays disabled until isEnabled finds at least one checked item.
        mTvCancelCollect.setEnabled(false);

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setBackgroundColor(getResources().getColor(R.color.home_bg_gray));
        mRvList.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(8), DensityUtils.dp2px(12), 0);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new BaseQuickAdapter<CollectGoodsBean.MallListBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CollectGoodsBean.MallListBean item) {

                // The check icon appears only in delete mode, and its drawable follows the item's
                // check flag.
                if (isDelete) {
                    if (item.getMallGoods().isCheck()) {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_select);
                    } else {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_unselect);
                    }
                    helper.setVisible(R.id.img_check, true);
                } else {
                    helper.setVisible(R.id.img_check, false);
                }

                X.setImg(getContext(), (ImageView) helper.getView(R.id.imge_goods), item.getMallGoods().getLogo());
                helper.setText(R.id.tv_goods_name, item.getMallGoods().getTitle());
                helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.doubleToString(item.getMallGoods().getPrice()));
                TextView tvPrice = (TextView) helper.getView(R.id.tv_goods_pic_old);
                // OR-ing the flag keeps the TextView's other paint flags, so applying it again on
                // rebind changes nothing.
                tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The text set above is overwritten here. With no allPrice, price is shown alone
                // and the old-price field is blanked. Otherwise allPrice is the main price and
                // price is shown struck through.
                if (TextUtils.isEmpty(item.getMallGoods().getAllPrice())) {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getMallGoods().getPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "");
                } else {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getMallGoods().getAllPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getMallGoods().getPrice()));
                }
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //item的点击事件
                if (isDelete) {
                    // Unchecking any item clears select-all. Checking one scans every item and
                    // ticks select-all only if all are checked; with three items and two checked,
                    // tapping the third sets the box.
                    if (mDatas.get(position).getMallGoods().isCheck()) {
                        mDatas.get(position).getMallGoods().setCheck(false);
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    } else {
                        mDatas.get(position).getMallGoods().setCheck(true);
                        boolean isCheck = true;
                        if (!checkbox.isChecked()) {
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (!mDatas.get(i).getMallGoods().isCheck()) {
                                    isCheck = false;
                                }
                            }
                            checkbox.setChecked(isCheck);
                        }
                    }
                    // Redraw the check icons, then recompute the button state and sb from the new
                    // flags.
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    // Only goods whose gId parses to a positive integer have a detail page; the
                    // others get the custom-goods toast.
                    if (!TextUtils.isEmpty(mDatas.get(position).getMallGoods().getGId()) && Integer.parseInt(mDatas.get(position).getMallGoods().getGId()) > 0) {
                        Intent intent = new Intent(getContext(), CommodityDetailsActity.class);
                        intent.putExtra("id", mDatas.get(position).getMallGoods().getGId());
                        startActivity(intent);
                    } else {
                        showFailToast("自定义商品暂无详情");
                    }
                }

            }
        });
        // Passing mRvList binds load-more to that list's scrolling.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("暂无内容"));
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
    }

    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvCancelCollect.setOnClickListener(this);
    }

    private void postRefresh() {
        // Shows the spinner at once, including on the first load, which does not come from a
        // swipe.
        mRfSrl.setRefreshing(true);
        Map<String, String> param = New.map();
        param.put("type", "goods");

        X.post(NetConfig.FIND_FAVOR_PROG_LIST, param, new MyCallBack<String>(getContext()) {


            @Override
            public void onResponse(String returnJson) {
                mBean = New.parse(returnJson, CollectGoodsBean.class);
                mTempDatas = mBean.getMallList();
                refreshData();
                //设置可以加载更多
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String returnJson) {
                BaseBean bean = New.parse(returnJson, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> param = New.map();
        param.put("type", "goods");
        param.put("pageNo", mBean.getAutoPage() + "");


        X.post(NetConfig.FIND_FAVOR_PROG_LIST, param, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String returnJson) {
                CollectGoodsBean bean = New.parse(returnJson, CollectGoodsBean.class);
                mTempDatas = bean.getMallList();
                // Called before loadMoreData so that its loadMoreEnd calls can still mark the list
                // finished.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String returnJson) {
                BaseBean bean = New.parse(returnJson, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mAdapter.loadMoreFail();
                // On failure the bean's load-more flag is cleared, and the adapter shows its retry
                // footer through loadMoreFail.
                mBean.setLoadMoreComplete(false);
            }
        });
    }


    /**
     * 刷新状态下刷新界面
     */
    private void refreshData() {
        // Replaces the list contents and resets the select-all box and the remove button, because
        // checks from the previous list no longer apply.
        if (!mDatas.isEmpty())
            mDatas.clear();

        mBean.initPage();
        mDatas.addAll(mTempDatas);
        checkbox.setChecked(false);
        mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
        mTvCancelCollect.setEnabled(false);
        //设置可以继续加载更多模式
        mAdapter.setEnableLoadMore(true);
        //如果当前数据的size等于pageSize则认为有下一页
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);

        }
        //如果不等于则认为没有下一页
        else {
            //清空list后一定调用，否则数据错乱
            mAdapter.notifyDataSetChanged();
            //有数据但是填不满一页
            mAdapter.loadMoreEnd();
        }

    }

    /**
     * 加载更多时刷新界面 mTempDatas做临时list
     */
    private void loadMoreData() {

        //如果什么都没有，则直接加载完毕
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            // addData appends to the adapter's list and notifies the new range.
            mAdapter.addData(mTempDatas);
            //如果没有填充满一页则认为没有下一页
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }


    public static MyProdutFragment newInstance() {

        // The arguments bundle is empty; it only gives the fragment a non-null arguments object.
        Bundle args = new Bundle();
        MyProdutFragment fragment = new MyProdutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void isProdutCancel(boolean isDelete) {
        // The flag is stored even before the views exist; the null check on mAdapter skips the
        // view work until initView has run, and initView then applies the flag.
        this.isDelete = isDelete;
        if (mAdapter != null) {
            mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            checkbox.setChecked(false);
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
            // Clears every check so each switch between modes starts with nothing selected.
            removeData();
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_collect:
                //取消收藏
                showPopup();
                break;
            case R.id.checkbox:
                //全选
                if (!mDatas.isEmpty()) {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // gives the new state here.
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallGoods().setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallGoods().setCheck(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    // With nothing to select, the box is forced back to unchecked.
                    checkbox.setChecked(false);
                }

                break;
        }
    }

    //判断背景按键是否可以支持点击
    private void isEnabled() {
        boolean anyChecked = false;
        // On an empty list sb is not rebuilt; the button is disabled anyway, so postRemove is not
        // reached from it.
        if (mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getMallGoods().isCheck()) {
                    sb.append(mDatas.get(i).getMallGoods().getId()).append(",");
                    anyChecked = true;
                }
            }
        }

        if (anyChecked) {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvCancelCollect.setEnabled(true);
        } else {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
        }

    }

    /* 弹窗展示*/
    private void showPopup() {
        // Removal starts only from the popup's confirm callback.
        new EntrpStaffPopup(getContext(), new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }
        }).showPopupWindow();
    }

    private void postRemove() {
        Map<String, String> param = New.map();
        // Drops the trailing comma. This relies on the button being enabled only when isEnabled
        // has appended at least one id.
        param.put("favorIds", sb.toString().substring(0, sb.toString().length() - 1));
        param.put("type", "goods");
        // userId is added only for a logged-in user.
        if (User.isLogin()) {
            param.put("userId", User.getInstance().getUserBean().getId());
        }

        X.post(NetConfig.REMOVE_FAVOR_LIST, param, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String json) {
                // Posts the message that onEvent handles under this key to leave delete mode, then
                // reloads the list.
                EventBus.getDefault().post(new EventMessage<>("刷新界面", Boolean.valueOf(false)));
                postRefresh();
                showSuccessToast("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String json) {
                // Hides the progress dialog before showing the server's error message.
                hideProgressDialog();
                BaseBean bean = New.parse(json, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * POSTING runs on the poster's thread, and this handler changes views, so the messages must be
     * posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "刷新界面":
                // The value must be a Boolean; it decides whether delete mode is on.
                isDelete = (Boolean) event.getValue();
                mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                checkbox.setChecked(false);
                mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvCancelCollect.setEnabled(false);
                // Unlike isProdutCancel, this path does not clear item check flags; only the box
                // and the button are reset.
                mAdapter.notifyDataSetChanged();
                break;
            case "更新商品收藏":
                //外界处理商品收藏与取消收藏时，刷新页面
                postRefresh();
                break;
        }
    }

    /**
     * Clears each item's check flag without notifying the adapter; the caller calls
     * notifyDataSetChanged.
     */
    private void removeData() {

        if (!mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).getMallGoods().setCheck(false);
            }
        }
    }
}
