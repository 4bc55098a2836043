/*
 * Shows a full-screen daily check-in popup with a sign count, a check-in button and a horizontal
 * strip of seven days centred on today. The one-argument constructor draws nothing until
 * FIND_MY_SIGN answers, and then initData renders the response. The two-argument constructor
 * renders at once from the bean it is given. Tapping check-in posts SAVE_SIGN and, on success,
 * fetches the sign info again, so the button, count and strip are rebuilt from the server's state.
 * mBean is the shared state that every render reads.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CheckInInfoBean;
import com.evbetor.huanlejiac.ui.signin.SigninActivity;
import com.evbetor.huanlejiac.util.DateDayUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * describe：签到弹窗
 */
public class CheckinPopup extends BasePopupWindow {

    private TextView mTvCheckin;
    private TextView mTvCheckinNum;
    private TextView mTvCheckinText;
    private RecyclerView mRvList;

    /**
     * Day labels in "M.d" form, one per strip cell; times2 holds the same days as "yyyyMMdd" keys
     * at matching indices, so position i in either list is the same day.
     */
    private List<String> times;
    private List<String> times2;
    /**
     * Maps a sign date to its sign id from mBean's sign list; only the keys are read, to tell
     * whether a day was signed.
     */
    private Map<String,String> mMap;
    private BaseQuickAdapter mAdapter;
    /**
     * Set by the second constructor or replaced by each successful FIND_MY_SIGN response; initData
     * dereferences it, so it must be non-null before any render.
     */
    private CheckInInfoBean mBean;

    private Context mContext;
    public CheckinPopup(Context context) {
        super(context);
        mContext = context;
        setPopupWindowFullScreen(true);
        mTvCheckin = (TextView) findViewById(R.id.tv_checkin);
        mTvCheckinNum = (TextView) findViewById(R.id.tv_checkin_num);
        mTvCheckinText = (TextView) findViewById(R.id.tv_checkin_text);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);

        // The view lookups come before postSign because its callback calls initData, which writes
        // to these views.
        findViewById(R.id.tv_retroactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //补签
                // Opens SigninActivity through the context captured by the constructor, then
                // closes this popup.
                context.startActivity(new Intent(context, SigninActivity.class));
                dismiss();
            }
        });
        mTvCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //签到
                postCheckin();
            }
        });
        // Nothing is filled in until this request succeeds; on error only a toast is shown.
        postSign();
    }


    /**
     * Renders straight from the given bean with no network call, so the bean must be non-null.
     */
    public CheckinPopup(Context context, CheckInInfoBean bean) {
        super(context);
        mContext = context;
        mBean = bean;
        setPopupWindowFullScreen(true);
        mTvCheckin = (TextView) findViewById(R.id.tv_checkin);
        mTvCheckinNum = (TextView) findViewById(R.id.tv_checkin_num);
        mTvCheckinText = (TextView) findViewById(R.id.tv_checkin_text);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);

        findViewById(R.id.tv_retroactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //补签
                context.startActivity(new Intent(context, SigninActivity.class));
                dismiss();
            }
        });
        mTvCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //签到
                postCheckin();
            }
        });
        initData();

    }

    /**
     * 签到
     */
    private void postCheckin() {
        // Disables the button before the request goes out so repeated taps cannot send duplicates;
        // only a later initData sets it again, enabling it only while status is 0.
        mTvCheckin.setEnabled(false);

        Map<String, String> params = New.map();
        // Strips every hyphen from the current-time string and sends the result as signDate.
        params.put("signDate", DateDayUtils.CurrentTime().replaceAll("-", ""));
        params.put("status", "0");

        X.post(NetConfig.SAVE_SIGN, params, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String response) {
                // Refetches the sign info so the button state, count and day strip show the new
                // check-in.
                postSign();
                T.toast("您已签到成功!");
                BaseBean baseBean = New.parse(response, BaseBean.class);

                // The task report is sent only when the response carries a sign detail id.
                if (!TextUtils.isEmpty(baseBean.getSignDetailId())) {
                    TaskUtils.postSave(mContext,"签到",baseBean.getSignDetailId());
                }
            }
            @Override
            public void onErrorResponse(String errorMsg) {
                // The error body is parsed as a BaseBean to get a message for the toast.
                BaseBean bean = New.parse(errorMsg, BaseBean.class);
                T.toast(bean.getErrorMsg());
            }
        });

    }


    private void postSign() {
        // 获取个人签到信息
        X.post(NetConfig.FIND_MY_SIGN, null, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, CheckInInfoBean.class);
                initData();
            }
            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean bean = New.parse(errorMsg, BaseBean.class);
                T.toast(bean.getErrorMsg());
            }
        });
    }

    private void initData() {
        mTvCheckinNum.setText(mBean.getSignCount());

        //签到状态 ：0 未签到
        mTvCheckin.setEnabled(mBean.getStatus() == 0);
        // Status 0 means not yet signed today: the button is enabled and labelled for signing; any
        // other value disables it.
        mTvCheckin.setText(mBean.getStatus() == 0 ? "签到" : "已签到");

        // All three collections are recreated on each render, so repeated postSign calls do not
        // pile up old days or dates.
        times = New.list();
        times2 = New.list();
        mMap = New.map();
        if (!U.isEmpty(mBean.getSigns())){
            for (CheckInInfoBean.SignsBean item : mBean.getSigns()){
                mMap.put(item.getSignDate(),item.getSignId());
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M.d");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
        // Starting 4 days back and adding one day before each record gives days -3 through +3, so
        // index 0 is three days ago, index 3 is today and index 6 is three days ahead.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -4);

        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DATE, 1);
            times.add(simpleDateFormat.format(calendar.getTime()));
            times2.add(simpleDateFormat2.format(calendar.getTime()));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvList.setLayoutManager(linearLayoutManager);

        // A fresh adapter is built on each render over the newly filled times list.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checkin, times) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                int position = helper.getLayoutPosition();
                TextView tvTime = helper.getView(R.id.tv_time);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tvTime.getLayoutParams());
                layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_img);
                // Each time label is pulled left by 1.8 dp per position: position 0 gets no shift
                // and position 6 gets -10.8 dp. It also sits 10 dp below the icon.
                int left = DensityUtils.dp2px(-(position * 1.8f));
                int top = DensityUtils.dp2px(10);
                layoutParams.setMargins(left, top,0,0);
                tvTime.setLayoutParams(layoutParams); //设置 要显示的时间
                // The icon is highlighted when that day's yyyyMMdd key is in mMap. The connector
                // line is visible for positions 0 to 5 and gone after the last cell.
                helper.setText(R.id.tv_time, item)
                        .setImageResource(R.id.iv_img,mMap.containsKey(times2.get(position))?R.drawable.ic_checkin_hl:R.drawable.ic_checkin_nor )
                        .setGone(R.id.tv_line, position < times.size() - 1);
                // For positions 0 to 3, the connector is enabled only when both this day and the
                // next day are signed, so position+1 stays within the seven entries. Positions 4
                // and 5 are not updated here.
                if (position < 4){
                    helper.setEnabled(R.id.tv_line,mMap.containsKey(times2.get(position+1)) && mMap.containsKey(times2.get(position)));
                }
            }
        };
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_checkin);
    }


}
