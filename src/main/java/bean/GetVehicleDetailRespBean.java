/*
 * Plain vehicle detail holder of string fields covering pricing, capacity, plate, SOC, length,
 * range, attachment and type name; it does not extend BaseMode.
 */
package bean;

public class GetVehicleDetailRespBean {

    public String out_distance_price;
    public String deadweight;
    public String vehicle_no;
    public String seat;
    public String remark;
    public String soc;
    public String out_time_price;
    public String vehicle_length;
    public String endurance_mileage;
    public String attachment_id;
    public String vehicle_type_name;

}
