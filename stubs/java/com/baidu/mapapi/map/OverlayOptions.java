// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay draws. Part of the Baidu
// map stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
