/*
 * Shows a two-column grid of rooms in a full-screen popup that slides up from below and closes on
 * an outside tap. The list holds five default-constructed TestBean items, and convert binds
 * nothing, so each cell shows the item_room_list layout as inflated. Tapping any cell opens
 * CommodityDetailsActity with no extras, whatever the position.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TestBean;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.util.DividerItemDecoration;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class RoomListPopup extends BasePopupWindow  {

    private RecyclerView     mRvList;
    private BaseQuickAdapter mAdapter;
    private List<TestBean> mDatas = New.list();

    public RoomListPopup(Activity context) {
        super(context);

        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new GridLayoutManager(context, 2));
        // mDatas already holds five items at this point, so the flag passed to the divider is
        // false.
        mRvList.addItemDecoration(new DividerItemDecoration(context, mDatas.isEmpty()));
        mAdapter = new BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_room_list, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, TestBean item) {
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The Intent is built from getContext() but launched from the Activity given to
                // the constructor; the position is not used.
                context.startActivity(new Intent(getContext(), CommodityDetailsActity.class));
            }
        });
        // The empty view shows only when mDatas has no items, which the five additions above
        // prevent unless the list is later cleared.
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦~"));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Same slide-up as the other popups: from one own height below to rest in 400 ms.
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
        return createPopupById(R.layout.popup_room_list);
    }

}
