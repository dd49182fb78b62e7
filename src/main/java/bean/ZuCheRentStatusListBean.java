/*
 * Holds an is_finish flag and a list of vehicle rental entries; each entry carries ids, size,
 * pricing, station and charge details as text, plus its own vehicle type list.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class ZuCheRentStatusListBean extends BaseMode
{
	public boolean is_finish;

	/**
	 * Unlike vehicle_type_list, this list has no initializer and is null until set.
	 */
	public List<ZuCheRentStatusItemBean> rent_list;

	public static class ZuCheRentStatusItemBean
	{
		public Integer rent_id;
		public Integer vehicle_id;
		public String status;
		public String length;
		public String wide;
		public String height;
		public String seat;
		public String gettime;
		public String rentdate;
		public String vehicle_no;
		public String attachment_id; // 对应车辆封面图片
		public String out_time_price;

		public String vehicle_length;

		/**
		 * Starts as an empty ArrayList, so iterating it without a null check works until something
		 * assigns null.
		 */
		public List<LSVehicleTypeBean> vehicle_type_list =  new ArrayList<>();
		
		
		public String soc; // 电量
		public String station_name; // 站点名
		public String station_dist;
		public String endurance_mileage; // 续航里程
		public String vehicle_type_name;
		public String deadweight;
		public String out_distance_price;
		public String volume;
		public String license_type; // 牌照类型
		public String can_rent; // 是否可租
		
		/**
		 * Primitives that start at 0 and false, unlike the String fields, which start null.
		 */
		public int selnum;
		public boolean checked;
		public String rent_status_name;
	}
}
