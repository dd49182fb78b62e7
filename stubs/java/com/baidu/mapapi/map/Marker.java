// Stand-in for the Baidu map SDK's Marker: an icon at a point, shown by the MapView stand-in as a
// clickable image whose tap goes to BaiduMap's marker click listener. Part of the Baidu map
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    float rotate;
    /** The image MapView shows for this marker while it is on the map. */
    ImageView view;
    private Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    /** Degrees, counter-clockwise. */
    public void setRotate(float rotate) {
        this.rotate = rotate;
        map.changed(this);
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
