// Replaces Baidu's clusterutil ClusterRenderer (com.baidu.mapapi.clusterutil): shows a ClusterManager's
// groups on the map and tells which group a marker stands for.
package com.baidu.mapapi.clusterutil.clustering.view;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.Marker;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    /** Replaces the markers shown with one per cluster. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /** The cluster a marker of this renderer stands for, or null. */
    Cluster<T> getCluster(Marker marker);
}
