/*
 * Renders a mixed content feed in which each TmtTypeBean becomes text (1), a picture (2), a goods
 * card (3), a package card (4) or a decoration scheme (5), with layouts registered per type in the
 * constructor. All kinds share flat fields on the bean, such as content, logo, price, title and
 * id, and convert reads only the fields its layout uses. Cards of types 3 to 5 also attach click
 * listeners that open a detail screen through the held activity and pass the item's id as an
 * Intent extra. Goods use the key "gdId" and the others use "id".
 */
package com.evbetor.huanlejiac.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TmtTypeBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RoundImageView;

import java.util.List;
import java.util.Map;

public class TmtInformationAdapter extends BaseMultiItemQuickAdapter<TmtTypeBean, BaseViewHolder> {
    /**
     * Serves as the context for X and as the launcher for the detail screens in the click
     * handlers.
     */
    private BaseActivity activity;

    public TmtInformationAdapter(BaseActivity activity, List<TmtTypeBean> data) {
        super(data);
        this.activity = activity;
        addItemType(1, R.layout.item_text);
        addItemType(2, R.layout.item_pic);
        addItemType(3, R.layout.item_goods_list);
        addItemType(4, R.layout.item_my_pack_child);
        addItemType(5, R.layout.item_tmt_decorate);
    }

    @Override
    protected void convert(BaseViewHolder helper, TmtTypeBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_tilte,item.getContent());
                break;
            case 2:
                // In picture items the content field carries the image source instead of text, and
                // it is passed without the COMPRESS_URL suffix.
                X.setRadiusImgNotCrop(activity, (RoundImageView) helper.getView(R.id.iv_img), item.getContent(), 5);
                break;
            case 3:
                // The goods logo is used as is, with no COMPRESS_URL suffix, unlike types 4 and 5.
                X.setImg(activity, (ImageView) helper.getView(R.id.imge_url), item.getLogo());
                // An empty price shows nothing rather than a bare "¥".
                helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(item.getPrice(), 0));
                helper.setText(R.id.tv_commodity_name, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
                if (!TextUtils.isEmpty(item.getSpecs())) {
                    // Specs starting with "{" are parsed as a JSON object, and its values are
                    // joined with ";" in the map's iteration order, with the keys dropped; for
                    // example, {"color":"red","size":"L"} can give "red;L". Any other non-empty
                    // specs text is shown unchanged.
                    if (item.getSpecs().startsWith("{")) {
                        Map<String, String> strings = (Map<String, String>) JSON.parse(item.getSpecs());
                        StringBuffer buffer = new StringBuffer();
                        // The values are iterated as Object, so numbers or nested JSON are
                        // appended in their string form even though the map was cast to String
                        // values.
                        for (Object value : strings.values()
                        ) {
                            buffer.append(value);
                            buffer.append(";");
                        }
                        // Drops the trailing ";" added after the last value; an empty object
                        // leaves an empty buffer and an empty label.
                        helper.setText(R.id.tv_specification, buffer.length() > 0 ? buffer.toString().substring(0, buffer.toString().length() - 1) : "");
                    } else {
                        helper.setText(R.id.tv_specification, item.getSpecs());
                    }
                    helper.setVisible(R.id.tv_specification, true);
                } else {
                    // setVisible(false) makes the view INVISIBLE, so the specification line keeps
                    // its space in the layout.
                    helper.setVisible(R.id.tv_specification, false);
                }
                // Each bind replaces the previous listener, so a recycled row opens the item it
                // currently shows.
                helper.setOnClickListener(R.id.rela_goods_bg,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, CommodityDetailsActity.class).putExtra("gdId", item.getId()));
                    }
                });
                break;
            case 4:
                X.setImgviews(activity, (RoundImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_tilte, item.getTitle())
                        .setText(R.id.tv_stlye, item.getStyle())
                        .setText(R.id.tv_dioms, "#" + item.getDomain() + "#");
                // The label is always removed on package cards, and the style line is shown only
                // when a style is present.
                helper.setGone(R.id.tv_lable, false);
                helper.setGone(R.id.tv_stlye, !TextUtils.isEmpty(item.getStyle()));
                helper.setText(R.id.tv_price, "¥" + BigDecimalUtils.StringUP(item.getPrice(), 0));

                helper.setOnClickListener(R.id.car_view,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, KindlyPackDetailsActivity.class).putExtra("id", item.getId()));
                    }
                });
                break;
            case 5:
                // progType chooses between the two scheme layouts, as in SearchResultsAdapter:
                // ll_one for "design" and ll_two for "news". A null progType throws in the String
                // switch, and any other value leaves the row unbound.
                switch (item.getProgType()){
                    case "design":
                        helper.setGone(R.id.ll_one,true);
                        helper.setGone(R.id.ll_two,false);
                        // The name line shows the scheme number prefixed with "方案编号：" rather than
                        // a title, and stays blank when there is no number.
                        helper.setText(R.id.tv_decorate_name,TextUtils.isEmpty(item.getNo())?"":"方案编号：" + item.getNo())
                                .setText(R.id.tv_housetype,item.getBedRoom()+"室"+item.getLivRoom()+"厅")
                                .setText(R.id.tv_housearea,item.getArea()+"㎡")
                                .setText(R.id.tv_type,"#"+item.getStyleName()+"#")
                                .setText(R.id.tv_lpname,item.getLpName());
                            // Two prices are shown: allPrice as the new price and goodsPrice as
                            // the old one. Each is blank when empty and otherwise formatted by
                            // StringUP with argument 0.
                            helper.setText(R.id.tv_price_new,TextUtils.isEmpty(item.getAllPrice())?"":"¥"+BigDecimalUtils.StringUP(item.getAllPrice(),0));
                            helper.setText(R.id.tv_price_old,!TextUtils.isEmpty(item.getGoodsPrice())?"¥"+BigDecimalUtils.StringUP(item.getGoodsPrice(),0):"");

                        X.setImg(activity,(ImageView) helper.getView(R.id.iv_img), item.getLogo()+NetConfig.COMPRESS_URL);

                        // Design schemes open DesignDetailActivity from the ll_one block, keyed by
                        // "id".
                        helper.setOnClickListener(R.id.ll_one,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.startActivity(new Intent(activity, DesignDetailActivity.class).putExtra("id", item.getId()));
                            }
                        });

                        break;
                    case "news":
                        helper.setGone(R.id.ll_one,false);
                        helper.setGone(R.id.ll_two,true);
                        // isEmpty is true for null as well, so equals is never called on a null
                        // hotStatus. When empty, the label is hidden.
                        if (!TextUtils.isEmpty(item.getHotStatus())){
                            helper.setGone(R.id.tv_labe,item.getHotStatus().equals("true"));
                        } else {
                            helper.setGone(R.id.tv_labe,false);
                        }
                        helper.setText(R.id.tv_decorate_no,TextUtils.isEmpty(item.getNo())?"":"NO."+item.getNo())
                                .setText(R.id.tv_housetypes,item.getBedRoom()+"室"+item.getLivRoom()+"厅")
                                .setText(R.id.tv_houseareas,item.getArea()+"㎡")
                                .setText(R.id.tv_stlye_type,item.getStyleName())
                                .setText(R.id.tv_lpnames,item.getLpName());
                        X.setImg(activity,(ImageView) helper.getView(R.id.iv_imgs),item.getLogo()+NetConfig.COMPRESS_URL);
                        // News schemes open DiscountDesignDetailActivity from the ll_two block,
                        // keyed by "id".
                        helper.setOnClickListener(R.id.ll_two,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.startActivity(new Intent(activity, DiscountDesignDetailActivity.class).putExtra("id", item.getId()));
                            }
                        });
                        break;
                }

                break;

        }
    }
}
