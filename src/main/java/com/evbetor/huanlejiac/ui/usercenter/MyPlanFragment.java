/*
 * Shows the user's saved plan favourites (request type "prog") in a list that supports
 * pull-to-refresh, paged loading and a delete mode where rows are checked and then removed after a
 * confirmation popup. A refresh stores the response in mBean, whose page counter and page size
 * drive later load-more requests. mDatas is the adapter's backing list, so it is cleared and
 * refilled in place. isDelete is shared by row binding, row clicks, isCancel and onEvent.
 * isEnabled builds the comma-joined id string in sb, and postRemove reads that string, so a row
 * must be checked before removal can start.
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
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.MyPlanCollect;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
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
 * Fragment that owns the favourites list, its selection state and the remove flow; it also reacts
 * to EventBus messages.
 */
public class MyPlanFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mLLCanlce;
    private CheckBox checkbox;
    private TextView mTvCancelCollect;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    /**
     * Passed to the adapter when it is built, so it must be mutated rather than reassigned; row
     * positions from click callbacks index into it.
     */
    private List<MyPlanCollect.ProListBean> mDatas = New.list();
    /**
     * Holds the page from the latest response until it is merged into mDatas on refresh or
     * appended on load-more.
     */
    private List<MyPlanCollect.ProListBean> mTempDatas = New.list();
    /**
     * Set only by a refresh response; load-more reads its page counter and page size but never
     * replaces it.
     */
    private MyPlanCollect mBean;
    /**
     * When true, rows show a check icon and tapping a row toggles its selection instead of opening
     * the detail screen.
     */
    private boolean isDelete = false;
    /**
     * Rebuilt by isEnabled as "id," for each checked row, for example "5,9,".
     */
    private StringBuffer sb;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initOnClick needs the
        // checkbox that initView assigns.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_my_plan);
        initView();
        initOnClick();
    }

    private void initView() {
        mLLCanlce = (LinearLayout) findViewById(R.id.ll_canlce);
        // isCancel may run before the view exists and then only stores the flag, so the stored
        // mode is applied here.
        mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvCancelCollect = (TextView) findViewById(R.id.tv_cancel_collect);
        // Stays disabled until isEnabled finds at least one checked row.
        mTvCancelCollect.setEnabled(false);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewDivider.with(getContext())
                .asSpace()
                .size(DensityUtils.dp2px(10.0f))
                .build()
                .addTo(mRvList);

        // Binds one favourite; the selection icon is shown only in delete mode, with its image
        // chosen by the row's check flag.
        mAdapter = new BaseQuickAdapter<MyPlanCollect.ProListBean, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, MyPlanCollect.ProListBean item) {
                if (isDelete) {
                    if (item.isCheck()) {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_select);
                    } else {
                        X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_unselect);
                    }
                    helper.setVisible(R.id.img_check, true);
                } else {
                    helper.setVisible(R.id.img_check, false);
                }

                // An empty number or price gives blank text instead of a bare prefix; for example
                // bedRoom 3 and livRoom 2 render as "3室2厅".
                helper.setText(R.id.tv_decorate_name, TextUtils.isEmpty(item.getNo()) ? "" : "方案编号:" + item.getNo())
                        .setText(R.id.tv_housetype, item.getBedRoom() + "室" + item.getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getArea() + "㎡")
                        .setText(R.id.tv_type, "#" + item.getStylename() + "#")
                        .setText(R.id.tv_price_new, TextUtils.isEmpty(item.getAllPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getAllPrice()))
                        .setText(R.id.tv_price_old, TextUtils.isEmpty(item.getGoodsPrice()) ? "" : "¥" + BigDecimalUtils.doubleToString(item.getGoodsPrice()))
                        .setText(R.id.tv_lpname, item.getName());
                X.setImg(getContext(), (ImageView) helper.getView(R.id.iv_img), item.getLogo());
            }
        };
        // Tap handler: selection toggle in delete mode, navigation otherwise.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isDelete) {
                    if (mDatas.get(position).isCheck()) {
                        mDatas.get(position).setCheck(false);
                        // Once any row is unchecked, not every row is checked, so select-all is
                        // cleared.
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    } else {
                        mDatas.get(position).setCheck(true);
                        // Select-all is ticked only when every row is now checked; with three rows
                        // and two already checked, tapping the third leaves isCheck true.
                        if (!checkbox.isChecked()) {
                            boolean isCheck = true;
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (!mDatas.get(i).isCheck())
                                    isCheck = false;
                            }
                            checkbox.setChecked(isCheck);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Recomputes the button state and the id string after every toggle.
                    isEnabled();
                } else {
                    Intent i = new Intent(getContext(), DesignDetailActivity.class);
                    // Opens the detail screen with the row's target id under the key "id".
                    i.putExtra("id", mDatas.get(position).getTargetId());
                    startActivity(i);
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
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        // The first load starts as soon as the view is built.
        postRefresh();
    }

    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvCancelCollect.setOnClickListener(this);
    }

     /**
     * 下拉刷新请求
     */
    private void postRefresh() {
        // The spinner is cleared in both callbacks.
        mRfSrl.setRefreshing(true);
        Map<String, String> maps = New.map();
        maps.put("type", "prog");
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mBean = New.parse(result, MyPlanCollect.class);
                // mBean is replaced by the new response, and refreshData then resets its paging
                // through initPage.
                mTempDatas = mBean.getMallList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String result) {
                mRfSrl.setRefreshing(false);
                // The error body is parsed as BaseBean only to read the message shown to the user.
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void postLoadMore() {
        Map<String, String> maps = New.map();
        maps.put("type", "prog");
        // The page number comes from mBean, so this depends on an earlier successful refresh.
        maps.put("pageNo", "" + mBean.getAutoPage());

        X.post(NetConfig.FIND_FAVOR_PROG_LIST, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                // Parsed into a local object, so the paging state stays in mBean.
                MyPlanCollect bean = New.parse(result, MyPlanCollect.class);
                mTempDatas = bean.getMallList();
                // Marks this page finished before loadMoreData, which may then mark the list as
                // ended.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // Lets the adapter offer a retry for the same page.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {
        // Contents are replaced in place to keep the adapter's reference to mDatas valid.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // Selection UI is reset because the list has been reloaded.
        checkbox.setChecked(false);
        mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
        mTvCancelCollect.setEnabled(false);
        mAdapter.setEnableLoadMore(true);
        // A full page may have more after it. With page size 10, 10 rows keep load-more open,
        // while 7 rows end it at once.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends loading. A partial page is appended and then ends. A full page is
        // appended and stays open.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // For example, with page size 10 a response of 4 rows is appended and then no further
            // pages are requested.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }


    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static MyPlanFragment newInstance() {

        Bundle args = new Bundle();

        MyPlanFragment fragment = new MyPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches delete mode from outside. The null checks skip view work when the view has not been
     * created yet. A non-null adapter means initView has run, so checkbox is assigned.
     */
    public void isCancel(boolean isCannel) {
        this.isDelete = isCannel;
        if (mLLCanlce != null) {
            mLLCanlce.setVisibility(isCannel ? View.VISIBLE : View.GONE);
        }
        if(mAdapter != null){
            checkbox.setChecked(false);
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
            // Every row flag is cleared, so each mode switch starts with nothing selected.
            removeData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkbox:
                // When onClick fires the CheckBox has already toggled, so isChecked gives the new
                // state and every row is set to match it. With an empty list the box is forced
                // back off.
                if(!mDatas.isEmpty()){
                    if(checkbox.isChecked()){
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setCheck(true);
                        }
                    }else{
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setCheck(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                }else{
                    checkbox.setChecked(false);
                }
                break;
            case R.id.tv_cancel_collect:
                // Reachable only while the button is enabled, which means at least one row is
                // checked.
                showPopup();
                break;
        }
    }


    /**
     * 判断是否取消收藏按钮是否可用
     */
    private void isEnabled() {
        // Scans every row once, both to decide whether the button is enabled and to rebuild sb. If
        // the list is empty, sb keeps its previous value.
        boolean anyChecked = false;
        if(mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isCheck()) {
                    anyChecked = true;
                    sb.append(mDatas.get(i).getTargetId()).append(",");
                }
            }
        }
        // Enabled rows use the shape_qxsc_bgs background and disabled rows use shape_qxsc_bg.
        if(anyChecked){
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvCancelCollect.setEnabled(true);
        }else{
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
        }
    }

    /**
     * 弹出删除POPUP
     */
    private void showPopup() {
        // The removal request is sent only from the popup's confirm callback.
        EntrpStaffPopup popup = new EntrpStaffPopup(getContext(), new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }
        });
        popup.showPopupWindow();
    }

    /**
     * 取消方案收藏请求
     */
    private void postRemove() {
        Map<String, String> maps = New.map();
        // Drops the trailing comma, so "5,9," becomes "5,9". At least one id is present because
        // the button is enabled only when a row is checked.
        maps.put("favorIds", sb.toString().substring(0, sb.toString().length()-1));
        maps.put("type","prog");
        // userId is sent only for a logged-in user.
        if (User.isLogin())
            maps.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.REMOVE_FAVOR_LIST, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                // Posts "刷新界面" with false, the value onEvent reads as the new delete-mode flag;
                // the list is then reloaded.
                EventBus.getDefault().post(new EventMessage<>("刷新界面", false));
                postRefresh();//刷新界面
                showSuccessToast("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String result) {
                // Only the error path hides the progress dialog.
                hideProgressDialog();
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * POSTING runs the handler on the posting thread, and the handler updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "刷新界面":
                // The message value is cast straight to Boolean for this key.
                isDelete = (Boolean) msg.getValue();
                mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                // Select-all starts unticked. The item flags are not changed here.
                checkbox.setChecked(false);
                mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvCancelCollect.setEnabled(false);
                mAdapter.notifyDataSetChanged();
                break;
            // Another screen's change to plan favourites triggers a full reload.
            case "更新方案收藏":
                postRefresh();
                break;
        }
    }

    /**
     * Clears the flags only; callers redraw the adapter themselves.
     */
    private void removeData(){
        if (!mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {//清除选中状态
                mDatas.get(i).setCheck(false);
            }
        }
    }
}
