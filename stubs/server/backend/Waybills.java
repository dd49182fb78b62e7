/*
 * Part of the stand-in for the app's own server: waybills from publishing to delivery. The consignor
 * publishes (addwaybill; a draft, or a waybill whose freight is priced from the route and owed), a
 * driver takes it (grabbill; the pickup code goes to the consignor by SMS), rents a vehicle for it,
 * confirms the pickup (the delivery codes go to the receivers) and each delivery with the receiver's
 * code; the freight then goes to the driver and the consignor may rate him. Also the reservation
 * shipments (addnewyuyue, bespeaklist).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Waybills {

	static void install(Backend b) {
		Fleet f = Fleet.of(b);
		b.route("addwaybill", c -> {
			User u = c.user();
			Fleet.Waybill w = new Fleet.Waybill();
			if (c.integer("tran_id", 0) > 0) {
				Fleet.Waybill draft = f.waybill(c, "tran_id");
				if (draft.consignor_id != u.user_id || !draft.tran_status.equals("1000")) {
					throw c.refuse("只能修改草稿箱中的运单");
				}
				w.tran_id = draft.tran_id;
				w.tran_code = draft.tran_code;
				w.create_time = draft.create_time;
			} else {
				w.tran_id = b.nextId();
				w.tran_code = "YD" + w.tran_id;
				w.create_time = Fleet.now();
			}
			w.consignor_id = u.user_id;
			fill(c, f, u, w);
			f.waybills.put(w.tran_id, w);
			w.tran_status = "1000";
			if (!"1000".equals(c.str("tran_status"))) {
				w.tran_status = "1001";
				log(f, w, "货主已发布运单", "");
				Order o = b.owe(u, String.valueOf(w.tran_id), "1002", "1004", w.freight, "运费支付", () -> {
					if (w.tran_status.equals("1001")) {
						w.tran_status = "1002";
						log(f, w, "货主已支付运费", "");
					}
				});
				o.detail.put("tran_time", w.tran_time);
				o.detail.put("tran_address", w.tran_address);
				o.detail.put("trip", trip(w));
			}
			return Reply.ok().with("tran_id", String.valueOf(w.tran_id)).with("tran_code", w.tran_code)
					.with("freight", Fleet.num(w.freight)).with("mileage", Fleet.num(w.mileage));
		});
		b.route("waylist", c -> {
			User u = c.user();
			String status = c.str("tran_status");
			int bespeak = c.integer("bespeak_id", 0);
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Waybill w : f.waybills.values()) {
				if ((w.consignor_id == u.user_id || w.driver_id == u.user_id) && (status.isEmpty() || status.equals(w.tran_status))
						&& (bespeak == 0 || bespeak == w.bespeak_id)) {
					Fleet.Rent r = f.rents.get(w.rent_id);
					rows.add(0, Reply.ok().with("tran_id", String.valueOf(w.tran_id)).with("tran_code", w.tran_code)
							.with("tran_status", w.tran_status).with("tran_status_name", Fleet.tranStatusName(w.tran_status))
							.with("rent_id", r == null ? "" : String.valueOf(r.rent_id)).with("rent_status", r == null ? null : r.rent_status)
							.with("is_consigner", w.consignor_id == u.user_id ? "Y" : "N").with("tran_time", w.tran_time)
							.with("tran_address", w.tran_address).with("trip", trip(w)).with("freight", Fleet.num(w.freight))
							.with("vehicle_no", r == null ? "" : f.vehicles.get(r.vehicle_id).vehicle_no));
				}
			}
			return Reply.page("tran_list", rows, r -> r.get("tran_id"), c.str("last_tran_id"), c.integer("size", 10));
		});
		b.route("waybillinfor", c -> {
			User u = Fleet.caller(c);
			Fleet.Waybill w = f.waybill(c, "tran_id");
			boolean party = u != null && (w.consignor_id == u.user_id || w.driver_id == u.user_id);
			if (!party && !(w.tran_status.equals("1002") && open(w, u))) {
				throw c.refuse("运单不存在");
			}
			return info(f, b, w);
		});
		b.route("waybill_cancel", c -> {
			User u = c.user();
			List<Fleet.Waybill> ws = new ArrayList<>();
			for (String id : c.str("tran_ids").split(",")) {
				Fleet.Waybill w = f.waybills.get((int) Fleet.dbl(id));
				if (w == null || w.consignor_id != u.user_id) {
					throw c.refuse("运单不存在");
				}
				if (!w.tran_status.equals("1000") && !w.tran_status.equals("1001") && !w.tran_status.equals("1002")) {
					throw c.refuse("运单已被接单，不能删除");
				}
				ws.add(w);
			}
			for (Fleet.Waybill w : ws) {
				Order o = b.owed(u, String.valueOf(w.tran_id), "1002", "1004");
				if (o != null) {
					b.orders.remove(o);
				}
				if (w.tran_status.equals("1002")) {
					u.balance = Money.round(u.balance + w.freight);
					u.record(w.freight, "1004", "运费退款");
				}
				w.tran_status = "1007";
				log(f, w, "货主已取消运单", "");
			}
			return null;
		});
		b.route("driverbilllist", c -> {
			User u = Fleet.caller(c);
			String lat = c.str("latitude"), lon = c.str("longitude");
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Waybill w : f.waybills.values()) {
				if (w.tran_status.equals("1002") && open(w, u) && (u == null || w.consignor_id != u.user_id)) {
					Fleet.VehicleType t = f.types.get(w.vehicle_type_id);
					User owner = b.userById(w.consignor_id);
					rows.add(Reply.ok().with("tran_id", w.tran_id).with("tran_address_latitude", w.tran_address_latitude)
							.with("tran_address_longitude", w.tran_address_longitude).with("freight", Fleet.num(w.freight))
							.with("tran_create_time", Fleet.minute(w.create_time)).with("consignor", Fleet.name(owner))
							.with("consignor_portrail_id", owner.portrail_id).with("tran_address", w.tran_address)
							.with("trip", trip(w).replace("||", ",")).with("tran_time", w.tran_time).with("goods_weight", w.goods_weight)
							.with("goods_volume", w.goods_volume).with("goods_num", w.goods_num).with("other_requires", w.other_requires)
							.with("vehicle_type", f.typeRow(t).with("attachment_id", (int) Fleet.dbl(t.attachment_id)))
							.with("metres", Fleet.metres(lat, lon, w.tran_address_latitude, w.tran_address_longitude)));
				}
			}
			rows.sort((x, y) -> Double.compare(far((Double) x.get("metres")), far((Double) y.get("metres"))));
			for (Reply r : rows) {
				r.remove("metres");
			}
			return Reply.ok().with("tran_list", rows);
		});
		b.route("grabbill", c -> {
			User u = c.user();
			Fleet.Waybill w = f.waybill(c, "tran_id");
			if (w.consignor_id == u.user_id) {
				throw c.refuse("不能接自己发布的运单");
			}
			if (!w.tran_status.equals("1002")) {
				throw c.refuse("该运单已被抢");
			}
			if (!open(w, u)) {
				throw c.refuse("该运单仅对货主收藏的司机开放");
			}
			w.driver_id = u.user_id;
			w.tran_status = "1003";
			w.pickup_code = Fleet.code();
			User owner = b.userById(w.consignor_id);
			f.sms(owner.mobile, "pickup", w.pickup_code, "运单" + w.tran_code + "已被司机" + Fleet.name(u) + "接单，提货码 " + w.pickup_code);
			u.be_income_freight = Money.round(u.be_income_freight + w.freight);
			log(f, w, "司机已接单", Fleet.name(u) + " " + u.mobile);
			return null;
		});
		b.route("testingcode", c -> {
			User u = c.user();
			Fleet.Waybill w = driven(c, f, u);
			String code = c.str("check_code").trim();
			Fleet.Receiver r = c.str("consignee_id").isEmpty() ? null : receiver(c, w, c.integer("consignee_id", 0));
			boolean ok;
			switch (c.str("code_type")) {
				case "1003":
					if (!w.tran_status.equals("1004")) {
						throw c.refuse("运单不在待提货状态");
					}
					ok = code.equals(w.pickup_code);
					w.pickup_checked |= ok;
					break;
				case "1001":
					ok = r == null ? code.equals(w.pickup_code) : !r.code.isEmpty() && code.equals(r.code);
					break;
				case "1002":
					if (r == null || !r.receipt_status.equals("1001")) {
						throw c.refuse("该收货人不在待收货状态");
					}
					ok = code.equals(r.code);
					r.code_checked |= ok;
					break;
				default:
					throw c.refuse("未知的校验类型");
			}
			return Reply.ok().with("is_success", ok);
		});
		b.route("querytihuo", c -> {
			User u = c.user();
			Fleet.Waybill w = driven(c, f, u);
			Fleet.Rent rent = f.rents.get(w.rent_id);
			if (!w.tran_status.equals("1004") || rent == null) {
				throw c.refuse("运单不在待提货状态");
			}
			if (!rent.rent_status.equals("1003")) {
				throw c.refuse("请先取车");
			}
			if ("N".equals(f.vehicles.get(rent.vehicle_id).is_ble) && !w.pickup_checked) {
				throw c.refuse("请先校验提货码");
			}
			w.laded_attachment_ids = c.str("attachment_ids");
			w.goods_laded_desc = c.str("goods_laded_desc");
			w.tran_status = "1005";
			for (Fleet.Receiver r : w.receivers) {
				r.receipt_status = "1001";
				r.code = Fleet.code();
				f.sms(r.consignee_tel, "receipt", r.code, "运单" + w.tran_code + "的货物已提货发出，收货码 " + r.code);
			}
			log(f, w, "司机已提货", w.goods_laded_desc);
			return null;
		});
		b.route("queryconsignee", c -> {
			User u = c.user();
			Fleet.Waybill w = null;
			Fleet.Receiver r = null;
			for (Fleet.Waybill x : f.waybills.values()) {
				for (Fleet.Receiver y : x.receivers) {
					if (y.consignee_id == c.integer("consignee_id", 0) && x.driver_id == u.user_id) {
						w = x;
						r = y;
					}
				}
			}
			if (r == null) {
				throw c.refuse("收货人不存在");
			}
			if (!r.receipt_status.equals("1001") || !r.code_checked) {
				throw c.refuse("请先校验收货码");
			}
			r.receipt_status = "1002";
			log(f, w, r.consignee_name + "已收货", r.receipt_address);
			boolean all = true;
			for (Fleet.Receiver y : w.receivers) {
				all &= y.receipt_status.equals("1002");
			}
			if (all) {
				w.tran_status = "1006";
				u.be_income_freight = Money.round(Math.max(0, u.be_income_freight - w.freight));
				u.income = Money.round(u.income + w.freight);
				u.balance = Money.round(u.balance + w.freight);
				u.record(w.freight, "1004", "运费收入");
				log(f, w, "运单已完成", "");
			}
			return null;
		});
		b.route("pj", c -> {
			User u = c.user();
			Fleet.Waybill w = f.waybill(c, "tran_id");
			if (w.consignor_id != u.user_id || !w.tran_status.equals("1006")) {
				throw c.refuse("运单尚未完成");
			}
			if (!w.score.isEmpty()) {
				throw c.refuse("该运单已评价");
			}
			double score = Fleet.dbl(c.str("score"));
			if (score <= 0 || score > 5) {
				throw c.refuse("请给予评分吧");
			}
			w.score = String.valueOf(score);
			w.remark = c.str("remark");
			User d = b.userById(w.driver_id);
			double sum = 0;
			int n = 0;
			for (Fleet.Waybill x : f.waybills.values()) {
				if (x.driver_id == d.user_id && !x.score.isEmpty()) {
					sum += Fleet.dbl(x.score);
					n++;
				}
			}
			d.avg_score = (float) (Math.round(sum / n * 10) / 10.0);
			if (score >= 4) {
				Stations.collect(f, u, d, true);
			}
			log(f, w, "货主已评价", w.score + "分");
			return null;
		});
		b.route("addnewyuyue", c -> {
			User u = c.user();
			long begin = Fleet.parse(c.str("tran_begin_date")), end = Fleet.parse(c.str("tran_end_date"));
			long today = Fleet.parse(Fleet.day(Fleet.now()));
			if (begin < 0 || end < 0) {
				throw c.refuse("请选择预约日期");
			}
			if (begin < today + f.rules.get("delay_min_days").getAsLong() * 86400000L) {
				throw c.refuse("预约开始日期过早");
			}
			if (end < begin || end - begin > f.rules.get("time_interval").getAsLong() * 86400000L) {
				throw c.refuse("预约结束日期超出范围");
			}
			if (!c.str("tran_time").matches("\\d{1,2}:\\d{2}")) {
				throw c.refuse("请选择装货时间");
			}
			place(c, "tran_address", "tran_address_latitude", "tran_address_longitude", "请选择装货地址");
			Fleet.Bespeak k = new Fleet.Bespeak();
			k.bespeak_id = b.nextId();
			k.user_id = u.user_id;
			k.tran_time = c.str("tran_time");
			k.tran_begin_date = Fleet.day(begin);
			k.tran_end_date = Fleet.day(end);
			k.tran_address = c.str("tran_address");
			k.tran_address_latitude = c.str("tran_address_latitude");
			k.tran_address_longitude = c.str("tran_address_longitude");
			k.publish_object = audience(c, f, u);
			k.driver_ids = k.publish_object.equals("1002") ? c.str("driver_ids") : "";
			k.other_requires = c.str("other_requires");
			k.counts.putAll(f.counts(c));
			f.bespeaks.put(k.bespeak_id, k);
			return Reply.ok().with("bespeak_id", String.valueOf(k.bespeak_id));
		});
		b.route("bespeaklist", c -> {
			User u = c.user();
			List<Reply> rows = new ArrayList<>();
			for (Fleet.Bespeak k : f.bespeaks.values()) {
				if (k.user_id != u.user_id) {
					continue;
				}
				double freight = 0, mileage = 0;
				int vehicles = 0;
				String status = "1003";
				StringBuilder nos = new StringBuilder();
				for (Fleet.Waybill w : f.waybills.values()) {
					if (w.bespeak_id == k.bespeak_id && !w.tran_status.equals("1007")) {
						freight += w.freight;
						mileage += w.mileage;
						status = w.tran_status.equals("1004") || w.tran_status.equals("1005") ? "1004" : status;
						Fleet.Rent r = f.rents.get(w.rent_id);
						if (r != null) {
							nos.append(nos.length() == 0 ? "" : ",").append(f.vehicles.get(r.vehicle_id).vehicle_no);
						}
					}
				}
				if (!status.equals("1004") && Fleet.now() > Fleet.parse(k.tran_end_date) + 86400000L) {
					status = "1005";
				}
				List<Reply> types = f.typeCounts(k.counts);
				for (Reply t : types) {
					vehicles += Integer.parseInt((String) t.get("vcl_num"));
					t.put("vehicle_nos", nos.toString());
				}
				rows.add(0, Reply.ok().with("bespeak_id", String.valueOf(k.bespeak_id)).with("tran_time", k.tran_time)
						.with("tran_begin_date", k.tran_begin_date).with("tran_end_date", k.tran_end_date)
						.with("tran_address", k.tran_address).with("other_requires", k.other_requires)
						.with("publish_object", k.publish_object.equals("1002") ? "收藏司机" : "所有司机")
						.with("freights", Fleet.num(freight)).with("mileage", Fleet.num(mileage))
						.with("vehicle_num", String.valueOf(vehicles)).with("status", status)
						.with("status_name", status.equals("1004") ? "运输中" : status.equals("1005") ? "已完成" : "待发货")
						.with("vehicle_type_list", types));
			}
			return Reply.page("bespeak_list", rows, r -> r.get("bespeak_id"), c.str("last_bespeak_id"), c.integer("size", 10));
		});
	}

	/** Adds a line to a waybill's timeline (status_list). */
	static void log(Fleet f, Fleet.Waybill w, String title, String subtitle) {
		Map<String, Object> m = Reply.ok().with("title", title).with("subtitle", subtitle)
				.with("operation_time", Fleet.minute(Fleet.now())).with("latitude", w.tran_address_latitude)
				.with("longitude", w.tran_address_longitude);
		w.status_list.add(m);
	}

	/** Whether the user may see and take the waybill: it is open to all, or the user is one of its drivers. */
	private static boolean open(Fleet.Waybill w, User u) {
		return !"1002".equals(w.publish_object) || u != null && w.driver_ids.contains(u.user_id);
	}

	private static double far(double metres) {
		return metres < 0 ? Double.MAX_VALUE : metres;
	}

	/** The receivers' addresses as the lists show the route, "a||b" (the driver's list reads "a,b"). */
	private static String trip(Fleet.Waybill w) {
		StringBuilder s = new StringBuilder();
		for (Fleet.Receiver r : w.receivers) {
			s.append(s.length() == 0 ? "" : "||").append(r.receipt_address);
		}
		return s.toString();
	}

	/** The waybill the caller drives. */
	private static Fleet.Waybill driven(Call c, Fleet f, User u) {
		Fleet.Waybill w = f.waybill(c, "tran_id");
		if (w.driver_id != u.user_id) {
			throw c.refuse("运单不存在");
		}
		return w;
	}

	private static Fleet.Receiver receiver(Call c, Fleet.Waybill w, int id) {
		for (Fleet.Receiver r : w.receivers) {
			if (r.consignee_id == id) {
				return r;
			}
		}
		throw c.refuse("收货人不存在");
	}

	private static void place(Call c, String address, String lat, String lon, String message) {
		if (c.str(address).trim().isEmpty() || Fleet.metres(c.str(lat), c.str(lon), c.str(lat), c.str(lon)) < 0) {
			throw c.refuse(message);
		}
	}

	/** publish_object "1001" all drivers or "1002" chosen favourite drivers (driver_ids). */
	private static String audience(Call c, Fleet f, User u) {
		if (!"1002".equals(c.str("publish_object"))) {
			return "1001";
		}
		if (c.str("driver_ids").trim().isEmpty()) {
			throw c.refuse("请选择司机");
		}
		for (String id : c.str("driver_ids").split(",")) {
			if (!id.trim().isEmpty() && !Fleet.setOf(f.favDrivers, u.user_id).contains((int) Fleet.dbl(id))) {
				throw c.refuse("只能指定收藏的司机");
			}
		}
		return "1002";
	}

	/** Reads a published waybill's fields and receivers, and prices its route. */
	private static void fill(Call c, Fleet f, User u, Fleet.Waybill w) {
		long time = Fleet.parse(c.str("tran_time"));
		if (time < 0) {
			throw c.refuse("请选择装货时间");
		}
		place(c, "tran_address", "tran_address_latitude", "tran_address_longitude", "请选择装货地址");
		Fleet.VehicleType t = f.types.get(c.str("vehicle_type_id"));
		if (t == null) {
			throw c.refuse("请选择车型");
		}
		int bespeak = c.integer("bespeak_id", 0);
		if (bespeak != 0 && (f.bespeaks.get(bespeak) == null || f.bespeaks.get(bespeak).user_id != u.user_id)) {
			throw c.refuse("预约单不存在");
		}
		w.tran_time = Fleet.minute(time);
		w.tran_address = c.str("tran_address");
		w.tran_address_latitude = c.str("tran_address_latitude");
		w.tran_address_longitude = c.str("tran_address_longitude");
		w.vehicle_type_id = t.type_id;
		w.bespeak_id = bespeak;
		w.other_requires = c.str("other_requires");
		w.attachment_ids = c.str("attachment_ids");
		w.publish_object = audience(c, f, u);
		if (w.publish_object.equals("1002")) {
			for (String id : c.str("driver_ids").split(",")) {
				if (!id.trim().isEmpty()) {
					w.driver_ids.add((int) Fleet.dbl(id));
				}
			}
		}
		JsonElement list = c.json("receiver_list");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			throw c.refuse("请添加收货人");
		}
		double num = 0, weight = 0, volume = 0, km = 0;
		String lat = w.tran_address_latitude, lon = w.tran_address_longitude;
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			Fleet.Receiver r = new Fleet.Receiver();
			r.consignee_id = c.backend.nextId();
			r.consignee_name = text(o, "consignee_name");
			r.consignee_tel = text(o, "consignee_tel");
			r.receipt_address = text(o, "receipt_address");
			r.receipt_address_latitude = text(o, "receipt_address_latitude");
			r.receipt_address_longitude = text(o, "receipt_address_longitude");
			r.receipt_goods_num = text(o, "receipt_goods_num");
			r.receipt_goods_weight = text(o, "receipt_goods_weight");
			r.receipt_goods_volume = text(o, "receipt_goods_volume");
			r.receipt_other_requires = text(o, "receipt_other_requires");
			r.attachment_ids = text(o, "attachment_ids");
			if (r.consignee_name.isEmpty() || r.consignee_tel.isEmpty() || r.receipt_address.isEmpty()
					|| Fleet.metres(r.receipt_address_latitude, r.receipt_address_longitude, lat, lon) < 0) {
				throw c.refuse("请填写完整的收货人信息");
			}
			km += Fleet.km(lat, lon, r.receipt_address_latitude, r.receipt_address_longitude);
			lat = r.receipt_address_latitude;
			lon = r.receipt_address_longitude;
			num += Fleet.dbl(r.receipt_goods_num);
			weight += Fleet.dbl(r.receipt_goods_weight);
			volume += Fleet.dbl(r.receipt_goods_volume);
			w.receivers.add(r);
		}
		w.goods_num = c.str("goods_num").isEmpty() ? Fleet.num(num) : c.str("goods_num");
		w.goods_weight = c.str("goods_weight").isEmpty() ? Fleet.num(weight) : c.str("goods_weight");
		w.goods_volume = c.str("goods_volume").isEmpty() ? Fleet.num(volume) : c.str("goods_volume");
		w.mileage = Money.round(km);
		w.freight = Money.round(Fleet.dbl(t.start_price) + Math.max(0, km - Fleet.dbl(t.start_mileage)) * Fleet.dbl(t.out_mileage_price));
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	/** The waybill as its detail screens read it (WaybillinforMode). */
	private static Reply info(Fleet f, Backend b, Fleet.Waybill w) {
		Fleet.VehicleType t = f.types.get(w.vehicle_type_id);
		User owner = b.userById(w.consignor_id);
		List<Reply> receivers = new ArrayList<>();
		for (Fleet.Receiver r : w.receivers) {
			receivers.add(Reply.ok().with("consignee_id", String.valueOf(r.consignee_id)).with("consignee_name", r.consignee_name)
					.with("consignee_tel", r.consignee_tel).with("receipt_address", r.receipt_address)
					.with("receipt_address_latitude", r.receipt_address_latitude)
					.with("receipt_address_longitude", r.receipt_address_longitude).with("receipt_status", r.receipt_status)
					.with("receipt_status_name", Fleet.receiptStatusName(r.receipt_status))
					.with("receipt_goods_num", r.receipt_goods_num).with("receipt_goods_weight", r.receipt_goods_weight)
					.with("receipt_goods_volume", r.receipt_goods_volume).with("receipt_other_requires", r.receipt_other_requires)
					.with("attachment_ids", r.attachment_ids));
		}
		List<Reply> drivers = new ArrayList<>();
		for (int id : w.driver_ids) {
			User d = b.userById(id);
			if (d != null) {
				drivers.add(Reply.ok().with("driver_id", String.valueOf(id)).with("driver_name", Fleet.name(d)));
			}
		}
		Reply out = Reply.ok().with("tran_id", String.valueOf(w.tran_id)).with("tran_code", w.tran_code)
				.with("tran_create_time", Fleet.minute(w.create_time)).with("tran_time", w.tran_time)
				.with("tran_address", w.tran_address).with("tran_address_latitude", w.tran_address_latitude)
				.with("tran_address_longitude", w.tran_address_longitude).with("tran_status", w.tran_status)
				.with("tran_status_name", Fleet.tranStatusName(w.tran_status)).with("freight", Fleet.num(w.freight))
				.with("mileage", Fleet.num(w.mileage)).with("goods_num", w.goods_num).with("goods_weight", w.goods_weight)
				.with("goods_volume", w.goods_volume).with("other_requires", w.other_requires)
				.with("consignor", Fleet.name(owner)).with("consignor_tel", owner.mobile)
				.with("consignor_portrail_id", owner.portrail_id).with("attachment_ids", w.attachment_ids)
				.with("trip", trip(w)).with("bespeak_id", w.bespeak_id == 0 ? "" : String.valueOf(w.bespeak_id))
				.with("vehicle_type", f.typeRow(t)).with("receiver_list", receivers).with("status_list", w.status_list)
				.with("publish_object", Reply.ok().with("publish_object_type", w.publish_object).with("driver_list", drivers))
				.with("vehicle_no", "").with("is_ble", "N").with("net_profit", Fleet.num(w.freight));
		if (w.driver_id != 0) {
			out.with("driver", f.driverRow(b.userById(w.driver_id)));
		}
		Fleet.Rent r = f.rents.get(w.rent_id);
		if (r != null) {
			Fleet.Vehicle v = f.vehicles.get(r.vehicle_id);
			Fleet.Station s = f.station(r.start_station_id);
			out.with("vehicle_no", v.vehicle_no).with("is_ble", v.is_ble).with("net_profit", Fleet.num(w.freight - r.rent_amt))
					.with("station", Reply.ok().with("station_id", String.valueOf(s.station_id)).with("station_name", s.station_name)
							.with("station_latitude", s.station_latitude).with("station_longitude", s.station_longitude))
					.with("rent", Reply.ok().with("rent_id", String.valueOf(r.rent_id)).with("rent_amt", Fleet.num(r.rent_amt))
							.with("rent_start_time", Fleet.minute(r.start_time)).with("rent_duration", String.valueOf(r.duration))
							.with("rent_status", r.rent_status).with("rent_status_name", Fleet.rentStatusName(r.rent_status))
							.with("ble_code", v.ble_code).with("electricity", Fleet.num(r.electricity)).with("door_status", ""));
		}
		return out;
	}
}
