// Stand-in for the Baidu search SDK's ReverseGeoCodeResult. The app asks for no reverse geocoding,
// so the stand-in never sends one. Part of the Baidu map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
