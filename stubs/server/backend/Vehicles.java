/*
 * Part of the stand-in for the app's own server: vehicle types, the vehicle lists (filtered, sorted
 * and measured from the point sent), one vehicle, the deposit check, the vehicles a user holds, the
 * booking time rules and the traffic-violation page.
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Vehicles {

	/** The sort conditions of the vehicle list (names as in utils.Constant), by item_code. */
	private static final String[][] SORTS = {
			{"1001", "距离最近"}, {"1002", "续航最远"}, {"1003", "程费最低"}, {"1004", "时费最低"}, {"1005", "电量最高"}};

	static void install(Backend b) {
		Fleet f = Fleet.of(b);
		b.route("vehicle_type_list", c -> {
			List<Reply> out = new ArrayList<>();
			for (Fleet.VehicleType t : f.types.values()) {
				out.add(f.typeRow(t));
			}
			return Reply.ok().with("type_list", out);
		});
		b.route("sort_cond", c -> {
			List<Reply> out = new ArrayList<>();
			for (String[] s : SORTS) {
				out.add(Reply.ok().with("item_name", s[1]).with("item_code", s[0]));
			}
			return Reply.ok().with("item_list", out);
		});
		b.route("carselectlist", c -> {
			Fleet.Waybill w = c.integer("tran_id", 0) > 0 ? f.waybill(c, "tran_id") : null;
			String lat = c.str("latitude"), lon = c.str("longitude");
			if (lat.isEmpty() && w != null) {
				lat = w.tran_address_latitude;
				lon = w.tran_address_longitude;
			}
			List<String> typeIds = list(c.str("vehicle_type_id")), lengths = list(c.str("vehicle_length")), volumes = list(c.str("volume"));
			int station = c.integer("station_id", 0);
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Vehicle v : f.vehicles.values()) {
				Fleet.VehicleType t = f.type(v);
				if (v.rent_id != 0 || (station > 0 && v.station_id != station)
						|| (w != null && !t.type_id.equals(w.vehicle_type_id))
						|| (!typeIds.isEmpty() && !typeIds.contains(t.type_id))
						|| (!lengths.isEmpty() && !lengths.contains(t.vehicle_length))
						|| (!volumes.isEmpty() && !volumes.contains(t.volume))
						|| !within(c, "out_time_price", Fleet.dbl(t.out_time_price))
						|| !within(c, "out_distance_price", Fleet.dbl(t.out_distance_price))
						|| !within(c, "soc", Fleet.dbl(v.soc))) {
					continue;
				}
				Fleet.Station s = f.station(v.station_id);
				double m = Fleet.metres(lat, lon, s.station_latitude, s.station_longitude);
				Fleet.Rent estimate = new Fleet.Rent();
				double km = w == null ? 0 : w.mileage + Fleet.km(s.station_latitude, s.station_longitude, w.tran_address_latitude, w.tran_address_longitude);
				f.price(estimate, t, (long) Fleet.dbl(t.start_minute), km);
				rows.add(f.vehicleRow(v).with("distance", m < 0 ? "" : Fleet.num(m / 1000))
						.with("estimated_rent_amt", Fleet.num(estimate.rent_amt)).with("metres", m));
			}
			rows.sort(order(c.str("sort_condition"), !lat.isEmpty()));
			for (Reply r : rows) {
				r.remove("metres");
			}
			return Reply.page("vehicle_list", rows, r -> r.get("vehicle_id"), c.str("last_vehicle_id"), c.integer("size", 10));
		});
		b.route("vehicle_detail", c -> {
			Fleet.Vehicle v = f.vehicles.get(c.integer("vehicle_id", 0));
			if (v == null) {
				throw c.refuse("车辆不存在");
			}
			return f.vehicleRow(v);
		});
		b.route("check_rent", c -> {
			Fleet.Vehicle v = f.vehicles.get(c.integer("vehicle_id", 0));
			if (v == null) {
				throw c.refuse("车辆不存在");
			}
			return Reply.ok().with("deposit_lack", (int) Math.ceil(f.depositLack(Fleet.caller(c), Fleet.dbl(f.type(v).deposit))));
		});
		b.route("mylist", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Rent r : f.rents.values()) {
				boolean mine = r.holder_id == u.user_id || (r.user_id == u.user_id && r.holder_id == 0);
				if (mine && (r.rent_status.equals("1002") || r.rent_status.equals("1003"))) {
					Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
					Fleet.Station s = f.station(v.station_id);
					double m = Fleet.metres(c.str("latitude"), c.str("longitude"), s.station_latitude, s.station_longitude);
					rows.add(f.vehicleRow(v).with("rent_id", String.valueOf(r.rent_id)).with("rent_type", rentType(f, r))
							.with("distance", m < 0 ? "" : Fleet.num(m / 1000)));
				}
			}
			return Reply.page("vehicle_list", rows, r -> r.get("vehicle_id"), c.str("last_vehicle_id"), c.integer("size", 10));
		});
		b.route("vehicle_url", c -> {
			c.user();
			return Reply.ok().with("url", f.rules.get("violation_url").getAsString() + "?city="
					+ URLEncoder.encode(c.str("city"), "UTF-8"));
		});
		b.route("violation", c -> {
			String city = c.str("city").replace("&", "&amp;").replace("<", "&lt;");
			String html = "<html><head><meta charset=\"utf-8\"><title>违章查询</title></head><body><h3>违章查询 " + city
					+ "</h3><p>暂无违章记录</p></body></html>";
			return new Backend.Blob(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		});
		b.route("time_zone", c -> Reply.ok().with("delay_min_days", f.rules.get("delay_min_days").getAsString())
				.with("time_interval", f.rules.get("time_interval").getAsString()));
	}

	/** The rent_type of the vehicle keys: "1000" waybill, "1001" rent now, "1002" booking, "1003" long-term. */
	static String rentType(Fleet f, Fleet.Rent r) {
		if (r.tran_id > 0) {
			return "1000";
		}
		if (r.loop_rent_id == 0) {
			return "1001";
		}
		return "1002".equals(f.loopRents.get(r.loop_rent_id).type) ? "1003" : "1002";
	}

	private static List<String> list(String csv) {
		List<String> out = new ArrayList<>();
		for (String s : Arrays.asList(csv.split(","))) {
			if (!s.trim().isEmpty() && !s.trim().equals("0")) {
				out.add(s.trim());
			}
		}
		return out;
	}

	/** Whether value lies in the range keyF..keyT sent (either end may be left empty). */
	private static boolean within(Call c, String key, double value) {
		String from = c.str(key + "F").trim(), to = c.str(key + "T").trim();
		return (from.isEmpty() || value >= Fleet.dbl(from)) && (to.isEmpty() || value <= Fleet.dbl(to));
	}

	private static Comparator<Reply> order(String sort, boolean measured) {
		Comparator<Reply> byDistance = Comparator.comparingDouble(r -> {
			double m = (Double) r.get("metres");
			return m < 0 ? Double.MAX_VALUE : m;
		});
		switch (sort) {
			case "1002":
				return Comparator.comparingDouble((Reply r) -> -Fleet.dbl((String) r.get("endurance_mileage")));
			case "1003":
				return Comparator.comparingDouble((Reply r) -> Fleet.dbl(small(r, "out_distance_price")));
			case "1004":
				return Comparator.comparingDouble((Reply r) -> Fleet.dbl(small(r, "out_time_price")));
			case "1005":
				return Comparator.comparingDouble((Reply r) -> -Fleet.dbl((String) r.get("soc")));
			default:
				return "1001".equals(sort) || measured ? byDistance : Comparator.comparingInt(r -> (Integer) r.get("vehicle_id"));
		}
	}

	private static String small(Reply r, String key) {
		return (String) ((Reply) r.get("small_vehicle_type")).get(key);
	}
}
