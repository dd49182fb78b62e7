/*
 * Tests of the wallet screens against the fake backend: the payment screen, the account overview,
 * topping up, withdrawal and deposit refund, and the monthly recharge history. Helpers build the
 * backend's coupons and owed orders, open the payment screen the way the rental screen does, and
 * walk the coupon picker round trip by handing the picker's result back with the original request
 * intent. Amounts are checked both in the rendered text and in the backend user's balance, deposit
 * and blocked fields after the server-side order is settled. Third-party channels succeed only
 * after PayChannel.setPaid(true).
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
import android.widget.TextView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Order;
import backend.Reply;
import backend.User;
import bean.OrderInfoBean;
import pay.PayChannel;
import utils.SPUtil;

/** Pay, account overview, top up, withdraw, deposit refund, recharge history. */
public class WalletJobsTest extends AppTestBase {

	/**
	 * Coupons get a backend id and a name built from that id. Tests use type "1001" with a
	 * discount rate, or "1002" with a relief amount. The coupon is appended to the user's list,
	 * and the picker shows that list newest first.
	 */
	private User.Coupon coupon(User user, String type, String discount, String relief) {
		User.Coupon k = new User.Coupon();
		k.coupon_id = backend.nextId();
		k.coupon_name = "券" + k.coupon_id;
		k.coupon_type = type;
		k.discount = discount;
		k.relief_amount = relief;
		k.end_date = "2099-12-31";
		k.remark = "";
		user.coupons.add(k);
		return k;
	}

	/** The payment screen as the rental screen opens it for a rental fee. */
	private ChongZhinextActivity payRentalFee(String rentId) {
		// Type and charge type "1003", with isBalance true, make the balance channel available.
		// The top-up order, by contrast, hides rb_balance. The rent_type extra is left empty.
		OrderInfoBean order = new OrderInfoBean();
		order.relation_id = rentId;
		order.type = "1003";
		order.charge_type = "1003";
		order.isBalance = true;
		order.title = order.subject = order.body = "马上租车费支付";
		Intent intent = new Intent(app(), ChongZhinextActivity.class);
		intent.putExtra("orderInfoBean", order);
		intent.putExtra("rent_type", "");
		return start(ChongZhinextActivity.class, intent);
	}

	/** Picks the n-th coupon on the coupon screen the payment screen opens, and hands it back. */
	private void pickCoupon(ChongZhinextActivity pay, int n) {
		// The payment screen opens YouHuiActivity, which is started with that same intent. Its top
		// bar must be hidden in picking mode. Clicking child n must finish it, and its result is
		// then handed back with the original intent, so the payment screen's result handling
		// matches the request.
		click(pay, R.id.ll_coupon);
		Intent asked = next(pay);
		assertEquals(YouHuiActivity.class.getName(), asked.getComponent().getClassName());
		YouHuiActivity coupons = start(YouHuiActivity.class, asked);
		assertFalse(shown(coupons, R.id.ll_youhui_top));
		((ViewGroup) coupons.findViewById(R.id.recycle_view)).getChildAt(n).performClick();
		assertTrue(coupons.isFinishing());
		shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		settle();
	}

	@Test
	public void aRentalFeeIsPaidFromTheBalanceWithAPickedCoupon() {
		User user = signIn("13800000019", "1002");
		user.balance = 200;
		User.Coupon rate = coupon(user, "1001", "0.8", "");
		// The backend records an unpaid order of 120 for relation "77", and the payment screen is
		// opened for that relation.
		Order fee = backend.owe(user, "77", "1003", "1003", 120, "马上租车费支付", null);

		ChongZhinextActivity pay = payRentalFee("77");
		assertEquals("马上租车费支付", text(pay, R.id.tv_title));
		assertEquals("¥120.00", text(pay, R.id.tv_amount));
		assertEquals("¥120.00", text(pay, R.id.tv_pay_amount));
		assertTrue(shown(pay, R.id.rb_balance));

		pickCoupon(pay, 0);
		assertEquals(rate.coupon_name, text(pay, R.id.tv_coupon));
		// A rate coupon of 0.8 on 120 leaves 120 × 0.8 = 96.00 to pay.
		assertEquals("¥96.00", text(pay, R.id.tv_pay_amount));

		click(pay, R.id.bt_pay);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(fee.paid);
		assertTrue(rate.used);
		// The balance falls by what was actually charged: 200 − 96 = 104.
		assertEquals(104.0, user.balance, 0.001);
	}

	@Test
	public void aFeeTheBalanceCannotCoverIsRefusedAndTheOtherChannelsAnswerUnpaid() {
		User user = signIn("13800000029", "1002");
		user.balance = 50;
		Order fee = backend.owe(user, "78", "1003", "1003", 120, "马上租车费支付", null);
		ChongZhinextActivity pay = payRentalFee("78");

		// A balance of 50 cannot cover 120. The server refuses, the screen stays open, and neither
		// the order nor the balance changes.
		click(pay, R.id.bt_pay);
		assertEquals("账户余额不足", toast());
		assertFalse(pay.isFinishing());
		assertFalse(fee.paid);
		assertEquals(50.0, user.balance, 0.001);

		// WeChat and Alipay answer unpaid here because PayChannel.setPaid(true) has not been
		// called. The screen then reports RESULT_CANCELED.
		click(pay, R.id.rb_weixin);
		click(pay, R.id.bt_pay);
		assertEquals("支付未完成", toast());
		click(pay, R.id.rb_alipay);
		click(pay, R.id.bt_pay);
		assertEquals("支付未完成", toast());
		assertFalse(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertFalse(fee.paid);
	}

	@Test
	public void aCouponLowersWhatIsTakenByItsRateOrItsAmountAndNeverBelowZero() {
		User user = signIn("13800000039", "1002");
		user.balance = 200;
		User.Coupon big = coupon(user, "1002", "", "500");
		User.Coupon five = coupon(user, "1002", "", "5");
		coupon(user, "1001", "0.85", "");
		Order fee = backend.owe(user, "79", "1003", "1003", 120, "马上租车费支付", null);
		ChongZhinextActivity pay = payRentalFee("79");

		// Newest first gives index 0 as the 0.85 coupon, 1 as the 5 coupon and 2 as the 500
		// coupon. 120 × 0.85 = 102.00. The 500 coupon would go past 120, so it stops at 0.00. The
		// 5 coupon leaves 115.00.
		pickCoupon(pay, 0); // the newest first: 0.85
		assertEquals("¥102.00", text(pay, R.id.tv_pay_amount));
		pickCoupon(pay, 2);
		assertEquals(big.coupon_name, text(pay, R.id.tv_coupon));
		assertEquals("¥0.00", text(pay, R.id.tv_pay_amount));
		pickCoupon(pay, 1);
		assertEquals("¥115.00", text(pay, R.id.tv_pay_amount));

		click(pay, R.id.bt_pay);
		assertTrue(fee.paid);
		assertTrue(five.used);
		// Only the last coupon picked is applied: a relief of 5, so 200 − 115 = 85 is left in the
		// balance.
		assertEquals(5.0, fee.relief, 0.001);
		assertEquals(85.0, user.balance, 0.001);
	}

	@Test
	public void theAccountOverviewShowsEveryAmount() {
		User user = signIn("13800000048", "1002");
		user.balance = 120.5;
		user.deposit = 500;
		user.blocked = 30;
		user.income = 88;
		user.be_income_freight = 12;
		AccountScanActivity screen = start(AccountScanActivity.class);
		assertEquals("账户总览", text(screen, R.id.tv_center));
		// The total 650.50 is balance 120.50 + deposit 500 + blocked 30. Two fields both show the
		// balance, while freight and income appear on their own.
		assertEquals("￥ 650.50", text(screen, R.id.textView2));
		assertEquals("￥ 120.50", text(screen, R.id.textView4));
		assertEquals("￥ 120.50", text(screen, R.id.textView6));
		assertEquals("￥ 500.00", text(screen, R.id.textView8));
		assertEquals("￥ 30.00", text(screen, R.id.textView10));
		assertEquals("￥ 12.00", text(screen, R.id.textView12));
		assertEquals("￥ 88.00", text(screen, R.id.tv_money));
	}

	@Test
	public void aTopUpWithItsDiscountIsPaidOnThePaymentScreen() {
		User user = signIn("13800000049", "1002");
		ChongZhiActivity topUp = start(ChongZhiActivity.class);
		// The backend's default discount answer is 10 for 100. The amount credited, shown as
		// 110.00, is amount plus discount.
		type(topUp, R.id.et_pay, "100");
		settle();
		assertEquals("10.0", text(topUp, R.id.tv_youhui));
		assertEquals("110.00", text(topUp, R.id.tv_shiji));

		click(topUp, R.id.ll_query);
		Intent asked = next(topUp);
		ChongZhinextActivity pay = start(ChongZhinextActivity.class, asked);
		assertEquals("账户充值", text(pay, R.id.tv_title));
		assertEquals("¥100.00", text(pay, R.id.tv_amount));
		assertEquals("到账金额：¥110.00", text(pay, R.id.tv_shiji));
		assertFalse(shown(pay, R.id.rb_balance));

		click(pay, R.id.bt_pay);
		assertEquals("支付未完成", toast());
		assertFalse(pay.isFinishing());

		// Once PayChannel reports paid, the screen returns RESULT_OK. The balance becomes 110 only
		// after the owed top-up order ("0", "1001", "1001") is settled on the backend.
		PayChannel.setPaid(true);
		click(pay, R.id.bt_pay);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		backend.settle(backend.owed(user, "0", "1001", "1001"));
		assertEquals(110.0, user.balance, 0.001);
		// Passing RESULT_OK back to the top-up screen is what makes it finish.
		shadowOf(topUp).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(topUp.isFinishing());
	}

	@Test
	public void theTopUpAmountIsKeptToMoneyAndADepositGetsNoDiscountAndItsRuleOnce() {
		signIn("13800000059", "1002");
		ChongZhiActivity topUp = start(ChongZhiActivity.class);
		// The amount field keeps money form. 12.345 is cut to 12.34. A leading "05" becomes "0"
		// and leaves the confirm button disabled. A lone "." becomes "0.".
		type(topUp, R.id.et_pay, "12.345");
		settle();
		assertEquals("12.34", text(topUp, R.id.et_pay));
		type(topUp, R.id.et_pay, "05");
		assertEquals("0", text(topUp, R.id.et_pay));
		assertFalse(topUp.findViewById(R.id.ll_query).isEnabled());
		type(topUp, R.id.et_pay, ".");
		assertEquals("0.", text(topUp, R.id.et_pay));

		type(topUp, R.id.et_pay, "600");
		settle();
		assertEquals("660.00", text(topUp, R.id.tv_shiji));
		// Checking the deposit box drops the discount to "0". The credited amount, "600", is then
		// shown without decimals. The recharge rule opens in a web-view dialog.
		click(topUp, R.id.cb);
		assertEquals("0", text(topUp, R.id.tv_youhui));
		assertEquals("600", text(topUp, R.id.tv_shiji));
		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing());
		assertTrue(rule.findViewById(R.id.webview) != null);
		rule.findViewById(R.id.negativeButton).performClick();
		// Dismissing the rule stores recharge_rule, and the final check relies on this: a fresh
		// screen's box must show no new dialog.
		assertTrue(SPUtil.getBoolean(app(), "recharge_rule"));

		click(topUp, R.id.ll_query);
		Intent asked = next(topUp);
		OrderInfoBean order = (OrderInfoBean) asked.getSerializableExtra("orderInfoBean");
		// A deposit top-up goes out as type "1005", charge type "1006", with the undiscounted
		// amount as "shiji".
		assertEquals("1005", order.type);
		assertEquals("1006", order.charge_type);
		assertEquals("600", asked.getStringExtra("shiji"));

		int dialogs = ShadowDialog.getShownDialogs().size();
		click(start(ChongZhiActivity.class), R.id.cb);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theTopUpShowsTheDiscountOfTheLastAmountTypedWithTwoDecimals() {
		signIn("13800000069", "1002");
		// the server answers the first amount late
		backend.route("discount", c -> {
			double amount = c.amount("recharge_amount");
			if (amount < 500) {
				Thread.sleep(500);
			}
			return Reply.ok().with("discount_amount", amount >= 500 ? 60 : 10);
		});
		ChongZhiActivity topUp = start(ChongZhiActivity.class);
		type(topUp, R.id.et_pay, "100");
		type(topUp, R.id.et_pay, "500");
		// Confirming stays disabled while a discount answer is pending.
		assertFalse(topUp.findViewById(R.id.ll_query).isEnabled());
		settle();
		assertEquals("60.0", text(topUp, R.id.tv_youhui));
		assertEquals("560.00", text(topUp, R.id.tv_shiji));
		assertTrue(topUp.findViewById(R.id.ll_query).isEnabled());

		type(topUp, R.id.et_pay, "118.02");
		settle();
		// 118.02 + 10 = 128.02, so the credited amount keeps the typed cents.
		assertEquals("128.02", text(topUp, R.id.tv_shiji));
	}

	/** The withdrawal screen opened from the profile screen's entry (ll_tixian or ll_fanhuanjine), filled in. */
	private TiXianActivity payOut(int entry, String card, String amount) {
		// The entry clicked on the profile screen decides whether TiXianActivity withdraws the
		// balance or refunds the deposit.
		UserSettingActivity profile = start(UserSettingActivity.class);
		click(profile, entry);
		TiXianActivity screen = start(TiXianActivity.class, next(profile));
		type(screen, R.id.name, "张三");
		type(screen, R.id.car_num, card);
		type(screen, R.id.bank_name, "工商银行");
		type(screen, R.id.et_money, amount);
		return screen;
	}

	@Test
	public void theBalanceIsWithdrawnToABankCard() {
		User user = signIn("13800000050", "1002");
		user.balance = 300;
		TiXianActivity screen = payOut(R.id.ll_tixian, "6222021234567890128", "100");
		assertEquals("提现", text(screen, R.id.tv_center));
		// The limit shown is the balance, 300.00.
		assertEquals("提现信息（可提现额度 ¥ 300.00)", text(screen, R.id.tv_hininfo));
		// The card number is regrouped in fours as it is typed.
		assertEquals("6222 0212 3456 7890 128", text(screen, R.id.car_num));
		assertTrue(screen.findViewById(R.id.bt_query).isEnabled());

		click(screen, R.id.bt_query);
		assertEquals("提现成功", toast());
		assertTrue(screen.isFinishing());
		// A withdrawal moves 100 from the balance into blocked: 300 → 200, and 0 → 100.
		assertEquals(200.0, user.balance, 0.001);
		assertEquals(100.0, user.blocked, 0.001);
	}

	@Test
	public void theDepositIsRefundedToABankCard() {
		User user = signIn("13800000051", "1002");
		user.deposit = 500;
		TiXianActivity screen = payOut(R.id.ll_fanhuanjine, "6222021234567890128", "200");
		assertEquals("返回保证金", text(screen, R.id.tv_center));
		assertEquals("返回保证金信息（可提现额度 ¥ 500.00)", text(screen, R.id.tv_hininfo));

		click(screen, R.id.bt_query);
		assertTrue(screen.isFinishing());
		// A refund works the same way on the deposit: 500 − 200 = 300, with 200 blocked.
		assertEquals(300.0, user.deposit, 0.001);
		assertEquals(200.0, user.blocked, 0.001);
	}

	@Test
	public void aPayoutIsRefusedBeforeSendingForABadCardOrMoreThanItsOwnLimit() {
		User user = signIn("13800000060", "1002");
		user.balance = 1000;
		user.deposit = 300;
		// This card number differs from the accepted one only in its last digit, and it is refused
		// before anything is sent.
		TiXianActivity screen = payOut(R.id.ll_tixian, "6222021234567890127", "100");
		click(screen, R.id.bt_query);
		assertEquals("请输入正确的银行卡号", toast());
		// 1000.01 is one cent over the balance of 1000.
		screen = payOut(R.id.ll_tixian, "6222021234567890128", "1000.01");
		click(screen, R.id.bt_query);
		assertEquals("金额不足", toast());
		// 400 is over the deposit of 300, although the balance would cover it. Each entry checks
		// only its own limit.
		screen = payOut(R.id.ll_fanhuanjine, "6222021234567890128", "400");
		click(screen, R.id.bt_query);
		assertEquals("金额不足", toast());
		assertFalse(screen.isFinishing());
		assertEquals(1000.0, user.balance, 0.001);
		assertEquals(300.0, user.deposit, 0.001);
		// No record means no payout request reached the backend.
		assertTrue(user.records.isEmpty());
	}

	@Test
	public void rechargesAreListedByMonthAndAMonthOpensToItsRecharges() {
		User user = signIn("13800000052", "1002");
		topUp(user, "110", "0");
		topUp(user, "500", "1");
		topUp(user, "40", "0");
		// a withdrawal in the same month is no recharge
		api(user, "get_money", "apply_amount", "100", "bank_no", "6222021234567890128", "card_holder", "张三", "bank_name", "工商银行");
		// Records follow the order of the calls: three top-ups, then the withdrawal. Only the
		// first falls in March. Months are listed newest first, and April's total is 500 + 40 =
		// 540. The withdrawal of 100 is left out.
		String[] dates = {"2024-03-05 10:00:00", "2024-04-01 09:30:00", "2024-04-20 18:00:00", "2024-04-25 12:00:00"};
		for (int i = 0; i < dates.length; i++) {
			user.records.get(i).date = dates[i];
		}
		RechargeManagerActivity screen = start(RechargeManagerActivity.class);
		ViewGroup months = (ViewGroup) screen.findViewById(R.id.recycle_view);
		View april = months.getChildAt(0);
		assertEquals("2024年04月", text(april, R.id.textView1));
		assertEquals("540.00元", text(april, R.id.tv_money));

		april.findViewById(R.id.rl_recharge).performClick();
		settle();
		// The month row is fetched again after expanding, and only that view is checked.
		april = months.getChildAt(0);
		ViewGroup items = (ViewGroup) april.findViewById(R.id.lv_item);
		assertTrue(items.isShown());
		assertEquals(2, items.getChildCount());
		// Inside a month, recharges are also newest first: 40.00, then the deposit top-up.
		assertEquals("40.00", text(items.getChildAt(0), R.id.tv_amount));
		assertEquals("押金充值", text(items.getChildAt(1), R.id.tv_type));
	}

	/** A top-up of the balance (deposit "0") or the deposit ("1"), paid. */
	private void topUp(User user, String amount, String deposit) {
		// A deposit top-up is owed as "1005"/"1006", a balance top-up as "1001"/"1001". Settling
		// that order completes the payment on the backend.
		api(user, "account_recharge", "recharge_amount", amount, "is_deposit", deposit);
		backend.settle(backend.owed(user, "0", deposit.equals("1") ? "1005" : "1001", deposit.equals("1") ? "1006" : "1001"));
	}

	/**
	 * Reads a TextView inside a given row or view, rather than from an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
