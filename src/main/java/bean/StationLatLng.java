package bean;

import com.baidu.mapapi.model.LatLng;

/**
 * Position of a station (or a waybill) with its id, for finding the nearest one.
 */
public class StationLatLng {
    public LatLng latLng;
    public int station_id;

    public StationLatLng(LatLng latLng, int station_id) {
        this.latLng = latLng;
        this.station_id = station_id;
    }
}
