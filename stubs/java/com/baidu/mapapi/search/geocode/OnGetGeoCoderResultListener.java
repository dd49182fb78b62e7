// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener. Part of the Baidu map server
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
