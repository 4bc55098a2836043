/*
 * Lists the full-reduction coupons handed in through the intent and lets the user pick one for the
 * caller. onCreate reads the CouponListBean and the id of the coupon already chosen, then initView
 * binds the reduction list to a RecyclerView. Each row is styled by coupon status and can expand a
 * detail block. A row tap posts an EventBus message tagged "满减券" and closes the screen. The
 * message carries the tapped coupon, or null when the already chosen coupon is tapped again.
 * Pull-to-refresh only stops its spinner, since all data comes from the intent.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.CouponListBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 满减券
 */
public class FullCouponsActivity extends BaseActivity {

    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;

    /**
     * Starts as an empty list so the adapter always gets a non-null list. When the bean has a
     * reduction list, this field is pointed at that same list object, not a copy of it.
     */
    private List<CouponListBean.CouponListInfo> mDatas = New.list();
    private List<CouponListBean.CouponListInfo> mTempDatas = New.list();
    private BaseQuickAdapter mAdapter;
    private CouponListBean mBean;
    /**
     * Id of the coupon the caller has already selected. It stays empty when the intent has no
     * couponJoinId2. Each row's id is compared with it, both to show the check mark and to detect
     * a repeat tap.
     */
    private String compid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_coupons);
        // When this extra is absent, mBean stays null and mDatas stays empty. No rows exist in
        // that case, so the item click handler, which reads mBean, has nothing to fire on.
        if (getIntent().getSerializableExtra("couponListBean") != null){
            mBean = (CouponListBean) getIntent().getSerializableExtra("couponListBean");
             if (mBean.getReductionList() != null){
                 mDatas = mBean.getReductionList();
             }
        }
        // TextUtils.isEmpty covers both null and "", so compid never becomes null and the
        // compid.equals calls below cannot throw on it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("couponJoinId2"))){
            compid = getIntent().getStringExtra("couponJoinId2");
        }
        initView();
    }

    private void initView() {
        setLeft();
        setTitle("满减券");
        mRvList = findViewById(R.id.rv_list);
        mRfSrl = findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<CouponListBean.CouponListInfo, BaseViewHolder>(R.layout.item_mycupones,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CouponListBean.CouponListInfo  data) {
                // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides
                // it. Only the row whose id equals compid shows the check mark.
                if (compid.equals(data.getId())){
                    helper.setGone(R.id.img_check,true);
                }else {
                    helper.setGone(R.id.img_check,false);
                }
                helper.setText(R.id.tv_name, data.getActCoupon().getTitle())
                        .setText(R.id.tv_time, "有效期至" + data.getExpireTime())
                        .setText(R.id.tv_info, data.getActCoupon().getMemo());
                helper.setText(R.id.tv_zhe, "¥" + U.round(Double.valueOf(data.getActCoupon().getDiscount()),0));
                // The cast to int drops any fraction before the number is turned into Chinese
                // numerals. For example, a limit of 199.9 is shown as the numeral for 199.
                helper.setText(R.id.tv_type, "满"+ U.int2chineseNum((int) data.getActCoupon().getLimitAmount())+"元可用");
                final LinearLayout info = helper.getView(R.id.ll_info);
                final TextView arrow = helper.getView(R.id.tv_check);
                // Rows are recycled, so every bind collapses the detail block again. Otherwise a
                // reused row would keep another coupon's expanded state. Each status branch also
                // resets the arrow to its pointing-down icon.
                info.setVisibility(View.GONE);
                // Status 0 is unused, 1 is used and 2 is expired, each with its own colour set and
                // icon family. For any other value no branch runs, so a recycled row keeps the
                // label, colours and click listener of the coupon it showed before.
                if (data.getStatus() == 0) {
                    helper.setText(R.id.tv_btn, "未使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.content_text_color));
                    helper.setTextColor                       (R.id.tv_check, getResources().getColor           (R.color.purple_color));
                   helper.setTextColor                       (R.id.tv_info, getResources().getColor           (R.color.content_text_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    // The listener captures this bind's info and arrow views. The arrow icon is
                    // picked after the visibility flips, so an expanded block gets the pointing-up
                    // arrow and a collapsed one the pointing-down arrow.
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_hl_top) : getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                        }
                    });
                } else if (data.getStatus() == 1) {
                    helper.setText(R.id.tv_btn, "已使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor                       (R.id.tv_info, getResources().getColor           (R.color.text_light_hint));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn2);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                    // Only used coupons get the second divider background; unused and expired
                    // coupons share shape_cupones_line.
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line2);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_nor_top) : getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                        }
                    });
                } else if (data.getStatus() == 2) {
                    helper.setText(R.id.tv_btn, "已过期");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.hint_color));
                    helper.setTextColor                       (R.id.tv_info, getResources().getColor           (R.color.hint_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn3);
                    arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_cc_top) : getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                        }
                    });
                }
            }
        };
        // The coupon is read from mBean.getReductionList() rather than mDatas. When a bean was
        // passed in, both refer to the same list, so the adapter position indexes the same coupon.
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 再次点击已选中的券则取消选择
                if (compid.equals(mBean.getReductionList().get(position).getId())){
                    // A null payload under the same tag tells subscribers to clear the selection,
                    // so they must accept a null coupon.
                    EventBus.getDefault().post(new EventMessage<>("满减券",null));
                }else {
                    EventBus.getDefault().post(new EventMessage<>("满减券",mBean.getReductionList().get(position)));
                }
                // The screen closes right after posting, whether a coupon was selected or cleared.
                finish();
            }
        });
        mRvList.setAdapter(mAdapter);
        // The adapter shows this view in place of rows whenever the list is empty.
        View emptyView = U.getEmptyView("满减券");
        mAdapter.setEmptyView(emptyView);
        mRfSrl.setColorSchemeResources(R.color.green);
        // Nothing is reloaded here; the listener only ends the spinner the swipe started.
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRfSrl.setRefreshing(false);
            }
        });
    }
}
