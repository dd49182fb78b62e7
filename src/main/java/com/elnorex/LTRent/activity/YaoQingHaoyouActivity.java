/*
 * Shows the user's invite coupon code and lets them share it. onCreate registers with EventBus and
 * then requests the code. The HTTP callback posts the reply, which getYouhuiMa receives on the
 * main thread and writes into the views and into code. The share text is built from code only when
 * the send button is tapped, so it carries whatever code has loaded by then.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GetYouhuiNumberMode;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elnorex.LTRent.CommWebView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import Listener.LoginListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class YaoQingHaoyouActivity extends Activity {
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.tv_send)
	TextView tv_send;
	@ViewInject(R.id.tv_youhuima)
	TextView tv_youhuima;
	@ViewInject(R.id.iv_left)
	ImageView iv;
	private LantoProgressDialog progressDialog;
	/**
	 * Stays empty until a 200 reply sets it, so sharing before that leaves the code out of the
	 * text.
	 */
	private String code="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqinghaoy);
		ViewUtils.inject(this);
		// Registered before loadinfor so the posted reply has a subscriber; onDestroy unregisters.
		EventBus.getDefault().register(this);
		progressDialog=new LantoProgressDialog(YaoQingHaoyouActivity.this, "正在加载...");
		init();
		loadinfor();
	}

	private void init() {
		center.setText("邀请好友得优惠");
		iv.setImageResource(R.drawable.back);
		// The share SDK is initialised here, before the send button can reach showShare.
		ShareSDK.initSDK(this);
	}

	@OnClick(R.id.tv_activerole)void onActiveRule(View v){
		Intent intent=new Intent(YaoQingHaoyouActivity.this, CommWebView.class);
		intent.putExtra("title", "活动规则");
		intent.putExtra("url", "http://203.0.113.10:9527/Activity.html");
		startActivity(intent);
	}
	@OnClick(R.id.iv_left)void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_send)void send(View v) {
		showShare();
	}
	private void showShare() {

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("蓝途共享");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("蓝途共享！城配车享！下载蓝途共享APP http://a.app.qq.com/o/simple.jsp?pkgname=com.elnorex.LTRent链接,"
				+ " 输入邀请码"+code+"立即注册为用户，即可享受更多租车优惠哦！");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnorex.LTRent");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnorex.LTRent");
		// 启动分享GUI
		oks.show(this);
	}
	private void loadinfor() {
		
		progressDialog.show();
		
		String requestUrl = getString(R.string.IP)
				+ getString(R.string.getyouhuima) + "?access_token=" + SPUtil.getString(this, "access_token");

		Map<String, Object> params = new HashMap<String, Object>();
		// Only an empty key and value are sent; the access token travels in the query string.
		params.put("", "");

		OkHttpUtil.getInstance().addRequest(requestUrl, 1,
				params, new OkHttpUtil.HttpCallBack<GetYouhuiNumberMode>() {

					@Override
					public void onSuccss(GetYouhuiNumberMode mode) {
						// Posting instead of updating views here hands the reply to getYouhuiMa on
						// the main thread.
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
	public void getYouhuiMa(GetYouhuiNumberMode mode) {
		// The checks are independent: 200 fills the views, 600 shows the server's message, and
		// codes other than these and 301 change nothing.
		if (mode.getError_code()==200) {
			tv_youhuima.setText(mode.getCoupon_code());
			code=mode.getCoupon_code();
			tv_content.setText(mode.coupon_content);
		}
		if (mode.getError_code()==600) {
			SPUtil.showToast(YaoQingHaoyouActivity.this, mode.getError_message());
		}
		// token expired: log in again and retry
		if (mode.getError_code()==301) {
			// The request is sent again once the login succeeds.
			Login.LoginWithCallback(YaoQingHaoyouActivity.this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						// Each 301 reply triggers another login; a login result other than 1 ends
						// the attempt without a message.
						loadinfor();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
