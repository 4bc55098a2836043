/*
 * Checks which of three map apps are installed and launches route planning in one of them through
 * that app's own URI scheme. Each open method builds a query string from the start and destination
 * coordinates and names, with names URI-encoded. start() then restricts the intent to the app's
 * package and shows a toast when nothing handles it. A null start name leaves out the start
 * coordinates, so the app plans from the current position.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;

/**
 * 跳转第三方地图导航（高德、百度、腾讯）。坐标为高德/腾讯用的 GCJ-02；起点名为 null 时从“我的位置”出发
 */
public class MapJumpUtils {
    /**
     * These package names serve both for the install check and to restrict the launch intent to
     * that one app.
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    private MapJumpUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    /**
     * 至少装了一个地图
     */
    public static boolean isAllMapInstalled() {
        return isGdMapInstalled() || isBaiduMapInstalled() || isTencentMapInstalled();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is read as
     * not installed.
     */
    private static boolean isInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 高德地图路线规划
     */
    public static void openGaoDeNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        StringBuilder sb = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(appName(context)));
        // Without a start name, the slat, slon and sname parameters are left out entirely.
        if (sName != null) {
            sb.append("&slat=").append(sLat).append("&slon=").append(sLng)
                    .append("&sname=").append(Uri.encode(sName));
        }
        sb.append("&dlat=").append(dLat).append("&dlon=").append(dLng)
                .append("&dname=").append(Uri.encode(nonNull(dName)))
                .append("&dev=0&t=0");
        start(context, sb.toString(), PN_GAODE_MAP);
    }

    /**
     * 百度地图路线规划（coord_type=gcj02，由百度自己转换）
     */
    public static void openBaiDuNavi(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        if (sName != null) {
            // Coordinates and name are encoded together as one value, so the pipe and colon
            // separators are escaped in the URI.
            sb.append("origin=").append(Uri.encode("latlng:" + sLat + "," + sLng + "|name:" + sName)).append("&");
        }
        sb.append("destination=").append(Uri.encode("latlng:" + dLat + "," + dLng + "|name:" + nonNull(dName)))
                .append("&coord_type=gcj02&mode=driving&src=").append(Uri.encode(context.getPackageName()));
        start(context, sb.toString(), PN_BAIDU_MAP);
    }

    /**
     * 腾讯地图路线规划
     */
    public static void openTencentMap(Context context, double sLat, double sLng, String sName, double dLat, double dLng, String dName) {
        StringBuilder sb = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (sName != null) {
            sb.append("&from=").append(Uri.encode(sName)).append("&fromcoord=").append(sLat).append(",").append(sLng);
        } else {
            // Unlike the other two schemes, this one gets an explicit current-location marker when
            // no start is given.
            sb.append("&fromcoord=CurrentLocation");
        }
        sb.append("&to=").append(Uri.encode(nonNull(dName))).append("&tocoord=").append(dLat).append(",").append(dLng)
                .append("&referer=").append(Uri.encode(appName(context)));
        start(context, sb.toString(), PN_TENCENT_MAP);
    }

    private static void start(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With a package set, a missing app causes ActivityNotFoundException instead of a chooser;
        // this is caught below.
        intent.setPackage(packageName);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            T.toast("未能打开地图");
        }
    }

    private static String appName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * A null destination name is sent as an empty value rather than the text 'null'.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
