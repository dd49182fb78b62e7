package bean;

import java.io.Serializable;

/**
 * Marker payload for one vehicle on the map.
 */
public class VehicleMarker implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private Integer vehicleId;
    private int direction;
    private GetVehicleListRespBean.VehicleInfoBean vib;

    public VehicleMarker(double latitude, double longitude, int iconRes, String vehicleNo, Integer vehicleId,
                         int direction, int index, GetVehicleListRespBean.VehicleInfoBean vib) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.vehicleId = vehicleId;
        this.direction = direction;
        this.vib = vib;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getDirection() {
        return direction;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public GetVehicleListRespBean.VehicleInfoBean getVib() {
        return vib;
    }
}
