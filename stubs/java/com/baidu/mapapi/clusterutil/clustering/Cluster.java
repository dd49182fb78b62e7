// Replaces Baidu's clusterutil Cluster (com.baidu.mapapi.clusterutil): a group of ClusterItems shown as one
// marker at their centre.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
