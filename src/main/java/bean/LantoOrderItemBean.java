package bean;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

/**
 * Cluster item for a waybill on the map; the waybill case of LanToClusterItemBean.
 */
public class LantoOrderItemBean extends LanToClusterItemBean {

    public LantoOrderItemBean(Context ctx, LatLng latLng, int mid, String fee, String id
            , GetVehicleListRespBean.VehicleInfoBean vib
            , GetChgStaListRespBean.ChargingStation sta, Integer pos) {
        // All arguments are forwarded unchanged. pos is an Integer here, while the station items
        // pass 0.
        super(ctx, latLng, mid, fee, id, vib, sta, pos);
    }
}
