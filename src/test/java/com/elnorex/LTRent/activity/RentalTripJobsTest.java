/*
 * Drives a driver's or a company's rent of vehicle 101 through the rent screens against the
 * in-memory backend: opening and closing its doors over a Bluetooth key, handing it to another
 * driver and taking it back, returning it by scanning a return point, paying and reading the bill.
 * Each test first builds a rent record with rented(), then opens ZuCheDecisionActivity through
 * decision() or reaches the car status screen through the key list. The tests then assert on the
 * same rent, user and lock objects that the screens change. Bluetooth tests need a Lock whose
 * appear() is called after the screen starts, since buttons stay disabled until then.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.widget.ListView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.Fleet;
import backend.Order;
import backend.User;
import bean.OrderInfoBean;
import bean.ZuCheSelectItemBean;
import qrcode.QrCodeActivity;

/** Picking up the rented vehicle, its doors, handing it over, returning it and its bill. */
public class RentalTripJobsTest extends AppTestBase {

	/** A rent of the vehicle, waiting to be picked up, as renting it at a station leaves it. */
	private Fleet.Rent rented(User u, int vehicleId) {
		// Writes both sides of the link: the rent points at the vehicle, and the vehicle's rent_id
		// points back at the rent. The return test checks that paying clears the vehicle's side
		// back to 0. The start station is copied from wherever the vehicle stands, and the start
		// time equals the creation time until a test moves it back.
		Fleet f = Fleet.of(backend);
		Fleet.Rent r = new Fleet.Rent();
		r.rent_id = backend.nextId();
		r.rent_code = "ZC" + r.rent_id;
		r.user_id = u.user_id;
		r.vehicle_id = vehicleId;
		r.rent_status = "1002";
		r.create_time = System.currentTimeMillis();
		r.start_time = r.create_time;
		r.start_station_id = f.vehicles.get(vehicleId).station_id;
		f.rents.put(r.rent_id, r);
		f.vehicles.get(vehicleId).rent_id = r.rent_id;
		return r;
	}

	/**
	 * Only the rent id travels in the bean, so every field the screen shows must come from the
	 * backend's rent record, which is why tests can change that record before starting the screen.
	 */
	private Intent decision(Fleet.Rent r) {
		ZuCheSelectItemBean zsib = new ZuCheSelectItemBean();
		zsib.rent_id = r.rent_id;
		return new Intent(app(), ZuCheDecisionActivity.class).putExtra("ZSIB", zsib);
	}

	@Test
	public void theDriverOpensTheVehicleWithTheBluetoothKeyToPickItUp() {
		User u = signIn("13800000031", "1002");
		u.driver_status = "1002";
		Fleet.of(backend).vehicles.get(101).is_ble = "Y";
		Fleet.Rent rent = rented(u, 101);
		Lock lock = new Lock("BLE101");

		// Kept as a controller rather than a started screen so that the test can destroy it at the
		// end and check the key's connection.
		ActivityController<ZuCheDecisionActivity> screen = launch(ZuCheDecisionActivity.class, decision(rent));
		ZuCheDecisionActivity d = screen.get();
		// The door button stays disabled until the lock with this name is seen, and appear() is
		// what enables it.
		assertFalse(d.findViewById(R.id.btn_OpenDoor_1).isEnabled());
		lock.appear();
		assertTrue(d.findViewById(R.id.btn_OpenDoor_1).isEnabled());
		assertEquals("开车门", text(d, R.id.btn_OpenDoor_1));

		click(d, R.id.btn_OpenDoor_1);
		// Each key command only completes after pass(3000), so every state assertion follows one.
		pass(3000);
		assertTrue(lock.door);
		assertEquals("关车门", text(d, R.id.btn_OpenDoor_1));
		// Opening the door the first time moves the rent from 1002 to 1003, and only then do the
		// return panel and the trip timer show.
		assertEquals("1003", rent.rent_status);
		assertTrue(shown(d, R.id.ln_btn_return));
		assertTrue(shown(d, R.id.tv_time));

		// The same button toggles: it closes the door and switches its label back, while
		// btn_OpenDoor_2 works the cargo door.
		click(d, R.id.btn_OpenDoor_1);
		pass(3000);
		assertFalse(lock.door);
		assertEquals("开车门", text(d, R.id.btn_OpenDoor_1));
		click(d, R.id.btn_OpenDoor_2);
		pass(3000);
		assertTrue(lock.cargo);

		// leaving the screen closes the key's connection, and no state read made later opens it again
		click(d, R.id.btn_OpenDoor_2);
		BluetoothGatt link = lock.gatt;
		screen.destroy();
		pass(3000);
		assertTrue(shadowOf(link).isClosed());
		assertEquals(link, lock.gatt);
	}

	@Test
	public void aCompanyHandsItsVehicleToADriverAndTakesItBack() {
		User driver = signIn("13800000033", "1002");
		driver.driver_status = "1002";
		driver.user_name = "李师傅";
		User company = signIn("13800000032", "1003");
		company.enterprise_status = "1002";
		Fleet.Rent rent = rented(company, 101);

		// Company accounts (signIn with 1003 and enterprise_status 1002) get the hand-over panel
		// R.id.ln, which the last test shows is absent for a driver's own rent.
		ZuCheDecisionActivity d = start(ZuCheDecisionActivity.class, decision(rent));
		assertTrue(shown(d, R.id.ln));
		assertEquals("转出", text(d, R.id.btn_zhuanchu));
		type(d, R.id.et_driverphone, "13800000033");
		// The typed mobile is matched to the signed-in driver, and holder_id takes that driver's
		// user_id; the panel then shows the driver's name and phone instead of the input.
		click(d, R.id.btn_zhuanchu);
		assertEquals(driver.user_id, rent.holder_id);
		assertEquals("收回", text(d, R.id.btn_zhuanchu));
		assertEquals("李师傅", text(d, R.id.tv_drivername));
		assertEquals("13800000033", text(d, R.id.tv_driverphone));
		assertFalse(shown(d, R.id.et_driverphone));

		// Clicking again takes the vehicle back: holder_id returns to 0 and the mobile input
		// reappears.
		click(d, R.id.btn_zhuanchu);
		assertEquals(0, rent.holder_id);
		assertEquals("转出", text(d, R.id.btn_zhuanchu));
		assertTrue(shown(d, R.id.et_driverphone));
	}

	@Test
	public void theVehicleIsLockedWithTheKeyAndReturnedAtAReturnPointThenPaid() {
		User u = signIn("13800000034", "1002");
		u.driver_status = "1002";
		u.balance = 100;
		Fleet.of(backend).vehicles.get(101).is_ble = "Y";
		Fleet.Rent rent = rented(u, 101);
		rent.rent_status = "1003";
		Lock lock = new Lock("BLE101");
		// The cargo door starts open so that the first return attempt is refused.
		lock.cargo = true;

		MyCarDetailActivity keys = start(MyCarDetailActivity.class);
		ListView rows = ((PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList)).getRefreshableView();
		// Position 1 is the first data row after the pull-to-refresh header; clicking it queues
		// the car status screen, which next(keys) then launches.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ActivityController<CarStatusActivity> screen = launch(CarStatusActivity.class, next(keys));
		CarStatusActivity car = screen.get();
		lock.appear();
		assertTrue(car.findViewById(R.id.rb_close_door).isEnabled());

		// The return is refused while the cargo door stands open; the driver shuts it by hand.
		click(car, R.id.tv_pay);
		pass(3000);
		assertEquals("请先关闭厢门！", toast());
		// The refusal leaves no activity queued, so next(car) is null until the cargo door is
		// shut.
		assertEquals(null, next(car));
		lock.cargo = false;
		click(car, R.id.tv_pay);
		pass(3000);
		Intent scan = next(car);
		assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());

		// A scan result of P1001 is accepted as a return point: the rent moves to 1004 and a
		// payment screen is queued with its order bean.
		shadowOf(car).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "P1001"));
		settle();
		assertEquals("1004", rent.rent_status);
		Intent pay = next(car);
		OrderInfoBean order = (OrderInfoBean) pay.getSerializableExtra("orderInfoBean");
		assertEquals("马上租车费支付", order.title);
		ChongZhinextActivity payment = start(ChongZhinextActivity.class, pay);
		assertEquals("¥30.00", text(payment, R.id.tv_amount));
		// Paying 30.00 from a balance of 100 leaves 70, closes the rent as 1005 and frees the
		// vehicle.
		click(payment, R.id.bt_pay);
		assertEquals(70.0, u.balance, 0);
		assertEquals("1005", rent.rent_status);
		assertEquals(0, Fleet.of(backend).vehicles.get(101).rent_id);

		// The payment's OK result opens the bill with the rent id as a string and finishes the
		// status screen; destroying it closes the key's connection.
		shadowOf(car).receiveResult(pay, Activity.RESULT_OK, null);
		Intent bill = next(car);
		assertEquals(ZuCheBillDetailActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals(String.valueOf(rent.rent_id), bill.getStringExtra("rent_id"));
		assertTrue(car.isFinishing());
		screen.destroy();
		assertTrue(shadowOf(lock.gatt).isClosed());
	}

	@Test
	public void theBillAfterReturningShowsTheTimeDistanceAndFeePaid() {
		User u = signIn("13800000035", "1002");
		u.driver_status = "1002";
		u.balance = 200;
		Fleet.Rent rent = rented(u, 101);
		rent.rent_status = "1003";
		// Picked up an hour and a half ago: 60 minutes in the start price, 30 over it at 0.5 a minute.
		rent.start_time = System.currentTimeMillis() - 90 * 60000L + 20000;

		ZuCheDecisionActivity d = start(ZuCheDecisionActivity.class, decision(rent));
		click(d, R.id.ln_btn_return);
		Intent scan = next(d);
		shadowOf(d).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "P2001"));
		settle();
		Intent pay = next(d);
		click(start(ChongZhinextActivity.class, pay), R.id.bt_pay);
		// The fee paid is read back from the balance drop, starting from 200, so the bill's paid
		// line is compared with what actually left the account.
		double paid = 200 - u.balance;
		shadowOf(d).receiveResult(pay, Activity.RESULT_OK, null);

		ZuCheBillDetailActivity bill = start(ZuCheBillDetailActivity.class, next(d));
		assertEquals("账单明细", text(bill, R.id.tv_center));
		assertEquals("苏州工业园区站", text(bill, R.id.tv_rent_start_pos));
		assertEquals("苏州火车站站", text(bill, R.id.tv_rent_end_pos));
		assertEquals("90 分钟", text(bill, R.id.tv_rented_time));
		assertEquals("30 分钟", text(bill, R.id.tv_rent_time));
		assertEquals("15.00 元", text(bill, R.id.tv_rent_fee));
		assertEquals(String.format("%.2f 元", paid), text(bill, R.id.tv_rented_fee));
		assertTrue(paid > 45);
		// The distance is only checked as 10 km with two decimals, since the digits after the
		// point are not fixed.
		assertTrue(text(bill, R.id.tv_rented_dist).matches("10\\.\\d\\d 公里"));
	}

	@Test
	public void pickupWaitsForTheDepositAndOnlyAReturnPointEndsTheRent() {
		User u = signIn("13800000036", "1002");
		u.driver_status = "1002";
		Fleet.Rent rent = rented(u, 101);
		rent.rent_status = "1001";
		// Until the 1000 deposit order is settled the rent stays at 1001; settling runs the
		// callback that moves it to 1002.
		Order deposit = backend.owe(u, String.valueOf(rent.rent_id), "1005", "1013", 1000, "马上租车押金", () -> rent.rent_status = "1002");

		ZuCheDecisionActivity d = start(ZuCheDecisionActivity.class, decision(rent));
		assertEquals("取车", text(d, R.id.btn_OpenDoor_1));
		assertFalse(d.findViewById(R.id.btn_OpenDoor_1).isEnabled());
		backend.settle(deposit);
		// A new screen is started because the one already open does not re-read the rent after the
		// deposit is settled.
		d = start(ZuCheDecisionActivity.class, decision(rent));
		assertTrue(d.findViewById(R.id.btn_OpenDoor_1).isEnabled());
		assertFalse(shown(d, R.id.ln_btn_return));
		click(d, R.id.btn_OpenDoor_1);
		assertEquals("1003", rent.rent_status);
		assertTrue(shown(d, R.id.ln_btn_return));

		// A code that is no return point's ends nothing, and there is no bill yet.
		click(d, R.id.ln_btn_return);
		// Any scan result that is not a return point's code is refused with a mismatch toast,
		// leaves the rent at 1003 and queues no payment.
		shadowOf(d).receiveResult(next(d), Activity.RESULT_OK, new Intent().putExtra("scan_result", "XYZ"));
		settle();
		assertEquals("还车枪号不匹配！", toast());
		assertEquals("1003", rent.rent_status);
		assertEquals(null, next(d));
		start(ZuCheBillDetailActivity.class, new Intent(app(), ZuCheBillDetailActivity.class).putExtra("rent_id", String.valueOf(rent.rent_id)));
		// Opening the bill of a rent that has not been returned only shows a toast.
		assertEquals("该租车单尚未还车", toast());
	}

	@Test
	public void aHandOverNeedsTheMobileOfARegisteredVerifiedDriver() {
		User other = signIn("13800000037", "1002");
		User company = signIn("13800000038", "1003");
		company.enterprise_status = "1002";
		Fleet.Rent rent = rented(company, 101);
		ZuCheDecisionActivity d = start(ZuCheDecisionActivity.class, decision(rent));
		// The checks run in order: empty input, a 7-digit number that fails the format check, a
		// well-formed but unregistered number, then a registered account whose driver_status was
		// never set to 1002. Each is refused with its own toast, and holder_id stays 0.
		click(d, R.id.btn_zhuanchu);
		assertEquals("请填写手机号码！", toast());
		type(d, R.id.et_driverphone, "1380000");
		click(d, R.id.btn_zhuanchu);
		assertEquals("请填写正确手机号码！", toast());
		type(d, R.id.et_driverphone, "13900000000");
		click(d, R.id.btn_zhuanchu);
		assertEquals("该手机号未注册", toast());
		type(d, R.id.et_driverphone, other.mobile);
		click(d, R.id.btn_zhuanchu);
		assertEquals("该司机未通过司机认证", toast());
		assertEquals(0, rent.holder_id);
		assertEquals("转出", text(d, R.id.btn_zhuanchu));

		// A driver renting for themselves has no hand-over panel.
		signIn("13800000039", "1002").driver_status = "1002";
		// A second vehicle, 102, is used so this rent does not share vehicle 101 with the
		// company's rent.
		Fleet.Rent own = rented(backend.users.get("13800000039"), 102);
		assertFalse(shown(start(ZuCheDecisionActivity.class, decision(own)), R.id.ln));
	}
}
