/*
 * Shows the user's coin history as a horizontal bar chart of monthly totals above a timeline of
 * one month's entries. onCreate sets currentMonth to the current year-month. postCoinByMonth then
 * fetches the monthly totals, computes the largest value for scaling, marks the first bar
 * selected, builds the chart and requests that month's details. Tapping a bar changes the
 * selection and currentMonth and fetches details again, and each detail response rebuilds the
 * timeline adapter. The timeline shows only as many rows as fit in the height left below the
 * chart, and the mRlDjgd row opens JoyRecordActivity for currentMonth.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BarChartDataBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.MonthDetailBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.ScreenUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 获取记录
 */
public class BarChartActivity extends BaseActivity {
    private RecyclerView mBarList;
    private BarChartDataBean mBean;
    private BaseQuickAdapter mAdapter, mBarAdapter;
    /**
     * Month sent to the detail request and to JoyRecordActivity; it keeps the yyyy-MM form from
     * DateTime until a bar tap replaces it with that bar's month value.
     */
    private String currentMonth;
    /**
     * Largest monthly coin count, used as the divisor that scales every bar's height.
     */
    private int mMaxValue = 0;
    /**
     * Pixel height left for timeline rows: screen height minus status bar minus 510dp.
     */
    private int residue;
    private MonthDetailBean monthDetailBean;
    private List<MonthDetailBean.DetailsBean> mlst = New.list();
    private RecyclerView mRvList;
    private TextView mTvMonthMumber;
    private RelativeLayout mRlDjgd;
    private TextView mTvTotalJoy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_barchart);
        currentMonth = DateTime();
        initView();
        postCoinByMonth();
    }

    private void initView() {
        setLeft();
        setTitle("获取记录");
        mTvTotalJoy = findViewById(R.id.tv_total_joy);
        mBarList = findViewById(R.id.bar_list);
        mRvList = findViewById(R.id.rv_list);
        mTvMonthMumber = findViewById(R.id.tv_month_number);
        mRlDjgd = findViewById(R.id.rl_djgd);
        // Example: a 1920px screen with a 50px status bar, where 510dp equals 1530px, leaves
        // 340px, which TimelineView divides by the 65dp row height.
        residue = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this) - DensityUtils.dp2px(510);
        mRlDjgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BarChartActivity.this, JoyRecordActivity.class);
                intent.putExtra("month", currentMonth);
                startActivity(intent);
            }
        });
    }

    private void BarChartView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With a reversed horizontal layout, item 0 is placed at the right end, so list order runs
        // right to left on screen.
        linearLayoutManager.setReverseLayout(true);
        mBarList.setLayoutManager(linearLayoutManager);
        mBarAdapter = new BaseQuickAdapter<BarChartDataBean.StrMallCoinCountsBean, BaseViewHolder>(R.layout.bar_chart_item, mBean.getStrMallCoinCounts()) {
            @Override
            protected void convert(BaseViewHolder helper, BarChartDataBean.StrMallCoinCountsBean item) {
                TextView textView = helper.getView(R.id.tilte);
                helper.setText(R.id.name, U.YearformatMonth(item.getMonth()) + "月");
                textView.setText(item.getCoin() + "");
                View bar = helper.getView(R.id.bar);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                // Bar height is coin divided by max, times 200dp in pixels. For example, with max
                // 500 and 200dp equal to 400px, a month with 250 coins gets 200px. When max is 0
                // the float division gives NaN, and the int cast turns that into 0.
                linearParams.height = (int) ((Float.valueOf(item.getCoin()) / Float.valueOf(mMaxValue))
                        * Float.valueOf(DensityUtils.dp2px(200)));
                bar.setLayoutParams(linearParams);
                // The selected bar gets a larger yellow label, a 12dp width and the highlighted
                // drawable, while other bars revert to 11sp, 10dp and the plain drawable; both
                // branches are needed because row views are recycled.
                if (item.isCheck()) {
                    textView.setTextColor(getResources().getColor(R.color.color_bar_yellow));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    bar.setBackgroundResource(R.drawable.bar_highs);
                    linearParams.width = DensityUtils.dp2px(12);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.text_color_add));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    linearParams.width = DensityUtils.dp2px(10);
                    bar.setBackgroundResource(R.drawable.bar_high);
                }
                bar.setLayoutParams(linearParams);
            }
        };
        mBarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected bar does nothing, so no repeated detail request is
                // made.
                if (mBean.getStrMallCoinCounts().get(position).isCheck()) {
                    return;
                }
                // Clearing every flag first keeps exactly one bar selected once the tapped one is
                // marked.
                for (int i = 0; i < mBean.getStrMallCoinCounts().size(); i++) {
                    if (mBean.getStrMallCoinCounts().get(i).isCheck()) {
                        mBean.getStrMallCoinCounts().get(i).setCheck(false);
                    }
                }
                mBean.getStrMallCoinCounts().get(position).setCheck(true);
                mBarAdapter.notifyDataSetChanged();
                // The tapped bar's month becomes currentMonth, so the following detail request and
                // the mRlDjgd row both use it.
                currentMonth = mBean.getStrMallCoinCounts().get(position).getMonth();
                postMonthDetail();
            }
        });
        mBarList.setAdapter(mBarAdapter);
        // Each row animates only its bar view, sliding it up 100 pixels into place as it appears.
        mBarAdapter.openLoadAnimation(new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                return new Animator[]{ObjectAnimator.ofFloat(view.findViewById(R.id.bar), "translationY", 100, 0)};
            }
        });
    }

    private void TimelineView() {
        L.e(residue / DensityUtils.dp2px(65) + "");
        // 剩余高度可容纳的条目数
        int number = residue / DensityUtils.dp2px(65);
        // When the month has at least as many entries as fit, only the first number entries are
        // shown and mRlDjgd appears at a fixed 35dp height; otherwise all entries are shown and
        // mRlDjgd is hidden.
        if (monthDetailBean.getDetails().size() >= number) {
            // subList returns a view backed by the detail list, not a copy.
            mlst = monthDetailBean.getDetails().subList(0, number);
            mRlDjgd.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mRlDjgd.getLayoutParams(); //取控件当前的布局参数
            rl.height = DensityUtils.dp2px(35);// 控件的高强制设成35dp
            mRlDjgd.setLayoutParams(rl); //使设置好的布局参数应用到控件
        } else {
            mlst = monthDetailBean.getDetails();
            mRlDjgd.setVisibility(View.GONE);
        }
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<MonthDetailBean.DetailsBean, BaseViewHolder>(R.layout.item_bar_timeline, mlst) {
            @Override
            protected void convert(BaseViewHolder helper, MonthDetailBean.DetailsBean item) {
                // Only the first row can be highlighted, and only when its creation date equals
                // today's date; every other row uses a gray dot and gray text and shows its upper
                // connector line.
                if (helper.getAdapterPosition() == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    if (equalityTime(item.getCreateTime(), Time())) {
                        helper.setImageResource(R.id.tvDot, R.drawable.icon_bar_oavl);
                        helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_black));
                        helper.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_black));
                    } else {
                        helper.setImageResource(R.id.tvDot, R.drawable.icon_gray_oavl);
                        helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_gray));
                        helper.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_gray));
                    }
                    // The lower connector line is hidden on the last row, including the single-row
                    // case handled here.
                    if (mlst.size() == 1) {
                        helper.setVisible(R.id.tv_line, false);
                    }
                } else {
                    helper.setVisible(R.id.tvTopLine, true);
                    helper.setImageResource(R.id.tvDot, R.drawable.icon_gray_oavl);
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_gray));
                    helper.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_gray));
                    if (helper.getAdapterPosition() == mlst.size() - 1) {
                        helper.setVisible(R.id.tv_line, false);
                    } else {
                        helper.setVisible(R.id.tv_line, true);
                    }
                }
                helper.setText(R.id.tv_time, formatTime(item.getCreateTime()));
                helper.setText(R.id.msg, item.getTaskKey());
                helper.setText(R.id.tv_gold, "+" + item.getCoin() + "币");
            }
        };
        mRvList.setAdapter(mAdapter);
    }

    /**
     * 计算柱状图的最大值
     *
     * @param strjoy 每月欢乐币数量
     */
    private void setXAxisValues(List<BarChartDataBean.StrMallCoinCountsBean> strjoy) {
        // Resetting first means an empty list leaves the max at 0 rather than keeping a value from
        // an earlier response.
        mMaxValue = 0;
        if (!strjoy.isEmpty()) {
            for (BarChartDataBean.StrMallCoinCountsBean lc : strjoy) {
                if (lc.getCoin() > mMaxValue) {
                    mMaxValue = lc.getCoin();
                }
            }
        }
    }

    /**
     * 月份对应欢乐币数量
     */
    private void postCoinByMonth() {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_COINBY_MONTH, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String json) {
                mBean = JSON.parseObject(json, BarChartDataBean.class);
                // An empty total is shown as 0.
                mTvTotalJoy.setText("我的欢乐币：" + (TextUtils.isEmpty(mBean.getTotalCoinCount()) ? "0" : mBean.getTotalCoinCount()) + "币");
                // Scaling and the first-bar selection happen only when there is at least one
                // month; the chart is built either way.
                if (!mBean.getStrMallCoinCounts().isEmpty()) {
                    setXAxisValues(mBean.getStrMallCoinCounts());
                    mBean.getStrMallCoinCounts().get(0).setCheck(true);
                }
                BarChartView();
                // Details are requested after the chart is built, still for currentMonth as set in
                // onCreate.
                postMonthDetail();
            }

            @Override
            public void onErrorResponse(String json) {
                BaseBean base = New.parse(json, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    /**
     * 月份详细欢乐币数量
     */
    private void postMonthDetail() {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("selectMonth", currentMonth);
        X.post(NetConfig.FIND_MONTH_COINBY_DETAIL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String json) {
                // Each response replaces monthDetailBean and rebuilds the timeline with a new
                // adapter.
                monthDetailBean = New.parse(json, MonthDetailBean.class);
                mTvMonthMumber.setText(U.YearformatMonth(currentMonth) + "月欢乐币：" + monthDetailBean.getMonthCoinCount() + "币");
                TimelineView();
            }

            @Override
            public void onErrorResponse(String json) {
                BaseBean base = New.parse(json, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    private String DateTime() {
        // 获取日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    private String Time() {
        // 获取日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss string to MM-dd HH:mm; if parsing fails, the stack trace is
     * printed and an empty string is returned.
     */
    private String formatTime(String time) {
        String times = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm"); //设置时间格式
        try {
            times = sdf2.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Compares only the date part of endTime, in yyyy-MM-dd form, with the given string; an
     * endTime that cannot be parsed yields false.
     */
    private Boolean equalityTime(String endTime, String Time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
        String times = "";
        try {
            times = sdf2.format(sdf.parse(endTime));
            if (times.equals(Time)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
