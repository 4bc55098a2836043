/*
 * Shows a dropdown list of strings in a full-screen popup that is at least screen-wide, and marks
 * one row as selected. The selected row is held in index: the adapter paints it green and shows
 * iv_flag only on it, while other rows get text_color. A tap stores the new position, reports it
 * through SelectBack and refreshes all rows so the mark moves. Picking a row does not dismiss the
 * popup; an outside touch closes it.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SelectListPopup extends BasePopupWindow {

    private List<String> mDatas;
    private Context mContext;
    /**
     * Position of the highlighted row; it starts at the caller's value, and a value outside 0 to
     * size minus 1 highlights no row.
     */
    private int     index = 0;

    /**
     * Receives the tapped position before the list repaints.
     */
    public interface SelectBack {
        void onSelectIndex(int index);
    }

    public SelectListPopup(Context context, List<String> data, int indexs, SelectBack selectBack) {
        super(context);
        setBackground(0);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        setMinWidth(getScreenWidth());
        this.index = indexs;
        mDatas = data;

        mRvList = findViewById(R.id.rv_list);
        // The divider is inset 10.6 dp on the left and 0 on the right, with its colour and
        // thickness taken from resources.
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).margin(DensityUtils.dp2px(10.6f), 0)
                .color(context.getResources().getColor(R.color.content_line_gray)).size(context.getResources()
                        .getDimensionPixelSize(R.dimen.recyclerview_divider_height)).build());

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                Resources resources;
                int colorRes;
                // The row's adapter position at bind time is compared with index, so exactly one
                // row matches when index is in range.
                if (index == helper.getAdapterPosition()) {
                    resources = context.getResources();
                    colorRes = R.color.green;
                } else {
                    resources = context.getResources();
                    colorRes = R.color.text_color;
                }
                helper.setTextColor(R.id.tv_name, resources.getColor(colorRes));
                helper.setGone(R.id.iv_flag, index == helper.getAdapterPosition());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                index = position;
                selectBack.onSelectIndex(position);
                // A full refresh rebinds every row, which is needed because both the previously
                // selected row and the new one change their look.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_select_list);
    }

    /**
     * These are declared after the methods but assigned once in the constructor, before the
     * adapter is attached.
     */
    private RecyclerView     mRvList;
    private BaseQuickAdapter mAdapter;
}
