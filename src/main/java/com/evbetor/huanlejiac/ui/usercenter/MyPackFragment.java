/*
 * Shows the user's favorited items of type "progNews" as a paged list that can be pulled to
 * refresh and has an optional delete mode. The first page is requested as soon as the lazily
 * created view is set up, and load-more requests add later pages using the paging state held in
 * mBean. In delete mode each row shows a selection image, and both the select-all box and the
 * cancel button follow the per-item check flags. Confirming the popup sends the checked ids to the
 * server, broadcasts a refresh event and reloads the list. Delete mode is switched through
 * isCancel or through the "刷新界面" event.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.MyPackBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RoundImageView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPackFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list of the adapter, so it is changed in place and never replaced; mTempDatas holds
     * the most recently received page.
     */
    private List<MyPackBean.MallListBean> mDatas = New.list();
    /**
     * Paging state for the whole list; it is replaced on each refresh, read by load-more, and null
     * until the first refresh returns.
     */
    private MyPackBean mBean;
    private List<MyPackBean.MallListBean> mTempDatas = New.list();
    /**
     * Delete-mode flag read by convert and by item clicks; the selections themselves are stored in
     * each item's mall-news check flag.
     */
    private boolean isDelete = false;
    private LinearLayout mLLCanlce;
    private CheckBox checkbox;
    private TextView mTvCancelCollect;
    /**
     * Comma-terminated string of checked ids, rebuilt by isEnabled and read by postRemove.
     */
    private StringBuffer sb;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_my_plan);
        initView();
        initOnClick();
    }

    private void initView() {
        mLLCanlce = (LinearLayout) findViewById(R.id.ll_canlce);
        // Applies the current flag here, because isCancel may already have set it before this view
        // existed.
        mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvCancelCollect = (TextView) findViewById(R.id.tv_cancel_collect);
        // Stays disabled until isEnabled finds at least one checked item.
        mTvCancelCollect.setEnabled(false);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<MyPackBean.MallListBean, BaseViewHolder>(R.layout.item_my_pack_child, mDatas) {


            @Override
            protected void convert(BaseViewHolder helper, MyPackBean.MallListBean item) {
                // The selection image is shown only in delete mode, and its icon follows the
                // item's check flag.
                if (isDelete) {
                    if (item.getMallNews().isCheck()) {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.imge_select), R.drawable.icon_collect_select);
                    } else {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.imge_select), R.drawable.icon_collect_unselect);
                    }
                    helper.setVisible(R.id.imge_select, true);
                } else {
                    helper.setVisible(R.id.imge_select, false);
                }

                X.setImg(getContext(), (RoundImageView) helper.getView(R.id.iv_img), item.getMallNews().getLogo());
                helper.setText(R.id.tv_tilte, item.getMallNews().getTitle())
                        .setText(R.id.tv_stlye, item.getMallNews().getStyleName())
                        .setText(R.id.tv_dioms, "#" + item.getMallNews().getDomain() + "#");

                // The label is hidden when isHot is 0.
                helper.setGone(R.id.tv_lable, item.getMallNews().getIsHot() == 0);
                // An empty price shows as blank; any other price shows as "¥" followed by the
                // BigDecimalUtils formatting.
                helper.setText(R.id.tv_price, TextUtils.isEmpty(item.getMallNews().getPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getMallNews().getPrice()));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In delete mode a tap toggles the item's check flag; otherwise the tap opens the
                // details screen with the item's id.
                if (isDelete) {
                    if (mDatas.get(position).getMallNews().isCheck()) {
                        mDatas.get(position).getMallNews().setCheck(false);
                        // Once any item is unchecked, not all items can be checked, so the
                        // select-all box is cleared.
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    } else {
                        mDatas.get(position).getMallNews().setCheck(true);
                        if (!checkbox.isChecked()) {
                            // Checking an item rescans the whole list. For example, with three
                            // items of which two were already checked, checking the third leaves
                            // allChecked true and ticks the box.
                            boolean allChecked = true;
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (!mDatas.get(i).getMallNews().isCheck()) {
                                    allChecked = false;
                                }
                            }
                            checkbox.setChecked(allChecked);
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // Rebuilds the id string and sets the cancel button's enabled state and
                    // background.
                    isEnabled();
                } else {
                    Intent intent = new Intent(getContext(), KindlyPackDetailsActivity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);

        mRvList.setAdapter(mAdapter);

        mAdapter.setEmptyView(U.getEmptyView("暂无内容"));

        mRfSrl.setColorSchemeResources(R.color.green);
        // 下拉刷新
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });

        postRefresh();

    }

    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvCancelCollect.setOnClickListener(this);
    }


    /**
     * Shows the spinner and requests the first page again; the list is replaced only when a
     * response arrives.
     */
    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("type", "progNews");
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mBean = New.parse(result, MyPackBean.class);
                // The new bean replaces mBean, and refreshData then resets its page counter
                // through initPage.
                mTempDatas = mBean.getMallList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String result) {
                // On failure the spinner stops and errorMsg is shown, while the current list stays
                // as it was.
                mRfSrl.setRefreshing(false);
                BaseBean base = New.parse(result, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> map = New.map();
        map.put("type", "progNews");
        // The page number comes from the bean's getAutoPage.
        map.put("pageNo", "" + mBean.getAutoPage());
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                MyPackBean bean = New.parse(result, MyPackBean.class);
                mTempDatas = bean.getMallList();
                // Closes the loading footer before loadMoreData may mark the end of the list.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean base = New.parse(result, BaseBean.class);
                showFailToast(base.getErrorMsg());
                // The footer shows its failure state and the bean is flagged as not complete.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // Clears any selection state along with the data, because the refreshed items arrive with
        // fresh check flags.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        checkbox.setChecked(false);
        mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
        mTvCancelCollect.setEnabled(false);
        mAdapter.setEnableLoadMore(true);

        // A full page means more may exist, so setNewData keeps load-more active; a shorter page
        // ends it. With a page size of 10, ten items leave load-more on, while six items call
        // loadMoreEnd.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends loading. Otherwise the page is appended, and a short page also ends
        // loading: with a page size of 10, four new items are added and then loadMoreEnd is
        // called.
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

    public static MyPackFragment newInstance() {
        Bundle args = new Bundle();
        MyPackFragment fragment = new MyPackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can run before the view is created, which is why the null checks are there; checkbox and the
     * button are set in the same initView as mAdapter. Entering or leaving delete mode clears
     * every selection.
     */
    public void isCancel(boolean isDelete) {
        this.isDelete = isDelete;
        if (mLLCanlce != null) {
            mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        }
        if (mAdapter != null) {
            checkbox.setChecked(false);
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
            removeData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                // By the time onClick runs, CompoundButton has already toggled, so isChecked
                // returns the new state. With an empty list the box is forced back to unchecked.
                if (!mDatas.isEmpty()) {
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallNews().setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallNews().setCheck(false);

                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    checkbox.setChecked(false);
                }

                break;
            case R.id.tv_cancel_collect:
                showPopup();
                break;
        }

    }

    /**
     * Builds sb from the checked ids and turns the button on only if any are checked. For example,
     * ids 3 and 8 checked give "3,8," and the shape_qxsc_bgs background.
     */
    private void isEnabled() {
        boolean isEnable = false;
        if (mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getMallNews().isCheck()) {
                    sb.append(mDatas.get(i).getId()).append(",");
                    isEnable = true;
                }
            }
        }
        if (isEnable) {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvCancelCollect.setEnabled(true);
        } else {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
        }
    }


    private void showPopup() {

        // Only confirming the popup leads to removal.
        new EntrpStaffPopup(getContext(), new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }
        }).showPopupWindow();
    }


    private void postRemove() {
        Map<String, String> map = New.map();
        // Drops the trailing comma, so "3,8," becomes "3,8", using the string from the most recent
        // isEnabled.
        map.put("favorIds", sb.toString().substring(0, sb.toString().length() - 1));
        map.put("type", "progNews");
        // The userId is added only for a logged-in user.
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(MyPackFragment.this.getContext()) {

            @Override
            public void onResponse(String result) {
                // Posts "刷新界面" with false, which the handler in this class treats as leaving
                // delete mode, then reloads the list.
                EventBus.getDefault().post(new EventMessage<>("刷新界面", false));
                postRefresh();
                showSuccessToast("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String result) {
                // Hides the progress dialog, then shows the server's error message.
                hideProgressDialog();
                BaseBean bean = New.parse(result, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }
    

    /**
     * POSTING runs the handler on the thread that posted the event; because it changes views,
     * posts must come from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "刷新界面":
                // The event value sets delete mode; the select-all box starts unchecked.
                isDelete = (boolean) message.getValue();
                mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                checkbox.setChecked(false);
                mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvCancelCollect.setEnabled(false);
                mAdapter.notifyDataSetChanged();

                break;
            case "更新惠装收藏":
                // "更新惠装收藏" only reloads the list.
                postRefresh();
                break;
        }
    }

    /**
     * Clears every item's check flag; the items themselves stay in the list.
     */
    private void removeData() {
        if (!mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).getMallNews().setCheck(false);
            }
        }
    }
}
