/*
 * Part of the stand-in for the app's own server: charging at a pile whose QR code was scanned. The
 * energy grows with the time on the gun at its power (DC or AC), up to a full battery when a vehicle
 * of the fleet is named; stopping prices it, takes it from the wallet and adds points.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

class Charging {

	static void install(Backend b) {
		Fleet f = Fleet.of(b);
		b.route("charge_scan", c -> {
			User u = c.user();
			Fleet.Gun g = f.gun(c.str("pile_code"));
			if (g == null) {
				throw c.refuse("充电桩不存在");
			}
			if (g.charge_id != 0) {
				throw c.refuse("该充电枪正在使用");
			}
			if (u.balance <= 0) {
				throw c.refuse("账户余额不足，请先充值");
			}
			Fleet.Vehicle v = null;
			if (c.integer("vehicle_id", 0) > 0) {
				v = f.vehicles.get(c.integer("vehicle_id", 0));
				Fleet.Rent r = v == null ? null : f.rents.get(v.rent_id);
				if (r == null || (r.user_id != u.user_id && r.holder_id != u.user_id)) {
					throw c.refuse("车辆不存在");
				}
				if (v.charge_id != 0) {
					throw c.refuse("该车辆正在充电");
				}
			}
			Fleet.Charge ch = new Fleet.Charge();
			ch.charge_id = b.nextId();
			ch.user_id = u.user_id;
			ch.station_id = f.stationOf(g).station_id;
			ch.pile_number = g.pile_number;
			ch.is_dc = g.is_dc;
			ch.start_time = Fleet.now();
			ch.vehicle_id = v == null ? 0 : v.vehicle_id;
			ch.vehicle_soc = v == null ? -1 : (int) Fleet.dbl(v.soc);
			ch.status = "1001";
			f.charges.put(ch.charge_id, ch);
			g.charge_id = ch.charge_id;
			if (v != null) {
				v.charge_id = ch.charge_id;
			}
			return Reply.ok().with("charge_id", ch.charge_id);
		});
		b.route("charge_list", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Charge ch : f.charges.values()) {
				if (ch.user_id == u.user_id) {
					rows.add(0, row(f, ch));
				}
			}
			return Reply.page("charge_list", rows, r -> r.get("charge_id"), c.str("last_charge_id"), c.integer("size", 10));
		});
		b.route("charge_detail", c -> row(f, charge(c, f)));
		b.route("charge_stop", c -> {
			User u = c.user();
			Fleet.Charge ch = charge(c, f);
			if (!ch.status.equals("1001")) {
				throw c.refuse("充电已结束");
			}
			if (!c.str("pile_code").isEmpty() && !c.str("pile_code").equalsIgnoreCase(ch.pile_number)) {
				throw c.refuse("充电桩不匹配");
			}
			measure(f, ch);
			ch.end_time = Fleet.now();
			ch.status = "1002";
			f.gun(ch.pile_number).charge_id = 0;
			Fleet.Vehicle v = f.vehicles.get(ch.vehicle_id);
			if (v != null) {
				v.charge_id = 0;
				double soc = Fleet.dbl(v.soc), range = Fleet.dbl(v.endurance_mileage);
				double full = soc > 0 ? range * 100 / soc : 0;
				v.soc = String.valueOf(Math.min(100, Math.round(soc + ch.kwh * 100 / f.rule("battery_kwh"))));
				if (full > 0) {
					v.endurance_mileage = String.valueOf(Math.round(full * Fleet.dbl(v.soc) / 100));
				}
			}
			if (ch.amount > 0) {
				Order o = b.owe(u, String.valueOf(ch.charge_id), "1006", "1019", ch.amount, "充电费", null);
				if (u.balance >= o.amount) {
					b.payFromWallet(u, o, 0);
				}
				u.addPoints((int) (ch.amount * b.seed.get("points_per_yuan").getAsDouble()), "充电", ch.charge_id);
			}
			return null;
		});
	}

	private static Fleet.Charge charge(Call c, Fleet f) {
		User u = c.user();
		Fleet.Charge ch = f.charges.get(c.integer("charge_id", 0));
		if (ch == null || ch.user_id != u.user_id) {
			throw c.refuse("充电单不存在");
		}
		return ch;
	}

	/** The energy so far (kWh) and its price, while the charge runs. */
	private static void measure(Fleet f, Fleet.Charge ch) {
		if (!ch.status.equals("1001")) {
			return;
		}
		double kw = f.rule("Y".equals(ch.is_dc) ? "charge_kw_dc" : "charge_kw_ac");
		double kwh = (Fleet.now() - ch.start_time) / 3600000.0 * kw;
		if (ch.vehicle_soc >= 0) {
			kwh = Math.min(kwh, (100 - ch.vehicle_soc) / 100.0 * f.rule("battery_kwh"));
		}
		ch.kwh = Money.round(kwh);
		ch.amount = Money.round(ch.kwh * f.rule("kwh_price"));
	}

	private static Reply row(Fleet f, Fleet.Charge ch) {
		measure(f, ch);
		Fleet.Station s = f.station(ch.station_id);
		return Reply.ok().with("charge_id", ch.charge_id).with("station", f.stationRow(s)).with("pile_number", ch.pile_number)
				.with("is_dc", ch.is_dc).with("out_power", Fleet.num(f.rule("Y".equals(ch.is_dc) ? "charge_kw_dc" : "charge_kw_ac")))
				.with("start_time", Fleet.minute(ch.start_time)).with("end_time", Fleet.minute(ch.end_time))
				.with("vehicle_soc", ch.vehicle_soc < 0 ? "" : String.valueOf(ch.vehicle_soc))
				.with("charge_soc", Fleet.num(ch.kwh)).with("amount", Fleet.num(ch.amount)).with("status", ch.status)
				.with("status_name", ch.status.equals("1001") ? "充电中" : "已完成").with("fault_message", "");
	}
}
