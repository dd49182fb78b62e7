package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;

/** Waybill jobs: the parties, a published waybill on the stand-in backend, list rows and the payment screen. */
abstract class WaybillTestBase extends AppTestBase {
	/** Near 苏州站, where a driver at the default fix finds it. */
	static final String PICKUP_LAT = "31.33124", PICKUP_LON = "120.61754";

	/** The driver signed in on the device, verified and with the deposit of any vehicle paid. */
	User driver() {
		User d = signIn("13900000002", "1002");
		d.driver_status = "1002";
		d.driver.put("driver_name", "王师傅");
		d.deposit = 5000;
		return d;
	}

	Fleet fleet() {
		return Fleet.of(backend);
	}

	/** A waybill of the owner, loading tomorrow at 苏州站, vehicle type 1, with one receiver per address. */
	Fleet.Waybill waybill(User owner, String status, String... addresses) {
		Fleet.Waybill w = new Fleet.Waybill();
		// One id sequence serves waybills, receivers and rents, so ids never collide across them.
		w.tran_id = backend.nextId();
		w.tran_code = "YD" + w.tran_id;
		w.consignor_id = owner.user_id;
		w.tran_status = status;
		w.create_time = System.currentTimeMillis();
		// The load time is one day (86400000 ms) after creation, formatted to the minute.
		w.tran_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(w.create_time + 86400000L));
		w.tran_address = "苏州站北环西路";
		w.tran_address_latitude = PICKUP_LAT;
		w.tran_address_longitude = PICKUP_LON;
		w.vehicle_type_id = "1";
		w.goods_num = "10";
		w.goods_weight = "0.5";
		w.goods_volume = "2";
		w.other_requires = "轻拿轻放";
		w.attachment_ids = "";
		w.publish_object = "1001";
		w.mileage = 12;
		w.freight = 33;
		for (String a : addresses) {
			Fleet.Receiver r = new Fleet.Receiver();
			r.consignee_id = backend.nextId();
			r.consignee_name = "收货人" + r.consignee_id;
			// Receiver ids are unique, so each phone number, which smsCode is keyed by, differs.
			r.consignee_tel = "1370000" + r.consignee_id;
			r.receipt_address = a;
			r.receipt_address_latitude = "31.31554";
			r.receipt_address_longitude = "120.63562";
			r.receipt_goods_num = "5";
			r.receipt_goods_weight = "0.25";
			r.receipt_goods_volume = "1";
			r.receipt_other_requires = "";
			r.attachment_ids = "";
			w.receivers.add(r);
		}
		// The waybill goes straight into the fleet map without any backend rule; published() goes
		// through them instead.
		fleet().waybills.put(w.tran_id, w);
		return w;
	}

	/** Calls the stand-in backend as the user's app would, to arrange a case through its own rules. */
	JsonObject post(String path, User u, Map<String, Object> params) {
		Request request = new Request.Builder().url(app().getString(R.string.IP) + path + "?access_token=" + u.token)
				.post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params))).build();
		// The response is closed on every path. An I/O failure fails the test instead of forcing a
		// throws clause on callers.
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			return new JsonParser().parse(response.body().string()).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A waybill the owner publishes (addwaybill): a draft ("1000") or one whose freight is owed ("1001"). */
	Fleet.Waybill published(User owner, String status) {
		Map<String, Object> receiver = new HashMap<>();
		receiver.put("consignee_name", "李四");
		receiver.put("consignee_tel", "13700000009");
		receiver.put("receipt_address", "观前街");
		receiver.put("receipt_address_latitude", "31.31554");
		receiver.put("receipt_address_longitude", "120.63562");
		receiver.put("receipt_goods_num", "4");
		Map<String, Object> params = new HashMap<>();
		params.put("tran_status", status);
		params.put("tran_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L)));
		params.put("tran_address", "苏州站北环西路");
		params.put("tran_address_latitude", PICKUP_LAT);
		params.put("tran_address_longitude", PICKUP_LON);
		params.put("vehicle_type_id", "1");
		params.put("publish_object", "1001");
		params.put("receiver_list", Collections.singletonList(receiver));
		JsonObject reply = post("addwaybill", owner, params);
		// Code 200 means the backend accepted the waybill, and its tran_id keys the fleet map.
		assertEquals(200, reply.get("error_code").getAsInt());
		return fleet().waybills.get(reply.get("tran_id").getAsInt());
	}

	/** The driver's rent of vehicle 101 (station 1) for the waybill, which then waits for pickup. */
	Fleet.Rent rent(Fleet.Waybill w, User d, String status) {
		Fleet.Rent r = new Fleet.Rent();
		r.rent_id = backend.nextId();
		r.rent_code = "ZC" + r.rent_id;
		r.user_id = d.user_id;
		// Every rent takes vehicle 101 and station 1, so the latest rent owns the vehicle's
		// rent_id.
		r.vehicle_id = 101;
		r.tran_id = w.tran_id;
		r.rent_status = status;
		r.create_time = System.currentTimeMillis();
		r.start_time = r.create_time;
		r.start_station_id = 1;
		fleet().rents.put(r.rent_id, r);
		fleet().vehicles.get(101).rent_id = r.rent_id;
		w.driver_id = d.user_id;
		w.rent_id = r.rent_id;
		// This overwrites the caller's status with 1004 and sets the fixed pickup code 246810.
		w.tran_status = "1004";
		w.pickup_code = "246810";
		return r;
	}

	/** The row of a list at an adapter position, as laid out on screen (scrolled to, if need be). */
	View row(ListView list, int position) {
		// Only laid-out rows have child views. setSelection scrolls to the row, and settle lets
		// layout run.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			settle();
		}
		// The child index is relative to the first visible row: position 10 with row 3 first
		// visible is child 7.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals(position, list.getPositionForView(v));
		return v;
	}

	/** Taps a row of a list at an adapter position. */
	void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		settle();
	}

	/** Clicks a button of the dialog on top. */
	void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		settle();
	}

	/** Opens the payment screen the activity started and pays from the balance; hands the result back. */
	void payFromBalance(Activity caller) {
		Intent pay = next(caller);
		assertEquals(ChongZhinextActivity.class.getName(), pay.getComponent().getClassName());
		ChongZhinextActivity screen = start(ChongZhinextActivity.class, pay);
		click(screen, R.id.bt_pay);
		assertEquals("支付成功", toast());
		// RESULT_OK is handed back as if the payment screen had finished.
		shadowOf(caller).receiveResult(pay, Activity.RESULT_OK, null);
		settle();
	}
}
