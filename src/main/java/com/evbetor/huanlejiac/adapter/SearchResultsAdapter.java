/*
 * Binds search results of four kinds into one list by view type: 0 is a decoration scheme, 1 a
 * goods item, 2 a housing estate and 3 a package, each registered with its own layout in the
 * constructor. The base adapter chooses the layout from each TestTypeBean's item type. convert
 * then reads only the nested object that matches that type (getProgList, getGoodsList, getLplist
 * or getListBean), so a bean must carry the object its type points to. Every image path is built
 * as the logo followed by NetConfig.COMPRESS_URL.
 */
package com.evbetor.huanlejiac.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TestTypeBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RoundImageView;

import java.util.List;

public class SearchResultsAdapter extends BaseMultiItemQuickAdapter<TestTypeBean,BaseViewHolder> {
    /**
     * Passed to X for every image bind and held for the adapter's lifetime.
     */
    private BaseActivity activity;

    public SearchResultsAdapter(BaseActivity activity, List<TestTypeBean> data) {
        super(data);
        this.activity = activity;
        // These keys must match the values each TestTypeBean reports as its item type, or the row
        // has no layout registered for it.
        addItemType(2, R.layout.item_houses_list);
        addItemType(0, R.layout.item_home_decorate);
        addItemType(1, R.layout.item_good_list);
        addItemType(3, R.layout.item_my_pack_child);

    }

    @Override
    protected void convert(BaseViewHolder helper, TestTypeBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                L.e(item.getProgList().getType());
                // Type 0 splits again on the scheme's type string: "design" fills the ll_one block
                // and "news" fills the ll_two block. Any other string binds nothing, and a null
                // type throws NullPointerException in the String switch.
                switch (item.getProgList().getType()){
                    case "design":
                        // setGone(id, true) makes a view visible and setGone(id, false) makes it
                        // GONE, so exactly one of the two blocks shows.
                        helper.setGone(R.id.ll_one,true);
                        helper.setGone(R.id.ll_two,false);
                        // The price falls back from allPrice to goodsPrice when allPrice is null
                        // or empty; for example, allPrice "" with goodsPrice "1999" shows "¥"
                        // followed by doubleToString("1999"). Room counts are joined as bedrooms +
                        // "室" + living rooms + "厅", so 3 and 2 read "3室2厅".
                        helper.setText(R.id.tv_decorate_name,item.getProgList().getTitle())
                                .setText(R.id.tv_housetype,item.getProgList().getMallHouse().getBedRoom()+"室"+item.getProgList().getMallHouse().getLivRoom()+"厅")
                                .setText(R.id.tv_housearea,item.getProgList().getMallHouse().getArea()+"㎡")
                                .setText(R.id.tv_type,"#"+item.getProgList().getStyle()+"#")
                                .setText(R.id.tv_price,"¥"+BigDecimalUtils.doubleToString(TextUtils.isEmpty(item.getProgList().getAllPrice())?item.getProgList().getGoodsPrice():item.getProgList().getAllPrice()))
                                .setText(R.id.tv_lpname,item.getProgList().getMallLp().getName());
                        X.setImg(activity,(ImageView) helper.getView(R.id.iv_img), item.getProgList().getLogo()+ NetConfig.COMPRESS_URL);

                        break;
                    case "news":
                        helper.setGone(R.id.ll_one,false);
                        helper.setGone(R.id.ll_two,true);
                        // The hot label shows only when hotStatus is exactly "true"; calling
                        // equals on the literal makes a null status count as not hot.
                        helper.setGone(R.id.tv_labe,"true".equals(item.getProgList().getHotStatus()));
                        // Unlike the design branch, the number and the price stay blank when
                        // empty, and the price has no goodsPrice fallback.
                        helper.setText(R.id.tv_decorate_no,TextUtils.isEmpty(item.getProgList().getNo())?"":"NO."+item.getProgList().getNo())
                                .setText(R.id.tv_housetypes,item.getProgList().getMallHouse().getBedRoom()+"室"+item.getProgList().getMallHouse().getLivRoom()+"厅")
                                .setText(R.id.tv_houseareas,item.getProgList().getMallHouse().getArea()+"㎡")
                                .setText(R.id.tv_stlye_type,item.getProgList().getStyle())
                                .setText(R.id.tv_decorate_price,!TextUtils.isEmpty(item.getProgList().getAllPrice())?"¥"+BigDecimalUtils.doubleToString(item.getProgList().getAllPrice()):"")
                                .setText(R.id.tv_lpnames,item.getProgList().getMallLp().getName());
                        X.setImg(activity,(ImageView) helper.getView(R.id.iv_imgs),item.getProgList().getLogo()+NetConfig.COMPRESS_URL);
                        break;
                }
                break;
            case 1:
                X.setImg(activity, (ImageView)helper.getView(R.id.imge_goods), item.getGoodsList().getLogo()+NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_goods_name,item.getGoodsList().getTitile());
                helper.setText(R.id.tv_goods_pic,"¥"+BigDecimalUtils.doubleToString(item.getGoodsList().getPrice()));
                break;
            case 2:
                // The hot icon is shown when getIsHot() is true and removed from the layout
                // otherwise.
                helper.setGone(R.id.iv_hot,item.getLplist().getIsHot());
                helper.setText(R.id.tv_lp_name,item.getLplist().getName());
                // The address parts are concatenated with no separator, from province down to
                // street address.
                helper.setText(R.id.tv_address,item.getLplist().getProv()+item.getLplist().getCity()+item.getLplist().getDist()+item.getLplist().getAddr());
                X.setImg(activity,(ImageView) helper.getView(R.id.iv_img), item.getLplist().getLogo()+NetConfig.COMPRESS_URL);
                break;
            case 3:
                X.setImg(activity, (RoundImageView)helper.getView(R.id.iv_img),item.getListBean().getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_tilte,item.getListBean().getTitle())
                        .setText(R.id.tv_stlye,item.getListBean().getStyleName())
                        .setText(R.id.tv_dioms,"#"+item.getListBean().getDomain()+"#");
                // The label stays visible only when getIsHot() equals 0; any other value removes
                // it.
                helper.setGone(R.id.tv_lable,item.getListBean().getIsHot()==0);
                helper.setText(R.id.tv_price,"¥"+BigDecimalUtils.StringUP(item.getListBean().getPrice()));
                break;
        }
    }
}
