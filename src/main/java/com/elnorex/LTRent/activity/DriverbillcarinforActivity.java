/*
 * Runs a driver's pickup step for one waybill: it loads the waybill by the tran_id passed in the
 * Intent, shows the vehicle image, plate, type and station, and starts a countdown from the
 * goodsTimes extra. Each server request goes through OkHttpUtil, and its success callback only
 * posts the parsed model to EventBus. The @Subscribe method for that model class then handles
 * error_code 200, 301 (log in again) and 600 (show the server message) on the main thread. The
 * first door-open tap fetches the waybill again and builds a list of consignor and receiver rows;
 * tapping a row opens one of two popups, whose code checks and confirmations clear and reload that
 * list. Subscribers are registered in onCreate and unregistered in onDestroy.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.QueryTihuoMode;
import adapter.StateAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.OpenTestingCode;
import bean.OpenTestingCode2;
import bean.QueryConsigneeMode;
import bean.StateMode;
import bean.WaybillinforMode;
import bean.WaybillinforModes;

import com.bumptech.glide.Glide;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.GetTimeDiffent;
import utils.OkHttpUtil;
import utils.SPUtil;

import view.RushBuyCountDownTimerView;

/**
 * 运单确认——取车信息页
 */
public class DriverbillcarinforActivity extends Activity {
	/**
	 * These five fields hold the values of the list row tapped last, copied in the row listener.
	 * initPop shows the first four, and getQueryCon2 sends consignee_id. For receiver rows they
	 * come from receipt_goods_num, receipt_goods_weight, receipt_goods_volume,
	 * receipt_other_requires and consignee_id; the consignor row sets them to empty strings.
	 */
	private String xiang;
	private String dun;
	private String fang;
	private String mark;
	private String consignee_id;

	//定义全局存放Activity的集合
	public static List<Activity> activityList = new LinkedList<Activity>();
	@ViewInject(R.id.iv_left)
	ImageView iv;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_pai)
	TextView tv_pai;
	@ViewInject(R.id.tv_car_type)
	TextView tv_car_type;
	@ViewInject(R.id.tv_address)
	TextView tv_address_infor;
	@ViewInject(R.id.iv_car)
	ImageView iv_car;
	@ViewInject(R.id.lv)
	ListView lv;
	@ViewInject(R.id.ll_address)
	LinearLayout ll_address;
	/**
	 * Each popup is created on the first tap of a matching row and reused after that. The close
	 * buttons and the confirmation subscribers dismiss these same instances.
	 */
	private PopupWindow popWindow;
	private PopupWindow popWindow2;
	/**
	 * These are the station coordinates as strings. They stay null until getGoodsResult sees a 200
	 * reply, and navi reads them.
	 */
	private String vehicle_latitude;
	private String vehicle_longitude;
	@ViewInject(R.id.ll_navi)
	LinearLayout ll_navi;
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	private String mSDCardPath = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	String authinfo = null;
	@ViewInject(R.id.timerView)
	RushBuyCountDownTimerView timerView;
	/**
	 * This is the comma-separated result of GetTimeDiffent.getDifference. init splits it into four
	 * parts: the first goes to timerView unchanged, and the next three are parsed into hours,
	 * minutes and seconds.
	 */
	private String difference;
	private int hours,minutes,seconds;
	private String tran_id;
	/**
	 * dialog2 is created by showDialog2 from popWindow2, and dialog by showDialog from popWindow.
	 * Each call replaces the field with a new dialog, and setResult dismisses whichever one
	 * exists.
	 */
	private Dialog dialog2;
	private Dialog dialog;
	@ViewInject(R.id.bt_open)
	Button bt_open;
	/**
	 * open decides which look the door button switches to on the next tap. oneopen makes only the
	 * first switch to the open state load the row list; later reloads come from the confirmation
	 * subscribers.
	 */
	private boolean open = true;
	private boolean oneopen = true;
	/**
	 * mList is the data for StateAdapter: row 0 is the consignor, followed by one row per
	 * receiver. getopenResult only appends to it, so it is cleared before every reload to keep
	 * rows from doubling. stateMode is reused as a scratch object for each row built.
	 */
	private List<StateMode> mList = new ArrayList<>();
	private String addres;
	private StateMode stateMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverbillcarinfor);
		// Injection has to follow setContentView so that the @ViewInject fields and @OnClick
		// handlers can be found in the layout. It has to come before init, which uses those views.
		ViewUtils.inject(this);
		//获取当前界面的Activity
		activityList.add(this);
		//EventBus注册订阅者
		EventBus.getDefault().register(this);
		// The EventBus registration just above makes getGoodsResult a subscriber before init sends
		// the first request whose reply it handles.
		init();
	}
	@OnClick(R.id.iv_left)
	void back(View v){
		finish();
	}
//	初始化标题、运单信息及计时
	private void init(){
		tv_center.setText("取车地点");
		iv.setImageResource(R.drawable.back);
		Intent intent = getIntent();
		//抢单时间
		String times = intent.getStringExtra("goodsTimes");
		// tran_id is kept in a field because every later request and every retry after login
		// reuses it.
		tran_id = intent.getStringExtra("goodsTran_id");
		loadTran_id(tran_id);
		//计时
		try {
			// Both times are epoch milliseconds. If goodsTimes does not match yyyy-MM-dd HH:mm:ss,
			// the ParseException is caught and printed, and the timer is never set or started.
			Date curDate = new Date(System.currentTimeMillis());
			long nowTime = curDate.getTime();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d2 = df.parse(times);
			long targetTime = d2.getTime();
			difference = GetTimeDiffent.getDifference(nowTime, targetTime);
			String s3 = difference;
			// For example, a difference of "0,1,5,30" gives timerView.setTime("0", 1, 5, 30)
			// before start().
			String[] temp = s3.split(",");
			String tains = temp[0];
			String hour = temp[1];
			String minute = temp[2];
			String second = temp[3];
			hours = Integer.valueOf(hour);
			minutes  = Integer.valueOf(minute);
			seconds = Integer.valueOf(second);
			timerView.setTime(tains, hours, minutes, seconds);
			timerView.start();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	//获取运单信息
	private void loadTran_id(String tranId){
		// The access token travels in the query string. The body carries tran_id and the stored
		// role as current_role.
		String requestUrl = getString(R.string.IP)+ getString(R.string.waybillinfor)+"?access_token="+ SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("tran_id", tranId);
		params.put("current_role", SPUtil.getString(this,"role"));
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<WaybillinforMode>() {
			@Override
			public void onSuccss(WaybillinforMode mode) {
				// Posting the model here, instead of touching views, lets the ThreadMode.MAIN
				// subscriber update the UI on the main thread. onFailure is empty, so a failed
				// request leaves the screen as it was.
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	//  订阅者—接收响应数据、运单信息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getGoodsResult(WaybillinforMode mode){
		// The three error-code checks are independent; any other code changes nothing.
		if (mode.getError_code()==200){
			String attachment_id = mode.getVehicle_type().getAttachment_id();
			// SPUtil.getImgurl builds the image URL from the vehicle type's attachment_id. Glide
			// shows the higerev drawable until the image loads.
			String imgurl = SPUtil.getImgurl(this, String.valueOf(attachment_id));
			Glide.with(this)
					.load(imgurl)
					.placeholder(R.drawable.higerev)
					.crossFade()
					.into(iv_car);
			String vehicleno = mode.getVehicle_no();
			// A null or empty plate hides its TextView instead of showing blank text.
			if (vehicleno!=null&&!vehicleno.equals("")){
				tv_pai.setText(vehicleno);
			}else {
				tv_pai.setVisibility(View.GONE);
			}
			tv_car_type.setText(mode.getVehicle_type().getType_name());
			tv_address_infor.setText(mode.getStation().getStation_name());
			vehicle_latitude = mode.getStation().getStation_latitude();
			vehicle_longitude = mode.getStation().getStation_longitude();
		}
		if (mode.getError_code()==301){
			// After a successful login (result 1), the same waybill request is sent again, so its
			// reply comes back into this method.
			Login.LoginWithCallback(this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						loadTran_id(tran_id);
					}
				}
			});
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}
	// 开关车门，首次开门时加载状态列表
	@OnClick(R.id.bt_open)
	void open(View v){
		// Switching to open turns the button red and hides ll_address. Switching back only
		// restores the green button; ll_address stays hidden.
		if (open){
			open = false;
			bt_open.setBackgroundResource(R.drawable.sxyj_red);
			bt_open.setText("关车门");
			ll_address.setVisibility(View.GONE);
			if (oneopen){
				openload(tran_id);
				oneopen=false;
			}
		}else {
			open = true;
			bt_open.setBackgroundResource(R.drawable.sxyj_green);
			bt_open.setText("开车门");
		}
	}

//	展示状态页面
	private void openload(String tranId) {
		// This uses the same endpoint and parameters as loadTran_id, but the callback is typed
		// WaybillinforModes. EventBus delivers events by class, so this reply reaches
		// getopenResult and not getGoodsResult.
		String requestUrl = getString(R.string.IP)+getString(R.string.waybillinfor)+"?access_token="+SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("tran_id",tranId);
		params.put("current_role",SPUtil.getString(this,"role"));
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<WaybillinforModes>() {
			@Override
			public void onSuccss(WaybillinforModes mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	//  订阅者—接收响应数据、运单信息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getopenResult(WaybillinforModes mode){
		if (mode.getError_code()==200){
			lv.setVisibility(View.VISIBLE);
			// The consignor comes first, with empty cargo fields and consignee_id, since those
			// values exist only on receivers.
			stateMode = new StateMode();
			stateMode.setAdddress(mode.getTran_address());
			stateMode.setName(mode.getConsignor());
			stateMode.setNumber(mode.getConsignor_tel());
			stateMode.setState(mode.getTran_status_name());
			stateMode.setStatecode(mode.getTran_status());
			stateMode.setLat(mode.getTran_address_latitude());
			stateMode.setLongs(mode.getTran_address_longitude());
			stateMode.setDun("");
			stateMode.setXiang("");
			stateMode.setFang("");
			stateMode.setMark("");
			stateMode.setConsignee_id("");
			mList.add(stateMode);
			// With no receiver_list, the list holds only the consignor row.
			if (mode.getReceiver_list()!= null){
				for (int i = 0; i<mode.getReceiver_list().size();i++){
					stateMode = new StateMode();
					stateMode.setAdddress(mode.getReceiver_list().get(i).getReceipt_address());
					stateMode.setName(mode.getReceiver_list().get(i).getConsignee_name());
					stateMode.setNumber(mode.getReceiver_list().get(i).getConsignee_tel());
					stateMode.setState(mode.getReceiver_list().get(i).getReceipt_status_name());
					stateMode.setStatecode(mode.getReceiver_list().get(i).getReceipt_status());
					stateMode.setLat(mode.getReceiver_list().get(i).getReceipt_address_latitude());
					stateMode.setLongs(mode.getReceiver_list().get(i).getReceipt_address_longitude());
					stateMode.setDun(mode.getReceiver_list().get(i).getReceipt_goods_weight());
					stateMode.setXiang(mode.getReceiver_list().get(i).getReceipt_goods_num());
					stateMode.setFang(mode.getReceiver_list().get(i).getReceipt_goods_volume());
					stateMode.setMark(mode.getReceiver_list().get(i).getReceipt_other_requires());
					stateMode.setConsignee_id(mode.getReceiver_list().get(i).getConsignee_id());
					mList.add(stateMode);
				}
			}
			// A new adapter is built for each reply, which is why mList has to be cleared before
			// each openload call.
			final StateAdapter adapter1 = new StateAdapter(this,mList);
			lv.setAdapter(adapter1);
			lv.setDividerHeight(0);
			int checkedItemPosition = lv.getCheckedItemPosition();
			adapter1.setListener(new CommControlListener() {
				@Override
				public void OnControlAction(View view, int pos) {
					// The row's values are copied into activity fields so that initPop and
					// getQueryCon2 can use them after the popup opens.
					String state = mList.get(pos).getState();
					dun = mList.get(pos).getDun();
					xiang = mList.get(pos).getXiang();
					fang = mList.get(pos).getFang();
					mark = mList.get(pos).getMark();
					consignee_id = mList.get(pos).getConsignee_id();
					// The state text alone picks the popup. A row whose state is exactly 未收货 opens
					// popWindow, with cargo details and the consignee code check. Any other state
					// opens popWindow2, with the door code check and pickup confirmation.
					if (state.equals("未收货")){
						// Each popup is built once and reused. initPop writes the cargo texts each
						// time it is shown.
						if (popWindow==null){
							View popView = LayoutInflater.from(DriverbillcarinforActivity.this).inflate(R.layout.pop_select_shouhuoren, null, false);
							//设置pop的显示
							popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT, true);
						}
						// This runs on every show so the texts match the tapped row; the click
						// listeners are attached again each time, replacing the earlier ones.
						initPop(popWindow.getContentView());
						// 设置动画效果
						popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
						popWindow.setFocusable(true);
						popWindow.setOutsideTouchable(true);
						popWindow.setBackgroundDrawable(new BitmapDrawable());
						popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					}else {
						if (popWindow2==null){
							View popView2 = LayoutInflater.from(DriverbillcarinforActivity.this).inflate(R.layout.pop_select_querentihuo, null, false);
							//设置pop的显示
							popWindow2 = new PopupWindow(popView2, LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT, true);
							// popWindow2 shows no row-specific data, and its buttons use only
							// tran_id, so its views are set up once when it is created.
							initPopp(popView2);
						}
						// 设置动画效果
						popWindow2.setAnimationStyle(android.R.style.Animation_InputMethod);
						popWindow2.setFocusable(true);
						popWindow2.setOutsideTouchable(true);
						popWindow2.setBackgroundDrawable(new BitmapDrawable());
						popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						popWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
					}

				}
			});
		}
		if (mode.getError_code()==301){
			Login.LoginWithCallback(this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						loadTran_id(tran_id);
					}
				}
			});
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}

	/**
	 * Wires popWindow's views. The open button starts the door code check through showDialog.
	 * query_consi reads et_xiaoyanm when tapped and passes the trimmed text to queryconsig.
	 */
	private void initPop(View view1) {
		ImageView iv = (ImageView) view1.findViewById(R.id.iv_close);
		TextView mmark = (TextView) view1.findViewById(R.id.tv_mark);
		TextView tv_xiang = (TextView) view1.findViewById(R.id.tv_xiang);
		TextView tv_dun = (TextView) view1.findViewById(R.id.tv_dun);
		TextView tv_fang = (TextView) view1.findViewById(R.id.tv_fang);
		Button bt_open = (Button) view1.findViewById(R.id.bt_open);
		Button query_consi = (Button) view1.findViewById(R.id.bt_query_consi);
		// These texts are taken from the fields of the row that was just tapped.
		tv_xiang.setText(xiang);
		tv_dun.setText(dun);
		tv_fang.setText(fang);
		mmark.setText(mark);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		bt_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		query_consi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_xiaoyanm = (EditText) view1.findViewById(R.id.et_xiaoyanm);
				String xiaoyanma = et_xiaoyanm.getText().toString().trim();
				queryconsig(xiaoyanma);
			}
		});
	}

	/**
	 * Wires popWindow2: close, door code check through showDialog2, and pickup confirmation
	 * through querytihuo.
	 */
	private void initPopp(View view2) {
		ImageView iv2 = (ImageView) view2.findViewById(R.id.iv_close);
		Button opens = (Button) view2.findViewById(R.id.bt_opens);
		Button querys = (Button) view2.findViewById(R.id.bt_querys);
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow2.dismiss();
			}
		});
		opens.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog2();
			}
		});
		querys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				querytihuo();
			}
		});
	}
//	确认取货
	private void querytihuo() {
		// Only tran_id is sent; the reply arrives as QueryTihuoMode in getQueryTihuo.
		String requestUrl = getString(R.string.IP)+ getString(R.string.querytihuo)+"?access_token="+ SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("tran_id",tran_id);
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<QueryTihuoMode>() {
			@Override
			public void onSuccss(QueryTihuoMode mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	//  订阅者—接收确认取货结果
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getQueryTihuo(QueryTihuoMode mode){
		// On success the popup closes, and the list is cleared and reloaded so the rows show their
		// new statuses. On 301 the user is sent to log in and asked to retry, but the request is
		// not sent again.
		if (mode.getError_code()==200){
			SPUtil.showToast(this,"确认成功！");
			popWindow2.dismiss();
			mList.clear();
			openload(tran_id);
		}
		if (mode.getError_code()==301){
			Login.login(this);
			SPUtil.showToast(this,"请重试！");
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}

	//	校验码框
	private void showDialog2() {
		// Each call inflates a new opendialog layout and replaces dialog2.
		View layout=LayoutInflater.from(this).inflate(R.layout.opendialog,null);
		//创建对话框
		dialog2 = new AlertDialog.Builder(this).create();
		dialog2.getWindow().setBackgroundDrawableResource(R.color.transparency); //设置窗口背景
		((AlertDialog) dialog2).setView(new EditText(this));
		// The layout is set on the window only after show(), because AlertDialog installs its own
		// content when first shown and would replace one set earlier.
		dialog2.show();
		dialog2.getWindow().setContentView(layout);//设置布局文件给对话框(关键)
		// In this layout, positiveButton closes the dialog and negativeButton submits the code.
		Button btnCancel=(Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button btnOK=(Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText opentesting= (EditText) layout.findViewById(R.id.et_opentestingcode);
				String opencode = opentesting.getText().toString().trim();

				// An empty entry only shows a toast; any other text goes to opentesting2.
				if (opencode == null || "".equals(opencode)) {
					SPUtil.showToast(DriverbillcarinforActivity.this,"请输入验证码");
					Log.e("opencode", opencode);
				} else {
					opentesting2(opencode);
				}
			}
		});
	}

	/**
	 *校验码  --- 发网络请求, 验证校验码
	 */
	private void opentesting2(String opencode) {
		// This sends the same request as opentesting: code_type 1001 with tran_id. The reply is
		// typed OpenTestingCode and is handled by setResult.
		String requestUrl = getString(R.string.IP)+getString(R.string.testingcode)+"?access_token="+SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("check_code",opencode);
		params.put("tran_id",tran_id);
		params.put("code_type","1001");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode>() {
			@Override
			public void onSuccss(OpenTestingCode mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	/**
	 * This shares the layout and flow with showDialog2 but keeps its own Dialog field. setResult
	 * dismisses whichever of the two exists.
	 */
	public void showDialog(){
		View layout=LayoutInflater.from(this).inflate(R.layout.opendialog,null);
		//创建对话框
		dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparency); //设置窗口背景
		((AlertDialog) dialog).setView(new EditText(this));
		dialog.show();
		dialog.getWindow().setContentView(layout);//设置布局文件给对话框(关键)
		Button btnCancel=(Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK=(Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText opentesting= (EditText) layout.findViewById(R.id.et_opentestingcode);
				String opencode = opentesting.getText().toString().trim();

				if (opencode == null || "".equals(opencode)) {
					SPUtil.showToast(DriverbillcarinforActivity.this,"请输入验证码");
					Log.e("opencode", opencode);
				} else {
					opentesting(opencode);
				}
			}
		});
	}
	/**
	 *  校验码  --- 发网络请求, 验证校验码
	 */
	private void opentesting(String opencode) {
		String requestUrl = getString(R.string.IP)+getString(R.string.testingcode)+"?access_token="+SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("check_code",opencode);
		params.put("tran_id",tran_id);
		params.put("code_type","1001");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode>() {
			@Override
			public void onSuccss(OpenTestingCode mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setResult(OpenTestingCode mode){
		// On success both code dialogs are closed if they exist. The popups behind them stay open.
		if (mode.getError_code()==200){
			SPUtil.showToast(this,"校验成功！");
			if (dialog != null) dialog.dismiss();
			if (dialog2 != null) dialog2.dismiss();
		}
		if (mode.getError_code()==301){
			Login.login(this);
			SPUtil.showToast(this,"请重试！");
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}
//	收货人校验码确认
	private void queryconsig(String xiaoyan){
		// An empty code is refused here without a request. Otherwise code_type 1002 is sent, and
		// because the reply is typed OpenTestingCode2 it reaches getQueryCon2, not setResult.
		if (xiaoyan==null||"".equals(xiaoyan)){
			SPUtil.showToast(this,"校验码不能为空");
		}else {
			String requestUrl = getString(R.string.IP)+getString(R.string.testingcode)+"?access_token="+SPUtil.getString(this,"access_token");
			Map<String,Object> params = new HashMap<>();
			params.put("check_code",xiaoyan);
			params.put("tran_id",tran_id);
			params.put("code_type","1002");
			OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode2>() {
				@Override
				public void onSuccss(OpenTestingCode2 mode) {
					EventBus.getDefault().post(mode);
				}

				@Override
				public void onFailure(String error) {

				}
			});
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getQueryCon2(OpenTestingCode2 mode){
		// A verified 1002 code leads on to land, which confirms the consignee_id of the row tapped
		// last. Its reply is handled by getQueryCon.
		if (mode.getError_code()==200){
			if (dialog != null) dialog.dismiss();
			land(consignee_id);

		}
		if (mode.getError_code()==301){
			Login.login(this);
			SPUtil.showToast(this,"请重试！");
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}

	//	确认收货人
	private void land(String consigneeId){
		// Only consignee_id is sent, with the token in the query string.
		String requestUrl = getString(R.string.IP)+getString(R.string.queryconsignee)+"?access_token="+SPUtil.getString(this,"access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("consignee_id",consigneeId);
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<QueryConsigneeMode>() {
			@Override
			public void onSuccss(QueryConsigneeMode mode) {
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getQueryCon(QueryConsigneeMode mode){
		// On success popWindow closes, and the list is cleared and reloaded with the updated
		// receiver statuses.
		if (mode.getError_code()==200){
			SPUtil.showToast(this,"确认成功！");
			popWindow.dismiss();
			mList.clear();
			openload(tran_id);
		}
		if (mode.getError_code()==301){
			Login.login(this);
			SPUtil.showToast(this,"请重试！");
		}
		if (mode.getError_code()==600){
			SPUtil.showToast(this,mode.getError_message());
		}
	}

	// 导航
	@OnClick(R.id.ll_navi)
	void navi(View v){
		// The destination coordinates are the station values stored by getGoodsResult on a 200
		// reply. Nothing happens while they are still null; Double.valueOf throws if not numeric.
		if (vehicle_longitude == null || vehicle_latitude == null) return;
		// When SPUtil holds a non-empty addrStr, the start point is also parsed from the stored
		// local_latitude and local_longitude strings.
		Double longitude_end = Double.valueOf(vehicle_longitude);
		Double latitude_end = Double.valueOf(vehicle_latitude);
		if (SPUtil.getString(this,"addrStr")!=null && !SPUtil.getString(this,"addrStr").equals("")){
			String sLats = SPUtil.getString(this, "local_latitude");
			String sLong = SPUtil.getString(this, "local_longitude");
			Double latitude_start = Double.valueOf(sLats);
			Double longitude_start = Double.valueOf(sLong);

		}


	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register call in onCreate. EventBus stops delivering
		// replies to this destroyed instance and no longer keeps a reference to it.
		super.onDestroy();
		//EventBus注销订阅者
		EventBus.getDefault().unregister(this);
	}
}
