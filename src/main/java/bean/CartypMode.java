package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * vehicle_type_list reply: the vehicle types, with the user's choice (sel) and count (sum).
 */
public class CartypMode extends BaseMode {
    /**
     * This starts as an empty list, so a reply without type_list gives no rows instead of null.
     */
    public List<DatalistEntity> type_list = new ArrayList<>();

    public List<DatalistEntity> getType_list() {
        return type_list;
    }

    /**
     * One vehicle type; the common keys come from LSVehicleTypeBean.
     */
    public static class DatalistEntity extends LSVehicleTypeBean {
        /**
         * The ID is fixed so that serialized copies stay readable after the class changes.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Prices, mileages and minutes are strings as sent. Parse them before calculating a fare.
         */
        public String type_id;
        public String start_price;
        public String start_mileage;
        public String out_mileage_price;
        public String rent_start_price;
        public String start_minute;
        public String out_time_price;
        public String out_distance_price;
        /**
         * Local state: chosen, and how many to rent (never below 1).
         */
        private boolean sel;
        private int sum = 1;

        public String getType_id() {
            return type_id;
        }

        public boolean getSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }
    }
}
