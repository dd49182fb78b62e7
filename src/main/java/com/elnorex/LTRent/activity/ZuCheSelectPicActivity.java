/*
 * Shows one vehicle received in the launching intent under "ZSIB" and runs a two-step rent flow: a
 * check-rent request, then a rent request if no deposit is lacking, then ZuCheDecisionActivity
 * with the updated bean. Network responses are parsed into beans and turned into message codes for
 * mHandler, which shows toasts, sends the next request or opens the next screen. Without a valid
 * token, tapping rent opens LoginActivity with request code 128, and a successful return replays
 * the click. When the isdebug string resource is "true", the picture is a local drawable and
 * requests go to DoDebug, which only logs.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.CheckRentBean;
import bean.RentBean;
import bean.ZuCheSelectItemBean;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

/***
* 功能描述：单车信息
* @Named ZuCheSelectPicActivity	*
 */
public class ZuCheSelectPicActivity extends Activity {
	public static final String TAG = ZuCheSelectPicActivity.class
			.getSimpleName();
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_zuche_sp_selv_pic)
	ImageView iv_zuche_sp_selv_pic;// 车辆图片
	@ViewInject(R.id.tv_zuche_sp_station_name)
	TextView tv_zuche_sp_station_name;
	@ViewInject(R.id.tv_zuche_sp_station_distance)
	TextView tv_zuche_sp_station_distance;
	@ViewInject(R.id.tv_zuche_sp_vehicle_no)
	TextView tv_zuche_sp_vehicle_no;
	@ViewInject(R.id.tv_zuche_sp_vehicle_type_name)
	TextView tv_zuche_sp_vehicle_type_name;
	@ViewInject(R.id.tv_zuche_sp_time_price)
	TextView tv_zuche_sp_time_price;
	@ViewInject(R.id.tv_zuche_sp_distance_price)
	TextView tv_zuche_sp_distance_price;
	@ViewInject(R.id.rt_zuche_sp_pop_betteryrBar)
	RatingBar rt_zuche_sp_pop_betteryrBar;
	@ViewInject(R.id.tv_zuche_sp_soc)
	TextView tv_zuche_sp_soc;// soc
	@ViewInject(R.id.tv_zuche_sp_endurance_mileage)
	TextView tv_zuche_sp_endurance_mileage;
	@ViewInject(R.id.tv_zuche_sp_deadweight)
	TextView tv_zuche_sp_deadweight;
	@ViewInject(R.id.tv_zuche_sp_zaihe)
	TextView tv_zuche_sp_zaihe;
	@ViewInject(R.id.tv_zuche_sp_seat)
	TextView tv_zuche_sp_seat;
	@ViewInject(R.id.tv_zuche_sp_jiazhao)
	TextView tv_zuche_sp_jiazhao;
	@ViewInject(R.id.tv_zuche_sp_vehicle_length)
	TextView tv_zuche_sp_vehicle_length;
	@ViewInject(R.id.btn_zuche_selectpic_rent)
	Button btn_zuche_selectpic_rent; // 租用

	/**
	 * Bound to the same view id as btn_zuche_selectpic_rent, so both fields refer to one button;
	 * onActivityResult clicks it through this name.
	 */
	@ViewInject(R.id.btn_zuche_selectpic_rent)
	Button btn_Zuyong; // 租用
	/**
	 * Created on first use and shown while a request runs; both request callbacks dismiss it.
	 */
	private LantoProgressDialog process;

	/**
	 * Replaced in initUsrCtrls by the intent extra; OnRentResult later writes rent_id into it
	 * before it is passed on.
	 */
	private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuche_select_truck);
		ViewUtils.inject(this);
		initUsrCtrls();
	}

	private void initUsrCtrls() {
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText("单车详情");

		Log.i(TAG, "initUsrCtrls");
		// Without a "ZSIB" extra the activity finishes at once and no view is filled.
		m_Zsib = (ZuCheSelectItemBean) getIntent().getSerializableExtra("ZSIB");
		if (m_Zsib == null) {
			Log.i(TAG, "m_Zsib is null");
			finish();
			return;
		} else {
			// 载入等待hud
			if (process == null) {
				process = new LantoProgressDialog(this, "");
			}
			if (getString(R.string.isdebug).equals("true")) {
				iv_zuche_sp_selv_pic.setImageResource(R.drawable.higerev);

			} else {
				// The image URL is built from attachment_id, and higerev stays visible as the
				// placeholder while Glide loads.
				String imageurl = SPUtil.getImgurl(this, m_Zsib.attachment_id);

				Glide.with(this).load(imageurl)
						.placeholder(R.drawable.higerev).crossFade()
						.into(iv_zuche_sp_selv_pic);

			}

			tv_zuche_sp_vehicle_no.setText(m_Zsib.vehicle_no);
			tv_zuche_sp_vehicle_type_name.setText(m_Zsib.vehicle_type_name);
			tv_zuche_sp_time_price.setText(m_Zsib.out_time_price);
			tv_zuche_sp_distance_price.setText(m_Zsib.out_distance_price);
			// soc is read as a whole percentage; a value that does not parse as an integer leaves
			// 0, so the bar shows empty.
			float remain_bty = 0;
			try {
				remain_bty = Integer.parseInt(m_Zsib.soc);
			} catch (Exception e) {

			}

			// remain_bty is a float, so the division keeps the fraction: soc "80" with 5 stars
			// gives 80 / 100 * 5 = 4.0 stars.
			rt_zuche_sp_pop_betteryrBar
					.setRating(remain_bty
							/ 100
							* rt_zuche_sp_pop_betteryrBar
									.getNumStars());
			tv_zuche_sp_soc.setText(m_Zsib.soc);
			tv_zuche_sp_endurance_mileage.setText(m_Zsib.endurance_mileage);
			tv_zuche_sp_deadweight.setText(m_Zsib.deadweight);
			tv_zuche_sp_zaihe.setText(m_Zsib.volume);
			tv_zuche_sp_seat.setText(m_Zsib.seat);
			tv_zuche_sp_jiazhao
					.setText(m_Zsib.length + "*" + m_Zsib.wide + "*"
							+ m_Zsib.height);
			tv_zuche_sp_vehicle_length.setText(m_Zsib.vehicle_length);
			tv_zuche_sp_station_name.setText(m_Zsib.station_name);
			tv_zuche_sp_station_distance.setText(m_Zsib.station_dist);
			// Only "Y" and "N" change the button; any other value leaves its state and text as the
			// layout sets them.
			if (m_Zsib.can_rent.equals("Y")) {
				btn_zuche_selectpic_rent.setEnabled(true);
				btn_zuche_selectpic_rent.setText(R.string.rent);
			} else if (m_Zsib.can_rent.equals("N")) {
				btn_zuche_selectpic_rent.setEnabled(false);
				btn_zuche_selectpic_rent.setText(R.string.rented);
			}

		}
	}

	/**
	 * Error code 200 with deposit_lack 0 posts 2013 (send the rent request); 200 with any other
	 * deposit_lack posts 2014 (deposit toast); any other code posts 2022 carrying the server
	 * message for a toast.
	 */
	private void OnCheckRentResult(String json) {
		CheckRentBean mode = new CheckRentBean();

		Gson gson = new Gson();
		Type type = new TypeToken<CheckRentBean>() {
		}.getType();
		Log.i(TAG, "OnCheckRentResult before trans to json");

		try {

			// If parsing throws or yields nothing, mode stays the empty bean, so its default error
			// code decides the branch below.
			CheckRentBean parsed = gson.fromJson(json, type);
			if (parsed != null) {
				mode = parsed;
			}

		} catch (Exception e) {
			Log.e(TAG, "OnCheckRentResult trans to json error");
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "OnCheckRentResult err code:" + mode.getError_code());
		Log.i(TAG, "OnCheckRentResult err msg :" + mode.getError_message());
		if (mode.getError_code() == 200) {// 检查成功

			if (mode.deposit_lack == 0) {

				mHandler.sendEmptyMessage(2013);

			} else {
				mHandler.sendEmptyMessage(2014);
			}

		} else// 检查失败
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 2022;
			msg.obj = mode.getError_message();
			msg.sendToTarget();

		}
	}

	/**
	 * On code 200 the returned rent_id is stored into m_Zsib before 2004 opens the decision
	 * screen, so that screen receives it; any other code posts 2022 with the server message.
	 */
	private void OnRentResult(String json) {
		RentBean mode = new RentBean();

		Gson gson = new Gson();
		Type type = new TypeToken<RentBean>() {
		}.getType();
		Log.i(TAG, "OnRendResult before trans to json");

		try {

			// If parsing throws, mode keeps the new empty bean and its default error code decides
			// the branch.
			mode = gson.fromJson(json, type);

		} catch (Exception e) {
			Log.e(TAG, "OnRendResult trans to json error");
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "GetVehicleInfo err code:" + mode.getError_code());
		Log.i(TAG, "GetVehicleInfo err msg :" + mode.getError_message());
		if (mode.getError_code() == 200) {// 租借成功

			if (m_Zsib != null) {

				m_Zsib.rent_id = mode.rent_id;
				Message msg = new Message();
				msg.what = 2004;
				mHandler.sendMessage(msg);
			}

		} else// 租借失败
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 2022;
			msg.obj = mode.getError_message();
			msg.sendToTarget();

		}
	}

	/**
	 * Message codes: 2004 opens the decision screen, 2013 sends the rent request, 2014 shows the
	 * deposit-short toast and 2022 shows msg.obj as a toast. After its toast, 2022 continues into
	 * the default branch.
	 */
	Handler mHandler = new Handler() {// handler接收到消息后就会执行此方法 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2004:
				GoToDecActivity();
				break;
			case 2013:
				Map<String, Object> params2 = new HashMap<String, Object>();
				params2.put("vehicle_id", m_Zsib.vehicle_id);
				params2.put("tran_id", "");
				// Request type 4 routes the response to OnRentResult; tran_id is sent as an empty
				// string.
				DoHttpRequestWithResponse(4, R.string.rentcar, params2); // 租车
				break;
			case 2014:
				Toast.makeText(ZuCheSelectPicActivity.this, "押金余额不足",
						Toast.LENGTH_SHORT).show();
				break;
			case 2022:
				Toast.makeText(ZuCheSelectPicActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * The bean goes on under the same "ZSIB" key this activity reads, now including rent_id.
	 */
	private void GoToDecActivity() {
		Intent intent = new Intent(ZuCheSelectPicActivity.this,
				ZuCheDecisionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ZSIB", m_Zsib);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.iv_left)
	void OnBackClick(View view) {
		finish();
	}

	// 登录成功后，重新发起租用
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 128 is the login started from OnRent; performClick goes through the same
		// @OnClick binding, so OnRent runs again and, if the token is now valid, sends the
		// check-rent request.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 128:
				btn_Zuyong.performClick();
				break;
			}
		}
	}

	@OnClick(R.id.btn_zuche_selectpic_rent)
	void OnRent(View view) {
		if (m_Zsib != null) {
			if (!SPUtil.TokenValid(ZuCheSelectPicActivity.this)) {
				Intent intent = new Intent(ZuCheSelectPicActivity.this,
						LoginActivity.class);
				intent.putExtra("FROM_ACTIVITY", TAG);
				startActivityForResult(intent, 128);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("vehicle_id", m_Zsib.vehicle_id);
				DoHttpRequestWithResponse(10, R.string.check_rent, params); // check
				// rent

			}
		}
	}

	/**
	 * **********************************************************************
	 * ******
	 * 
	 * 添加任务
	 */
	private void DoHttpRequestWithResponse(final int reqtype, int itfcid,
			Map<String, Object> params) {
		// itfcid is the string resource holding the endpoint path appended to the IP resource;
		// reqtype picks the response handler, 4 for OnRentResult and 10 for OnCheckRentResult, and
		// any other value drops the response.
		if (getString(R.string.isdebug).equals("true")) {
			DoDebug(reqtype, itfcid, params);
		} else {
			Log.i(TAG, "DoHttpRequestWithResponse");
			if (process == null) {
				process = new LantoProgressDialog(this, "");
			}

			process.show();

			String requestUrl;
			// With a valid token the stored access_token is added as a query parameter; otherwise
			// OkHttpUtil builds the URL from the base path.
			if (SPUtil.TokenValid(ZuCheSelectPicActivity.this)) {
				requestUrl = getString(R.string.IP) + getString(itfcid)
						+ "?access_token="
						+ SPUtil.getString(this, "access_token");
			} else {
				String ip = getString(R.string.IP) + getString(itfcid);
				requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
			}

			OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params,
					new OkHttpUtil.HttpCallBack<String>() {
						@Override
						public void onSuccss(String result) {
							Log.i(TAG, "DoHttpRequestWithResponse onSuccss");
							// The dialog is dismissed before the result is parsed, so it closes
							// whether or not the response is usable.
							process.dismiss();
							if (4 == reqtype) {
								OnRentResult(result);
							} else if (10 == reqtype) {
								OnCheckRentResult(result);
							}
						}

						@Override
						public void onFailure(String result) {
							Log.e(TAG, "DoHttpRequestWithResponse onFailure");
							Log.e(TAG, result);
							// A failure only logs and closes the dialog; the user gets no toast
							// and can tap rent again.
							process.dismiss();
						}
					});
		}
	}

	/**
	 * Only logs, so in debug mode no message reaches mHandler and the rent flow stops after the
	 * first tap.
	 */
	private void DoDebug(final int reqtype, int itfcid,
			Map<String, Object> params) {
		Log.i(TAG, "DoHttpRequestWithResponse debug");
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
