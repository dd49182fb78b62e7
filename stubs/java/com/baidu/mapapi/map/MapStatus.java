// Stand-in for the Baidu map SDK's MapStatus: the map centre (target) and zoom level. A status built
// without a target or zoom leaves that part of the map as it is when applied. Part of the Baidu map
// stand-in (stubs/), not the SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** Null in a built status that sets no target. */
    public final LatLng target;
    /** NaN in a built status that sets no zoom. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
