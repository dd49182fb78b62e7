/*
 * Part of the stand-in for the app's own server: cities, stations with their charging guns and the
 * vehicles standing there, and favourites (stations, and the drivers an owner keeps).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class Stations {

	static void install(Backend b) {
		Fleet f = Fleet.of(b);
		b.route("get_cities", c -> {
			String q = c.str("city_name").trim().replace("市", "");
			List<Reply> out = new ArrayList<>();
			for (Fleet.City city : f.cities) {
				if (q.isEmpty() || city.city_name.replace("市", "").equals(q)) {
					out.add(Reply.ok().with("city_name", city.city_name).with("latitude", city.latitude)
							.with("longitude", city.longitude));
				}
			}
			if (out.isEmpty()) {
				throw c.refuse("该城市暂未开通");
			}
			return Reply.ok().with("cities", out);
		});
		b.route("chargingstation", c -> {
			List<Reply> out = new ArrayList<>();
			for (Fleet.Station s : f.stations.values()) {
				out.add(counted(f, s));
			}
			return Reply.ok().with("station_list", out);
		});
		b.route("stationdetail", c -> {
			User u = Fleet.caller(c);
			Fleet.Station s = f.station(c.integer("station_id", 0));
			if (s == null) {
				throw c.refuse("网点不存在");
			}
			List<Reply> list = new ArrayList<>();
			for (Fleet.Vehicle v : f.vehicles.values()) {
				if (v.station_id == s.station_id && parked(f, v)) {
					list.add(f.vehicleRow(v));
				}
			}
			int dc = 0;
			for (Fleet.Gun g : s.guns) {
				dc += "Y".equals(g.is_dc) ? 1 : 0;
			}
			boolean fav = u != null && Fleet.setOf(f.favStations, u.user_id).contains(s.station_id);
			return counted(f, s).with("is_out", s.is_out).with("is_collection", fav ? "Y" : "N")
					.with("gun_dc_count", dc).with("gun_ac_count", s.guns.size() - dc).with("vehicle_list", list);
		});
		b.route("charging", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int id : Fleet.setOf(f.favStations, u.user_id)) {
				Fleet.Station s = f.station(id);
				double m = Fleet.metres(c.str("latitude"), c.str("longitude"), s.station_latitude, s.station_longitude);
				rows.add(f.stationRow(s).with("station_id", String.valueOf(id)).with("distance", m < 0 ? "" : Fleet.num(m / 1000)));
			}
			return Reply.page("station_list", rows, r -> r.get("station_id"), c.str("last_station_id"), c.integer("size", 10));
		});
		b.route("collection_change_status", c -> {
			User u = c.user();
			int id = c.integer("id", 0);
			if ("1002".equals(c.str("type"))) {
				if (f.station(id) == null) {
					throw c.refuse("网点不存在");
				}
				toggle(Fleet.setOf(f.favStations, u.user_id), id);
			} else if ("1001".equals(c.str("type"))) {
				User d = b.userById(id);
				if (d == null) {
					throw c.refuse("司机不存在");
				}
				collect(f, u, d, !Fleet.setOf(f.favDrivers, u.user_id).contains(id));
			} else {
				throw c.refuse("未知的收藏类型");
			}
			return null;
		});
		b.route("collect", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (int id : Fleet.setOf(f.favDrivers, u.user_id)) {
				rows.add(f.driverRow(b.userById(id)));
			}
			return Reply.page("driver_list", rows, r -> r.get("driver_id"), c.str("last_driver_id"), c.integer("size", 10));
		});
	}

	/** A vehicle standing at its station: free, or rented and not yet picked up. */
	static boolean parked(Fleet f, Fleet.Vehicle v) {
		if (v.rent_id == 0) {
			return true;
		}
		String s = f.rents.get(v.rent_id).rent_status;
		return s.equals("1000") || s.equals("1001") || s.equals("1002");
	}

	/** A station with its vehicle and gun counts, as the station maps read it. */
	private static Reply counted(Fleet f, Fleet.Station s) {
		int free = 0, parked = 0, gunsFree = 0;
		for (Fleet.Vehicle v : f.vehicles.values()) {
			if (v.station_id == s.station_id && parked(f, v)) {
				parked++;
				free += v.rent_id == 0 && v.charge_id == 0 ? 1 : 0;
			}
		}
		for (Fleet.Gun g : s.guns) {
			gunsFree += g.charge_id == 0 ? 1 : 0;
		}
		return f.stationRow(s).with("free_vehicle_count", String.valueOf(free)).with("vehicle_count", parked)
				.with("gun_free_count", gunsFree).with("gun_count", s.guns.size());
	}

	private static void toggle(Set<Integer> set, int id) {
		if (!set.remove(id)) {
			set.add(id);
		}
	}

	/** Adds or removes a favourite driver of an owner, keeping the driver's collect_num. */
	static void collect(Fleet f, User owner, User driver, boolean on) {
		Set<Integer> set = Fleet.setOf(f.favDrivers, owner.user_id);
		if (on ? set.add(driver.user_id) : set.remove(driver.user_id)) {
			driver.collect_num += on ? 1 : -1;
		}
	}
}
