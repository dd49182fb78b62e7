/*
 * Holds a page of charge entries and an is_finish flag; charge_list starts empty rather than null.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")//充电列表
public class ChargeListMode extends BaseMode {
    public List<ChargeItemBean> charge_list = new ArrayList<>();
    public boolean is_finish;

    /**
     * One list row, holding a subset of ChargeDetailBean's fields without out_power, is_dc or
     * fault_message.
     */
    public static class ChargeItemBean {
        public String status;
        public String amount;
        public String status_name;
        public String end_time;
        public String start_time;
        public String vehicle_soc;
        public String charge_soc;
        public String pile_number;
        public int charge_id;
        public Station station;
    }
}
