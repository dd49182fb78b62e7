/*
 * Logs in again with credentials already stored on the device and saves the returned access token
 * for later requests. A shared static `state` records the outcome: it is reset to 0 when a request
 * starts and set to 1 or 2 when the reply or failure arrives. `login` only updates that state, so
 * callers must poll `GetState()`, while `LoginWithCallback` also reports the final value to a
 * listener.
 */
package com.elnorex.LTRent;

import Listener.LoginListener;

import android.content.Context;

import bean.LoginMode;

import com.elnorex.LTRent.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class Login
{
	private static int state=0;  //0登录中   1登录成功  2登录失败
	
	/**
	 * Returns the state of the most recent login attempt from either method; the value is 0 until
	 * that attempt's callback has run.
	 */
	public static int GetState()
	{
		return state;
	}
	
	public static void login(final Context context)
	{
		// The state stays 0 while the request is in flight, because it is only changed inside the
		// callbacks.
		state=0;
		// This method takes the login id from the "mobile" preference, while `LoginWithCallback`
		// reads "username".
		String usernamber = SPUtil.getString(context, "mobile");
		String getmd5code_pass = SPUtil.getString(context, "getMD5Code_pass");
		String versionname = SPUtil.getString(context, "versionName");
		SPUtil.getString(context, "driver_type");
		String device_id = SPUtil.getString(context, "device_id");
		String ip = context.getString(R.string.loginip);
		String requestUrl = context.getString(R.string.IP) + ip;
		requestUrl = OkHttpUtil.getInstance().getRequestUrl(requestUrl);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", usernamber);
		params.put("password", getmd5code_pass);
		params.put("app_version", versionname);
		// "1002" is sent as the fixed device type, alongside the stored device id and app version.
		params.put("device_type", "1002");
		params.put("device_id", device_id);
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<LoginMode>() { 
			
			@Override
			public void onSuccss(LoginMode mode) 
			{
				// Codes other than 200 and 600 are treated as a failed login.
				if (mode.getError_code() == 200) 
				{
					String access_token = mode.getAccess_token();
					// Other requests read "access_token" from preferences and append it to their
					// URLs, so storing it here lets those requests go through again.
					SPUtil.put(context, "access_token", access_token);
					state=1;
				}
				else if (mode.getError_code() == 600) 
				{
					SPUtil.showToast(context, mode.getError_message());
					state=2;
				}
				else
				{
					state=2;
				}
			}
			
			@Override
			public void onFailure(String error) 
			{
				// On a transport failure, the login screen is opened from a newly started thread,
				// and only then is the state set to 2.
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						SPUtil.startActivity(context, LoginActivity.class);
						state=2;
					}
				}).start();
			}
		});
	}
	
	/**
	 * Same request as login, but it also stores the identify flags and reports the final state to
	 * the listener. Codes other than 200 and 600 are reported as 2, and the listener is never
	 * called with 0.
	 */
	public static void LoginWithCallback(final Context context,final LoginListener listener)
	{
		state=0;
		// Uses the "username" key rather than "mobile", so the two methods can send different
		// login ids.
		String username = SPUtil.getString(context, "username");
		String getmd5code_pass = SPUtil.getString(context, "getMD5Code_pass");
		String versionname = SPUtil.getString(context, "versionName");
		SPUtil.getString(context, "driver_type");
		String device_id = SPUtil.getString(context, "device_id");
		String ip = context.getString(R.string.loginip);
		String requestUrl = context.getString(R.string.IP) + ip;
		requestUrl = OkHttpUtil.getInstance().getRequestUrl(requestUrl);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", username);
		params.put("password", getmd5code_pass);
		params.put("app_version", versionname);
		params.put("device_type", "1002");
		params.put("device_id", device_id);
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<LoginMode>() 
		{
			@Override
			public void onSuccss(LoginMode mode) 
			{
				if (mode.getError_code() == 200) 
				{
					String access_token = mode.getAccess_token();
					SPUtil.put(context, "access_token", access_token);
					// On success, the driver and enterprise identity flags are stored next to the
					// token, which `login` does not do.
					SPUtil.put(context, "is_driver_identify", mode.getIs_driver_identify());
					SPUtil.put(context, "is_enterprise_identify", mode.getIs_enterprise_identify());
					state=1;
					listener.OnLoginResult(state);
				}
				else if (mode.getError_code() == 600) 
				{
					SPUtil.showToast(context, mode.getError_message());
					state = 2;
					listener.OnLoginResult(state);
				}
				else
				{
					state = 2;
					listener.OnLoginResult(state);
				}
			}

			@Override
			public void onFailure(String error) 
			{
				// Opens the login screen on the callback's own thread, then reports 2 to the
				// listener.
				SPUtil.startActivity(context, LoginActivity.class);
				state = 2;
				listener.OnLoginResult(state);
			}
		});
	}
}
