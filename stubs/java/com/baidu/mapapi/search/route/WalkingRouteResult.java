// Stand-in for the Baidu search SDK's WalkingRouteResult. The app plans no routes, so the stand-in never sends
// one. Part of the Baidu map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
