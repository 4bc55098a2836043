// Stand-in for AMap CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    private CameraUpdateFactory() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
