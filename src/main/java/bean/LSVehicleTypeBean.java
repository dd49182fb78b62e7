package bean;

/**
 * Vehicle type; every dimension is kept as a string.
 */
public class LSVehicleTypeBean {

    public String width;
    public String attachment_id;
    public String height;
    public String length;
    public String volume;
    public String deadweight;
    public String seat;
    public String vcl_num;
    public String type_name;
    public String vehicle_length;
}
