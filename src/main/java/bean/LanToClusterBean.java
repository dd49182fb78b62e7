/*
 * Cluster item for the Baidu map clustering utility. It builds its marker icon by inflating
 * R.layout.item_auto with the stored Context and drawing that view to a bitmap through
 * SPUtil.getBitmapFromView.
 */
package bean;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.LTRent.R;

import utils.SPUtil;

public class LanToClusterBean implements ClusterItem {

    public final Context ctx;


    public LanToClusterBean(Context ctx) {
        this.ctx = ctx;

    }

    @Override
    public LatLng getPosition() {
        return null;
    }

    /**
     * Inflates a fresh view on every call, so each call builds a new bitmap descriptor.
     */
    @Override
    public BitmapDescriptor getBitmapDescriptor() {

            View view = View.inflate(ctx, R.layout.item_auto, null);
            BitmapDescriptor fromBitmap = BitmapDescriptorFactory.fromBitmap(SPUtil.getBitmapFromView(view));
            return fromBitmap;

    }

}
