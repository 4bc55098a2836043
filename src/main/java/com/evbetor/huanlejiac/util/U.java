/*
 * Static helpers for the rest of the app. They read app metadata through the App singleton and its
 * PackageManager, inflate layouts, and check storage and running tasks. They also format and parse
 * times, convert between lists and comma strings, build styled SpannableStrings, mask and round
 * values, compare version strings, and map type codes to display labels. The only static field is
 * the public Sorting array; every method works only on its arguments and platform services.
 * Methods that call App.getInstance() need the application instance to exist before they run.
 */
package com.evbetor.huanlejiac.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holder for static helpers only; it has no instance state.
 */
public class U {

    public U() {
        // Any attempt to create an instance fails here, so callers must use the static members
        // directly.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Four sort keys in a fixed order, with "default" at index 0; the field is public and not
     * final, so any code can replace or edit it.
     */
    public static String[] Sorting = {"default", "publishTime", "priceHighToLow", "priceLowToHigh"};

    /**
     * View转换Id
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    public static <T extends View> T findViewById(View view, int id) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // assigns the result; an id that is not found gives null.
        return (T) view.findViewById(id);
    }

    /**
     * 版本号
     *
     * @return
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup throws, so callers cannot tell a failure from a real code
        // of 0.
        int versionCode = 0;
        String pkName = App.getInstance().getPackageName();
        try {
            versionCode = App.getInstance().getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

    public static View getView(int layId) {
        LayoutInflater mInflater = LayoutInflater.from(App.getInstance());
        // Delegates with a null parent, so the layout root's XML layout params have no parent to
        // resolve against and are dropped.
        return getView(layId, null);
    }

    public static View getView(int layId, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(App.getInstance());
        // attachToRoot is false, so the view is not added to viewGroup; the parent only supplies
        // the LayoutParams type, and it may be null.
        return mInflater.inflate(layId, viewGroup, false);
    }

    /**
     * 版本名称
     *
     * @return
     */
    public static String getVersionName() {
        // Falls back to an empty string when the package lookup throws.
        String versionName = "";
        String pkName = App.getInstance().getPackageName();
        try {
            versionName = App.getInstance().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取sdcard路径
     *
     * @return
     */
    public static String getExternalStoragePath() {
        String path;
        // Returns null unless the state is exactly MEDIA_MOUNTED, so callers must null-check
        // before building paths.
        if (externalStorageExist()) {
            path = Environment.getExternalStorageDirectory().toString();

        } else {
            path = null;

        }
        return path;
    }

    /**
     * 判断是不是debug版本
     *
     * @return
     */
    public static boolean isDebug() {
        boolean isDebug = false;
        try {

            // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, which reflects
            // the build's debuggable setting rather than any runtime mode.
            isDebug = (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    /**
     * 判断外部存储空间是否存在
     *
     * @return
     */
    public static boolean externalStorageExist() {
        // Only MEDIA_MOUNTED counts as present, so media mounted read-only
        // (MEDIA_MOUNTED_READ_ONLY) makes this return false.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查Apk文件是否完整
     *
     * @param context
     * @param apkPath
     * @return 返回 true：完整的 false：不完整的
     */
    public static boolean checkApkIntegrity(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        try {
            // Parses the archive at apkPath without installing it; an unreadable or truncated file
            // yields null info or an exception, and both end as false.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null && info.applicationInfo != null) {
                return true;
            }
        } catch (Exception e) {

        }

        // Reached when the archive could not be parsed, had no applicationInfo, or parsing threw.
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param dirpath
     * @return
     */
    public static boolean createDirs(String dirpath) {
        File file = new File(dirpath);
        // An existing directory returns true without calling mkdirs.
        if (file.exists() && file.isDirectory()) {
            L.i("创建" + dirpath + "文件夹失败");
            return true;
        }

        L.i("创建" + dirpath + "成功");
        // mkdirs also creates missing parent folders; it returns false if the path exists as a
        // plain file or creation fails.
        return file.mkdirs();
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel height of the default display as reported by the deprecated Display getter.
        int screenHeight = wm.getDefaultDisplay().getHeight();
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel width from the same deprecated Display API as getScreenHeight.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    /**
     * 时间戳转字符串
     *
     * @param millSecond
     * @param pattern
     * @return
     */
    public static String timeFormat(long millSecond, String pattern) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        // Formats in UTC, not the device zone, so 0 ms always renders as the epoch's midnight
        // whatever zone the phone uses.
        df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return df.format(millSecond);
    }

    /**
     * 时间戳转字符串
     *
     * @param millSecond
     * @return
     */
    public static String timeFormat(long millSecond) {
        return timeFormat(millSecond, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期字符串格式化为yyyy-MM-dd
     *
     * @param strTime
     * @return
     */
    public static String strTimeFormat(String strTime) {
        String newDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df = sdf;
        // Parsing with a ParsePosition returns null on failure instead of throwing, and it reads
        // only a prefix. Trailing text such as a time after the day part is ignored, and the
        // parser is lenient, so out-of-range fields roll over rather than fail.
        Date date = df.parse(strTime, new ParsePosition(0));
        newDate = date == null ? null : sdf.format(date);
        return newDate;
    }

    /**
     * 得到当前毫秒数
     *
     * @return
     */
    public static long getNowMills() {

        return System.currentTimeMillis();
    }

    /**
     * 判断应用程序是否在前台运行
     *
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task; on newer platforms getRunningTasks reports only the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        return !TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(context.getPackageName());
    }

    /**
     * 判断应用是否处于后台运行
     */
    public static boolean isBgAppRuning(Context context) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks. It returns true when any task has both its top and base activity
        // in this package, so a foreground task also counts.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = myManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rt : runningTaskInfo) {
            if (rt.topActivity.getPackageName().equals(context.getPackageName())
                    && rt.baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }

        }
        return false;
    }

    public static String listToString(List list, boolean isPositiveOrder) {
        // A null list throws NullPointerException here; use isEmpty(List) first if null is
        // possible.
        if (list.isEmpty()) {
            return "";
        }
        if (!isPositiveOrder) {
            // Reverses the caller's list in place, so the change persists. For example, [a, b, c]
            // with false returns "c,b,a" and leaves the list as [c, b, a].
            Collections.reverse(list);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            // Adds a comma only between items, so [x] gives "x" with no trailing separator.
            if (i < list.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public static String listToString(List list) {
        return listToString(list, true);
    }

    /**
     * 字符串转list
     */
    public static List<String> stringToList(String str) {
        // Null or "" returns null, not an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // The list is fixed-size, so add or remove throws UnsupportedOperationException. split
        // drops trailing empty pieces: "a,,b," gives [a, "", b].
        return Arrays.asList(str.split(","));
    }

    public static SpannableString setTextDoubleColor(String starStr, String endStr, int color) {
        String text = starStr + endStr;
        SpannableString ss = new SpannableString(text);
        // color is a color resource id resolved through getColor, not an ARGB value. The span
        // covers only endStr: "Price:" + "99" colours offsets 6 to 8.
        ss.setSpan(new ForegroundColorSpan(
                        App.getInstance().getResources().getColor(color)),
                starStr.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString setTextDeleteLine(String starStr, String endStr) {
        String text = starStr + endStr;
        SpannableString spannableString = new SpannableString(text);
        // Strikes through only endStr, from the end of starStr to the end of the joined text.
        spannableString.setSpan(new StrikethroughSpan(),
                starStr.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 将字符串指定位置换成*
     *
     * @param string 需要更改的字符串
     * @param i      开始位置
     * @param ent    结束位置
     * @return 更改好的字符串
     */
    public static String getStarString(String string, int i, int ent) {
        // A start index outside 0 to length minus 1 returns the string unchanged.
        if (i >= string.length() || i < 0) {
            return string;
        }
        // An empty or inverted range returns the string unchanged.
        if (i >= ent) {
            return string;
        }

        String s = "";
        for (int a = i; a < ent; a++) {
            s = s + "*";
        }

        // Replaces characters i up to ent with one asterisk each: ("abcdefgh", 2, 5) gives
        // "ab***fgh". An ent past the string length throws StringIndexOutOfBoundsException.
        string = string.substring(0, i) + s + string.substring(ent, string.length());

        return string;
    }

    /**
     * 将非空字符串去空格后用逗号拼接
     *
     * @param str 需要拼接的字符串
     * @return 拼接好的字符串
     */
    public static String StringsToString(String... str) {
        String s = "";
        for (String item : str) {
            if (!TextUtils.isEmpty(item)) {
                // The empty check runs before trim, so a whitespace-only item adds an empty slot.
                // ("a", " b ", "", "  ") builds "a,b,," and returns "a,b,".
                s += item.trim() + ",";
            }
        }
        if (!TextUtils.isEmpty(s)) {
            // Strips the single trailing comma; the guard keeps an all-empty input as "".
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 将非空字符串放入JSONArray
     *
     * @param str 需要放入的字符串
     * @return 生成的JSONArray
     */
    public static JSONArray StringsToJsonArray(String... str) {
        JSONArray s = new JSONArray();
        for (String item : str) {
            if (!TextUtils.isEmpty(item)) {
                // Items go in untrimmed, unlike StringsToString; only null or empty items are
                // skipped.
                s.add(item);
            }
        }
        return s;
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    public static String[] getSysTime() {
        return getSysTime("yyyy-MM-dd");
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    public static String[] getSysTime(String type) {
        SimpleDateFormat format = new SimpleDateFormat(type);
        // The result is split on "-", so only dash-separated patterns give separate fields. The
        // default pattern gives year, month and day in the device time zone.
        return format.format(new Date(System.currentTimeMillis())).split("-");
    }

    /**
     * True as soon as any input is null or empty; calling with no arguments returns false.
     */
    public static boolean isNull(String... inputs) {
        for (String input : inputs) {
            if (TextUtils.isEmpty(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any input is non-empty; calling with no arguments returns false.
     */
    public static boolean isExist(String... inputs) {
        for (String input : inputs) {
            if (!TextUtils.isEmpty(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查微信是否安装
     *
     * @return
     */
    public static boolean isWeixinAvilible() {
        // Walks every installed package. On newer platforms package-visibility rules limit this
        // list, so a package the app cannot see reads as not installed.
        List<PackageInfo> pinfo = App.getInstance().getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(List data) {
        // Null-safe, unlike listToString, which throws on null.
        return null == data || data.isEmpty();
    }

    public static View getEmptyView(String search_empty) {

        // Inflated with no parent through getView, so the caller sets layout params when attaching
        // it.
        View notDataView = U.getView(R.layout.layout_list_empty);
        TextView tv_error_text = notDataView.findViewById(R.id.tv_text);
        ImageView iv_img = notDataView.findViewById(R.id.iv_img);
        String text = "";
        int img;

        // Switching on a null key throws NullPointerException; any key not listed falls to the
        // default text and image.
        switch (search_empty) {
            case "搜索":
                text = "搜索无结果哦~";
                img = R.drawable.ic_sousuo_null;
                break;
            case "暂无":
                img = R.drawable.ic_cart_null;
                text = "这里什么都没有哦~";
                break;
            case "暂无内容":
                img = R.drawable.ic_no_content_null;
                text = "这里什么都没有哦~";
                break;
            case "物流":
                img = R.drawable.loginfo;
                text = "商家暂未发货";
                break;
            case "折扣券":
                img = R.drawable.ic_cart_null;
                text = "暂无折扣券可用~";
                break;
            case "满减券":
                img = R.drawable.ic_cart_null;
                text = "暂无满减券可用~";
                break;
            case "购物车":
                img = R.drawable.ic_cart_null;
                text = "购物车空空如也，快去加购吧~";
                break;
            case "该户型尚未上传方案":
                text = "该户型尚未上传方案";
                img = R.drawable.ic_sousuo_null;
                break;
            case "该楼盘尚未上传方案":
                text = "该楼盘暂无户型";
                img = R.drawable.ic_sousuo_null;
                break;
            case "筛选无结果哦":
                text = "筛选无结果哦~";
                img = R.drawable.ic_sousuo_null;
                break;
            case "无":
                text = "无~";
                img = R.drawable.ic_financial_null;
                break;
            case "评论":
                // The comment case shows only the image, with empty text.
                text = "";
                img = R.drawable.ic_comment_null;
                break;
            default:
                text = "暂时没有相应信息";
                img = R.drawable.ic_financial_null;
                break;
        }
        iv_img.setImageResource(img);
        tv_error_text.setText(text);
        return notDataView;
    }

    public static String getDescType(String type) {
        String descType = "";
        // Unknown codes return ""; a null code throws NullPointerException from the string switch.
        switch (type) {
            case "discount":
                descType = "限时折扣";
                break;
            case "news":
                descType = "行业资讯";
                break;
            case "progsNews":
                descType = "惠装套餐";
                break;
            case "log":
                descType = "装修日志";
                break;
            case "case":
                descType = "设计方案";
                break;
        }
        return descType;
    }

    public static List<AraeBean> getAraeList() {
        List<AraeBean> araeBeans = new ArrayList<>();
        // Index 0 is a pair of empty strings. In each later entry, the second argument repeats the
        // previous entry's first, so the bands from 0 up to 120000 chain without gaps, and the
        // last band ends at 9990000.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("20000", "0"));
        araeBeans.add(new AraeBean("40000", "20000"));
        araeBeans.add(new AraeBean("60000", "40000"));
        araeBeans.add(new AraeBean("80000", "60000"));
        araeBeans.add(new AraeBean("120000", "80000"));
        araeBeans.add(new AraeBean("9990000", "120000"));
        return araeBeans;
    }

    public static List<AraeBean> getPriceGoodsList() {
        List<AraeBean> araeBeans = new ArrayList<>();
        // Same chained layout as getAraeList with smaller steps, ending in a band from 15000 to
        // 9990000.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("2000", "0"));
        araeBeans.add(new AraeBean("4000", "2000"));
        araeBeans.add(new AraeBean("6000", "4000"));
        araeBeans.add(new AraeBean("8000", "6000"));
        araeBeans.add(new AraeBean("15000", "8000"));
        araeBeans.add(new AraeBean("9990000", "15000"));
        return araeBeans;
    }

    public static List<AraeBean> getPriceGoodsLists() {
        List<AraeBean> araeBeans = new ArrayList<>();
        // Same as getPriceGoodsList but with an extra band between 8000 and 12000 before the last
        // two bands.
        araeBeans.add(new AraeBean("", ""));
        araeBeans.add(new AraeBean("2000", "0"));
        araeBeans.add(new AraeBean("4000", "2000"));
        araeBeans.add(new AraeBean("6000", "4000"));
        araeBeans.add(new AraeBean("8000", "6000"));
        araeBeans.add(new AraeBean("12000", "8000"));
        araeBeans.add(new AraeBean("15000", "12000"));
        araeBeans.add(new AraeBean("9990000", "15000"));
        return araeBeans;
    }

    public static String regional(String minPrice, String maxPrice) {
        // Only lower bound "2" gives "2万以上", only upper bound "5" gives "5万以下", both give "2～5万",
        // and neither gives "".
        if (!TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) {
            return minPrice + "万以上";
        } else if (TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            return maxPrice + "万以下";
        } else if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            return minPrice + "～" + maxPrice + "万";
        } else {
            return "";
        }
    }

    public static String regionalGoods(String minPrice, String maxPrice) {
        if (!TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) {
            return minPrice + "以上";
        } else if (TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            return maxPrice + "以下";
        } else if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            // The joined range is cut to 6 characters plus "..." when longer: ("2000", "4000") is
            // 9 characters and becomes "2000～4...".
            return (minPrice + "～" + maxPrice).length() > 6 ? (minPrice + "～" + maxPrice).substring(0, 6) + "..."
                    : minPrice + "～" + maxPrice;
        } else {
            return "";
        }
    }

    public static String getCurrentMonth(String mTime) {
        // Only zero-padded "01" to "12" match; "1" or "13" returns "".
        if (!TextUtils.isEmpty(mTime)) {
            switch (mTime) {
                case "01":
                    return "一月欢乐币：";
                case "02":
                    return "二月欢乐币：";
                case "03":
                    return "三月欢乐币：";
                case "04":
                    return "四月欢乐币：";
                case "05":
                    return "五月欢乐币：";
                case "06":
                    return "六月欢乐币：";
                case "07":
                    return "七月欢乐币：";
                case "08":
                    return "八月欢乐币：";
                case "09":
                    return "九月欢乐币：";
                case "10":
                    return "十月欢乐币：";
                case "11":
                    return "十一月欢乐币：";
                case "12":
                    return "十二月欢乐币：";
                default:
                    return "";
            }
        }
        return "";
    }

    public static String getTypeText(String detailsType) {
        String descTextType = "";
        if (!TextUtils.isEmpty(detailsType)) {
            // "goods" maps to "", the same as an unknown or empty code.
            switch (detailsType) {
                case "goods":
                    descTextType = "";
                    break;
                case "prog":
                    descTextType = "全案套餐";
                    break;
                case "prog-fur":
                    descTextType = "家具套餐";
                    break;
                case "prog-rz":
                    descTextType = "软装套餐";
                    break;
                case "prognews":
                    descTextType = "惠装套餐";
                    break;
            }
        }
        return descTextType;
    }

    public static String getTimeFormatText(long milliseconds) {
        Date date = new Date(milliseconds);
        long diff;
        long r;
        // Month is a fixed 31 days and Year is 12 such months, or 372 days, so long spans are
        // rounded down.
        long Unit = 60 * 1000;
        long Hour = Unit * 60;
        long Day = Hour * 24;
        long Month = Day * 31;
        long Year = Month * 12;
        Date nowDate = new Date();
        // The parameter is reused to hold now minus the given time; a future timestamp gives a
        // negative value and falls through to "刚刚".
        milliseconds = nowDate.getTime();
        milliseconds -= date.getTime();
        // Comparisons are strict and the division truncates. Exactly one hour gives "60分钟前", and
        // 90 minutes gives "1个小时前".
        if (milliseconds > Year) {
            diff = milliseconds / Year;
            String s = diff + "年前";
            return s;
        }
        if (milliseconds > Month) {
            diff = milliseconds / Month;
            return diff + "个月前";
        }
        if (milliseconds > Day) {
            diff = milliseconds / Day;
            return diff + "天前";
        }
        if (milliseconds > Hour) {
            diff = milliseconds / Hour;
            return diff + "个小时前";
        }
        if (milliseconds > Unit) {
            diff = milliseconds / Unit;
            return diff + "分钟前";
        }
        return "刚刚";
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersion(String version1, String version2) {
        // A null on either side is treated as equal.
        if (version1 == null || version2 == null) {
            return 0;
        }
        String[] thisParts = version1.split("\\.");
        String[] thatParts = version2.split("\\.");
        int length = Math.min(thisParts.length, thatParts.length);
        int diff = 0;
        for (int i = 0; i < length; i++) {
            // A longer segment wins without numeric parsing, so "10" beats "9". A leading zero
            // also counts, so "010" beats "10".
            diff = thisParts[i].length() - thatParts[i].length();
            if (diff != 0) {
                break;
            }
            // At equal length, digit strings compare lexicographically the same way as
            // numerically; the result is a char difference, not just -1, 0 or 1.
            diff = thisParts[i].compareTo(thatParts[i]);
            if (diff != 0) {
                break;
            }
        }

        // If all shared segments tie, more segments wins: "1.2.0" against "1.2" returns 1.
        return diff == 0 ? thisParts.length - thatParts.length : diff;
    }

    //四舍五入保留指定小数
    public static String round(Double v, int scale) {
        // A negative scale is rejected before any rounding.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        if (v == null) {
            v = 0.0;
        }

        // Builds from Double.toString so 2.675 rounds from the decimal text "2.675" to 2.68, not
        // from its binary expansion just below it.
        BigDecimal b = new BigDecimal(Double.toString(v));

        BigDecimal one = new BigDecimal("1");

        // Dividing by one with a scale and HALF_UP is the rounding step; the result goes back to a
        // double, which drops trailing zeros.
        double result = b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Whole results print without ".0", so 3.0 becomes "3"; 2.50 prints as "2.5".
        if (Math.round(result) - result == 0) {
            return String.valueOf((long) result);
        }

        return String.valueOf(result);
    }

    //四舍五入保留2位小数
    public static String round(Double d) {
        return round(d, 2);
    }

    /**
     * 阿拉伯数字转中文
     *
     * @param num
     * @return
     */
    public static String int2chineseNum(int num) {
        // Zero is a Chinese character, while 1 to 9 stay ASCII digits, so the output mixes both.
        String[] A = new String[10];
        A[0] = "零";
        A[1] = "1";
        A[2] = "2";
        A[3] = "3";
        A[4] = "4";
        A[5] = "5";
        A[6] = "6";
        A[7] = "7";
        A[8] = "8";
        A[9] = "9";
        // Unit suffixes indexed by digit position, covering 12 places, which is more than the 10
        // digits an int can hold.
        String[] B = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String integer = "";
        int place = 0;
        // Zero or a negative number skips the loop and returns "".
        while (num > 0) {
            // Builds from the lowest digit upward: 105 first becomes "1百零十5".
            integer = A[num % 10] + B[place] + integer;
            place++;
            num /= 10;
        }

        // Collapses a zero followed by a small unit into one zero, so "1百零十5" becomes "1百零5".
        integer = integer.replaceAll("零[千百十]", "零");
        // Drops zeros just before 万 and 亿, so an all-zero group leaves only the larger unit.
        integer = integer.replaceAll("零+万", "万");
        integer = integer.replaceAll("零+亿", "亿");
        // When the whole 万 group is zero, "亿万" becomes 亿 followed by one zero.
        integer = integer.replaceAll("亿万", "亿零");
        integer = integer.replaceAll("零+", "零");
        // A trailing zero is removed: 10000 reduces from "1万零零零零" to "1万".
        integer = integer.replaceAll("零$", "");

        return integer;
    }

    public static String int2chineseNum(String num) {
        // A non-numeric or out-of-range string throws NumberFormatException.
        return int2chineseNum(Integer.valueOf(num));
    }

    /**
     * 表面直接复制为文本
     */
    public static void copyOfClipboard(Context context, String text) {
        // 1.取得剪贴板的管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 2.设置剪贴板内容, 即复制内容
        ClipData mClipData = ClipData.newPlainText("text", text);
        // Replaces whatever the clipboard held with a plain-text clip labelled "text".
        cm.setPrimaryClip(mClipData);
    }

    public static String YearformatMonth(String date) {
        // Parses a year-month prefix and re-formats it as the month alone without zero-padding, so
        // month 03 becomes "3"; text after the month is ignored.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat df = new SimpleDateFormat("M");
        String time = "";
        try {
            time = df.format(sdf1.parse(date));
        } catch (ParseException e) {
            // On a parse failure the method returns "".
            e.printStackTrace();
        }
        return time;
    }

    public static String vipTypeToString(String vipType) {
        // "svip" and any unknown value both return "SVIP"; null throws NullPointerException.
        switch (vipType) {
            case "common":
                return "VIP";
            case "non":
                return "非会员";
            case "svip":
            default:
                return "SVIP";
        }
    }

    public static void SpannableToString(TextView textView, String before, String middle) {
        // A size of 0 means no size span is added, but the middle part is still struck through.
        SpannableToString(textView, before, middle, 0);
    }

    public static void SpannableToString(TextView textView, String before, String middle, int size) {
        SpannableToString(textView, before, middle, size, false);
    }

    public static void SpannableToString(TextView textView, String before, String middle, int size, boolean isOneLine) {
        SpannableString spanStr = new SpannableString(before + middle);
        if (size > 0) {
            // size passes through DensityUtils.sp2px before AbsoluteSizeSpan, whose int size is in
            // pixels. The span starts at 0 when before is empty.
            spanStr.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(size)), TextUtils.isEmpty(before) ? 0 : before.length(), spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // isOneLine strikes the whole text; otherwise only the middle part is struck, so every
        // overload applies a strikethrough.
        if (isOneLine) {
            spanStr.setSpan(new StrikethroughSpan(), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spanStr.setSpan(new StrikethroughSpan(), !TextUtils.isEmpty(before) ? before.length() : 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanStr);
    }

    public static void SpannableToStyle(TextView textView, String before, String middle, int size) {
        SpannableString spanStr = new SpannableString(before + middle);
        // before must not be null. The size and the fixed red colour apply only to middle.
        spanStr.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(size)), before.length(), spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#E44838")), before.length(), spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
    }

    public static String TypeToExplain(String type) {
        String string = "";
        // Unknown types give ""; null throws NullPointerException from the string switch.
        switch (type) {
            case "prog":
                string = "全屋原价：";
                break;
            case "prog-rz":
                string = "全屋软装原价：";
                break;
            case "prog-fur":
                string = "全屋家具原价：";
                break;
        }
        return string;
    }

    public static String TypeDiscountExplain(String type) {
        String string = "";
        // Same type keys as TypeToExplain, with purchase labels instead of original-price labels.
        switch (type) {
            case "prog":
                string = "全屋购买：";
                break;
            case "prog-rz":
                string = "全屋软装购买：";
                break;
            case "prog-fur":
                string = "全屋家具购买：";
                break;
        }
        return string;
    }

    public static String setHineText(int type) {
        String text = "";
        // Only 0 to 3 have hints; any other value returns "".
        switch (type) {
            case 0:
                text = "请输入关键词搜索方案";
                break;
            case 1:
                text = "请输入关键词搜索商品";
                break;
            case 2:
                text = "请输入关键词搜索楼盘";
                break;
            case 3:
                text = "请输入关键词搜索惠装";
                break;
            default:
                break;
        }
        return text;
    }
}
