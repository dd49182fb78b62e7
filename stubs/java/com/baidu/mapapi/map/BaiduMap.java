// Stand-in for the Baidu map SDK's BaiduMap (the map engine is not rebuilt). It keeps the map
// status, overlays and location data, has its MapView draw the markers, and calls the listeners on
// the main looper: the status listener after each status change, the loaded callback after the
// view's first layout, the marker listener when a marker is tapped. Part of the Baidu map stand-in
// (stubs/), not the SDK.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(PlaceList.defaultPlace().location, 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * In this stub it jumps to the new status at once, exactly like setMapStatus, whereas the SDK
     * animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = status.target;
        float zoom = status.zoom;
        if (update.status != null) {
            if (update.status.target != null) {
                target = update.status.target;
            }
            if (!Float.isNaN(update.status.zoom)) {
                zoom = update.status.zoom;
            }
        } else if (update.bounds != null) {
            target = update.bounds.getCenter();
            double fit = view.fitZoom(update.bounds, update.width, update.height);
            if (!Double.isNaN(fit)) {
                zoom = (float) fit;
            }
        } else {
            return;
        }
        final MapStatus next = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        status = next;
        view.requestLayout();
        // The listener gets start, change and finish back to back in one posted task per update,
        // unlike the SDK, which calls onMapStatusChange repeatedly while a gesture or animation
        // moves the map.
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null && !view.destroyed) {
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    /**
     * This flag and the data below are only stored, so no location layer is drawn, whereas the SDK
     * shows the device position once this is enabled and data is set.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        if (overlay instanceof Marker) {
            view.addMarker((Marker) overlay);
        }
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay) && overlay instanceof Marker) {
            view.removeMarker((Marker) overlay);
        }
    }

    void changed(Marker marker) {
        if (overlays.contains(marker)) {
            view.updateMarker(marker);
        }
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                view.removeMarker((Marker) overlay);
            }
        }
        overlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    /** The view has been laid out for the first time. */
    void onLoaded() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback c = loadedCallback;
                if (c != null && !view.destroyed) {
                    c.onMapLoaded();
                }
            }
        });
    }

    /** A marker view was tapped. */
    void markerTapped(Marker marker) {
        if (markerClickListener != null && overlays.contains(marker)) {
            markerClickListener.onMarkerClick(marker);
        }
    }
}
