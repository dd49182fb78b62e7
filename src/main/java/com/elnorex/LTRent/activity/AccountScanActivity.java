/*
 * Shows an account summary. onCreate registers with EventBus and then calls loadinfor, which
 * requests the totals with the saved access token; the callback posts the parsed AccountMode back
 * onto the bus. getResult runs on the main thread and, depending on the error code, fills the
 * amount fields, shows the server message, or logs in again and retries. Registration must come
 * before the request so that the posted result has a receiver, and onDestroy removes it.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AccountMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class AccountScanActivity extends Activity {
	@ViewInject(R.id.iv_left)ImageView left;
	@ViewInject(R.id.tv_center)TextView center;
	@ViewInject(R.id.tv_money)TextView money;
	@ViewInject(R.id.textView2)TextView tv_all;
	@ViewInject(R.id.textView4)TextView tv_key;
	@ViewInject(R.id.textView4)TextView keyong;
	@ViewInject(R.id.textView6)TextView tv_tix;
	@ViewInject(R.id.textView8)TextView tv_yaj;
	@ViewInject(R.id.textView10)TextView tv_dongj;
	@ViewInject(R.id.textView12)TextView tv_dais;
	/**
	 * Shown while the request runs and dismissed on both success and failure.
	 */
	private LantoProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_scan);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		progressDialog = new LantoProgressDialog(this,"正在加载...");
		init();
		loadinfor();
	}
	private void init() {
		center.setText("账户总览");
		left.setImageResource(R.drawable.back);
	}
	@OnClick(R.id.iv_left)
	void back(View view) {
		finish();
	}
	private void loadinfor() {
		progressDialog.show();
		// The token goes in the URL query rather than in the params map. It is read again on every
		// call, including the retry made after login.
		String requestUrl = getString(R.string.IP) + getString(R.string.accountall)+"?access_token="+SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();
		params.put("", "");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1,params,new OkHttpUtil.HttpCallBack<AccountMode>() {
			@Override
			public void onSuccss(AccountMode mode) {
				// Posting the result instead of touching views here hands it to getResult, which
				// EventBus runs on the main thread.
				EventBus.getDefault().post(mode);
				progressDialog.dismiss();
			}
			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
			}
		});
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResult(AccountMode mode) {
		// Each code is checked on its own. 200 fills every field with the amount prefixed by the
		// yuan sign, 600 shows the server's message, and 301 logs in and then requests the totals
		// again.
		if(mode.getError_code() == 200){
			tv_all.setText("￥ "+mode.getTotal_amount());
			keyong.setText("￥ " +mode.getAvailable_amount());
			tv_tix.setText("￥ " +mode.getWithdraw_amount());
			tv_yaj.setText("￥ " +mode.getDeposit_amount());
			tv_dais.setText("￥ " +mode.getBe_income_freight());
			tv_dongj.setText("￥ " +mode.getBlocked_amount());
			money.setText("￥ "+mode.getIncome());
		}
		if(mode.getError_code() == 600){
			SPUtil.showToast(this, mode.getError_message());
		}
		if(mode.getError_code() == 301){
			Login.login(this);
			loadinfor();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
	}
}
