/*
 * Offers two ways to pay in a full-screen slide-up list: paying online, or paying a deposit and
 * the rest in store. The main constructor builds the two PayWayBean rows and presets the check
 * mark by price. At or below 10000 the online row is checked; above it the deposit row is checked.
 * Row text colors follow the same threshold. Tapping a row posts its position through EventBus
 * with the key "支付方式" and closes the popup; the close icon only dismisses it.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.CouponListBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.PayWayBean;
import com.evbetor.huanlejiac.view.jdaddressselector.OnAddressSelectedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 支付方式
 */

public class PayWayPopup extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;
    private ImageView mImgeCalcen;
    private RecyclerView mRvList;
    private List<PayWayBean> mlist = new ArrayList<>();


    private BaseQuickAdapter mAdapter;
    private CouponListBean.CouponListInfo actCouponBean;//品类券
    private CouponListBean.CouponListInfo actCouponBean1;//平台券

    public PayWayPopup(Activity context, double price, String total,
                       CouponListBean.CouponListInfo actCouponBean,
                       CouponListBean.CouponListInfo actCouponBean1) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        this.mContext=context;
        this.actCouponBean=actCouponBean;
        this.actCouponBean1=actCouponBean1;
        // For example, a price of 10000 checks the online row (row 0), while a price of 10000.01
        // checks the deposit row (row 1).
        if(price<=10000){
            mlist.add(new PayWayBean(R.drawable.ic_pay_one,"在线支付",true));
            mlist.add(new PayWayBean(R.drawable.icon_pay_two,"支付定金（门店支付尾款）",false));
        }else{
            mlist.add(new PayWayBean(R.drawable.ic_pay_one,"在线支付",false));
            mlist.add(new PayWayBean(R.drawable.icon_pay_two,"支付定金（门店支付尾款）",true));

        }

        mImgeCalcen = findViewById(R.id.imge_calcen);
        mImgeCalcen.setOnClickListener(this);

        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are bound from mlist in order, so position 0 is the online row and position 1 is
        // the deposit row. Both the color choice and the posted event depend on this order.
        mAdapter = new BaseQuickAdapter<PayWayBean, BaseViewHolder>(R.layout.item_pay_way_child, mlist) {
            @Override
            protected void convert(BaseViewHolder holder, PayWayBean bean) {
                holder.setText(R.id.tv_type,bean.getTilte());
                holder.setImageResource(R.id.im_icon,bean.getIcon());
                // The check mark is visible only on the row whose bean is checked; on the other
                // row it is removed from the layout.
                holder.setGone(R.id.im_gx,bean.isCheck());

                // The captured constructor price is used here, so the colors match the
                // preselection: the checked row gets text_color and the other gets
                // goods_line_color.
                if(price<=10000){
                    if(holder.getAdapterPosition()==0){
                        holder.setTextColor(R.id.tv_type,context.getResources().getColor(R.color.text_color));
                    }else if(holder.getAdapterPosition()==1){
                        holder.setTextColor(R.id.tv_type,context.getResources().getColor(R.color.goods_line_color));
                    }

                }else{
                    if(holder.getAdapterPosition()==0){
                        holder.setTextColor(R.id.tv_type,context.getResources().getColor(R.color.goods_line_color));
                    }else if(holder.getAdapterPosition()==1){
                        holder.setTextColor(R.id.tv_type,context.getResources().getColor(R.color.text_color));
                    }
                }

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 行号即支付方式："0" 在线支付，"1" 支付定金
                EventBus.getDefault().post(new EventMessage("支付方式", String.valueOf(position)));
                // The popup closes after every row tap, including a tap on the row that is already
                // checked; the check marks themselves are not changed.
                dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);
    }

    public PayWayPopup(Activity activity, OnAddressSelectedListener onAddressSelectedListener) {
        super(activity);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The content slides up from one full height below its place to 0 over 400 ms.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_pay_way);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // The content slides down by its own height over 400 ms.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; any other view routed here falls through.
        switch (v.getId()) {
            case R.id.imge_calcen:
                dismiss();
                break;
        }

    }
}
