/*
 * Holds a list of charging stations that starts empty; each ChargingStation has an int id,
 * coordinate strings and vehicle and free-gun counts.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class GetChgStaListRespBean extends BaseMode {
    public List<ChargingStation> station_list = new ArrayList<>();
    public static class ChargingStation {
        public int station_id;/*站点ID*/
        public String station_latitude;/*站点纬度*/
        public String station_longitude;/*站点经度*/
        /**
         * Kept as a String while vehicle_count is an int, so comparing the two needs parsing.
         */
        public String free_vehicle_count;/*空闲车辆数*/
        public int vehicle_count;/*车辆总数*/
        /**
         * 空闲枪头数量 int
         */
        public int gun_free_count;
    }
}
