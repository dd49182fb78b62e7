/*
 * Flat set of public String fields for a finished rental: start and end times, durations and
 * overtime, amounts, freight, positions and vehicle readings; every value stays text for the
 * caller to parse.
 */
package bean;

import java.io.Serializable;

public class ZuCheEndRentBean extends BaseMode implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String net_profit; // 净收益
	public String charge_time;
	public String charge_code;
	public String rent_end_time;
	public String rent_start_time;
	public String rent_duration;
	public String rent_overtime_duration;
	public String rent_amt;
	public String rent_overtime_amt;
	public String tran_freight;
	public String tran_code;
	public String vehicle_no;
	public String mileage;
	public String electricity;

	public String rent_start_position;

	public String rent_end_position;

	public String merchant;

}
