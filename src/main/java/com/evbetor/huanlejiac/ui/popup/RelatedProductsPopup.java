/*
 * Presents a bundle of related goods in a full-screen popup that slides up from below. It shows
 * the item count, total price, bundle price and savings from a ProgNewsDetailBean and lets the
 * user pick a quantity of at least 1. On buy it opens ConfirmOrderActivity with the bundle id and
 * the quantity. Logged-out users get LoginPopup instead. Buy taps within one second of the last
 * accepted one are ignored.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.ProgNewsDetailBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.util.TextColorUtils;
import com.evbetor.huanlejiac.view.jdaddressselector.OnAddressSelectedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class RelatedProductsPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two order-screen launches; a second buy tap within 1000
     * ms of the last accepted one is dropped.
     */
    public static final long  TIME_INTERVAL    = 1000L;
    private             Context mContext;
    private ImageView  mImgeCalcen;
    private ImageView  mTvLeftSubtract;
    private TextView   mTvCount;
    private ImageView  mTvRightAdd;
    private TextView   mTvGoodNum;
    private TextView   mTvPacPrice;
    private TextView   mTvSave;
    private TextView   mTvBuyNow;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private List<List<ProgNewsDetailBean.InfoBean.GoodsListBean>> mlist=new ArrayList<>();
    /**
     * Starts at 1 and never drops below it, because the subtract case returns at 1.
     */
    private int num = 1; //商品数量
    private ProgNewsDetailBean mBeabs;
    /**
     * Time of the last accepted buy tap; starting at 0 means the first tap always passes the
     * interval check.
     */
    private long mLastClickTime = 0;

    public RelatedProductsPopup(Activity context, OnAddressSelectedListener listener) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

    }

    public RelatedProductsPopup(Activity context, ProgNewsDetailBean beabs) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mContext = context;
        mBeabs =beabs;
        mlist=beabs.getInfo().getGoodsList(); //商品列表

        mImgeCalcen = findViewById(R.id.imge_calcen);
        mTvLeftSubtract = findViewById(R.id.tv_left_subtract);
        mTvCount = findViewById(R.id.tv_count);
        mTvRightAdd = findViewById(R.id.tv_right_add);
        mTvGoodNum = findViewById(R.id.tv_good_num);
        mTvPacPrice = findViewById(R.id.tv_pac_price);
        mTvSave = findViewById(R.id.tv_save);
        mTvBuyNow = findViewById(R.id.tv_buy_now);
        // The total price string goes straight into BigDecimal and loses trailing zeros, so
        // "199.00" shows as 199 and "200.00" as 200 through toPlainString.
        mTvGoodNum.setText("共" + mBeabs.getInfo().getGdNum() + "件商品，合计金额："+"\u00A5"+new BigDecimal(mBeabs.getInfo().getTotalPrice()).stripTrailingZeros().toPlainString() );
        // The price goes through Double first, so "88.50" shows as 88.5; the 5 is the length of
        // the five-character label before the yuan sign.
        TextColorUtils.ChangeColor("套餐购买：" + "\u00A5" + new BigDecimal(String.valueOf(Double.parseDouble(mBeabs.getInfo().getDctPrice()))).stripTrailingZeros().toPlainString(), mTvPacPrice, 5);
        // Savings is total minus bundle price, e.g. "300" and "250" give 50, shown as 50. The 2
        // is the label length before the yuan sign.
        TextColorUtils.ChangeColor("立省" + "\u00A5" + new BigDecimal(String.valueOf(Double.parseDouble(mBeabs.getInfo().getTotalPrice()))).subtract(new BigDecimal(String.valueOf(Double.parseDouble(mBeabs.getInfo().getDctPrice())))).stripTrailingZeros().toPlainString(), mTvSave, 2);
        mImgeCalcen.setOnClickListener(this);
        mTvLeftSubtract.setOnClickListener(this);
        mTvRightAdd.setOnClickListener(this);
        mTvBuyNow.setOnClickListener(this);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the content up from one full own height below its place to its resting position
        // over 400 ms; the set holds only this one animation.
        AnimationSet set = new AnimationSet(false);
        Animation animation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_relate_produch);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_subtract:
                // The quantity floor is 1: a tap at 1 does nothing, and stepping down to 1 swaps
                // the minus icon to its inactive look.
                if (num == 1) {
                    return;
                } else {
                    num--;
                    mTvCount.setText(num + "");
                    mTvLeftSubtract.setImageResource(num == 1 ? R.drawable.icon_unselect_jian : R.drawable.icon_select_jian);
                }
                break;
            case R.id.tv_right_add:
                num++;
                mTvCount.setText(num + "");
                // After an add, num is at least 2, so this always picks the active minus icon.
                mTvLeftSubtract.setImageResource(num == 1 ? R.drawable.icon_unselect_jian : R.drawable.icon_select_jian);
                break;
            case R.id.tv_buy_now: //立即购买
                // The login check runs before the throttle, so a logged-out tap neither records
                // the time nor opens the order screen.
                if(!User.isLogin()){
                    dismiss();
                    //没有登入
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }
                // The popup closes on every logged-in buy tap, even one that the throttle below
                // drops.
                dismiss();
                //立即购买
                long currentTimeMillis = System.currentTimeMillis();
                // For example, a last launch at 10000 ms and a tap at 10800 gives 800 ≤ 1000, so
                // the tap is dropped; a tap at 11200 passes and becomes the new reference time.
                if (currentTimeMillis - mLastClickTime <= TIME_INTERVAL) {

                } else {
                    mLastClickTime = currentTimeMillis;
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    // The quantity is sent as a string rather than an int, alongside the bundle id
                    // and the fixed type and goods labels.
                    intent.putExtra("isGoods", "惠装");
                    intent.putExtra("progNewsId", mBeabs.getInfo().getId());
                    intent.putExtra("type", "prognews");
                    intent.putExtra("num", "" + num);
                    mContext.startActivity(intent);

                }
                break;
            case R.id.imge_calcen:
                dismiss();
                break;
        }
    }


}
