// Stand-in for the Baidu search SDK's DrivingRouteResult. The app plans no routes, so the stand-in
// never sends one. Part of the Baidu map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
