// Stand-in for the Baidu map SDK's MapView (the map renderer is not rebuilt): a plain view group
// that draws no map tiles. It shows each marker of its BaiduMap as a clickable image placed by a
// Web Mercator projection of the map status, so a tap on it reaches the marker click listener.
// Part of the Baidu map stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapView extends FrameLayout {
    /** Width of the world in dp at zoom 0. */
    private static final double TILE = 256;

    private final BaiduMap map = new BaiduMap(this);
    boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, which resumes drawing the map here.
     */
    public void onResume() {
    }

    /**
     * Does nothing in this stub, unlike the SDK's MapView, which pauses drawing the map here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        destroyed = true;
    }

    void addMarker(final Marker marker) {
        ImageView image = new ImageView(getContext());
        image.setTag(marker);
        marker.view = image;
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerTapped(marker);
            }
        });
        int index = 0;
        while (index < getChildCount() && zIndexAt(index) <= marker.zIndex) {
            index++;
        }
        addView(image, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateMarker(marker);
    }

    private int zIndexAt(int index) {
        Object tag = getChildAt(index).getTag();
        return tag instanceof Marker ? ((Marker) tag).zIndex : Integer.MIN_VALUE;
    }

    void updateMarker(Marker marker) {
        ImageView image = marker.view;
        if (image != null) {
            if (marker.icon != null) {
                marker.icon.showIn(image);
            }
            image.setRotation(-marker.rotate);
        }
    }

    void removeMarker(Marker marker) {
        if (marker.view != null) {
            removeView(marker.view);
            marker.view = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.getMapStatus();
        double scale = worldSize(status.zoom);
        double cx = x(status.target) * scale, cy = y(status.target) * scale;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                LatLng p = ((Marker) child.getTag()).position;
                // The icon's bottom centre stands on the point.
                int px = (int) Math.round(x(p) * scale - cx) + getWidth() / 2 - child.getMeasuredWidth() / 2;
                int py = (int) Math.round(y(p) * scale - cy) + getHeight() / 2 - child.getMeasuredHeight();
                child.layout(px, py, px + child.getMeasuredWidth(), py + child.getMeasuredHeight());
            }
        }
        if (getWidth() > 0 && getHeight() > 0) {
            map.onLoaded();
        }
    }

    /** The zoom at which the box fills width x height pixels, or NaN if that is not known. */
    double fitZoom(LatLngBounds bounds, int width, int height) {
        double dx = Math.abs(x(bounds.northeast) - x(bounds.southwest));
        double dy = Math.abs(y(bounds.northeast) - y(bounds.southwest));
        if (width <= 0 || height <= 0 || (dx == 0 && dy == 0)) {
            return Double.NaN;
        }
        double fit = Math.min(dx == 0 ? Double.MAX_VALUE : width / dx, dy == 0 ? Double.MAX_VALUE : height / dy);
        return Math.log(fit / worldSize(0)) / Math.log(2);
    }

    /** Width of the world in pixels at a zoom. */
    private double worldSize(double zoom) {
        return TILE * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Web Mercator x of a point, 0 to 1 across the world. */
    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    /** Web Mercator y of a point, 0 at the top of the world to 1 at the bottom. */
    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
