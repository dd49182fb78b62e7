/*
 * Covers charging through the QR scanner. Each entry point (hub, rental map, held-vehicle list,
 * station map) starts QrCodeActivity, and scan() feeds a pile code back as that screen's activity
 * result, after which the backend's Fleet holds a Charge for the user. customer() signs in a user
 * with a balance of 100, and charge() looks up that user's charge. Some tests start or stop
 * charges directly through api() and then check lists, detail screens, toasts and fleet state,
 * including failures after backend.stop().
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import qrcode.QrCodeActivity;

/** Start charging by scanning a pile's QR code, review charging orders and stop a charge. */
public class ChargingTest extends AppTestBase {

	/**
	 * A balance of 100 is enough to start a charge. The station map test sets it to 0 to get the
	 * low-balance refusal.
	 */
	private User customer(String mobile) {
		User u = signIn(mobile, "1002");
		u.balance = 100;
		return u;
	}

	/** The scanner the activity opened, answered with the pile's code. */
	private void scan(Activity from, String code) {
		// The screen must already have started QrCodeActivity. The code goes back under
		// scan_result, and settle() lets the resulting charge request finish before the caller
		// reads the toast.
		Intent scanner = next(from);
		assertEquals(QrCodeActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(from).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result", code));
		settle();
	}

	/**
	 * Scans every charge in the fleet and returns the first whose user_id matches, or null when
	 * the user has none.
	 */
	private Fleet.Charge charge(User u) {
		for (Fleet.Charge c : Fleet.of(backend).charges.values()) {
			if (c.user_id == u.user_id) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void scanningAPileFromTheHubStartsCharging() {
		User u = customer("13800000033");
		MainZucheActivity hub = start(MainZucheActivity.class);
		click(hub, R.id.iv_right);
		scan(hub, "P1001");

		assertEquals("正在充电", toast());
		Fleet.Charge c = charge(u);
		assertEquals("P1001", c.pile_number);
		assertEquals("1001", c.status);
		// The new charge's id is also recorded on gun 0 of stations.get(1), the station that P1001
		// belongs to.
		assertEquals(c.charge_id, Fleet.of(backend).stations.get(1).guns.get(0).charge_id);
	}

	@Test
	public void chargingOrdersAreListedAndARunningChargeIsStopped() {
		User u = customer("13800000034");
		// The charge is started through the API. Its start_time is then moved back 3600000 ms (one
		// hour), so stopping it bills a full hour, which is at least the 60 kWh asserted below.
		int id = api(u, "charge_scan", "pile_code", "P1001", "vehicle_id", "0").get("charge_id").getAsInt();
		Fleet.of(backend).charges.get(id).start_time -= 3600000;

		UserSettingActivity centre = start(UserSettingActivity.class);
		click(centre, R.id.rl_charge_order);
		ChargeOrderActivity orders = start(ChargeOrderActivity.class, next(centre));
		assertEquals("我的充电单", text(orders, R.id.tv_center));
		View row = ((ViewGroup) orders.findViewById(R.id.recycle_view)).getChildAt(0);
		assertEquals("苏州工业园区站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("充电中", ((TextView) row.findViewById(R.id.btn_state)).getText().toString());
		// A running charge shows no amount yet, so tv_money is not visible on its row.
		assertTrue(row.findViewById(R.id.tv_money).getVisibility() != View.VISIBLE);
		row.performClick();
		Intent open = next(orders);
		assertEquals(ChargeOrderDetailActivity.class.getName(), open.getComponent().getClassName());

		ChargeOrderDetailActivity detail = start(ChargeOrderDetailActivity.class, open);
		assertEquals("P1001", text(detail, R.id.tv_num));
		assertEquals("直流桩", text(detail, R.id.tv_type));
		assertTrue(shown(detail, R.id.btn_submit));
		// Stopping sets status 1002, fills in amount and kwh, takes the amount from the balance,
		// and sets the gun's charge_id back to 0.
		click(detail, R.id.btn_submit);

		Fleet.Charge c = Fleet.of(backend).charges.get(id);
		assertEquals("1002", c.status);
		assertTrue(c.kwh >= 60);
		// The expected texts are built from the stored values with the screen's own formats: "¥
		// %.2f" for money and "%.2fkw/h" for energy.
		assertEquals(String.format("¥ %.2f", c.amount), text(detail, R.id.tv_money));
		assertEquals(String.format("%.2fkw/h", c.kwh), text(detail, R.id.tv_charge_soc));
		assertTrue(!shown(detail, R.id.btn_submit));
		// Balance after the charge is 100 minus the billed amount, within 0.001.
		assertEquals(100 - c.amount, u.balance, 0.001);
		assertEquals(0, Fleet.of(backend).stations.get(1).guns.get(0).charge_id);
	}

	@Test
	public void scanningFromTheRentalMapOrMyVehiclesAboveItStartsChargingAndNothingElse() {
		User u = customer("13800000035");
		DriverActivity map = start(DriverActivity.class);
		click(map, R.id.iv_right);
		scan(map, "P1002");
		assertEquals("正在充电", toast());
		assertEquals("P1002", charge(u).pile_number);
		// A scan from the map starts the charge and opens no other screen.
		assertNull(next(map));

		// With driver_status 1002 and a 5000 deposit the user can rent vehicle 201. Once a vehicle
		// is held, iv_right on the map opens MyCarDetailActivity instead of the scanner.
		u.driver_status = "1002";
		u.deposit = 5000;
		api(u, "rentcar", "vehicle_id", "201");
		click(map, R.id.iv_right);
		Intent open = next(map);
		assertEquals(MyCarDetailActivity.class.getName(), open.getComponent().getClassName());
		MyCarDetailActivity keys = start(MyCarDetailActivity.class, open);
		ListView rows = ((PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList)).getRefreshableView();
		// The row view is built from the wrapped list's adapter at position 1, and its iv_scan
		// opens the scanner from the vehicle list.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_scan).performClick();
		scan(keys, "P2001");
		assertEquals("正在充电", toast());
		// There are now two charges, one per pile, and neither scan moved the map or the vehicle
		// list to another screen.
		assertEquals(2, Fleet.of(backend).charges.size());
		assertNull(next(map));
		assertNull(next(keys));
	}

	@Test
	public void theStationMapAsksToLogInFirstAndShowsWhyAChargeCannotStart() {
		// The map is opened as if from the hub while signed out. ll_1 sends the user to login,
		// passing the map's own TAG as FROM_ACTIVITY.
		ChargingStationActivity map = start(ChargingStationActivity.class,
				new Intent(app(), ChargingStationActivity.class).putExtra("FROM_ACTIVITY", MainZucheActivity.TAG));
		click(map, R.id.ll_1);
		Intent login = next(map);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(ChargingStationActivity.TAG, login.getStringExtra("FROM_ACTIVITY"));
		// The user is signed in before the LOGIN result arrives. The map then goes straight on to
		// the scanner without another tap.
		User u = customer("13800000036");
		shadowOf(map).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("LOGIN", "Login OK"));
		scan(map, "P1001");
		assertEquals("正在充电", toast());

		// The refusals are checked in turn: the same gun already in use, an unknown pile, then a
		// zero balance. Only the first charge is ever created.
		click(map, R.id.ll_1);
		scan(map, "P1001");
		assertEquals("该充电枪正在使用", toast());
		click(map, R.id.ll_1);
		scan(map, "P9999");
		assertEquals("充电桩不存在", toast());
		u.balance = 0;
		click(map, R.id.ll_1);
		scan(map, "P1002");
		assertEquals("账户余额不足，请先充值", toast());
		assertEquals(1, Fleet.of(backend).charges.size());
	}

	@Test
	public void aVehicleIHoldIsChargedOnceAtATime() {
		User u = customer("13800000037");
		u.driver_status = "1002";
		u.deposit = 5000;
		// Renting vehicle 102 puts it in MyCarDetailActivity's list. Scanning from its row ties
		// the charge to that vehicle, with vehicle_soc 65 taken from the backend.
		api(u, "rentcar", "vehicle_id", "102");
		MyCarDetailActivity keys = start(MyCarDetailActivity.class);
		ListView rows = ((PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList)).getRefreshableView();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_scan).performClick();
		scan(keys, "P2001");
		assertEquals("正在充电", toast());
		assertEquals(102, charge(u).vehicle_id);
		assertEquals(65, charge(u).vehicle_soc);

		// A second attempt for the same vehicle is refused on the list itself with the 正在充电 toast,
		// and no scanner opens.
		keys = start(MyCarDetailActivity.class);
		rows = ((PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList)).getRefreshableView();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_scan).performClick();
		assertEquals("正在充电", toast());
		assertNull(next(keys));
	}

	@Test
	public void aChargeEndedElsewhereCannotBeStoppedAgainAndItsStationIsNavigable() {
		User u = customer("13800000038");
		ChargeOrderActivity orders = start(ChargeOrderActivity.class);
		// With no charges the list shows nodataview.
		assertTrue(shown(orders, R.id.nodataview));

		int id = api(u, "charge_scan", "pile_code", "P2002", "vehicle_id", "0").get("charge_id").getAsInt();
		orders = start(ChargeOrderActivity.class);
		View row = ((ViewGroup) orders.findViewById(R.id.recycle_view)).getChildAt(0);
		row.findViewById(R.id.iv_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_navigation).performClick();
		// The navigation button opens a geo: URI with the station's latitude and longitude to six
		// decimals, repeated as the query.
		assertEquals("geo:31.330400,120.610600?q=31.330400,120.610600", next(orders).getDataString());

		ChargeOrderDetailActivity detail = start(ChargeOrderDetailActivity.class,
				new Intent(app(), ChargeOrderDetailActivity.class).putExtra("charge_id", String.valueOf(id)));
		// The charge is stopped through the API first, so the detail screen's stop button receives
		// the already-ended answer.
		api(u, "charge_stop", "charge_id", String.valueOf(id), "pile_code", "P2002");
		click(detail, R.id.btn_submit);
		assertEquals("充电已结束", toast());

		// With the backend stopped, a pull-down refresh shows the connection-failure toast and the
		// list scrolls back to 0.
		backend.stop();
		pullDown(orders.findViewById(R.id.recycle_view));
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertEquals(0, orders.findViewById(R.id.recycle_view).getScrollY());
	}
}
