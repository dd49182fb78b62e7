/*
 * Wraps an is_finish flag and a list of loop rental summaries, null until set.
 */
package bean;

import java.util.List;

public class ZuCheLoopRentListBean extends BaseMode
{
	public boolean is_finish;
	public List<ZuCheLoopRentItemBean> loop_rent_list;

	/**
	 * Static nested and not Serializable; loop_rent_id is a primitive int that reads 0 when unset.
	 */
	public static class ZuCheLoopRentItemBean
	{
		public int loop_rent_id;
		public String pickup_address;
		public String rent_start_time;
		public String rent_end_time;
		public String rent_get_time;
		public String type;
		public List<LSVehicleTypeBean> vehicle_type_list;
		public String vehicle_no;
		public String rent_status_name;
		public String rent_status;
	}
}
