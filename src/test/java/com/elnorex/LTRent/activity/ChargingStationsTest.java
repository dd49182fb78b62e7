/*
 * Checks the charging-station map reached from the hub: the markers and their colours, the popup
 * opened by a marker or a button, picking a city, favouriting a station and removing it from the
 * favourites list, and the street view opened from a popup. Native graphics mode gives the marker
 * bitmaps real pixels to read. popup always reads the application's latest popup window, so each
 * read follows the tap that opened it and a settle.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Fleet;
import backend.User;
import utils.SPUtil;

/** Charging stations on a map (充电网点), favourite stations, a station's street view. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargingStationsTest extends AppTestBase {

	/**
	 * Opens the map as a user would, and fails if the hub's tap starts any other activity.
	 */
	private ChargingStationActivity openFromTheHub() {
		MainZucheActivity hub = start(MainZucheActivity.class);
		click(hub, R.id.ln_charging);
		Intent open = next(hub);
		assertEquals(ChargingStationActivity.class.getName(), open.getComponent().getClassName());
		return start(ChargingStationActivity.class, open);
	}

	/** The colour of a marker's disc, above its text. */
	private int colour(View marker) {
		Bitmap b = ((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap();
		// Samples the middle column at one sixth of the height, so a bitmap 60 pixels tall is read
		// at row 10. The alpha byte is masked off, so the value compares as plain RGB such as
		// 0xFB8C00.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 6) & 0xffffff;
	}

	/** The station popup's content, once a marker or a button asked for its detail. */
	private View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private String popupText(int id) {
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	private double km(String shown) {
		// Drops the unit and parses, so "3.25km" gives 3.25. A text in any other unit throws
		// NumberFormatException.
		return Double.parseDouble(shown.replace("km", ""));
	}

	@Test
	public void stationsShowTheirFreeGunsTheNearestAndAnotherCity() {
		signIn("13800000030", "1002");
		// Every gun of the backend station under key 2 gets charge_id 1 before the map is built
		// from that state.
		for (Fleet.Gun g : Fleet.of(backend).stations.get(2).guns) {
			g.charge_id = 1;
		}
		ChargingStationActivity map = openFromTheHub();
		assertEquals("充电网点", text(map, R.id.tv_center));

		List<View> markers = markers(map);
		assertEquals(3, markers.size());
		assertEquals(0xFB8C00, colour(markers.get(0)));
		assertEquals(0x9E9E9E, colour(markers.get(1)));

		markers.get(0).performClick();
		settle();
		assertEquals("苏州工业园区站", popupText(R.id.tv_chgsta_name));
		assertEquals("3/3", popupText(R.id.tv_gun_free));
		assertEquals("1/2", popupText(R.id.tv_gun_type));
		assertTrue(popup().findViewById(R.id.tv_returnpos).getVisibility() == View.VISIBLE);
		// The first station's distance is kept to compare with the station that ll_3 opens, whose
		// distance must be smaller.
		double far = km(popupText(R.id.tv_dist));
		popup().findViewById(R.id.pop_zuche_close).performClick();

		click(map, R.id.ll_3);
		assertEquals("苏州火车站站", popupText(R.id.tv_chgsta_name));
		assertEquals("0/2", popupText(R.id.tv_gun_free));
		assertEquals("2/0", popupText(R.id.tv_gun_type));
		assertTrue(km(popupText(R.id.tv_dist)) < far);

		click(map, R.id.ll_city);
		Intent picker = next(map);
		assertEquals("com.zaaach.citypicker.CityPickerActivity", picker.getComponent().getClassName());
		// The picker's result is delivered by hand with a picked_city extra. The city is shown,
		// stored as SELECT_CITY, and the map centre moves to latitude 31.230416.
		shadowOf(map).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("picked_city", "上海"));
		settle();
		assertEquals("上海", text(map, R.id.tv_city));
		assertEquals("上海", SPUtil.getString(app(), "SELECT_CITY"));
		assertEquals(31.230416, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-6);

		// a city not served leaves the map where it is
		shadowOf(map).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("picked_city", "北京"));
		settle();
		assertEquals("上海", text(map, R.id.tv_city));
	}

	@Test
	public void aStationIsFavouritedOnTheMapAndUnfavouritedFromMyFavourites() {
		User u = signIn("13800000031", "1002");
		ChargingStationActivity map = openFromTheHub();
		markers(map).get(0).performClick();
		settle();
		assertEquals("收藏", popupText(R.id.tv_fav));
		popup().findViewById(R.id.ll_fav).performClick();
		settle();
		assertEquals("取消收藏", popupText(R.id.tv_fav));
		assertTrue(Fleet.of(backend).favStations.get(u.user_id).contains(1));

		UserSettingActivity settings = start(UserSettingActivity.class);
		click(settings, R.id.rl_collection);
		Intent open = next(settings);
		assertEquals(CollectActivity.class.getName(), open.getComponent().getClassName());
		CollectActivity collect = start(CollectActivity.class, open);
		click(collect, R.id.btnG);
		settle();
		// The favourites page is the fragment tagged with the pager id and position 1. The row at
		// adapter position 1 is expected to be the favourited station.
		View page = collect.getSupportFragmentManager().findFragmentByTag("pager:" + R.id.viewPager + ":1").getView();
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.lv)).getRefreshableView();
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("苏州工业园区站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		String distance = ((TextView) row.findViewById(R.id.tv_space)).getText().toString();
		// Digits, a point, exactly two decimals, then 公里, as in "2.57公里".
		assertTrue(distance, distance.matches("\\d+\\.\\d\\d公里"));

		row.findViewById(R.id.ll_fav).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要取消收藏吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// On this dialog the negative button confirms. After it, the backend's set no longer holds
		// station 1 and the empty view shows.
		dialog.findViewById(R.id.negativeButton).performClick();
		settle();
		assertFalse(Fleet.of(backend).favStations.get(u.user_id).contains(1));
		assertTrue(page.findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aStationsStreetViewOpensAtItsPlace() throws Exception {
		signIn("13800000032", "1002");
		ChargingStationActivity map = openFromTheHub();
		markers(map).get(1).performClick();
		settle();
		popup().findViewById(R.id.ln_realsight).performClick();
		Intent open = next(map);
		assertEquals(PanoramaViewActivity.class.getName(), open.getComponent().getClassName());

		PanoramaViewActivity street = start(PanoramaViewActivity.class, open);
		assertEquals("实景", text(street, R.id.tv_center));
		PanoramaView view = (PanoramaView) street.findViewById(R.id.panoramaview);
		// The street view must open at the station's coordinates, read from the view's private
		// latitude and longitude fields.
		assertEquals(31.3304, field(view, "latitude"), 1e-6);
		assertEquals(120.6106, field(view, "longitude"), 1e-6);
	}

	private double field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses. getDouble
		// then needs a primitive field that widens to double.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getDouble(o);
	}
}
