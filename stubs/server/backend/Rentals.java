/*
 * Part of the stand-in for the app's own server: renting a vehicle now or for a waybill (deposit,
 * pickup, hand-over, return at a gun, the fee and the bill), the rent lists and cancelling, and
 * bookings (reservation, long-term, time-share), which hold vehicles of the types asked for once
 * enough stand free, then take their deposit and, for a time-share, the fee in advance. Statuses
 * move as utils.Constant names them; money moves through the orders of the wallet.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Rentals {

	static void install(Backend b) {
		Fleet f = Fleet.of(b);
		b.route("rentcar", c -> {
			User u = c.user();
			verified(u);
			Fleet.Vehicle v = f.vehicles.get(c.integer("vehicle_id", 0));
			if (v == null) {
				throw c.refuse("车辆不存在");
			}
			if (v.rent_id != 0 || v.charge_id != 0) {
				throw c.refuse("该车辆已被租用");
			}
			Fleet.Waybill w = null;
			if (c.integer("tran_id", 0) > 0) {
				w = f.waybill(c, "tran_id");
				if (w.driver_id != u.user_id || !w.tran_status.equals("1003")) {
					throw c.refuse("该运单不能租车");
				}
			}
			Fleet.Rent r = newRent(f, b, u, v);
			long planned = Fleet.parse(c.str("rent_start_time"));
			if (planned > 0) {
				r.start_time = planned;
			}
			if (w != null) {
				r.tran_id = w.tran_id;
				w.rent_id = r.rent_id;
				w.tran_status = "1004";
				Waybills.log(f, w, "司机已租车", v.vehicle_no);
			}
			double lack = f.depositLack(u, Fleet.dbl(f.type(v).deposit));
			r.rent_status = lack > 0 ? "1001" : "1002";
			if (lack > 0) {
				b.owe(u, String.valueOf(r.rent_id), "1005", "1013", lack, "马上租车押金", () -> {
					if (r.rent_status.equals("1001")) {
						r.rent_status = "1002";
					}
				});
			}
			return Reply.ok().with("rent_id", r.rent_id);
		});
		b.route("rentdetail", c -> {
			User u = c.user();
			return detail(f, b, f.rent(c, u, "rent_id"), u);
		});
		b.route("update_status", c -> {
			User u = c.user();
			Fleet.Rent r = f.rent(c, u, "rent_id");
			if (!"1003".equals(c.str("rent_status"))) {
				throw c.refuse("不支持的租车状态");
			}
			if (r.rent_status.equals("1001")) {
				throw c.refuse("请先支付押金");
			}
			if (!r.rent_status.equals("1000") && !r.rent_status.equals("1002")) {
				throw c.refuse("该租车单不能取车");
			}
			r.rent_status = "1003";
			r.start_time = Fleet.now();
			if (r.tran_id > 0) {
				Waybills.log(f, f.waybills.get(r.tran_id), "司机已取车", f.vehicles.get(r.vehicle_id).vehicle_no);
			}
			return null;
		});
		b.route("rent_roll_out", c -> {
			User u = c.user();
			Fleet.Rent r = f.rent(c, u, "rent_id");
			if (r.user_id != u.user_id || !"1003".equals(u.current_role)) {
				throw c.refuse("只有企业用户可以转出车辆");
			}
			if (!r.rent_status.equals("1002") && !r.rent_status.equals("1003")) {
				throw c.refuse("该租车单不能转出");
			}
			if (r.holder_id != 0) {
				throw c.refuse("车辆已转出");
			}
			User d = b.users.get(c.str("driver_tel").trim());
			if (d == null) {
				throw c.refuse("该手机号未注册");
			}
			if (d == u) {
				throw c.refuse("不能转出给自己");
			}
			if (!d.driverVerified()) {
				throw c.refuse("该司机未通过司机认证");
			}
			r.holder_id = d.user_id;
			return null;
		});
		b.route("rent_retrieve", c -> {
			User u = c.user();
			Fleet.Rent r = f.rent(c, u, "rent_id");
			if (r.user_id != u.user_id) {
				throw c.refuse("只有租车人可以收回车辆");
			}
			if (r.holder_id == 0) {
				throw c.refuse("车辆未转出");
			}
			r.holder_id = 0;
			return null;
		});
		Backend.Endpoint giveBack = c -> {
			User u = c.user();
			Fleet.Rent r = f.rent(c, u, "rent_id");
			if (!r.rent_status.equals("1003")) {
				throw c.refuse("该租车单不在租车中");
			}
			Fleet.Gun g = f.gun(c.str("end_gun_id"));
			Fleet.Station end = g == null ? null : f.stationOf(g);
			if (end == null || !"N".equals(end.is_out)) {
				throw c.refuse("还车枪号不匹配");
			}
			if (r.tran_id > 0 && !f.waybills.get(r.tran_id).tran_status.equals("1006")) {
				throw c.refuse("请先完成所有收货");
			}
			giveBack(f, b, r, end);
			return null;
		};
		b.route("endrent", giveBack);
		b.route("returncar", giveBack);
		b.route("rentbill", c -> {
			User u = c.user();
			Fleet.Rent r = f.rent(c, u, "rent_id");
			if (!r.rent_status.equals("1004") && !r.rent_status.equals("1005")) {
				throw c.refuse("该租车单尚未还车");
			}
			Fleet.Waybill w = f.waybills.get(r.tran_id);
			return Reply.ok().with("rent_start_time", Fleet.minute(r.start_time)).with("rent_end_time", Fleet.minute(r.end_time))
					.with("rent_start_position", f.station(r.start_station_id).station_name)
					.with("rent_end_position", f.station(r.end_station_id).station_name)
					.with("rent_amt", Fleet.num(r.rent_amt)).with("mileage", Fleet.num(r.mileage))
					.with("electricity", Fleet.num(r.electricity)).with("rent_duration", String.valueOf(r.duration))
					.with("rent_overtime_amt", Fleet.num(r.overtime_amt))
					.with("rent_overtime_duration", String.valueOf(r.overtime_duration))
					.with("vehicle_no", f.vehicles.get(r.vehicle_id).vehicle_no)
					.with("charge_code", r.fee == null ? r.rent_code : r.fee.order_code)
					.with("charge_time", r.fee == null ? Fleet.minute(r.end_time) : r.fee.paid ? r.fee.pay_date : r.fee.date)
					.with("tran_code", w == null ? "" : w.tran_code).with("tran_freight", w == null ? "0.00" : Fleet.num(w.freight))
					.with("net_profit", w == null ? "0.00" : Fleet.num(w.freight - r.rent_amt));
		});
		b.route("rentrecordlist", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Rent r : f.rents.values()) {
				if ((r.user_id == u.user_id || r.holder_id == u.user_id) && r.loop_rent_id == 0) {
					rows.add(0, rentRow(f, r));
				}
			}
			if (c.params.containsKey("type")) {
				for (Fleet.LoopRent l : f.loopRents.values()) {
					if (l.user_id == u.user_id) {
						review(f, b, l);
						rows.add(loopRow(f, l).with("loop_rent_id", String.valueOf(l.loop_rent_id)).with("rent_id", l.loop_rent_id)
								.with("type_name", Fleet.loopTypeName(l.type)).with("rent_amt", Fleet.num(l.fee == null ? 0 : l.fee.amount))
								.with("rent_return_time", l.rent_return_time).with("tran_id", "0").with("is_illegal", "N"));
					}
				}
				rows.sort((x, y) -> Integer.compare((Integer) y.get("rent_id"), (Integer) x.get("rent_id")));
			}
			return Reply.page("rent_list", rows, r -> r.get("loop_rent_id"), c.str("last_rent_id"), c.integer("size", 10));
		});
		b.route("rent_cancel_message", c -> {
			User u = c.user();
			if ("1000".equals(c.str("type"))) {
				Fleet.Rent r = cancellable(c, f, u);
				return Reply.ok().with("message", "确定取消租车单" + r.rent_code + "吗？" + (r.tran_id > 0 ? "运单将回到已接单状态。" : ""));
			}
			Fleet.LoopRent l = cancellable(c, f, b, u);
			return Reply.ok().with("message", "确定取消该" + Fleet.loopTypeName(l.type) + "单吗？"
					+ (l.fee != null && l.fee.paid ? "已付租车费将退回账户余额。" : ""));
		});
		b.route("rent_cancel", c -> {
			User u = c.user();
			if ("1000".equals(c.str("type"))) {
				Fleet.Rent r = cancellable(c, f, u);
				cancel(f, b, r);
				if (r.tran_id > 0) {
					Fleet.Waybill w = f.waybills.get(r.tran_id);
					w.rent_id = 0;
					w.tran_status = "1003";
					Waybills.log(f, w, "司机已取消租车", "");
				}
				return null;
			}
			Fleet.LoopRent l = cancellable(c, f, b, u);
			l.rent_status = "1006";
			for (int id : l.rent_ids) {
				cancel(f, b, f.rents.get(id));
			}
			drop(b, l.deposit);
			if (l.fee != null && l.fee.paid) {
				u.balance = Money.round(u.balance + l.fee.amount);
				u.record(l.fee.amount, l.fee.charge_type, "分时预约租车费退款");
			}
			drop(b, l.fee);
			return null;
		});
		b.route("yuyueduanqizuche", c -> {
			User u = c.user();
			verified(u);
			String type = c.str("type");
			if (!type.equals("1001") && !type.equals("1002") && !type.equals("1003")) {
				throw c.refuse("未知的租车类型");
			}
			long from = Fleet.parse(c.str("rent_start_time")), to = Fleet.parse(c.str("rent_end_time"));
			if (from < 0 || to < 0) {
				throw c.refuse("请选择租车日期");
			}
			if (to < from) {
				throw c.refuse("结束日期不能早于开始日期");
			}
			if (from < Fleet.parse(Fleet.day(Fleet.now()))) {
				throw c.refuse("开始日期不能早于今天");
			}
			String get = c.str("rent_get_time").trim(), back = c.str("rent_return_time").trim();
			if (!type.equals("1002") && clock(get) < 0) {
				throw c.refuse("请选择取车时间");
			}
			if (type.equals("1003") && clock(back) < 0) {
				throw c.refuse("请选择还车时间");
			}
			int station = c.integer("station_id", 0);
			if (station != 0 && f.station(station) == null || station == 0 && !type.equals("1002")) {
				throw c.refuse("请选择取车网点");
			}
			Map<String, Integer> counts = f.counts(c);
			Fleet.LoopRent l = new Fleet.LoopRent();
			l.loop_rent_id = b.nextId();
			l.user_id = u.user_id;
			l.type = type;
			l.rent_status = "1001";
			l.rent_start_time = Fleet.day(from);
			l.rent_end_time = Fleet.day(to);
			l.rent_get_time = get;
			l.rent_return_time = type.equals("1003") ? back : "";
			l.station_id = station;
			l.counts.putAll(counts);
			f.loopRents.put(l.loop_rent_id, l);
			review(f, b, l);
			return Reply.ok().with("loop_rent_id", String.valueOf(l.loop_rent_id));
		});
		b.route("loop_rent_delay_time", c -> Reply.ok().with("delay_time", f.rules.get("loop_rent_delay_time").getAsInt()));
		b.route("looprentlist", c -> {
			User u = c.user();
			String type = c.str("type");
			List<Reply> rows = new ArrayList<>();
			for (Fleet.LoopRent l : f.loopRents.values()) {
				if (l.user_id == u.user_id && l.type.equals(type)) {
					review(f, b, l);
					rows.add(0, loopRow(f, l));
				}
			}
			return Reply.page("loop_rent_list", rows, r -> r.get("loop_rent_id"), c.str("last_loop_rent_id"), c.integer("size", 10));
		});
		b.route("loop_rent_detail", c -> {
			User u = c.user();
			Fleet.LoopRent l = f.loopRent(c, u, "loop_rent_id");
			review(f, b, l);
			List<Reply> vehicles = new ArrayList<>(), accounts = new ArrayList<>();
			for (int id : l.rent_ids) {
				Fleet.Rent r = f.rents.get(id);
				Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
				String pic = f.type(v).attachment_id;
				vehicles.add(Reply.ok().with("vehicle_id", String.valueOf(v.vehicle_id)).with("attachment_id", pic)
						.with("rent_id", r.rent_id).with("vehicle_no", v.vehicle_no).with("is_out", r.holder_id == 0 ? "N" : "Y")
						.with("driver", holder(b, r)));
				accounts.add(Reply.ok().with("rent_id", r.rent_id).with("vehicle_no", v.vehicle_no).with("attachment_id", pic)
						.with("pay_date", r.fee != null && r.fee.paid ? r.fee.pay_date : Fleet.day(r.start_time))
						.with("rent_status", r.rent_status).with("rent_amt", Fleet.num(r.rent_amt)));
			}
			return loopRow(f, l).with("loop_rent_id", String.valueOf(l.loop_rent_id)).with("rent_return_time", l.rent_return_time)
					.with("rent_expire_time", l.rent_end_time + " 23:59")
					.with("is_enterprise", "1003".equals(u.current_role) ? "Y" : "N")
					.with("amount", Fleet.num(l.fee == null ? 0 : l.fee.amount)).with("vehicle_list", vehicles)
					.with("account_list", accounts);
		});
	}

	/** 602 or 603 while the driver, or the company of a company user, is not verified. */
	static void verified(User u) {
		if ("1003".equals(u.current_role)) {
			if (!u.companyVerified()) {
				throw new Refused(603, "请先进行企业认证");
			}
		} else if (!u.driverVerified()) {
			throw new Refused(602, "请先进行司机认证");
		}
	}

	private static Fleet.Rent newRent(Fleet f, Backend b, User u, Fleet.Vehicle v) {
		Fleet.Rent r = new Fleet.Rent();
		r.rent_id = b.nextId();
		r.rent_code = "ZC" + r.rent_id;
		r.user_id = u.user_id;
		r.vehicle_id = v.vehicle_id;
		r.create_time = Fleet.now();
		r.start_time = r.create_time;
		r.start_station_id = v.station_id;
		f.rents.put(r.rent_id, r);
		v.rent_id = r.rent_id;
		return r;
	}

	private static Reply holder(Backend b, Fleet.Rent r) {
		User d = r.holder_id == 0 ? null : b.userById(r.holder_id);
		return d == null ? Reply.ok() : Reply.ok().with("driver_name", Fleet.name(d)).with("driver_tel", d.mobile);
	}

	private static Reply detail(Fleet f, Backend b, Fleet.Rent r, User u) {
		Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
		Fleet.VehicleType t = f.type(v);
		Fleet.Station s = f.station(r.start_station_id);
		User renter = b.userById(r.user_id);
		Reply vehicle = Reply.ok().with("vehicle_id", String.valueOf(v.vehicle_id)).with("attachment_id", t.attachment_id)
				.with("vehicle_no", v.vehicle_no).with("rent_id", r.rent_id).with("is_out", r.holder_id == 0 ? "N" : "Y")
				.with("driver", holder(b, r));
		Reply station = Reply.ok().with("station_id", s.station_id).with("station_name", s.station_name)
				.with("station_latitude", s.station_latitude).with("station_longitude", s.station_longitude);
		return Reply.ok().with("rent_id", r.rent_id).with("rent_code", r.rent_code).with("rent_status", r.rent_status)
				.with("rent_status_name", Fleet.rentStatusName(r.rent_status)).with("rent_create_time", Fleet.minute(r.create_time))
				.with("rent_start_time", Fleet.minute(r.start_time)).with("rent_end_time", Fleet.minute(r.end_time))
				.with("is_ble", v.is_ble).with("ble_code", v.ble_code).with("is_driver", "Y")
				.with("is_enterprise", r.user_id == u.user_id && "1003".equals(renter.current_role) ? "Y" : "N")
				.with("is_short_rent", r.loop_rent_id > 0 ? "Y" : "N").with("vehicle_no", v.vehicle_no)
				.with("attachment_id", t.attachment_id).with("station", station).with("vehicle", vehicle)
				.with("electricity", Fleet.num(r.electricity)).with("mileage", Fleet.num(r.mileage))
				.with("rent_duration", String.valueOf(r.duration)).with("rent_amt", Fleet.num(r.rent_amt))
				.with("is_illegal", "N").with("tran_id", r.tran_id);
	}

	/** Ends a rent at a station: prices it, parks the vehicle there and asks the renter for the fee. */
	private static void giveBack(Fleet f, Backend b, Fleet.Rent r, Fleet.Station end) {
		Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
		Fleet.Station start = f.station(r.start_station_id);
		double km;
		Fleet.Waybill w = f.waybills.get(r.tran_id);
		if (w != null) {
			Fleet.Receiver last = w.receivers.get(w.receivers.size() - 1);
			km = Fleet.km(start.station_latitude, start.station_longitude, w.tran_address_latitude, w.tran_address_longitude) + w.mileage
					+ Fleet.km(last.receipt_address_latitude, last.receipt_address_longitude, end.station_latitude, end.station_longitude);
		} else {
			km = Fleet.km(start.station_latitude, start.station_longitude, end.station_latitude, end.station_longitude);
		}
		long minutes = Math.max(1, (Fleet.now() - r.start_time + 59999) / 60000);
		f.price(r, f.type(v), minutes, km);
		r.end_time = Fleet.now();
		r.end_station_id = end.station_id;
		double soc = Fleet.dbl(v.soc), range = Fleet.dbl(v.endurance_mileage);
		if (soc > 0 && range > 0) {
			double full = range * 100 / soc;
			range = Math.max(0, range - km);
			v.endurance_mileage = String.valueOf(Math.round(range));
			v.soc = String.valueOf(Math.round(range * 100 / full));
		}
		v.station_id = end.station_id;
		f.release(r);
		Fleet.LoopRent l = f.loopRents.get(r.loop_rent_id);
		double due = r.rent_amt;
		if (l != null && l.fee != null) {
			due = Math.max(0, due - l.fee.amount / l.rent_ids.size());
		}
		r.rent_status = "1004";
		Runnable paid = () -> {
			r.rent_status = "1005";
			if (l != null) {
				boolean done = true;
				for (int id : l.rent_ids) {
					String s = f.rents.get(id).rent_status;
					done &= s.equals("1005") || s.equals("1006");
				}
				if (done) {
					l.rent_status = "1004";
				}
			}
		};
		if (due <= 0) {
			paid.run();
			return;
		}
		String title = w != null ? "运单租车费支付" : l != null ? "预约租车费支付" : "马上租车费支付";
		r.fee = b.owe(b.userById(r.user_id), String.valueOf(r.rent_id), "1003", "1003", due, title, paid);
		r.fee.detail.put("rent_start_position", start.station_name);
		r.fee.detail.put("rent_end_position", end.station_name);
	}

	private static Reply rentRow(Fleet f, Fleet.Rent r) {
		Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
		Fleet.VehicleType t = f.type(v);
		List<Reply> types = new ArrayList<>();
		types.add(f.typeCount(t, 1));
		return Reply.ok().with("loop_rent_id", String.valueOf(r.rent_id)).with("rent_id", r.rent_id).with("type", "1000")
				.with("type_name", Fleet.loopTypeName("1000")).with("tran_id", String.valueOf(r.tran_id))
				.with("rent_status", r.rent_status).with("rent_status_name", Fleet.rentStatusName(r.rent_status))
				.with("vehicle_no", v.vehicle_no).with("soc", v.soc).with("attachment_id", t.attachment_id).with("is_illegal", "N")
				.with("rent_amt", Fleet.num(r.rent_amt)).with("rent_start_time", Fleet.minute(r.start_time))
				.with("rent_end_time", Fleet.minute(r.end_time)).with("rent_get_time", "").with("rent_return_time", "")
				.with("vehicle_type_list", types);
	}

	/** A booking as the booking lists read it (ZuCheLoopRentListBean.ZuCheLoopRentItemBean). */
	private static Reply loopRow(Fleet f, Fleet.LoopRent l) {
		StringBuilder nos = new StringBuilder();
		for (int id : l.rent_ids) {
			nos.append(nos.length() == 0 ? "" : ",").append(f.vehicles.get(f.rents.get(id).vehicle_id).vehicle_no);
		}
		Fleet.Station s = f.station(l.station_id);
		List<Reply> types = f.typeCounts(l.counts);
		return Reply.ok().with("loop_rent_id", l.loop_rent_id).with("type", l.type)
				.with("pickup_address", s == null ? "" : s.station_name + " " + s.station_address)
				.with("rent_start_time", l.rent_start_time).with("rent_end_time", l.rent_end_time)
				.with("rent_get_time", l.rent_get_time).with("vehicle_no", nos.toString())
				.with("rent_status", l.rent_status).with("rent_status_name", Fleet.loopStatusName(l.rent_status))
				.with("attachment_id", types.get(0).get("attachment_id")).with("vehicle_type_list", types);
	}

	/** Holds free vehicles of the types asked for (at the station, if one was named) once enough stand free. */
	static void review(Fleet f, Backend b, Fleet.LoopRent l) {
		if (!l.rent_status.equals("1001")) {
			return;
		}
		List<Fleet.Vehicle> picked = new ArrayList<>();
		for (Map.Entry<String, Integer> e : l.counts.entrySet()) {
			int need = e.getValue();
			for (Fleet.Vehicle v : f.vehicles.values()) {
				if (need > 0 && v.rent_id == 0 && v.charge_id == 0 && v.type_id.equals(e.getKey())
						&& (l.station_id == 0 || v.station_id == l.station_id)) {
					picked.add(v);
					need--;
				}
			}
			if (need > 0) {
				return;
			}
		}
		User u = b.userById(l.user_id);
		long start = Fleet.parse(l.rent_start_time) + Math.max(0, clock(l.rent_get_time)) * 60000L;
		double deposit = 0, fee = 0;
		long days = (Fleet.parse(l.rent_end_time) - Fleet.parse(l.rent_start_time)) / 86400000L + 1;
		long minutes = (clock(l.rent_return_time) - clock(l.rent_get_time) + 1440) % 1440;
		for (Fleet.Vehicle v : picked) {
			Fleet.Rent r = newRent(f, b, u, v);
			r.loop_rent_id = l.loop_rent_id;
			r.rent_status = "1001";
			r.start_time = start;
			l.rent_ids.add(r.rent_id);
			deposit += Fleet.dbl(f.type(v).deposit);
			Fleet.Rent price = new Fleet.Rent();
			f.price(price, f.type(v), minutes, 0);
			fee += days * price.rent_amt;
		}
		double lack = f.depositLack(u, deposit);
		String charge = l.type.equals("1001") ? "1014" : l.type.equals("1002") ? "1015" : "1017";
		if (lack > 0) {
			l.deposit = b.owe(u, String.valueOf(l.loop_rent_id), "1005", charge, lack, Fleet.loopTypeName(l.type) + "押金",
					() -> advance(f, l));
		}
		if (l.type.equals("1003")) {
			l.fee = b.owe(u, String.valueOf(l.loop_rent_id), "1003", "1018", fee, "分时预约租车费", () -> advance(f, l));
			Fleet.Station s = f.station(l.station_id);
			l.fee.detail.put("rent_start_position", s.station_name);
			l.fee.detail.put("rent_end_position", s.station_name);
		}
		l.rent_status = "1002";
		advance(f, l);
	}

	/** A held booking waits for its deposit (1002), then its fee (1008), then is being rented (1003). */
	private static void advance(Fleet f, Fleet.LoopRent l) {
		if (!l.rent_status.equals("1002") && !l.rent_status.equals("1008")) {
			return;
		}
		if (l.deposit != null && !l.deposit.paid) {
			l.rent_status = "1002";
		} else if (l.fee != null && !l.fee.paid) {
			l.rent_status = "1008";
		} else {
			l.rent_status = "1003";
			for (int id : l.rent_ids) {
				Fleet.Rent r = f.rents.get(id);
				if (r.rent_status.equals("1001")) {
					r.rent_status = "1002";
				}
			}
		}
	}

	/** Minutes after midnight of "HH:mm", or -1. */
	private static int clock(String hm) {
		if (!hm.matches("\\d{1,2}:\\d{2}")) {
			return -1;
		}
		int h = Integer.parseInt(hm.split(":")[0]), m = Integer.parseInt(hm.split(":")[1]);
		return h < 24 && m < 60 ? h * 60 + m : -1;
	}

	private static Fleet.Rent cancellable(Call c, Fleet f, User u) {
		Fleet.Rent r = f.rent(c, u, "rent_id");
		if (r.user_id != u.user_id || r.loop_rent_id != 0
				|| !r.rent_status.equals("1000") && !r.rent_status.equals("1001") && !r.rent_status.equals("1002")) {
			throw c.refuse("不能取消当前租车单");
		}
		return r;
	}

	private static Fleet.LoopRent cancellable(Call c, Fleet f, Backend b, User u) {
		Fleet.LoopRent l = f.loopRent(c, u, "rent_id");
		String s = l.rent_status;
		if (l.type.equals("1002") || !s.equals("1000") && !s.equals("1001") && !s.equals("1002") && !s.equals("1008")) {
			throw c.refuse("不能取消当前租车单");
		}
		return l;
	}

	/** Cancels a rent not yet picked up: frees the vehicle and drops the deposit still owed. */
	private static void cancel(Fleet f, Backend b, Fleet.Rent r) {
		r.rent_status = "1006";
		f.release(r);
		User u = b.userById(r.user_id);
		drop(b, b.owed(u, String.valueOf(r.rent_id), "1005", "1013"));
	}

	private static void drop(Backend b, Order o) {
		if (o != null && !o.paid) {
			b.orders.remove(o);
		}
	}
}
