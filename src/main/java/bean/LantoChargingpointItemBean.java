package bean;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

/**
 * Cluster item for a rental station; its marker shows the number of free vehicles.
 */
public class LantoChargingpointItemBean extends LanToClusterItemBean {
    public final int station_id;

    public LantoChargingpointItemBean(Context ctx, LatLng latLng, int mid, int station_id,
                                      String free_vehicle_count, int vehicle_count) {
        // The free-vehicle count is shown as given. The station id becomes the text id; there is
        // no vehicle or station, and the position is 0.
        super(ctx, latLng, mid, free_vehicle_count, String.valueOf(station_id), null, null, 0);
        this.station_id = station_id;
    }
}
