// Replaces Baidu's clusterutil ClusterItem (com.baidu.mapapi.clusterutil, shipped as demo source, not in the
// SDK): something with a place on the map and the marker image that shows it alone.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
