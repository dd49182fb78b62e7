/*
 * Covers renting right away from the vehicle map (ZuCheActivity), from its sorted and filtered
 * list, and from a vehicle's detail page. plates builds each adapter row fresh and reads its
 * plate. labelled finds a filter button by its text, and pick fires an item click on a list and
 * settles. The tests read the rents the backend Fleet recorded, the next started screen and the
 * toast to check the deposit and taken-vehicle rules.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import bean.OrderInfoBean;

/** Renting now from the vehicle map or list, with filters and sorting. */
public class VehicleRentJobsTest extends AppTestBase {

	private ListView list(Activity a) {
		// The vehicle list is a pull-to-refresh wrapper, so the plain ListView inside it holds the
		// adapter and the header and footer counts.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_VehicleList)).getRefreshableView();
	}

	/** The plates of the rows shown, top to bottom. */
	private List<String> plates(Activity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<>();
		Adapter ad = lv.getAdapter();
		// Header and footer rows are skipped, so positions here are adapter positions and the data
		// starts at getHeaderViewsCount. Each row is built from the adapter with no recycled view,
		// so rows that are not laid out are read too.
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
			View row = ad.getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_truck_num)).getText().toString());
		}
		return out;
	}

	/** The view under root showing text (a filter button). */
	private View labelled(View root, String text) {
		// The search is depth first in child order and returns the first TextView whose whole text
		// matches, or null when none does.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = labelled(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private void pick(ListView lv, int position) {
		// The row view is built from the adapter and the position is passed as both position and
		// id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle();
	}

	@Test
	public void aVehicleIsPickedFromTheSortedAndFilteredListAndRented() {
		User u = signIn("13800000011", "1002");
		u.driver_status = "1002";
		u.deposit = 1000;
		ZuCheActivity map = start(ZuCheActivity.class);
		click(map, R.id.tv_right);
		ZuCheSelectItemListActivity l = start(ZuCheSelectItemListActivity.class, next(map));
		// Before any sort or filter the list shows these five plates in this order, with the 上海
		// vehicle last.
		assertEquals(Arrays.asList("苏E·D2001", "苏E·D1001", "苏E·D1002", "苏E·D1003", "沪A·D3001"), plates(l));

		click(l, R.id.zuche_sort);
		// The sort choices appear in a popup ListView, and row 4 is the one that sets the label
		// "电量最高" and reorders the list as shown.
		pick((ListView) shadowOf(app()).getLatestPopupWindow().getContentView(), 4);
		assertEquals("电量最高", text(l, R.id.zuche_sort));
		assertEquals(Arrays.asList("苏E·D2001", "苏E·D1001", "苏E·D1003", "沪A·D3001", "苏E·D1002"), plates(l));

		click(l, R.id.iv_zuche_filter);
		// After the filter type 微型厢式货车 is confirmed, only three of the five vehicles remain, and
		// the sorted order among them is kept.
		labelled(l.findViewById(R.id.ll_type), "微型厢式货车").performClick();
		click(l, R.id.btn_sel_ok);
		assertEquals(Arrays.asList("苏E·D1001", "沪A·D3001", "苏E·D1002"), plates(l));

		pick(list(l), list(l).getHeaderViewsCount());
		Intent detail = next(l);
		ZuCheSelectPicActivity pic = start(ZuCheSelectPicActivity.class, detail);
		assertEquals("苏E·D1001", text(pic, R.id.tv_zuche_sp_vehicle_no));
		assertEquals("微型厢式货车", text(pic, R.id.tv_zuche_sp_vehicle_type_name));
		// The deposit is set to 1000 above, so the detail page rents straight away and opens the
		// decision screen. The rent for vehicle 101 is then at status 1002.
		click(pic, R.id.btn_zuche_selectpic_rent);

		Fleet.Rent rent = Fleet.of(backend).rents.get(Fleet.of(backend).vehicles.get(101).rent_id);
		assertEquals("1002", rent.rent_status);
		Intent decision = next(pic);
		assertEquals(ZuCheDecisionActivity.class.getName(), decision.getComponent().getClassName());
		ZuCheDecisionActivity d = start(ZuCheDecisionActivity.class, decision);
		assertEquals("苏E·D1001", text(d, R.id.tv_zuche_dec_no));
		assertEquals("微型厢式货车", text(d, R.id.tv_zuche_dec_type));
		assertEquals("租车单号  " + rent.rent_code, text(d, R.id.tv_rent_code));
	}

	@Test
	public void depositAndTakenVehicleRulesOnTheMapListAndDetail() {
		User u = signIn("13800000012", "1002");
		u.driver_status = "1002";
		ZuCheActivity map = start(ZuCheActivity.class);
		ViewGroup mv = (ViewGroup) map.findViewById(R.id.bmapView);
		PopupWindow pop = null;
		// Map markers are child views tagged with their Marker. They are tapped in order until one
		// leaves a popup behind, because a grouped marker opens a list screen rather than a popup.
		for (int i = 0; i < mv.getChildCount() && pop == null; i++) {
			if (mv.getChildAt(i).getTag() instanceof Marker) {
				mv.getChildAt(i).performClick();
				settle();
				pop = shadowOf(app()).getLatestPopupWindow();
			}
		}
		// Tapping the grouped marker queued a screen start. Draining the queue means the next
		// next(map) returns the payment request.
		while (next(map) != null) {
			// the Suzhou group tapped on the way opened its list
		}
		// The lone vehicle in 上海 opens its card on the map; renting it first asks for the deposit.
		assertEquals("沪A·D3001", ((TextView) pop.getContentView().findViewById(R.id.tv_vehicle_no)).getText().toString());
		pop.getContentView().findViewById(R.id.zuche_map_rent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle();
		Fleet.Rent rent = Fleet.of(backend).rents.get(Fleet.of(backend).vehicles.get(301).rent_id);
		Intent pay = next(map);
		assertEquals(ChongZhinextActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(String.valueOf(rent.rent_id), ((OrderInfoBean) pay.getSerializableExtra("orderInfoBean")).relation_id);
		// No deposit was set for this user, so the payment request carries the new rent's id as
		// relation_id, and the backend owes 1000 for it.
		assertEquals(1000.0, backend.owed(u, String.valueOf(rent.rent_id), "1005", "1013").amount, 0);

		// In the list, a vehicle taken since the list was loaded is refused.
		click(map, R.id.tv_right);
		ZuCheSelectItemListActivity l = start(ZuCheSelectItemListActivity.class, next(map));
		assertEquals(Arrays.asList("苏E·D2001", "苏E·D1001", "苏E·D1002", "苏E·D1003"), plates(l));
		// After the list was loaded, vehicle 201 is marked as taken by giving it another rent id.
		// The stale row's rent attempt must then be refused with no screen started.
		Fleet.of(backend).vehicles.get(201).rent_id = rent.rent_id + 1;
		list(l).getAdapter().getView(list(l).getHeaderViewsCount(), null, list(l)).findViewById(R.id.btn_rent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle();
		assertEquals("该车辆已被租用", toast());
		assertEquals(null, next(l));

		// The vehicle page checks the deposit first and rents nothing while it is short.
		pick(list(l), list(l).getHeaderViewsCount() + 1);
		ZuCheSelectPicActivity pic = start(ZuCheSelectPicActivity.class, next(l));
		click(pic, R.id.btn_zuche_selectpic_rent);
		assertEquals("押金余额不足", toast());
		assertEquals(0, Fleet.of(backend).vehicles.get(101).rent_id);
		assertEquals(null, next(pic));
	}
}
