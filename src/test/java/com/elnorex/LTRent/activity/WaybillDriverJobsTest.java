/*
 * Follows a driver's waybill work, using the WaybillTestBase helpers to seed accounts, waybills
 * and rents. A waybill is found on the hub map or in the nearby list, then grabbed. A vehicle is
 * rented for it, with the deposit paid if it is short. The trip then runs through pickup, each
 * receiver's delivery and returning the vehicle, and the finished bill and summary are checked
 * last. Each test sets the waybill or rent to the status the step needs, drives the real screens,
 * and checks the changed status fields in the backend Fleet and the screen started next.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Fleet;
import backend.User;
import pay.PayChannel;
import qrcode.QrCodeActivity;
import utils.SPUtil;

/** A driver finds a waybill, grabs it, rents a vehicle for it, runs the trip and sees its summary. */
public class WaybillDriverJobsTest extends WaybillTestBase {

	@Test
	public void theHubMapShowsOpenWaybillsAndOpensOneForGrabbing() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill open = waybill(owner, "1002", "观前街");
		waybill(owner, "1003", "观前街");
		driver();

		MainZucheActivity hub = start(MainZucheActivity.class, new Intent(app(), MainZucheActivity.class).putExtra("from", ""));
		List<View> markers = markers(hub);
		// Of the two waybills, only the one at status 1002 gets a marker on the hub map. Tapping
		// it opens the grab screen for that waybill's tran_id.
		assertEquals(1, markers.size());
		markers.get(0).performClick();
		Intent grab = next(hub);
		assertEquals(GrabWayBillActivity.class.getName(), grab.getComponent().getClassName());
		assertEquals(String.valueOf(open.tran_id), grab.getStringExtra("tran_id"));

		click(hub, R.id.tv_nearby);
		assertEquals(String.valueOf(open.tran_id), next(hub).getStringExtra("tran_id"));
	}

	@Test
	public void theNearbyListFollowsAPlaceSearchAndOpensAWaybill() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill station = waybill(owner, "1002", "观前街");
		Fleet.Waybill lake = waybill(owner, "1002", "观前街", "人民路");
		lake.tran_address = "金鸡湖星港街";
		lake.tran_address_latitude = "31.32043";
		lake.tran_address_longitude = "120.71031";
		driver();
		// The stored location and city are set before the screen starts, so the nearby list is
		// first ordered from the pickup point.
		SPUtil.put(app(), "local_latitude", PICKUP_LAT);
		SPUtil.put(app(), "local_longitude", PICKUP_LON);
		SPUtil.put(app(), "LOC_CITY", "苏州市");

		DriverbillActivity screen = start(DriverbillActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
		assertEquals(station.tran_address, ((TextView) row(list, 1).findViewById(R.id.tv_start)).getText().toString());

		type(screen, R.id.et_auto, "金鸡湖");
		settle();
		ListView suggest = (ListView) screen.findViewById(R.id.lv_suggest);
		assertTrue(shown(screen, R.id.lv_suggest));
		tapRow(suggest, 0);
		// After the 金鸡湖 suggestion is picked, the waybill loading at 金鸡湖星港街 becomes the row read
		// here. Its two end points are shown joined by a newline.
		assertEquals(lake.tran_address, ((TextView) row(list, 1).findViewById(R.id.tv_start)).getText().toString());
		assertEquals("观前街\n人民路", ((TextView) row(list, 1).findViewById(R.id.tv_end)).getText().toString());
		tapRow(list, 1);
		Intent grab = next(screen);
		assertEquals(GrabWayBillActivity.class.getName(), grab.getComponent().getClassName());
		assertEquals(String.valueOf(lake.tran_id), grab.getStringExtra("tran_id"));
	}

	@Test
	public void grabbingAWaybillTakesItAndOpensTheVehicleChoice() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1002", "观前街");
		User d = driver();

		GrabWayBillActivity screen = start(GrabWayBillActivity.class,
				new Intent(app(), GrabWayBillActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
		assertEquals("13800000001", text(screen, R.id.tv_name));
		assertEquals("33.00", text(screen, R.id.tv_money));
		assertEquals("观前街", text(screen, R.id.tv_end));
		click(screen, R.id.btn_grab_order);
		// The confirmation's negativeButton goes ahead with the grab, as the status change and the
		// next screen below show.
		dialogClick(R.id.negativeButton);

		Intent goods = next(screen);
		assertEquals(GoodsinforActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(String.valueOf(w.tran_id), goods.getStringExtra("tran_id"));
		assertTrue(ShadowToast.showedToast("抢单成功"));
		assertEquals("1003", w.tran_status);
		assertEquals(d.user_id, w.driver_id);
		// Grabbing sends the owner an SMS code under "pickup", and the same value is stored on the
		// waybill as its pickup_code.
		assertEquals(w.pickup_code, backend.smsCode(owner.mobile, "pickup"));
	}

	@Test
	public void rentingAVehicleForAGrabbedWaybillAsksForTheDepositThenOpensTheTrip() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1003", "观前街");
		User d = driver();
		// A zero deposit makes renting for the grabbed waybill go through payment first. The
		// waybill moves to 1004 and its new rent waits at 1001.
		d.deposit = 0;
		w.driver_id = d.user_id;

		GoodsinforActivity screen = start(GoodsinforActivity.class,
				new Intent(app(), GoodsinforActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
		assertEquals("苏州站北环西路", text(screen, R.id.tv_start));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
		assertEquals("苏E·D1001", ((TextView) row(list, 1).findViewById(R.id.tv_chepai)).getText().toString());
		row(list, 1).findViewById(R.id.btn_rent).performClick();
		dialogClick(R.id.negativeButton);

		assertEquals("1004", w.tran_status);
		Fleet.Rent rent = fleet().rents.get(w.rent_id);
		assertEquals("1001", rent.rent_status);
		Intent pay = next(screen);
		assertEquals(ChongZhinextActivity.class.getName(), pay.getComponent().getClassName());
		PayChannel.setPaid(true);
		// The pay channel is marked paid only inside try, and finally turns it back off so later
		// tests see an unpaid channel.
		try {
			ChongZhinextActivity payScreen = start(ChongZhinextActivity.class, pay);
			assertEquals("¥1000.00", text(payScreen, R.id.tv_amount));
			// The owed deposit order is settled on the backend before the pay button is pressed,
			// and the payment screen then finishes.
			backend.settle(backend.owed(d, String.valueOf(rent.rent_id), "1005", "1013"));
			click(payScreen, R.id.bt_pay);
			assertTrue(payScreen.isFinishing());
		} finally {
			PayChannel.setPaid(false);
		}
		// Once the OK result is handed back, the vehicle list screen opens the trip screen for the
		// waybill. The rent is then at 1002 with a deposit of 1000.
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, null);
		Intent trip = next(screen);
		assertEquals(ReturnCarActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals(String.valueOf(w.tran_id), trip.getStringExtra("tran_id"));
		assertEquals("1002", rent.rent_status);
		assertEquals(1000, d.deposit, 0.001);
	}

	/** The popup the screen shows now. */
	private View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void aTripIsPickedUpDeliveredWithEachReceiversCodeAndTheVehicleReturned() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1004", "观前街", "人民路");
		User d = driver();
		// A balance of 500 is set so the return fee can be paid from the balance at the end of the
		// trip.
		d.balance = 500;
		Fleet.Rent rent = rent(w, d, "1002");

		ReturnCarActivity trip = start(ReturnCarActivity.class,
				new Intent(app(), ReturnCarActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
		assertEquals("取车", text(trip, R.id.btn_VehicleDoor));
		// Taking the vehicle moves the rent from 1002 to 1003 and shows the list of stops.
		click(trip, R.id.btn_VehicleDoor);
		assertEquals("1003", rent.rent_status);
		ListView stops = (ListView) trip.findViewById(R.id.lv_receivers);
		assertTrue(shown(trip, R.id.lv_receivers));

		TextView pickup = (TextView) row(stops, 0).findViewById(R.id.tv_state);
		assertEquals("确认提货", pickup.getText().toString());
		pickup.performClick();
		// Pickup goes through two steps: a confirm button in the popup, then a dialog where the
		// owner's pickup code is entered. Confirming it moves the waybill to 1005.
		popup().findViewById(R.id.bt_querys).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_opentestingcode)).setText(w.pickup_code);
		dialogClick(R.id.negativeButton);
		assertEquals("1005", w.tran_status);
		assertTrue(ShadowToast.showedToast("确认成功！"));

		// Row 0 is the pickup, so receiver i-1 sits at row i. Each receiver is confirmed with the
		// "receipt" SMS code sent to their own consignee_tel.
		for (int i = 1; i <= 2; i++) {
			Fleet.Receiver r = w.receivers.get(i - 1);
			TextView deliver = (TextView) row(stops, i).findViewById(R.id.tv_state);
			assertEquals("确认收货", deliver.getText().toString());
			deliver.performClick();
			((TextView) popup().findViewById(R.id.et_xiaoyanm)).setText(backend.smsCode(r.consignee_tel, "receipt"));
			popup().findViewById(R.id.bt_query_consi).performClick();
			settle();
			assertEquals("1002", r.receipt_status);
		}
		// Once both receivers are confirmed, the waybill reads 1006, the last row reads "已收货" and
		// the driver's income has grown by 33.
		assertEquals("1006", w.tran_status);
		assertEquals("已收货", ((TextView) row(stops, 2).findViewById(R.id.tv_state)).getText().toString());
		assertEquals(33, d.income, 0.001);

		assertTrue(shown(trip, R.id.ll_return));
		click(trip, R.id.ll_return);
		Intent scan = next(trip);
		assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner's answer is handed back with a scan_result. This puts the rent at 1004, and
		// paying from the balance moves it to 1005 and opens the result screen for that rent.
		shadowOf(trip).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "P1001"));
		settle();
		assertEquals("1004", rent.rent_status);
		payFromBalance(trip);
		assertEquals("1005", rent.rent_status);
		Intent result = next(trip);
		assertEquals(ResultReturnCarActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(String.valueOf(rent.rent_id), result.getStringExtra("rent_id"));
	}

	@Test
	public void aFinishedTripShowsItsBillAndItsSummaryFromMyWaybills() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1006", "观前街");
		Fleet.Rent rent = rent(w, driver(), "1005");
		// The waybill and rent are given a finished state by hand, with a duration of 75, a
		// mileage of 15, an amount of 20.5 and an end time.
		w.tran_status = "1006";
		rent.duration = 75;
		rent.mileage = 15;
		rent.electricity = 3.6;
		rent.rent_amt = 20.5;
		rent.end_station_id = 2;
		rent.end_time = System.currentTimeMillis();

		ResultReturnCarActivity bill = start(ResultReturnCarActivity.class,
				new Intent(app(), ResultReturnCarActivity.class).putExtra("rent_id", String.valueOf(rent.rent_id)));
		assertEquals(w.tran_code, text(bill, R.id.tv_ydh));
		// The bill shows 33.00 earned, 20.50 paid for the rental, and 12.50 as their difference,
		// 33.00 - 20.50.
		assertEquals("33.00", text(bill, R.id.tv_hdysfy));
		assertEquals("20.50", text(bill, R.id.tv_zfzcfy));
		assertEquals("12.50", text(bill, R.id.tv_bchl));
		assertEquals("15.00", text(bill, R.id.tv_xslc));

		DriverwaybillActivity mine = start(DriverwaybillActivity.class);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv)).getRefreshableView();
		row(list, 1).findViewById(R.id.ll_item).performClick();
		Intent open = next(mine);
		assertEquals(WaybillActivity.class.getName(), open.getComponent().getClassName());
		WaybillActivity summary = start(WaybillActivity.class, open);
		assertEquals(w.tran_code, text(summary, R.id.tv_indent_code));
		assertEquals("苏E·D1001", text(summary, R.id.car_num));
		assertEquals("12.00 公里", text(summary, R.id.tv_way));
		assertEquals("33.00 元", text(summary, R.id.tv_all));
		assertEquals("20.50 元", text(summary, R.id.tv_aplay));
		assertEquals("12.50 元", text(summary, R.id.tv_gain));
		// A duration of 75 is shown as "1时15分".
		assertEquals("1时15分", text(summary, R.id.tv_date));
	}
}
