/*
 * Checks the typed phone number and password, sends them with an MD5 hash of the password, the app
 * version and the device id to a login endpoint, and then requests the user's profile. Each
 * network result is posted through EventBus and picked up by a main-thread subscriber in this
 * activity. A boolean flag per result type is cleared just before the post and set again by the
 * subscriber, so the subscriber only acts on results from this activity's own request. The profile
 * handler picks the next screen from the stored role and the FROM_ACTIVITY intent extra.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bean.LoginMode;
import bean.UserinforMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.MD5Util;
import utils.OkHttpUtil;
import utils.SPUtil;

public class LoginActivity extends Activity {
	private LantoProgressDialog progressDialog;
	@ViewInject(R.id.et_account)
	EditText et_account;
	@ViewInject(R.id.et_password)
	EditText et_password;
	private String phone;
	// 用户密码
	private String password;
	/**
	 * Set in login and written to preferences later by onLoginEvent, so they must be assigned
	 * before the request is sent.
	 */
	private String getMD5Code_pass, getdrivcerid;
	private String versionName;
	private String derivertype;

	/**
	 * Both start true, so a LoginMode or UserinforMode posted before this activity sends a request
	 * is ignored.
	 */
	private boolean mUserModeHandle = true;
	private boolean mLoginModeHandle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		// Registered before any request can post a result, and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		progressDialog = new LantoProgressDialog(this, "正在登录");
	}

	/**
	 * @函数功能: 校验账号和密码
	 * @函数名称:registerCodeAndPass
	 * @返回值:String 校验通过返回"ok"，否则返回提示信息
	 */
	public String registerCodeAndPass() {
		// Kept in fields because onLoginEvent later saves phone as both mobile and username.
		phone = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (phone == null || "".equals(phone))
			return "请输入账号";
		if (password == null || "".equals(password))
			return "请输入密码";
		// Runs only after both fields are non-empty; for example "13812345678" passes but
		// "12812345678" fails on its second digit.
		if (!isMobileNO(phone))
			return "请输入的账号不存在";
		return "ok";
	}

	/**
	 * 用户登录
	 * 
	 * @param view
	 */
	@OnClick(R.id.bn_login)
	public void login(View view) {
		// Returns "ok" or a prompt, and the prompt is shown as a toast in the else branch.
		String istrue = registerCodeAndPass();
		if (istrue == "ok") {
			progressDialog.show();
			String ip = getString(R.string.IP) + getString(R.string.loginip);
			String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
			getMD5Code_pass = MD5Util.GetMD5Code(password);
			versionName = getVersionName();
			getdrivcerid = getdrivcerid();
			derivertype = SPUtil.getString(LoginActivity.this, "driver_type");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("login_id", phone);
			params.put("password", getMD5Code_pass);
			params.put("app_version", versionName);
			params.put("device_type", "1002");
			params.put("device_id", getdrivcerid);
			// The request sends login_id, the hashed password, app_version, the fixed device_type
			// "1002" and device_id.
			OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<LoginMode>() {
				@Override
				public void onSuccss(final LoginMode mode) {
					// Waits two seconds on a new thread before dismissing the dialog and posting
					// the result; the MAIN thread mode of onLoginEvent delivers the post on the UI
					// thread.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							progressDialog.dismiss();
							// Cleared just before the post so that onLoginEvent accepts this
							// result.
							mLoginModeHandle = false;
							EventBus.getDefault().post(mode);
						}
					});
					t.start();
				}

				@Override
				public void onFailure(String str) {
					progressDialog.dismiss();
					SPUtil.showToast(LoginActivity.this, str);
				}
			});
		} else {
			SPUtil.showToast(LoginActivity.this, istrue);
		}
	}

	/**
	 * 解析保存的信息
	 * 
	 * @param mode
	 */

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(final LoginMode mode) {
		// Resets the flag at once, so a second LoginMode post without a new request is skipped.
		if (!mLoginModeHandle) {
			mLoginModeHandle = true;

			// Only 200 and 600 are handled; any other code does nothing.
			if (mode.getError_code() == 200) {
				// 保存登陆信息
				SPUtil.put(this, "mobile", phone);
				SPUtil.put(this, "username", phone);
				SPUtil.put(this, "getMD5Code_pass", getMD5Code_pass);
				SPUtil.put(this, "versionName", versionName);
				SPUtil.put(this, "device_id", getdrivcerid);

				String access_token = mode.getAccess_token();
				// Must be stored before loadUserinfor, which reads the token back from
				// preferences.
				SPUtil.put(this, "access_token", access_token);
				SPUtil.put(this, "role", mode.getCurrent_role());
				SPUtil.put(this, "is_driver_identify", mode.getIs_driver_identify());
				SPUtil.put(this, "is_enterprise_identify", mode.getIs_enterprise_identify());
//				获取用户信息
				loadUserinfor();
				SPUtil.showToast(LoginActivity.this, "登录成功");
			} else if (mode.getError_code() == 600) {
				SPUtil.showToast(LoginActivity.this, mode.getError_message());
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void loadUserinfor() {
		String ip = getString(R.string.IP) + getString(R.string.get_infor);
		String token = SPUtil.getString(LoginActivity.this, "access_token");
		// The token travels as a query parameter; the body holds a single empty key and value.
		String requestUrl = ip + "?access_token=" + token;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("", "");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<UserinforMode>() {
			@Override
			public void onSuccss(UserinforMode modes) {
				// Same gating as the login result: cleared here, reset by getuserinfor.
				mUserModeHandle = false;
				EventBus.getDefault().post(modes);
			}

			@Override
			public void onFailure(String str) {
				SPUtil.showToast(LoginActivity.this, str);
			}
		});
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getuserinfor(UserinforMode mode) {
		if (!mUserModeHandle) {
			mUserModeHandle = true;

			if (mode.getError_code() == 200) {
				// The profile is saved before the role checks, whichever screen comes next.
				SPUtil.SaveUserMode(this, mode);
				String role = SPUtil.getString(LoginActivity.this, "role");
				// Roles 1002 and 1003 share one branch and 1001 has another; any other role
				// neither navigates nor finishes.
				if (role.equals("1002") || role.equals("1003")) {
					if (getIntent().getStringExtra("FROM_ACTIVITY") != null && !getIntent().getStringExtra("FROM_ACTIVITY").isEmpty()) {
						String from = getIntent().getStringExtra("FROM_ACTIVITY");
						// If the caller is one of these screens, the activity returns RESULT_OK
						// with a LOGIN extra instead of opening a screen.
						if (from.equals(ShipmentsActivity.TAG) || from.equals(AddOrderActivity.TAG) || from.equals(ZuCheActivity.TAG) || from.equals(ZuCheSelectItemListActivity.TAG) || from.equals(ZuCheSelectPicActivity.TAG) || from.equals(MainZucheActivity.TAG) || from.equals(YuyueZuCheActivity.TAG)) {
							Intent data = new Intent();
							data.putExtra("LOGIN", "Login OK");
							setResult(RESULT_OK, data);
						} else {
							//登陆后跳入租车界面
							SPUtil.startActivity(LoginActivity.this, MainZucheActivity.class);
						}
					} else {
						//登陆后跳入租车界面
						SPUtil.startActivity(LoginActivity.this, MainZucheActivity.class);
					}
					finish();
				} else if (role.equals("1001")) {
					//登陆后跳入货主界面
					if (getIntent().getStringExtra("FROM_ACTIVITY") != null && !getIntent().getStringExtra("FROM_ACTIVITY").isEmpty()) {
						String from = getIntent().getStringExtra("FROM_ACTIVITY");
						// This list adds DriverActivity but leaves out MainZucheActivity and
						// YuyueZuCheActivity.
						if (from.equals(ShipmentsActivity.TAG) || from.equals(AddOrderActivity.TAG) || from.equals(ZuCheActivity.TAG) || from.equals(ZuCheSelectItemListActivity.TAG) || from.equals(DriverActivity.TAG) || from.equals(ZuCheSelectPicActivity.TAG)) {
							Intent data = new Intent();
							data.putExtra("LOGIN", "Login OK");
							setResult(RESULT_OK, data);
						} else {
							//登陆后跳入货主界面
							SPUtil.startActivity(LoginActivity.this, MainZucheActivity.class);
						}
					} else {
						//登陆后跳入货主界面
						SPUtil.startActivity(LoginActivity.this, MainZucheActivity.class);
					}
					finish();
				}
			}
			// Checked separately from 200, so a 600 code only shows the server message.
			if (mode.getError_code() == 600) {
				SPUtil.showToast(LoginActivity.this, mode.getError_message());
			}
		}
	}

	/**
	 * 跳到注册界面
	 * 
	 * @param view
	 */
	@OnClick(R.id.bn_quicklogin)
	void register(View view) {
		SPUtil.startActivity(LoginActivity.this, RegisterActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * @函数功能: 判断电话号码
	 * @函数名称:isMobileNO
	 * @参数: @param mobiles 手机号
	 * @返回值:boolean
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so only 11-digit numbers starting with 1 pass.
		String telRegex = "[1][13456789]\\d{9}";// "[1]"代表第1位为数字1，"[13456789]"代表第二位可以为13456789中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	private String version;

	/**
	 * @函数功能: 获取应用版本名
	 * @函数名称:getVersionName
	 * @返回值:String
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return version;
		}
	}

	/**
	 * 跳到忘记密码界面
	 */
	@OnClick(R.id.tv_forgetpass)
	void gotofund(View view) {
		SPUtil.startActivity(LoginActivity.this,FunderPasswordActivity.class);
		// The login screen is closed after opening the forgot-password screen.
		finish();
	}

	/**
	 * Returns the TelephonyManager device id, or null when the call throws SecurityException.
	 */
	public String getdrivcerid() {
		// 获取手机串号
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String szImei = TelephonyMgr.getDeviceId();
			return szImei;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

}
