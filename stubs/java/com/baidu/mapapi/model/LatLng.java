// Stand-in for the Baidu map SDK's LatLng: a point in Baidu (bd09ll) coordinates, written from the
// app's calls. Part of the Baidu map stand-in (stubs/), not the SDK.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
