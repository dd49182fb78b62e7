/*
 * Tests of the rules behind the waybill screens, using the fixtures of WaybillTestBase. They cover
 * wrong pickup and delivery codes, closing the Bluetooth key link, grabs refused by the server, a
 * rented vehicle being refused, where a driver's row leads for each status, paging, a failed
 * refresh and a second rating. Most tests change the backend's waybill, rent or vehicle after a
 * screen has loaded. This checks that the server's refusal, not the screen's cached state, decides
 * the outcome, and that the backend record is left as it was.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Fleet;
import backend.User;
import bean.OrderInfoBean;
import utils.SPUtil;

/** The rules and error paths the waybill jobs rest on: codes, grabbing, status routing, paging, deleting, rating. */
public class WaybillRulesTest extends WaybillTestBase {

	private static PullToRefreshListView pull(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.lv);
	}

	private static int rows(ListView list) {
		// Counts only data rows, leaving out the list's header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Stop actions open in a popup window, so its content view is read from the application's
	 * latest one.
	 */
	private View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private ReturnCarActivity trip(Fleet.Waybill w) {
		return start(ReturnCarActivity.class, new Intent(app(), ReturnCarActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
	}

	@Test
	public void aWrongPickupOrDeliveryCodeIsRefusedAndTheTripStaysWhereItWas() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1004", "观前街");
		Fleet.Rent rent = rent(w, driver(), "1002");
		// At status "1004" the stop list starts hidden. The door button disables itself after one
		// click.
		ReturnCarActivity trip = trip(w);
		assertFalse(shown(trip, R.id.lv_receivers));
		click(trip, R.id.btn_VehicleDoor);
		assertFalse(trip.findViewById(R.id.btn_VehicleDoor).isEnabled());
		ListView stops = (ListView) trip.findViewById(R.id.lv_receivers);

		row(stops, 0).findViewById(R.id.tv_state).performClick();
		popup().findViewById(R.id.bt_querys).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_opentestingcode)).setText("000000");
		dialogClick(R.id.negativeButton);
		assertEquals("验证码校验失败！", toast());
		assertEquals("1004", w.tran_status);
		assertNull(backend.smsCode(w.receivers.get(0).consignee_tel, "receipt"));

		// The trip is moved on so that the first stop shows as picked up. The next stop's code,
		// "135791", is one off from the stored "135790".
		w.tran_status = "1005";
		w.receivers.get(0).receipt_status = "1001";
		w.receivers.get(0).code = "135790";
		trip = trip(w);
		stops = (ListView) trip.findViewById(R.id.lv_receivers);
		assertEquals("已提货", ((TextView) row(stops, 0).findViewById(R.id.tv_state)).getText().toString());
		row(stops, 1).findViewById(R.id.tv_state).performClick();
		((TextView) popup().findViewById(R.id.et_xiaoyanm)).setText("135791");
		popup().findViewById(R.id.bt_query_consi).performClick();
		settle();
		assertEquals("验证码校验失败！", toast());
		// The refused code changes neither receipt status, trip status nor rent status, and the
		// return section stays hidden.
		assertEquals("1001", w.receivers.get(0).receipt_status);
		assertEquals("1005", w.tran_status);
		assertFalse(shown(trip, R.id.ll_return));
		assertEquals("1003", rent.rent_status);
	}

	@Test
	public void leavingATripClosesTheVehicleKeysLink() {
		Fleet.Waybill w = waybill(account("13800000001", "1001"), "1004", "观前街");
		rent(w, driver(), "1003");
		fleet().vehicles.get(101).is_ble = "Y";
		// The lock advertises the code of vehicle 101, which has just been marked as having a
		// Bluetooth key. It appears only after the trip screen is launched.
		Lock lock = new Lock("BLE101");
		ActivityController<ReturnCarActivity> trip = launch(ReturnCarActivity.class,
				new Intent(app(), ReturnCarActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
		lock.appear();
		trip.destroy();
		// Three seconds pass after the screen is destroyed, and by then the GATT link must be
		// closed.
		pass(3000);
		assertTrue(shadowOf(lock.gatt).isClosed());
	}

	@Test
	public void aWaybillTakenMeanwhileOrKeptForFavouriteDriversCannotBeGrabbed() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill taken = waybill(owner, "1002", "观前街");
		Fleet.Waybill reserved = waybill(owner, "1002", "观前街");
		reserved.publish_object = "1002";
		// The reserved waybill is published only to a listed set of drivers. The signed-in
		// driver's list shows one row, so the reserved waybill is not listed.
		reserved.driver_ids.add(owner.user_id + 100);
		User d = driver();
		SPUtil.put(app(), "local_latitude", PICKUP_LAT);
		SPUtil.put(app(), "local_longitude", PICKUP_LON);

		DriverbillActivity list = start(DriverbillActivity.class);
		ListView rows = pull(list).getRefreshableView();
		assertEquals(1, rows(rows));
		// The row is taken by another driver on the backend after the list loaded, so the grab is
		// refused by the server.
		taken.tran_status = "1003";
		taken.driver_id = owner.user_id + 1;
		row(rows, 1).findViewById(R.id.ll_qiang).performClick();
		dialogClick(R.id.negativeButton);
		assertEquals("该运单已被抢", toast());
		assertNull(next(list));

		GrabWayBillActivity grab = start(GrabWayBillActivity.class,
				new Intent(app(), GrabWayBillActivity.class).putExtra("tran_id", String.valueOf(reserved.tran_id)));
		// Opened directly, the reserved waybill loads as not found. Grabbing it still reaches the
		// server, which refuses it, and nothing is credited to the driver.
		assertEquals("运单不存在", toast());
		click(grab, R.id.btn_grab_order);
		dialogClick(R.id.negativeButton);
		assertTrue(ShadowToast.showedToast("该运单仅对货主收藏的司机开放"));
		assertNull(next(grab));
		assertEquals("1002", reserved.tran_status);
		assertEquals(0, d.be_income_freight, 0.001);
	}

	@Test
	public void aVehicleRentedMeanwhileIsRefusedForTheWaybill() {
		User owner = account("13800000001", "1001");
		Fleet.Waybill w = waybill(owner, "1003", "观前街");
		w.driver_id = driver().user_id;
		GoodsinforActivity goods = start(GoodsinforActivity.class,
				new Intent(app(), GoodsinforActivity.class).putExtra("tran_id", String.valueOf(w.tran_id)));
		// The vehicle is rented on the backend after the goods screen loaded, so its row still
		// offers it, but the rent is refused.
		fleet().vehicles.get(101).rent_id = 1;
		row(pull(goods).getRefreshableView(), 1).findViewById(R.id.btn_rent).performClick();
		dialogClick(R.id.negativeButton);
		assertEquals("该车辆已被租用", toast());
		assertNull(next(goods));
		assertEquals("1003", w.tran_status);
	}

	@Test
	public void aDriversWaybillRowContinuesTheTripWhereItsStatusesLeftIt() {
		User owner = account("13800000001", "1001");
		User d = driver();
		Fleet.Waybill finished = waybill(owner, "1006", "观前街");
		rent(finished, d, "1004").vehicle_id = 102;
		finished.tran_status = "1006";
		Fleet.Waybill onTheWay = waybill(owner, "1005", "观前街");
		rent(onTheWay, d, "1003").vehicle_id = 103;
		onTheWay.tran_status = "1005";
		Fleet.Waybill depositDue = waybill(owner, "1004", "观前街");
		rent(depositDue, d, "1001");
		Fleet.Waybill grabbed = waybill(owner, "1003", "观前街");
		grabbed.driver_id = d.user_id;

		DriverwaybillActivity mine = start(DriverwaybillActivity.class);
		ListView list = pull(mine).getRefreshableView();
		// Rows come newest first: grabbed, deposit due, on the way, finished. Each row index is i
		// + 1 because of the header. Rows that lead to the payment screen carry an order for the
		// rent. The deposit row is "1005"/"1013" and the finished row "1003"/"1003". The other
		// rows pass tran_id.
		String[] screens = {GoodsinforActivity.class.getName(), ChongZhinextActivity.class.getName(),
				ReturnCarActivity.class.getName(), ChongZhinextActivity.class.getName()};
		Fleet.Waybill[] waybills = {grabbed, depositDue, onTheWay, finished};
		for (int i = 0; i < 4; i++) {
			row(list, i + 1).findViewById(R.id.ll_item).performClick();
			Intent open = next(mine);
			assertEquals(screens[i], open.getComponent().getClassName());
			if (open.hasExtra("orderInfoBean")) {
				OrderInfoBean order = (OrderInfoBean) open.getSerializableExtra("orderInfoBean");
				assertEquals(String.valueOf(waybills[i].rent_id), order.relation_id);
				assertEquals(i == 1 ? "1005" : "1003", order.type);
				assertEquals(i == 1 ? "1013" : "1003", order.charge_type);
			} else {
				assertEquals(String.valueOf(waybills[i].tran_id), open.getStringExtra("tran_id"));
			}
		}
	}

	@Test
	public void myShipmentsLoadTheLastPageWhenScrolledToTheEnd() {
		User owner = signIn("13800000001", "1001");
		for (int i = 0; i < 12; i++) {
			waybill(owner, "1002", "观前街");
		}
		DriverwaybillActivity mine = start(DriverwaybillActivity.class);
		ListView list = pull(mine).getRefreshableView();
		// Twelve waybills show ten rows on the first page.
		assertEquals(10, rows(list));
		// Building the tenth row brings the list to its end. Two idle scroll states then trigger
		// loading the last two.
		row(list, 10);
		settle();
		pull(mine).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pull(mine).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(12, rows(list));

		// With the backend stopped, a pull-down from the top must show the network-failure toast
		// and clear the refreshing state.
		backend.stop();
		list.setSelection(0);
		settle();
		pullDown(pull(mine));
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertFalse(pull(mine).isRefreshing());
	}

	@Test
	public void onlyADeliveredWaybillOffersRatingAndItIsRatedOnce() {
		User owner = signIn("13800000001", "1001");
		User d = account("13900000002", "1002");
		Fleet.Waybill w = waybill(owner, "1005", "观前街");
		rent(w, d, "1003");
		w.tran_status = "1005";
		BillinforActivity info = start(BillinforActivity.class,
				new Intent(app(), BillinforActivity.class).putExtra("mytran_id", String.valueOf(w.tran_id)));
		// At status "1005" the rating section stays hidden. It appears only once the status is
		// "1006".
		assertFalse(shown(info, R.id.ll_lost));

		w.tran_status = "1006";
		w.score = "5.0";
		info = start(BillinforActivity.class,
				new Intent(app(), BillinforActivity.class).putExtra("mytran_id", String.valueOf(w.tran_id)));
		assertTrue(shown(info, R.id.ll_lost));
		click(info, R.id.bt_top);
		AppraiseActivity appraise = start(AppraiseActivity.class, next(info));
		((RatingBar) appraise.findViewById(R.id.ratingBar1)).setRating(3);
		click(appraise, R.id.bt_jfks);
		// The waybill already has a score, so a new rating of 3 is refused. The screen stays open
		// and the stored "5.0" is kept.
		assertEquals("该运单已评价", toast());
		assertFalse(appraise.isFinishing());
		assertEquals("5.0", w.score);
	}
}
