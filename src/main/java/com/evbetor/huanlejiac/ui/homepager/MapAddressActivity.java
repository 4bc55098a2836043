/*
 * Geocodes the address passed in the intent, shows it on an AMap map with a marker, and offers
 * navigation to it through installed map apps. onCreate reads the addr and tilte extras, initView
 * starts an asynchronous geocode query and sets up the map and its location layer, and then
 * location permission is requested. The geocode callback stores the first match's coordinates and
 * formatted address, which the navigation button reads later. The lifecycle overrides forward each
 * event to the MapView.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.NavigationPopup;
import com.evbetor.huanlejiac.util.MapJumpUtils;
import com.evbetor.huanlejiac.util.T;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class MapAddressActivity extends BaseActivity {
    private MapView mMapView;
    private AMap aMap;
    private Bundle mBundle;
    private double Latitude;//纬度
    private double Longitude;//经度

    private MyLocationStyle myLocationStyle;
    private String address;//地址详情

    private String tilte =  "";//标题
    private String cityNumbers = "";//城市名称
    private String addr = "";//地址名称
    private ImageView mIvNavi;
    private GeocodeSearch mGeocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so initView can pass the saved state to mMapView.onCreate.
        mBundle = savedInstanceState;
        setContentView(R.layout.act_map_address);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("addr"))) {
            addr = getIntent().getStringExtra("addr");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tilte"))){
            tilte = getIntent().getStringExtra("tilte");
        }
        initView();
        getPermission();
    }

    private void initView() {
        setLeft();
        // Falls back to a fixed title when no tilte extra was given.
        setTitle(TextUtils.isEmpty(tilte) ? "展厅地址" : tilte);
        mMapView = (MapView) findViewById(R.id.map);
        mIvNavi = (ImageView) findViewById(R.id.iv_navi);
        // With no address, initView returns here, so none of the geocoding, mMapView.onCreate,
        // aMap setup or navigation listener below runs.
        if (TextUtils.isEmpty(addr))
            return;
        GeocodeQuery query = new GeocodeQuery(addr, cityNumbers);// 第一个参数表示地址，第二个参数表示查询城市(没有略过), 定位时候城市名称
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {


            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // A null or empty result stores nothing; the coordinates stay 0 and address stays
                // null, so the navigation button does nothing.
                if (geocodeResult.getGeocodeAddressList() == null || geocodeResult.getGeocodeAddressList().isEmpty()) {
                    return;
                }
                // Only the first geocode match is used for the marker, the camera and navigation.
                Latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();//获取纬度

                Longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();//获取经度

                address = geocodeResult.getGeocodeAddressList().get(0).getFormatAddress();

                //添加一个 marker
                aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Latitude, Longitude)));
                // Centres the camera on the match at zoom 11, with no tilt and no bearing.
                CameraPosition cp = new CameraPosition(new LatLng(Latitude,Longitude), 11, 0, 0);
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                aMap.moveCamera(cu);
            }
        });
        mGeocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求

        // Must run before getMap so the map exists when it is fetched and configured.
        mMapView.onCreate(mBundle);

        aMap = mMapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        mIvNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs at least one third-party map app found by MapJumpUtils;
                // otherwise a toast asks the user to install one.
                if (MapJumpUtils.isAllMapInstalled()) {
                    // Zero coordinates or an empty address mean geocoding has not produced a
                    // result yet, so the tap is ignored.
                    if (Latitude != 0 && Longitude != 0 && !TextUtils.isEmpty(address)) {
                        new NavigationPopup(MapAddressActivity.this, Latitude, Longitude, address).showPopupWindow();
                    }
                } else {
                    T.toast("暂未检测到第三方地图软件， 请先下载地图软件");
                }
            }
        });

    }

    // 申请定位权限
    private void getPermission() {
        // Requests the location permission group at runtime; the result is not handled here.
        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

}
