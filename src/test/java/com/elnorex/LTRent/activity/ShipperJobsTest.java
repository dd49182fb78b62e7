/*
 * Drives a shipper's screens against the in-memory fleet: waybill lists with their status filter,
 * delete and pay actions, composing and paying for a shipment, reservations, a delivered waybill's
 * detail, rating its driver and listing favourite drivers. Waybills, reservations and favourites
 * are placed straight into fleet() or posted through the backend, and each screen is then started
 * and tapped. Afterwards the same Fleet records are asserted. Screens that send results back are
 * driven by feeding the child screen's result intent to the parent, or by pausing and resuming the
 * parent so that it picks up what the child saved. List rows are counted from position 1, after
 * the pull-to-refresh header.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Fleet;
import backend.User;
import utils.SPUtil;

/** A shipper's waybills and reservations, rating a driver and the favourite drivers. */
public class ShipperJobsTest extends WaybillTestBase {

	/**
	 * Every list on these screens is a PullToRefreshListView under R.id.lv; the inner ListView
	 * carries the rows and the header.
	 */
	private static ListView list(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
	}

	/**
	 * The status label of a row is the text of its R.id.bt view.
	 */
	private String status(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.bt)).getText().toString();
	}

	@Test
	public void myShipmentsAreFilteredDeletedPaidAndADraftReopened() {
		User owner = signIn("13800000001", "1001");
		owner.balance = 100;
		Fleet.Waybill draft = published(owner, "1000");
		Fleet.Waybill dropped = published(owner, "1001");
		Fleet.Waybill unpaid = published(owner, "1001");

		DriverwaybillActivity mine = start(DriverwaybillActivity.class);
		ListView list = list(mine);
		// Rows are expected newest first: the unpaid waybill at 1, the dropped one at 2 and the
		// draft at 3.
		assertEquals("待支付", status(list, 1));
		assertEquals("草稿", status(list, 3));

		click(mine, R.id.ll_select);
		// The filter is chosen from a popup window rather than from the screen's own views, so it
		// is reached through the latest popup's content view.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pay).performClick();
		settle();
		assertEquals("待支付", text(mine, R.id.tv_state));
		// The row count excludes the header and footer, so it is 2 for the two unpaid waybills.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		row(list, 2).findViewById(R.id.ll_item).performLongClick();
		// A long press asks for confirmation; the dialog's negativeButton is the one that deletes,
		// leaving tran_status 1007.
		dialogClick(R.id.negativeButton);
		assertEquals("1007", dropped.tran_status);
		assertTrue(ShadowToast.showedToast("删除成功!"));

		row(list, 1).findViewById(R.id.ll_item).performClick();
		payFromBalance(mine);
		assertEquals("1002", unpaid.tran_status);
		assertEquals(100 - unpaid.freight, owner.balance, 0.001);
		// After paying, the last unpaid waybill leaves the unpaid filter, so the empty view is
		// shown.
		assertTrue(shown(mine, R.id.nodataview));

		click(mine, R.id.ll_select);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.four).performClick();
		settle();
		row(list, 1).findViewById(R.id.ll_item).performClick();
		// Tapping a draft opens the compose screen with the draft's id under Edittran_id instead
		// of paying or showing a detail.
		Intent edit = next(mine);
		assertEquals(ShipmentsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(String.valueOf(draft.tran_id), edit.getStringExtra("Edittran_id"));
	}

	@Test
	public void theOwnersWaybillListRoutesEachRowByItsStatus() {
		User owner = signIn("13800000001", "1001");
		owner.balance = 100;
		Fleet.Waybill draft = published(owner, "1000");
		Fleet.Waybill unpaid = published(owner, "1001");
		Fleet.Waybill taken = published(owner, "1001");
		// Set by hand after publishing, so that one waybill reaches status 1003 without going
		// through a driver.
		taken.tran_status = "1003";

		MywaybillActivity mine = start(MywaybillActivity.class);
		ListView list = list(mine);
		row(list, 1).findViewById(R.id.ll_item).performLongClick();
		// Unlike DriverwaybillActivity, this list offers no delete dialog on a long press.
		assertEquals(null, ShadowDialog.getLatestDialog());
		row(list, 1).findViewById(R.id.ll_item).performClick();
		// The three rows route differently: the 1003 waybill opens a detail with mytran_id, the
		// draft opens the compose screen with Edittran_id and the unpaid one goes to payment.
		assertEquals(String.valueOf(taken.tran_id), next(mine).getStringExtra("mytran_id"));
		row(list, 3).findViewById(R.id.ll_item).performClick();
		assertEquals(String.valueOf(draft.tran_id), next(mine).getStringExtra("Edittran_id"));
		row(list, 2).findViewById(R.id.ll_item).performClick();
		payFromBalance(mine);
		assertEquals("1002", unpaid.tran_status);
		// After payment the row's status label changes from the unpaid text to "未接单".
		assertEquals("未接单", status(list, 2));

		click(mine, R.id.tv_right);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.four).performClick();
		settle();
		assertEquals("草稿", text(mine, R.id.tv_state));
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void aShipmentIsComposedPublishedAndPaidThenDriversFindIt() throws Exception {
		User owner = signIn("13800000001", "1001");
		owner.balance = 100;
		// These stored location keys are read when the compose screen starts, which fills its
		// pickup address without a location fix.
		SPUtil.put(app(), "addrStr", "苏州站北环西路");
		SPUtil.put(app(), "local_latitude", PICKUP_LAT);
		SPUtil.put(app(), "local_longitude", PICKUP_LON);
		SPUtil.put(app(), "LOC_PROV", "江苏省");
		SPUtil.put(app(), "LOC_CITY", "苏州市");
		SPUtil.put(app(), "LOC_DIST", "姑苏区");
		ActivityController<ShipmentsActivity> controller = launch(ShipmentsActivity.class);
		ShipmentsActivity ship = controller.get();
		assertEquals("苏州站北环西路", text(ship, R.id.tv_address));

		click(ship, R.id.tv_add_consignee);
		EditConsigneeActivity receiver = start(EditConsigneeActivity.class, next(ship));
		type(receiver, R.id.et_name, "李四");
		type(receiver, R.id.et_phone, "13700000009");
		click(receiver, R.id.tv_address);
		// Cancelling the region popup still leaves a region on the address line, and it is kept to
		// compare with the reopened draft.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		String region = text(receiver, R.id.tv_address).trim();
		assertTrue(region.contains("苏州市"));
		type(receiver, R.id.tv_detaild, "观前街");
		type(receiver, R.id.et_xiang, "4");
		// a photo of the goods, taken with the camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView pics = (GridView) receiver.findViewById(R.id.allPic);
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = next(receiver);
		// The photo bytes are written to the EXTRA_OUTPUT path before the OK result, because the
		// screen reads the picture from that file.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PHOTO);
		shadowOf(receiver).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
		click(receiver, R.id.tv_right);
		assertTrue(receiver.isFinishing());
		// Pausing and resuming the compose screen makes it show the receiver the edit screen
		// saved.
		controller.pause().resume();
		// changed before publishing, the receiver keeps its photo
		((ViewGroup) ship.findViewById(R.id.rv_consignee)).getChildAt(0).performClick();
		EditConsigneeActivity change = start(EditConsigneeActivity.class, next(ship));
		type(change, R.id.et_xiang, "5");
		click(change, R.id.tv_right);
		controller.pause().resume();

		click(ship, R.id.ll_car);
		Intent carAsk = next(ship);
		CarrequireActivity cars = start(CarrequireActivity.class, carAsk);
		// Row 1 of the vehicle-type list becomes vehicle_type_id 2 on the published waybill.
		tapRow((ListView) cars.findViewById(R.id.lv), 1);
		click(cars, R.id.ll_right);
		shadowOf(ship).receiveResult(carAsk, Activity.RESULT_OK, shadowOf(cars).getResultIntent());

		click(ship, R.id.ll_driver);
		EditObjectActivity drivers = start(EditObjectActivity.class, next(ship));
		click(drivers, R.id.rl_chicks);
		click(drivers, R.id.tv_right);
		controller.pause().resume();
		assertEquals("@所有司机", text(ship, R.id.tv_driver));

		click(ship, R.id.bt_publish);
		// Publishing starts the payment screen asynchronously, so the test waits for it before
		// paying.
		waitFor(() -> shadowOf(ship).peekNextStartedActivity() != null);
		payFromBalance(ship);
		assertTrue(ShadowToast.showedToast("发布成功"));
		Fleet.Waybill w = fleet().waybills.values().iterator().next();
		assertEquals("1002", w.tran_status);
		assertEquals("2", w.vehicle_type_id);
		assertEquals("李四", w.receivers.get(0).consignee_name);
		assertEquals("31.31554", w.receivers.get(0).receipt_address_latitude);
		assertEquals("5", w.receivers.get(0).receipt_goods_num);
		// The receiver's attachment_ids key the upload whose bytes must equal the photo written
		// for the camera.
		assertArrayEquals(PHOTO, backend.uploads.get(w.receivers.get(0).attachment_ids).bytes);
		assertEquals(100 - w.freight, owner.balance, 0.001);

		User other = account("13900000003", "1002");
		Map<String, Object> here = new HashMap<>();
		here.put("latitude", PICKUP_LAT);
		here.put("longitude", PICKUP_LON);
		// A different driver account searching near the same pickup point gets this waybill first
		// in tran_list.
		JsonObject found = post("driverbilllist", other, here).getAsJsonArray("tran_list").get(0).getAsJsonObject();
		assertEquals(w.tran_id, found.get("tran_id").getAsInt());

		// reopened as a draft, its receiver has the region and the detail as they were typed
		w.tran_status = "1000";
		ActivityController<ShipmentsActivity> reopened = launch(ShipmentsActivity.class,
				new Intent(app(), ShipmentsActivity.class).putExtra("Edittran_id", String.valueOf(w.tran_id)));
		ShipmentsActivity draft = reopened.get();
		((ViewGroup) draft.findViewById(R.id.rv_consignee)).getChildAt(0).performClick();
		EditConsigneeActivity again = start(EditConsigneeActivity.class, next(draft));
		assertEquals(region, text(again, R.id.tv_address));
		assertEquals("观前街", text(again, R.id.tv_detaild));
		// changed and kept as a draft again, it keeps its uploaded photo
		String photo = w.receivers.get(0).attachment_ids;
		click(again, R.id.tv_right);
		reopened.pause().resume();
		click(draft, R.id.tv_right);
		settle();
		// Saving the draft again must not replace the receiver's attachment id, even though the
		// photo was not taken again.
		assertEquals(photo, fleet().waybills.get(w.tran_id).receivers.get(0).attachment_ids);
	}

	/** A verified driver the owner keeps as a favourite. */
	private User favourite(User owner) {
		// Replaces the owner's whole favourite set with this one driver, so list row 0, or row 1
		// after a header, is always this driver.
		User d = account("13900000002", "1002");
		d.driver_status = "1002";
		d.driver.put("driver_name", "王师傅");
		d.avg_score = 4.5f;
		fleet().favDrivers.put(owner.user_id, new LinkedHashSet<>(Collections.singletonList(d.user_id)));
		return d;
	}

	@Test
	public void aShipmentGoesToTheFavouriteDriversTicked() {
		User owner = signIn("13800000001", "1001");
		User d = favourite(owner);
		ActivityController<ShipmentsActivity> controller = launch(ShipmentsActivity.class);
		ShipmentsActivity ship = controller.get();
		click(ship, R.id.ll_driver);
		EditObjectActivity drivers = start(EditObjectActivity.class, next(ship));
		click(drivers, R.id.rl_collects);
		tapRow((ListView) drivers.findViewById(R.id.lv), 0);
		click(drivers, R.id.tv_right);
		controller.pause().resume();
		// The driver line keeps a trailing space after the name, and the chosen id is left in the
		// static ShipmentsActivity.driverid.
		assertEquals("@王师傅 ", text(ship, R.id.tv_driver));
		assertEquals(String.valueOf(d.user_id), ShipmentsActivity.driverid);
	}

	@Test
	public void aReservationForTwoVehiclesIsPublishedToAFavouriteDriver() {
		User owner = signIn("13800000001", "1001");
		User d = favourite(owner);
		SPUtil.put(app(), "addrStr", "苏州站北环西路");
		SPUtil.put(app(), "local_latitude", PICKUP_LAT);
		SPUtil.put(app(), "local_longitude", PICKUP_LON);
		ActivityController<AddOrderActivity> controller = launch(AddOrderActivity.class);
		AddOrderActivity order = controller.get();
		// The start date defaults to tomorrow, formatted yyyy-MM-dd.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow, text(order, R.id.tv_time_s));
		click(order, R.id.tv_time_e);
		// Tapping the end field opens a dialog with the start picker showing and the end picker
		// hidden.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.datePickerStart).isShown());
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.datePickerEnd).isShown());
		ShadowDialog.getLatestDialog().dismiss();

		click(order, R.id.chose_car);
		Intent carAsk = next(order);
		DriverOrderCheckCarActivity cars = start(DriverOrderCheckCarActivity.class, carAsk);
		ListView carList = (ListView) cars.findViewById(R.id.lv);
		// One tap on the increment of row 0 is expected to give a count of 2 for vehicle type "1".
		row(carList, 0).findViewById(R.id.tv_btninc).performClick();
		settle();
		tapRow(carList, 0);
		click(cars, R.id.tv_right);
		// The car screen's result intent is handed back to the order screen as the result of the
		// request it started.
		shadowOf(order).receiveResult(carAsk, Activity.RESULT_OK, shadowOf(cars).getResultIntent());

		click(order, R.id.chose_driver);
		OrderDriverObjectActivity drivers = start(OrderDriverObjectActivity.class, next(order));
		click(drivers, R.id.ll_object);
		tapRow((ListView) drivers.findViewById(R.id.lv), 0);
		click(drivers, R.id.tv_right);
		controller.pause().resume();
		assertEquals("@王师傅 ", text(order, R.id.driner_name));

		click(order, R.id.bt_add_order);
		assertTrue(ShadowToast.showedToast("预约发布成功"));
		assertTrue(order.isFinishing());
		Fleet.Bespeak k = fleet().bespeaks.values().iterator().next();
		assertEquals(tomorrow, k.tran_begin_date);
		// Choosing a favourite driver publishes with object 1002 and that driver's id, whereas
		// 1001 shows as all drivers in the detail test below.
		assertEquals("1002", k.publish_object);
		assertEquals(String.valueOf(d.user_id), k.driver_ids);
		assertEquals(Integer.valueOf(2), k.counts.get("1"));
	}

	@Test
	public void myReservationsOpenTheirDetailAndTheirWaybills() {
		User owner = signIn("13800000001", "1001");
		Map<String, Object> params = new HashMap<>();
		params.put("tran_begin_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
		params.put("tran_end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
		params.put("tran_time", "08:30");
		params.put("tran_address", "苏州站北环西路");
		params.put("tran_address_latitude", PICKUP_LAT);
		params.put("tran_address_longitude", PICKUP_LON);
		params.put("publish_object", "1001");
		Map<String, Object> type = new HashMap<>();
		type.put("vehicle_type_id", "2");
		type.put("vehicle_num", "3");
		params.put("vehicle_type_list", Collections.singletonList(type));
		// The reservation is created through the backend call instead of the screen, covering
		// three days from tomorrow with three vehicles of type 2.
		String bespeak = post("addnewyuyue", owner, params).get("bespeak_id").getAsString();
		Fleet.Waybill w = published(owner, "1001");
		// Only this waybill is tied to the reservation; the second one published below is not, so
		// the reservation's waybill list must count 1.
		w.bespeak_id = Integer.parseInt(bespeak);
		published(owner, "1001");

		MybillActivity mine = start(MybillActivity.class);
		tapRow(list(mine), 1);
		Intent detail = next(mine);
		assertEquals(bespeak, detail.getStringExtra("bespeak_id"));
		OrderinforActivity info = start(OrderinforActivity.class, detail);
		assertEquals("08:30", text(info, R.id.tv_fhsj));
		assertEquals("所有司机", text(info, R.id.tv_sjxz));
		// The detail screen is expected to show an amount of 30.00 for this reservation.
		assertEquals("30.00 元", text(info, R.id.tv_amount));

		click(info, R.id.tv_right);
		DriverwaybillActivity waybills = start(DriverwaybillActivity.class, next(info));
		ListView rows = list(waybills);
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertEquals(w.tran_code, ((TextView) row(rows, 1).findViewById(R.id.textView2)).getText().toString());
	}

	/** A waybill the driver has delivered to its one receiver. */
	private Fleet.Waybill delivered(User owner, User d) {
		// Built with its one receiver; rent() assigns the driver, and status and receipt are then
		// set to delivered values directly.
		Fleet.Waybill w = waybill(owner, "1006", "观前街");
		rent(w, d, "1005");
		w.tran_status = "1006";
		w.receivers.get(0).receipt_status = "1002";
		return w;
	}

	@Test
	public void anOwnersWaybillShowsItsGoodsReceiversAndDriverToCallOrShipAgain() {
		User owner = signIn("13800000001", "1001");
		User d = favourite(owner);
		Fleet.Waybill w = delivered(owner, d);

		BillinforActivity info = start(BillinforActivity.class,
				new Intent(app(), BillinforActivity.class).putExtra("mytran_id", String.valueOf(w.tran_id)));
		// The detail shows freight 33.00 and 10 pieces for a waybill built by waybill(); the
		// lost-goods entry is shown for this delivered waybill.
		assertEquals("33.00", text(info, R.id.tv_money));
		assertEquals("10件", text(info, R.id.goods_xiang));
		assertEquals("王师傅", text(info, R.id.tv_driver_name));
		assertEquals("苏E·D1001", text(info, R.id.tv_driver_haopai));
		assertEquals(1, ((ListView) info.findViewById(R.id.lv)).getCount());
		assertTrue(shown(info, R.id.ll_lost));

		click(info, R.id.iv_phone);
		Intent call = next(info);
		// The phone icon builds an ACTION_CALL with a tel: URI of the driver's mobile.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + d.mobile, call.getDataString());
		click(info, R.id.bt);
		// The bottom button ships again by opening the compose screen.
		assertEquals(ShipmentsActivity.class.getName(), nextScreen(info));
	}

	@Test
	public void theOwnerRatesTheDriverOfADeliveredWaybill() {
		User owner = signIn("13800000001", "1001");
		User d = account("13900000002", "1002");
		Fleet.Waybill w = delivered(owner, d);
		// Set after delivered() and with no driver_name, so the rating screen shows the mobile in
		// the name line and the stored 4.5 average.
		d.avg_score = 4.5f;

		BillinforActivity info = start(BillinforActivity.class,
				new Intent(app(), BillinforActivity.class).putExtra("mytran_id", String.valueOf(w.tran_id)));
		click(info, R.id.bt_top);
		Intent rate = next(info);
		// Leaving for the rating screen finishes the waybill detail.
		assertTrue(info.isFinishing());
		AppraiseActivity appraise = start(AppraiseActivity.class, rate);
		assertEquals(d.mobile, text(appraise, R.id.tv_name));
		assertEquals(4.5f, ((RatingBar) appraise.findViewById(R.id.rb)).getRating(), 0);
		click(appraise, R.id.bt_jfks);
		// Submitting with no rating set is refused with a toast.
		assertEquals("请给予评分吧", toast());

		((RatingBar) appraise.findViewById(R.id.ratingBar1)).setRating(4);
		type(appraise, R.id.editText1, "准时送达");
		click(appraise, R.id.bt_jfks);
		assertEquals("评价成功!", toast());
		assertTrue(appraise.isFinishing());
		// The score is stored on the waybill as the string "4.0", and the driver's average becomes
		// 4.0 for this single rating. The rated driver is also added to the owner's favourites.
		assertEquals("4.0", w.score);
		assertEquals("准时送达", w.remark);
		assertEquals(4.0f, d.avg_score, 0.001f);
		assertTrue(fleet().favDrivers.get(owner.user_id).contains(d.user_id));
	}

	@Test
	public void myFavouriteDriversAreListedAndOneIsCalled() {
		User owner = signIn("13800000001", "1001");
		User d = favourite(owner);

		CollectActivity collect = start(CollectActivity.class);
		ListView drivers = list(collect);
		// Row 1 is the first favourite after the header, and its phone icon places a call to that
		// driver's mobile.
		assertEquals("王师傅", ((TextView) row(drivers, 1).findViewById(R.id.tv_name)).getText().toString());
		row(drivers, 1).findViewById(R.id.iv_phone).performClick();
		Intent call = next(collect);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + d.mobile, call.getDataString());
	}
}
