/*
 * Carries one page of favourite charging stations, each with its name, address, coordinates as
 * text and distance, plus the reply's is_finish flag. Getters cover only some fields; station_id
 * and distance are read directly.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * charging reply: a page of the user's favourite charging stations.
 */
public class ChargingMode extends BaseMode {
    /**
     * Begins as an empty list, so callers can iterate it before a reply replaces it.
     */
    public List<ChargingList> station_list = new ArrayList<>();
    public boolean is_finish;

    public List<ChargingList> getStation_list() {
        return station_list;
    }

    public static class ChargingList {
        public String station_id;
        public String station_name;
        public String station_address;
        /**
         * The coordinates are strings and need parsing before they can build a map position.
         */
        public String station_latitude;
        public String station_longitude;
        /**
         * Distance in km.
         */
        public String distance;

        public String getStation_name() {
            return station_name;
        }

        public String getStation_address() {
            return station_address;
        }

        public String getStation_latitude() {
            return station_latitude;
        }

        public String getStation_longitude() {
            return station_longitude;
        }
    }
}
