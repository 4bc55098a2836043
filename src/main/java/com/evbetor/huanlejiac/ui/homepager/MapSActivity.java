/*
 * Displays a map centred on one fixed coordinate, with a single marker whose info window is open
 * from the start. onCreate inflates the layout and forwards the saved state to the MapView before
 * initView fetches and configures the map. Each lifecycle override below forwards its event to the
 * MapView.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;

public class MapSActivity extends BaseActivity {
    private AMap aMap;
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_s);
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
    }

    private void initView() {
        // The null check means map setup and the marker happen only once per instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            // Hides the zoom buttons and shows the compass.
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(true);
            // Zoom 15, tilt 0 and a bearing of 30 degrees, aimed at the same point as the marker
            // so the marker starts centred.
            CameraPosition cp = new CameraPosition(new LatLng(30.729715, 115.037534), 15, 0, 30);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
            aMap.moveCamera(cu);
            drawMarkers();
        }
    }

    public void drawMarkers() {

        // Adds a draggable marker with the azure default icon and a title; showInfoWindow opens
        // its title bubble without a tap.
        Marker marker1 = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(30.729715, 115.037534))
                .title("收费站")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .draggable(true));
        marker1.showInfoWindow();// 设置默认显示一个infowinfow

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
