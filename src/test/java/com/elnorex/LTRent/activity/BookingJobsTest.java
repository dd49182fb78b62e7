/*
 * Runs bookings through YuyueZuCheActivity, opened from the DriverActivity entries. The cases are
 * a time-share booking with a booked return paid in two steps, a company's multi-vehicle long-term
 * booking, and the refusals given before any booking is sent. pickStation and pay play the other
 * screens: they start the activity the booking screen launched, act on it, and hand its result
 * back with receiveResult, as a return from that screen would. Outcomes are read from the
 * backend's Fleet bookings and the User.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.baidu.mapapi.map.Marker;
import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import backend.Fleet;
import backend.User;
import bean.OrderInfoBean;
import org.robolectric.shadows.ShadowDialog;
import pay.PayChannel;
import utils.GetTimeDiffent;
import utils.SPUtil;

/** Booking a time-share rental, and a long-term company rental. */
public class BookingJobsTest extends AppTestBase {

	/**
	 * Depth-first search that includes the root itself, adding each view with the id in tree
	 * order.
	 */
	private static void find(View root, int id, List<View> out) {
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), id, out);
			}
		}
	}

	/**
	 * First match in the whole window. out.get(0) throws IndexOutOfBoundsException when no view
	 * has the id.
	 */
	private View first(Activity a, int id) {
		List<View> out = new ArrayList<>();
		find(a.getWindow().getDecorView(), id, out);
		return out.get(0);
	}

	/** Picks the pickup station on the station map the booking opens, as the user taps it. */
	private void pickStation(YuyueZuCheActivity y) {
		click(y, R.id.et_get_pos);
		Intent pick = next(y);
		ChargingStationActivity cs = start(ChargingStationActivity.class, pick);
		ViewGroup map = (ViewGroup) cs.findViewById(R.id.bmapView);
		// Only the first map child tagged with a Marker is tapped. Its popup's use button then
		// sets the map screen's result, which is delivered back against the kept intent.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				map.getChildAt(i).performClick();
				break;
			}
		}
		settle();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ln_use).performClick();
		shadowOf(y).receiveResult(pick, shadowOf(cs).getResultCode(), shadowOf(cs).getResultIntent());
	}

	/** Pays on the payment screen the booking opened and hands its result back. */
	private void pay(YuyueZuCheActivity y, Intent payment) {
		// The payment screen must finish on the pay tap. RESULT_OK with no data is then delivered
		// and the looper settled, so the booking screen can react.
		ChongZhinextActivity p = start(ChongZhinextActivity.class, payment);
		click(p, R.id.bt_pay);
		assertTrue(p.isFinishing());
		shadowOf(y).receiveResult(payment, Activity.RESULT_OK, null);
		settle();
	}

	@Test
	public void aTimeShareBookingWithABookedReturnTakesDepositAndFee() {
		User u = signIn("13800000021", "1002");
		u.driver_status = "1002";
		u.balance = 500;
		DriverActivity da = start(DriverActivity.class);
		click(da, R.id.fl_woyaozuche);
		YuyueZuCheActivity y = start(YuyueZuCheActivity.class, next(da));
		assertEquals("预约租车", text(y, R.id.tv_center));
		assertEquals(GetTimeDiffent.getCurrentDate(), text(y, R.id.bt_rent_from));
		// The end-date button opens a dialog showing only the start picker. It is dismissed
		// unchanged, and tv_time is kept as the pickup time.
		click(y, R.id.bt_rent_to);
		Dialog dates = ShadowDialog.getLatestDialog();
		assertTrue(dates.findViewById(R.id.datePickerStart).isShown());
		assertFalse(dates.findViewById(R.id.datePickerEnd).isShown());
		dates.dismiss();
		String pickup = text(y, R.id.tv_time);

		first(y, R.id.ll_item).performClick();
		pickStation(y);
		assertEquals("苏州工业园区站", text(y, R.id.et_get_pos));
		((CheckBox) y.findViewById(R.id.cb_yuyue)).setChecked(true);
		settle();
		// The booked return is the pickup time plus the server's delay (120 minutes).
		String back = GetTimeDiffent.getDateTimeFromMillisecond(GetTimeDiffent.timeStrToSecond(pickup) + 120 * 60 * 1000L);
		assertEquals(back, text(y, R.id.tv_rent_time));

		click(y, R.id.btn_apply);
		assertEquals("预约循环短租车单成功!", toast());
		// The first value in the fleet's booking map is taken as the booking just made.
		Fleet.LoopRent booking = Fleet.of(backend).loopRents.values().iterator().next();
		assertEquals("1003", booking.type);
		assertEquals(pickup, booking.rent_get_time);
		assertEquals(back, booking.rent_return_time);
		assertEquals(1, booking.rent_ids.size());

		// First the deposit, through a payment channel, then the fee (two hours of the small van).
		Intent deposit = next(y);
		PayChannel.setPaid(true);
		pay(y, deposit);
		// The deposit goes through a channel set to pay. The backend then settles what it says is
		// owed on this booking under "1005"/"1017". That moves the status to "1008" and makes the
		// screen start the fee payment.
		backend.settle(backend.owed(u, String.valueOf(booking.loop_rent_id), "1005", "1017"));
		assertEquals("1008", booking.rent_status);
		Intent fee = next(y);
		assertEquals("1018", ((OrderInfoBean) fee.getSerializableExtra("orderInfoBean")).charge_type);
		PayChannel.setPaid(false);
		// With the channel not paying, the fee comes off the balance: 500 − 60 = 440. The booking
		// and its vehicle rent then change status and the screen closes.
		pay(y, fee);
		assertEquals(440.0, u.balance, 0);
		assertEquals("1003", booking.rent_status);
		assertEquals("1002", Fleet.of(backend).rents.get(booking.rent_ids.get(0)).rent_status);
		assertTrue(y.isFinishing());
	}

	@Test
	public void aCompanyBooksSeveralVehiclesLongTerm() {
		User u = signIn("13800000022", "1003");
		u.enterprise_status = "1002";
		SPUtil.put(app(), "is_enterprise_identify", "Y");
		DriverActivity da = start(DriverActivity.class);
		click(da, R.id.fl_company_zuche);
		YuyueZuCheActivity y = start(YuyueZuCheActivity.class, next(da));
		assertEquals("长期租车", text(y, R.id.tv_center));
		// For the long-term mode, the pickup time and place rows are hidden.
		assertFalse(shown(y, R.id.ln_zuche_quchetime));
		assertFalse(shown(y, R.id.ln_zuche_quchepos));

		// A company picks types with counts: two small vans.
		first(y, R.id.ll_item).performClick();
		// Tapping the item selects it with one vehicle. One increment makes the count 2, stored
		// under type key "1".
		click(y, R.id.tv_btninc);
		assertEquals("2", text(y, R.id.tv_rentnum));
		click(y, R.id.btn_apply);

		assertEquals("预约长租车单成功!", toast());
		assertTrue(y.isFinishing());
		Fleet.LoopRent booking = Fleet.of(backend).loopRents.values().iterator().next();
		assertEquals("1002", booking.type);
		assertEquals(Integer.valueOf(2), booking.counts.get("1"));
		// Both vans are held for it; its deposit (2 × 1000) is asked for on the booking list.
		assertEquals(2, booking.rent_ids.size());
		assertEquals("1002", booking.rent_status);
		assertEquals(2000.0, backend.owed(u, String.valueOf(booking.loop_rent_id), "1005", "1015").amount, 0);
	}

	@Test
	public void aBookingIsSentOnlyForAVerifiedDriverAndAFilledForm() {
		User u = signIn("13800000023", "1002");
		SPUtil.put(app(), "zuche_mode", 1);
		YuyueZuCheActivity y = start(YuyueZuCheActivity.class);
		// The refusals come in order: driver status first (none opens DriverAttActivity, "1001"
		// gives a toast), then place, vehicle and start time. None of them creates a booking.
		click(y, R.id.btn_apply);
		assertEquals(DriverAttActivity.class.getName(), nextScreen(y));
		u.driver_status = "1001";
		click(y, R.id.btn_apply);
		assertEquals("您的司机认证在审核中！", toast());

		u.driver_status = "1002";
		click(y, R.id.btn_apply);
		assertEquals("请输入取车地点", toast());
		pickStation(y);
		click(y, R.id.btn_apply);
		assertEquals("请选择车辆", toast());
		first(y, R.id.ll_item).performClick();
		// Tapping tv_right after choosing a vehicle leads to the start-time refusal.
		click(y, R.id.tv_right);
		click(y, R.id.btn_apply);
		assertEquals("请输入租车起始时间", toast());
		assertTrue(Fleet.of(backend).loopRents.isEmpty());

		// Filled in again, a booking without a booked return is sent and asks for nothing yet.
		y = start(YuyueZuCheActivity.class);
		first(y, R.id.ll_item).performClick();
		pickStation(y);
		click(y, R.id.btn_apply);
		assertEquals("预约循环短租车单成功!", toast());
		assertTrue(y.isFinishing());
		assertEquals(null, next(y));
		Fleet.LoopRent booking = Fleet.of(backend).loopRents.values().iterator().next();
		assertEquals("1001", booking.type);
		assertEquals(1, booking.station_id);
	}
}
