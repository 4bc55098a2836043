// Stand-in for AMap MyLocationStyle: how the my-location dot behaves (no location here).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
