// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap. Part of the Baidu map
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
