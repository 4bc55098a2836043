/*
 * Draws a custom product message in the customer-service chat as one of four card layouts, and
 * makes the card open a matching detail screen. inflateFindView looks up the views once, and
 * bindContentView then reads the attachment's stored string, parses it into a MsgTypeBean and
 * picks a layout from its type. Each bind first hides every section and clears the root click
 * listener, so no bind keeps the visibility or click behaviour left by an earlier bind of the same
 * holder. The click listener switches on the same type string to pick the activity, and it passes
 * the bean's id as the "id" extra.
 */
package com.evbetor.huanlejiac.kf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.customization.msg_list.baseviewholder.UnicornMessageViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.homepager.DecorateLogDetailsActivity;
import com.evbetor.huanlejiac.ui.homepager.TMTInformationActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.TextViewHelper;
import com.evbetor.huanlejiac.util.X;

public class DemoCustomProductHolder extends UnicornMessageViewHolder {


    /**
     * Root of the card. Its click listener is replaced or cleared on every bind.
     */
    private RelativeLayout mRlRoot;
    private TextView mTvPrice;
    /**
     * Section shown for the progsNews, discount and case types.
     */
    private RelativeLayout mRlKindlyPack;
    private TextView mTvTitle;
    private ImageView mIvImg;
    private TextView mTvGoodsNumber;
    private TextView mTvArea;
    /**
     * Section shown only for the news type.
     */
    private RelativeLayout mRlConsult;
    /**
     * Section shown only for the log type.
     */
    private RelativeLayout mRlZxlog;
    private TextView mTvZxlogTitle;
    private TextView mTvDesigner;
    private TextView mTvConsultTilte;
    /**
     * Tag label. It is shown only for discount or case, and only when that type's tag field allows
     * it.
     */
    private TextView mTvType;

    @Override
    public void inflateFindView() {

        // Every view used in bindContentView is looked up here, from the layout named by
        // getViewHolderResId. A new view needs both a field and a lookup here.
        mRlRoot = ((RelativeLayout) findViewById(R.id.rl_root));
        mIvImg = ((ImageView) findViewById(R.id.iv_img));
        mTvPrice = ((TextView) findViewById(R.id.tv_price));
        mRlKindlyPack = ((RelativeLayout) findViewById(R.id.rl_kindly_pack));
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mTvGoodsNumber = ((TextView) findViewById(R.id.tv_goods_number));
        mTvArea = ((TextView) findViewById(R.id.tv_area));
        mTvType = ((TextView) findViewById(R.id.tv_type));

        mRlZxlog = ((RelativeLayout) findViewById(R.id.rl_zxlog));
        mTvZxlogTitle = ((TextView) findViewById(R.id.tv_zxlog_title));
        mTvDesigner = ((TextView) findViewById(R.id.tv_designer));
        mRlConsult = ((RelativeLayout) findViewById(R.id.rl_consult));
        mTvConsultTilte = ((TextView) findViewById(R.id.tv_consult_tilte));

    }

    @Override

    public void bindContentView(IMMessage message, Context context) {

        // The cast expects an attachment built by DemoMsgParser, and any other attachment class
        // throws ClassCastException.
        DemoCustomProductAttachment attachment =
                (DemoCustomProductAttachment) message.getAttachment();
        // Hide all sections before a layout is chosen, so that only the branch taken below makes
        // anything visible.
        mRlZxlog.setVisibility(View.GONE);
        mRlConsult.setVisibility(View.GONE);
        mTvArea.setVisibility(View.GONE);
        mRlKindlyPack.setVisibility(View.GONE);
        mIvImg.setVisibility(View.GONE);
        mTvType.setVisibility(View.GONE);
        mRlRoot.setOnClickListener(null);
        // With no productCustomField all sections stay hidden and the root has no click listener.
        if (!TextUtils.isEmpty(attachment.getCustomProductString())) {
            // Text that fastjson cannot parse throws here, and nothing in this method catches it.
            MsgTypeBean msgTypeBean = JSON.parseObject(attachment.getCustomProductString(), MsgTypeBean.class);
            // The one LayoutParams object gets an image height for each type: 151dp for progsNews,
            // 148dp for discount and case, and 124dp for log and news. An unmatched type leaves
            // the height as it was.
            ViewGroup.LayoutParams layoutParams = mIvImg.getLayoutParams();
            // A null type makes this string switch throw NullPointerException. An unmatched type
            // leaves all sections hidden but still receives a click listener that starts nothing.
            switch (msgTypeBean.getType()){
                case "progsNews":
                    mRlZxlog.setVisibility(View.GONE);
                    mRlConsult.setVisibility(View.GONE);
                    mTvArea.setVisibility(View.GONE);
                    mRlKindlyPack.setVisibility(View.VISIBLE);
                    mIvImg.setVisibility(View.VISIBLE);
                    layoutParams.height=DensityUtils.dp2px(151);
                    mIvImg.setLayoutParams(layoutParams);
                    X.setImg(context,mIvImg,msgTypeBean.getImgs());
                    mTvTitle.setText(msgTypeBean.getTitle());
                    // The price gets a yen prefix, so a price of 2999 shows "¥2999". A num of 3
                    // shows "共3件商品".
                    mTvPrice.setText("¥"+msgTypeBean.getPrice());
                    mTvGoodsNumber.setText("共"+msgTypeBean.getNum()+"件商品");
                    break;
                case "discount":
                // Discount and case share one card. They differ only in the tag label chosen by
                // the inner switch.
                case "case":
                    mTvArea.setVisibility(View.VISIBLE);
                    mRlZxlog.setVisibility(View.GONE);
                    mRlConsult.setVisibility(View.GONE);
                    mIvImg.setVisibility(View.VISIBLE);
                    mRlKindlyPack.setVisibility(View.VISIBLE);
                    layoutParams.height=DensityUtils.dp2px(148);
                    mIvImg.setLayoutParams(layoutParams);
                    X.setImg(context,mIvImg,msgTypeBean.getImgs());
                    mTvTitle.setText(msgTypeBean.getTitle());
                    // Room counts and area are joined as text: bedRoom 3 and livRoom 2 give
                    // "3室2厅", and area 89 gives "89㎡".
                    mTvGoodsNumber.setText(msgTypeBean.getBedRoom()+"室"+msgTypeBean.getLivRoom()+"厅");
                    mTvArea.setText(msgTypeBean.getArea()+"㎡");
                    mTvPrice.setText("¥"+msgTypeBean.getPrice());
                    switch (msgTypeBean.getType()) {
                        case "discount":
                            // The tag shows only when host is exactly the string "true". An empty
                            // value, null or any other text hides it.
                            if (TextUtils.isEmpty(msgTypeBean.getHost()) || !msgTypeBean.getHost().equals("true")) {
                                mTvType.setVisibility(View.GONE);
                            } else {
                                mTvType.setVisibility(View.VISIBLE);
                                mTvType.setText("新品上架");
                                mTvType.setBackgroundResource(R.drawable.discount_design_labe_shape);
                            }
                            break;
                        case "case":
                            // The case tag shows the style text itself, on a different background
                            // drawable from the discount tag.
                            if (TextUtils.isEmpty(msgTypeBean.getStyle())) {
                                mTvType.setVisibility(View.GONE);
                            } else {
                                mTvType.setVisibility(View.VISIBLE);
                                mTvType.setText(msgTypeBean.getStyle());
                                mTvType.setBackgroundResource(R.drawable.shape_home_type);
                            }
                            break;
                    }
                    break;
                case "log":
                    mRlConsult.setVisibility(View.GONE);
                    mRlKindlyPack.setVisibility(View.GONE);
                    mRlZxlog.setVisibility(View.VISIBLE);
                    mIvImg.setVisibility(View.VISIBLE);
                    layoutParams.height=DensityUtils.dp2px(124);
                    mIvImg.setLayoutParams(layoutParams);
                    X.setImg(context,mIvImg,msgTypeBean.getImgs());
                    // An empty build status defaults to 施工中 before the equals call below, so that
                    // call never runs on null. Only "已完工" gets icon_der, and every other status
                    // gets icon_under.
                    if (TextUtils.isEmpty(msgTypeBean.getBuildStatus())) {
                        msgTypeBean.setBuildStatus("施工中");
                    }
                    mTvZxlogTitle.setText(TextViewHelper.setLeftImage(context, msgTypeBean.getBuildStatus().equals("已完工") ?
                            R.drawable.icon_der : R.drawable.icon_under, "  " + msgTypeBean.getTitle()));
                    // A designer value "abc" shows "#abc#". An empty value sets empty text, so the
                    // view does not keep text from an earlier bind.
                    mTvDesigner.setText(TextUtils.isEmpty(msgTypeBean.getDesigner()) ? "" : "#" + msgTypeBean.getDesigner() + "#");
                    break;
                case "news":
                    mRlZxlog.setVisibility(View.GONE);
                    mRlKindlyPack.setVisibility(View.GONE);
                    mRlConsult.setVisibility(View.VISIBLE);
                    mIvImg.setVisibility(View.VISIBLE);
                    layoutParams.height=DensityUtils.dp2px(124);
                    mIvImg.setLayoutParams(layoutParams);
                    X.setImg(context,mIvImg,msgTypeBean.getImgs());
                    mTvConsultTilte.setText(msgTypeBean.getTitle());
                    break;
            }
            // The listener captures this bind's bean and context. It maps discount to
            // DiscountDesignDetailActivity, log to DecorateLogDetailsActivity, case to
            // DesignDetailActivity, news to TMTInformationActivity and progsNews to
            // KindlyPackDetailsActivity.
            mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is read again at click time. After parsing, bind only changes
                    // buildStatus, so this branch matches the layout chosen above.
                    switch (msgTypeBean.getType()) {
                        case "discount":
                            context.startActivity(new Intent(context, DiscountDesignDetailActivity.class)
                                    .putExtra("id", msgTypeBean.getId()));
                            break;
                        case "log":
                            context.startActivity(new Intent(context, DecorateLogDetailsActivity.class)
                                    .putExtra("id", msgTypeBean.getId()));
                            break;
                        case "case":
                            context.startActivity(new Intent(context, DesignDetailActivity.class)
                                    .putExtra("id", msgTypeBean.getId()));
                            break;
                        case "news":
                            context.startActivity(new Intent(context, TMTInformationActivity.class)
                                    .putExtra("id", msgTypeBean.getId()));
                            break;
                        case "progsNews":
                            context.startActivity(new Intent(context, KindlyPackDetailsActivity.class)
                                    .putExtra("id", msgTypeBean.getId()));
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected int leftBackground() {
        // Both background methods return 0, so left-side and right-side cards get the same value
        // from this holder.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override

    public int getViewHolderResId() {
        // Layout resource that holds the ids looked up in inflateFindView.
        return R.layout.layout_custom_view;
    }
}
