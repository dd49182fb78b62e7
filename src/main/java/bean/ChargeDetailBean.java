/*
 * Describes one charge: a Station, pile number, power, SOC values, amount, status with display
 * name, times and fault message. Only charge_id is an int.
 */
package bean;

public class ChargeDetailBean extends BaseMode {
    public Station station;
    public String charge_soc;
    public String out_power;
    public String pile_number;
    public String amount;
    public int charge_id;
    public String status_name;
    public String end_time;
    public String vehicle_soc;
    public String is_dc;
    public String fault_message;
    public String start_time;
    public String status;
}
