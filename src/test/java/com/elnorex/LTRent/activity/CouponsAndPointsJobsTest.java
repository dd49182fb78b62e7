/*
 * Covers the coupon screens, the invite screen and the points screen, each reached by a user
 * seeded with signIn(). Codes are redeemed through YouHuiActivity's hidden input row, and coupon
 * rows are read with the local text(row, id) helper. Invitations are checked on the share intent
 * the screen starts. Points are added to the User with addPoints before JiFenManagerActivity loads
 * them.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import backend.User;
import utils.SPUtil;

/** Coupons (list, redeem a code), invite friends, points. */
public class CouponsAndPointsJobsTest extends AppTestBase {

	/**
	 * Reads a TextView inside one given row, whereas the inherited text(activity, id) searches the
	 * whole screen.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void couponsAreListedAndACodeIsRedeemedFromTheCouponMenu() {
		signIn("13800000053", "1002");
		DiscountManagerActivity menu = start(DiscountManagerActivity.class);
		click(menu, R.id.ll_change);
		YouHuiActivity coupons = start(YouHuiActivity.class, next(menu));
		assertEquals("0 张代金券可用", text(coupons, R.id.tv_sum));
		assertTrue(shown(coupons, R.id.nodataview));

		// The code input ll_shuru stays hidden until bt_tianjiayouhuima is tapped.
		assertFalse(shown(coupons, R.id.ll_shuru));
		click(coupons, R.id.bt_tianjiayouhuima);
		assertTrue(shown(coupons, R.id.ll_shuru));
		// The code is typed in lower case and padded with spaces, yet it still activates the
		// coupon whose row shows 8 with unit 折.
		type(coupons, R.id.et_shuru, " ltrent20 ");
		click(coupons, R.id.bt_query);
		assertEquals("激活成功", toast());
		assertEquals("1 张代金券可用", text(coupons, R.id.tv_sum));
		assertFalse(shown(coupons, R.id.nodataview));
		View row = ((ViewGroup) coupons.findViewById(R.id.recycle_view)).getChildAt(0);
		assertEquals("租车8折券", text(row, R.id.tv_name));
		assertEquals("8", text(row, R.id.tv_money));
		assertEquals("折", text(row, R.id.tv_type));
		assertEquals("租车费用打8折", text(row, R.id.tv_content));
	}

	@Test
	public void aCodeIsRedeemedOnceAndAnUnknownOneIsRefused() {
		User user = signIn("13800000153", "1002");
		YouHuiActivity coupons = start(YouHuiActivity.class);
		click(coupons, R.id.bt_tianjiayouhuima);
		// bt_query is unclickable while the input is empty and becomes clickable once text is
		// typed.
		assertFalse(coupons.findViewById(R.id.bt_query).isClickable());
		type(coupons, R.id.et_shuru, "NOSUCHCODE");
		assertTrue(coupons.findViewById(R.id.bt_query).isClickable());
		click(coupons, R.id.bt_query);
		assertEquals("兑换码无效", toast());
		type(coupons, R.id.et_shuru, "LTRENT5");
		click(coupons, R.id.bt_query);
		// LTRENT5 is submitted twice: the first tap redeems it and the second is refused as
		// already used. That leaves one coupon, showing 5 with unit 元.
		click(coupons, R.id.bt_query);
		assertEquals("该兑换码已使用", toast());
		assertEquals(1, user.coupons.size());
		View row = ((ViewGroup) coupons.findViewById(R.id.recycle_view)).getChildAt(0);
		assertEquals("5", text(row, R.id.tv_money));
		assertEquals("元", text(row, R.id.tv_type));
	}

	@Test
	public void anExpiredTokenIsRenewedByOneLoginBeforeTheCouponsLoad() {
		User user = signIn("13800000253", "1002");
		// The stored token is replaced with one the backend does not know. requests() counts the
		// loginip calls made while the screen starts and settles, and exactly one is expected
		// before the list loads with the user's real token stored again.
		SPUtil.put(app(), "access_token", "expired");
		YouHuiActivity[] coupons = new YouHuiActivity[1];
		assertEquals(1, requests("loginip", () -> {
			coupons[0] = start(YouHuiActivity.class);
			settle();
		}));
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
		assertEquals("0 张代金券可用", text(coupons[0], R.id.tv_sum));
	}

	@Test
	public void friendsAreInvitedWithTheInviteCodeInTheSharedText() {
		User user = signIn("13800000054", "1002");
		user.coupon_code = "LT1054";
		DiscountManagerActivity menu = start(DiscountManagerActivity.class);
		click(menu, R.id.ll_fiend);
		YaoQingHaoyouActivity invite = start(YaoQingHaoyouActivity.class, next(menu));
		assertEquals("LT1054", text(invite, R.id.tv_youhuima));
		// The invitation body comes from the invite_content entry in the backend seed.
		assertEquals(backend.seed.get("invite_content").getAsString(), text(invite, R.id.tv_content));

		click(invite, R.id.tv_send);
		// Sharing goes through a chooser that wraps an ACTION_SEND intent, and its text carries
		// the invite code.
		Intent chooser = next(invite);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("输入邀请码LT1054立即注册"));
	}

	@Test
	public void pointsShowTheirTotalsAndHistory() {
		User user = signIn("13800000055", "1002");
		// 100 + 50 = 150 points in total and 30 marked converted, so the remaining figure shown is
		// 150 − 30 = 120.
		user.addPoints(100, "账户充值", backend.nextId());
		user.addPoints(50, "邀请好友", backend.nextId());
		user.converted_point = 30;
		JiFenManagerActivity screen = start(JiFenManagerActivity.class);
		assertEquals("积分管理", text(screen, R.id.tv_center));
		assertEquals("150", text(screen, R.id.tv_all_jifen));
		assertEquals("30", text(screen, R.id.tv_yiduihuan));
		assertEquals("120", text(screen, R.id.textView2));
		assertFalse(shown(screen, R.id.nodataview));

		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
		// The ListView's adapter is a HeaderViewListAdapter. getWrappedAdapter() gives the plain
		// one, whose position 0 is the newest entry: the 50 points added last, with a running
		// balance of 150.
		View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("邀请好友", text(newest, R.id.tv_jifen_name));
		assertEquals("50", text(newest, R.id.tv_jifen_point));
		assertEquals("剩余积分：150", text(newest, R.id.tv_jifen_after));

		// A pull-down with the backend stopped shows the failure toast and leaves the list not
		// refreshing.
		backend.stop();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv);
		pullDown(pull);
		assertEquals("网络连接失败，请检查网络后重试", toast());
		assertFalse(pull.isRefreshing());
	}
}
