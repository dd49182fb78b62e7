/*
 * Holds one rental list entry: a VehicleMode, a station of the nested type
 * GetVehicleListRespBean.VehicleInfoBean.Station, an Integer rent_id and text fields.
 */
package bean;

public class ZuCheListItemBean extends BaseMode
{
	/**
	 * Boxed Integer, so it can be null when absent, unlike an int.
	 */
	public Integer rent_id;
	public VehicleMode vehicle;
	public GetVehicleListRespBean.VehicleInfoBean.Station station;
	public String rent_create_time;
	public String is_enterprise; // 是否为企业客户
	public String rent_end_time;
	public String rent_amt;
	public String rent_start_time;
	public String ble_code;
	public String is_driver; // 是否需要司机
	public String rent_duration;

	public String attachment_id;
	/**
	 * The is_ fields are Strings, so tests compare exact text with equals rather than reading a
	 * boolean.
	 */
	public String is_short_rent ;

	public String mileage;
	public String electricity;
	public String rent_code;
	public String vehicle_no;
	public String is_ble; // 蓝牙
	public String rent_status ;
	public String is_illegal ;

}
