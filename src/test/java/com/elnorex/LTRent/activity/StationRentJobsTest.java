/*
 * Exercises the driver's rental-station map: station markers, the station sheet dialog with its
 * vehicle list, the nearest-station button, place search, and renting a vehicle from the sheet.
 * The helpers read the sheet as the latest dialog after settling, and renting taps a row's rent
 * button, then the confirmation's negativeButton. The tests then check the backend Fleet state and
 * the next screen the activity started. They show the order a rental takes: the verification
 * screen for unverified users, payment for a short deposit, and the decision screen once the rent
 * is accepted.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.zaaach.citypicker.CityPickerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import bean.ZuCheSelectItemBean;
import pay.PayChannel;
import utils.SPUtil;

/** Rental stations and their free vehicles on the map, renting one at a station. */
public class StationRentJobsTest extends AppTestBase {

	/**
	 * The user signs in with role 1002 and gets driver_status 1002, which the tests below treat as
	 * a driver allowed to rent. A user signed in with role 1002 but without this status is sent to
	 * DriverAttActivity instead.
	 */
	private User driver(String mobile) {
		User u = signIn(mobile, "1002");
		u.driver_status = "1002";
		return u;
	}

	private LatLng centre(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
	}

	/** The station sheet the last tap opened. */
	private Dialog sheet() {
		// Settling first lets the tap's posted work open the dialog before the latest one is
		// fetched. The assertion fails the test if that dialog is not showing.
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private String sheetText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps 租用 on the sheet's row of the vehicle, then 确定 in the confirmation. */
	private void rentFromSheet(Dialog sheet, int row) {
		RecyclerView list = (RecyclerView) sheet.findViewById(R.id.recyclerView);
		// Only RecyclerView children that are laid out can be reached through getChildAt, so row
		// is an index among the visible rows.
		list.getChildAt(row).findViewById(R.id.btn_rent).performClick();
		// The confirmation's negativeButton is the one that goes ahead with the rental in these
		// tests, as the rents that follow show.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle();
	}

	@Test
	public void stationsShowOnTheMapWithTheirFreeVehiclesNearestPlaceAndCity() {
		driver("13800000002");
		DriverActivity a = start(DriverActivity.class);
		// Three station markers are shown. The first one, tapped below, is 苏州工业园区站, whose sheet
		// counts 3 free vehicles and lists 3 rows.
		assertEquals(3, markers(a).size());

		markers(a).get(0).performClick();
		Dialog d = sheet();
		assertEquals("苏州工业园区站", sheetText(d, R.id.tv_name));
		assertEquals("X 3", sheetText(d, R.id.tv_vehicle_num));
		assertEquals(3, ((RecyclerView) d.findViewById(R.id.recyclerView)).getChildCount());
		d.dismiss();

		// From the default fix (苏州 city centre) the railway station is the nearest.
		click(a, R.id.ll_add);
		assertEquals("苏州火车站站", sheetText(sheet(), R.id.tv_name));
		ShadowDialog.getLatestDialog().dismiss();

		// A place searched in the city moves the map there; nearest is then measured from it.
		type(a, R.id.et_zuche_src_cond, "金鸡湖");
		settle();
		ListView suggest = (ListView) a.findViewById(R.id.lv_suggest);
		assertTrue(shown(a, R.id.lv_suggest));
		suggest.performItemClick(suggest.getChildAt(0), 0, 0);
		settle();
		// Picking the first suggestion for 金鸡湖 centres the map at latitude 31.32043, and 苏州工业园区站
		// becomes the nearest station from there.
		assertEquals(31.32043, centre(a).latitude, 1e-6);
		click(a, R.id.ll_add);
		assertEquals("苏州工业园区站", sheetText(sheet(), R.id.tv_name));
		ShadowDialog.getLatestDialog().dismiss();

		// Another city picked from the list centres the map on it.
		click(a, R.id.ll_city);
		Intent pick = next(a);
		assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is not started here. Its answer is faked as a RESULT_OK intent with the
		// picked_city extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked_city", "上海"));
		settle();
		assertEquals("上海", text(a, R.id.tv_city));
		assertEquals(31.230416, centre(a).latitude, 1e-6);
		assertEquals("上海", SPUtil.getString(app(), "SELECT_CITY"));
	}

	@Test
	public void rentingAtAStationAsksForTheDepositThenOpensTheRental() {
		User u = driver("13800000003");
		// Vehicle 102 is given a charge_id before the screen loads. The sheet's second row then
		// shows a card whose rent button is disabled.
		Fleet.of(backend).vehicles.get(102).charge_id = 1;
		DriverActivity a = start(DriverActivity.class);
		markers(a).get(0).performClick();
		// The tapped vehicle's card turns up on the sheet, with its rent button: off for a taken one.
		Dialog d = sheet();
		((RecyclerView) d.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
		// Advancing the main looper half a second runs the delayed work the row tap posted before
		// the card is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(d.findViewById(R.id.zuche_map_rent).isEnabled());
		d.findViewById(R.id.pop_zuche_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((RecyclerView) d.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(d.findViewById(R.id.zuche_map_rent).isEnabled());
		assertTrue(d.findViewById(R.id.ll_station_detail).isShown());
		assertEquals("苏E·D1001", sheetText(d, R.id.tv_vehicle_no));
		assertEquals("90%", sheetText(d, R.id.tv_soc));
		d.findViewById(R.id.zuche_map_rent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle();

		Fleet.Vehicle v = Fleet.of(backend).vehicles.get(101);
		Fleet.Rent rent = Fleet.of(backend).rents.get(v.rent_id);
		// The new rent stays at status 1001 until the deposit is paid. Below, it moves to 1002
		// once the payment is settled.
		assertEquals("1001", rent.rent_status);
		Intent pay = next(a);
		assertEquals(ChongZhinextActivity.class.getName(), pay.getComponent().getClassName());
		ChongZhinextActivity payment = start(ChongZhinextActivity.class, pay);
		assertEquals("¥1000.00", text(payment, R.id.tv_amount));
		// With the pay channel not yet marked paid, the payment screen only reports "支付未完成" and
		// stays open.
		click(payment, R.id.bt_pay);
		assertEquals("支付未完成", toast());

		PayChannel.setPaid(true);
		click(payment, R.id.bt_pay);
		// Settling the order owed for this rent under "1005"/"1013" is what credits the 1000
		// deposit. After it the rent reads 1002 and the payment screen is finishing.
		backend.settle(backend.owed(u, String.valueOf(rent.rent_id), "1005", "1013"));
		assertTrue(payment.isFinishing());
		assertEquals(1000.0, u.deposit, 0);
		assertEquals("1002", rent.rent_status);

		// The payment screen's OK result is handed back to the map by hand. The map then opens the
		// decision screen for the rent whose id is carried in the ZSIB extra.
		shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
		Intent decision = next(a);
		assertEquals(ZuCheDecisionActivity.class.getName(), decision.getComponent().getClassName());
		assertEquals(Integer.valueOf(rent.rent_id), ((ZuCheSelectItemBean) decision.getSerializableExtra("ZSIB")).rent_id);
		ZuCheDecisionActivity dec = start(ZuCheDecisionActivity.class, decision);
		assertEquals("苏E·D1001", text(dec, R.id.tv_zuche_dec_no));
		assertEquals("租车单号  " + rent.rent_code, text(dec, R.id.tv_rent_code));
		assertEquals("苏州工业园区站", text(dec, R.id.tv_address));
	}

	@Test
	public void unverifiedRentersGoToVerificationAndATakenVehicleIsRefused() {
		signIn("13800000004", "1002");
		DriverActivity a = start(DriverActivity.class);
		markers(a).get(0).performClick();
		// The same sheet is kept and reused across every sign-in below, so each rental attempt is
		// made against vehicle data loaded before the later changes.
		Dialog stale = sheet();
		rentFromSheet(stale, 0);
		assertEquals(DriverAttActivity.class.getName(), nextScreen(a));

		// A user who signs in with role 1003 and no verification goes to CompanyAttActivity.
		// Neither refused attempt creates a rent.
		signIn("13800000005", "1003");
		rentFromSheet(stale, 0);
		assertEquals(CompanyAttActivity.class.getName(), nextScreen(a));
		assertTrue(Fleet.of(backend).rents.isEmpty());

		// A driver whose deposit is already paid goes straight to the rental.
		driver("13800000006").deposit = 1000;
		rentFromSheet(stale, 0);
		assertEquals(ZuCheDecisionActivity.class.getName(), nextScreen(a));
		assertEquals("1002", Fleet.of(backend).rents.values().iterator().next().rent_status);

		// Another driver, on a sheet opened before, is refused the same vehicle.
		driver("13800000007").deposit = 1000;
		rentFromSheet(stale, 0);
		// The backend refuses the stale row's vehicle with "该车辆已被租用". No screen is started and the
		// one rent already made stays the only one.
		assertEquals("该车辆已被租用", toast());
		assertNull(next(a));
		assertEquals(1, Fleet.of(backend).rents.size());

		markers(a).get(0).performClick();
		Dialog d = sheet();
		// A freshly opened sheet counts one free vehicle fewer, going from X 3 to X 2. The taken
		// vehicle's row shows "已租" with its button disabled.
		assertEquals("X 2", sheetText(d, R.id.tv_vehicle_num));
		TextView taken = (TextView) ((RecyclerView) d.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btn_rent);
		assertEquals("已租", taken.getText().toString());
		assertFalse(taken.isEnabled());
	}
}
