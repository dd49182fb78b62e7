/*
 * Holds one page of vehicles plus an is_finish flag. Each VehicleInfoBean row carries rent flags,
 * SOC, plate, coordinates, distance and estimated rent, along with a nested Station and a
 * SmallVehicleType for size, capacity and pricing. All three nested types are static, so each can
 * be built without an enclosing instance.
 */
package bean;

import java.util.List;

public class GetVehicleListRespBean extends BaseMode {
  /**
   * Not initialized, so it is null until set, unlike most list beans here.
   */
  public List<VehicleInfoBean> vehicle_list;
  public boolean is_finish;

    public static class VehicleInfoBean {
        public String is_ble;/*是否蓝牙租车，Y，N*/
        public String ble_code;/*蓝牙激活码*/
        public String is_recharge;//是否可以充值，Y，N
        public String endurance_mileage;/*续航里程*/
        public SmallVehicleType small_vehicle_type;
        public String rent_type;/*类型*/
        public Station station;
        public String rent_id;
        public String estimated_rent_amt;/*预估租金*/
        /**
         * Boxed Integer, so unboxing it to an int throws NullPointerException when the value is
         * null.
         */
        public Integer vehicle_id;/*车辆ID*/
        public String soc;/*电量*/
        public String vehicle_no;/*车号*/
        public String vehicle_latitude;/*车辆的纬度*/
        public String vehicle_longitude;/*车辆的经度*/
        public String distance;/*距离，单位m*/

        /**
         * Defaults to "Y", the same Y/N form the flags above use.
         */
        public String can_rent = "Y";
        /**
         * Shares its name with the top-level Station that ChargeDetailBean uses, but this nested
         * type is a separate class.
         */
        public static class Station {
            public Integer station_id;
            public String station_latitude;
            public String station_longitude;
            public String station_name;

            public String getStation_name() {
                return station_name;
            }
        }
        /**
         * Dimensions and prices are strings; only a few fields have getters and none has a setter,
         * so the others are read directly.
         */
        public static class SmallVehicleType {
            public Integer small_type_id;
            public String small_type_name;
            public String vehicle_length;
            public String length;
            public String height;
            public String width;
            public String seat;
            public String volume;
            public String deadweight;
            public String out_distance_price;
            public String out_time_price;
            public String attachment_id;
            public String start_price;
            public String start_minute;

            public String license_type;//牌照类型

            public String getOut_time_price() {
                return out_time_price;
            }

            public String getOut_distance_price() {
                return out_distance_price;
            }

            public String getDeadweight() {
                return deadweight;
            }

            public String getVolume() {
                return volume;
            }

            public String getSeat() {
                return seat;
            }

            public String getAttachment_id() {
                return attachment_id;
            }
        }
    }
}
