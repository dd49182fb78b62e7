/*
 * Checks the loading-time countdown shown on the grab-waybill screen. waybill puts an open waybill
 * straight into the backend Fleet with its loading time formatted to the minute. open starts
 * GrabWayBillActivity on that waybill's tran_id. seconds turns the shown timer back into a count
 * of seconds, so it can be compared with the time left and with itself after the main looper has
 * been advanced.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;

import backend.Fleet;
import backend.User;

/** The countdown to a waybill's loading time, as a driver sees it before grabbing the waybill. */
public class WaybillCountdownTest extends AppTestBase {

	/** An open, paid waybill of the owner loading at the time (ms), as its tran_id. */
	private String waybill(User owner, long loadAt) {
		Fleet f = Fleet.of(backend);
		Fleet.Waybill w = new Fleet.Waybill();
		// The id comes from the backend's own counter, so it does not clash with other records,
		// and the tran_code is built from it.
		w.tran_id = backend.nextId();
		w.tran_code = "YD" + w.tran_id;
		w.consignor_id = owner.user_id;
		w.tran_status = "1002";
		w.publish_object = "1001";
		w.create_time = System.currentTimeMillis();
		// The stored time holds only minutes, so a caller must pass a loadAt already rounded to
		// the minute for the shown countdown to match it.
		w.tran_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(loadAt));
		w.tran_address = "苏州市姑苏区三香路998号";
		w.tran_address_latitude = "31.30474";
		w.tran_address_longitude = "120.59867";
		// Any existing vehicle type works, so the first key of the types map is used.
		w.vehicle_type_id = f.types.keySet().iterator().next();
		w.goods_num = "2";
		w.goods_weight = "1.5";
		w.goods_volume = "3";
		w.other_requires = "";
		w.attachment_ids = "";
		w.freight = 180;
		f.waybills.put(w.tran_id, w);
		return String.valueOf(w.tran_id);
	}

	private GrabWayBillActivity open(String tranId) {
		return start(GrabWayBillActivity.class, new Intent(app(), GrabWayBillActivity.class).putExtra("tran_id", tranId));
	}

	/** Seconds shown by "d天 hh:mm:ss" or "hh:mm:ss". */
	private static long seconds(String shown) {
		// With no "天 " part the day count is taken as 0. For example "1天 02:04:30" gives
		// ((1*24+2)*60+4)*60+30 = 93870 seconds.
		String[] dayAndTime = shown.contains("天 ") ? shown.split("天 ") : new String[] {"0", shown};
		String[] hms = dayAndTime[1].split(":");
		return ((Long.parseLong(dayAndTime[0]) * 24 + Long.parseLong(hms[0])) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2]);
	}

	@Test
	public void theTimeToLoadingCountsDownEachSecondAndAPastTimeShowsZero() {
		User owner = new User();
		owner.user_id = backend.nextId();
		owner.mobile = "13900000031";
		owner.user_name = "李老板";
		backend.users.put(owner.mobile, owner);
		signIn("13800000031", "1002");

		// The time is 26h05m ahead, rounded down to the whole minute to match the stored minutes.
		// So the timer starts between 1天 02:04:00 and 1天 02:05:00, which the pattern 1天 02:0d:dd
		// accepts.
		long loadAt = (System.currentTimeMillis() + (26 * 60 + 5) * 60 * 1000L) / 60000 * 60000;
		GrabWayBillActivity grab = open(waybill(owner, loadAt));
		String shown = text(grab, R.id.timerView);
		assertTrue(shown, shown.matches("1天 02:0\\d:\\d\\d"));
		// The shown seconds must be within 2 of the real time left until loadAt.
		assertEquals((loadAt - System.currentTimeMillis()) / 1000.0, seconds(shown), 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Advancing the main looper 3 seconds must take exactly 3 off the timer, so it ticks once
		// per second.
		assertEquals(seconds(shown) - 3, seconds(text(grab, R.id.timerView)));

		loadAt = (System.currentTimeMillis() + 3 * 60 * 1000L) / 60000 * 60000;
		shown = text(open(waybill(owner, loadAt)), R.id.timerView);
		assertTrue(shown, shown.matches("00:0\\d:\\d\\d"));
		assertEquals((loadAt - System.currentTimeMillis()) / 1000.0, seconds(shown), 2);

		// A loading time one hour in the past shows 00:00:00, and the timer stays there rather
		// than going negative.
		grab = open(waybill(owner, System.currentTimeMillis() - 3600 * 1000L));
		assertEquals("00:00:00", text(grab, R.id.timerView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:00", text(grab, R.id.timerView));
	}
}
