// Stand-in for AMap BitmapDescriptorFactory: default marker icons by hue.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
