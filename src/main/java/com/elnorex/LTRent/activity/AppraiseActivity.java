/*
 * Shows the driver and freight of a waybill passed in the intent, lets the user phone the driver,
 * and submits a star score with a remark for the order. The submit response is not handled in the
 * HTTP callback but posted on EventBus, and getResult receives it on the main thread and reacts to
 * its error code. The activity is registered on EventBus from onCreate until onDestroy, and only
 * in that window can it receive those responses.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.AppraiseMode;
import bean.WaybillinforMode;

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

public class AppraiseActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.tv_center)
	TextView tv_center; 
	@ViewInject(R.id.tv_id)
	TextView tv_id; 
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.bt)
	Button bt;
	@ViewInject(R.id.textView2)
	TextView tv2;
	@ViewInject(R.id.rb)
	RatingBar rb;
	@ViewInject(R.id.ratingBar1)
	RatingBar rb2;
	@ViewInject(R.id.editText1)
	EditText et;
	private String phonenumber;
	private float rating;
	private String trim;
	private String tran_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		// Registration happens before any request can be sent, so a response posted from the
		// submit callback always finds this subscriber while the screen is alive.
		EventBus.getDefault().register(this);
		// Injection must come after setContentView because the annotated views are looked up in
		// the inflated layout, and init needs them filled in.
		ViewUtils.inject(this);
		init();
		
	}
	WaybillinforMode mode;
	private void init() {
		tv_center.setText("评价订单");
		left.setImageResource(R.drawable.back);
		// The waybill comes in under the key "OKww", and init reads its driver with no null
		// checks, so the caller must always supply it.
		mode = (WaybillinforMode) getIntent().getSerializableExtra("OKww");

		String driver_name = mode.getDriver().getDriver_name();
		String driver_portrail_id=mode.getDriver().getDriver_portrail_id();
		String driver_id = mode.getDriver().getDriver_id();
		phonenumber = mode.getDriver().getDriver_tel().trim();
		String average_score = mode.getDriver().getAverage_score();
		String freight = mode.getFreight();//运费
		tran_id = mode.getTran_id();
		tv_name.setText(driver_name);
		tv_id.setText(driver_id);
		bt.setText(average_score);
		// Float.valueOf turns a score such as "4.5" into 4.5 stars on the read-only bar, and it
		// throws NumberFormatException for text that is not a number.
		Float valueOf = Float.valueOf(average_score);
		Log.e("okokkoko", valueOf.toString());
		rb.setRating(valueOf);
		tv2.setText(freight);
	}

	@OnClick(R.id.btn_cll)
	void call(View v) {
		// ACTION_CALL places the call directly instead of opening the dialer, using the number
		// that init trimmed.
		Intent myIntentDial = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phonenumber));
		startActivity(myIntentDial);
	}
	//获取评分结果
	public String getresult() {
		// The rating and the trimmed remark are stored in fields that comit reads right after this
		// call, so this method must run before the params are built.
		rating = rb2.getRating();
		trim = et.getText().toString().trim();
		// A rating of 0 means no star was chosen, and the returned prompt is shown as a toast
		// instead of sending the request.
		return rating == 0.0F ? "请给予评分吧" : "ok";
	}

	@OnClick(R.id.bt_jfks)
	void comit(View v) {
		String getresult = getresult();
		if(getresult=="ok"){
			String requestUrl = getString(R.string.IP)
					+ getString(R.string.pj) + "?access_token="
					+ SPUtil.getString(this, "access_token");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tran_id", tran_id);
			// The float is sent as text, so 4 stars becomes "4.0".
			params.put("score", ""+rating);
			params.put("remark",trim);
			
			
			
			OkHttpUtil.getInstance().addRequest(requestUrl,
					1,
					params, new OkHttpUtil.HttpCallBack<AppraiseMode>() {
						// The parsed response is forwarded to getResult through EventBus, which
						// handles it on the main thread.
						@Override
						public void onSuccss(AppraiseMode object) {
							//获取评价后订单的数据
							EventBus.getDefault().post(object);

						}
						@Override
						public void onFailure(String errorInfo) {
							
						}
						
					});
		}else{
			SPUtil.showToast(this, getresult);
		}
	}

@Subscribe(threadMode = ThreadMode.MAIN)
public void getResult(AppraiseMode mm){
	// Code 200 means success and closes the screen, 301 sends the user to login, 600 shows the
	// server message, and any other code does nothing.
	if(mm.getError_code()==200){
		SPUtil.showToast(this, "评价成功!");
		finish();
	}
	if(mm.getError_code()==301){
		Login.login(this);
	}
	if(mm.getError_code()==600){
		SPUtil.showToast(this, mm.getError_message());
	}

}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// This pairs with the register call in onCreate and stops events from reaching a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
