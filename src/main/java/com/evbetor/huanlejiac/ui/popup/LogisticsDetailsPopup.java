/*
 * Full-screen popup that shows a shipment's tracking code and its trace events as a vertical
 * timeline in a RecyclerView. The two constructors take different beans, order details or VIP gift
 * info. Each builds its own BaseQuickAdapter over the item_trace layout with identical styling;
 * only the field accessors and the empty view differ.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.OredDetailsBean;
import com.evbetor.huanlejiac.bean.VipDetailBean;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class LogisticsDetailsPopup extends BasePopupWindow {
    private Context mContext;
    private TextView mTvLogistcs;
    /**
     * Each constructor replaces only its own list with the bean's trace list and builds the
     * adapter on that same list; the other list keeps its initial value.
     */
    private List<OredDetailsBean.PorderDetailBean.EmsBean.TracesBean> mlist = New.list();
    private List<VipDetailBean.VipGifInfo.TracesInfo> mInfos = New.list();
    private RecyclerView rv_trace;
    private BaseQuickAdapter mTraceAdapter;


    public LogisticsDetailsPopup(Context context, OredDetailsBean.PorderDetailBean.EmsBean emsBean) {
        super(context);
        mContext = context;
        mlist = emsBean.getTraces();
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvLogistcs = (TextView) findViewById(R.id.tv_logistcs);
        mTvLogistcs.setText(emsBean.getLogisticCode());
        rv_trace = (RecyclerView) findViewById(R.id.rv_trace);
        rv_trace.setLayoutManager(new LinearLayoutManager(mContext));
        mTraceAdapter = new BaseQuickAdapter<OredDetailsBean.PorderDetailBean.EmsBean.TracesBean, BaseViewHolder>(R.layout.item_trace, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, OredDetailsBean.PorderDetailBean.EmsBean.TracesBean item) {
                // Styling is chosen by layout position, so every branch sets each view it touches;
                // otherwise a recycled holder would keep the previous row's visibility or colours.
                int layoutPosition = helper.getLayoutPosition();
                // The first row is highlighted: no line above it, the green dot, and the order
                // colour for its line and its text.
                if (layoutPosition == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    helper.setImageResource(R.id.tvDot, R.drawable.gree_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.color_orders));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_orders));
                } else {
                    helper.setVisible(R.id.tvTopLine, true);
                    // Row 1 colours its upper line with the order colour, so the connector up to
                    // the highlighted first dot matches it; rows from 2 onward use the grey line.
                    if (layoutPosition == 1) {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.color_orders));
                    } else {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.content_line_gray));
                    }
                    helper.setImageResource(R.id.tvDot, R.drawable.grigy_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.content_line_gray));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_light_hint));
                }
                // AcceptTime must contain a space: the part before it fills tv_date and the part
                // after it fills tv_time, so "day clock" shows "day" and "clock", while a value
                // with no space leaves times[1] out of range.
                String[] times = item.getAcceptTime().split(" ");
                helper.setText(R.id.tv_date, times[0])
                        .setText(R.id.tv_time, times[1])
                        .setText(R.id.tv_state, item.getAcceptStation());
            }
        };
        // Shown in place of a blank list when the trace list is empty.
        mTraceAdapter.setEmptyView(U.getView(R.layout.layout_empty));
        rv_trace.setAdapter(mTraceAdapter);
    }

    /**
     * Builds the same timeline from the VIP gift's traces; getTime and getDesc replace accept time
     * and station, and the empty view is built with a logistics label.
     */
    public LogisticsDetailsPopup(Context context, VipDetailBean.VipGifInfo vipGifInfos) {
        super(context);
        mContext = context;
        mInfos = vipGifInfos.getTracesInfo();
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvLogistcs = (TextView) findViewById(R.id.tv_logistcs);
        mTvLogistcs.setText(vipGifInfos.getLogisticCode());
        rv_trace = (RecyclerView) findViewById(R.id.rv_trace);
        rv_trace.setLayoutManager(new LinearLayoutManager(mContext));
        mTraceAdapter = new BaseQuickAdapter<VipDetailBean.VipGifInfo.TracesInfo, BaseViewHolder>(R.layout.item_trace, mInfos) {
            @Override
            protected void convert(BaseViewHolder helper, VipDetailBean.VipGifInfo.TracesInfo item) {
                int layoutPosition = helper.getLayoutPosition();
                if (layoutPosition == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    helper.setImageResource(R.id.tvDot, R.drawable.gree_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.color_orders));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_orders));
                } else {
                    helper.setVisible(R.id.tvTopLine, true);
                    if (layoutPosition == 1) {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.color_orders));
                    } else {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.content_line_gray));
                    }
                    helper.setImageResource(R.id.tvDot, R.drawable.grigy_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.content_line_gray));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_light_hint));
                }
                // Same split rule as above: getTime needs a space between its date part and its
                // time part.
                String[] times = item.getTime().split(" ");
                helper.setText(R.id.tv_date, times[0])
                        .setText(R.id.tv_time, times[1])
                        .setText(R.id.tv_state, item.getDesc());
            }
        };
        mTraceAdapter.setEmptyView(U.getEmptyView("物流"));
        rv_trace.setAdapter(mTraceAdapter);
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
        return createPopupById(R.layout.popup_logistics_details);
    }
}
