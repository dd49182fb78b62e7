/*
 * Carries one station with its gun counts as ints, its free vehicle count as a string, and the
 * vehicles parked there as VehicleInfoBean rows.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * stationdetail reply: one station with its guns and the vehicles parked there.
 */
public class StationDetail extends BaseMode {
    public int station_id;
    public String station_name;
    public String station_address;
    public String station_latitude;
    public String station_longitude;
    public String is_out;
    public String is_collection;
    public int gun_count;
    public int gun_free_count;
    public int gun_dc_count;
    public int gun_ac_count;
    /**
     * Unlike the gun counts this is a string, so it needs parsing before any numeric use.
     */
    public String free_vehicle_count;
    public List<VehicleInfoBean> vehicle_list = new ArrayList<>();

    /**
     * An empty subclass that gives the vehicle rows a type nested here while keeping every field
     * of GetVehicleListRespBean.VehicleInfoBean.
     */
    public static class VehicleInfoBean extends GetVehicleListRespBean.VehicleInfoBean {
    }
}
