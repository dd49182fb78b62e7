package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * bespeaklist reply: one page of the user's bookings.
 */
public class OrderListMOde extends BaseMode {
    public boolean is_finish;
    public List<DatalistEntity> bespeak_list = new ArrayList<>();

    /**
     * One booking of the list, with its status and vehicle count.
     */
    public static class DatalistEntity extends OrderinforMode {
        /**
         * This inherits every booking field, and Serializable, from OrderinforMode.
         */
        public String bespeak_id;
        public String vehicle_num;
        public String status_name;

        public String getVehicle_num() {
            return vehicle_num;
        }

        public String getStatus_name() {
            return status_name;
        }
    }
}
