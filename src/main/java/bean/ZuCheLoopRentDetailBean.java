/*
 * Holds one loop rental's details as text, plus three lists of vehicle types, vehicles and
 * accounts, each null until set.
 */
package bean;

import java.util.List;

public class ZuCheLoopRentDetailBean extends BaseMode
{
	/**
	 * A String here, while ZuCheLoopRentItemBean keeps loop_rent_id as an int.
	 */
	public String loop_rent_id;
	public String pickup_address;
	public String rent_start_time;
	public String rent_end_time;
	public String rent_get_time;
	public String rent_return_time;
	public String rent_expire_time;
	public String is_enterprise;

	public String amount;

	public String type;
	
	public List<LSVehicleTypeBean> vehicle_type_list;
	public List<LSVehicleItemBean> vehicle_list;
	public List<LSAccountBean> account_list;
}
