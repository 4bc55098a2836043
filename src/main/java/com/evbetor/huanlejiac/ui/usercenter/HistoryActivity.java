/*
 * Shows the user's browsing history as date groups, each holding a nested list of viewed items,
 * and lets the user tick items and delete them on the server. onCreate finds the views, then
 * postFindHistory posts the user id; on success the parsed groups replace mDatas and initData
 * builds the outer adapter, whose convert builds a child adapter for each group. The shared flag
 * isDelete switches rows between browse mode, where a tap opens a detail screen chosen by item
 * type, and delete mode, where a tap toggles the item's chick flag. isEnabled rebuilds the
 * comma-joined id buffer sb that postRemove later sends, and a successful delete leaves delete
 * mode and reloads.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.BrowHistorysBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.homepager.DecorateLogDetailsActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.RoundBackgroundColorSpan;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVright;
    private CheckBox checkbox;
    private TextView mTvSureDelete;
    private TextView mTvBottomSpace;
    private RecyclerView mRvList;
    /**
     * Outer adapter over the date groups; initData replaces it after every successful load.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * Starts empty so the click handlers' isEmpty checks work before the first response; each load
     * swaps in the server's list.
     */
    private List<BrowHistorysBean.HisBean> mDatas = New.list();
    private BrowHistorysBean mbean;
    /**
     * Read by both row binders and the child click listener, so a change only shows after an
     * adapter refresh.
     */
    private boolean isDelete = false;
    private RelativeLayout mRlBottom;
    /**
     * Overwritten each time a group row is bound, so it holds only the most recently bound child
     * adapter.
     */
    private BaseQuickAdapter mChildAdapter;
    /**
     * Ids of ticked items, each followed by a comma, e.g. ids 5 and 9 give "5,9,".
     */
    private StringBuffer sb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history);
        initView();
        initOnClick();
        // Loaded last because the response handler uses the views found above.
        postFindHistory();
    }

    private void initOnClick() {
        mVright.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        mTvSureDelete.setOnClickListener(this);
    }

    private void initView() {
        setLeft();
        setTitle("浏览记录");
        mVright = (TextView) find(R.id.v_right);
        mVright.setTextColor(getResources().getColor(R.color.color_contents));
        mVright.setText("清除");
        mVright.setVisibility(View.VISIBLE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvSureDelete = (TextView) findViewById(R.id.tv_suredelete);
        // Stays disabled until isEnabled finds at least one ticked item.
        mTvSureDelete.setEnabled(false);
        mTvBottomSpace = (TextView) findViewById(R.id.tv_bottom_space);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);

    }

    /**
     * Runs on every successful load; a new adapter is needed because postFindHistory assigns a new
     * list to mDatas and an old adapter would keep showing the old list.
     */
    private void initData() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<BrowHistorysBean.HisBean, BaseViewHolder>(R.layout.item_history, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, BrowHistorysBean.HisBean item) {
                // BaseViewHolder.setGone shows the view when the flag is true, so the spacer
                // appears only in delete mode.
                helper.setGone(R.id.spacer, isDelete);
                helper.setText(R.id.tv_tilte, item.getScanDate());
                RecyclerView mLlchilds = helper.getView(R.id.rv_child_list);
                // The bind-time position becomes the group index that the child click listener
                // uses to reach items in mDatas.
                ChildRecyclerView(mLlchilds, item.getLis(), helper.getAdapterPosition());
            }

        };
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("暂无内容"));
    }

    /*
     * 通过嵌套的RecyclerView展示子列表
     * */

    private void ChildRecyclerView(RecyclerView recyclerView, List<BrowHistorysBean.HisBean.LisBean> mlist, int groupPosition) {
        // Builds a fresh child adapter for the group's own item list each time the row binds, so
        // flag changes made through mDatas show after a refresh.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChildAdapter = new BaseQuickAdapter<BrowHistorysBean.HisBean.LisBean, BaseViewHolder>(R.layout.item_child_history, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, BrowHistorysBean.HisBean.LisBean item) {
                // The tick image shows only in delete mode and tv_right_ju only in browse mode.
                helper.setGone(R.id.iv_img, isDelete);
                helper.setGone(R.id.tv_right_ju, !isDelete);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_lable = helper.getView(R.id.tv_lable);
                ImageView iv_hot = helper.getView(R.id.iv_hot);
                TextView mTvDesigner = helper.getView(R.id.tv_designer);
                TextView mTvPrice = helper.getView(R.id.tv_price);
                TextView mTvType = helper.getView(R.id.tv_type);
                RelativeLayout rl_plan = helper.getView(R.id.rl_plan);
                // Recycled rows may carry views turned on for another type, so every optional view
                // is hidden first and each case below shows only what it needs.
                mTvType.setVisibility(View.GONE);
                mTvPrice.setVisibility(View.GONE);
                mTvDesigner.setVisibility(View.GONE);
                tv_lable.setVisibility(View.GONE);
                iv_hot.setVisibility(View.GONE);
                rl_plan.setVisibility(View.GONE);
                // The tick image follows the item's chick flag.
                X.setLocalImg(HistoryActivity.this, (ImageView) helper.getView(R.id.iv_img), item.isChick() ? R.drawable.xz_selected : R.drawable.wxz_uncheck);
                X.setImg(HistoryActivity.this, (ImageView) helper.getView(R.id.iv_logo), item.getLogo());

                // A type not listed here keeps all optional views hidden and shows only the logo.
                switch (item.getType()) {
                    case "design":
                        mTvDesigner.setVisibility(View.GONE);
                        rl_plan.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getStyleName())) {
                            mTvType.setText("#" + item.getStyleName() + "#");
                            mTvType.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(item.getPrice())) {
                            // The current-price line is filled only when a price exists; the next
                            // line hides it otherwise.
                            U.SpannableToStyle((TextView) helper.getView(R.id.tv_current_price), "现价：", "¥" + BigDecimalUtils.doubleToString(item.getPrice()), 15);
                        }
                        helper.setGone(R.id.tv_current_price, !TextUtils.isEmpty(item.getPrice()));
                        if (!TextUtils.isEmpty(item.getGoodsPrice())) {
                            U.SpannableToString((TextView) helper.getView(R.id.tv_original), "原价：", "¥" + BigDecimalUtils.doubleToString(item.getGoodsPrice()));
                        }
                        helper.setGone(R.id.tv_original, !TextUtils.isEmpty(item.getGoodsPrice()));
                        // Blank text rather than a bare label when the item has no plan number.
                        helper.setText(R.id.tv_plan_number, !TextUtils.isEmpty(item.getNo()) ? "方案编号：" + item.getNo() : "");
                        break;
                    case "news":
                        mTvDesigner.setVisibility(View.GONE);
                        mTvPrice.setVisibility(View.VISIBLE);
                        // The text label appears only for this exact status; any other status
                        // leaves label and icon hidden from the reset above.
                        if (!TextUtils.isEmpty(item.getHotStatus()) && item.getHotStatus().equals("新品上架")) {
                            AddShape(tv_lable, iv_hot, "新品上架", "#FB849E");
                        }
                        tv_name.setText(item.getTitle());
                        mTvPrice.setText(!TextUtils.isEmpty(item.getPrice()) ? "¥" + BigDecimalUtils.doubleToString(item.getPrice()) : "");
                        break;
                    case "progNews":
                        mTvDesigner.setVisibility(View.GONE);
                        mTvPrice.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getHotStatus()) && item.getHotStatus().equals("热门")) {
                            AddShape(tv_lable, iv_hot, "热门", "#FB849E");
                        }
                        tv_name.setText(item.getTitle());
                        mTvPrice.setText(!TextUtils.isEmpty(item.getPrice()) ? "¥" + BigDecimalUtils.doubleToString(item.getPrice()) : "");
                        break;
                    case "zxlog":
                        mTvPrice.setVisibility(View.GONE);
                        mTvDesigner.setVisibility(View.VISIBLE);
                        // Hot logs use the icon instead of the text label.
                        if (!TextUtils.isEmpty(item.getHotStatus()) && item.getHotStatus().equals("热门日志")) {
                            tv_lable.setVisibility(View.GONE);
                            iv_hot.setVisibility(View.VISIBLE);
                        }
                        // A missing build status becomes an empty prefix, so setStyle's spans
                        // cover zero characters and only the title shows.
                        HistoryActivity.this.setStyle(TextUtils.isEmpty(item.getBuildStatus()) ? "" : item.getBuildStatus(), item.getTitle(), tv_name);
                        mTvDesigner.setText(!TextUtils.isEmpty(item.getDesigner()) ? "#" + item.getDesigner() + "#" : "");
                        break;
                }
            }
        };
        // The listener captures groupPosition and mlist from the time the row was bound.
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int childPosition) {

                // In delete mode a tap toggles the tick instead of navigating.
                if (isDelete) {
                    if (mDatas.get(groupPosition).getLis().get(childPosition).isChick()) {
                        mDatas.get(groupPosition).getLis().get(childPosition).setChick(false);
                        // Unticking any item means not everything is selected, so the select-all
                        // box is cleared.
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    } else {
                        mDatas.get(groupPosition).getLis().get(childPosition).setChick(true);
                        // After ticking, every item in every group is scanned and the box is
                        // checked only if none is left unticked; e.g. with groups of 2 and 1
                        // items, ticking the third one checks it.
                        if (!checkbox.isChecked()) {
                            boolean isCheck = true;
                            for (int i = 0; i < mDatas.size(); i++) {
                                for (int j = 0; j < mDatas.get(i).getLis().size(); j++) {
                                    if (!mDatas.get(i).getLis().get(j).isChick()) {
                                        isCheck = false;
                                    }
                                }
                            }
                            checkbox.setChecked(isCheck);
                        }
                    }
                    // Refreshes only this group's list, then rebuilds sb and the delete button
                    // state.
                    adapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    // In browse mode the item's causeId is passed as "id" to the detail screen
                    // chosen by type; other types do nothing.
                    switch (mlist.get(childPosition).getType()) {
                        case "design":
                            startActivity(new Intent(HistoryActivity.this, DesignDetailActivity.class).putExtra("id", mlist.get(childPosition).getCauseId()));
                            break;
                        case "news":
                            startActivity(new Intent(HistoryActivity.this, DiscountDesignDetailActivity.class).putExtra("id", mlist.get(childPosition).getCauseId()));
                            break;
                        case "progNews":
                            startActivity(new Intent(HistoryActivity.this, KindlyPackDetailsActivity.class).putExtra("id", mlist.get(childPosition).getCauseId()));
                            break;
                        case "zxlog":
                            startActivity(new Intent(HistoryActivity.this, DecorateLogDetailsActivity.class).putExtra("id", mlist.get(childPosition).getCauseId()));
                            break;
                        default:
                            break;

                    }
                }
            }
        });

        recyclerView.setAdapter(mChildAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_right:
                // Delete mode cannot be entered with nothing listed.
                if (mDatas.isEmpty()) {
                    return;
                }
                // Passes the current mode; clearState flips it.
                clearState(isDelete);
                break;
            case R.id.checkbox:
                if (mDatas.isEmpty()) {
                    // Undo the click's own toggle when there is nothing to select.
                    checkbox.setChecked(false);
                    return;

                }
                // By now isChecked already holds the state after the click, and that state is
                // applied to every item.
                if (checkbox.isChecked()) {
                    checkAll(true);
                } else {
                    checkAll(false);
                }

                // Rebinding the outer list rebuilds every child adapter, so the new ticks show.
                mAdapter.notifyDataSetChanged();
                isEnabled();
                break;
            case R.id.tv_suredelete:
                // The delete request is sent only once the popup is confirmed.
                showPopup();
                break;

            default:
                break;
        }

    }

    /**
     * The parameter is the mode before the switch and hides the field, so this.isDelete is written
     * explicitly; leaving delete mode unticks everything and disables the button, while entering
     * only recolours the header text.
     */
    private void clearState(boolean isDelete) {
        if (isDelete) {
            this.isDelete = false;
            mVright.setTextColor(getResources().getColor(R.color.color_contents));
            checkbox.setChecked(false);
            mTvSureDelete.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvSureDelete.setEnabled(false);
            checkAll(false);
            mAdapter.notifyDataSetChanged();

        } else {
            this.isDelete = true;
            mVright.setTextColor(getResources().getColor(R.color.green));
            mAdapter.notifyDataSetChanged();

        }

        // The bottom bar and its spacer show only in delete mode.
        mTvBottomSpace.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);
        mRlBottom.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);

    }

    /*
     * 控制删除按钮点击
     */
    private void isEnabled() {

        // sb is replaced only when the list has entries, and collects ids in group order then item
        // order.
        boolean isEnable = false;
        if (mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();
            for (int i = 0; i < mDatas.size(); i++) {
                for (int j = 0; j < mDatas.get(i).getLis().size(); j++) {
                    if (mDatas.get(i).getLis().get(j).isChick()) {
                        sb.append(mDatas.get(i).getLis().get(j).getId()).append(",");
                        isEnable = true;
                    }
                }
            }
        }
        // The button background and enabled state always change together.
        if (isEnable) {
            mTvSureDelete.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvSureDelete.setEnabled(true);
        } else {
            mTvSureDelete.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvSureDelete.setEnabled(false);
        }
    }

    /*
     *
     * 删除提示
     *
     * **/
    private void showPopup() {
        // ConfirmCallBanck runs only on confirmation, and postRemove then reads the sb last built
        // by isEnabled.
        new EntrpStaffPopup(this, "是否确认删除？", new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }


        }).showPopupWindow();
    }

    private void postFindHistory() {
        Map<String, String> params = New.map();
        // The request carries the stored user's id.
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_HISTORY, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // The new group list replaces mDatas before initData binds a new adapter to it.
                mbean = New.parse(response, BrowHistorysBean.class);
                mDatas = mbean.getHis();
                initData();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                // The error body is parsed as a BaseBean to get the message to show.
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postRemove() {
        Map<String, String> params = New.map();
        // Drops the trailing comma, e.g. "5,9," becomes "5,9"; the button leading here is enabled
        // only after at least one id has been appended.
        params.put("ids", sb.toString().substring(0, sb.toString().length() - 1));
        // userId is sent only when a user is logged in.
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }

        X.post(NetConfig.DELETE_HISTORY, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // Resets the select-all box and the delete button before leaving delete mode.
                checkbox.setChecked(false);
                mTvSureDelete.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvSureDelete.setEnabled(false);
                // isDelete is true here, so clearState leaves delete mode and unticks everything
                // before the list reloads.
                clearState(isDelete);
                com.evbetor.huanlejiac.util.T.toast("删除成功");
                postFindHistory();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                // Hides the progress dialog on failure before showing the server's message.
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /*
     * 在标题前添加施工状态标签
     * */

    private void setStyle(String strtime, String strd, TextView tv1) {
        // The status text is placed before the title and the spans cover only the status
        // characters; e.g. a status of three characters styles positions 0 to 2.
        String str2 = strtime + strd;
        SpannableString spannableString = new SpannableString(str2);

        // A finished build gets a green rounded background and any other status an orange one,
        // both with white text.
        spannableString.setSpan(new RoundBackgroundColorSpan(android.graphics.Color.parseColor(strtime.equals("已完工") ? "#20B770" : "#FFAE34"), android.graphics.Color.parseColor("#FFFFFF")), 0, strtime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The status prefix is drawn at 12sp whatever the title's size is.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(12)), 0, strtime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.setText(spannableString);

    }

    /*
     * 全选+取消全选
     * */
    private void checkAll(boolean isFlag) {
        // Changes only the flags; callers refresh the adapter and call isEnabled themselves.
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).getLis().size(); j++) {
                mDatas.get(i).getLis().get(j).setChick(isFlag);
            }
        }

    }

    /**
     * Shows the text label on a 2dp rounded background in the given colour and hides the hot icon,
     * so only one of them shows.
     */
    private void AddShape(TextView tv, ImageView iv, String s, String color) {
        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        tv.setText(s);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(DensityUtils.dp2px(2));
        gd.setColor(Color.parseColor(color));
        tv.setBackgroundDrawable(gd);
    }

    /**
     * POSTING thread mode is what lets EventBus cancel delivery from inside this handler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            // On this key the list is reloaded, and cancelling stops subscribers of lower priority
            // from getting the message; other keys are ignored.
            case "刷新浏览记录界面":
                postFindHistory();
                EventBus.getDefault().cancelEventDelivery(message);
                break;
        }
    }
}
