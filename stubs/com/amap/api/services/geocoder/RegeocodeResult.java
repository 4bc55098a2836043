// Stand-in for AMap RegeocodeResult: reverse geocoding is never answered here.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
