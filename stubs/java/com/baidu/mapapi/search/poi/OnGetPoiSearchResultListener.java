// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener. Part of the Baidu map server
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
