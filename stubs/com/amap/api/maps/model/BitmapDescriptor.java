// Stand-in for AMap BitmapDescriptor: a marker icon (nothing is drawn).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
