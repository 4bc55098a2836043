/*
 * Lists the user's saved properties and lets them add or delete entries. postLpList loads the list
 * into mDatas, which the adapter holds by reference, so each reload clears and refills that same
 * list before notifying. A long press stores the row's id in mylpId and shows a mask over the row
 * through ItemLongClickMaskHelper. The mask's collect callback then deletes that id and reloads,
 * while scrolling or tapping a row dismisses the mask. Adding goes through AddHousePopup, and only
 * a reload after an edit reports the property task.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.MyLpListBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.AddHousePopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.widget.ItemLongClickMaskHelper;
import com.evbetor.huanlejiac.view.widget.ScrollCallbackRecyclerView;

import java.util.List;
import java.util.Map;

public class MyLpActivity extends BaseActivity implements ScrollCallbackRecyclerView.ScrollCallbackListener, ItemLongClickMaskHelper.ItemMaskClickListener, View.OnClickListener {


    private ScrollCallbackRecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Shared with the adapter, so it is changed in place rather than reassigned.
     */
    private List<MyLpListBean.FindByListBean> mDatas = New.list();
    /**
     * Id of the last long-pressed entry. It is empty until a long press and is sent by
     * postDeletLpInfo.
     */
    private String mylpId = "";
    private RelativeLayout mIvImgBacks;
    private ItemLongClickMaskHelper mMaskHelper;
    private TextView mTvAddLpinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersionBar().reset().keyboardEnable(true).fitsSystemWindows(true)
                .statusBarColor(R.color.color_orders).init();
        setContentView(R.layout.act_my_lp);
        initView();
        initOnClick();
        postLpList(false);
    }

    private void initOnClick() {
        mIvImgBacks.setOnClickListener(this);
        mTvAddLpinfo.setOnClickListener(this);
    }

    private void initView() {
        mIvImgBacks = (RelativeLayout) findViewById(R.id.iv_img_backs);
        mTvAddLpinfo = (TextView) findViewById(R.id.tv_add_lpinfo);
        mRvList = (ScrollCallbackRecyclerView) findViewById(R.id.rv_list);
        mRvList.setScrollCallbackListener(this);
        mMaskHelper = new ItemLongClickMaskHelper(this);
        mMaskHelper.setMaskItemListener(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<MyLpListBean.FindByListBean, BaseViewHolder>(R.layout.item_list_layout, mDatas) {
            @Override
            protected void convert(final BaseViewHolder helper, final MyLpListBean.FindByListBean bean) {
                // Row icons follow position: 0 to 3 each get their own picture, 4 reuses the
                // first, and later positions get no image set here.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        helper.setImageResource(R.id.iv_img, R.drawable.icon_lp_picture);
                        break;
                    case 1:
                        helper.setImageResource(R.id.iv_img, R.drawable.icon_lp_pictwo);
                        break;
                    case 2:
                        helper.setImageResource(R.id.iv_img, R.drawable.icon_lp_picthree);
                        break;
                    case 3:
                        helper.setImageResource(R.id.iv_img, R.drawable.icon_lp_picfour);
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_img, R.drawable.icon_lp_picture);
                        break;
                }
                helper.setText(R.id.tv_lp_name, "我的楼盘：" + bean.getLpName());
                helper.setText(R.id.tv_hours, "我的户型：" + bean.getBedRoom() + "室" + bean.getLivRoom() + "厅");
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mMaskHelper.dismissMaskLayout();
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                mylpId = mDatas.get(position).getId();
                // The row's root view is cast to FrameLayout, so the item layout's root must be
                // one for the mask to attach.
                mMaskHelper.setRootFrameLayout((FrameLayout) view);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // The adapter shows this layout while mDatas is empty.
        mAdapter.setEmptyView(R.layout.layout_lp_empty, mRvList);
        mRvList.setAdapter(mAdapter);
    }


    @Override
    public void scrollChanged() {
        mMaskHelper.dismissMaskLayout();

    }

    @Override
    public void collect() {
        postDeletLpInfo();
    }

    @Override
    public void findSame() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_backs:
                finish();
                break;
            case R.id.tv_add_lpinfo:
                new AddHousePopup(this, new AddHousePopup.EditBack() {
                    @Override
                    public void toEditValue(boolean isEdit) {
                        // Reloads only when the popup reports a change, and the true flag also
                        // reports the task.
                        if (isEdit) postLpList(isEdit);
                    }
                }).showPopupWindow();
                break;
        }
    }

    private void postLpList(final boolean isRefresh) {
        showProgressDialog();
        Map<String, String> params = New.map();
        // The request is sent with an empty parameter map.
        X.post(NetConfig.FIND_MY_LPLIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                MyLpListBean mBean = New.parse(response, MyLpListBean.class);
                if (!mDatas.isEmpty()) mDatas.clear();
                mDatas.addAll(mBean.getFindByList());
                mAdapter.notifyDataSetChanged();
                // The add button hides once five or more entries exist. For example, 4 entries
                // keep it visible and 5 hide it.
                mTvAddLpinfo.setVisibility(mDatas.size()>=5?View.GONE:View.VISIBLE);
                // Reports the "完善楼盘信息" task, the same key MyJoyCoinActivity lists. This happens
                // only on reloads after an add, not on the first load or after a delete.
                if (isRefresh) TaskUtils.postSave(MyLpActivity.this,"完善楼盘信息", "");
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                hideProgressDialog();
                BaseBean mBean = New.parse(errorMessage, BaseBean.class);
                showFailToast(mBean.getErrorMsg());
            }
        });
    }

    private void postDeletLpInfo() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("mylpId", mylpId);
        X.post(NetConfig.MY_LP_UPDATE, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // Reloads with false, so a delete does not report the task.
                postLpList(false);
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                hideProgressDialog();
                BaseBean mBean = New.parse(errorMessage, BaseBean.class);
                showFailToast(mBean.getErrorMsg());
            }
        });
    }
}
