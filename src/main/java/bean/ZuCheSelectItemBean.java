/*
 * Describes one selectable vehicle with station distance, start and overtime prices, size, charge
 * and licence fields, nearly the same shape as ZuChePictureItemBean but with start_miunte and
 * start_price added and no type_id.
 */
package bean;

import java.io.Serializable;

public class ZuCheSelectItemBean extends BaseMode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String station_dist;

	public String vehicle_no;

	/**
	 * Boxed Integer like vehicle_id, so both start null and may stay null.
	 */
	public Integer rent_id;

	public Integer vehicle_id;

	public String  start_miunte;

	public String  start_price;

	public String  out_time_price;

	public String  out_distance_price;

	/**
	 * selnum and checked are primitives, so they start at 0 and false.
	 */
	public int     selnum;

	public String  volume;

	public String  deadweight;

	public String  vehicle_length;

	public String  endurance_mileage;

	public String  soc;

	public String  length;

	public String  wide;

	public String  height;

	public String  seat;

	public String  attachment_id;

	public String  station_name;

	public String  can_rent;       // 是否可租

	public String  vehicle_type_name;


	public String  license_type;  // 牌照类型

	public boolean checked;
}
