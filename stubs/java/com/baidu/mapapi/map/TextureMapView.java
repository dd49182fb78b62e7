// Stand-in for the Baidu map SDK's TextureMapView (the map renderer is not rebuilt): a plain view
// group that draws no map. Part of the Baidu map stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
