/*
 * Shows a monthly sign-in calendar for the current user, marking signed days and counting signed
 * and unsigned days for the month on screen. onCreate and onMonthChange both rebuild the yyyyMMdd
 * range in startTime and endTime and then call postSignList. Its response stores signBean, updates
 * the sign button, and only then calls initData, which reads signBean to fill the counters and
 * calendar marks. The sign button posts today's date through postSign, which refetches the list on
 * success. The arrow buttons page the calendar, so they reach the server only through
 * onMonthChange.
 */
package com.evbetor.huanlejiac.ui.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.SignRecordBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.BuyVipSuccessPopup;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.DateDayUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mlxy.utils.L;

public class SigninActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarRangeSelectListener, View.OnClickListener {

    private TextView mTvDate;
    private RelativeLayout mIvLeft;
    private RelativeLayout mIvRight;
    private CalendarView mCalendarView;
    private RelativeLayout mRlBack;
    private RelativeLayout mRlSignin;
    private TextView mSignDay;
    private TextView mNoSignDay;
    /**
     * Number of days in the month on screen, from DateDayUtils; used as the last day of endTime
     * and in the unsigned-day count.
     */
    private int maxDay;
    private TimePickerView pvCustomTime;
    /**
     * Returned by the intercept listener; it starts true and is not reassigned in this class.
     */
    private boolean isopens = true;
    /**
     * Inclusive yyyyMMdd bounds sent to the sign-list request; for March 2024 they are "20240301"
     * and "20240331".
     */
    private String endTime = "";
    private String startTime = "";
    /**
     * Latest sign-list response; null until the first request succeeds, and initData must not run
     * before then.
     */
    private SignRecordBean signBean;
    /**
     * Month keys built as year followed by an unpadded month ("20243" for March 2024); currentYear
     * is fixed at today's month, selectYear follows paging and stays empty until the first month
     * change.
     */
    private String currentYear = "";
    private String selectYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersionBar()
                .reset()
                .transparentStatusBar().init();
        setContentView(R.layout.act_calend_signin);
        initView();
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        // Unpadded on purpose so it matches the way onMonthChange builds selectYear; the two
        // strings are compared in initData.
        currentYear = year+""+month;
        maxDay = DateDayUtils.getMonthDaysCount(year, month);
        mTvDate.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
        // maxDay needs no padding because a month always has at least 28 days, so the string is
        // always eight digits.
        endTime = String.valueOf(year) + String.valueOf(month < 10 ? "0" + month : month) + String.valueOf(maxDay);
        startTime = String.valueOf(year) + String.valueOf(month < 10 ? "0" + month : month) + "01";
        initOnClick();
        postSignList();

        UnicornManager.addUnreadCountChangeListener(listener);
    }
    /**
     * Does nothing with the count; the same instance must reach both the add in onCreate and the
     * removal in onDestroy.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The false flag, paired with the same listener object, undoes the registration made in
        // onCreate.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initOnClick() {
        mRlBack.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mRlSignin.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        // Support entry: a logged-out user gets the login popup and returns early, before any call
        // popup opens.
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!User.isLogin()) {
                    new LoginPopup(SigninActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(SigninActivity.this,"签到记录页").showPopupWindow();
            }
        });
    }

    private void initData() {
        Map<String, Calendar> map = new HashMap<>();
        // Signed days are the size of the returned list, so duplicate records for one day would
        // each be counted.
        mSignDay.setText(signBean.getSigns().isEmpty() ?"0": signBean.getSigns().size()+"");

        // Today's month when nothing has been paged yet or the paged month equals the starting
        // month; only that month excludes days after today.
        if (currentYear.equals(selectYear) || TextUtils.isEmpty(selectYear)) {
            // maxDay - signs - (maxDay - today) reduces to today - signs; for March 15 with 4
            // records, 31 - 4 - 16 = 11. With no records it is just today's day, 15.
            mNoSignDay.setText(signBean.getSigns().isEmpty() ? "" + (maxDay - (maxDay - mCalendarView.getCurDay())) : String.valueOf(maxDay - signBean.getSigns().size() - (maxDay - mCalendarView.getCurDay())));
        }else {
            // Any other month counts every one of its days, so April with 2 records shows 30 - 2 =
            // 28.
            mNoSignDay.setText(signBean.getSigns().isEmpty() ?"" + maxDay:String.valueOf(maxDay - signBean.getSigns().size()));
        }

        if (!(signBean.getSigns().isEmpty())) {
            for (int i = 0; i < signBean.getSigns().size(); i++) {
                // signDate is read as yyyyMMdd by fixed substrings; a shorter string would throw
                // StringIndexOutOfBoundsException and a non-digit NumberFormatException.
                int year = Integer.parseInt(signBean.getSigns().get(i).getSignDate().substring(0, 4));
                int month = Integer.parseInt(signBean.getSigns().get(i).getSignDate().substring(4, 6));
                int day = Integer.parseInt(signBean.getSigns().get(i).getSignDate().substring(6, 8));
                // Keyed by the Calendar's string form, so two records for the same day collapse
                // into one mark.
                map.put(getSchemeCalendar(year, month, day).toString(),
                        getSchemeCalendar(year, month, day));
            }
        }
        // The map is rebuilt each time, so marks from a previous month are replaced and not added
        // to.
        mCalendarView.setSchemeDate(map);
    }

    private View mStatusBar;
    private TextView mTvSig;
    private TextView mTvCs;

    private void initView() {
       mTvCs = findViewById(R.id.tv_cs);
        mStatusBar = findViewById(R.id.v_statusbar);
        mRlBack = findViewById(R.id.rl_back);
        mIvLeft = findViewById(R.id.iv_left);
        mIvRight = findViewById(R.id.iv_right);
        mTvDate = findViewById(R.id.tv_date);
        mSignDay = findViewById(R.id.sign_day);
        mTvSig = findViewById(R.id.tv_sig);
        mNoSignDay = findViewById(R.id.no_sign_day);
        mRlSignin = findViewById(R.id.rl_signin);

        mCalendarView = findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarRangeSelectListener(this);
        // Returning true reports every date as intercepted, and the click callback for intercepted
        // dates is left empty.
        mCalendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                L.e("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                return isopens;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        setStatusBarHeight();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) { }
    private void setStatusBarHeight() {
        // The status bar is transparent, so this spacer view is resized to the bar's height to
        // keep content below it.
        BarConfig barConfig = new BarConfig(this);
        barConfig.getStatusBarHeight();
        ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
        params.height = barConfig.getStatusBarHeight();
        mStatusBar.setLayoutParams(params);
    }

    /**
     * Builds a Calendar with only the date set, used both as the map key and as the scheme entry.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) { }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) { }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) { }

    @Override
    public void onMonthChange(int year, int month) {
        // Stored in the same unpadded form as currentYear so initData can tell whether the start
        // month is back on screen.
        selectYear = year + "" +month;
        mTvDate.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
        maxDay = DateDayUtils.getMonthDaysCount(year, month);
        endTime = String.valueOf(year) + String.valueOf(month < 10 ? "0" + month : month) + String.valueOf(maxDay);
        startTime = String.valueOf(year) + String.valueOf(month < 10 ? "0" + month : month) + "01";
        // Paging with the arrows or by swipe comes here, so each month is fetched again and not
        // cached.
        postSignList();
    }

    @Override
    public void onYearChange(int year) { }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) { }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) { }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_left:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.iv_right:
                mCalendarView.scrollToNext(true);
                break;
            case R.id.rl_signin:
                // The date comes from the calendar's "current" fields, which are today's date, not
                // the month on screen, so paging away does not change which day is signed.
                int year = mCalendarView.getCurYear();
                int month = mCalendarView.getCurMonth();
                int day = mCalendarView.getCurDay();
                // Month and day are zero-padded to form an eight-digit yyyyMMdd string, e.g.
                // "20240305".
                postSign(String.valueOf(year) + String.valueOf(month < 10 ? "0" + month : month) + String.valueOf(day < 10 ? "0" + day : day));
                break;
        }
    }

    /**
     * Formats with a new SimpleDateFormat in the default locale on each call, so no formatter
     * instance is shared between threads.
     */
    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static String getMonth(Date date) {
        return new SimpleDateFormat("MM").format(date);
    }

    public static String getDay(Date date) {
        return new SimpleDateFormat("dd").format(date);
    }

    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private void postSignList() {
        L.e(endTime + "结束时间k开始时间" + startTime);
        Map<String, String> map = New.map();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // The user id is read from the singleton user bean, so a user bean must be present when
        // this runs.
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_MY_SIGN_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                L.e(response);
                signBean = New.parse(response, SignRecordBean.class);
                // A non-zero status shows the button as already signed in silver gray; zero shows
                // the gold sign prompt.
                if (signBean.getStatus() != 0) {
                    mTvSig.setText("已签到");
                    mTvSig.setTextColor(getResources().getColor(R.color.color_silver_gray));
                    // The two branches differ only in the first colour, green here and black
                    // otherwise.
                    mCalendarView.setTextColor(getResources().getColor(R.color.green), getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black));
                } else {
                    mTvSig.setText("签到");
                    mTvSig.setTextColor(getResources().getColor(R.color.text_gold));
                    mCalendarView.setTextColor(getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black));
                }
                // Called after signBean is assigned, since initData reads it for counts and marks.
                initData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postSign(String date) {
        Map<String, String> map = New.map();
        map.put("signDate", date);
        // The request always sends status "0" with the date; the server's response then decides
        // how the refetched list shows the button.
        map.put("status", "0");
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.SAVE_SIGN, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // The refetch updates the counters, marks and button label after a successful
                // sign.
                postSignList();
                new BuyVipSuccessPopup(SigninActivity.this, "您已签到成功！").showPopupWindow();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                // The task report is sent only when the server returned a non-empty signDetailId.
                if (!TextUtils.isEmpty(baseBean.getSignDetailId())) {
                    TaskUtils.postSave(SigninActivity.this, "签到", baseBean.getSignDetailId());
                }
            }

            @Override
            public void onErrorResponse(String response) {
                // Failure does not refetch; it only shows the server's error message.
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
