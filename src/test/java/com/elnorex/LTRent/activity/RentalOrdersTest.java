/*
 * Exercises the rental and booking screens as a signed-in driver whose orders are created straight
 * through api calls against the test backend. Each test opens a list, clicks or long-presses a
 * row, follows the intent it starts with next, and checks the target class, its extras and the
 * backend's state through Fleet.of(backend). A payment by channel is done by turning
 * PayChannel.setPaid on around the pay click and then settling the owed record in the backend by
 * hand; a balance payment needs neither step. Activity results are fed back with receiveResult so
 * that the list can open the screen that follows a payment.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderInfoBean;
import bean.ZuCheSelectItemBean;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.CommWebView;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import pay.PayChannel;
import utils.SPUtil;

/**
 * My rental orders (我的租车单) continued by status, cancelling one, the reservation list
 * (预约租车单) with its deposit and the rental it leads to, a finished rental and its violations.
 */
public class RentalOrdersTest extends AppTestBase {

	private User driver() {
		User u = signIn("13800000024", "1002");
		// Sets the status on the backend record directly rather than through the verification
		// screens.
		u.driver_status = "1002";
		return u;
	}

	private int rent(User u, int vehicle) {
		// The response's rent_id is the key for state(...) and for later api calls.
		return api(u, "rentcar", "vehicle_id", String.valueOf(vehicle)).get("rent_id").getAsInt();
	}

	/** Picks the rent up and returns it at the gun: it then owes its fee (1004). */
	private void drive(User u, int rent, String gun) {
		// The status must move to 1003 (picked up) before endrent returns the vehicle at the gun.
		api(u, "update_status", "rent_id", String.valueOf(rent), "rent_status", "1003");
		api(u, "endrent", "rent_id", String.valueOf(rent), "end_gun_id", gun);
	}

	private View row(Activity list, int i) {
		// Rows are the children of recycle_view, so i counts laid-out rows and the footer child
		// that follows them.
		return ((ViewGroup) list.findViewById(R.id.recycle_view)).getChildAt(i);
	}

	private String rowText(Activity list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private Fleet.Rent state(int rent) {
		return Fleet.of(backend).rents.get(rent);
	}

	@Test
	public void eachRentalContinuesByItsStatus() {
		User u = driver();
		// Made before any deposit, so it still owes its deposit; with the deposit of 5000 set, the
		// next rentals go straight to pick-up.
		int owesDeposit = rent(u, 101);
		u.deposit = 5000;
		int toPickUp = rent(u, 102);
		int owesFee = rent(u, 103);
		drive(u, owesFee, "P2001");
		// Balance is set only after the fee is owed, so it is there to pay that fee.
		u.balance = 1000;

		MainZucheActivity hub = start(MainZucheActivity.class);
		click(hub, R.id.lv_rentcar);
		Intent open = next(hub);
		assertEquals(CarRentalActivity.class.getName(), open.getComponent().getClassName());
		CarRentalActivity list = start(CarRentalActivity.class, open);

		assertEquals("我的租车单", text(list, R.id.tv_center));
		// Newest comes first: the third rental, on vehicle 103, is row 0 and the first, on 101, is
		// row 2.
		assertEquals("苏E·D1003", rowText(list, 0, R.id.tv_truck_num));
		assertEquals("待支付", rowText(list, 0, R.id.btn_rent_status));
		assertEquals("待取车", rowText(list, 1, R.id.btn_rent_status));
		assertEquals("苏E·D1001", rowText(list, 2, R.id.tv_truck_num));
		assertEquals("待付押金", rowText(list, 2, R.id.btn_rent_status));

		row(list, 1).performClick();
		Intent decision = next(list);
		assertEquals(ZuCheDecisionActivity.class.getName(), decision.getComponent().getClassName());
		// The decision screen gets the rental as the ZSIB bean, carrying its rent_id.
		assertEquals(toPickUp, (int) ((ZuCheSelectItemBean) decision.getSerializableExtra("ZSIB")).rent_id);

		// the fee of a returned rental is paid from the balance, then its bill opens
		row(list, 0).performClick();
		Intent payment = next(list);
		assertEquals(ChongZhinextActivity.class.getName(), payment.getComponent().getClassName());
		ChongZhinextActivity pay = start(ChongZhinextActivity.class, payment);
		click(pay, R.id.bt_pay);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("1005", state(owesFee).rent_status);
		// The fee is taken from the balance: 1000 minus rent_amt, and the rental moves to 1005.
		assertEquals(1000 - state(owesFee).rent_amt, u.balance, 0.001);
		// Handing RESULT_OK back to the list makes it open the bill, with rent_id as a string.
		shadowOf(list).receiveResult(payment, Activity.RESULT_OK, null);
		Intent bill = next(list);
		assertEquals(ZuCheBillDetailActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals(String.valueOf(owesFee), bill.getStringExtra("rent_id"));

		// the deposit goes through a payment channel, then the rental opens
		row(list, 2).performClick();
		payment = next(list);
		OrderInfoBean order = (OrderInfoBean) payment.getSerializableExtra("orderInfoBean");
		assertEquals("1013", order.charge_type);
		pay = start(ChongZhinextActivity.class, payment);
		// Paid is only switched on around the click, and settling the owed deposit (charge 1013)
		// stands in for the channel's payment notice.
		PayChannel.setPaid(true);
		click(pay, R.id.bt_pay);
		PayChannel.setPaid(false);
		backend.settle(backend.owed(u, String.valueOf(owesDeposit), "1005", "1013"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Once the deposit is settled the rental moves to 1002, and the list then opens its
		// decision screen.
		assertEquals("1002", state(owesDeposit).rent_status);
		shadowOf(list).receiveResult(payment, Activity.RESULT_OK, null);
		decision = next(list);
		assertEquals(ZuCheDecisionActivity.class.getName(), decision.getComponent().getClassName());
		assertEquals(owesDeposit, (int) ((ZuCheSelectItemBean) decision.getSerializableExtra("ZSIB")).rent_id);
	}

	@Test
	public void aRentalNotYetPickedUpIsCancelledByALongPress() {
		User u = driver();
		u.deposit = 5000;
		int r = rent(u, 102);
		CarRentalActivity list = start(CarRentalActivity.class);

		// A long press on a rental not yet picked up asks for confirmation, naming it as ZC
		// followed by its id.
		row(list, 0).performLongClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定取消租车单ZC" + r + "吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		settle();

		assertEquals("取消成功!", toast());
		assertEquals("1006", state(r).rent_status);
		// Cancelling sets the rental to 1006 and clears the rent_id held on vehicle 102.
		assertEquals(0, Fleet.of(backend).vehicles.get(102).rent_id);
	}

	@Test
	public void aFinishedRentalShowsItsDetailAndTheViolationLookup() {
		User u = driver();
		u.deposit = 5000;
		u.balance = 1000;
		int r = rent(u, 103);
		drive(u, r, "P2001");
		// The fee is paid by balance straight through the api, so the list shows the rental as
		// finished.
		api(u, "balance_pay", "relation_id", String.valueOf(r), "type", "1003", "charge_type", "1003");
		// The stored city goes into the violation URL, UTF-8 percent-encoded: 苏州 becomes
		// %E8%8B%8F%E5%B7%9E.
		SPUtil.put(app(), "LOC_CITY", "苏州");
		// The fee formatted to two decimals, as the row and the detail show it.
		String fee = SPUtil.FormatString(state(r).rent_amt, 2);

		CarRentalActivity list = start(CarRentalActivity.class);
		assertEquals(fee + "元", rowText(list, 0, R.id.btn_rent_status));
		row(list, 0).performClick();
		Intent open = next(list);
		assertEquals(ZuCheRecordDetailActivity.class.getName(), open.getComponent().getClassName());

		ZuCheRecordDetailActivity detail = start(ZuCheRecordDetailActivity.class, open);
		assertEquals("ZC" + r, text(detail, R.id.tv_bill_no));
		assertEquals("苏E·D1003", text(detail, R.id.tv_vehicle_no));
		assertEquals(fee, text(detail, R.id.tv_rent_fee));
		// tv_right on the detail opens the violation lookup in CommWebView.
		click(detail, R.id.tv_right);
		Intent web = next(detail);
		assertEquals(CommWebView.class.getName(), web.getComponent().getClassName());
		CommWebView page = start(CommWebView.class, web);
		assertEquals("违章查询", text(page, R.id.tv_center));
		assertEquals("http://127.0.0.1:9527/violation?city=%E8%8B%8F%E5%B7%9E",
				shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());

		// the list of rent-now orders (马上租车订单) leads to the same detail
		ZuCheRecordListActivity orders = start(ZuCheRecordListActivity.class);
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.lv_RentRecordList)).getRefreshableView();
		// Position 1 is the first order, after the refreshable list's header row.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("苏E·D1003", ((TextView) first.findViewById(R.id.tv_truck_num)).getText().toString());
		rows.performItemClick(first, 1, 0);
		open = next(orders);
		assertEquals(ZuCheRecordDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(r, (int) ((ZuCheSelectItemBean) open.getSerializableExtra("ZSIB")).rent_id);
	}

	/** Books one vehicle of the type at station 1 for today: a reservation (1001), long-term (1002) or time-share (1003). */
	private int book(User u, String type, String vehicleType) {
		// Start and end are both today's date in the default time zone, with pick-up at 09:00 and
		// return at 18:00.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// vehicle_type_list is a JSON array of one entry asking for one vehicle of vehicleType.
		return api(u, "yuyueduanqizuche", "type", type, "rent_start_time", today, "rent_end_time", today,
				"rent_get_time", "09:00", "rent_return_time", "18:00", "station_id", "1",
				"vehicle_type_list", "[{\"vehicle_type_id\":\"" + vehicleType + "\",\"vehicle_num\":\"1\"}]").get("loop_rent_id").getAsInt();
	}

	@Test
	public void aReservationTakesItsDepositThenOpensItsRental() {
		User u = driver();
		// Both bookings are made with no deposit on the account.
		int booking = book(u, "1001", "1");
		int timeShare = book(u, "1003", "1");

		// the time-share booking is not a reservation: my rental orders take its deposit (1017)
		CarRentalActivity orders = start(CarRentalActivity.class);
		row(orders, 0).performClick();
		Intent timeShareDeposit = next(orders);
		OrderInfoBean owed = (OrderInfoBean) timeShareDeposit.getSerializableExtra("orderInfoBean");
		assertEquals(String.valueOf(timeShare), owed.relation_id);
		assertEquals("1017", owed.charge_type);
		assertEquals("¥1000.00", text(start(ChongZhinextActivity.class, timeShareDeposit), R.id.tv_amount));

		MainZucheActivity hub = start(MainZucheActivity.class);
		click(hub, R.id.ln_rentcar_short);
		Intent open = next(hub);
		assertEquals(ZuCheLongShortRentListActivity.class.getName(), open.getComponent().getClassName());
		ZuCheLongShortRentListActivity list = start(ZuCheLongShortRentListActivity.class, open);
		assertEquals("预约租车单", text(list, R.id.tv_center));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_RentStatusList)).getRefreshableView();
		// Only the reservation is listed here: the count without header and footer rows is 1.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("待付押金", ((TextView) row.findViewById(R.id.btn_renting)).getText().toString());
		assertEquals("苏E·D1001", ((TextView) row.findViewById(R.id.tv_vehicle_no_1)).getText().toString());

		// The row's status area starts the deposit payment, charge 1014.
		row.findViewById(R.id.ln_rent_status_renting).performClick();
		Intent payment = next(list);
		OrderInfoBean order = (OrderInfoBean) payment.getSerializableExtra("orderInfoBean");
		assertEquals("1014", order.charge_type);
		ChongZhinextActivity pay = start(ChongZhinextActivity.class, payment);
		assertEquals("¥1000.00", text(pay, R.id.tv_amount));
		PayChannel.setPaid(true);
		click(pay, R.id.bt_pay);
		PayChannel.setPaid(false);
		// Settling the owed deposit moves the booking to 1003.
		backend.settle(backend.owed(u, String.valueOf(booking), "1005", "1014"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("1003", Fleet.of(backend).loopRents.get(booking).rent_status);

		// Handing the payment result back opens the booking's rental screen with its pick-up
		// station.
		shadowOf(list).receiveResult(payment, Activity.RESULT_OK, null);
		Intent renting = next(list);
		assertEquals(ZuCheShortRentingActivity.class.getName(), renting.getComponent().getClassName());
		ZuCheShortRentingActivity rental = start(ZuCheShortRentingActivity.class, renting);
		assertEquals("取车地点：苏州工业园区站 苏州市工业园区星湖街328号", text(rental, R.id.tv_pickup));
		ListView rents = (ListView) rental.findViewById(R.id.lv_rent);
		View vehicle = rents.getAdapter().getView(0, null, rents);
		assertEquals("苏E·D1001", ((TextView) vehicle.findViewById(R.id.tv_vehicleno)).getText().toString());
		// The vehicle row opens the decision screen for the first rent under the booking, which is
		// at 1002.
		vehicle.findViewById(R.id.tv_renting).performClick();
		Intent decision = next(rental);
		assertEquals(ZuCheDecisionActivity.class.getName(), decision.getComponent().getClassName());
		int rentId = Fleet.of(backend).loopRents.get(booking).rent_ids.get(0);
		assertEquals(rentId, (int) ((ZuCheSelectItemBean) decision.getSerializableExtra("ZSIB")).rent_id);
		assertEquals("1002", state(rentId).rent_status);
	}

	@Test
	public void onlyRentalsNotYetPickedUpCanBeCancelled() {
		User u = driver();
		u.deposit = 5000;
		// Picked up at once, so its row (row 1, the older) shows 租车中.
		int driven = rent(u, 101);
		api(u, "update_status", "rent_id", String.valueOf(driven), "rent_status", "1003");
		int stale = rent(u, 102);
		CarRentalActivity list = start(CarRentalActivity.class);
		assertEquals("租车中", rowText(list, 1, R.id.btn_rent_status));

		// refused on the device: no question is asked
		row(list, 1).performLongClick();
		settle();
		assertEquals("不能取消当前租车单", toast());
		assertNull(ShadowDialog.getLatestDialog());

		// picked up since the list was loaded: the server refuses
		api(u, "update_status", "rent_id", String.valueOf(stale), "rent_status", "1003");
		row(list, 0).performLongClick();
		settle();
		assertEquals("不能取消当前租车单", toast());
		assertNull(ShadowDialog.getLatestDialog());
		// The refusal leaves the rental at 1003.
		assertEquals("1003", state(stale).rent_status);
	}

	@Test
	public void bookingsInMyRentalOrdersContinueByTypeAndStatusAndCancel() {
		User u = driver();
		// The reservation is booked before the deposit is set; the other two after it.
		int reservation = book(u, "1001", "1");
		u.deposit = 5000;
		int timeShare = book(u, "1003", "1");
		int longTerm = book(u, "1002", "2");
		CarRentalActivity list = start(CarRentalActivity.class);
		assertEquals("长期租车", rowText(list, 0, R.id.tv_type));
		// With the deposit already held, the time-share booking owes its rent (1018) instead of
		// its deposit (1017 in the test above).
		assertEquals("待付租金", rowText(list, 1, R.id.btn_renting));
		assertEquals("待付押金", rowText(list, 2, R.id.btn_renting));

		row(list, 2).performClick();
		OrderInfoBean order = (OrderInfoBean) next(list).getSerializableExtra("orderInfoBean");
		assertEquals(String.valueOf(reservation), order.relation_id);
		assertEquals("1014", order.charge_type);
		row(list, 1).performClick();
		order = (OrderInfoBean) next(list).getSerializableExtra("orderInfoBean");
		assertEquals(String.valueOf(timeShare), order.relation_id);
		assertEquals("1018", order.charge_type);
		row(list, 0).performClick();
		Intent renting = next(list);
		assertEquals(ZuCheShortRentingActivity.class.getName(), renting.getComponent().getClassName());
		// A long-term booking passes its id as a string in ZSIB and stores mode 2 and status 1003
		// in SPUtil for the next screen.
		assertEquals(String.valueOf(longTerm), renting.getStringExtra("ZSIB"));
		assertEquals(2, SPUtil.getInt(app(), "zuche_mode"));
		assertEquals("1003", SPUtil.getString(app(), "zuche_ls_status"));

		// a long-term rental is never cancelled; a reservation is, and frees its vehicle and its deposit
		row(list, 0).performLongClick();
		settle();
		assertEquals("不能取消当前租车单", toast());
		assertNull(ShadowDialog.getLatestDialog());
		row(list, 2).performLongClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定取消该预约租车单吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// negativeButton confirms the cancellation.
		dialog.findViewById(R.id.negativeButton).performClick();
		settle();
		assertEquals("1006", Fleet.of(backend).loopRents.get(reservation).rent_status);
		// Cancelling drops the owed deposit, and the vehicle held by the booking's first rent has
		// its rent_id cleared.
		assertNull(backend.owed(u, String.valueOf(reservation), "1005", "1014"));
		int held = Fleet.of(backend).loopRents.get(reservation).rent_ids.get(0);
		assertEquals(0, Fleet.of(backend).vehicles.get(Fleet.of(backend).rents.get(held).vehicle_id).rent_id);
	}

	@Test
	public void theBookingListsShowTheirOwnKindAndAnExpiredSessionIsRenewed() {
		User u = driver();
		u.deposit = 5000;
		book(u, "1001", "1");
		int longTerm = book(u, "1002", "2");
		// The stored token is no longer valid; the list must still load, so the session is renewed
		// on the way.
		SPUtil.put(app(), "access_token", "expired");
		// Mode 2 makes the booking list show long-term bookings only, titled 长期租车单.
		SPUtil.put(app(), "zuche_mode", 2);

		ZuCheLongShortRentListActivity list = start(ZuCheLongShortRentListActivity.class);
		assertEquals("长期租车单", text(list, R.id.tv_center));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_RentStatusList)).getRefreshableView();
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("租车中", ((TextView) row.findViewById(R.id.btn_renting)).getText().toString());
		// A long-term row has no pick-up time.
		assertEquals(View.GONE, row.findViewById(R.id.ln_renting_gettime).getVisibility());
		row.findViewById(R.id.ln_rent_status_renting).performClick();
		Intent renting = next(list);
		assertEquals(ZuCheShortRentingActivity.class.getName(), renting.getComponent().getClassName());
		assertEquals(String.valueOf(longTerm), renting.getStringExtra("ZSIB"));

		// Mode 0 matches no kind of booking, and the screen says so with a toast.
		SPUtil.put(app(), "zuche_mode", 0);
		start(ZuCheLongShortRentListActivity.class);
		assertEquals("租车模式不明!", toast());
	}

	@Test
	public void moreRentalsLoadPageByPage() {
		User u = driver();
		u.deposit = 5000;
		for (int i = 0; i < 11; i++) {
			// Each rental is cancelled at once, which frees vehicle 101 for the next; eleven fill
			// one page of ten and one more.
			api(u, "rent_cancel", "rent_id", String.valueOf(rent(u, 101)), "type", "1000");
		}
		CarRentalActivity list = start(CarRentalActivity.class);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.recycle_view);
		// The first page holds 10 rows plus one footer child, which stays hidden.
		assertEquals(10 + 1, rows.getChildCount());
		assertEquals(View.GONE, rows.getChildAt(10).getVisibility());

		list.onLoadMore();
		settle();
		assertEquals(11 + 1, rows.getChildCount());
		assertEquals("已取消", rowText(list, 10, R.id.btn_rent_status));
		// After the second page the 11th row is there and the footer child becomes visible.
		assertEquals(View.VISIBLE, rows.getChildAt(11).getVisibility());
	}

	@Test
	public void theRentNowOrdersLoadEachPageOnceAndTheirEndOpensNothing() {
		User u = driver();
		u.deposit = 5000;
		for (int i = 0; i < 11; i++) {
			api(u, "rent_cancel", "rent_id", String.valueOf(rent(u, 101)), "type", "1000");
		}
		ZuCheRecordListActivity orders = start(ZuCheRecordListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.lv_RentRecordList);
		ListView rows = pull.getRefreshableView();
		// The first page holds ten orders.
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// the end of the list shows twice before the next page comes: it is asked once
		assertEquals(1, requests("rentrecordlist", () -> {
			for (int i = 0; i < 2; i++) {
				int n = rows.getAdapter().getCount();
				// Reports every item as visible, so the list's end is in view; it happens twice
				// before settle lets the first request answer.
				pull.onScroll(rows, 0, n, n);
				pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			settle();
		}));
		assertEquals(11, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// the footer row after the last order opens nothing
		int footer = rows.getHeaderViewsCount() + 11;
		rows.performItemClick(rows.getAdapter().getView(footer, null, rows), footer, 0);
		// Clicking the footer starts no activity.
		assertNull(next(orders));
	}
}
