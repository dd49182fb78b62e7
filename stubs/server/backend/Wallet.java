/*
 * Part of the stand-in for the app's own server: the wallet (balances, top-ups with the recharge
 * discount of the seed data, movements by month, withdrawals, deposit refunds, what is owed on an
 * order and paying it from the balance), coupons and points.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Wallet {

	static void install(Backend b) {
		b.route("accountall", c -> account(c.user()));
		b.route("discount", c -> {
			c.user();
			return Reply.ok().with("discount_amount", discount(b, c.amount("recharge_amount")));
		});
		b.route("account_recharge", c -> {
			User u = c.user();
			double amount = c.amount("recharge_amount");
			if (amount <= 0) {
				throw c.refuse("请输入充值金额");
			}
			boolean deposit = "1".equals(c.str("is_deposit"));
			String type = deposit ? "1005" : "1001";
			String charge = deposit ? "1006" : "1001";
			for (Iterator<Order> i = b.orders.iterator(); i.hasNext();) {
				Order o = i.next();
				if (!o.paid && o.user_id == u.user_id && o.type.equals(type) && o.charge_type.equals(charge)) {
					i.remove();
				}
			}
			Order o = b.owe(u, "0", type, charge, amount, deposit ? "押金充值" : "账户充值", null);
			o.bonus = deposit ? 0 : discount(b, amount);
			return Reply.ok().with("order_code", o.order_code);
		});
		b.route("order_info", c -> {
			User u = c.user();
			double owed = 0;
			for (Order o : b.orders) {
				// The charge type names what is owed; the app asks the time-share deposit with another type.
				if (!o.paid && o.user_id == u.user_id && o.relation_id.equals(c.str("relation_id"))
						&& o.charge_type.equals(c.str("charge_type"))) {
					owed += o.amount;
				}
			}
			return Reply.ok().with("amount", Money.show(owed).toPlainString());
		});
		b.route("balance_pay", c -> {
			User u = c.user();
			Order o = b.owed(u, c.str("relation_id"), c.str("type"), c.str("charge_type"));
			if (o == null) {
				throw c.refuse("该订单无需支付");
			}
			User.Coupon coupon = null;
			if (!c.str("coupon_id").isEmpty()) {
				for (User.Coupon k : u.coupons) {
					if (String.valueOf(k.coupon_id).equals(c.str("coupon_id")) && usable(k)) {
						coupon = k;
					}
				}
				if (coupon == null) {
					throw c.refuse("优惠券不可用");
				}
			}
			double relief = 0;
			if (coupon != null) {
				relief = "1001".equals(coupon.coupon_type) ? o.amount * (1 - Double.parseDouble(coupon.discount))
						: Double.parseDouble(coupon.relief_amount);
			}
			b.payFromWallet(u, o, relief);
			if (coupon != null) {
				coupon.used = true;
			}
			return null;
		});
		b.route("month_list", c -> {
			User u = c.user();
			Map<String, Double> sums = new TreeMap<>((x, y) -> y.compareTo(x));
			if ("1001".equals(c.str("type"))) {
				for (User.Record r : u.records) {
					if (r.recharge) {
						sums.merge(Money.month(r.date), r.amount, Double::sum);
					}
				}
			} else {
				for (Order o : Invoices.billable(b, u, "1002".equals(c.str("type")) ? "1002" : "1003")) {
					sums.merge(Money.month(o.pay_date), o.paidAmount(), Double::sum);
				}
			}
			List<Reply> months = new ArrayList<>();
			for (Map.Entry<String, Double> e : sums.entrySet()) {
				months.add(Reply.ok().with("month", e.getKey()).with("sum_amount", Money.show(e.getValue()).toPlainString()));
			}
			return Reply.page("month_list", months, m -> m.get("month"), "", c.integer("size", 1000));
		});
		b.route("chizhimanager", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int i = u.records.size() - 1; i >= 0; i--) {
				User.Record r = u.records.get(i);
				if (r.recharge && Money.month(r.date).equals(c.str("month"))) {
					rows.add(Reply.ok().with("recharge_amount", Money.show(r.amount).toPlainString())
							.with("recharge_type", r.title).with("recharge_date", r.date));
				}
			}
			return Reply.ok().with("recharge_list", rows);
		});
		b.route("get_money", c -> {
			User u = c.user();
			double amount = payout(c);
			if (amount > u.balance) {
				throw c.refuse("可提现金额不足");
			}
			u.balance = Money.round(u.balance - amount);
			u.blocked = Money.round(u.blocked + amount);
			u.record(-amount, "1007", "提现");
			return null;
		});
		b.route("deposit_back", c -> {
			User u = c.user();
			double amount = c.params.containsKey("bank_no") ? payout(c) : c.amount("apply_amount");
			if (amount <= 0) {
				throw c.refuse("请输入返还金额");
			}
			if (amount > u.deposit) {
				throw c.refuse("申请金额大于可提金额");
			}
			u.deposit = Money.round(u.deposit - amount);
			u.blocked = Money.round(u.blocked + amount);
			u.record(-amount, "1008", "押金返还");
			return null;
		});
		b.route("youhuitiaomu", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int i = u.coupons.size() - 1; i >= 0; i--) {
				User.Coupon k = u.coupons.get(i);
				if (usable(k)) {
					rows.add(Reply.ok().with("coupon_id", String.valueOf(k.coupon_id)).with("coupon_name", k.coupon_name)
							.with("coupon_type", k.coupon_type).with("discount", k.discount)
							.with("relief_amount", k.relief_amount).with("end_date", k.end_date).with("remark", k.remark));
				}
			}
			return Reply.page("coupon_list", rows, r -> r.get("coupon_id"), c.str("last_coupon_id"), c.integer("size", 10))
					.with("available_count", String.valueOf(rows.size()));
		});
		b.route("coupon_exchange", c -> {
			User u = c.user();
			String code = c.str("exchange_code").trim().toUpperCase();
			JsonElement t = b.seed.getAsJsonObject("exchange_codes").get(code);
			if (t == null) {
				throw c.refuse("兑换码无效");
			}
			if (!u.exchanged.add(code)) {
				throw c.refuse("该兑换码已使用");
			}
			give(b, u, t.getAsJsonObject());
			return null;
		});
		b.route("getyouhuima", c -> {
			User u = c.user();
			return Reply.ok().with("coupon_code", u.coupon_code).with("coupon_content", b.seed.get("invite_content").getAsString());
		});
		b.route("getjifen", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int i = u.points.size() - 1; i >= 0; i--) {
				User.Points p = u.points.get(i);
				rows.add(Reply.ok().with("charge_id", String.valueOf(p.charge_id)).with("activity_name", p.activity_name)
						.with("point", String.valueOf(p.point)).with("point_after", String.valueOf(p.point_after)));
			}
			return Reply.page("charge_list", rows, r -> r.get("charge_id"), c.str("last_charge_id"), c.integer("size", 20))
					.with("total_point", String.valueOf(u.total_point)).with("converted_point", String.valueOf(u.converted_point))
					.with("remain_point", String.valueOf(u.total_point - u.converted_point));
		});
	}

	/** The wallet amounts as accountall (and get_infor's account) carry them. */
	static Reply account(User u) {
		return Reply.ok().with("total_amount", Money.show(u.balance + u.deposit + u.blocked).toPlainString())
				.with("available_amount", Money.show(u.balance).toPlainString())
				.with("withdraw_amount", Money.show(u.balance).toPlainString())
				.with("deposit_amount", Money.show(u.deposit).toPlainString())
				.with("be_income_freight", Money.show(u.be_income_freight).toPlainString())
				.with("blocked_amount", Money.show(u.blocked).toPlainString())
				.with("income", Money.show(u.income).toPlainString());
	}

	/** The recharge discount: the one of the highest step of the seed's rule that the amount reaches. */
	static double discount(Backend b, double amount) {
		double d = 0;
		for (JsonElement e : b.seed.getAsJsonArray("recharge_discount")) {
			if (amount >= e.getAsJsonObject().get("from").getAsDouble()) {
				d = e.getAsJsonObject().get("discount").getAsDouble();
			}
		}
		return d;
	}

	/** Gives a user a coupon made from a seed template. */
	static void give(Backend b, User u, JsonObject t) {
		User.Coupon k = new User.Coupon();
		k.coupon_id = b.nextId();
		k.coupon_name = t.get("coupon_name").getAsString();
		k.coupon_type = t.get("coupon_type").getAsString();
		k.discount = t.get("discount").getAsString();
		k.relief_amount = t.get("relief_amount").getAsString();
		k.remark = t.get("remark").getAsString();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, t.get("days").getAsInt());
		k.end_date = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
		u.coupons.add(k);
	}

	private static boolean usable(User.Coupon k) {
		return !k.used && k.end_date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())) >= 0;
	}

	/** A payout to a bank card: the amount, with a valid card number, holder and bank. */
	private static double payout(Call c) {
		double amount = c.amount("apply_amount");
		if (amount <= 0) {
			throw c.refuse("请输入金额");
		}
		String card = c.str("bank_no").replace(" ", "");
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			int d = card.charAt(card.length() - 1 - i) - '0';
			if (d < 0 || d > 9) {
				throw c.refuse("请输入正确的银行卡号");
			}
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		if (card.length() < 12 || sum % 10 != 0) {
			throw c.refuse("请输入正确的银行卡号");
		}
		if (c.str("card_holder").trim().isEmpty() || c.str("bank_name").trim().isEmpty()) {
			throw c.refuse("请输入持卡人和开户银行");
		}
		return amount;
	}
}
