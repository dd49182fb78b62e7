/*
 * Lets the user pick role "1001" or "1002" with two radio buttons and opens MainZucheActivity or
 * DriverActivity to match. If no mobile number is stored, it records the chosen role in
 * preferences and opens the screen. If the user is logged in and already has that role, it opens
 * the screen on a cleared task. Otherwise it calls the role-change endpoint with the access token,
 * passes the response to the main thread through mHandler as message 2005, and getResult uses the
 * role field to choose the destination.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bean.ChangeroleMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class ModeLoginActivity extends Activity {

	/**
	 * The role requested by the last click; getResult reads it after the server responds.
	 */
	private String role;
	private LantoProgressDialog dialog;
	@ViewInject(R.id.ib_huozhu)
	RadioButton ib_huozhu;
	@ViewInject(R.id.ib_siji)
	RadioButton ib_siji;
	@ViewInject(R.id.rg_select)
	RadioGroup rg_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode2);
		ViewUtils.inject(this);
		dialog = new LantoProgressDialog(this, "正在加载...");
		// The stored role preselects a radio button; any value other than "1001" checks ib_siji.
		if (SPUtil.getString(this, "role").equals("1001")) {
			ib_huozhu.setChecked(true);
			ib_siji.setChecked(false);
		} else {
			ib_huozhu.setChecked(false);
			ib_siji.setChecked(true);
		}
	}

	/**
	 * 货主
	 *
	 * @param view
	 */
	@OnClick(R.id.ib_huozhu)
	void huozhu(View view) {
		ib_siji.setChecked(false);
		if (SPUtil.getString(this, "mobile") != null && !SPUtil.getString(this, "mobile").equals("")) {
			if (SPUtil.getString(this, "role").equals("1001")) {
				Intent i = new Intent(this, MainZucheActivity.class);
				// NEW_TASK with CLEAR_TASK makes the role screen the only activity in a fresh
				// task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			} else {
				// isFastClick stops repeated taps from sending overlapping role-change requests.
				if (!SPUtil.isFastClick()) {
					role = "1001";
					changerole("1001");
					SPUtil.put(this, "switchid", true);
				}
			}
		} else {
			// Without a stored mobile number no request is sent and the role is only saved
			// locally.
			SPUtil.put(this, "role", "1001");
			SPUtil.startActivity(this, MainZucheActivity.class);
		}
	}

	/**
	 * 司机
	 *
	 * @param view
	 */
	@OnClick(R.id.ib_siji)
	void siji(View view) {
		ib_huozhu.setChecked(false);
		if (SPUtil.getString(this, "mobile") != null && !SPUtil.getString(this, "mobile").equals("")) {
			if (SPUtil.getString(this, "role").equals("1002")) {
				Intent i = new Intent(this, DriverActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			} else {
				if (!SPUtil.isFastClick()) {
					role = "1002";
					changerole("1002");
					SPUtil.put(this, "switchid", true);
				}
			}
		} else {
			SPUtil.put(this, "role", "1002");
			SPUtil.startActivity(this, DriverActivity.class);
		}
	}

	/**
	 * 切换角色
	 *
	 * @param id
	 */
	private void changerole(String id) {
		dialog.show();
		String ip = getString(R.string.IP) + getString(R.string.changrole);
		String token = SPUtil.getString(this, "access_token");
		String requestUrl = ip + "?access_token=" + token;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("current_role", id);
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ChangeroleMode>() {
			@Override
			public void onSuccss(ChangeroleMode modes) {
				dialog.dismiss();
				// The response is handed to mHandler so getResult runs on the thread that created
				// the Handler.
				Message message = mHandler.obtainMessage();
				message.what = 2005;
				message.obj = modes;
				message.sendToTarget();
			}

			@Override
			public void onFailure(String str) {
				// On failure the dialog closes and no message is shown.
				dialog.dismiss();
			}
		});

	}

	/**
	 * Created without a Looper argument during activity construction, so it is tied to the main
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2005:
					getResult((ChangeroleMode) msg.obj);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * 解析请求的结果
	 *
	 * @param mode
	 */
	public void getResult(ChangeroleMode mode) {
		//角色切换成功
		if (mode.getError_code() == 200) {
			// The stored role changes only after the server reports 200.
			if (role.equals("1001")) {
				SPUtil.put(this, "role", "1001");
				Intent i = new Intent(this, MainZucheActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			} else if (role.equals("1002")) {
				SPUtil.put(this, "role", "1002");
				Intent i = new Intent(this, DriverActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
			SPUtil.showToast(this, "角色切换成功");
		} else if (mode.getError_code() == 600) {
			SPUtil.showToast(this, mode.getError_message());
		} else if (mode.getError_code() == 301) {
			// Code 301 calls Login.login and asks the user to try again, without repeating the
			// request.
			Login.login(this);
			SPUtil.showToast(this, "请重试");
		}
	}
}
