// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. A resource is only loaded when a map
// view shows the marker, since no context is given here. Part of the Baidu map stand-in (stubs/),
// not the SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }
}
