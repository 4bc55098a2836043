/*
 * Shows the goods of a detail bean as vertical rows, one row per group, each with a horizontal
 * list of that group's items. Tapping an item makes it the only checked one in its group, rebinds
 * the group and recounts. The row header shows details of the checked item. The check flags live
 * in the shared mDatas lists: statistics() turns them into a count and total price and posts them
 * over EventBus. getNormsId() turns them into a JSON list of the selected items.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.NormsBean;
import com.evbetor.huanlejiac.bean.ProgNewsDetailBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SmoothScrollLayoutManager;
import com.evbetor.huanlejiac.util.X;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DesignReferenceFragment extends BaseFragment {


    /**
     * Reassigned on every row bind, so it refers to the horizontal adapter of whichever row was
     * bound last, not to one fixed row.
     */
    private BaseQuickAdapter mChildAdapter;
    private BaseQuickAdapter mMenuAdapter;
    private ProgNewsDetailBean mBean;
    private RecyclerView mRvList;
    /**
     * Outer list holds one entry per group and the inner list holds that group's goods. It starts
     * empty, so the loops in statistics and getNormsId run zero times when the bean has no goods.
     */
    private List<List<ProgNewsDetailBean.InfoBean.GoodsListBean>> mDatas = New.list();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);


        View view = View.inflate(getActivity(), R.layout.fmt_design_reference, null);
        setContentView(view);
        mBean = (ProgNewsDetailBean) getArguments().getSerializable("bean");
        // newInstance stores slot 1 here. The host must be KindlyPackDetailsActivity, because the
        // inflated view is handed to its pager under this slot.
        int indexs = getArguments().getInt("indexs");
        ((KindlyPackDetailsActivity) getActivity()).mVpContent.setObjectForPosition(view, indexs);

        // The bean's list replaces the default only when non-empty. The adapters are then bound to
        // that same list object, so check flags set by clicks are exactly what statistics and
        // getNormsId read.
        if (mBean != null && mBean.getInfo() != null && !mBean.getInfo().getGoodsList().isEmpty()) {
            mDatas = mBean.getInfo().getGoodsList();
        }

        initView();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(linearLayoutManager);

        // Each outer row binds one group: its header views describe the checked item, and its
        // child list shows every item in the group.
        mMenuAdapter = new BaseQuickAdapter<List<ProgNewsDetailBean.InfoBean.GoodsListBean>, BaseViewHolder>(R.layout.item_related_products, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, List<ProgNewsDetailBean.InfoBean.GoodsListBean> dataBeans) {
                TextView mTvTilte = helper.getView(R.id.tv_tilte);
                ImageView mIvImg = helper.getView(R.id.iv_img);
                TextView mTvBrandName = helper.getView(R.id.tv_brand_name);
                TextView mTvPrice = helper.getView(R.id.tv_price);
                TextView mTvSpecification = helper.getView(R.id.tv_specification);
                TextView mTvGoodsName = helper.getView(R.id.tv_goods_name);

                RecyclerView childRecyclerView = helper.getView(R.id.rv_level_list);
                final SmoothScrollLayoutManager linearLayoutManagerItem = new SmoothScrollLayoutManager(getActivity());
                linearLayoutManagerItem.setOrientation(LinearLayoutManager.HORIZONTAL);
                childRecyclerView.setLayoutManager(linearLayoutManagerItem);
                // The child adapter is given dataBeans, the group list itself, so setCheck in the
                // click handler changes the state seen through mDatas.
                mChildAdapter = new BaseQuickAdapter<ProgNewsDetailBean.InfoBean.GoodsListBean, BaseViewHolder>(R.layout.item_goods_menu, dataBeans) {
                    @Override
                    protected void convert(BaseViewHolder helper, ProgNewsDetailBean.InfoBean.GoodsListBean lv2Bean) {
                        RelativeLayout carView = helper.getView(R.id.car_view);
                        carView.setSelected(lv2Bean.isCheck());
                        X.setImgNotCrop(getActivity(), (ImageView) helper.getView(R.id.iv_img), dataBeans.get(helper.getAdapterPosition()).getLogo());

                        // Only a checked item writes the row header, so the header mirrors the
                        // group's selection; if nothing in the group is checked, nothing here
                        // writes it.
                        if (lv2Bean.isCheck()) {

                            mTvGoodsName.setText(dataBeans.get(helper.getAdapterPosition()).getTitle());
                            X.setImgNotCrop(getActivity(), mIvImg, dataBeans.get(helper.getAdapterPosition()).getLogo());
                            mTvBrandName.setText(TextUtils.isEmpty(dataBeans.get(helper.getAdapterPosition()).getPmodel()) ? "" : "型号：" + dataBeans.get(helper.getAdapterPosition()).getPmodel());

                            mTvTilte.setText(dataBeans.get(helper.getAdapterPosition()).getCateTitle());
                            mTvPrice.setText(!TextUtils.isEmpty(dataBeans.get(helper.getAdapterPosition()).getPrice()) ? "¥" + BigDecimalUtils.doubleToString(dataBeans.get(helper.getAdapterPosition()).getPrice()) : "");


                            //规格
                            if (!TextUtils.isEmpty(dataBeans.get(helper.getAdapterPosition()).getSpec())) {

                                // A spec starting with "{" is parsed as a JSON object, e.g.
                                // {"color":"white","size":"L"} becomes "color:white;size:L". The
                                // loop adds ";" after every pair and the substring drops the last
                                // one; an empty object yields "".
                                if (dataBeans.get(helper.getAdapterPosition()).getSpec().startsWith("{")) {
                                    Map<String, Object> stringMap = (Map<String, Object>) JSON.parse(dataBeans.get(helper.getAdapterPosition()).getSpec());
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (String key : stringMap.keySet()) {
                                        stringBuffer.append(key);
                                        stringBuffer.append(":");
                                        stringBuffer.append(stringMap.get(key));
                                        stringBuffer.append(";");
                                    }
                                    mTvSpecification.setText(stringBuffer.length() > 0 ? stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) : "");
                                } else {
                                    mTvSpecification.setText(dataBeans.get(helper.getAdapterPosition()).getSpec());
                                }
                                mTvSpecification.setVisibility(View.VISIBLE);
                            } else {
                                mTvSpecification.setVisibility(View.GONE);

                            }
                        }
                        helper.setOnClickListener(R.id.car_view, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int adapterPosition = helper.getAdapterPosition();
                                // -1 means the holder is no longer bound to a position. Tapping an
                                // item that is already checked changes nothing and skips the
                                // recount.
                                if (adapterPosition != -1 && !dataBeans.get(adapterPosition).isCheck()) {

                                    // Clears the whole group first so at most one item per group
                                    // stays checked. notifyDataSetChanged then rebinds this child
                                    // list, which rewrites the header, and statistics recomputes
                                    // totals.
                                    for (int i = 0; i < dataBeans.size(); i++) {
                                        dataBeans.get(i).setCheck(false);
                                    }
                                    dataBeans.get(adapterPosition).setCheck(true);
                                    notifyDataSetChanged();
                                    statistics();

                                }
                            }
                        });

                    }
                };
                childRecyclerView.setAdapter(mChildAdapter);
                // Runs on every outer row bind and sends the whole mDatas list, so listeners get
                // it again each time a row is bound or rebound.
                EventBus.getDefault().post(new EventMessage<>("更新规格", mDatas));


            }
        };

        mRvList.setAdapter(mMenuAdapter);


    }


    public static DesignReferenceFragment newInstance(ProgNewsDetailBean bean) {
        Bundle args = new Bundle();
        DesignReferenceFragment fragment = new DesignReferenceFragment();
        // Slot 1 places this page after DesignsPecificationFragment, which uses slot 0.
        args.putInt("indexs", 1);
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }


    /**
     * Walks every group and keeps checked items as NormsBean entries, with gdId stored as id. It
     * returns them as a JSON array string, or an empty string when nothing is checked.
     */
    public String getNormsId() {
        ArrayList<NormsBean> normsBeans = new ArrayList<>();
        if (!mDatas.isEmpty()) {
            for (int i = 0; i < (mDatas).size(); i++) {
                for (int j = 0; j < mDatas.get(i).size(); j++) {
                    if (mDatas.get(i).get(j).isCheck()) {
                        NormsBean normsBean = new NormsBean();
                        normsBean.setCateStamp(mDatas.get(i).get(j).getCateStamp());
                        normsBean.setCateTitle(mDatas.get(i).get(j).getCateTitle());
                        normsBean.setId(mDatas.get(i).get(j).getGdId());
                        normsBeans.add(normsBean);
                    }
                }
            }
        }

        return normsBeans.isEmpty() ? "" : JSON.toJSONString(normsBeans);
    }

    /**
     * Adds up num and price × num over checked items in all groups; an item with an empty price
     * counts toward num but not the price. Example: checked items ("100", 2) and ("50", 1) give
     * dPrice 250 and num 3.
     */
    public void statistics() {
        double dPrice = 0;
        double num = 0;
        if (!mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                for (int j = 0; j < mDatas.get(i).size(); j++) {
                    if (mDatas.get(i).get(j).isCheck()) {
                        num = num + mDatas.get(i).get(j).getNum();
                        if (!TextUtils.isEmpty(mDatas.get(i).get(j).getPrice())) {
                            dPrice = dPrice + BigDecimalUtils.mulTiply(Double.parseDouble(mDatas.get(i).get(j).getPrice()), mDatas.get(i).get(j).getNum());
                        }
                    }
                }
            }
        }
        String dataTotal = "";
        String getNumTotal = "";
        // Needs mBean and its info to be non-null. The discount rate only shapes this logged text;
        // the event below still carries the undiscounted dPrice.
        dataTotal = "总价" + BigDecimalUtils.doubleToString(BigDecimalUtils.StringTrunc(mBean.getInfo().getDctRate() * dPrice)) + "元";
        getNumTotal = "共" + num + "件";
        L.e(dataTotal);
        L.e(getNumTotal);
        // Payload is the two doubles joined by a comma, e.g. "250.0,3.0" for the example above, so
        // receivers must split and parse it.
        EventBus.getDefault().post(new EventMessage<>("惠装价格更新", dPrice + "," + num));


    }

}
