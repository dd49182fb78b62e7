/*
 * Holds a list of waybill summaries together with an is_finish flag. This class does not itself
 * declare Serializable, but each DatalistEntity does, and each entry keeps its values as Strings,
 * freight and rent fields included.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class WaybillistMode extends BaseMode
{

	/**
	 * Primitive boolean, so it reads false when never set; isIs_finish follows the JavaBean
	 * pattern of an is prefix added to the property name.
	 */
	public boolean is_finish;

	/**
	 * Private and with no initializer, so it is null until setTran_list assigns it, and that
	 * setter keeps the caller's list reference.
	 */
	private List<DatalistEntity> tran_list;

	public boolean isIs_finish()
	{
		return is_finish;
	}

	public void setIs_finish(boolean is_finish)
	{
		this.is_finish = is_finish;
	}

	public List<DatalistEntity> getTran_list()
	{
		return tran_list;
	}

	public void setTran_list(List<DatalistEntity> tran_list)
	{
		this.tran_list = tran_list;
	}

	/**
	 * Static nested, so entries are created without a WaybillistMode; with no serialVersionUID the
	 * JVM computes one from the fields.
	 */
	public static class DatalistEntity implements Serializable
	{
		public String tran_id;
		public String trip;
		public String rent_id;
		public String vehicle_no;
		public String tran_time;// 时间
		public String tran_code;
		public String tran_address;// 地点
		public String freight;
		public String tran_status;
		public String tran_status_name;
		/**
		 * The one field in this entry with no getter or setter, so it is reached only as a public
		 * field.
		 */
		public String is_consigner ;// 是否为货主

		public String rent_status ;

		public String getRent_id()
		{
			return rent_id;
		}

		public void setRent_id(String rent_id)
		{
			this.rent_id = rent_id;
		}

		public String getTran_id()
		{
			return tran_id;
		}

		public void setTran_id(String tran_id)
		{
			this.tran_id = tran_id;
		}

		public String getTrip()
		{
			return trip;
		}

		public void setTrip(String trip)
		{
			this.trip = trip;
		}

		public String getVehicle_no()
		{
			return vehicle_no;
		}

		public void setVehicle_no(String vehicle_no)
		{
			this.vehicle_no = vehicle_no;
		}

		public String getTran_time()
		{
			return tran_time;
		}

		public void setTran_time(String tran_time)
		{
			this.tran_time = tran_time;
		}

		public String getTran_code()
		{
			return tran_code;
		}

		public void setTran_code(String tran_code)
		{
			this.tran_code = tran_code;
		}

		public String getTran_address()
		{
			return tran_address;
		}

		public void setTran_address(String tran_address)
		{
			this.tran_address = tran_address;
		}

		public String getFreight()
		{
			return freight;
		}

		public void setFreight(String freight)
		{
			this.freight = freight;
		}

		public String getTran_status()
		{
			return tran_status;
		}

		public void setTran_status(String tran_status)
		{
			this.tran_status = tran_status;
		}

		public String getTran_status_name()
		{
			return tran_status_name;
		}

		public void setTran_status_name(String tran_status_name)
		{
			this.tran_status_name = tran_status_name;
		}

		public String getRent_status()
		{
			return rent_status;
		}

		public void setRent_status(String rent_status)
		{
			this.rent_status = rent_status;
		}

	}
}
