/*
 * Part of the stand-in for the app's own server: invoices over the paid rental fees (orders of type
 * 1003, one row per rent_id) and freights (type 1002, one row per tran_id) not yet invoiced.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Invoices {

	/** The user's paid orders of a type ("1003" rent fee, "1002" freight) that no invoice covers yet. */
	static List<Order> billable(Backend b, User u, String type) {
		List<Order> list = new ArrayList<>();
		for (int i = b.orders.size() - 1; i >= 0; i--) {
			Order o = b.orders.get(i);
			if (o.paid && o.invoice_id == 0 && o.user_id == u.user_id && o.type.equals(type)) {
				list.add(o);
			}
		}
		return list;
	}

	static void install(Backend b) {
		b.route("invoice_rent_list", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Order o : billable(b, u, "1003")) {
				if (Money.month(o.pay_date).equals(c.str("month"))) {
					rows.add(Reply.ok().with("rent_id", o.relation_id)
							.with("rent_amt", Money.show(o.paidAmount()).toPlainString()).with("rent_create_time", o.date)
							.with("rent_start_position", o.detail.get("rent_start_position"))
							.with("rent_end_position", o.detail.get("rent_end_position")));
				}
			}
			return Reply.ok().with("rent_list", rows);
		});
		b.route("invoice_waybill_list", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Order o : billable(b, u, "1002")) {
				if (Money.month(o.pay_date).equals(c.str("month"))) {
					rows.add(Reply.ok().with("tran_id", o.relation_id).with("freight", Money.show(o.paidAmount()).toPlainString())
							.with("tran_time", o.detail.get("tran_time")).with("tran_address", o.detail.get("tran_address"))
							.with("trip", o.detail.get("trip")));
				}
			}
			return Reply.ok().with("tran_list", rows);
		});
		b.route("invoice_add", c -> {
			User u = c.user();
			String type = c.str("type");
			if (!type.equals("1001") && !type.equals("1002")) {
				throw c.refuse("未知的发票类型");
			}
			List<String> ids = Arrays.asList(c.str("include_ids").split(","));
			boolean listed = "1001".equals(c.str("choose_type"));
			User.Invoice inv = new User.Invoice();
			for (Order o : billable(b, u, type.equals("1001") ? "1003" : "1002")) {
				if (ids.contains(o.relation_id) == listed) {
					inv.orders.add(o);
					inv.amount = Money.round(inv.amount + o.paidAmount());
				}
			}
			if (inv.orders.isEmpty()) {
				throw c.refuse("请选择开票内容");
			}
			if (Math.abs(inv.amount - c.amount("amount")) > 0.01) {
				throw c.refuse("开票金额与所选记录不符");
			}
			inv.company_heading = c.str("company_heading").trim();
			inv.receiver = c.str("receiver").trim();
			inv.mobile = c.str("mobile").trim();
			inv.receiver_address = c.str("receiver_address").trim();
			if (inv.company_heading.isEmpty() || inv.receiver.isEmpty() || inv.mobile.isEmpty() || inv.receiver_address.isEmpty()) {
				throw c.refuse("请填写完整的开票信息");
			}
			inv.invoice_id = b.nextId();
			inv.type = type;
			inv.content = c.str("content");
			inv.create_date = Money.now();
			for (Order o : inv.orders) {
				o.invoice_id = inv.invoice_id;
			}
			u.invoices.add(inv);
			return null;
		});
		b.route("history_list", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int i = u.invoices.size() - 1; i >= 0; i--) {
				rows.add(summary(u.invoices.get(i)));
			}
			return Reply.page("invoice_list", rows, r -> r.get("invoice_id"), c.str("last_invoice_id"), c.integer("size", 10));
		});
		b.route("invoice_detail", c -> {
			User.Invoice inv = invoice(c);
			String start = inv.orders.get(0).date;
			String end = start;
			for (Order o : inv.orders) {
				start = o.date.compareTo(start) < 0 ? o.date : start;
				end = o.date.compareTo(end) > 0 ? o.date : end;
			}
			return summary(inv).with("receiver", inv.receiver).with("receiver_address", inv.receiver_address)
					.with("company_heading", inv.company_heading).with("mobile", inv.mobile).with("content", inv.content)
					.with("include_count", String.valueOf(inv.orders.size()))
					.with("include_start_date", start.substring(0, 10)).with("include_end_date", end.substring(0, 10));
		});
		b.route("invoice_record_list", c -> {
			User.Invoice inv = invoice(c);
			List<Reply> rows = new ArrayList<>();
			for (Order o : inv.orders) {
				rows.add(Reply.ok().with("record_id", String.valueOf(o.order_id))
						.with("amount", Money.show(o.paidAmount()).toPlainString()).with("record_date", o.pay_date));
			}
			return Reply.page("record_list", rows, r -> r.get("record_id"), c.str("last_record_id"), c.integer("size", 20));
		});
	}

	private static User.Invoice invoice(Call c) {
		for (User.Invoice inv : c.user().invoices) {
			if (String.valueOf(inv.invoice_id).equals(c.str("invoice_id"))) {
				return inv;
			}
		}
		throw c.refuse("发票不存在");
	}

	private static Reply summary(User.Invoice inv) {
		return Reply.ok().with("invoice_id", String.valueOf(inv.invoice_id)).with("amount", Money.show(inv.amount).toPlainString())
				.with("create_date", inv.create_date).with("status", inv.status)
				.with("status_name", "开票中")
				.with("type", inv.type).with("type_name", "1001".equals(inv.type) ? "租车发票" : "运费发票");
	}
}
