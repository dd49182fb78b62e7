/*
 * Checks how picking a city recentres the map screens and how the station map groups near stations
 * as the zoom changes. pickCity goes from a screen's city button to the real CityPickerActivity
 * and finds the wanted row by walking every TextView. It clicks that row and hands the picker's
 * result code and intent back to the calling screen as an activity result. tapAll and zoom work on
 * the same Baidu map that map() returns, and read popups through the application shadow, so each
 * tap is judged by whether a new popup appeared.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.zaaach.citypicker.CityPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import utils.SPUtil;

/** Changing the city the maps show, and the grouping of near stations on the station map. */
public class MapCityJobsTest extends AppTestBase {

	/**
	 * Each screen checked here keeps its Baidu MapView under R.id.bmapView, and its current centre
	 * is read from this map's status.
	 */
	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** Picks a row of the city list and hands the picker's answer back to the map screen. */
	private void pickCity(Activity screen, String city) {
		click(screen, R.id.ll_city);
		Intent ask = next(screen);
		assertEquals(CityPickerActivity.class.getName(), ask.getComponent().getClassName());
		CityPickerActivity picker = start(CityPickerActivity.class, ask);
		View row = null;
		// Every TextView in the picker's window is scanned and the last match wins. A row matches
		// on exact text or on the located-city line that begins with "当前定位：" and the city. If
		// nothing matches, row stays null and the next line throws.
		for (View v : allTexts(picker.getWindow().getDecorView())) {
			if (((TextView) v).getText().toString().equals(city) || ((TextView) v).getText().toString().startsWith("当前定位：" + city)) {
				row = v;
			}
		}
		// Rows inside a ListView react through the list's item-click listener rather than their
		// own click, so they are fired through performItemClick with their position and id.
		if (row.getParent() instanceof ListView) {
			ListView l = (ListView) row.getParent();
			int pos = l.getPositionForView(row);
			l.performItemClick(row, pos, l.getItemIdAtPosition(pos));
		} else {
			row.performClick();
		}
		assertTrue(picker.isFinishing());
		// This stands in for the platform returning the picker's result to the screen that started
		// it. The same request intent is passed so the screen can match its request.
		shadowOf(screen).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	private static List<View> allTexts(View v) {
		List<View> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(v);
		}
		// The loop only runs for ViewGroups, and the recursion collects TextViews depth first, in
		// child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	private void assertShowsCity(Activity screen, String city, double lat, double lng) {
		assertEquals(city, text(screen, R.id.tv_city));
		assertEquals(city, SPUtil.getString(app(), "SELECT_CITY"));
		// The coordinates are compared to within 1e-6 degrees.
		assertEquals(lat, map(screen).getMapStatus().target.latitude, 1e-6);
		assertEquals(lng, map(screen).getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void aPickedCityIsShownAndCentredOnEachMap() {
		signIn("13800000041", "1002");
		// The location fix is set to a place in 南京 through a system property, so the main screen
		// starts out showing 南京市. The finally block clears the property so later tests get the
		// default fix.
		System.setProperty(LocationClient.FIX_PROPERTY, "南京市人民政府");
		try {
			MainZucheActivity main = start(MainZucheActivity.class, new Intent(app(), MainZucheActivity.class).putExtra("from", ""));
			assertEquals("南京市", text(main, R.id.tv_city));
			pickCity(main, "上海");
			assertShowsCity(main, "上海", 31.230416, 121.473701);
			// Choosing the 南京市 row, reached through its "当前定位：" line, is expected to leave 上海
			// shown and stored under SELECT_CITY.
			pickCity(main, "南京市");
			assertEquals("上海", text(main, R.id.tv_city));
			assertEquals("上海", SPUtil.getString(app(), "SELECT_CITY"));

			// DriverActivity and ChargingStationActivity each carry their own city button and map,
			// and each is checked for recentring on its own pick.
			DriverActivity driver = start(DriverActivity.class);
			pickCity(driver, "无锡");
			assertShowsCity(driver, "无锡", 31.490550, 120.311910);

			click(main, R.id.ln_charging);
			ChargingStationActivity stations = start(ChargingStationActivity.class, next(main));
			pickCity(stations, "苏州");
			assertShowsCity(stations, "苏州", 31.299379, 120.619585);
		} finally {
			System.clearProperty(LocationClient.FIX_PROPERTY);
		}
	}

	/** Taps each marker and returns the names of the stations whose detail opened. */
	private List<String> tapAll(ChargingStationActivity a) {
		List<String> opened = new ArrayList<>();
		for (View marker : markers(a)) {
			// Popups are compared by identity before and after the tap. Only a marker that raised
			// a new popup that is still showing counts as one station, and its name is read from
			// that popup.
			PopupWindow before = shadowOf(app()).getLatestPopupWindow();
			marker.performClick();
			settle();
			PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
			if (pop != before && pop.isShowing()) {
				opened.add(((TextView) pop.getContentView().findViewById(R.id.tv_chgsta_name)).getText().toString());
				pop.dismiss();
			}
		}
		// Sorting with null uses natural String order, so the result does not depend on the order
		// the markers were laid out in.
		opened.sort(null);
		return opened;
	}

	private void zoom(Activity a, float level) {
		// Only the zoom is set in the new status. Settling afterwards lets the screen regroup its
		// markers before they are counted.
		map(a).setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(level).build()));
		settle();
	}

	@Test
	public void nearStationsShareOneMarkerWhenTheMapIsZoomedOut() {
		MainZucheActivity main = start(MainZucheActivity.class, new Intent(app(), MainZucheActivity.class).putExtra("from", ""));
		click(main, R.id.ln_charging);
		ChargingStationActivity stations = start(ChargingStationActivity.class, next(main));
		// At the starting zoom each of the 3 stations has its own marker, and each one opens its
		// detail.
		assertEquals(3, markers(stations).size());
		assertEquals(Arrays.asList("上海虹桥站", "苏州工业园区站", "苏州火车站站"), tapAll(stations));

		// At zoom 9 the two 苏州 stations share one marker that opens no detail, so only 上海虹桥站 is
		// named. At zoom 7 all three share a single marker and no tap opens anything. Zooming back
		// in to 11 splits them into 3 again.
		zoom(stations, 9);
		assertEquals(2, markers(stations).size());
		assertEquals(Arrays.asList("上海虹桥站"), tapAll(stations));

		zoom(stations, 7);
		assertEquals(1, markers(stations).size());
		assertEquals(Arrays.asList(), tapAll(stations));

		zoom(stations, 11);
		assertEquals(3, markers(stations).size());
	}
}
