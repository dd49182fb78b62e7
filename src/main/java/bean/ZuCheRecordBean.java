/*
 * Pairs an is_finish flag with a list of rental record entries whose ids are boxed Integers and
 * whose other values are text.
 */
package bean;

import java.util.List;

public class ZuCheRecordBean extends BaseMode
{
	public boolean is_finish;

	public List<ZuCheRecordItemBean> rent_list;

	/**
	 * Static nested and not Serializable; rent_list is null until assigned.
	 */
	public static class ZuCheRecordItemBean
	{
		public Integer rent_id;
		public String  rent_status_name ;
		public String rent_amt;
		public String rent_status;
		public Integer tran_id;

		public String vehicle_no;
		public String soc;
		public String attachment_id;
		public String rent_start_time;
		
		public String is_illegal; // 是否为违章记录
	}
}
