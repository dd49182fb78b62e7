/*
 * Part of the stand-in for the app's own server: an amount a user owes on (relation_id, type,
 * charge_type), e.g. a rent deposit (rent_id, 1005, 1013), a rental fee (rent_id, 1003, 1003), a
 * freight (tran_id, 1002, 1004) or a top-up ("0", 1001, 1001). order_info reports what is still owed.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Order {
	public int order_id;
	public String order_code;
	public int user_id;
	public String relation_id;
	public String type;
	public String charge_type;
	public double amount;
	/** Credited on top of the amount when a top-up is paid (the recharge discount). */
	public double bonus;
	public String title;
	public String date;
	/** Taken off the amount by a coupon when it was paid. */
	public double relief;
	public boolean paid;
	public String pay_date;
	/** Runs once when the order is paid. */
	public transient Runnable onPaid;
	/** Invoice row fields: rent_start_position, rent_end_position (rent fee); tran_time, tran_address, trip (freight). */
	public final Map<String, Object> detail = new LinkedHashMap<>();
	/** The invoice that includes this order, 0 while none. */
	public int invoice_id;

	/** What was paid: the amount less the coupon's relief. */
	public double paidAmount() {
		return Money.round(amount - relief);
	}
}
