/*
 * Lets the user pick one of the installed map apps to navigate to a given coordinate. The list
 * gets one label for each isXxxMapInstalled check that passes, in a fixed order. When the user
 * taps a label, the matching MapJumpUtils call opens that app, and the popup then closes. The
 * cancel text only closes the popup. The popup slides up from below when shown.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.MapJumpUtils;
import com.evbetor.huanlejiac.util.New;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class NavigationPopup extends BasePopupWindow {


    private TextView mTvCancel;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private List<String> mList;

    /**
     * Latitude, Longitude and tilte pass unchanged to whichever open call is chosen. Every app
     * also gets the same 0, 0, null leading arguments.
     */
    public NavigationPopup(final Context context, final double Latitude, final double Longitude, final String tilte) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(context.getResources().getColor(R.color.goods_line_color)).size(DensityUtils.dp2px(0.5f)).build());
        // The list is built once, when the popup is made. If no checked app is installed it stays
        // empty, and only cancel does anything.
        mList = New.list();
        if (MapJumpUtils.isTencentMapInstalled()) mList.add("腾讯地图");
        if (MapJumpUtils.isBaiduMapInstalled()) mList.add("百度地图");
        if (MapJumpUtils.isGdMapInstalled()) mList.add("高德地图");

        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_popup_navi, mList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_text, item);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dispatch is a switch on the label text, so each case string must match the
                // string added above exactly. A label with no case falls through and just
                // dismisses.
                switch (mList.get(position)) {
                    case "腾讯地图":
                        MapJumpUtils.openTencentMap(context, 0, 0, null, Latitude, Longitude, tilte);
                        break;
                    case "百度地图":
                        MapJumpUtils.openBaiDuNavi(context, 0, 0, null, Latitude, Longitude, tilte);
                        break;
                    case "高德地图":
                        MapJumpUtils.openGaoDeNavi(context, 0, 0, null, Latitude, Longitude, tilte);
                        break;
                }
                // dismiss() runs after the app launch has been started, whatever the chosen case.
                dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The AnimationSet(false) lets each child keep its own interpolator. It holds only the one
        // translate.
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnim;
        // The Y offset runs from 1 to 0 of the popup's own height. The content starts one full
        // height lower and slides up into place over 400 ms, with no X movement.
        alphaAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        alphaAnim.setDuration(400);
        animationSet.addAnimation(alphaAnim);
        return animationSet;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Only showing is customised; dismissing uses the base class's default animation.
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_navi);
    }

}
