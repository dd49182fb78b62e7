/*
 * Holds a rent list and is_finish, which here is a String rather than the boolean used in the
 * other classes here.
 */
package bean;

import java.util.List;

public class ZuCheRentingListBean extends BaseMode
{
	public String is_finish;
	public List<ZuCheRentingItemBean> rent_list;
	
	public static class ZuCheRentingItemBean
	{
		public int rent_id;
		public String vehicle_no;
		public String rent_amt;
		public String pay_date;
		public String status;
		public String attachment_id;
	}
}
