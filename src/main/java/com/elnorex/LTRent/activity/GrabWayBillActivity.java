/*
 * Shows the details of one waybill, picked by the "tran_id" intent extra, and lets the user grab
 * it. onCreate registers with EventBus and calls loadGoodinforState. The network callback posts a
 * WaybillinforMode, and getInforState handles it on the main thread: it fills the views and starts
 * a countdown to the transport time. The grab button shows either a login prompt or a confirm
 * dialog, and confirming calls loadqiangdan. That result comes back as a GrabBillModetwo through
 * getGrabss, which opens GoodsinforActivity when the code is 200. onDestroy undoes the EventBus
 * registration made in onCreate.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DriverbilllistMode;
import bean.GrabBillModetwo;
import bean.WaybillinforMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.GetTimeDiffent;
import utils.GlideCircleTransform;
import utils.OkHttpUtil;
import utils.SPUtil;

import view.RushBuyCountDownTimerView;

/**
 * @分配单的详情配置
 *
 */
public class GrabWayBillActivity extends Activity {
	@ViewInject(R.id.iv_photo)
	ImageView user_photo;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_state)
	TextView state;
	@ViewInject(R.id.tv_end)
	TextView end;
	@ViewInject(R.id.tv_time)
	TextView time;
	@ViewInject(R.id.tv_money)
	TextView money;
	@ViewInject(R.id.tv_xiang)
	TextView xiang;
	@ViewInject(R.id.tv_dun)
	TextView dun;
	@ViewInject(R.id.tv_fang)
	TextView fang;
	@ViewInject(R.id.tv_seat)
	TextView car_ren;
	@ViewInject(R.id.tv_lenght)
	TextView car_mi;
	@ViewInject(R.id.tv_deatweight)
	TextView car_dun;
	@ViewInject(R.id.tv_volume)
	TextView car_fang;
	@ViewInject(R.id.tv_innersize)
	TextView car_pf;
	@ViewInject(R.id.tv_mark)
	TextView mark;
	@ViewInject(R.id.tv_truckType)
	TextView tv_car_type;
	@ViewInject(R.id.tv_truckNum)
	TextView tv_truckNum;
	@ViewInject(R.id.iv_truckPic)
	ImageView iv_car;
	/**
	 * Countdown view, given days as a string plus hours, minutes and seconds, and started once the
	 * transport time parses.
	 */
	@ViewInject(R.id.timerView) 
	RushBuyCountDownTimerView timeview;
	
	/**
	 * Starts as the intent extra and is replaced by the server's id in getInforState. The grab
	 * button and the GoodsinforActivity intent both use whatever value it holds at that moment.
	 */
	private String tran_id = "";
	/**
	 * Kept as a field so the ParseException handler can log it. It is still null if parsing failed
	 * before getDifference ran.
	 */
	private String difference=null;
	private int hours,minutes,seconds;
	
	private static final String TAG = GrabWayBillActivity.class.getSimpleName();
	private String tran_time;
	private Dialog dialog;
	
	/**
	 * Collects the receiver addresses, each followed by "||". getInforState trims the last
	 * separator and turns each "||" into a line break for display.
	 */
	StringBuilder sbTrip=new StringBuilder();
	String trip="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_way_bill);
		ViewUtils.inject(this);
		// Registered before the request is sent, so a posted response always finds this
		// subscriber.
		EventBus.getDefault().register(this);
		tran_id = getIntent().getStringExtra("tran_id");
		// If the extra is empty or missing, no request is made and the views keep their layout
		// defaults.
		if(!TextUtils.isEmpty(tran_id)) {
			loadGoodinforState(tran_id);
		}
	}
	//分配单的详情接口调用
	private void loadGoodinforState(String tranId) {
		String url = "";
		// Without a valid token, OkHttpUtil builds the URL. Otherwise the stored access_token is
		// appended as a query parameter.
		if(!SPUtil.TokenValid(GrabWayBillActivity.this)) {
			String tempUrl = getString(R.string.IP) + getString(R.string.waybillinfor);
			url = OkHttpUtil.getInstance().getRequestUrl(tempUrl);
		} else {
			url = getString(R.string.IP) + getString(R.string.waybillinfor)
					+ "?access_token=" +SPUtil.getString(GrabWayBillActivity.this, "access_token");
		}
		Map<String , Object> params = new HashMap<>();
		params.put("tran_id",tranId);
		// Success only reposts the model on EventBus so it is handled on the main thread. A
		// failure does nothing, so the screen stays unfilled.
		OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<WaybillinforMode>() {

			@Override
			public void onSuccss(WaybillinforMode mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	//再次获取服务器加载数据
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void getInforState(WaybillinforMode mode) {
			// The codes are checked independently. 200 fills the screen, 600 shows the server's
			// message, and 301 asks the user to retry and starts login.
			if (mode.getError_code() == 200) {
				String imageurl = getString(R.string.IP)
						+ getString(R.string.imageurl)
						+ mode.getConsignor_portrail_id() + "?access_token="
						+ SPUtil.getString(this, "access_token");
				Glide.with(this).load(imageurl).placeholder(R.drawable.my_user_default)
						.transform(new GlideCircleTransform(this)).crossFade()
						.into(user_photo);
				tv_name.setText(mode.getConsignor());
				state.setText(mode.getTran_address());
				// Each address gets "||" appended. For addresses A and B this builds "A||B||", the
				// trim below makes it "A||B", and the view shows two lines.
				for(WaybillinforMode.DriverDatalistEntity driverDatalistEntity:mode.getReceiver_list()){
				sbTrip.append(driverDatalistEntity.receipt_address+"||");
				}
				// Guards the trim so an empty receiver list does not delete at a negative index.
				if (sbTrip.length() >= 2) {
					sbTrip.delete(sbTrip.length()-2,sbTrip.length());
				}
				 trip =sbTrip.toString();
				 end.setText(trip!=null? trip.replace("||", "\n") :"");
				time.setText(mode.getTran_time());
				money.setText(mode.getFreight());
				xiang.setText(SPUtil.FormatString(mode.getGoods_num(),2));
				dun.setText(SPUtil.FormatString(mode.getGoods_weight(),2));
				fang.setText(SPUtil.FormatString(mode.getGoods_volume(),2));
				tv_car_type.setText(mode.getVehicle_type().getType_name());
				// The truck count shown is fixed at one.
				tv_truckNum.setText("1");
				car_dun.setText(mode.getVehicle_type().getDeadweight());
				car_fang.setText(mode.getVehicle_type().getVolume());
				car_ren.setText(mode.getVehicle_type().getSeat());
				car_pf.setText(SPUtil.FormatString(mode.getVehicle_type().getLength(),2)+" * "+SPUtil.FormatString(mode.getVehicle_type().getWidth(),2)+" * "+SPUtil.FormatString(mode.getVehicle_type().getHeight(),2));
				car_mi.setText(mode.getVehicle_type().getVehicle_length());
				mark.setText(mode.getOther_requires());
				// Takes the server's id so a later grab and the success intent use it.
				tran_id = mode.getTran_id();
				String imgurl = SPUtil.getImgurl(this, mode.getVehicle_type().getAttachment_id());
				Glide.with(this)
						.load(imgurl)
						.placeholder(R.drawable.higerev)
						.crossFade()
						.into(iv_car);
				// The transport time arrives without seconds, so ":00" is appended to fit the
				// pattern below. A value shaped yyyy-MM-dd HH:mm becomes yyyy-MM-dd HH:mm:00.
				tran_time = mode.getTran_time()+":00";
				try{
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long nowTime = new Date(System.currentTimeMillis()).getTime();
					long targetTime = df.parse(tran_time).getTime();
					difference = GetTimeDiffent.getDifference(nowTime, targetTime);
					String timeDifference = difference;
					// Expects at least four comma-separated fields: days, hours, minutes, seconds.
					// Only ParseException is caught here, so a short result or a non-numeric field
					// throws out of the handler.
					String temp[] = timeDifference.split(",");
					String tians=temp[0];
					String hour=temp[1];
					String minute=temp[2];
					String second=temp[3];
					hours=Integer.valueOf(hour);
					minutes=Integer.valueOf(minute);
					seconds=Integer.valueOf(second);
					timeview.setTime(tians, hours, minutes, seconds);
					timeview.start();
				}catch(ParseException e){
					e.printStackTrace();
					Log.e("时间",difference+"tran_time="+tran_time);
					// When the time cannot be parsed, the timer is set to zero and not started.
					timeview.setTime("0", 0, 0, 0);
				}
			}
			if (mode.getError_code() == 600) {
				SPUtil.showToast(GrabWayBillActivity.this, mode.getError_message());
			}
			if (mode.getError_code() == 301) {
				SPUtil.showToast(GrabWayBillActivity.this, "请再次尝试");
				Login.login(GrabWayBillActivity.this);
			}
	}
	
	
	/**
	 * Fills the same views from a list entity rather than a detail response. The trip arrives
	 * already joined with "||". Goods and size figures use one decimal place instead of two. Any
	 * exception in the whole block is logged and shown in a toast.
	 */
	private void init(DriverbilllistMode.DatalistEntity mode) {
		try {
			String imageurl = getString(R.string.IP)
					+ getString(R.string.imageurl)
					+ SPUtil.getString(this, "Portrail_id") + "?access_token="
					+ SPUtil.getString(this, "access_token");
			Glide.with(this).load(imageurl).placeholder(R.drawable.my_user_default)
					.transform(new GlideCircleTransform(this)).crossFade()
					.into(user_photo);
			tv_name.setText(mode.getConsignor());
			state.setText(mode.getTran_address());
			end.setText(mode.getTrip()!=null?mode.getTrip().replace("||", "\n"):"");
			time.setText(mode.getTran_time());
			money.setText(mode.getFreight());
			xiang.setText(SPUtil.FormatString(mode.getGoods_num(),1));
			dun.setText(SPUtil.FormatString(mode.getGoods_weight(),1));
			fang.setText(SPUtil.FormatString(mode.getGoods_volume(),1));
			tv_car_type.setText(mode.getVehicle_type().getType_name());
			tv_truckNum.setText("1");
			car_dun.setText(mode.getVehicle_type().getDeadweight());
			car_fang.setText(mode.getVehicle_type().getVolume());
			car_ren.setText(mode.getVehicle_type().getSeat());
			car_pf.setText(SPUtil.FormatString(mode.getVehicle_type().getLength(),1)+" * "+SPUtil.FormatString(mode.getVehicle_type().getWidth(),1)+" * "+SPUtil.FormatString(mode.getVehicle_type().getHeight(),1));
			car_mi.setText(mode.getVehicle_type().getVehicle_length());
			mark.setText(mode.getOther_requires());
			// The entity stores ids as ints, so they are turned into strings for tran_id and the
			// image URL.
			tran_id = Integer.toString(mode.getTran_id());
			String imgurl = SPUtil.getImgurl(this, Integer.toString(mode.getVehicle_type().getAttachment_id()));
			Glide.with(this)
					.load(imgurl)
					.placeholder(R.drawable.higerev)
					.crossFade()
					.into(iv_car);
			tran_time = mode.getTran_time()+":00";
			try{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long nowTime = new Date(System.currentTimeMillis()).getTime();
				long targetTime = df.parse(tran_time).getTime();
				difference = GetTimeDiffent.getDifference(nowTime, targetTime);
				String timeDifference = difference;
				String temp[] = timeDifference.split(",");
				String tians=temp[0];
				String hour=temp[1];
				String minute=temp[2];
				String second=temp[3];
				hours=Integer.valueOf(hour);
				minutes=Integer.valueOf(minute);
				seconds=Integer.valueOf(second);
				timeview.setTime(tians, hours, minutes, seconds);
				timeview.start();
			}catch(ParseException e){
				e.printStackTrace();
				Log.e("时间",difference+"tran_time="+tran_time);
				timeview.setTime("0", 0, 0, 0);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			SPUtil.showToast(GrabWayBillActivity.this, "错误:"+e.getMessage());
		}
	}
	
	//抢单按钮
		@OnClick(R.id.btn_grab_order)
		void groub(View view) {
			// With no stored mobile number, the login prompt is shown. Otherwise the grab
			// confirmation opens for the current tran_id.
			if(SPUtil.getString( this,"mobile")==null||SPUtil.getString( this,"mobile").equals("")){
				showDialog();
			}else{
				showDialog(tran_id);
			}
		}
		
		/**
		 * The layout's positiveButton only dismisses the dialog. Its negativeButton opens
		 * LoginActivity and then dismisses.
		 */
		public void showDialog() {

			View layout = LayoutInflater.from(GrabWayBillActivity.this).inflate(
					R.layout.logindialog, null);
			final Dialog dialog = new AlertDialog.Builder(GrabWayBillActivity.this)
					.create();
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
			dialog.show();
			// The content is set after show(), because AlertDialog installs its own content when
			// first shown and would replace a layout set earlier.
			dialog.getWindow().setContentView(layout);

			Button btnCancel = (Button) layout
					.findViewById(R.id.positiveButton);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SPUtil.startActivity(GrabWayBillActivity.this, LoginActivity.class);
					dialog.dismiss();
				}
			});
		}
		
		//弹出抢单
		public void showDialog(final String ftran_id) {
			
			View layout =LayoutInflater.from( GrabWayBillActivity.this).inflate(
					R.layout.grabdialog, null);
			// Kept in a field, unlike the login prompt's local dialog, so the click listeners
			// below dismiss this one.
			dialog= new AlertDialog.Builder( GrabWayBillActivity.this)
					.create();
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
			dialog.show();
			dialog.getWindow().setContentView(layout);

			Button btnCancel = (Button)layout
					.findViewById(R.id.positiveButton);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			Button btnOK = (Button)layout.findViewById(R.id.negativeButton);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismisses first, then sends the grab request for the id captured when the
					// dialog opened.
					dialog.dismiss();
					loadqiangdan(ftran_id);
				}
			});
		}
		
		
		
		/**
		 * Always appends the stored access_token. Unlike loadGoodinforState, it does not check
		 * token validity first.
		 */
		private void loadqiangdan(String tid) {
			String url = getString(R.string.IP) + getString(R.string.grabbill)
					+ "?access_token=" +SPUtil.getString(GrabWayBillActivity.this, "access_token");
			Map<String , Object> params = new HashMap<>();
			params.put("tran_id", tid);
			
			OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<GrabBillModetwo>() {

				@Override
				public void onSuccss(GrabBillModetwo mode) {
					EventBus.getDefault().post(mode);
				}

				@Override
				public void onFailure(String error) {
				}
			});
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void getGrabss(GrabBillModetwo mode){
			// On success, opens the goods detail screen with the field tran_id, not the id sent in
			// the request.
			if(mode.getError_code()==200){
				Intent intent = new Intent(GrabWayBillActivity.this,GoodsinforActivity.class);
				intent.putExtra("tran_id", tran_id);
				startActivity(intent);
				SPUtil.showToast(GrabWayBillActivity.this,"抢单成功");
			}
			if (mode.getError_code() == 600) {
				SPUtil.showToast(GrabWayBillActivity.this, mode.getError_message());
			}
			if (mode.getError_code() == 301) {
				Login.login(GrabWayBillActivity.this);
			}
				SPUtil.showToast(GrabWayBillActivity.this, mode.getError_message());				
			}
		
		/**
		 * Both the title and the back icon close the screen.
		 */
		@OnClick({R.id.tv_center,R.id.iv_left})
		void back(View view){
			finish();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Unregisters so the destroyed activity no longer receives posted models.
			EventBus.getDefault().unregister(this);
		}
		
	
}
