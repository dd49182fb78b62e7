// Replaces Baidu's clusterutil ClusterManager (com.baidu.mapapi.clusterutil): groups its items by their distance
// on screen at the map's zoom, has its renderer show each group (or lone item) as a marker, sends marker taps to
// the cluster or item click listener, regroups when the map status changes and reports the new map centre.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.clustering.view.ClusterRenderer;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {
    /** Items closer than this on screen (dp) fall into one group. */
    private static final double GROUP_DISTANCE_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Told of the map's centre each time the map settles. */
    public interface OnButtonClickListener {
        void onLocation(LatLng latLng);
    }

    private static class Group<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items = new ArrayList<T>();
        private LatLng position;

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }

    private final BaiduMap map;
    private final ClusterRenderer<T> renderer;
    private final List<T> items = new ArrayList<T>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnButtonClickListener buttonClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<T>(context, map);
    }

    /**
     * Groups and redraws at once; the library's addItems only stores the items until cluster() is
     * called.
     */
    public void addItems(Collection<T> newItems) {
        for (T item : newItems) {
            if (item.getPosition() != null) {
                items.add(item);
            }
        }
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /** Regroups the items at the map's present zoom and shows the groups. */
    private void cluster() {
        double worldDp = 256 * Math.pow(2, map.getMapStatus().zoom);
        Set<Group<T>> groups = new LinkedHashSet<Group<T>>();
        List<T> left = new ArrayList<T>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Group<T> group = new Group<T>();
            group.items.add(first);
            double fx = x(first.getPosition()) * worldDp;
            double fy = y(first.getPosition()) * worldDp;
            for (int i = left.size() - 1; i >= 0; i--) {
                LatLng p = left.get(i).getPosition();
                if (Math.hypot(x(p) * worldDp - fx, y(p) * worldDp - fy) <= GROUP_DISTANCE_DP) {
                    group.items.add(left.remove(i));
                }
            }
            double lat = 0;
            double lng = 0;
            for (T item : group.items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The group sits at its items' mean position; the library places it on the item that
            // started the group.
            group.position = new LatLng(lat / group.items.size(), lng / group.items.size());
            groups.add(group);
        }
        renderer.onClustersChanged(groups);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        cluster();
        if (buttonClickListener != null && status.target != null) {
            buttonClickListener.onLocation(status.target);
        }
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
