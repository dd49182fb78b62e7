/*
 * Wraps the vehicle choice list of the reply together with an is_finish flag. Each row is read
 * through the vehicle fields it inherits from GetVehicleListRespBean.VehicleInfoBean. The row
 * class only adds getters, so every field it exposes is the inherited one.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * carselectlist reply as the waybill's vehicle choice reads it; the rows are the vehicles of
 * GetVehicleListRespBean.
 */
public class CarselectMode extends BaseMode {
    /**
     * Starts as an empty list, so callers can iterate it without a null check until it is
     * replaced.
     */
    public List<DatalistEntity> vehicle_list = new ArrayList<>();
    public boolean is_finish;

    public List<DatalistEntity> getVehicle_list() {
        return vehicle_list;
    }

    public static class DatalistEntity extends GetVehicleListRespBean.VehicleInfoBean {

        public String getVehicle_id() {
            // vehicle_id is not a String in the parent class, so it is converted to text here; a
            // null is passed through rather than becoming "null".
            return vehicle_id == null ? null : vehicle_id.toString();
        }

        public String getVehicle_no() {
            return vehicle_no;
        }

        public String getEstimated_rent_amt() {
            return estimated_rent_amt;
        }

        public String getSoc() {
            return soc;
        }

        public String getEndurance_mileage() {
            return endurance_mileage;
        }

        public String getCan_rent() {
            return can_rent;
        }

        public GetVehicleListRespBean.VehicleInfoBean.Station getStation() {
            return station;
        }

        public GetVehicleListRespBean.VehicleInfoBean.SmallVehicleType getSmall_vehicle_type() {
            return small_vehicle_type;
        }
    }
}
