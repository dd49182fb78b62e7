/*
 * Describes one rentable vehicle entry with station, pricing, size, charge and licence fields as
 * text, plus selnum and checked held as primitives.
 */
package bean;

import java.io.Serializable;

public class ZuChePictureItemBean extends BaseMode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String station_dist;

	public String vehicle_no;

	/**
	 * rent_id and vehicle_id are boxed Integers and may be null, while selnum starts at 0 and
	 * checked at false.
	 */
	public Integer rent_id;

	public Integer vehicle_id;

	public String vehicle_type_name;

	public String out_time_price;

	public String out_distance_price;

	public int selnum;

	public String type_id;

	public String volume;

	public String deadweight;

	public String vehicle_length;

	public String endurance_mileage;

	public String soc;

	public String length;

	public String wide;

	public String height;

	public String seat;

	public String attachment_id;

	public String station_name;

	public String can_rent; // 是否可租

	public String license_type; // 牌照类型

	public boolean checked;
}
