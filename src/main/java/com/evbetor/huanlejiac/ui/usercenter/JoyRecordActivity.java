/*
 * Shows one month's coin earning records as a vertical timeline list, with pull-to-refresh and
 * paged load-more. The month comes from the launching intent and is sent as selectMonth, together
 * with the user id, on every request. postRefresh replaces the list with the first page and stores
 * the response in mBean, and postLoadMore reads mBean's paging state to ask for the next page.
 * Both paths put the received rows in mTempDatas. refreshData or loadMoreData then moves them into
 * mDatas, the list handed to the adapter, and decides whether load-more has ended by comparing the
 * row count with the page size.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.MonthDetailBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JoyRecordActivity extends BaseActivity {


    private TextView mTvMonthMumber;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private List<MonthDetailBean.DetailsBean> mDatas = New.list();
    private BaseQuickAdapter mAdapter;
    /**
     * Holds only the rows of the latest response, so refreshData and loadMoreData can tell a short
     * or empty page apart from the whole list.
     */
    private List<MonthDetailBean.DetailsBean> mTempDatas = New.list();
    /**
     * Response of the last successful refresh; postLoadMore reads its page number and the load
     * methods read its page size, so load-more depends on a refresh having succeeded first.
     */
    private MonthDetailBean mBean;
    private String currentMonth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_joy_record);
        // Read before initView because initView ends with the first request, which sends this
        // value as selectMonth.
        currentMonth = getIntent().getStringExtra("month");
        initView();
    }


    private void initView() {
        setLeft();
        setTitle("欢乐币记录");
        mTvMonthMumber = (TextView) findViewById(R.id.tv_month_number);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<MonthDetailBean.DetailsBean,
                BaseViewHolder>(R.layout.item_bar_timeline, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, MonthDetailBean.DetailsBean item) {

                // Row 0 starts the timeline, so its top connector is hidden; it is the only row
                // that can be highlighted, and only when its creation day equals the device's
                // current day.
                if (holder.getAdapterPosition() == 0) {
                    holder.setVisible(R.id.tvTopLine, false);

                    //今天的记录高亮显示
                    if (equalityTime(item.getCreateTime(), Time())) {
                        holder.setImageResource(R.id.tvDot, R.drawable.icon_bar_oavl);
                        holder.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_black));
                        holder.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_black));
                    } else {
                        holder.setImageResource(R.id.tvDot, R.drawable.icon_gray_oavl);
                        holder.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_gray));
                        holder.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_gray));
                    }
                    // A single row has nothing below it, so its bottom connector is hidden too.
                    if (mDatas.size() == 1) {
                        holder.setVisible(R.id.tv_line, false);
                    } else {
                        holder.setVisible(R.id.tv_line, true);
                    }
                } else {
                    // Later rows are always drawn gray; the bottom connector is hidden only on the
                    // last row, e.g. position 2 when there are 3 rows.
                    holder.setVisible(R.id.tvTopLine, true);
                    holder.setImageResource(R.id.tvDot, R.drawable.icon_gray_oavl);
                    holder.setTextColor(R.id.tv_time, getResources().getColor(R.color.color_bar_gray));
                    holder.setTextColor(R.id.msg, getResources().getColor(R.color.color_bar_gray));
                    if (holder.getAdapterPosition() == mDatas.size() - 1) {
                        holder.setVisible(R.id.tv_line, false);
                    } else {
                        holder.setVisible(R.id.tv_line, true);
                    }
                }

                holder.setText(R.id.tv_time, formatTime(item.getCreateTime()));
                holder.setText(R.id.msg, item.getTaskKey());
                holder.setText(R.id.tv_gold, "+" + item.getCoin() + "币");

            }
        };
        // Reaching the end of mRvList asks for the next page through postLoadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });

        //第一次 请求
        postRefresh();

    }


    //下拉刷新
    private void postRefresh() {
        // The spinner is shown for the first automatic request as well as for a user pull; both
        // callbacks turn it off again.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("selectMonth", currentMonth);
        X.post(NetConfig.FIND_MONTH_COINBY_DETAIL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // The new bean replaces mBean, so the paging values later read by postLoadMore
                // come from this response.
                mBean = New.parse(response, MonthDetailBean.class);
                mTvMonthMumber.setText(U.YearformatMonth(currentMonth) + "月欢乐币：" + mBean.getMonthCoinCount() + "币");
                mTempDatas = mBean.getDetails();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);

            }

            @Override
            public void onErrorResponse(String errorMsg) {
                mRfSrl.setRefreshing(false);
                // The error text is itself parsed as a BaseBean to get the message shown in the
                // toast.
                BaseBean errorBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }

    //加载更多
    private void postLoadMore() {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("selectMonth", currentMonth);
        // The page number comes from mBean, so this relies on an earlier successful refresh having
        // set it.
        map.put("pageNo", "" + mBean.getAutoPage());

        X.post(NetConfig.FIND_MONTH_COINBY_DETAIL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                MonthDetailBean monthBean = New.parse(response, MonthDetailBean.class);
                mTempDatas = monthBean.getDetails();
                // Called before loadMoreData so that a loadMoreEnd issued there is the last
                // load-more state set on the adapter.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String errorMsg) {

                BaseBean errorBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
                // Marks the load-more footer as failed rather than ended.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);

            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Cleared in place rather than reassigned, because mDatas is the list that was passed to
        // the adapter's constructor.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full page means more may follow, so load-more stays open; a shorter one ends it, e.g.
        // with a page size of 10 a response of 7 rows calls loadMoreEnd.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }

    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // An empty page means there is nothing more to fetch.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
            return;
        }
        mAdapter.addData(mTempDatas);
        // Rebinds the row that was last before the append, so that convert shows its bottom
        // connector again. With 10 rows and 10 new ones the size is 20 and the index is 20 - 10 -
        // 1 = 9, shifted by any header rows.
        mAdapter.notifyItemChanged(mDatas.size() - mTempDatas.size() - 1 + mAdapter.getHeaderLayoutCount());
        // A page shorter than the page size is taken as the final one, e.g. 4 rows with a page
        // size of 10.
        if (mTempDatas.size() < mBean.getPageSize()) {
            mAdapter.loadMoreEnd();
        }

        mBean.setLoadMoreComplete(true);
    }

    /**
     * 格式化时间
     */
    private String formatTime(String dateStr) {
        // Returned unchanged when parsing fails, so an unparseable time shows as an empty string.
        String paserDate = "";
        //首先把服务器传递的字符串 转化成 Date对象
        SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Keeps month, day, hours and minutes, and drops the year and seconds.
        SimpleDateFormat twoSdf = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date data = first.parse(dateStr);
            paserDate = twoSdf.format(data);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return paserDate;
    }

    /**
     * 比较时间是否是今天的
     */
    private Boolean equalityTime(String dateStr, String time) {
        SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat twoSdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Cuts the server time down to its day so it can be compared as text with the result
            // of Time().
            dateStr = twoSdf.format(first.parse(dateStr));
            if (dateStr.equals(time)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A different day and an unparseable time both give false, so that row is drawn gray.
        return false;
    }

    private String Time() {
        // Formats the current time in the device's default time zone, using the same day-only
        // pattern as equalityTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormat.format(new Date());
        return time;
    }


}
