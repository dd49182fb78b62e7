/*
 * Shows a splash image that zooms and fades in, then after a pause picks the next step. With no
 * network it swaps in an error image with retry and exit buttons. With no stored mobile it opens
 * ModeRegistActivity. Otherwise it fetches user info with the stored access token. Every network
 * and login result comes back as a message to mHandler, which saves the returned user or a blank
 * one, then opens ModeRegistActivity and finishes; a 301 reply triggers a fresh login and another
 * fetch, limited by mLoginRetryCnt.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.LantoProgressDialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import bean.UserinforMode;

import cn.jpush.android.api.InstrumentedActivity;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class WellcomeActivity extends InstrumentedActivity {

	private static final String TAG = WellcomeActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances; it only carries the delayed goNextUiRunnable,
	 * which onDestroy removes.
	 */
	static Handler handler = new Handler();
	@ViewInject(R.id.iv_welcome)
	ImageView iv_ok;
	@ViewInject(R.id.iv_welcome_ng)
	ImageView iv_ng;
	@ViewInject(R.id.btn_retry)
	Button btnRetry;
	@ViewInject(R.id.btn_exit)
	Button btnExit;
	private LantoProgressDialog process = null;
	/**
	 * Counts re-login attempts after 301 replies; it goes back to 0 on a 200 reply or when falling
	 * back to a blank user.
	 */
	private int mLoginRetryCnt = 0;
	private static final int ANIMATION_DURATION = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);
		ViewUtils.inject(this);
		mLoginRetryCnt = 0;
		playAnimation();
	}

	private void playAnimation() {
		// Passing true makes both child animations share the set's interpolator; the listener
		// fires once, when the whole set ends.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setAnimationListener(animationListener);

		// Grows the image from nothing to full size around its own centre (pivot 0.5, 0.5), over
		// the same 1000 ms as the fade so both finish together.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(ANIMATION_DURATION);
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(ANIMATION_DURATION);
		animationSet.addAnimation(alphaAnimation);

		iv_ok.startAnimation(animationSet);
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Holds the finished image for 2000 ms before routing, so the splash lasts about three
			// seconds in total.
			handler.postDelayed(goNextUiRunnable, 2000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending routing step so it cannot open another screen after the activity is
		// gone.
		handler.removeCallbacks(goNextUiRunnable);
	}

	private Runnable goNextUiRunnable = new Runnable() {

		@Override
		public void run() {
			if (isNetworkConnected(WellcomeActivity.this)) {
				// A missing or empty stored mobile skips the user-info request and goes straight
				// to ModeRegistActivity.
				if (TextUtils.isEmpty((SPUtil.getString(
						WellcomeActivity.this, "mobile")))|| "".equals(SPUtil.getString(WellcomeActivity.this, "mobile"))) {
					SPUtil.startActivity(WellcomeActivity.this,
							ModeRegistActivity.class);
					finish();
				} else {
					loadinfo();
				}
			} else {
				Message message = new Message();
				// no network
				message.what = 2024;
				mHandler.sendMessage(message);
			}
		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// auto-login succeeded
			case 2010: {
				loadinfo();
			}
				break;

			// auto-login failed
			case 2011: {

				UnLoginAhead();
			}
				break;
			// user info received
			case 2023:
				UserinforMode mode = (UserinforMode) msg.obj;
				// 200 saves the returned user, 301 triggers a re-login, and any other code falls
				// back to a blank user.
				if (mode.getError_code()==200) {
					// The user info came, so a later 301 gets three fresh attempts.
					mLoginRetryCnt = 0;
					SPUtil.SaveUserMode(WellcomeActivity.this, mode);
					SPUtil.startActivity(WellcomeActivity.this,
							ModeRegistActivity.class);
					finish();
				}else if (mode.getError_code()==301) {
					// Example: the first 301 sees 0 and logs in with the count now 1; the fourth
					// consecutive 301 sees 3 and gives up, so at most three logins are tried.
					if (mLoginRetryCnt < 3) {
						mLoginRetryCnt++;
						DoLogin();
					} else {
						UnLoginAhead();
					}
				}else {
					UnLoginAhead();
				}
				break;
			// no network or no server response
			case 2024:
				// OnRetry undoes exactly these four visibility changes.
				iv_ok.setVisibility(View.GONE);
				iv_ng.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.VISIBLE);
				btnExit.setVisibility(View.VISIBLE);
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};
	private void loadinfo() {

		// Created once and reused, so a retry shows the same dialog instead of stacking new ones.
		if (process == null)
			process = new LantoProgressDialog(WellcomeActivity.this, "");
		process.show();

		String requestUrl = getString(R.string.IP)
				+ getString(R.string.get_infor) + "?access_token=" + SPUtil.getString(this, "access_token");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("", "");

		OkHttpUtil.getInstance().addRequest(requestUrl, 1,
				params, new OkHttpUtil.HttpCallBack<UserinforMode>() {

					@Override
					public void onSuccss(UserinforMode infor) {
						if (process != null) {
							process.dismiss();
						}
						// Both callbacks dismiss the dialog and pass the result to mHandler, so
						// all screen changes happen in handleMessage.
						Message msg = mHandler.obtainMessage();
						msg.what = 2023;
						msg.obj = infor;
						msg.sendToTarget();

					}

					@Override
					public void onFailure(String error) {
						if (process != null) {
							process.dismiss();
						}
						Message message = new Message();
						message.what = 2024;
						message.obj = error;
						mHandler.sendMessage(message);
					}
				});
	}

	private void DoLogin() {
		Login.LoginWithCallback(WellcomeActivity.this, new LoginListener() {

			@Override
			public void OnLoginResult(int resultCode) {
				// Only result code 1 counts as success and leads to a new user-info fetch;
				// anything else falls back to a blank user.
				if (resultCode == 1) {
					mHandler.sendEmptyMessage(2010);
				} else
					mHandler.sendEmptyMessage(2011);
			}

		});
	}

	private void UnLoginAhead() {
		// Stores a user with empty fields, then moves on the same way as a successful load.
		UserinforMode tmode = new UserinforMode();
		tmode.mobile = "";
		tmode.user_name = "";
		tmode.portrail_id = "";
		tmode.mobile = "";
		tmode.collect_num = "";
		tmode.avg_score = "";
		mLoginRetryCnt = 0;
		SPUtil.SaveUserMode(WellcomeActivity.this, tmode);
		SPUtil.startActivity(WellcomeActivity.this, ModeRegistActivity.class);
		finish();
	}
	
	@OnClick(R.id.btn_exit) void OnExit(View v) {
		finish();
	}


	@OnClick(R.id.btn_retry) void OnRetry(View v) {
		// Retry goes straight to the user-info request; it does not check the network or the
		// stored mobile again.
		iv_ok.setVisibility(View.VISIBLE);
		iv_ng.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		btnExit.setVisibility(View.GONE);
		loadinfo();
	}
	
	
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise reports
		// whether the active network is available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
