/*
 * Lets a signed-in user change their login password. Three fields (old, new, confirm) each
 * re-check the submit button on every edit, and the button is enabled only while all are
 * non-blank. On click, getresult reads and checks the fields, then request sends their MD5 hashes
 * with the stored access token. The parsed reply goes through EventBus to onLoginEvent, which acts
 * on the error code on the main thread. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ChangPasswordMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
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

public class ChangPasswordActivity extends Activity {
	@ViewInject(R.id.et_oldpass)
	EditText et_oldpass;
	@ViewInject(R.id.et_newspass)
	EditText et_newspass;
	@ViewInject(R.id.et_againpass)
	EditText et_againpass;
	/**
	 * Trimmed inputs written by getresult and read by request, so they are current only after
	 * getresult has run.
	 */
	private String old;
	private String news;
	private String again;
	@ViewInject(R.id.ll_rewuest)
	Button ll_rewuest;
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView iv;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chang_password);
		ViewUtils.inject(this);
		//注册eventBus
		EventBus.getDefault().register(this);
		application=new MyApplication();
		application.addActivity(this);
		init();
	}

	private void init() {

		center.setText("修改密码");
		iv.setImageResource(R.drawable.back);
		// Each of the three watchers re-evaluates the button on every keystroke, so its state
		// always reflects all three fields together.
		et_oldpass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_newspass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_againpass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	private void checkLoginEnable() {
		// True only when every field has text after trimming; a new password of "   " trims to
		// empty and keeps the button disabled.
		ll_rewuest.setEnabled(checkOld() && checkAgain()&& checkNew());
	}
	private boolean checkOld() {
		return !TextUtils.isEmpty(et_oldpass.getText().toString().trim());
	}
	private boolean checkNew() {
		return !TextUtils.isEmpty(et_newspass.getText().toString().trim());
	}
	private boolean checkAgain() {
		return !TextUtils.isEmpty(et_againpass.getText().toString().trim());
	}
	@OnClick(R.id.iv_left)
	void back(View view){
		finish();
	}

	/**
	 * Checks old, new and confirm in that order and returns the message for the first blank one,
	 * or "ok" when all three are filled; it does not compare the new value with the confirm value.
	 */
	public  String getresult() {
		old = et_oldpass.getText().toString().trim();
		news=et_newspass.getText().toString().trim();
		again=et_againpass.getText().toString().trim();
		if (old == null || "".equals(old))
			return "请输入原密码";
		if (news == null || "".equals(news)) {
			return "请输入新密码";
		}
		if(again == null || "".equals(again))
			return "请再次输入新密码";

		return "ok";
	}
	@OnClick(R.id.btn_changephoner_send_validation_code)
	void remember(View v){
		SPUtil.startActivity(ChangPasswordActivity.this,FunderPasswordActivity.class);
	}
	@OnClick(R.id.ll_rewuest)
	void request(View v){
		String getresult = getresult();
		if(getresult=="ok"){
			// Base address resource plus the endpoint resource, with the saved access token added
			// as a query parameter.
			String ip= getString(R.string.IP)+ getString(R.string.changelodinpass);
			String requestUrl= ip+"?access_token="+ SPUtil.getString(ChangPasswordActivity.this,"access_token");
			// Every password, the confirm value included, is sent as its MD5 hash rather than as
			// plain text.
			String getMD5Codeold = MD5Util.GetMD5Code(old);
			String getMD5Codenews= MD5Util.GetMD5Code(news);
			String getMD5Codeagain=MD5Util.GetMD5Code(again);
			Map<String, Object> params=new HashMap<>();
			params.put("old_password", getMD5Codeold);
			params.put("new_password", getMD5Codenews);
			params.put("confirm_password", getMD5Codeagain);
			OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ChangPasswordMode>() {
				@Override
				public void onSuccss(ChangPasswordMode object) {
					// The reply is not handled here; posting it lets onLoginEvent process it on
					// the main thread.
					EventBus.getDefault().post(object);
				}

				@Override
				public void onFailure(String error) {
					SPUtil.showToast(ChangPasswordActivity.this,error);
				}
			});
		}else{
			// Shows the validation message returned by getresult.
			SPUtil.showToast(ChangPasswordActivity.this, getresult);
		}

	}
	//订阅事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(ChangPasswordMode changPasswordMode) {
		//请求成功
		if(changPasswordMode.getError_code()==200){
			// Code 200: close the settings screen and this screen, then open the login screen so
			// the user signs in with the new password.
			application.killActivity(UserSettingActivity.class);
			application.killActivity(ChangPasswordActivity.class);
			SPUtil.showToast(ChangPasswordActivity.this, "修改手机密码成功");
			SPUtil.startActivity(ChangPasswordActivity.this,LoginActivity.class);
			finish();
		}
		//请求错误
		if(changPasswordMode.getError_code()==600){
			// Code 600 shows the server's own error message.
			SPUtil.showToast(ChangPasswordActivity.this,changPasswordMode.getError_message());
		}
		//需要登录
		if(changPasswordMode.getError_code() == 301){
			// Code 301 starts a fresh login and asks the user to retry; any other code is ignored
			// without feedback.
			Login.login(ChangPasswordActivity.this);
			SPUtil.showToast(ChangPasswordActivity.this,"请重试");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so a destroyed instance no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}
}
