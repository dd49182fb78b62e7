/*
 * Holds one waybill record as a tree of plain data objects: top-level text fields, five
 * inner-class objects in publish_object, driver, rent, station and vehicle_type, and two lists of
 * static nested entries. Every value apart from serialVersionUID, the nested objects and the lists
 * is a String, including amounts, counts, distances, coordinates and times, so a caller parses
 * them before doing arithmetic. Most fields are public and also have a getter and setter on the
 * same field with no checks, so direct access and the accessors share one state. Driver,
 * Vehicle_type, Rent and Station, like Publish_object, are non-static, so each is created from a
 * WaybillinforModes instance and is serialized together with it.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class WaybillinforModes extends BaseMode implements Serializable
{
	/**
	 * Fixed stream version ID; without it the JVM computes one from the class shape, and adding a
	 * field would then make earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String consignor;

	public String consignor_tel;

	public String consignor_portrail_id;

	/**
	 * Text, like the other amounts here; parse before adding or comparing, since as strings "10"
	 * sorts before "9".
	 */
	public String freight;


	/**
	 * Count kept as text; DriverDatalistEntity has its own receipt_goods_num, and nothing here
	 * checks that the receipt counts add up to this one.
	 */
	public String goods_num;

	public String goods_volume;

	public String goods_weight;

	public String mileage;

	/**
	 * Set directly and never computed here from freight or any other amount.
	 */
	public String net_profit;

	public String other_requires;

	public String tran_address;

	/**
	 * Kept apart from tran_address_latitude as its own string; one can be set without the other,
	 * so a reader needs both non-null before treating them as a point.
	 */
	public String tran_address_longitude;

	public String tran_address_latitude;

	/**
	 * Null until set; because Publish_object is an inner class, a value is made with waybill.new
	 * Publish_object() from an existing WaybillinforModes.
	 */
	public Publish_object publish_object;

	public Driver driver;

	public String tran_id;

	/**
	 * Times are kept as text in whatever format was set, so comparing two of them needs parsing
	 * into a date type first.
	 */
	public String tran_time;

	public String vehicle_no;

	public String tran_code;

	public String tran_create_time;

	/**
	 * The status code and tran_status_name are separate fields; setting one leaves the other
	 * unchanged, so they can disagree unless both are set.
	 */
	public String tran_status;

	public String tran_status_name;

	public Rent rent;

	public Station station;

	public Vehicle_type vehicle_type;

	/**
	 * Private, unlike the fields above, so only getStatus_list and setStatus_list reach it; it
	 * starts null, not empty, so iterating needs a null check first.
	 */
	private List<GoodsStateEntity> status_list;

	/**
	 * Same access rule and null start as status_list, holding DriverDatalistEntity entries.
	 */
	private List<DriverDatalistEntity> receiver_list;

	/**
	 * Returns null until setPublish_object or a direct write assigns the field.
	 */
	public Publish_object getPublish_object()
	{
		return publish_object;
	}

	public void setPublish_object(Publish_object publish_object)
	{
		this.publish_object = publish_object;
	}

	public String getTran_address_longitude()
	{
		return tran_address_longitude;
	}

	public void setTran_address_longitude(String tran_address_longitude)
	{
		this.tran_address_longitude = tran_address_longitude;
	}

	public String getTran_address_latitude()
	{
		return tran_address_latitude;
	}

	public void setTran_address_latitude(String tran_address_latitude)
	{
		this.tran_address_latitude = tran_address_latitude;
	}

	public String getConsignor_tel()
	{
		return consignor_tel;
	}

	public void setConsignor_tel(String consignor_tel)
	{
		this.consignor_tel = consignor_tel;
	}

	public String getNet_profit()
	{
		return net_profit;
	}

	public void setNet_profit(String net_profit)
	{
		this.net_profit = net_profit;
	}

	public String getTran_status_name()
	{
		return tran_status_name;
	}

	public void setTran_status_name(String tran_status_name)
	{
		this.tran_status_name = tran_status_name;
	}

	public String getTran_id()
	{
		return tran_id;
	}

	public void setTran_id(String tran_id)
	{
		this.tran_id = tran_id;
	}

	public Driver getDriver()
	{
		return driver;
	}

	public void setDriver(Driver driver)
	{
		this.driver = driver;
	}

	public String getTran_time()
	{
		return tran_time;
	}

	public void setTran_time(String tran_time)
	{
		this.tran_time = tran_time;
	}

	public String getTran_address()
	{
		return tran_address;
	}

	public void setTran_address(String tran_address)
	{
		this.tran_address = tran_address;
	}

	public String getConsignor()
	{
		return consignor;
	}

	public void setConsignor(String consignor)
	{
		this.consignor = consignor;
	}

	public String getConsignor_portrail_id()
	{
		return consignor_portrail_id;
	}

	public void setConsignor_portrail_id(String consignor_portrail_id)
	{
		this.consignor_portrail_id = consignor_portrail_id;
	}

	public String getGoods_num()
	{
		return goods_num;
	}

	public void setGoods_num(String goods_num)
	{
		this.goods_num = goods_num;
	}

	public String getGoods_weight()
	{
		return goods_weight;
	}

	public void setGoods_weight(String goods_weight)
	{
		this.goods_weight = goods_weight;
	}

	public String getGoods_volume()
	{
		return goods_volume;
	}

	public void setGoods_volume(String goods_volume)
	{
		this.goods_volume = goods_volume;
	}

	public String getOther_requires()
	{
		return other_requires;
	}

	public void setOther_requires(String other_requires)
	{
		this.other_requires = other_requires;
	}

	public String getVehicle_no()
	{
		return vehicle_no;
	}

	public void setVehicle_no(String vehicle_no)
	{
		this.vehicle_no = vehicle_no;
	}

	public String getTran_code()
	{
		return tran_code;
	}

	public void setTran_code(String tran_code)
	{
		this.tran_code = tran_code;
	}

	public String getTran_create_time()
	{
		return tran_create_time;
	}

	public void setTran_create_time(String tran_create_time)
	{
		this.tran_create_time = tran_create_time;
	}

	public String getFreight()
	{
		return freight;
	}

	public void setFreight(String freight)
	{
		this.freight = freight;
	}

	public String getMileage()
	{
		return mileage;
	}

	public void setMileage(String mileage)
	{
		this.mileage = mileage;
	}

	public String getTran_status()
	{
		return tran_status;
	}

	public void setTran_status(String tran_status)
	{
		this.tran_status = tran_status;
	}

	public Vehicle_type getVehicle_type()
	{
		return vehicle_type;
	}

	public void setVehicle_type(Vehicle_type vehicle_type)
	{
		this.vehicle_type = vehicle_type;
	}

	public List<GoodsStateEntity> getStatus_list()
	{
		return status_list;
	}

	/**
	 * Stores the caller's list reference itself, so later edits to that list show through
	 * getStatus_list.
	 */
	public void setStatus_list(List<GoodsStateEntity> status_list)
	{
		this.status_list = status_list;
	}

	public Rent getRent()
	{
		return rent;
	}

	public void setRent(Rent rent)
	{
		this.rent = rent;
	}

	public List<DriverDatalistEntity> getReceiver_list()
	{
		return receiver_list;
	}

	/**
	 * Keeps the given reference in the same way as setStatus_list.
	 */
	public void setReceiver_list(List<DriverDatalistEntity> receiver_list)
	{
		this.receiver_list = receiver_list;
	}

	public Station getStation()
	{
		return station;
	}

	public void setStation(Station station)
	{
		this.station = station;
	}

	/**
	 * Static nested, so an entry is created without a WaybillinforModes; each one carries
	 * per-receipt goods figures, status, consignee contact, attachment_ids and its own
	 * coordinates, all as text. It declares no serialVersionUID, so the JVM-computed ID changes
	 * whenever its fields change.
	 */
	public static class DriverDatalistEntity implements Serializable
	{
		public String receipt_address;
		public String receipt_goods_num;
		public String receipt_goods_weight;
		public String receipt_goods_volume;

		public String receipt_other_requires;
		/**
		 * receipt_status and receipt_status_name are independent fields, like tran_status and
		 * tran_status_name.
		 */
		public String receipt_status;
		public String receipt_status_name;

		public String consignee_name;
		public String consignee_id;
		public String consignee_tel;
		/**
		 * One String despite the plural name; how several ids are packed into it is not set by
		 * this class.
		 */
		public String attachment_ids;
		public String UpdateTime;

		/**
		 * Per-receipt coordinates, separate from the waybill's tran_address_longitude and
		 * tran_address_latitude.
		 */
		public String receipt_address_longitude;
		public String receipt_address_latitude;

		public String getReceipt_address()
		{
			return receipt_address;
		}

		public void setReceipt_address(String receipt_address)
		{
			this.receipt_address = receipt_address;
		}

		public String getConsignee_name()
		{
			return consignee_name;
		}

		public void setConsignee_name(String consignee_name)
		{
			this.consignee_name = consignee_name;
		}

		public String getConsignee_tel()
		{
			return consignee_tel;
		}

		public void setConsignee_tel(String consignee_tel)
		{
			this.consignee_tel = consignee_tel;
		}

		public String getAttachment_ids()
		{
			return attachment_ids;
		}

		public void setAttachment_ids(String attachment_ids)
		{
			this.attachment_ids = attachment_ids;
		}

		public String getUpdateTime()
		{
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime)
		{
			// No this. prefix is needed: the parameter is updateTime with a lower-case u, and Java
			// names are case-sensitive, so the left side is the UpdateTime field.
			UpdateTime = updateTime;
		}

		public String getConsignee_id()
		{
			return consignee_id;
		}

		public void setConsignee_id(String consignee_id)
		{
			this.consignee_id = consignee_id;
		}

		public String getReceipt_address_longitude()
		{
			return receipt_address_longitude;
		}

		public void setReceipt_address_longitude(String receipt_address_longitude)
		{
			this.receipt_address_longitude = receipt_address_longitude;
		}

		public String getReceipt_address_latitude()
		{
			return receipt_address_latitude;
		}

		public void setReceipt_address_latitude(String receipt_address_latitude)
		{
			this.receipt_address_latitude = receipt_address_latitude;
		}

		public String getReceipt_goods_num()
		{
			return receipt_goods_num;
		}

		public void setReceipt_goods_num(String receipt_goods_num)
		{
			this.receipt_goods_num = receipt_goods_num;
		}

		public String getReceipt_goods_weight()
		{
			return receipt_goods_weight;
		}

		public void setReceipt_goods_weight(String receipt_goods_weight)
		{
			this.receipt_goods_weight = receipt_goods_weight;
		}

		public String getReceipt_goods_volume()
		{
			return receipt_goods_volume;
		}

		public void setReceipt_goods_volume(String receipt_goods_volume)
		{
			this.receipt_goods_volume = receipt_goods_volume;
		}

		public String getReceipt_other_requires()
		{
			return receipt_other_requires;
		}

		public void setReceipt_other_requires(String receipt_other_requires)
		{
			this.receipt_other_requires = receipt_other_requires;
		}

		public String getReceipt_status()
		{
			return receipt_status;
		}

		public void setReceipt_status(String receipt_status)
		{
			this.receipt_status = receipt_status;
		}

		public String getReceipt_status_name()
		{
			return receipt_status_name;
		}

		public void setReceipt_status_name(String receipt_status_name)
		{
			this.receipt_status_name = receipt_status_name;
		}
	}

	/**
	 * Static nested; one step of status history with its own time and coordinates, kept in
	 * status_list in whatever order the entries were added.
	 */
	public static class GoodsStateEntity implements Serializable
	{
		public String title;
		public String subtitle;
		public String operation_time;
		public String latitude;
		public String longitude;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getSubtitle()
		{
			return subtitle;
		}

		public void setSubtitle(String subtitle)
		{
			this.subtitle = subtitle;
		}

		public String getOperation_time()
		{
			return operation_time;
		}

		public void setOperation_time(String operation_time)
		{
			this.operation_time = operation_time;
		}

		public String getLatitude()
		{
			return latitude;
		}

		public void setLatitude(String latitude)
		{
			this.latitude = latitude;
		}

		public String getLongitude()
		{
			return longitude;
		}

		public void setLongitude(String longitude)
		{
			this.longitude = longitude;
		}
	}

	/**
	 * This inner class holds a hidden reference to its enclosing WaybillinforModes. It implements
	 * Serializable, like the outer class.
	 */
	public class Publish_object implements Serializable
	{
		/**
		 * Set independently of driver_list below.
		 */
		public String publish_object_type;
		public String getPublish_object_type()
		{
			return publish_object_type;
		}

		public void setPublish_object_type(String publish_object_type)
		{
			this.publish_object_type = publish_object_type;
		}

		/**
		 * Null until set; each element is a Driver_list, an inner class of Publish_object, so it
		 * is made with publishObject.new Driver_list().
		 */
		public List<Driver_list> driver_list;

		public List<Driver_list> getDriver_list()
		{
			return driver_list;
		}

		public void setDriver_list(List<Driver_list> driver_list)
		{
			this.driver_list = driver_list;
		}

		/**
		 * Carries only driver_id and driver_name, a narrower shape than Driver; it is nested two
		 * levels deep, so serializing one also writes its Publish_object and that object's
		 * WaybillinforModes.
		 */
		public class Driver_list implements Serializable
		{
			public String driver_id;
			public String driver_name;

			public String getDriver_id()
			{
				return driver_id;
			}
			public void setDriver_id(String driver_id)
			{
				this.driver_id = driver_id;
			}

			public String getDriver_name()
			{
				return driver_name;
			}

			public void setDriver_name(String driver_name)
			{
				this.driver_name = driver_name;
			}
		}

	}

	// 承运人
	public class Driver implements Serializable
	{
		/**
		 * Driver is inner, not static: create it as waybill.new Driver(), and expect serializing
		 * it to write the enclosing waybill too.
		 */
		public String driver_id;
		public String driver_name;
		public String driver_tel;
		public String driver_portrail_id;
		/**
		 * Text, not a number, so ranking drivers by it needs parsing first; as strings "4.5" sorts
		 * above "10".
		 */
		public String average_score;

		public String getDriver_id()
		{
			return driver_id;
		}

		public void setDriver_id(String driver_id)
		{
			this.driver_id = driver_id;
		}

		public String getDriver_name()
		{
			return driver_name;
		}

		public void setDriver_name(String driver_name)
		{
			this.driver_name = driver_name;
		}

		public String getDriver_tel()
		{
			return driver_tel;
		}

		public void setDriver_tel(String driver_tel)
		{
			this.driver_tel = driver_tel;
		}

		public String getDriver_portrail_id()
		{
			return driver_portrail_id;
		}

		public void setDriver_portrail_id(String driver_portrail_id)
		{
			this.driver_portrail_id = driver_portrail_id;
		}

		public String getAverage_score()
		{
			return average_score;
		}

		public void setAverage_score(String average_score)
		{
			this.average_score = average_score;
		}
	}

	// 车类型
	public class Vehicle_type implements Serializable
	{
		/**
		 * Vehicle_type is an inner class too, created as waybill.new Vehicle_type(); all its size
		 * and load figures are strings.
		 */
		public String type_id;
		public String type_name;
		/**
		 * Held separately from length below; nothing here ties the two together.
		 */
		public String vehicle_length;
		public String deadweight;
		public String length;
		public String width;
		public String height;
		public String seat;
		public String volume;
		public String attachment_id;

		public String getType_id()
		{
			return type_id;
		}

		public void setType_id(String type_id)
		{
			this.type_id = type_id;
		}

		public String getType_name()
		{
			return type_name;
		}

		public void setType_name(String type_name)
		{
			this.type_name = type_name;
		}

		public String getVehicle_length()
		{
			return vehicle_length;
		}

		public void setVehicle_length(String vehicle_length)
		{
			this.vehicle_length = vehicle_length;
		}

		public String getDeadweight()
		{
			return deadweight;
		}

		public void setDeadweight(String deadweight)
		{
			this.deadweight = deadweight;
		}

		public String getLength()
		{
			return length;
		}

		public void setLength(String length)
		{
			this.length = length;
		}

		public String getWidth()
		{
			return width;
		}

		public void setWidth(String width)
		{
			this.width = width;
		}

		public String getHeight()
		{
			return height;
		}

		public void setHeight(String height)
		{
			this.height = height;
		}

		public String getSeat()
		{
			return seat;
		}

		public void setSeat(String seat)
		{
			this.seat = seat;
		}

		public String getVolume()
		{
			return volume;
		}

		public void setVolume(String volume)
		{
			this.volume = volume;
		}

		public String getAttachment_id()
		{
			return attachment_id;
		}

		public void setAttachment_id(String attachment_id)
		{
			this.attachment_id = attachment_id;
		}
	}

	// 租车
	public class Rent implements Serializable
	{
		/**
		 * Rent is an inner class as well, so waybill.new Rent() creates it; rent_amt and
		 * rent_duration are text to parse before use.
		 */
		public String rent_amt;
		public String rent_id;
		public String rent_start_time;
		public String rent_duration;
		/**
		 * As with tran_status, the code and rent_status_name are set independently and nothing
		 * keeps them in step.
		 */
		public String rent_status;
		public String rent_status_name;

		public String getRent_id()
		{
			return rent_id;
		}

		public void setRent_id(String rent_id)
		{
			this.rent_id = rent_id;
		}

		public String getRent_amt()
		{
			return rent_amt;
		}

		public void setRent_amt(String rent_amt)
		{
			this.rent_amt = rent_amt;
		}

		public String getRent_start_time()
		{
			return rent_start_time;
		}

		public void setRent_start_time(String rent_start_time)
		{
			this.rent_start_time = rent_start_time;
		}

		public String getRent_duration()
		{
			return rent_duration;
		}

		public void setRent_duration(String rent_duration)
		{
			this.rent_duration = rent_duration;
		}

		public String getRent_status()
		{
			return rent_status;
		}

		public void setRent_status(String rent_status)
		{
			this.rent_status = rent_status;
		}

		public String getRent_status_name()
		{
			return rent_status_name;
		}

		public void setRent_status_name(String rent_status_name)
		{
			this.rent_status_name = rent_status_name;
		}
	}

	// 站点
	public class Station implements Serializable
	{
		/**
		 * These fields are private, unlike the other nested classes, so they are reached only
		 * through the accessors. Station implements Serializable.
		 */
		private String station_id;
		/**
		 * Station is an inner class, so it needs an enclosing WaybillinforModes, as in waybill.new
		 * Station().
		 */
		private String station_name;
		/**
		 * Station coordinates stay strings and are separate from tran_address_longitude and
		 * tran_address_latitude on the waybill.
		 */
		private String longitude;
		private String latitude;

		public String getStation_id()
		{
			return station_id;
		}

		public void setStation_id(String station_id)
		{
			this.station_id = station_id;
		}

		public String getStation_name()
		{
			return station_name;
		}

		public void setStation_name(String station_name)
		{
			this.station_name = station_name;
		}

		public String getLongitude()
		{
			return longitude;
		}

		public void setLongitude(String longitude)
		{
			this.longitude = longitude;
		}

		public String getLatitude()
		{
			return latitude;
		}

		public void setLatitude(String latitude)
		{
			this.latitude = latitude;
		}
	}
}
