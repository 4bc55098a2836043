/*
 * Shows a two-column grid of goods in a full-screen slide-up popup and opens the goods detail
 * screen when a cell is tapped. The constructor adds five default-constructed TestBean items
 * before any view setup. Because of that, the divider decoration and the adapter both receive a
 * non-empty list. Every cell loads the same fixed image through X.setImg, whatever its bean. If
 * the data is empty, the adapter shows the "筛选无结果哦~" empty view.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TestBean;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.util.DividerItemDecoration;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 组包商品选择
 */

public class ProductListPopup extends BasePopupWindow {
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private List<TestBean> mDatas = New.list();

    public ProductListPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);


        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());

        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new GridLayoutManager(context,2));
        // The decoration receives the boolean mDatas.isEmpty() once, here false because five items
        // were just added; later changes to the list cannot change that value.
        mRvList.addItemDecoration(new DividerItemDecoration(context,mDatas.isEmpty()));
        mAdapter = new BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, TestBean bean) {

                // The bean is not read, so every cell shows the same image.
                X.setImg(getContext(), (ImageView) holder.getView(R.id.imge_goods),"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553497968&di=51896edfcdcd704b031759e85fe30e7b&imgtype=jpg&er=1&src=http%3A%2F%2Fpic.nbdpx.com%2Fupload%2F9%2F16%2F9169366921c035a1879665d5a0d20dea.jpg");

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Every position opens CommodityDetailsActity with no extras, so the detail screen
                // receives nothing that identifies the tapped item.
                context.startActivity(new Intent(getContext(), CommodityDetailsActity.class));

            }
        });
        // The empty view appears only when the adapter's data is empty, which the five initial
        // items prevent at first.
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦~"));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The content slides up from one full height below its place over 400 ms.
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
        return createPopupById(R.layout.popup_product_list);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }
}
