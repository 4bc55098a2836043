/*
 * A full-screen popup that shows a vertical list of text rows, with a divider between them, from
 * the popup_menu layout. Tapping a row passes the row's position to the caller's callback and then
 * closes the popup. One constructor marks a chosen row by drawing its text in green. The other
 * puts an icon from a parallel list of drawable ids before each row's text. Both constructors look
 * up rv_list right after super(context), so the layout returned by onCreateContentView has to be
 * in place by then.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MenuPopup extends BasePopupWindow {

    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    /**
     * Receives the zero-based adapter position of the tapped row, not its text, so the caller maps
     * the position back to its own list.
     */
    public interface onItemClickBack {
        void onItemClick(int type);
    }

    /**
     * index is the position drawn in green. A value outside 0..size-1, such as -1, leaves every
     * row in text_color. The list is handed to the adapter as it is.
     */
    public MenuPopup(Context context, List<String> list, int index, onItemClickBack clickBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        setBackground(0);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(context.getResources().getColor(R.color.goods_line_color)).size(DensityUtils.dp2px(1)).build());
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_popup, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView view = helper.getView(R.id.tv_text);
                view.setText(item);
                // Both branches set a colour because row views are recycled. Without the else, a
                // view reused from the highlighted row would stay green at another position.
                if (helper.getAdapterPosition() == index)
                    view.setTextColor(context.getResources().getColor(R.color.green));
                else view.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback fires before dismiss(), while the popup is still showing.
                clickBack.onItemClick(position);
                dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);

    }

    /**
     * resList must be at least as long as list. Each row's icon is resList.get(position), so a
     * shorter list throws IndexOutOfBoundsException when a row past its end is bound.
     */
    public MenuPopup(Context context, List<String> list, List<Integer> resList, onItemClickBack clickBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        setBackground(0);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // This divider is inset 5 dp at both ends and drawn in content_line_gray, unlike the
        // full-width goods_line_color divider of the other constructor.
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .margin(DensityUtils.dp2px(5), DensityUtils.dp2px(5))
                .color(context.getResources().getColor(R.color.content_line_gray)).size(DensityUtils.dp2px(1)).build());
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_popup, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView view = helper.getView(R.id.tv_text);
                // The icon sits at the left, sized to its own bounds, with 5 dp between it and the
                // text.
                Drawable drawable = context.getResources().getDrawable(resList.get(helper.getLayoutPosition()));
                view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                view.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                view.setText(item);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickBack.onItemClick(position);
                dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);

    }

    /**
     * The show and dismiss animations are the base class's own, with nothing customised.
     */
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
        return createPopupById(R.layout.popup_menu);
    }

}
