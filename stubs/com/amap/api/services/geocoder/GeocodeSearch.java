// Stand-in for AMap GeocodeSearch: answers from a small table of place names kept here (an address containing several is placed at the most precise one), and "not found" (no matches) for other names.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地理编码：只认下表里的地名（去掉首尾空格后完全相同，或地址里含有的最精确的那个：标准地址最长者），城市参数不用。结果异步送到主线程。
 */
public class GeocodeSearch {
    /** 查询完成（找到与否都是它；没找到时列表为空） */
    private static final int CODE_SUCCESS = 1000;
    private static final Map<String, GeocodeAddress> PLACES = new HashMap<>();

    static {
        place("北京市", "北京市", 39.904200, 116.407396);
        place("天安门", "北京市东城区天安门", 39.908722, 116.397499);
        place("上海市", "上海市", 31.230416, 121.473701);
        place("外滩", "上海市黄浦区中山东一路外滩", 31.240018, 121.490317);
        place("广州市", "广东省广州市", 23.129110, 113.264385);
        place("深圳市", "广东省深圳市", 22.543099, 114.057868);
        place("杭州市", "浙江省杭州市", 30.274084, 120.155070);
        place("西湖", "浙江省杭州市西湖区西湖", 30.242489, 120.149930);
        place("武汉市", "湖北省武汉市", 30.592849, 114.305539);
        place("光谷", "湖北省武汉市洪山区光谷", 30.505300, 114.399200);
        place("汉口", "湖北省武汉市江汉区汉口", 30.583500, 114.283400);
        place("江岸", "湖北省武汉市江岸区", 30.600200, 114.309300);
        place("江汉", "湖北省武汉市江汉区", 30.601400, 114.270800);
        place("武昌", "湖北省武汉市武昌区", 30.554000, 114.316100);
        place("洪山", "湖北省武汉市洪山区", 30.500300, 114.343900);
        place("汉阳", "湖北省武汉市汉阳区", 30.554400, 114.218600);
        place("硚口", "湖北省武汉市硚口区", 30.582000, 114.214300);
        place("青山", "湖北省武汉市青山区", 30.640200, 114.385300);
        place("成都市", "四川省成都市", 30.572815, 104.066801);
    }

    private static void place(String name, String formatAddress, double latitude, double longitude) {
        PLACES.put(name, new GeocodeAddress(formatAddress, new LatLonPoint(latitude, longitude)));
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, whose GeocodeSearch queries its web service, this looks only in PLACES and
     * never fails with an error code.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        List<GeocodeAddress> matches = new ArrayList<>();
        String name = query == null || query.getLocationName() == null ? "" : query.getLocationName().trim();
        GeocodeAddress address = PLACES.get(name);
        if (address == null) {
            // 完整地址（如 "武汉市洪山区…"）：取其中最精确的已知地名（区胜过市），定位到那一级
            String best = "";
            int precision = 0; // 标准地址的长度：省市区逐级往下，越长越精确
            for (String place : PLACES.keySet()) {
                int p = PLACES.get(place).getFormatAddress().length();
                // For example, 武汉市洪山区光谷大道 contains 武汉市 (standard address of 6 characters), 洪山 (9)
                // and 光谷 (11), so 光谷 wins, though the match keeps the query text as its address.
                // When lengths are equal, the first key in HashMap order stays.
                if (name.contains(place) && p > precision) { best = place; precision = p; }
            }
            if (!best.isEmpty()) address = new GeocodeAddress(name, PLACES.get(best).getLatLonPoint());
        }
        if (address != null) {
            matches.add(address);
        }
        final GeocodeResult result = new GeocodeResult(matches);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
