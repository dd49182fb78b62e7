// Stand-in for the Baidu search SDK's PoiInfo: one place found by a POI search. Part of the Baidu
// map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
