/*
 * Drives the account screens end to end under Robolectric. Each test starts an activity, types
 * into and clicks its views, follows the intent that screen started to the next activity, and then
 * checks the toast, the backend's User record and the values stored through SPUtil. account()
 * seeds a user who still has to log in with password 123456, while signIn() seeds one the screens
 * already treat as signed in. Codes typed into SMS fields are read back with backend.smsCode(), so
 * each code must be requested on screen before it is typed.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.User;
import utils.MD5Util;
import utils.SPUtil;

/** Log in, register, reset and change the password, change the phone, log out, switch role. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Runs before each test, so every activity below starts with READ_PHONE_STATE already granted
	 * to the application.
	 */
	@Before
	public void grantPhoneState() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}


	/**
	 * Every test that uses the hub starts it the same way, with an empty "from" extra.
	 */
	private MainZucheActivity hub() {
		return start(MainZucheActivity.class, new Intent(app(), MainZucheActivity.class).putExtra("from", ""));
	}

	@Test
	public void theHubsLoginPromptLogsInAndReturnsToTheItem() {
		User user = account("13800000001", "1002");
		MainZucheActivity main = hub();

		// While signed out, tapping the item shows a prompt. Its positive button only dismisses
		// the prompt and starts no screen.
		click(main, R.id.lv_qyrz);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.positiveButton).performClick();
		assertFalse(prompt.isShowing());
		assertNull(next(main));

		// The negative button is the one that leads to login. Login is started for result with
		// request code 132, which the hub later uses to carry on to the tapped item.
		click(main, R.id.lv_qyrz);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(132, forResult.requestCode);
		LoginActivity login = start(LoginActivity.class, forResult.intent);
		type(login, R.id.et_account, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.bn_login);
		// Login completes after the click returns, so the test waits for the activity to be
		// finishing before it reads the toast and the stored token and role.
		waitFor(login::isFinishing);

		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
		assertEquals("1002", SPUtil.getString(app(), "role"));
		// The login result has to be handed back to the hub by hand. Only after that does the hub
		// continue to CompanyAttActivity.
		shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals(CompanyAttActivity.class.getName(), nextScreen(main));
	}

	@Test
	public void registerWithAnSmsCodeAsACompanyWithAnInviteCode() {
		// The inviter's coupon_code is LT7. The lower-case lt7 typed below still matches it, and
		// both sides end with one coupon.
		User inviter = account("13800000001", "1002");
		inviter.coupon_code = "LT7";
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.bn_quicklogin);
		RegisterActivity register = start(RegisterActivity.class, next(login));

		type(register, R.id.et_phone_number, "13912345678");
		// Requesting the code makes bt_testing unclickable, which is checked right after the
		// success toast.
		click(register, R.id.bt_testing);
		assertEquals("验证码发送成功", toast());
		assertFalse(register.findViewById(R.id.bt_testing).isClickable());
		type(register, R.id.et_testing, backend.smsCode("13912345678", "register"));
		type(register, R.id.et_pass, "abc12345");
		type(register, R.id.et_again_ps, "abc12345");
		type(register, R.id.et_coupon_code, "lt7");
		// Ticking cb_check_company is what gives the new user role 1003. The cb box is ticked as
		// well before bt_register is pressed.
		click(register, R.id.cb_check_company);
		click(register, R.id.cb);
		click(register, R.id.bt_register);

		assertEquals("注册成功", toast());
		assertTrue(register.isFinishing());
		User user = backend.users.get("13912345678");
		assertEquals("1003", user.current_role);
		// The backend keeps the MD5 digest of the password, so the test compares digests rather
		// than plain text.
		assertEquals(MD5Util.GetMD5Code("abc12345"), user.password);
		assertEquals(1, user.coupons.size());
		assertEquals(1, inviter.coupons.size());
	}

	@Test
	public void resetAForgottenPasswordWithAnSmsCode() {
		User user = account("13800000001", "1002");
		// A known old token lets the test show that the reset ends that session:
		// userByToken("old") returns null afterwards.
		user.token = "old";
		LoginActivity login = start(LoginActivity.class);
		// The forgot-password link finishes the login screen, so the reset screen is reached
		// through the intent it started.
		click(login, R.id.tv_forgetpass);
		assertTrue(login.isFinishing());
		FunderPasswordActivity reset = start(FunderPasswordActivity.class, next(login));

		type(reset, R.id.phone, "13800000001");
		click(reset, R.id.bt1);
		assertEquals("验证码请求发送成功", toast());
		type(reset, R.id.editText1, backend.smsCode("13800000001", "find_password"));
		type(reset, R.id.et_newspass, "newpass1");
		// bt_query stays disabled while only the new password is filled in. It turns enabled once
		// both password fields hold newpass1.
		assertFalse(reset.findViewById(R.id.bt_query).isEnabled());
		type(reset, R.id.et_againpass, "newpass1");
		assertTrue(reset.findViewById(R.id.bt_query).isEnabled());
		click(reset, R.id.bt_query);

		assertEquals("修改密码成功", toast());
		assertEquals(LoginActivity.class.getName(), nextScreen(reset));
		assertTrue(reset.isFinishing());
		assertEquals(MD5Util.GetMD5Code("newpass1"), user.password);
		assertNull(backend.userByToken("old"));
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		User user = signIn("13800000001", "1002");
		ActivityController<SafeManagerActivity> screen = launch(SafeManagerActivity.class);
		SafeManagerActivity safe = screen.get();
		// The phone number is masked, keeping the first three and last four digits: 13800000001 is
		// shown as 138****0001.
		assertEquals("138****0001", text(safe, R.id.tv_phone));
		click(safe, R.id.rl_login);
		ChangPasswordActivity change = start(ChangPasswordActivity.class, next(safe));

		type(change, R.id.et_oldpass, "123456");
		type(change, R.id.et_newspass, "654321");
		type(change, R.id.et_againpass, "654321");
		click(change, R.id.ll_rewuest);

		assertEquals("修改手机密码成功", toast());
		assertEquals(LoginActivity.class.getName(), nextScreen(change));
		assertTrue(change.isFinishing());
		assertEquals(MD5Util.GetMD5Code("654321"), user.password);

		// closed by the user, the screen leaves the registry of open screens
		click(safe, R.id.iv_left);
		screen.destroy();
		// MyApplication keeps open screens in a private static list named activities (read with
		// get(null)). Reflection reads it after destroy() to check that this screen is gone.
		Field open = MyApplication.class.getDeclaredField("activities");
		open.setAccessible(true);
		assertFalse(((List<?>) open.get(null)).contains(safe));
	}

	@Test
	public void changeTheBoundPhoneAfterVerifyingTheOldOne() {
		User user = signIn("13800000001", "1002");
		SafeManagerActivity safe = start(SafeManagerActivity.class);
		click(safe, R.id.rl_phone);
		VerifyOldPhonenumberActivity verify = start(VerifyOldPhonenumberActivity.class, next(safe));
		assertEquals("13800000001", text(verify, R.id.phone));
		click(verify, R.id.btn_getvrfcd);
		assertEquals("验证码请求成功!", toast());
		// Each step reads the code the backend issued under the "mobile" purpose: first for the
		// old number, then below for the new one.
		type(verify, R.id.editText1, backend.smsCode("13800000001", "mobile"));
		click(verify, R.id.btn_next);

		ChangePhonenumberActivity change = start(ChangePhonenumberActivity.class, next(verify));
		assertEquals("13800000001", text(change, R.id.tv_numbers));
		type(change, R.id.phone, "13900000002");
		click(change, R.id.btn_getverifycode);
		// This toast uses a full-width exclamation mark while the verify screen's uses an ASCII
		// one. assertEquals matches each exactly.
		assertEquals("验证码请求成功！", toast());
		type(change, R.id.editText1, backend.smsCode("13900000002", "mobile"));
		click(change, R.id.bt_submit);

		assertEquals("手机号更改成功！", toast());
		// The same User object is now keyed under the new number and the old key is gone. The
		// device's mobile and token are cleared too.
		assertSame(user, backend.users.get("13900000002"));
		assertFalse(backend.users.containsKey("13800000001"));
		assertEquals("", SPUtil.getString(app(), "mobile"));
		assertEquals("", SPUtil.getString(app(), "access_token"));
		Intent hub = next(change);
		assertEquals(MainZucheActivity.class.getName(), hub.getComponent().getClassName());
		// The hub is reopened with exactly CLEAR_TOP and NEW_TASK and no other flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, hub.getFlags());
	}

	@Test
	public void logOutClosesTheHubAndReopensItSignedOut() {
		User user = signIn("13800000001", "1002");
		String token = user.token;
		MainZucheActivity main = hub();
		click(main, R.id.lv_setting);
		SettingActivity setting = start(SettingActivity.class, next(main));
		// rl_exit, the row holding the log-out button, shows only when signed in. The role-switch
		// test checks that it is hidden once the token is cleared.
		assertTrue(shown(setting, R.id.rl_exit));

		click(setting, R.id.bt_exit);

		assertEquals("注销成功", toast());
		// Logging out finishes the hub below as well as settings, invalidates the token on the
		// backend, and empties the token and role stored on the device.
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		assertNull(backend.userByToken(token));
		assertEquals("", SPUtil.getString(app(), "access_token"));
		assertEquals("", SPUtil.getString(app(), "role"));
		Intent again = next(setting);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
		// A hub started from the intent settings sent shows the signed-out greeting in yhm.
		MainZucheActivity signedOut = start(MainZucheActivity.class, again);
		assertEquals("您还未登录", text(signedOut, R.id.yhm));
	}

	@Test
	public void switchRoleSignedInOnTheServerAndSignedOutOnTheDevice() {
		User user = signIn("13800000001", "1002");
		SettingActivity setting = start(SettingActivity.class);
		// With role 1002 the settings screen shows 我是司机, and the signed-in mode screen opens with
		// ib_siji checked.
		assertEquals("我是司机", text(setting, R.id.tv_id));
		click(setting, R.id.rl_setting);
		ModeLoginActivity mode = start(ModeLoginActivity.class, next(setting));
		assertTrue(((CompoundButton) mode.findViewById(R.id.ib_siji)).isChecked());

		// While signed in, the switch goes to the server. Both the User's current_role and the
		// stored role become 1001, and the hub opens.
		click(mode, R.id.ib_huozhu);
		assertEquals("角色切换成功", toast());
		assertEquals("1001", user.current_role);
		assertEquals("1001", SPUtil.getString(app(), "role"));
		assertEquals(MainZucheActivity.class.getName(), nextScreen(mode));
		assertTrue(mode.isFinishing());

		// Emptying the token and mobile makes settings act signed out: rl_exit is hidden and
		// rl_setting opens ModeUnLoginActivity instead.
		SPUtil.put(app(), "access_token", "");
		SPUtil.put(app(), "mobile", "");
		setting = start(SettingActivity.class);
		assertFalse(shown(setting, R.id.rl_exit));
		click(setting, R.id.rl_setting);
		ModeUnLoginActivity unlogged = start(ModeUnLoginActivity.class, next(setting));
		// While signed out, the choice is only stored on the device. The stored role becomes 1002
		// and DriverActivity opens, while the server-side current_role keeps the 1001 from the
		// earlier switch.
		click(unlogged, R.id.ib_siji);
		assertEquals("1002", SPUtil.getString(app(), "role"));
		assertEquals(DriverActivity.class.getName(), nextScreen(unlogged));
		assertEquals("1001", user.current_role);
	}
}
