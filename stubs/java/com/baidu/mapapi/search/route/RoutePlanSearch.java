// Stand-in for the Baidu search SDK's RoutePlanSearch. The app only creates it and sets its
// listener; it starts no route search, so the stand-in plans none. Part of the Baidu map server
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }
}
