// Replaces Baidu's clusterutil DefaultClusterRenderer (com.baidu.mapapi.clusterutil): draws a lone item with its
// own marker image and a group as a round badge with its item count, at the group's centre.
package com.baidu.mapapi.clusterutil.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private final BaiduMap map;
    private final float density;
    private final Map<Marker, Cluster<T>> shown = new HashMap<Marker, Cluster<T>>();

    public DefaultClusterRenderer(Context context, BaiduMap map) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every marker is removed and the new ones are added in one pass, with no animated move
        // between old and new groups, unlike the library's renderer, which animates markers into
        // and out of their clusters.
        for (Marker marker : shown.keySet()) {
            marker.remove();
        }
        shown.clear();
        for (Cluster<T> cluster : clusters) {
            BitmapDescriptor icon = cluster.getSize() == 1
                    ? cluster.getItems().iterator().next().getBitmapDescriptor()
                    : badge(cluster.getSize());
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
            shown.put(marker, cluster);
        }
    }

    @Override
    public Cluster<T> getCluster(Marker marker) {
        return shown.get(marker);
    }

    private BitmapDescriptor badge(int size) {
        int side = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff3385ff);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(size), side / 2f, side / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
