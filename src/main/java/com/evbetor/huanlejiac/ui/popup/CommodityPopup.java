/*
 * Shows a full-screen bottom sheet on a product page where the user picks a specification, sets a
 * quantity and then buys, adds to cart, shares, copies the item number or toggles the favourite.
 * The constructor binds the layout views and fills them from the GoodDetailBean at index pos. It
 * then drops detail entries whose status is 1 and builds one tag row per spec group parsed from
 * the goods specs JSON. A tag click updates the map1 selection, moves pos to a detail entry whose
 * specs agree with it, refreshes the detail views and posts an "更新商品" event with the new index.
 * onClick reads the shared pos and num, and quantity changes are pushed back to the hosting
 * CommodityDetailsActity.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodDetailBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.flowlayout.FlowLayout;
import com.evbetor.huanlejiac.view.flowlayout.TagAdapter;
import com.evbetor.huanlejiac.view.flowlayout.TagFlowLayout;
import com.evbetor.huanlejiac.view.jdaddressselector.OnAddressSelectedListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

//商品详情规格的弹窗
public class CommodityPopup extends BasePopupWindow implements View.OnClickListener {
    private LinearLayout mpop_in;//内容布局
    private TextView mTvDescribe;
    private ImageView mImgeCalcen;
    private ImageView mImgCommodfyPicture;
    private TextView mTvCommodfyName;
    private TextView mTvCommodfyPic;
    /**
     * Receives one inflated layout_add_tag row per spec group, in the order of the spec map.
     */
    private LinearLayout ll_contens;
    private TextView mTvLeftSubtract;
    /**
     * Shows num; written in the constructor and after every plus or minus click.
     */
    private TextView mTvCount;

    /**
     * Both this layout and mIvEnshrine lead to the same favourite toggle; mImgeCollect, mTvCollect
     * and mIvEnshrine are always updated together when the favourite state changes.
     */
    private RelativeLayout mRlCollect;
    private ImageView mImgeCollect;
    private TextView mTvCollect;
    private TextView mTvAddcart;
    private TextView mTvBuy;
    private TextView mTvLength;
    private TextView mTvWidth;
    private TextView mTvHeight;
    /**
     * Hidden when the current detail has no length, width or height.
     */
    private LinearLayout mLlNoEmptys;
    /**
     * Shows the current item number and copies it to the clipboard on click; hidden when that
     * number is empty.
     */
    private LinearLayout mLlNoSerial;
    private TextView mTvSerialNumber;
    /**
     * This and mTvPartPice show "¥--" when the current detail lacks that price.
     */
    private TextView mTvAllPrice;
    private TextView mTvPartPice;
    private TextView mTvSerialModel;
    private RelativeLayout mRlShare;
    /**
     * The Activity passed in; used for image loading, inflation, network callbacks, starting
     * activities and the clipboard, and cast to CommodityDetailsActity by the quantity buttons.
     */
    private Context mContex;

    /**
     * Spec group name to its option list; parsed into a LinkedHashMap, so the JSON order decides
     * the order of the tag rows.
     */
    private LinkedHashMap<String, List<String>> map = new LinkedHashMap();
    private ImageView mIvEnshrine;
    private TextView mTvGoodsNo;
    private TextView mTvAllDist;
    private TextView mTvRzDist;
    private LinearLayout mLlQwgm;//全屋购买布局
    /**
     * Shown only when the goods has a part discount and the current detail has a part price.
     */
    private LinearLayout mLlQwrzju;
    /**
     * Hidden together with mVLines when the current detail has neither a full nor a part price.
     */
    private TextView mTvDistPay;
    private View mVLines;
    private TextView mTvRightAdd;

    /**
     * Goods data from the caller. The constructor removes status-1 entries from its detail list in
     * place, and the favourite calls rewrite its isCollect flag, so the caller's bean sees both
     * changes.
     */
    private GoodDetailBean mBean;
    /**
     * Purchase quantity; the minus button never takes it below 1, and the plus button has no upper
     * limit.
     */
    private int num;
    /**
     * Index into the goods detail list of the selected specification; read by buy, add to cart and
     * copy number.
     */
    private int pos;

    /**
     * Selected value per spec group, seeded from the current detail's specs JSON; tag clicks only
     * overwrite keys that the seed already has.
     */
    private Map<String, String> map1 = New.map();
    private String id="";//传过来的id
    private String gdId="";//传过来的id
    /**
     * Only sets full-screen mode and outside-touch dismissal; it binds no views, loads no goods
     * data and does not store the listener.
     */
    public CommodityPopup(Activity context, OnAddressSelectedListener listener) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
    }

    /**
     * index is the starting index into the goods detail list, num the starting quantity, and isQw
     * switches the purchase label text.
     */
    public CommodityPopup(Activity context, GoodDetailBean mBean, int index, int num,boolean isQw, String id,String gdId) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        this.mContex = context;
        this.mBean = mBean;
        this.num = num;
        this.pos = index;
        // Null and empty ids both become "", so the share branch can test emptiness alone.
        this.id = TextUtils.isEmpty(id)?"":id;
        this.gdId = TextUtils.isEmpty(gdId)?"":gdId;
        mpop_in = findViewById(R.id.pop_in);
        mTvDescribe = findViewById(R.id.tv_describe);
        mImgeCalcen = findViewById(R.id.imge_calcen);
        mImgCommodfyPicture = findViewById(R.id.img_commodfy_picture);
        mTvCommodfyName = findViewById(R.id.tv_commodfy_name);
        mTvCommodfyPic = findViewById(R.id.tv_commodfy_pic);
        ll_contens = findViewById(R.id.ll_contens);
        mTvLeftSubtract = findViewById(R.id.tv_left_subtract);
        mTvCount = findViewById(R.id.tv_count);
        mRlCollect = findViewById(R.id.rl_collect);
        mImgeCollect = findViewById(R.id.imge_collect);
        mTvCollect = findViewById(R.id.tv_collect);
        mTvAddcart = findViewById(R.id.tv_add_cart);
        mTvBuy = findViewById(R.id.tv_buy);
        mTvLength = findViewById(R.id.tv_length);
        mTvWidth = findViewById(R.id.tv_width);
        mTvHeight = findViewById(R.id.tv_height);
        mLlNoEmptys = findViewById(R.id.ll_no_emptys);
        mLlNoSerial = findViewById(R.id.ll_no_serial);
        mTvSerialNumber = findViewById(R.id.tv_serial_number);
        mRlShare = findViewById(R.id.rl_share);
        mTvAllPrice = findViewById(R.id.tv_all_price);
        mTvPartPice = findViewById(R.id.tv_part_pice);
        mTvSerialModel = findViewById(R.id.tv_serial_model);
        mIvEnshrine = findViewById(R.id.iv_enshrine);
        mTvGoodsNo = findViewById(R.id.tv_goods_no);
        mTvAllDist = findViewById(R.id.tv_all_dist);
        mTvRzDist = findViewById(R.id.tv_rz_dist);
        mLlQwgm = findViewById(R.id.ll_qwgm);
        mLlQwrzju = findViewById(R.id.ll_qwrzju);
        mTvDistPay = findViewById(R.id.tv_dist_pay);
        mVLines = findViewById(R.id.v_lines);
        TextView rz_four = findViewById(R.id.tv_rz_four);
        // Without isQw the label keeps its text from the layout.
        if (isQw){
            rz_four.setText("全屋软装购买");
        }
        mTvCount.setText(num+"");
        mTvRightAdd = findViewById(R.id.tv_right_add);
        // Every clickable view goes to onClick, which dispatches on the view id.
        mTvLeftSubtract.setOnClickListener(this);
        mTvRightAdd.setOnClickListener(this);
        mImgeCalcen.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mIvEnshrine.setOnClickListener(this);
        mTvAddcart.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mLlNoSerial.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        int isCollect = mBean.getGoodsInfo().getIsCollect();
        // 0 shows the uncollected icons and text and 1 the collected ones; any other value leaves
        // the layout defaults.
        switch (isCollect) {
            case 0:
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
                mIvEnshrine.setImageResource(R.drawable.ic_defaul_collect);
                break;
            case 1:
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
                mIvEnshrine.setImageResource(R.drawable.ic_select_collect);
                break;
        }
        // Reused below to inflate one row per spec group.
        LayoutInflater inflater = LayoutInflater.from(mContex);
        if (mBean != null && mBean.getGoodsInfo() != null) {
            //商品图片
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getLogo())) {
                // NetConfig.COMPRESS_URL is appended to the logo URL before it is loaded.
                X.setImg(mContex, mImgCommodfyPicture, mBean.getGoodsInfo().getLogo() + NetConfig.COMPRESS_URL);
            }
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getTitile())) {
                mTvCommodfyName.setText(mBean.getGoodsInfo().getTitile());
            }
            // The model prefers the detail's own pmodel and falls back to the goods-level pmodel.
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPmodel())){
                mTvSerialModel.setText(mBean.getGoodsInfo().getDetail().get(pos).getPmodel());
            }else {
                mTvSerialModel.setText(mBean.getGoodsInfo().getPmodel());
            }
            // A stored discount fraction is multiplied by 10 and passed with scale 1 to
            // roundHalfUpRemoveZero, then suffixed with "折"; for example 0.85 becomes 8.5 before
            // formatting. An empty value gives empty text.
            mTvAllDist.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()) ? "" : BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getAllDct())*10,1)+"折");
            mTvRzDist.setText(TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()) ? "" : BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getPartDct())*10,1)+"折");
            // The tag is hidden when the discount is empty or formats to "10", so a stored 1 (1 ×
            // 10 = 10) hides it.
            mTvAllDist.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()))&&(!BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getAllDct())*10,1).equals("10"))?View.VISIBLE:View.GONE);//如果全款折扣存在
            mTvRzDist.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()))&&(!BigDecimalUtils.roundHalfUpRemoveZero(Double.parseDouble(mBean.getGoodsInfo().getPartDct())*10,1).equals("10"))?View.VISIBLE:View.GONE);//如果部分折扣存在
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPrice())) {
                U.SpannableToString(mTvCommodfyPic, "原价：", "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(pos).getPrice()),16,true);
            }
            // The remaining detail views are only filled when the detail list has entries.
            if (!mBean.getGoodsInfo().getDetail().isEmpty()) {
                mTvGoodsNo.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getNo())) ? "" : "商品编号：" + mBean.getGoodsInfo().getDetail().get(pos).getNo());
                // The size row is hidden only when all three dimensions are empty. Otherwise each
                // missing dimension becomes empty text, so the others still show as "长…mm" and so
                // on.
                if (TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getLength())
                        && TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getWidth())
                        && TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getHeight())) {
                    mLlNoEmptys.setVisibility(View.GONE);
                } else {
                    mTvLength.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getLength())) ? "" : "长" + mBean.getGoodsInfo().getDetail().get(pos).getLength() + "mm");
                    mTvWidth.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getWidth())) ? "" : "宽" + mBean.getGoodsInfo().getDetail().get(pos).getWidth() + "mm");
                    mTvHeight.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getHeight())) ? "" : "高" + mBean.getGoodsInfo().getDetail().get(pos).getHeight() + "mm");
                }
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getNo())) {
                    mTvSerialNumber.setText(mBean.getGoodsInfo().getDetail().get(pos).getNo());
                    mLlNoSerial.setVisibility(View.VISIBLE);
                } else {
                    mLlNoSerial.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice())){
                    mTvAllPrice.setText("¥"+BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice()));
                }else {
                    mTvAllPrice.setText("¥--");
                }
                // The full-payment row needs both the goods-level allDct and the detail's
                // allPrice.
                mLlQwgm.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()))&&(!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice()))?View.VISIBLE:View.GONE);//如果全款折扣存在
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice())){
                    mTvPartPice.setText("¥"+BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice()));
                }else {
                    mTvPartPice.setText("¥--");
                }
                mLlQwrzju.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()))&&(!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice()))?View.VISIBLE:View.GONE);//如果部分折扣存在
                if (TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice())&&TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice())){
                    mTvDistPay.setVisibility(View.GONE);
                    mVLines.setVisibility(View.GONE);
                }else {
                    mTvDistPay.setVisibility(View.VISIBLE);
                    mVLines.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getDescribe())){
                    mTvDescribe.setText(mBean.getGoodsInfo().getDetail().get(pos).getDescribe());
                }else {
                    mTvDescribe.setText("暂无规格描述");
                }
                // 去掉状态为1的规格
                Iterator<GoodDetailBean.GoodsInfoBean.DetailBean> iterator = mBean.getGoodsInfo().getDetail().iterator();
                int idx = 0;
                int start = pos;
                while (iterator.hasNext()) {
                    if (iterator.next().getStatus() == 1) {
                        iterator.remove();
                        if (idx < start) {
                            pos--;
                        }
                    }
                    idx++;
                }
                // The event goes out only when pos shifted, so listeners learn the new index of
                // the same entry.
                if (pos != start) EventBus.getDefault().post(new EventMessage<>("更新商品", pos));
            }

            // The spec rows are built only when the goods has a specs JSON.
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getSpecs())) {
                map = JSON.parseObject(mBean.getGoodsInfo().getSpecs(), LinkedHashMap.class);
                // If the current detail's specs parse to null, an empty map takes its place, so
                // the containsKey calls below still work and no group gets a preselection.
                map1 = (Map<String, String>) JSON.parse(mBean.getGoodsInfo().getDetail().get(pos).getSpecs());//初始的规格是第几个
                if (map1 == null) {
                    map1 = New.map();
                }
                // entry is final so that the adapter and listeners below can read it.
                for (final Map.Entry<String, List<String>> entry : map.entrySet()) {
                    LinearLayout inflateView = (LinearLayout) inflater.inflate(R.layout.layout_add_tag, null);
                    TextView tv_tilte = inflateView.findViewById(R.id.tv_title);
                    TagFlowLayout tagFlowLayout = inflateView.findViewById(R.id.flv_layout);
                    tv_tilte.setText(entry.getKey());
                    // Each option is rendered as an item_commodfy_spec TextView holding the option
                    // text.
                    TagAdapter<String> tagAdapter = new TagAdapter<String>(entry.getValue()) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            TextView tv = (TextView) U.getView(R.layout.item_commodfy_spec, parent);
                            tv.setText(o);
                            return tv;
                        }
                    };
                    tagFlowLayout.setAdapter(tagAdapter);
                    tagFlowLayout.setIsUnSeclect(false);
                    // Only groups present in the seed selection get a preselected tag, found by
                    // the seed value's index in the option list.
                    if (map1.containsKey(entry.getKey())) {
                        tagAdapter.setSelectedList(entry.getValue().indexOf(map1.get(entry.getKey())));
                    }
                    tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                        @Override
                        public void onSelected(Set<Integer> selectPosSet) {
                            if (selectPosSet.size() > 0) {
                                selectPosSet.toArray();
                            }
                        }
                    });
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            L.e("点击的位置" + entry.getValue().get(position));
                            // The row's own group name is passed as keyz, so MapKey returns that
                            // group whenever the clicked value is in this row's list.
                            String mapKey = MapKey(map, entry.getValue().get(position), entry.getKey());
                            if (map1.containsKey(mapKey)) {
                                map1.put(mapKey, entry.getValue().get(position));
                            }
                            // Every detail with non-empty specs is parsed and tested with Mapz
                            // against the updated selection. The loop does not stop at a match, so
                            // each matching entry refreshes the views and posts an event, and the
                            // last match ends up in pos. Entries without specs are skipped, and if
                            // no entry matches, pos and the views stay as they were.
                            for (int i = 0; i < mBean.getGoodsInfo().getDetail().size(); i++) {
                                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getSpecs())) {
                                    Map<String, String> map2 = (Map<String, String>) JSON.parse(mBean.getGoodsInfo().getDetail().get(i).getSpecs());
                                    if (Mapz(map2, map1)) {
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(i).getPrice())) {
                                            U.SpannableToString(mTvCommodfyPic, "原价：", "¥" + BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(i).getPrice()),16,true);
                                        } else {
                                            // Unlike the constructor, a click clears the price
                                            // text when the matched detail has none.
                                            mTvCommodfyPic.setText("");
                                        }
                                        // pos is set first because every refresh line below reads
                                        // the detail through pos.
                                        CommodityPopup.this.pos = i;
                                        mTvGoodsNo.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getNo())) ? "" : "商品编号：" + mBean.getGoodsInfo().getDetail().get(pos).getNo());
                                        if (TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getLength())
                                                && TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getWidth())
                                                && TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getHeight())) {
                                            mLlNoEmptys.setVisibility(View.GONE);
                                        } else {
                                            // The row is made visible again because an earlier
                                            // selection may have hidden it.
                                            mLlNoEmptys.setVisibility(View.VISIBLE);
                                            mTvLength.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getLength())) ? "" : "长" + mBean.getGoodsInfo().getDetail().get(pos).getLength() + "mm");
                                            mTvWidth.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getWidth())) ? "" : "宽" + mBean.getGoodsInfo().getDetail().get(pos).getWidth() + "mm");
                                            mTvHeight.setText((TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getHeight())) ? "" : "高" + mBean.getGoodsInfo().getDetail().get(pos).getHeight() + "mm");
                                        }
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getNo())) {
                                            mTvSerialNumber.setText(mBean.getGoodsInfo().getDetail().get(pos).getNo());
                                            mLlNoSerial.setVisibility(View.VISIBLE);
                                        } else {
                                            mLlNoSerial.setVisibility(View.GONE);
                                        }
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice())){
                                            mTvAllPrice.setText("¥"+BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice()));
                                        }else {
                                            mTvAllPrice.setText("¥--");
                                        }
                                        mLlQwgm.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getAllDct()))&&(!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice()))?View.VISIBLE:View.GONE);//如果全款折扣存在
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice())){
                                            mTvPartPice.setText("¥"+BigDecimalUtils.doubleToString(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice()));
                                        }else {
                                            mTvPartPice.setText("¥--");
                                        }
                                        mLlQwrzju.setVisibility((!TextUtils.isEmpty(mBean.getGoodsInfo().getPartDct()))&&(!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice()))?View.VISIBLE:View.GONE);//如果部分折扣存在
                                        if (TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getAllPrice())&&TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPartPrice())){
                                            mTvDistPay.setVisibility(View.GONE);
                                            mVLines.setVisibility(View.GONE);
                                        }else {
                                            mVLines.setVisibility(View.VISIBLE);
                                            mTvDistPay.setVisibility(View.VISIBLE);
                                        }
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getPmodel())){
                                            mTvSerialModel.setText(mBean.getGoodsInfo().getDetail().get(pos).getPmodel());
                                        }else {
                                            mTvSerialModel.setText(mBean.getGoodsInfo().getPmodel());
                                        }
                                        if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(pos).getDescribe())){
                                            mTvDescribe.setText(mBean.getGoodsInfo().getDetail().get(pos).getDescribe());
                                        }else {
                                            mTvDescribe.setText("暂无规格描述");
                                        }
                                        // Sends the new index to listeners once per matching
                                        // entry.
                                        EventBus.getDefault().post(new EventMessage<>("更新商品", pos));
                                    }
                                }
                            }

                            return true;
                        }
                    });
                    // Rows are appended in the iteration order of map.
                    ll_contens.addView(inflateView);
                }
            }
        }
    }

    /**
     * The content slides up from one full height of itself below its place to its place, over 400
     * ms.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(400);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * The reverse of the show animation: the content slides down by its own height over 400 ms.
     */
    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(400);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * The constructor's findViewById calls look up views in this layout.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_commodity);
    }

    //查找Key
    private String MapKey(Map<String, List<String>> map, String value, String keyz) {
        // Returns the first group that contains value and is named keyz. Otherwise it returns the
        // last group that contains value, or "" when none does. For example, if value is in groups
        // A and B and keyz is C, it returns B.
        String key = "";
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (value.equals(entry.getValue().get(i))) {
                    key = entry.getKey();
                    if (keyz.equals(key)) {
                        return key;
                    }
                }
            }
        }
        return key;
    }

    //初始map规格是包含在新数据中
    private boolean Mapz(Map<String, String> map2, Map<String, String> map3) {
        // Only the keys of map2 that map3 also has are compared, and keys missing from either map
        // are ignored. An empty map2 therefore returns true, and a detail {color: red} matches the
        // selection {color: red, size: L}.
        for (Map.Entry<String, String> entry : map2.entrySet()) {
            if (map3.containsKey(entry.getKey())) {
                if (!map3.get(entry.getKey()).equals(entry.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imge_calcen:
                dismiss();
                break;
            case R.id.iv_enshrine:
            case R.id.rl_collect:
                // Without a login the popup closes and a LoginPopup opens instead.
                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }
                // The request is chosen from the flag in the bean, which changes only in the
                // success callbacks.
                int isCollect = mBean.getGoodsInfo().getIsCollect();
                switch (isCollect) {
                    case 0:
                        postCollect();
                        break;
                    case 1:
                        postRemove();
                        break;
                }
                break;
            case R.id.tv_left_subtract://减
                // The quantity floor is 1; a click at 1 changes nothing.
                if (num == 1) {
                    return;
                }
                // After the change the count is shown and sent to the host activity, which must be
                // a CommodityDetailsActity or the cast throws.
                num--;
                mTvCount.setText(num + "");
                ((CommodityDetailsActity) mContex).setNums(num);
                break;
            case R.id.tv_right_add:
                // No upper limit; the new count is shown and sent to the host activity through the
                // same cast.
                num++;
                mTvCount.setText(num + "");
                ((CommodityDetailsActity) mContex).setNums(num);
                break;
            case R.id.tv_add_cart://加入购物车

                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }
                // The goods data must be present, since postAddCart reads the detail at pos.
                if (isNullz()) {
                    postAddCart();
                }

                break;
            case R.id.tv_buy://购买
                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }
                // pos -1 is treated as "no specification" and leaves the popup as it is.
                if (pos == -1) {
                    return;
                }
                // Opens order confirmation with the selected detail id, the quantity as a string
                // and type "goods"; the popup stays open.
                Intent intent = new Intent(mContex, ConfirmOrderActivity.class);
                intent.putExtra("gdId", mBean.getGoodsInfo().getDetail().get(pos).getId());
                intent.putExtra("num", num + "");
                intent.putExtra("type", "goods");
                intent.putExtra("isGoods", "商品");
                mContex.startActivity(intent);
                break;
            case R.id.ll_no_serial:
                ClipboardManager cmb = (ClipboardManager)

                        (mContex.getSystemService(Context.CLIPBOARD_SERVICE));

                // Copies the number of the detail at pos; the row that triggers this is only
                // visible when that number is non-empty.
                cmb.setPrimaryClip(ClipData.newPlainText("text", mBean.getGoodsInfo().getDetail().get(pos).getNo()));

                com.evbetor.huanlejiac.util.T.toast("编号复制成功");
                break;
            case R.id.rl_share://分享
                dismiss();
                // The share uses id with type 3 when id is set, and otherwise gdId with type 4.
                String oid = TextUtils.isEmpty(id)?gdId:id;
                int shareType = TextUtils.isEmpty(id)?4:3;
                new SharePopup(mContex,mBean.getGoodsInfo().getTitile(), oid, shareType).showPopupWindow();
                break;
        }
    }

    /**
     * Adds the goods to the favourites, keyed by the goods-level gdId with type "goods".
     */
    private void postCollect() {

        Map<String, String> map = New.map();
        map.put("type", "goods");
        map.put("targetId", mBean.getGoodsInfo().getGdId());

        // userId is only added when logged in; onClick has already required a login before calling
        // here.
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String s) {
                // On success, both favourite icons, the text and the bean flag switch to
                // collected. Two events then tell other screens to refresh.
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
                mBean.getGoodsInfo().setIsCollect(1);
                mIvEnshrine.setImageResource(R.drawable.ic_select_collect);
                EventBus.getDefault().post(new EventMessage<>("更新收藏", 1));
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
            }

            @Override
            public void onErrorResponse(String e) {
                // The error body is parsed as a BaseBean and its message is shown as a short
                // toast.
                BaseBean parse = New.parse(e, BaseBean.class);
                Toast.makeText(mContex, parse.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors postCollect: it sends the gdId as favorIds to the removal endpoint and on success
     * switches every favourite view and the bean flag back to 0.
     */
    private void postRemove() {
        Map<String, String> map = New.map();
        map.put("favorIds",mBean.getGoodsInfo().getGdId());
        map.put("type", "goods");
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String s) {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
                mBean.getGoodsInfo().setIsCollect(0);
                mIvEnshrine.setImageResource(R.drawable.ic_defaul_collect);
                EventBus.getDefault().post(new EventMessage<>("更新收藏", 0));
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
            }

            @Override
            public void onErrorResponse(String e) {
                BaseBean parse = New.parse(e, BaseBean.class);
                Toast.makeText(mContex, parse.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 商品数据存在时返回true
    private boolean isNullz() {
        // Returns true when the goods data is present.
        return mBean != null && mBean.getGoodsInfo() != null;
    }


    /**
     * Sends the selected detail id at pos, the quantity and type "goods". userId is read without a
     * login check, so callers must check the login first, as onClick does.
     */
    private void postAddCart() {
        Map map = New.map();
        map.put("gdid", mBean.getGoodsInfo().getDetail().get(pos).getId());
        map.put("num", num + "");
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("type", "goods");
        X.post(NetConfig.ADD_CART, map, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String s) {
                // On success it shows a toast and posts "刷新购物车" so cart screens reload.
                com.evbetor.huanlejiac.util.T.toast("加入购物车成功");
                EventBus.getDefault().post(new EventMessage<>("刷新购物车", ""));
            }

            @Override
            public void onErrorResponse(String e) {
                BaseBean parse = New.parse(e, BaseBean.class);
                Toast.makeText(mContex, parse.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
