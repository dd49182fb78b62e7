// Stand-in for the Baidu panorama SDK's PanoramaView (the street-view renderer is not rebuilt): a
// plain view group that shows no imagery and keeps the position it is given. Not the SDK.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    private double longitude, latitude;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Longitude first. */
    public void setPanorama(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
