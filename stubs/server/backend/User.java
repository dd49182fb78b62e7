/*
 * Part of the stand-in for the app's own server: one account with its profile, role, verification,
 * wallet, coupons and points.
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {

	/** One movement of the wallet (a top-up, a payment, a withdrawal, a refund). */
	public static class Record {
		public double amount;
		public String type;
		public String title;
		public String date;
		/** A top-up of the balance or the deposit: what the recharge history lists. */
		public boolean recharge;
	}

	public static class Coupon {
		public int coupon_id;
		public String coupon_name;
		/** "1001" a discount rate (discount, e.g. "0.85"), "1002" an amount off (relief_amount). */
		public String coupon_type;
		public String discount;
		public String relief_amount;
		public String end_date;
		public String remark;
		public boolean used;
	}

	/** An invoice asked for: the paid orders it covers and where it goes. */
	public static class Invoice {
		public int invoice_id;
		/** "1001" rent, "1002" freight. */
		public String type;
		/** "1001" being issued. */
		public String status = "1001";
		public String company_heading;
		public String content;
		public double amount;
		public String receiver;
		public String mobile;
		public String receiver_address;
		public String create_date;
		public final List<Order> orders = new ArrayList<>();
	}

	/** One change of the points. */
	public static class Points {
		public int charge_id;
		public String activity_name;
		public int point;
		public int point_after;
		public String date;
	}

	public int user_id;
	public String mobile;
	/** MD5 hex of the password, as the app sends it. */
	public String password;
	public String fund_password = "";
	public String user_name = "";
	public String portrail_id = "";
	/** "1001" owner, "1002" driver, "1003" company. */
	public String current_role;
	public String token = "";
	public String device_id = "";
	/** The code this user hands out to invite others. */
	public String coupon_code;

	public double balance;
	public double deposit;
	/** Withdrawals applied for and not yet paid out. */
	public double blocked;
	public double income;
	public double be_income_freight;
	public final List<Record> records = new ArrayList<>();

	public final List<Coupon> coupons = new ArrayList<>();
	/** The exchange codes this user has redeemed. */
	public final Set<String> exchanged = new HashSet<>();
	public int total_point;
	public int converted_point;
	public final List<Points> points = new ArrayList<>();

	/** "" not applied, "1001" pending, "1002" verified, "1003" refused. */
	public String driver_status = "";
	public final Map<String, String> driver = new LinkedHashMap<>();
	public String enterprise_status = "";
	public final Map<String, String> company = new LinkedHashMap<>();

	public float avg_score;
	public int collect_num;
	public final List<String> feedback = new ArrayList<>();
	public final List<Invoice> invoices = new ArrayList<>();

	public boolean driverVerified() {
		return "1002".equals(driver_status);
	}

	public boolean companyVerified() {
		return "1002".equals(enterprise_status);
	}

	public Record record(double amount, String type, String title) {
		Record r = new Record();
		r.amount = amount;
		r.type = type;
		r.title = title;
		r.date = Money.now();
		records.add(r);
		return r;
	}

	public void addPoints(int point, String activity_name, int id) {
		total_point += point;
		Points p = new Points();
		p.charge_id = id;
		p.activity_name = activity_name;
		p.point = point;
		p.point_after = total_point - converted_point;
		p.date = Money.now();
		points.add(p);
	}
}
