// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route, its length in metres.
// Part of the Baidu map server stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
    private int distance;

    public int getDistance() {
        return distance;
    }
}
