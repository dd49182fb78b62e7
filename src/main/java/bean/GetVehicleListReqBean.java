package bean;

public class GetVehicleListReqBean {
    /**
     * Paging cursor; with size 20 each request fetches up to 20 rows after this id.
     */
    public String last_vehicle_id = "0";/*第一页传0*/
    public String size = "20";
    /**
     * Empty strings mean the filter was not set; they are sent as empty, not left out.
     */
    public String vehicle_type_id = "";/*车辆业务类型ID*/
    public String vehicle_length = "";/*车身长度*/
    public String out_time_priceF = "";/*超时租金起始*/
    public String out_time_priceT = "";/*超时租金截止*/
    public String out_distance_priceF = "";/*超公里租金起始*/
    public String out_distance_priceT = "";/*超公里租金截止*/
    public String socF = "";/*电量起始*/
    public String socT = "";/*电量截止*/
    public String tran_id = "";/*标的运单ID*/
    public String station_id = "";/*起租站点ID	*/
    public String volume = "";/*容积*/
    public String longitude = "";/*经度*/
    public String latitude = "";/**纬度*/
    /**
     * The only field without a default, so it stays null unless set.
     */
    public String sort_condition;
}
