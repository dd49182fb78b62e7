/*
 * Part of the stand-in for the app's own server: the state of part 2 (cities, stations with their
 * charging guns, vehicle types and vehicles from seed.json; rentals, bookings, charges, waybills,
 * reservations and favourites made by the requests), one per Backend, with the rules its endpoints
 * share (distances, times, rent fees, status names). The SMS gateway's stand-in prints the pickup and
 * delivery codes; tests read them with backend.smsCode(mobile, "pickup" or "receipt").
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class Fleet {

	public static class City {
		public String city_name;
		public String latitude;
		public String longitude;
	}

	public static class Gun {
		public String gun_id;
		public String pile_number;
		public String is_dc;
		/** The charge running on this gun, 0 while free. */
		public transient int charge_id;
	}

	public static class Station {
		public int station_id;
		public String city_name;
		public String station_name;
		public String station_address;
		public String station_latitude;
		public String station_longitude;
		/** "N": vehicles may be returned here. */
		public String is_out = "N";
		public List<Gun> guns = new ArrayList<>();
	}

	public static class VehicleType {
		public String type_id;
		public String type_name;
		public String vehicle_length;
		public String length;
		public String width;
		public String height;
		public String deadweight;
		public String volume;
		public String seat;
		public String license_type;
		public String attachment_id;
		/** Freight: start_price for start_mileage km, then out_mileage_price a km. */
		public String start_price;
		public String start_mileage;
		public String out_mileage_price;
		/** Rent: rent_start_price for start_minute minutes, then out_time_price a minute and out_distance_price a km. */
		public String rent_start_price;
		public String start_minute;
		public String out_time_price;
		public String out_distance_price;
		public String deposit;
	}

	public static class Vehicle {
		public int vehicle_id;
		public String vehicle_no;
		public String type_id;
		/** Where it stands, or where it was taken from while rented. */
		public int station_id;
		public String soc;
		public String endurance_mileage;
		public String is_ble;
		public String ble_code;
		/** The rent holding it, 0 while free. */
		public transient int rent_id;
		/** The charge running on it, 0 while none. */
		public transient int charge_id;
	}

	/** A rental of one vehicle: now (type "1000"), for a waybill (tran_id) or from a booking (loop_rent_id). */
	public static class Rent {
		public int rent_id;
		public String rent_code;
		public int user_id;
		/** The driver it is handed to (rent_roll_out), 0 while none. */
		public int holder_id;
		public int vehicle_id;
		public int tran_id;
		public int loop_rent_id;
		/** Constant.RENT_STATUS_*. */
		public String rent_status;
		public long create_time;
		/** Planned pickup, then the pickup itself. */
		public long start_time;
		public long end_time;
		public int start_station_id;
		public int end_station_id;
		public double mileage;
		public double electricity;
		public long duration;
		public long overtime_duration;
		public double overtime_amt;
		public double rent_amt;
		/** The fee order once returned. */
		public transient Order fee;
	}

	/** A booking: "1001" reservation, "1002" long-term, "1003" time-share with a booked return. */
	public static class LoopRent {
		public int loop_rent_id;
		public int user_id;
		public String type;
		/** Constant.LS_RENT_STATUS_*. */
		public String rent_status;
		public String rent_start_time;
		public String rent_end_time;
		public String rent_get_time;
		public String rent_return_time;
		public int station_id;
		/** type_id to count asked for. */
		public final Map<String, Integer> counts = new LinkedHashMap<>();
		public final List<Integer> rent_ids = new ArrayList<>();
		public transient Order deposit;
		public transient Order fee;
	}

	public static class Charge {
		public int charge_id;
		public int user_id;
		public int station_id;
		public String pile_number;
		public String is_dc;
		public int vehicle_id;
		public long start_time;
		public long end_time;
		public int vehicle_soc;
		public double kwh;
		public double amount;
		/** "1001" charging, "1002" finished. */
		public String status;
	}

	public static class Receiver {
		public int consignee_id;
		public String consignee_name;
		public String consignee_tel;
		public String receipt_address;
		public String receipt_address_latitude;
		public String receipt_address_longitude;
		public String receipt_goods_num;
		public String receipt_goods_weight;
		public String receipt_goods_volume;
		public String receipt_other_requires;
		public String attachment_ids;
		/** Constant.SHOUHUO_STATUS_*: "999" before pickup, "1001" on the way, "1002" received. */
		public String receipt_status = "999";
		/** The delivery code sent to the receiver at pickup. */
		public String code = "";
		public boolean code_checked;
	}

	public static class Waybill {
		public int tran_id;
		public String tran_code;
		public int consignor_id;
		public int driver_id;
		public int bespeak_id;
		public int rent_id;
		/** Constant.YD_STATE_*. */
		public String tran_status;
		public long create_time;
		public String tran_time;
		public String tran_address;
		public String tran_address_latitude;
		public String tran_address_longitude;
		public String vehicle_type_id;
		public String goods_num;
		public String goods_weight;
		public String goods_volume;
		public String other_requires;
		public String attachment_ids;
		/** "1001" all drivers, "1002" the consignor's favourite drivers (driver_ids). */
		public String publish_object;
		public final List<Integer> driver_ids = new ArrayList<>();
		public double mileage;
		public double freight;
		/** The pickup code sent to the consignor when a driver takes the waybill. */
		public String pickup_code = "";
		public boolean pickup_checked;
		public String goods_laded_desc = "";
		public String laded_attachment_ids = "";
		public String score = "";
		public String remark = "";
		public final List<Receiver> receivers = new ArrayList<>();
		public final List<Map<String, Object>> status_list = new ArrayList<>();
	}

	/** A reservation shipment (预约发货). */
	public static class Bespeak {
		public int bespeak_id;
		public int user_id;
		public String tran_time;
		public String tran_begin_date;
		public String tran_end_date;
		public String tran_address;
		public String tran_address_latitude;
		public String tran_address_longitude;
		public String publish_object;
		public String driver_ids;
		public String other_requires;
		public final Map<String, Integer> counts = new LinkedHashMap<>();
	}

	private static final Map<Backend, Fleet> ALL = new WeakHashMap<>();
	private static final Random RANDOM = new Random();

	public static synchronized Fleet of(Backend b) {
		Fleet f = ALL.get(b);
		if (f == null) {
			f = new Fleet(b);
			ALL.put(b, f);
		}
		return f;
	}

	public final Backend b;
	public final JsonObject rules;
	public final List<City> cities;
	public final Map<Integer, Station> stations = new LinkedHashMap<>();
	public final Map<String, VehicleType> types = new LinkedHashMap<>();
	public final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
	public final Map<Integer, Rent> rents = new LinkedHashMap<>();
	public final Map<Integer, LoopRent> loopRents = new LinkedHashMap<>();
	public final Map<Integer, Charge> charges = new LinkedHashMap<>();
	public final Map<Integer, Waybill> waybills = new LinkedHashMap<>();
	public final Map<Integer, Bespeak> bespeaks = new LinkedHashMap<>();
	/** user_id to the station ids they keep as favourites. */
	public final Map<Integer, Set<Integer>> favStations = new HashMap<>();
	/** user_id to the driver user_ids they keep as favourites. */
	public final Map<Integer, Set<Integer>> favDrivers = new HashMap<>();

	private Fleet(Backend b) {
		this.b = b;
		rules = b.seed.getAsJsonObject("rent_rules");
		cities = Backend.GSON.fromJson(b.seed.get("cities"), new TypeToken<List<City>>() {
		}.getType());
		List<Station> ss = Backend.GSON.fromJson(b.seed.get("stations"), new TypeToken<List<Station>>() {
		}.getType());
		for (Station s : ss) {
			stations.put(s.station_id, s);
		}
		List<VehicleType> ts = Backend.GSON.fromJson(b.seed.get("vehicle_types"), new TypeToken<List<VehicleType>>() {
		}.getType());
		for (VehicleType t : ts) {
			types.put(t.type_id, t);
		}
		List<Vehicle> vs = Backend.GSON.fromJson(b.seed.get("vehicles"), new TypeToken<List<Vehicle>>() {
		}.getType());
		for (Vehicle v : vs) {
			vehicles.put(v.vehicle_id, v);
		}
	}

	double rule(String key) {
		return rules.get(key).getAsDouble();
	}

	// ---- lookups ----

	Station station(int id) {
		return stations.get(id);
	}

	VehicleType type(Vehicle v) {
		return types.get(v.type_id);
	}

	/** The gun whose QR code (pile_number) or id was scanned, or null. */
	Gun gun(String code) {
		for (Station s : stations.values()) {
			for (Gun g : s.guns) {
				if (g.pile_number.equalsIgnoreCase(code.trim()) || g.gun_id.equalsIgnoreCase(code.trim())) {
					return g;
				}
			}
		}
		return null;
	}

	Station stationOf(Gun g) {
		for (Station s : stations.values()) {
			if (s.guns.contains(g)) {
				return s;
			}
		}
		return null;
	}

	/** The rent the user may see: their own or one handed to them. */
	Rent rent(Call c, User u, String key) {
		Rent r = rents.get(c.integer(key, 0));
		if (r == null || (r.user_id != u.user_id && r.holder_id != u.user_id)) {
			throw c.refuse("租车单不存在");
		}
		return r;
	}

	LoopRent loopRent(Call c, User u, String key) {
		LoopRent l = loopRents.get(c.integer(key, 0));
		if (l == null || l.user_id != u.user_id) {
			throw c.refuse("租车单不存在");
		}
		return l;
	}

	Waybill waybill(Call c, String key) {
		Waybill w = waybills.get(c.integer(key, 0));
		if (w == null) {
			throw c.refuse("运单不存在");
		}
		return w;
	}

	static Set<Integer> setOf(Map<Integer, Set<Integer>> m, int user_id) {
		Set<Integer> s = m.get(user_id);
		if (s == null) {
			s = new LinkedHashSet<>();
			m.put(user_id, s);
		}
		return s;
	}

	/** A user's shown name: the verified driver name, else the profile name, else the phone. */
	static String name(User u) {
		String n = u.driver.get("driver_name");
		if (n == null || n.isEmpty()) {
			n = u.user_name;
		}
		return n == null || n.isEmpty() ? u.mobile : n;
	}

	// ---- places, times, codes ----

	/** Metres between two points (haversine), or -1 when a point is missing. */
	static double metres(String lat1, String lon1, String lat2, String lon2) {
		try {
			double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
			double dLat = a2 - a1, dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static double km(String lat1, String lon1, String lat2, String lon2) {
		return Math.max(0, metres(lat1, lon1, lat2, lon2)) / 1000;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	/** A time as the app shows and parses it, "yyyy-MM-dd HH:mm" ("" for 0). */
	static String minute(long ms) {
		return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Parses "yyyy-MM-dd HH:mm[:ss]" or "yyyy-M-d"; -1 when it is neither. */
	static long parse(String s) {
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d"}) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f);
				df.setLenient(false);
				return df.parse(s.trim()).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return -1;
	}

	static String code() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** The SMS gateway's stand-in: prints the text and keeps the code for b.smsCode(mobile, purpose). */
	void sms(String mobile, String purpose, String code, String text) {
		b.codes.put(purpose + ":" + mobile, code);
		System.out.println("SMS gateway stand-in: to " + mobile + " (" + purpose + "): " + text);
	}

	/** The caller of a request that may come without a token: null then, a 301 for an unknown one. */
	static User caller(Call c) {
		return c.token.isEmpty() ? null : c.user();
	}

	static String num(double v) {
		return Money.show(v).toPlainString();
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- rent fees ----

	/** Prices a rent of minutes and km of the type into r (duration, overtime, electricity, rent_amt). */
	void price(Rent r, VehicleType t, long minutes, double km) {
		r.duration = minutes;
		r.mileage = Money.round(km);
		r.overtime_duration = Math.max(0, minutes - (long) dbl(t.start_minute));
		r.overtime_amt = Money.round(r.overtime_duration * dbl(t.out_time_price));
		r.electricity = Money.round(km * rule("kwh_per_km") * rule("kwh_price"));
		r.rent_amt = Money.round(dbl(t.rent_start_price) + r.overtime_amt + km * dbl(t.out_distance_price) + r.electricity);
	}

	/** The deposit a user still lacks for vehicles of these types. */
	double depositLack(User u, double needed) {
		return Money.round(Math.max(0, needed - (u == null ? 0 : u.deposit)));
	}

	/** Frees a rent's vehicle (at the station it stands at). */
	void release(Rent r) {
		Vehicle v = vehicles.get(r.vehicle_id);
		if (v != null && v.rent_id == r.rent_id) {
			v.rent_id = 0;
		}
	}

	// ---- status names ----

	static String rentStatusName(String s) {
		switch (s) {
			case "1000": return "审核中";
			case "1001": return "待付押金";
			case "1002": return "待取车";
			case "1003": return "租车中";
			case "1004": return "待支付";
			case "1005": return "已还车";
			case "1006": return "已取消";
			default: return "";
		}
	}

	static String loopStatusName(String s) {
		switch (s) {
			case "1000": return "待审核";
			case "1001": return "审核中";
			case "1002": return "待付押金";
			case "1003": return "租车中";
			case "1004": return "已完成";
			case "1005": return "已结束";
			case "1006": return "已取消";
			case "1007": return "已退款";
			case "1008": return "待付租金";
			default: return "";
		}
	}

	static String loopTypeName(String t) {
		switch (t) {
			case "1000": return "马上租车";
			case "1001": return "预约租车";
			case "1002": return "长期租车";
			case "1003": return "分时预约租车";
			default: return "";
		}
	}

	static String tranStatusName(String s) {
		switch (s) {
			case "1000": return "草稿";
			case "1001": return "待支付";
			case "1002": return "未接单";
			case "1003": return "已接单";
			case "1004": return "待提货";
			case "1005": return "运输中";
			case "1006": return "已收货";
			case "1007": return "已取消";
			default: return "";
		}
	}

	static String receiptStatusName(String s) {
		switch (s) {
			case "999": return "未提货";
			case "1000": return "已提货";
			case "1001": return "未收货";
			case "1002": return "已收货";
			default: return "";
		}
	}

	// ---- reply pieces shared by the endpoint files ----

	Reply stationRow(Station s) {
		return Reply.ok().with("station_id", s.station_id).with("station_name", s.station_name)
				.with("station_address", s.station_address).with("station_latitude", s.station_latitude)
				.with("station_longitude", s.station_longitude);
	}

	Reply typeRow(VehicleType t) {
		return Reply.ok().with("type_id", t.type_id).with("type_name", t.type_name).with("vehicle_length", t.vehicle_length)
				.with("length", t.length).with("width", t.width).with("height", t.height).with("deadweight", t.deadweight)
				.with("volume", t.volume).with("seat", t.seat).with("license_type", t.license_type)
				.with("attachment_id", t.attachment_id).with("start_price", t.start_price).with("start_mileage", t.start_mileage)
				.with("out_mileage_price", t.out_mileage_price).with("rent_start_price", t.rent_start_price)
				.with("start_minute", t.start_minute).with("out_time_price", t.out_time_price)
				.with("out_distance_price", t.out_distance_price).with("deposit", t.deposit);
	}

	/** A vehicle type with the count asked for (vcl_num), as the booking lists show it. */
	Reply typeCount(VehicleType t, int n) {
		return typeRow(t).with("vcl_num", String.valueOf(n));
	}

	/** One vehicle as the vehicle lists read it (GetVehicleListRespBean.VehicleInfoBean). */
	Reply vehicleRow(Vehicle v) {
		VehicleType t = type(v);
		Station s = station(v.station_id);
		Reply small = Reply.ok().with("small_type_id", (int) dbl(t.type_id))
				.with("small_type_name", t.type_name).with("vehicle_length", t.vehicle_length).with("length", t.length)
				.with("width", t.width).with("height", t.height).with("seat", t.seat).with("volume", t.volume)
				.with("deadweight", t.deadweight).with("out_distance_price", t.out_distance_price)
				.with("out_time_price", t.out_time_price).with("attachment_id", t.attachment_id)
				.with("start_price", t.rent_start_price).with("start_minute", t.start_minute)
				.with("license_type", t.license_type);
		Reply st = Reply.ok().with("station_id", s.station_id).with("station_name", s.station_name)
				.with("station_latitude", s.station_latitude).with("station_longitude", s.station_longitude);
		return Reply.ok().with("vehicle_id", v.vehicle_id).with("vehicle_no", v.vehicle_no)
				.with("vehicle_latitude", s.station_latitude).with("vehicle_longitude", s.station_longitude)
				.with("can_rent", v.rent_id == 0 && v.charge_id == 0 ? "Y" : "N").with("soc", v.soc)
				.with("endurance_mileage", v.endurance_mileage).with("is_ble", v.is_ble).with("ble_code", v.ble_code)
				.with("is_recharge", v.charge_id == 0 ? "N" : "Y").with("small_vehicle_type", small).with("station", st);
	}

	/** A driver as the waybill and favourite lists read it. */
	Reply driverRow(User d) {
		return Reply.ok().with("driver_id", String.valueOf(d.user_id)).with("driver_name", name(d))
				.with("driver_tel", d.mobile).with("driver_portrail_id", d.portrail_id)
				.with("average_score", String.valueOf(d.avg_score)).with("collect_num", String.valueOf(d.collect_num));
	}

	List<Reply> typeCounts(Map<String, Integer> counts) {
		List<Reply> out = new ArrayList<>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			out.add(typeCount(types.get(e.getKey()), e.getValue()));
		}
		return out;
	}

	/** Reads a vehicle_type_list param [{vehicle_type_id, vehicle_num}] into type_id to count. */
	Map<String, Integer> counts(Call c) {
		Map<String, Integer> m = new LinkedHashMap<>();
		com.google.gson.JsonElement list = c.json("vehicle_type_list");
		if (list != null && list.isJsonArray()) {
			for (com.google.gson.JsonElement e : list.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				String id = o.has("vehicle_type_id") ? o.get("vehicle_type_id").getAsString() : "";
				int n = o.has("vehicle_num") ? (int) dbl(o.get("vehicle_num").getAsString()) : 0;
				if (!types.containsKey(id)) {
					throw c.refuse("车型不存在");
				}
				if (n > 0) {
					m.put(id, m.containsKey(id) ? m.get(id) + n : n);
				}
			}
		}
		if (m.isEmpty()) {
			throw c.refuse("请选择车型");
		}
		return m;
	}
}
