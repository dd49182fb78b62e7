package bean;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

/**
 * Cluster item for a charging station; its marker shows the number of free guns.
 */
public class LantoChargingStationItemBean extends LanToClusterItemBean {
    public final int station_id;

    public LantoChargingStationItemBean(Context ctx, LatLng latLng, int mid, int station_id, int gun_free_count) {
        // The free-gun count goes in the fee slot that the marker shows, and the station id
        // becomes the text id. No vehicle or station is attached, and the position is 0.
        super(ctx, latLng, mid, String.valueOf(gun_free_count), String.valueOf(station_id), null, null, 0);
        this.station_id = station_id;
    }
}
