/*
 * Lists the discount coupons passed in the intent, marks the one the caller already chose, and
 * returns a new choice through EventBus. onCreate reads the serialized CouponListBean and the
 * chosen coupon id. initView then binds the list, where each row's colors, backgrounds and expand
 * arrow depend on the coupon status. A tap posts a "折扣券" message and finishes the screen, so the
 * caller must already be listening for that event.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

public class DiscountCoponsActivity extends BaseActivity {

    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRfSrl;
    private CouponListBean mBean;
    /**
     * Starts as an empty list, so the adapter still has data when the intent carries no bean or
     * the bean has no disList. In that case the empty view is shown.
     */
    private List<CouponListBean.CouponListInfo> mDatas = New.list();
    private List<CouponListBean.CouponListInfo> mTempDatas = New.list();
    /**
     * Id of the coupon the caller already chose. It stays empty unless the couponJoinId1 extra is
     * non-empty, and it decides both the check mark and whether a tap clears the choice.
     */
    private String discountId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_copons);
        if (getIntent().getSerializableExtra("couponListBean") != null) {
            mBean = (CouponListBean) getIntent().getSerializableExtra("couponListBean");
            // mDatas is replaced only by a non-null list. When that happens, the adapter shows the
            // same list object that the item click later reads through mBean.
            if (mBean.getDisList() != null)
                mDatas = mBean.getDisList();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("couponJoinId1"))) {
            discountId = getIntent().getStringExtra("couponJoinId1");
        }
        initView();
    }

    private void initView() {
        setLeft();
        setTitle("折扣券");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        // Single-column vertical list. The adapter is bound to mDatas once here and is never
        // replaced, because the data never reloads.
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<CouponListBean.CouponListInfo, BaseViewHolder>(R.layout.item_mycupones, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, CouponListBean.CouponListInfo item) {
                // The chosen coupon's row shows img_check and every other row hides it. Setting it
                // on both branches also resets recycled rows.
                if (discountId.equals(item.getId())) {
                    helper.setGone(R.id.img_check, true);
                } else {
                    helper.setGone(R.id.img_check, false);
                }
                helper.setText(R.id.tv_name, item.getActCoupon().getTitle())
                        .setText(R.id.tv_time, "有效期至" + item.getExpireTime())
                        .setText(R.id.tv_info, item.getActCoupon().getMemo());
                // The discount is scaled by 100 before it goes to U.round with 0 as the second
                // argument, and "折" is appended to the result. For example, 0.85 is passed in as
                // 85.0.
                helper.setText(R.id.tv_zhe, U.round(item.getActCoupon().getDiscount() * 100, 0) + "折");
                // These locals are captured by the click listener set below. Each listener
                // therefore toggles the panel and arrow of the row view it was attached to at bind
                // time.
                LinearLayout llInfo = helper.getView(R.id.ll_info);
                TextView tvCheck = helper.getView(R.id.tv_check);
                llInfo.setVisibility(View.GONE);
                // Status 0 is unused, 1 used and 2 expired, and each branch sets the full set of
                // colors, backgrounds and arrows. Any other status sets none of them, so the row
                // keeps whatever its recycled view last showed. ll_info is collapsed on every
                // bind.
                if (item.getStatus() == 0) {

                    helper.setText(R.id.tv_btn, "未使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.content_text_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.content_text_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                    // Tapping tv_check toggles the detail panel. The arrow becomes the top icon
                    // when the panel opens and the bottom icon when it closes. The used and
                    // expired branches repeat this with their own nor and cc arrow sets.
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llInfo.setVisibility(llInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    llInfo.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_hl_top)
                                            : getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                        }
                    });
                } else if (item.getStatus() == 1) {
                    helper.setText(R.id.tv_btn, "已使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.text_light_hint));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn2);
                    tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line2);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llInfo.setVisibility(llInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    llInfo.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_nor_top)
                                            : getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                        }
                    });
                } else if (item.getStatus() == 2) {
                    helper.setText(R.id.tv_btn, "已过期");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.hint_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn3);
                    tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llInfo.setVisibility(llInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            tvCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    llInfo.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_cc_top)
                                            : getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                        }
                    });
                }
            }
        };
        // position indexes mBean.getDisList(). That is the list the adapter displays whenever the
        // bean arrived with a non-null list, since onCreate assigned it to mDatas.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already chosen coupon posts a null payload so the caller can drop
                // the choice. Any other tap posts the tapped CouponListInfo. Either way the screen
                // closes afterwards.
                if (discountId.equals(mBean.getDisList().get(position).getId())) {
                    EventBus.getDefault().post(new EventMessage<>("折扣券", null));
                } else {
                    Log.i("ddddd", mBean.getDisList().get(position).toString());
                    EventBus.getDefault().post(new EventMessage<>("折扣券", mBean.getDisList().get(position)));
                }
                finish();
            }
        });
        mRvList.setAdapter(mAdapter);
        // Shown whenever mDatas is empty, for example when the intent carried no bean.
        mAdapter.setEmptyView(U.getEmptyView("折扣券"));
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Coupons come only from the intent, so a pull just stops the spinner and nothing
                // is reloaded.
                mRfSrl.setRefreshing(false);
            }
        });
    }

}
