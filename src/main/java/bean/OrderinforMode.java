package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A booking (预约单): dates, time and place, the drivers it is published to and the vehicle
 * types it asks for. Passed in the Intent extra "OKS".
 */
public class OrderinforMode implements Serializable {
    /**
     * Every field, list elements included, must stay Serializable, or putting this in the "OKS"
     * extra throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    public String tran_time;
    public String tran_address;
    public String tran_begin_date;
    public String tran_end_date;
    public String other_requires;
    /**
     * Freights and mileage are strings as sent. Parse them before calculating.
     */
    public String freights;
    public String mileage;
    public String publish_object;
    /**
     * The list starts empty, so a booking with no types reads as an empty list.
     */
    public List<DateList> vehicle_type_list = new ArrayList<>();

    public String getTran_time() {
        return tran_time;
    }

    public String getTran_address() {
        return tran_address;
    }

    public String getTran_begin_date() {
        return tran_begin_date;
    }

    public String getTran_end_date() {
        return tran_end_date;
    }

    public String getOther_requires() {
        return other_requires;
    }

    public String getFreights() {
        return freights;
    }

    public String getMileage() {
        return mileage;
    }

    public String getPublish_object() {
        return publish_object;
    }

    public List<DateList> getVehicle_type_list() {
        return vehicle_type_list;
    }

    /**
     * One vehicle type of the booking with its count (vcl_num) and the vehicles assigned.
     */
    public static class DateList extends LSVehicleTypeBean {
        /**
         * The ID is fixed so that serialized copies keep matching when the class changes.
         */
        private static final long serialVersionUID = 1L;

        public String vehicle_nos;
    }
}
