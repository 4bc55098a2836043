/*
 * Shows a full-screen transparent filter panel whose content starts 50 dp plus a caller offset
 * from the top. It lists filter groups vertically, each with a horizontal row of category labels.
 * Tapping a label makes it the only selected one in groups with the same title and posts the whole
 * list on EventBus as "刷新筛选". The entry named "更多品牌" opens AllBrandActivity with this popup's id
 * and tilte instead. refreshData swaps in a new list for later redraws.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.FilterSxBean;
import com.evbetor.huanlejiac.ui.goods.AllBrandActivity;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class FilterSxPopup extends BasePopupWindow {

    private RecyclerView mRvSx;
    private BaseQuickAdapter<FilterSxBean, BaseViewHolder> mAapter;
    /**
     * Replaced by the constructor's list; this same object is mutated on taps and posted in the
     * event.
     */
    private List<FilterSxBean> mlist = New.list();
    private Activity mActivity;
    private String tilte;
    private String id = "";
    private boolean isFrist = false;
    private RelativeLayout mPopIn;

    /**
     * Fields are assigned before initData, because the adapter and the click handler read mlist,
     * id and tilte.
     */
    public FilterSxPopup(Activity context, String tilte, String id, List<FilterSxBean> mlist, int offset,boolean isFrist) {
        super(context);
        mActivity = context;
        this.tilte = tilte;
        this.id = id;
        this.isFrist = isFrist;
        this.mlist = mlist;
        initData(context,offset);
    }


    /**
     * 刷新筛选
     */
    public void refreshData(List<FilterSxBean> mlist){
        // Relies on the adapter built during construction; the new list becomes the one that later
        // taps mutate and post.
        this.mlist = mlist;
        mAapter.setNewData(mlist);
    }


    private void initData(Activity context,int offset) {
        setBackground(R.color.transparent);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        setOutSideTouchable(true);

        mPopIn = (RelativeLayout) findViewById(R.id.pop_in);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopIn.getLayoutParams();
        // The panel's top margin is 50 dp plus offset, both in pixels; with offset 0 it starts
        // exactly 50 dp down.
        layoutParams.topMargin = DensityUtils.dp2px(50) + offset   ;
        mPopIn.setLayoutParams(layoutParams);


        mRvSx = (RecyclerView) findViewById(R.id.rv_sx);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        mRvSx.setLayoutManager(layoutManager);
        mAapter = new BaseQuickAdapter<FilterSxBean, BaseViewHolder>(R.layout.item_mall_sx, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, final FilterSxBean item) {

                helper.setText(R.id.tv_tilte, item.getTilte());
                RecyclerView recyclerView = helper.getView(R.id.rv_filter);


                // Each bind gives the nested list a new layout manager and adapter for this
                // group's categories.
                childFilterView(context,recyclerView,item);
            }
        };

        mRvSx.setAdapter(mAapter);


    }


    private void childFilterView(Activity context,RecyclerView recyclerView,FilterSxBean item){
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<FilterSxBean.CategoryBean, BaseViewHolder> mFilterAdapter = new BaseQuickAdapter<FilterSxBean.CategoryBean, BaseViewHolder>(R.layout.item_filter_list, item.getCategory()) {
            @Override
            protected void convert(BaseViewHolder helper, final FilterSxBean.CategoryBean item2) {

                TextView tvLabe = helper.getView(R.id.tv_labe);
                tvLabe.setSelected(item2.isCheck());
                tvLabe.setText(item2.getName());
            }
        };
        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping an already selected label does nothing and posts no event.
                if(item.getCategory().get(position).isCheck()){
                    return;
                }

                // The "更多品牌" entry opens the brand list and returns without changing any
                // selection.
                if(item.getCategory().get(position).getName().equals("更多品牌")){ //跳转全部品牌
                    Intent mIntent = new Intent(mActivity,AllBrandActivity.class);
                    mIntent.putExtra("id",id);
                    mIntent.putExtra("tilte",tilte);
                    mActivity.startActivity(mIntent);
                    return;
                }

                // Every group whose title equals the tapped group's title has all its labels
                // cleared, and then the label at the tapped index is selected. The same index is
                // used for each such group.
                for (int i = 0; i < mlist.size(); i++) {
                    if (mlist.get(i).getTilte().equals(item.getTilte())) {
                        for (int j = 0; j < mlist.get(i).getCategory().size(); j++) {
                            mlist.get(i).getCategory().get(j).setCheck(false);
                        }
                        mlist.get(i).getCategory().get(position).setCheck(true);
                    }
                }

                // The event carries the same mutated list object, not a copy. Only this row's
                // adapter is refreshed afterwards.
                EventBus.getDefault().post(new EventMessage<List<FilterSxBean>>("刷新筛选",mlist));
                adapter.notifyDataSetChanged();

            }
        });
        recyclerView.setAdapter(mFilterAdapter);
    }






    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_filter_sx);
    }
}
