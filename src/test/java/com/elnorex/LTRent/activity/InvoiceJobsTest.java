/*
 * Covers invoicing paid rentals and paid freight orders, and browsing past invoices. paid() has
 * the backend create an owed order, adds its detail fields, settles it and can backdate its
 * pay_date. Bill lists group orders into month rows; tapping a month shows its orders, ticking
 * orders sums them into tv_total, and tv_next carries the selection into BillFillInfoActivity,
 * whose submission adds a User.Invoice. Rows are found by what they display rather than by
 * position, through collect(), shows() and row(), and tap() clicks and then settles.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Order;
import backend.User;
import province.widget.WheelView;
import utils.SPUtil;

/** Invoices for paid rentals and freights, and the invoice history. */
public class InvoiceJobsTest extends AppTestBase {
	/**
	 * The month title, in yyyy年MM月 form, that the bill lists give orders paid in the current
	 * month.
	 */
	private static final String THIS_MONTH = new SimpleDateFormat("yyyy年MM月").format(new Date());

	/** A paid order of the user (rent fee 1003 or freight 1002), with its invoice row fields. */
	private Order paid(User u, String id, String type, double amount, String payDate, String... detail) {
		// Rent fees (type 1003) are owed with 1003 as the fourth argument and anything else with
		// 1004. detail alternates names and values, so (rent_start_position, 苏州工业园区站) becomes one
		// entry.
		Order o = backend.owe(u, id, type, type.equals("1003") ? "1003" : "1004", amount, "费用", null);
		for (int i = 0; i < detail.length; i += 2) {
			o.detail.put(detail[i], detail[i + 1]);
		}
		backend.settle(o);
		// With null, the order keeps the pay date settling gave it, and the tests find it under
		// THIS_MONTH. A given date moves it into that month's group instead.
		if (payDate != null) {
			o.pay_date = payDate;
		}
		return o;
	}

	/**
	 * Depth-first walk that adds every view with the id, the root included, in tree order.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/**
	 * True when the view itself or any descendant is a TextView whose whole text equals the
	 * string. Partial matches do not count.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The list row (view with the id) that shows the text. */
	private View row(Activity a, int id, String text) {
		// Walks the whole window from the decor view and returns the first view with the id that
		// shows the text somewhere inside it. The test fails when no such view exists.
		List<View> all = new ArrayList<>();
		collect(a.getWindow().getDecorView(), id, all);
		for (View v : all) {
			if (shows(v, text)) {
				return v;
			}
		}
		throw new AssertionError("no row showing " + text);
	}

	/** The whole list item that holds the view. */
	private static View item(View v) {
		// Climbs parents until the direct child of a RecyclerView, which is the whole list item.
		// The view must lie inside a RecyclerView.
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void tap(View v) {
		// The settle() after the click lets the list redraw and any request finish before the next
		// lookup.
		v.performClick();
		settle();
	}

	/**
	 * Fills every field except the address, which the tests set through the picker. The phone is a
	 * parameter so one test can first enter a ten-digit number.
	 */
	private void fillForm(BillFillInfoActivity fill, String phone) {
		type(fill, R.id.et_company, "苏州蓝途物流有限公司");
		type(fill, R.id.et_name, "王五");
		type(fill, R.id.et_phone, phone);
		type(fill, R.id.tv_detaild, "星湖街328号");
	}

	@Test
	public void chosenRentalsAreInvoicedAndTheFormIsRemembered() {
		User u = signIn("13800000011", "1002");
		Order a = paid(u, "101", "1003", 120, null, "rent_start_position", "苏州工业园区站", "rent_end_position", "苏州火车站站");
		paid(u, "102", "1003", 80.5, null, "rent_start_position", "苏州火车站站", "rent_end_position", "苏州工业园区站");
		// Order 103's backdated pay date puts it in a month group of its own showing 45.00元, while
		// 120 + 80.5 = 200.50元 sit under THIS_MONTH.
		paid(u, "103", "1003", 45, "2024-05-10 09:00:00", "rent_start_position", "上海虹桥站", "rent_end_position", "上海虹桥站");

		KaijufapiaoActivity menu = start(KaijufapiaoActivity.class);
		click(menu, R.id.fapiao_danche);
		ActivityBillCar bills = start(ActivityBillCar.class, next(menu));
		assertEquals("租车开票", text(bills, R.id.tv_center));
		assertTrue(shows(row(bills, R.id.rl_recharge, THIS_MONTH), "200.50元"));
		assertTrue(shows(row(bills, R.id.rl_recharge, "2024年05月"), "45.00元"));
		// Nothing is ticked yet, so tv_next is disabled.
		assertFalse(bills.findViewById(R.id.tv_next).isEnabled());

		// Opening the month lists its orders. Ticking the 120.00 row makes the total ￥120.00, and
		// ticking it again brings it back to ￥0.00.
		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		assertTrue(shows(row(bills, R.id.rl_item, "120.00"), "苏州工业园区站"));
		tap(row(bills, R.id.rl_item, "120.00"));
		assertTrue(((CheckBox) row(bills, R.id.rl_item, "120.00").findViewById(R.id.cb_check)).isChecked());
		assertEquals("￥120.00", text(bills, R.id.tv_total));
		tap(row(bills, R.id.rl_item, "120.00"));
		assertEquals("￥0.00", text(bills, R.id.tv_total));
		// The row is ticked a third time, then the month is collapsed and reopened. The row is
		// hidden and shown again, and its tick survives.
		tap(row(bills, R.id.rl_item, "120.00"));
		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		assertFalse(row(bills, R.id.rl_item, "120.00").isShown());
		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		assertTrue(row(bills, R.id.rl_item, "120.00").isShown());
		assertTrue(((CheckBox) row(bills, R.id.rl_item, "120.00").findViewById(R.id.cb_check)).isChecked());
		click(bills, R.id.tv_next);
		Intent form = next(bills);
		assertEquals(BillFillInfoActivity.class.getName(), form.getComponent().getClassName());

		// LOC_PROV, LOC_CITY and LOC_DIST seed the address picker. Moving the district wheel to
		// item 1 and closing with cancel still writes 江苏省苏州市 吴中区 into tv_address.
		SPUtil.put(app(), "LOC_PROV", "江苏省");
		SPUtil.put(app(), "LOC_CITY", "苏州市");
		SPUtil.put(app(), "LOC_DIST", "姑苏区");
		BillFillInfoActivity fill = start(BillFillInfoActivity.class, form);
		assertEquals("租车服务费", text(fill, R.id.tv_info));
		// The form shows the selected amount as 120.0, without the two decimals the list uses.
		assertEquals("120.0", text(fill, R.id.tv_money));
		click(fill, R.id.tv_address);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.id_district)).setCurrentItem(1);
		tap(pop.findViewById(R.id.cancel));
		assertEquals("江苏省苏州市 吴中区", text(fill, R.id.tv_address));
		// A ten-digit phone leaves bt_query enabled, but the submission is refused with 请输入正确手机号码
		// and no invoice is created.
		fillForm(fill, "1380000001");
		assertTrue(fill.findViewById(R.id.bt_query).isEnabled());
		click(fill, R.id.bt_query);
		assertEquals("请输入正确手机号码", toast());
		assertTrue(u.invoices.isEmpty());

		type(fill, R.id.et_phone, "13800000011");
		click(fill, R.id.bt_query);
		assertEquals("申请成功", toast());
		assertTrue(fill.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fill).getResultCode());
		assertEquals(1, u.invoices.size());
		// The invoice holds exactly order a and its amount. Its address joins the picked region
		// and the typed street.
		assertEquals(Arrays.asList(a), u.invoices.get(0).orders);
		assertEquals(120.0, u.invoices.get(0).amount, 0.001);
		assertEquals("江苏省苏州市 吴中区星湖街328号", u.invoices.get(0).receiver_address);
		// Delivering the form's RESULT_OK back to the bill list finishes that list.
		shadowOf(bills).receiveResult(form, Activity.RESULT_OK, null);
		assertTrue(bills.isFinishing());

		// Opening the form again shows the last submitted company, phone and address, and bt_query
		// is enabled without any typing.
		BillFillInfoActivity again = start(BillFillInfoActivity.class, form);
		assertEquals("苏州蓝途物流有限公司", text(again, R.id.et_company));
		assertEquals("13800000011", text(again, R.id.et_phone));
		assertEquals("江苏省苏州市 吴中区", text(again, R.id.tv_address));
		assertTrue(again.findViewById(R.id.bt_query).isEnabled());
	}

	@Test
	public void selectAllInvoicesEveryFreightButTheOnesUnticked() {
		// A role 1001 user with three freights: 300 and 150 paid this month and 200 backdated, 650
		// in all.
		User u = signIn("13800000012", "1001");
		Order f1 = paid(u, "201", "1002", 300, null, "tran_time", "2025-01-02 08:00", "tran_address", "苏州火车站", "trip", "上海||无锡");
		paid(u, "202", "1002", 150, null, "tran_time", "2025-01-03 08:00", "tran_address", "苏州工业园区", "trip", "无锡");
		Order f3 = paid(u, "203", "1002", 200, "2024-05-10 09:00:00", "tran_time", "2024-05-09 08:00", "tran_address", "上海", "trip", "苏州");

		KaijufapiaoActivity menu = start(KaijufapiaoActivity.class);
		click(menu, R.id.fapiao_yundan);
		BillTranActivity bills = start(BillTranActivity.class, next(menu));
		assertEquals("运单开票", text(bills, R.id.tv_center));
		// Select-all ticks every freight across both month groups, and the box's label turns to
		// 全不选.
		click(bills, R.id.cb_check_all);
		assertEquals("￥650.00", text(bills, R.id.tv_total));
		assertEquals("全不选", text(bills, R.id.cb_check_all));

		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		assertTrue(((CheckBox) row(bills, R.id.rl_item, "150.00").findViewById(R.id.cb_check)).isChecked());
		// The trip detail stores stops joined by ||, and the row shows them one per line.
		assertTrue(shows(row(bills, R.id.rl_item, "300.00"), "上海\n无锡"));
		// Unticking 150.00 lowers the total to ￥500.00 and turns the box's label back to 全选.
		tap(row(bills, R.id.rl_item, "150.00"));
		assertEquals("￥500.00", text(bills, R.id.tv_total));
		assertEquals("全选", text(bills, R.id.cb_check_all));
		click(bills, R.id.tv_next);

		BillFillInfoActivity fill = start(BillFillInfoActivity.class, next(bills));
		assertEquals("货运服务费", text(fill, R.id.tv_info));
		// Province wheel item 8, with the other wheels left as they are, gives 上海市上海市 黄浦区.
		click(fill, R.id.tv_address);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(8);
		tap(pop.findViewById(R.id.cancel));
		assertEquals("上海市上海市 黄浦区", text(fill, R.id.tv_address));
		fillForm(fill, "13800000012");
		click(fill, R.id.bt_query);
		assertEquals("申请成功", toast());
		// The invoice must hold f1 and f3. They are compared as sets because their order is not
		// checked.
		assertEquals(new HashSet<>(Arrays.asList(f1, f3)), new HashSet<>(u.invoices.get(0).orders));
		assertEquals(500.0, u.invoices.get(0).amount, 0.001);

		// Reopened, the list still offers the unticked 150.00 freight under THIS_MONTH.
		bills = start(BillTranActivity.class);
		assertTrue(shows(row(bills, R.id.rl_recharge, THIS_MONTH), "150.00元"));
	}

	@Test
	public void aRefreshedWaybillListDropsItsTicksAndAFailedOneSaysWhy() {
		User u = signIn("13800000015", "1001");
		paid(u, "201", "1002", 300, null, "tran_time", "2025-01-02 08:00", "tran_address", "苏州火车站", "trip", "上海");
		BillTranActivity bills = start(BillTranActivity.class);
		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		tap(row(bills, R.id.rl_item, "300.00"));
		assertEquals("￥300.00", text(bills, R.id.tv_total));

		View list = bills.findViewById(R.id.recycle_view);
		// A pull-down refresh reloads the list and drops every tick, so the total returns to ￥0.00
		// and tv_next is disabled.
		pullDown(list);
		assertEquals("￥0.00", text(bills, R.id.tv_total));
		assertFalse(bills.findViewById(R.id.tv_next).isEnabled());

		// With the backend down the refresh fails with the connection toast, and the list springs
		// back to scroll 0.
		backend.stop();
		pullDown(list);
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void theHistoryShowsEachInvoiceItsDetailAndItsRecords() {
		User u = signIn("13800000013", "1002");
		KaipiaolishiActivity history = start(KaipiaolishiActivity.class);
		// With no invoices yet, nodataview shows.
		assertTrue(shown(history, R.id.nodataview));

		Order a = paid(u, "101", "1003", 120, null);
		Order b = paid(u, "102", "1003", 80.5, null);
		// The invoice is built directly on the User: type 1001, covering orders a and b for 200.5,
		// and dated like order a.
		User.Invoice inv = new User.Invoice();
		inv.invoice_id = backend.nextId();
		inv.type = "1001";
		inv.company_heading = "苏州蓝途物流有限公司";
		inv.content = "租车服务费";
		inv.amount = 200.5;
		inv.receiver = "王五";
		inv.mobile = "13800000013";
		inv.receiver_address = "江苏省苏州市 吴中区星湖街328号";
		inv.create_date = a.date;
		inv.orders.addAll(Arrays.asList(a, b));
		u.invoices.add(inv);

		UserSettingActivity account = start(UserSettingActivity.class);
		click(account, R.id.rl_kjfp);
		KaijufapiaoActivity menu = start(KaijufapiaoActivity.class, next(account));
		click(menu, R.id.kaijulishi);
		history = start(KaipiaolishiActivity.class, next(menu));
		assertFalse(shown(history, R.id.nodataview));
		// The history item is found by its amount text and climbed up to the whole RecyclerView
		// item. That item is labelled 租车发票, and tapping it opens the detail with the invoice id as
		// a string extra.
		View item = item(row(history, R.id.tv_money, "200.50"));
		assertTrue(shows(item, "租车发票"));
		tap(item);
		Intent detail = next(history);
		assertEquals(String.valueOf(inv.invoice_id), detail.getStringExtra("id"));

		BillHistoryInfoActivity info = start(BillHistoryInfoActivity.class, detail);
		// The detail title reads 开票中, and the record count of 2 comes from the two orders.
		assertEquals("开票中", text(info, R.id.tv_center));
		assertEquals("¥ 200.50", text(info, R.id.tv_money));
		assertEquals("苏州蓝途物流有限公司", text(info, R.id.tv_company));
		assertEquals("江苏省苏州市 吴中区星湖街328号", text(info, R.id.tv_address));
		assertEquals("所含记录（2）", text(info, R.id.tv_jilu));
		click(info, R.id.billhistory);
		Intent records = next(info);
		assertEquals(BillRecordActivity.class.getName(), records.getComponent().getClassName());

		BillRecordActivity list = start(BillRecordActivity.class, records);
		// row() fails the test when a row is missing, so these two calls serve as the assertions.
		row(list, R.id.tv_money, "120.00元");
		row(list, R.id.tv_money, "80.50元");

		backend.stop();
		pullDown(list.findViewById(R.id.recycle_view));
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertEquals(0, list.findViewById(R.id.recycle_view).getScrollY());
		// Resetting the shadow toasts clears the first failure toast, so the next assertion sees
		// the history screen's own toast.
		ShadowToast.reset();
		pullDown(history.findViewById(R.id.recycle_view));
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertEquals(0, history.findViewById(R.id.recycle_view).getScrollY());
	}

	@Test
	public void aRefusalShowsTheServersMessageAndAFailedRequestShowsWhy() throws Exception {
		User u = signIn("13800000014", "1002");
		Order a = paid(u, "101", "1003", 120, null);
		KaijufapiaoActivity menu = start(KaijufapiaoActivity.class);
		click(menu, R.id.fapiao_danche);
		ActivityBillCar bills = start(ActivityBillCar.class, next(menu));
		tap(row(bills, R.id.rl_recharge, THIS_MONTH));
		tap(row(bills, R.id.rl_item, "120.00"));
		click(bills, R.id.tv_next);
		BillFillInfoActivity fill = start(BillFillInfoActivity.class, next(bills));
		click(fill, R.id.tv_address);
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel));
		fillForm(fill, "13800000014");

		// With invoice_id set on order a, the request is refused. The screen shows the server's
		// message 请选择开票内容 and stays open.
		a.invoice_id = 1;
		click(fill, R.id.bt_query);
		assertEquals("请选择开票内容", toast());
		assertFalse(fill.isFinishing());

		// With the backend stopped, the request cannot connect and the screen shows the
		// network-failure toast.
		backend.stop();
		click(fill, R.id.bt_query);
		assertEquals("网络连接失败，请检查网络后重试", toast());

		// A bare HttpServer bound to the port in the app's IP string answers every path with
		// status 502 and no body (length -1). The screen puts that status into its error toast.
		int port = Uri.parse(app().getString(R.string.IP)).getPort();
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		broken.createContext("/", x -> {
			x.sendResponseHeaders(502, -1);
			x.close();
		});
		broken.start();
		// The finally block stops the server, releasing the port even when an assertion fails.
		try {
			click(fill, R.id.bt_query);
			assertEquals("服务器错误（502），请稍后重试", toast());
			assertFalse(fill.isFinishing());
		} finally {
			broken.stop(0);
		}
	}
}
