/*
 * Holds one rental row as public strings, giving the type and the status each as a code and as a
 * display name. Its vehicle types are a list of LSVehicleTypeBean that starts empty. It has no
 * methods; callers read the fields directly.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of rentrecordlist: a rental of any kind (type "1000" rent now ... "1003").
 */
public class RentMode {
    public String loop_rent_id;
    public String type;
    public String type_name;
    public String tran_id;
    public String rent_status;
    public String rent_status_name;
    public String vehicle_no;
    public String attachment_id;
    public String is_illegal;
    public String rent_amt;
    public String rent_start_time;
    public String rent_end_time;
    public String rent_get_time;
    public String rent_return_time;
    public List<LSVehicleTypeBean> vehicle_type_list = new ArrayList<>();
}
