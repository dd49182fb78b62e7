/*
 * Vehicle row with ids, plate and an is_out string, plus a nested static LSDriver holding the
 * driver's name and phone.
 */
package bean;

public class LSVehicleItemBean {

    public String vehicle_id;
    public String attachment_id;
    public int rent_id;
    public String is_out;
    public String vehicle_no;

    public LSDriver driver;

    public static class LSDriver {

        public String driver_name;
        public String driver_tel;
    }
}
