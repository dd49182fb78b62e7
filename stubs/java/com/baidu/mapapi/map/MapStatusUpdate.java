// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, either to a status
// or to fit a box into a view size. Part of the Baidu map stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;
    final int width, height;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }
}
