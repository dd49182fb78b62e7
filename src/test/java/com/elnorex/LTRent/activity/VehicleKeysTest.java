/*
 * Tests of the screen that lists the vehicles the signed-in driver currently rents, reached from
 * the hub's right icon. Each test signs in a holder, rents vehicles through the backend's rentcar
 * call, then starts MyCarDetailActivity. Rows are built directly from the pull-to-refresh list's
 * adapter. Clicks are judged by the intent they fire or the dialog they show. The last test also
 * covers logging in again on an expired token, the footer row, scrolling past the end and a
 * refresh that fails.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import bean.ZuCheSelectItemBean;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import utils.SPUtil;

/** The vehicles I hold (我的车钥匙), and navigating to where one stands. */
public class VehicleKeysTest extends AppTestBase {

	/**
	 * Sets the backend user's driver status and deposit before any rental is made in a test.
	 */
	private User holder() {
		User u = signIn("13800000028", "1002");
		u.driver_status = "1002";
		u.deposit = 5000;
		return u;
	}

	/**
	 * Returns the rent_id from the backend reply as an int, so it can be compared with the extras
	 * the screen later puts in intents.
	 */
	private int rent(User u, int vehicle) {
		return api(u, "rentcar", "vehicle_id", String.valueOf(vehicle)).get("rent_id").getAsInt();
	}

	private ListView rows(MyCarDetailActivity keys) {
		return ((PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList)).getRefreshableView();
	}

	/** The n-th vehicle's row (after the list's pull header). */
	private View row(MyCarDetailActivity keys, int n) {
		// Adapter position 0 is the pull header, so vehicle n sits at n + 1. Passing a null
		// convertView makes the adapter build a fresh row each time.
		return rows(keys).getAdapter().getView(n + 1, null, rows(keys));
	}

	private String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theVehiclesIHoldAreListedAndOpenTheirRental() {
		User u = holder();
		int r = rent(u, 101);

		MainZucheActivity hub = start(MainZucheActivity.class);
		click(hub, R.id.iv_right);
		Intent open = next(hub);
		assertEquals(MyCarDetailActivity.class.getName(), open.getComponent().getClassName());
		MyCarDetailActivity keys = start(MyCarDetailActivity.class, open);

		assertEquals("我的车钥匙", text(keys, R.id.tv_center));
		View row = row(keys, 0);
		assertEquals("苏E·D1001", rowText(row, R.id.tv_truck_num));
		assertEquals("90%", rowText(row, R.id.tv_remain_battery));
		assertEquals("0.80", rowText(row, R.id.tv_zaizhong));
		// The stop distance must have two decimals followed by "km". The actual text is the
		// failure message, so a mismatch shows what was rendered.
		assertTrue(rowText(row, R.id.tv_stoppos), rowText(row, R.id.tv_stoppos).matches("\\d+\\.\\d\\dkm"));

		// Item position 1 is the first vehicle, after the header.
		rows(keys).performItemClick(row, 1, 0);
		Intent detail = next(keys);
		assertEquals(ZuCheRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(r, (int) ((ZuCheSelectItemBean) detail.getSerializableExtra("ZSIB")).rent_id);
	}

	@Test
	public void aVehicleWithABluetoothKeyOpensItsKeyAndAnEmptyListSaysSo() {
		User u = holder();
		MyCarDetailActivity keys = start(MyCarDetailActivity.class);
		assertTrue(shown(keys, R.id.nodataview));

		// Vehicle 102 is marked as having a Bluetooth key before it is rented. Its row then opens
		// CarStatusActivity with rent id, rent type and BLE code, instead of the rental detail
		// opened in the first test.
		Fleet.of(backend).vehicles.get(102).is_ble = "Y";
		int r = rent(u, 102);
		keys = start(MyCarDetailActivity.class);
		assertFalse(shown(keys, R.id.nodataview));
		rows(keys).performItemClick(row(keys, 0), 1, 0);
		Intent status = next(keys);
		assertEquals(CarStatusActivity.class.getName(), status.getComponent().getClassName());
		assertEquals(String.valueOf(r), status.getStringExtra("rent_id"));
		assertEquals("1001", status.getStringExtra("rent_type"));
		assertEquals("BLE102", status.getStringExtra("ble_code"));
	}

	@Test
	public void theLocationIconOffersNavigationToTheVehiclesStation() {
		User u = holder();
		rent(u, 201);
		MyCarDetailActivity keys = start(MyCarDetailActivity.class);

		row(keys, 0).findViewById(R.id.iv_location).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling closes the dialog and starts nothing, which the null next intent confirms.
		dialog.findViewById(R.id.btn_navigation_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(next(keys));

		row(keys, 0).findViewById(R.id.iv_location).performClick();
		// The second click on the icon is expected to show the same dialog object, because the
		// test keeps using the dialog captured earlier.
		dialog.findViewById(R.id.btn_navigation).performClick();
		Intent navigate = next(keys);
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// The navigation intent is a geo URI: the station's coordinates to six decimals, repeated
		// as the query.
		assertEquals("geo:31.330400,120.610600?q=31.330400,120.610600", navigate.getDataString());
	}

	@Test
	public void theKeysComeAfterAnExpiredTokenAndTheListEndsQuietly() {
		User u = holder();
		rent(u, 101);
		SPUtil.put(app(), "access_token", "expired");
		MyCarDetailActivity keys = start(MyCarDetailActivity.class);
		assertEquals("苏E·D1001", rowText(row(keys, 0), R.id.tv_truck_num));

		// the footer row after the last vehicle opens nothing, and the end of the list asks no more
		ListView list = rows(keys);
		// With one vehicle, the footer sits right after the header and that single row.
		int footer = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
		assertNull(next(keys));
		PullToRefreshListView pull = (PullToRefreshListView) keys.findViewById(R.id.lv_VehicleList);
		// requests counts the "mylist" calls made while the block runs. Scrolling so that all n
		// items are visible and then going idle must send none, because the list has already
		// ended.
		assertEquals(0, requests("mylist", () -> {
			int n = list.getAdapter().getCount();
			pull.onScroll(list, 0, n, n);
			pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			settle();
		}));

		// With the backend stopped, a pull-down refresh fails. It must show the network-failure
		// toast and clear the refreshing state rather than leave the spinner running.
		backend.stop();
		pullDown(pull);
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertFalse(pull.isRefreshing());
	}
}
