/*
 * Runs the account screens (login, registration, password reset, password and phone change,
 * logout, role switch) against the base class's backend. Each refusal is checked by its toast, and
 * each outcome by the backend's User record and the values kept through SPUtil. Each test makes
 * its user with account or signIn, then types and taps on real activities. SMS codes are read back
 * with backend.smsCode, and other turns one into a wrong code. An expired session is set up by
 * storing "expired" as access_token: the password change, logout and role switch then log in
 * again, while the phone change refuses.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import backend.User;
import utils.MD5Util;
import utils.SPUtil;

/** The rules and error paths of the account jobs: refusals shown as toasts, SMS codes, expired tokens. */
public class AccountRulesTest extends AppTestBase {

	/**
	 * Runs before every test, so any check of READ_PHONE_STATE finds it granted.
	 */
	@Before
	public void grantPhoneState() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}


	/**
	 * Builds a LoginActivity from the given intent, enters the number and password and taps login.
	 * It then waits until the screen finishes or the wrong-password toast shows, so one helper
	 * serves both success and refusal. The activity is returned for the caller's checks.
	 */
	private LoginActivity login(Intent intent, String mobile, String password) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.et_account, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.bn_login);
		waitFor(() -> login.isFinishing() || "账号或密码错误".equals(toast()));
		return login;
	}

	/**
	 * Gives a six-digit code that always differs from the real one: "000000" becomes "111111", and
	 * any other code, say "482913", becomes "000000".
	 */
	private static String other(String code) {
		return "000000".equals(code) ? "111111" : "000000";
	}

	@Test
	public void loginChecksTheFormAndShowsTheServersRefusal() {
		account("13800000001", "1002");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.bn_login);
		assertEquals("请输入账号", toast());
		type(login, R.id.et_account, "23800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.bn_login);
		assertEquals("请输入的账号不存在", toast());

		// The wrong password goes through the helper, so the test waits for the refusal.
		// Afterwards the screen is still open, has started nothing and has stored no token.
		login = login(new Intent(app(), LoginActivity.class), "13800000001", "wrong1");
		assertEquals("账号或密码错误", toast());
		assertFalse(login.isFinishing());
		assertNull(next(login));
		assertEquals("", SPUtil.getString(app(), "access_token"));
	}

	@Test
	public void aNumberOfTheNewerRangesLogsIn() {
		User user = account("19912345678", "1002");
		// A 199 number must pass the same login. Success shows as the backend's own token being
		// stored under access_token.
		login(new Intent(app(), LoginActivity.class), "19912345678", "123456");
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
	}

	@Test
	public void aLoginWithoutACallerOrAsOwnerOpensTheHub() {
		User user = account("13800000001", "1002");
		user.user_name = "张师傅";
		// The hub gets an empty "from" extra. The intent its photo tap starts is handed to the
		// login helper.
		MainZucheActivity main = start(MainZucheActivity.class, new Intent(app(), MainZucheActivity.class).putExtra("from", ""));
		click(main, R.id.iv_photo);
		LoginActivity login = login(next(main), "13800000001", "123456");
		assertEquals(MainZucheActivity.class.getName(), nextScreen(login));
		assertEquals("张师傅", SPUtil.getString(app(), "User_name"));

		account("13800000009", "1001");
		// A login opened with FROM_ACTIVITY set to the hub's TAG, for a role "1001" user, also
		// ends on MainZucheActivity. It leaves RESULT_CANCELED as its result and stores the role.
		Intent fromHub = new Intent(app(), LoginActivity.class).putExtra("FROM_ACTIVITY", MainZucheActivity.TAG);
		login = login(fromHub, "13800000009", "123456");
		assertEquals(MainZucheActivity.class.getName(), nextScreen(login));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertEquals("1001", SPUtil.getString(app(), "role"));
	}

	@Test
	public void registrationRefusesATakenPhoneAWrongCodeAndUnequalPasswords() {
		account("13800000001", "1002");
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.et_phone_number, "13800000001");
		click(register, R.id.bt_testing);
		assertEquals("验证码发送失败", toast());

		register = start(RegisterActivity.class);
		type(register, R.id.et_phone_number, "13912345678");
		click(register, R.id.bt_testing);
		// The code the backend issued to this number for "register". other makes the first attempt
		// wrong on purpose.
		String code = backend.smsCode("13912345678", "register");
		type(register, R.id.et_testing, other(code));
		type(register, R.id.et_pass, "abc12345");
		type(register, R.id.et_again_ps, "abc12345");
		// Each later tap corrects one more field. The toasts show that the terms box is checked
		// before the code, and the code before the password match; in the end no user exists for
		// the number.
		click(register, R.id.bt_register);
		assertEquals("您还没有同意条款", toast());
		click(register, R.id.cb);
		click(register, R.id.bt_register);
		assertEquals("验证码错误", toast());
		type(register, R.id.et_testing, code);
		type(register, R.id.et_again_ps, "abc12346");
		click(register, R.id.bt_register);
		assertEquals("两次输入的密码不一致", toast());
		assertFalse(register.isFinishing());
		assertFalse(backend.users.containsKey("13912345678"));
	}

	@Test
	public void aResetNeedsARegisteredPhoneAndAFreshCode() {
		User user = account("13800000001", "1002");
		FunderPasswordActivity reset = start(FunderPasswordActivity.class);
		type(reset, R.id.phone, "13900000002");
		click(reset, R.id.bt1);
		assertEquals("该手机号未注册", toast());

		type(reset, R.id.phone, "13800000001");
		click(reset, R.id.bt1);
		// The code issued for "find_password" lets the reset through, and the login screen is
		// started next.
		String code = backend.smsCode("13800000001", "find_password");
		type(reset, R.id.editText1, code);
		type(reset, R.id.et_newspass, "newpass1");
		type(reset, R.id.et_againpass, "newpass1");
		click(reset, R.id.bt_query);
		assertEquals("修改密码成功", toast());
		assertEquals(LoginActivity.class.getName(), nextScreen(reset));

		// A new reset screen reuses the old code without asking for a new one. It is refused, and
		// the stored hash stays that of "newpass1", so a used code is not accepted again.
		reset = start(FunderPasswordActivity.class);
		type(reset, R.id.phone, "13800000001");
		type(reset, R.id.editText1, code);
		type(reset, R.id.et_newspass, "newpass2");
		type(reset, R.id.et_againpass, "newpass2");
		click(reset, R.id.bt_query);
		assertEquals("验证码错误", toast());
		assertNull(next(reset));
		assertEquals(MD5Util.GetMD5Code("newpass1"), user.password);
	}

	@Test
	public void aPasswordChangeChecksTheOldPasswordAndLogsInAgainOnAnExpiredToken() {
		User user = signIn("13800000001", "1002");
		ChangPasswordActivity change = start(ChangPasswordActivity.class);
		type(change, R.id.et_oldpass, "1234567");
		type(change, R.id.et_newspass, "654321");
		type(change, R.id.et_againpass, "654321");
		click(change, R.id.ll_rewuest);
		assertEquals("原密码错误", toast());
		assertEquals(MD5Util.GetMD5Code("123456"), user.password);

		// With the token replaced, the first submit shows the retry toast but leaves the user's
		// real token stored. The screen stays open with its entries, so a second tap with the same
		// fields succeeds.
		SPUtil.put(app(), "access_token", "expired");
		type(change, R.id.et_oldpass, "123456");
		click(change, R.id.ll_rewuest);
		assertEquals("请重试", toast());
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
		assertFalse(change.isFinishing());
		click(change, R.id.ll_rewuest);
		assertEquals("修改手机密码成功", toast());
		assertEquals(MD5Util.GetMD5Code("654321"), user.password);
	}

	@Test
	public void aPhoneChangeRefusesAWrongCodeATakenNumberAndAnExpiredToken() {
		account("13900000002", "1001");
		User user = signIn("13800000001", "1002");
		VerifyOldPhonenumberActivity verify = start(VerifyOldPhonenumberActivity.class);
		click(verify, R.id.btn_getvrfcd);
		type(verify, R.id.editText1, other(backend.smsCode("13800000001", "mobile")));
		click(verify, R.id.btn_next);
		assertEquals("验证码错误", toast());
		assertNull(next(verify));

		ChangePhonenumberActivity change = start(ChangePhonenumberActivity.class);
		type(change, R.id.phone, "13900000002");
		click(change, R.id.btn_getverifycode);
		type(change, R.id.editText1, backend.smsCode("13900000002", "mobile"));
		click(change, R.id.bt_submit);
		assertEquals("该手机号已注册", toast());

		// Here an expired token ends the change at once with the login-expired toast. Neither the
		// backend's nor the stored mobile changes.
		SPUtil.put(app(), "access_token", "expired");
		type(change, R.id.phone, "13900000003");
		click(change, R.id.btn_getverifycode);
		type(change, R.id.editText1, backend.smsCode("13900000003", "mobile"));
		click(change, R.id.bt_submit);
		assertEquals("登录已过期，请重新登录", toast());
		assertEquals("13800000001", user.mobile);
		assertEquals("13800000001", SPUtil.getString(app(), "mobile"));
		assertFalse(change.isFinishing());
	}

	@Test
	public void logoutAndRoleSwitchLogInAgainOnAnExpiredToken() {
		User user = signIn("13800000001", "1002");
		SPUtil.put(app(), "access_token", "expired");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.bt_exit);
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
		assertEquals("13800000001", SPUtil.getString(app(), "mobile"));
		assertFalse(setting.isFinishing());

		SPUtil.put(app(), "access_token", "expired");
		ModeLoginActivity mode = start(ModeLoginActivity.class);
		// Under an expired token, the first role tap only gives the retry toast and changes
		// neither role. After two seconds of main-looper time, a second tap switches the backend
		// role to "1001".
		click(mode, R.id.ib_huozhu);
		assertEquals("请重试", toast());
		assertEquals("1002", user.current_role);
		assertEquals("1002", SPUtil.getString(app(), "role"));
		assertNull(next(mode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(mode, R.id.ib_huozhu);
		assertEquals("角色切换成功", toast());
		assertEquals("1001", user.current_role);

		// Once the backend hash no longer matches, the silent login fails with the wrong-password
		// toast and the settings screen stays open.
		user.password = MD5Util.GetMD5Code("changed");
		SPUtil.put(app(), "access_token", "expired");
		setting = start(SettingActivity.class);
		click(setting, R.id.bt_exit);
		assertEquals("账号或密码错误", toast());
		assertFalse(setting.isFinishing());
	}
}
