// Stand-in for the Baidu search SDK's PoiIndoorResult. The app makes no indoor search, so the
// stand-in never sends one. Part of the Baidu map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
