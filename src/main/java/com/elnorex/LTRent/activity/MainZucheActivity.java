/*
 * Main map screen of the app: it shows the user's live position and nearby waybills on a Baidu
 * map, and a side drawer that opens most other screens. Location fixes from the inner listener
 * fill m_gvlReq and mSelfCurPos. loadnearbybill then posts those coordinates to the server.
 * Network callbacks publish result beans through EventBus, and the @Subscribe methods handle them
 * on the main thread to redraw clustered markers, switch city or report charging. The selected
 * city and its coordinates are kept in SPUtil preferences and restored in onResume. Results from
 * login, city picker and QR scan screens come back through onActivityResult using fixed request
 * codes.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.LantoProgressDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddOrderMode;
import bean.CityMode;
import bean.DriverbilllistMode;
import bean.GetVehicleListReqBean;
import bean.GetVehicleListRespBean;
import bean.LantoOrderItemBean;
import bean.StationLatLng;
import bean.VehicleMarker;
import bean.ZuCheSelectItemBean;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zaaach.citypicker.CityPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.QrCodeActivity;

import utils.GlideCircleTransform;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Registered as the map-loaded callback in initMap, and registered with EventBus for the whole
 * life between onCreate and onDestroy.
 */
public class MainZucheActivity extends InstrumentedActivity implements
		BaiduMap.OnMapLoadedCallback {
	public static final String TAG = MainZucheActivity.class.getSimpleName();
	@ViewInject(R.id.bmapView)
	MapView mMapView;
	@ViewInject(R.id.textView2)
	TextView teViewphone;
	@ViewInject(R.id.et_zuche_src_cond)
	AutoCompleteTextView keyWorldsView;
	@ViewInject(R.id.rl_score)
	RelativeLayout rl_score;
	@ViewInject(R.id.yhm)
	TextView yhm;
	@ViewInject(R.id.iv_photo)
	ImageView user_photo;
	@ViewInject(R.id.rb_score)
	RatingBar rb_score;
	@ViewInject(R.id.button1)
	ImageView bt;
	@ViewInject(R.id.lv_nearbybill)
	LinearLayout lv_nearbybill;
	@ViewInject(R.id.lv_qyrz)
	LinearLayout lv_qyrz;
	@ViewInject(R.id.lv_sjrz)
	LinearLayout lv_sjrz;
	@ViewInject(R.id.lv_rentcar)
	LinearLayout lv_rentcar;
	@ViewInject(R.id.lv_mycar)
	LinearLayout lv_mycar;
	@ViewInject(R.id.ln_rentcar_short)
	LinearLayout ln_rentcar_short;
	@ViewInject(R.id.lv_rentcar_long)
	LinearLayout lv_rentcar_long;
	@ViewInject(R.id.lv_wdyhq)
	LinearLayout lv_wdyhq;
	@ViewInject(R.id.lv_yqhydyh)
	LinearLayout lv_yqhydyh;
	@ViewInject(R.id.lv_usersetting)
	LinearLayout lv_usersetting;
	@ViewInject(R.id.ln_charging)
	LinearLayout ln_charging;
	@ViewInject(R.id.lv_setting)
	LinearLayout lv_setting;
	@ViewInject(R.id.lv_help)
	LinearLayout lv_help;
	@ViewInject(R.id.lv_indent)
	LinearLayout lv_indent;
	@ViewInject(R.id.lv_yuyue)
	LinearLayout lv_yuyue;
	@ViewInject(R.id.lv_suggest)
	ListView lv_suggest;
	@ViewInject(R.id.ll_change)
	LinearLayout ll_change;
	@ViewInject(R.id.ll_car)
	LinearLayout ll_car;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	public static MainZucheActivity instance = null;
	BaiduMap mBaiduMap;
	MapStatus zoomMapStatus;
	private LantoProgressDialog process;
	@ViewInject(R.id.drawerlayout)
	DrawerLayout drawerlayout;
	@ViewInject(R.id.tv_collect_sum)
	TextView tv_collect_sum;
	@ViewInject(R.id.tv_fensu)
	TextView tv_fensu;
	private Dialog mdialog;
	private MyApplication application;
	@ViewInject(R.id.ll_city)
	LinearLayout ll_city;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	private DriverbilllistMode mMode;
	private GetVehicleListRespBean.VehicleInfoBean vehicleInfoBean;
	private StationLatLng minStationLatLng;

	private LocationClientOption option;

	/**
	 * The order matters here: views must be injected before initMap and init touch them. EventBus
	 * registration also happens before any request can post a result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainzuche);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		initMap();
		initView(0);
		// m_gvlReq is built by its field initializer, which runs before onCreate, so it is never
		// null here.
		m_gvlReq.size = "1000";
		tv_center.setText("发货接单");
		process = new LantoProgressDialog(this, "");
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
		// A launch with extra from="select" skips the map and opens DriverActivity at once, with
		// the drawer's order item (index 13) marked as selected.
		String from = getIntent().getStringExtra("from");
		if (from != null && from.equals("select")) {
			initView(13);
			SPUtil.startActivity(this, DriverActivity.class);
			drawerlayout.closeDrawers();
		}
		
	}

	/**
	 * Sets up the map, then starts the Baidu location client with a 10 s scan interval, high
	 * accuracy and address results. Each fix goes to myListener, and that listener drives the
	 * first bill load.
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		// 对地图加载完成进行监听
		application = new MyApplication();
		application.addActivity(this);
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(zoomMapStatus));
		// ZOOM is 11.0f, the same zoom that gotoMyLocation and getResult use.
		zoomMapStatus = new MapStatus.Builder().zoom(ZOOM).build();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mLocClient.requestLocation();
		option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(10*1000);
		// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);
		// 设置是否需要地址信息，默认不需要
		option.setOpenGps(true);
		// 设置是否使用gps
		option.setLocationNotify(true);
		// 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setIsNeedLocationDescribe(true);
		// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”，默认为false
		option.setIsNeedLocationPoiList(true);
		// 设置是否需要POI结果，可以在BDLocation.getPoiListget里得到
		option.setIgnoreKillProcess(false);
		// 定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);
		// 设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);
		// 设置是否需要过滤gps仿真结果，默认需要
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		// Options must be applied before start(), or the client runs with its defaults.
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Fills the drawer's profile panel. The views were injected in onCreate before this call.
		init();
		fjyundan = true;
		mSearch = RoutePlanSearch.newInstance();
	
	}

	/**
	 * 切换界面时图表状态
	 * 
	 * @param num 选中项的下标
	 */
	private void initView(int num) {
		// Order fixes the index meaning for num: 0 nearby bills, 1 company auth, 2 driver auth, 3
		// rent record, 4 my car, 5 short rent, 6 long rent, 7 coupons, 8 invite, 9 user setting,
		// 10 charging, 11 setting, 12 help, 13 orders, 14 bookings. num must be 0..14.
		LinearLayout[] linearLayouts = { lv_nearbybill, lv_qyrz, lv_sjrz,
				lv_rentcar, lv_mycar, ln_rentcar_short, lv_rentcar_long,
				lv_wdyhq, lv_yqhydyh, lv_usersetting, ln_charging, lv_setting,
				lv_help, lv_indent, lv_yuyue };
		for (int i = 0; i < linearLayouts.length; i++) {
			linearLayouts[i].setSelected(false);
		}
		// Exactly one drawer item ends up selected. The loop clears all of them first.
		linearLayouts[num].setSelected(true);
	}

	/**
	 * Resets the profile panel to empty values, then fills it from stored preferences. A stored
	 * mobile shows the masked phone and score row; a stored User_name shows the name, avatar and
	 * score. onResume calls this again so the panel reflects logins made on other screens.
	 */
	private void init() {
		iv_left.setImageResource(R.drawable.list);
		tv_right.setText("");
		rb_score.setRating(0);
		tv_fensu.setText("0.0");
		tv_collect_sum.setText("0");
		ll_change.setVisibility(View.VISIBLE);
		ll_car.setVisibility(View.VISIBLE);
		ll_city.setVisibility(View.VISIBLE);
		// A non-empty stored "mobile" is the signed-in test used throughout this class.
		if (SPUtil.getString(this, "mobile") != null && !"".equals(SPUtil.getString(this, "mobile"))) {
			teViewphone.setVisibility(View.VISIBLE);
			rl_score.setVisibility(View.VISIBLE);
			// Keeps the first 3 and the characters from index 7 on, so the stored number needs at
			// least 7 characters. For example 13812345678 becomes 138****5678.
			String maskNumber = SPUtil.getString(this, "mobile").substring(0, 3)
					+ "****"
					+ SPUtil
							.getString(this, "mobile")
							.substring(7,
									SPUtil.getString(this, "mobile").length());
			teViewphone.setText("注册手机号：" + maskNumber);
		} else {
			yhm.setText("您还未登录");
			teViewphone.setVisibility(View.GONE);
			rl_score.setVisibility(View.GONE);
		}
		if (SPUtil.getString(this, "User_name") != null && !"".equals(SPUtil.getString(this, "User_name"))) {
			yhm.setText(SPUtil.getString(this, "User_name"));
			String imageurl = this.getString(R.string.IP)
					+ this.getString(R.string.imageurl)
					+ SPUtil.getString(this, "Portrail_id") + "?access_token="
					+ SPUtil.getString(this, "access_token");
			Glide.with(this).load(imageurl).placeholder(R.drawable.photo)
					.transform(new GlideCircleTransform(this)).crossFade()
					.into(user_photo);

			String avg_score = SPUtil.getString(this, "avgscore");
			float rating = 0;
			// If avgscore does not parse (null, empty or text), the stars stay at 0, but tv_fensu
			// still shows the raw string.
			try {
				rating = Float.valueOf(avg_score);
			} catch (Exception e) {

			}
			rb_score.setRating(rating);

			tv_fensu.setText(avg_score);
			tv_collect_sum.setText(SPUtil.getString(this, "Collect_num"));
		}

	}

	/**
	 * 询问是否切换到定位城市的对话框
	 * 
	 * @param city 定位到的城市
	 */
	public void showSelectDialog(String city) {

		// Custom dialog: the layout is set after show() because the window's content can only be
		// replaced once the dialog is shown.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_city, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// 去掉背景
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView message = (TextView) layout.findViewById(R.id.message);
		message.setText("您当前位置为" + city + "，是否切换到当前位置?");
		// The view with id positiveButton only closes the dialog; the one with id negativeButton
		// accepts the switch.
		Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_city.setText(city);
				// Falls back to the default city when the located city is null.
				mCity = city;
				if (mCity == null)
					mCity = "苏州";
				SPUtil.put(MainZucheActivity.this, "longitude",
						m_gvlReq.longitude + "");
				SPUtil.put(MainZucheActivity.this, "latitude",
						m_gvlReq.latitude + "");
				SPUtil.put(MainZucheActivity.this, "SELECT_CITY", city);
				// Centers the map on the current fix. mSelfCurPos is non-null because the listener
				// sets it before it shows this dialog.
				gotoMyLocation(new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()));
				dialog.dismiss();
			}
		});
	}

	/**
	 * 车主查找附近订单
	 */
	private void loadnearbybill() {
		// Builds the waybill-list URL. Without a valid token it lets OkHttpUtil produce the
		// request URL; otherwise it appends the stored access_token as a query parameter.
		String path;
		if (!SPUtil.TokenValid(this)) {
			String ip = this.getString(R.string.IP)
					+ this.getString(R.string.driverbilllist);
			path = OkHttpUtil.getInstance().getRequestUrl(ip);
		} else
			path = this.getString(R.string.IP)
					+ this.getString(R.string.driverbilllist)
					+ "?access_token="
					+ SPUtil.getString(MainZucheActivity.this, "access_token");
		// The coordinates are the strings the location listener last wrote into m_gvlReq.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("longitude", m_gvlReq.longitude);
		map.put("latitude", m_gvlReq.latitude);
		OkHttpUtil.getInstance().addRequest(path, 1, map,
				new OkHttpUtil.HttpCallBack<DriverbilllistMode>() {

					@Override
					public void onSuccss(DriverbilllistMode t) {
						// The result is handed to getResult(DriverbilllistMode) through EventBus,
						// which runs it on the main thread. Failures are dropped, so the map keeps
						// its previous markers.
						EventBus.getDefault().post(t);
					}

					@Override
					public void onFailure(String arg0) {

					}
				});

	}

	/**
	 * Handles the bill list. On code 200 it rebuilds the markers, on 301 it starts a login, and
	 * 600 or any other code leaves the map unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResult(final DriverbilllistMode mode) {
		if (mode.getError_code() == 200) {

			// Clears every overlay and both lists before rebuilding, so repeated loads do not
			// stack markers.
			mBaiduMap.clear();
			mMode = mode;
			items.clear();
			stationLatLngs.clear();
			// stationLatLngs and items are filled in the same order, one entry per bill, from the
			// same latitude/longitude strings. stationLatLngs feeds getNear, and items feeds the
			// cluster manager.
			for (int i = 0; i < mode.getTran_list().size(); i++) {
				stationLatLngs.add(new StationLatLng(
						new LatLng(Double.valueOf(mode.getTran_list().get(i)
								.getTran_address_latitude()), Double
								.valueOf(mode.getTran_list().get(i)
										.getTran_address_longitude())),
						mode.getTran_list().get(i).getTran_id()));
				items.add(new LantoOrderItemBean(this, new LatLng(Double
						.valueOf(mode.getTran_list().get(i)
								.getTran_address_latitude()), Double
						.valueOf(mode.getTran_list().get(i)
								.getTran_address_longitude())),
						R.drawable.my_marks, mode.getTran_list().get(i)
								.getFreight(), Integer.toString(mode
								.getTran_list().get(i).getTran_id()), null,
						null, 0));
			}
			// With an empty list the map stays cleared and no cluster manager is created for this
			// result.
			if (items.size() > 0) {
				ClusterManager.OnClusterClickListener<LantoOrderItemBean> clulistener = new ClusterManager.OnClusterClickListener<LantoOrderItemBean>() {
					@Override
					public boolean onClusterClick(
							Cluster<LantoOrderItemBean> cluster) {

						// Returning true consumes cluster taps, so tapping a group of bills does
						// nothing.
						return true;
					}
				};
				// A tap on a single bill opens GrabWayBillActivity with that bill's id as the
				// tran_id extra.
				ClusterManager.OnClusterItemClickListener<LantoOrderItemBean> itemmlistener = new ClusterManager.OnClusterItemClickListener<LantoOrderItemBean>() {
					@Override
					public boolean onClusterItemClick(final LantoOrderItemBean item) {
						Intent intent = new Intent(MainZucheActivity.this,
								GrabWayBillActivity.class);
						intent.putExtra("tran_id", item.id);
						startActivity(intent);
						return true;
					}
				};
				// A new manager is created on each successful load, and the map's marker-click and
				// status-change listeners are pointed at it. The older manager stops getting
				// events.
				mClusterManager = new ClusterManager<LantoOrderItemBean>(this,
						mBaiduMap);
				mClusterManager.addItems(items);
				mClusterManager.setOnClusterItemClickListener(itemmlistener);
				mClusterManager.setOnClusterClickListener(clulistener);
				mBaiduMap.setOnMarkerClickListener(mClusterManager);
				mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
				// The position reported here is stored in latLng, which getNear prefers over the
				// device fix.
				mClusterManager
						.setOnButtonClickListener(new ClusterManager.OnButtonClickListener() {
							@Override
							public void onLocation(LatLng latLng) {
								MainZucheActivity.this.latLng = latLng;
							}
						});
				// Sets zoom 11 without moving the map's center.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(11.0f).build()));
			}
		} else if (mode.getError_code() == 600) {
		} else if (mode.getError_code() == 301) {
			// Code 301 leads to the shared login routine.
			Login.login(MainZucheActivity.this);
		}
	}

	/**
	 * 计算能显示所有订单点的地图状态
	 * 
	 * @param items
	 */
	private MapStatusUpdate showAllPoints(final List<LantoOrderItemBean> items) {
		// Computes a camera update whose bounds contain every item's position, sized to the map
		// view's current pixel width and height. The view therefore needs to be laid out for a
		// meaningful result.
		List<LatLng> latLngs = new ArrayList<LatLng>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LantoOrderItemBean lan : items) {
			latLngs.add(new LatLng(lan.getPosition().latitude, lan.getPosition().longitude));
		}
		for (LatLng latlng : latLngs) {
			builder = builder.include(latlng);
		}
		LatLngBounds latlngBounds = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(
				latlngBounds, mMapView.getWidth(), mMapView.getHeight());
		return u;
	}

	/**
	 * Request code shared by bill() when it opens the city picker and by onActivityResult when it
	 * reads the picked city.
	 */
	public static final int REQUEST_CODE_CITY = 10105;

	/**
	 * Only RESULT_OK results are handled. 131 and 132 come from showMyDialog after login and
	 * continue to driver or company authentication. 10101 is the QR scan started by getMyVehicle.
	 * REQUEST_CODE_CITY is the city picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 131:
				SPUtil.startActivity(MainZucheActivity.this,
						DriverAttActivity.class);
				break;
			case 132:
				SPUtil.startActivity(MainZucheActivity.this,
						CompanyAttActivity.class);
				break;
			case 10101:
				// The scanned text is sent as the pile code in rent.
				String code = data.getStringExtra("scan_result");
				rent(code);
				break;

			case REQUEST_CODE_CITY:
				curCity = data
						.getStringExtra("picked_city");
				LoadInfor(curCity);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Asks the server for the coordinates of a city name. The result reaches getChongzhi through
	 * EventBus. The token handling is the same as in loadnearbybill.
	 */
	private void LoadInfor(String city_name) {
		String path;
		if (!SPUtil.TokenValid(this)) {
			String ip = this.getString(R.string.IP)
					+ this.getString(R.string.get_cities);
			path = OkHttpUtil.getInstance().getRequestUrl(ip);
		} else
			path = this.getString(R.string.IP)
					+ this.getString(R.string.get_cities) + "?access_token="
					+ SPUtil.getString(MainZucheActivity.this, "access_token");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("city_name", city_name);
		OkHttpUtil.getInstance().addRequest(path, 1, map,
				new OkHttpUtil.HttpCallBack<CityMode>() {
					@Override
					public void onSuccss(CityMode t) {
						EventBus.getDefault().post(t);
					}

					@Override
					public void onFailure(String arg0) {

					}
				});

	}

	/**
	 * On 200 it uses only the first returned city. It shows its name, centers the map there and
	 * stores the name and coordinates together, which onResume later relies on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getChongzhi(CityMode mode) {
		if (mode.getError_code() == 200) {
			tv_city.setText(mode.cities.get(0).city_name);
			gotoMyLocation(new LatLng(Double.parseDouble(mode.cities.get(0).latitude),
					Double.parseDouble(mode.cities.get(0).longitude)));
			SPUtil.put(this, "SELECT_CITY", mode.cities.get(0).city_name);
			SPUtil.put(this, "longitude", mode.cities.get(0).longitude);
			SPUtil.put(this, "latitude", mode.cities.get(0).latitude);

		} else {
			SPUtil.showToast(this, "");
		}
		// This check is separate from the one above, so a 301 both shows the toast and starts a
		// login. A result of 1 from that login repeats the lookup for curCity.
		if (mode.getError_code() == 301) {
			Login.LoginWithCallback(MainZucheActivity.this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						LoadInfor(curCity);
					}
				}
			});
		}
	}

	/**
	 * Turns the login outcome into handler messages: result 1 sends 2010, and any other result
	 * sends 2011, which is where mHandler's retry logic runs.
	 */
	private void DoLogin() {
		Login.LoginWithCallback(MainZucheActivity.this, new LoginListener() {
			public void OnLoginResult(final int resultVal) {
				if (resultVal == 1) {
					mHandler.sendEmptyMessage(2010);
				} else {
					mHandler.sendEmptyMessage(2011);
				}
			}
		});
	}

	/**
	 * Linear scan for the entry nearest to latlng, with DistanceUtil giving meters. Ties keep the
	 * earlier entry: distances [500, 200, 200] return index 1.
	 */
	private StationLatLng getMinDistance(List<StationLatLng> stationLatLngs,
			LatLng latlng) {
		List<Double> distanceList = new ArrayList<Double>();
		for (int i = 0; i < stationLatLngs.size(); i++) {
			distanceList.add(DistanceUtil.getDistance(
					stationLatLngs.get(i).latLng, latlng));
		}
		// Seeds the minimum with the first element, so an empty list cannot be passed in.
		double min = distanceList.get(0);
		StationLatLng minStationLatLng = stationLatLngs.get(0);
		for (int i = 0; i < distanceList.size(); i++) {
			if (distanceList.get(i) < min) {
				min = distanceList.get(i);
				minStationLatLng = stationLatLngs.get(i);
			}
		}
		return minStationLatLng;
	}

	@OnClick(R.id.tv_nearby)
	void getNear(View v) {
		// Prefers the position from the cluster manager's button callback and falls back to the
		// latest device fix.
		LatLng from = latLng != null ? latLng : (mSelfCurPos != null
				? new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()) : null);
		// Guards the non-empty precondition of getMinDistance and needs a known position.
		if (stationLatLngs.size() > 0 && from != null) {
			minStationLatLng = getMinDistance(stationLatLngs, from);
			// Centers on the nearest bill and opens it, just as a marker tap does.
			gotoMyLocation(minStationLatLng.latLng);
			Intent intent = new Intent(MainZucheActivity.this,
					GrabWayBillActivity.class);
			intent.putExtra("tran_id", minStationLatLng.station_id + "");
			startActivity(intent);
		}
	}

	private void gotoMyLocation(LatLng ll) {

		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(11.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
	}

	/**
	 * Passes the located city and district from the first fix so the picker can show them. Both
	 * are null until a fix with an address has arrived.
	 */
	@OnClick(R.id.ll_city)
	void bill(View v) {
		Intent intent = new Intent(MainZucheActivity.this,
				CityPickerActivity.class);
		intent.putExtra("city", SPUtil.getString(this, "LOC_CITY"));
		intent.putExtra("district", SPUtil.getString(this, "LOC_DIST"));
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	@OnClick(R.id.lv_nearbybill)
	void nearbybill(View v) {
		initView(0);
		// Reloads the bills using the last fix's coordinates.
		loadnearbybill();
		if (ll != null) {
		}
		drawerlayout.closeDrawers();
	}

	@OnClick(R.id.lv_qyrz)
	private void qyrz(View v) {
		initView(1);
		// When not signed in, request code 132 makes a successful login come back to
		// onActivityResult, which then opens company authentication.
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(this, CompanyAttActivity.class);
		} else {
			showMyDialog(132);
		}
	}

	@OnClick(R.id.lv_sjrz)
	private void sjrz(View v) {
		initView(2);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(this, DriverAttActivity.class);
		} else {
			showMyDialog(131);
		}
	}

	@OnClick(R.id.fab)
	void click(View v) {
		boolean has_permission;
		// Checks the fine-location grant by package name through the package manager.
		int i = this.getPackageManager().checkPermission(
				Manifest.permission.ACCESS_FINE_LOCATION,
				"com.elnorex.LTRent");
		if (i == this.getPackageManager().PERMISSION_GRANTED) {
			has_permission = true;
		} else
			has_permission = false;
		if (has_permission) {
			// ll is set only on the first fix with an address, so before that the button does
			// nothing.
			if (ll != null) {
				gotoMyLocation(ll);
			}
		} else {
			Toast.makeText(MainZucheActivity.this,
					"没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.fab1)
	void update(View v) {
		// Manual refresh of the nearby bills.
		loadnearbybill();
	}

	@OnClick(R.id.iv_photo)
	void photo(View v) {
		// The avatar opens login only when not signed in.
		if (SPUtil.getString(this, "mobile") == null
				|| "".equals(SPUtil.getString(this, "mobile"))) {
			SPUtil.startActivity(this, LoginActivity.class);
		}
	}

	@OnClick(2131624387)
	void fahuo(View v) {
		SPUtil.startActivity(this, ShipmentsActivity.class);

	}

	@OnClick(2131624388)
	void newyuyue(View v) {
		SPUtil.startActivity(this, AddOrderActivity.class);
	}

	@OnClick(R.id.iv_left)
	void menu(View v) {
		drawerlayout.openDrawer(Gravity.LEFT);
	}

	@OnClick({ R.id.lv_indent, 2131624973 })
	void indent(View v) {
		initView(13);
		SPUtil.startActivity(this, DriverActivity.class);
	}

	@OnClick(R.id.iv_right)
	void scan(View view) {
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			// Signed-in users go through a vehicle lookup. getMyVehicle then chooses between car
			// details and QR scanning.
			equestMyVehicle();

			drawerlayout.closeDrawers();
		} else {
			showMyDialog(0);
		}

	}

	@OnClick(R.id.lv_usersetting)
	void manager(View v) {
		initView(9);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(this, UserSettingActivity.class);
		} else {
			showMyDialog(0);
		}
	}

	@OnClick(R.id.lv_help)
	void help(View V) {
		initView(12);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(MainZucheActivity.this,
					DriverwaybillActivity.class);
			drawerlayout.closeDrawers();
		} else {
			showMyDialog(0);
		}

	}

	@OnClick(R.id.lv_yuyue)
	void yuYue(View v) {
		initView(14);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(MainZucheActivity.this,
					MybillActivity.class);
		} else {
			showMyDialog(0);
		}
	}

	@OnClick(R.id.lv_setting)
	void setting(View v) {
		initView(11);
		SPUtil.startActivity(this, SettingActivity.class);
	}

	@OnClick(R.id.lv_mycar)
	void Mycar(View v) {
		initView(4);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").equals("")) {
			SPUtil.startActivity(this, MyCarDetailActivity.class);
		} else {
			showMyDialog(0);
		}
	}

	@OnClick(R.id.lv_rentcar)
	void OnRentRecord(View v) {
		initView(3);
		// isEmpty here is the same test as the equals("") checks elsewhere.
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").isEmpty()) {
			Log.i("DriverActivity", "OnRentRecord");
			SPUtil.startActivity(this, CarRentalActivity.class);
			drawerlayout.closeDrawers();
		} else {
			showMyDialog(0);
		}

	}

	@OnClick(R.id.ln_rentcar_short)
	void OnShortRent(View v) {
		initView(5);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").isEmpty()) {
			Log.i("DriverActivity", "OnShortRent");
			// zuche_mode 1 or 2 is stored before the list screen starts, so that screen can read
			// which rent type was chosen.
			SPUtil.put(MainZucheActivity.this, "zuche_mode",
					1);
			SPUtil.startActivity(MainZucheActivity.this,
					ZuCheLongShortRentListActivity.class);
			drawerlayout.closeDrawers();
		} else {
			showMyDialog(0);
		}

	}

	@OnClick(R.id.lv_rentcar_long)
	void OnLongRent(View v) {
		initView(6);
		if (SPUtil.getString(this, "mobile") != null
				&& !SPUtil.getString(this, "mobile").isEmpty()) {
			Log.i("DriverActivity", "OnLongRent");
			SPUtil.put(MainZucheActivity.this, "zuche_mode",
					2);
			SPUtil.startActivity(MainZucheActivity.this,
					ZuCheLongShortRentListActivity.class);
			drawerlayout.closeDrawers();
		} else {
			showMyDialog(0);
		}

	}

	@OnClick(R.id.ln_charging)
	void OnChgSta(View v) {
		initView(10);
		Intent intent = new Intent(MainZucheActivity.this,
				ChargingStationActivity.class);
		intent.putExtra("FROM_ACTIVITY", TAG);
		// Request code 129 has no case in onActivityResult, so its result falls to the default
		// branch.
		startActivityForResult(intent, 129);
	}

	@OnClick(R.id.lv_wdyhq)
	void youhui(View v) {
		// Unlike the other items, coupons and invites go straight to the login screen instead of
		// asking first.
		initView(7);
		if (SPUtil.getString(this, "mobile") != null
				&& !"".equals(SPUtil.getString(this, "mobile"))) {
			SPUtil.startActivity(this, YouHuiActivity.class);
		} else {
			SPUtil.startActivity(this, LoginActivity.class);
		}
	}

	@OnClick(R.id.lv_yqhydyh)
	void deyouhui(View v) {
		initView(8);
		if (SPUtil.getString(this, "mobile") != null
				&& !"".equals(SPUtil.getString(this, "mobile"))) {
			SPUtil.startActivity(this, YaoQingHaoyouActivity.class);
		} else {
			SPUtil.startActivity(this, LoginActivity.class);
		}
	}

	/**
	 * 提示用户登录对话框
	 * 
	 * @param req
	 *            为0时直接打开登录界面；否则以req为请求码启动登录界面
	 */
	public void showMyDialog(final int req) {
		// With req 0 the login screen starts normally. Any other value starts it for a result with
		// that code, so onActivityResult can continue the interrupted action.
		View layout = LayoutInflater.from(this).inflate(R.layout.logindialog,
				null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// 去掉背景
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (req == 0)
					SPUtil.startActivity(MainZucheActivity.this,
							LoginActivity.class);
				else {
					Intent intent = new Intent(MainZucheActivity.this,
							LoginActivity.class);
					intent.putExtra("FROM_ACTIVITY", TAG);
					MainZucheActivity.this.startActivityForResult(intent, req);
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		// Clearing isActive makes the location listener ignore fixes while the screen is in the
		// background.
		isActive = false; // 标识地图处于后台
		super.onPause();
	}

	/**
	 * 扫描充电桩故的二维码申请充电
	 * 
	 * @param code
	 */
	private void rent(final String code) {
		// Sends a charging request for the scanned pile. The token is always appended here, and
		// the reply goes through EventBus to getResult(AddOrderMode).
		String path = this.getString(R.string.IP)
				+ this.getString(R.string.charge_scan)
				+ "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("pile_code", code);
		map.put("vehicle_id", 0);

		OkHttpUtil.getInstance().addRequest(path, 1, map,
				new OkHttpUtil.HttpCallBack<AddOrderMode>() {

					@Override
					public void onSuccss(AddOrderMode t) {

						EventBus.getDefault().post(t);
					}

					@Override
					public void onFailure(String arg0) {

					}
				});
	}

	/**
	 * Overload chosen by EventBus from the bean type. On any code other than 200 it shows the
	 * server's error_message, and on 301 it also starts a login.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResult(AddOrderMode mode) {
		if (mode.getError_code() == 200) {
			Toast.makeText(this, "正在充电", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
		}

		if (mode.getError_code() == 301) {
			Login.login(MainZucheActivity.this);
		}
		if (mode.getError_code() == 600) {

		}
	}

	/**
	 * Fetches up to 10 of the user's vehicles. Its callback hops to the UI thread with
	 * runOnUiThread instead of EventBus.
	 */
	private void equestMyVehicle() {
		String path = getString(R.string.IP) + getString(R.string.mylist) + "?access_token=" + SPUtil.getString(MainZucheActivity.this, "access_token");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("last_vehicle_id", "");
		map.put("size", "10");
		OkHttpUtil.getInstance().addRequest(path, 1, map, new OkHttpUtil.HttpCallBack<GetVehicleListRespBean>() {
			@Override
			public void onSuccss(final GetVehicleListRespBean mode) {
				runOnUiThread(new Runnable() {
					public void run() {
						getMyVehicle(mode);
					}
				});
			}

			@Override
			public void onFailure(String arg0) {

			}
		});
	}

	public void getMyVehicle(GetVehicleListRespBean mode) {
		if (mode.getError_code() == 200) {
			// Users with at least one vehicle see its details. Otherwise the QR scanner starts
			// with code 10101, and its result flows into rent.
			if (mode.vehicle_list.size() > 0) {
				Intent intent = new Intent(this, MyCarDetailActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,QrCodeActivity.class);
				startActivityForResult(intent,10101);
			}
		} else {
			Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
		}

		if (mode.getError_code() == 301) {
			Login.login(MainZucheActivity.this);
		}
		if (mode.getError_code() == 600) {

		}
	}

	/**
	 * Runs on every return to the screen. It re-enables the location listener, resets the login
	 * retry state, restores the selected city and refreshes the profile panel and bills.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isActive = true; // 标识地图处于前台
		mMapView.onResume();
		mLoginRetryCnt = 0;
		mLoginType = 0;

		// Every place that writes SELECT_CITY also writes latitude and longitude, so both are
		// present and parsed together here.
		if (!SPUtil.getString(this, "SELECT_CITY").isEmpty()) {
			tv_city.setText(SPUtil.getString(this, "SELECT_CITY"));
			gotoMyLocation(new LatLng(Double.parseDouble(SPUtil.getString(this, "latitude")),
					Double.parseDouble(SPUtil.getString(this, "longitude"))));
		}
		init();
		JPushInterface.resumePush(getApplicationContext());
		boolean has_permission;
		int i = this.getPackageManager().checkPermission(
				Manifest.permission.ACCESS_FINE_LOCATION,
				"com.elnorex.LTRent");
		if (i == this.getPackageManager().PERMISSION_GRANTED) {
			has_permission = true;
		} else
			has_permission = false;
		// Bills load here only when a fix already exists. Before that, the first fix in the
		// listener triggers the load.
		if (has_permission) {
			if (mSelfCurPos != null) {
				loadnearbybill();
			}
		} else {
			Toast.makeText(MainZucheActivity.this,
					"没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// A null mMapView makes any late location callback return early.
		mMapView = null;
		JPushInterface.stopPush(getApplicationContext());
		super.onDestroy();
		// 取消EventBus注册
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Default zoom for zoomMapStatus.
	 */
	private final static float ZOOM = 11.0f;
	LocationClient mLocClient;
	/**
	 * Position of the first fix that carried an address. The locate button uses it.
	 */
	private LatLng ll = null;
	/**
	 * Makes sure the one-time first-fix work in the listener runs only once per activity.
	 */
	boolean isFirstLoc = true;
	boolean fjyundan = true;
	// 定位相关
	public MyLocationListenner myListener = new MyLocationListenner(); // 定位监听
	private String mCity = "苏州";

	/**
	 * Receives each location fix. Every accepted fix updates the blue position dot, m_gvlReq and
	 * mSelfCurPos. Only the first fix also stores the address fields and decides the city.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops fixes while paused (isActive false) or after onDestroy (mMapView null).
			if (location == null || mMapView == null || !isActive) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发人员获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			double lat = location.getLatitude();
			double lon = location.getLongitude();
			m_gvlReq.latitude = String.valueOf(lat);
			m_gvlReq.longitude = String.valueOf(lon);
			mSelfCurPos = location;
			if (isFirstLoc) {
				isFirstLoc = false;
				String addrStr = location.getAddrStr();
				if (addrStr != null && addrStr.length() >= 2) {
					// Stores the address without its first two characters.
					String strRegion = addrStr.substring(2, addrStr.length());
					ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					SPUtil.put(MainZucheActivity.this, "addrStr", strRegion);
					SPUtil.put(MainZucheActivity.this, "LOC_PROV",
							location.getProvince());
					SPUtil.put(MainZucheActivity.this, "LOC_CITY",
							location.getCity());
					SPUtil.put(MainZucheActivity.this, "LOC_DIST",
							location.getDistrict());
					SPUtil.put(MainZucheActivity.this, "local_longitude", ""+location.getLongitude());
					SPUtil.put(MainZucheActivity.this, "local_latitude", ""+location.getLatitude());
					// If a city other than 苏州市 was chosen before, the user is asked whether to
					// switch to the located city. Otherwise the located city and coordinates are
					// stored as the selection right away.
					if (!SPUtil.getString(MainZucheActivity.this, "SELECT_CITY").isEmpty()
							&& !SPUtil
									.getString(MainZucheActivity.this,
											"SELECT_CITY").equals("苏州市")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showSelectDialog(location.getCity());
							}
						});

					} else {
						SPUtil.put(MainZucheActivity.this, "longitude", m_gvlReq.longitude+ "");
						SPUtil.put(MainZucheActivity.this, "latitude", m_gvlReq.latitude + "");
						SPUtil.put(MainZucheActivity.this, "SELECT_CITY", location.getCity());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_city.setText(location.getCity());
							}
						});

						mCity = location.getCity();
						if (mCity == null)
							mCity = "苏州";
					}
					// First bill load, made once coordinates are known.
					loadnearbybill();
				}
			}

		}

	}

	private List<VehicleMarker> yVehicleMarkers = new ArrayList<VehicleMarker>();

	private List<VehicleMarker> mVehicleMarkers;
	BitmapDescriptor car_mark = BitmapDescriptorFactory
			.fromResource(R.drawable.free_truck);
	/**
	 * Replaced on each successful bill load in getResult.
	 */
	private ClusterManager<LantoOrderItemBean> mClusterManager;
	/**
	 * Markers for the current bill list, in the same order as stationLatLngs.
	 */
	private List<LantoOrderItemBean> items = new ArrayList<LantoOrderItemBean>();
	/**
	 * Latest accepted fix; null until the first one. onResume and showSelectDialog depend on it.
	 */
	private BDLocation mSelfCurPos = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 系统返回键
			exit();
		}
		// Returns false for every key, so the back key also reaches the default handling after
		// exit() runs.
		return false;
	}

	@Override
	public void onMapLoaded() {
		if (mMapView != null && items.size() > 0) {
			
		}
	}

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static boolean isExit = false;

	/**
	 * Double-press-to-quit: the first back press sets isExit and a Timer clears it after 2000 ms,
	 * and a second press within that window finishes the activity.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainZucheActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	/**
	 * Set in onResume and cleared in onPause. The location listener reads it.
	 */
	private boolean isActive = false; // 标识界面是否处于前台

	/**
	 * Counts login retries since the last onResume. The limit is 3.
	 */
	private int mLoginRetryCnt = 0;
	private int mLoginType = 0; // 登录失败重试时使用：1 重发2008，2 重发2009

	/**
	 * Message-driven login with retry, plus toasts. 2008 and 2009 remember which one started the
	 * login in mLoginType, then call DoLogin, which answers with 2010 or 2011.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2008: {
				mLoginType = 1;
				DoLogin();
				break;
			}
			case 2009: {
				mLoginType = 2;
				DoLogin();
				break;
			}
			case 2011: {
				// Each failure re-sends the original 2008 or 2009 after 500 ms until the count
				// reaches 3. For example, four failures in a row give retries 1, 2 and 3, and the
				// fourth 2011 stops.
				if (mLoginRetryCnt < 3) {
					mLoginRetryCnt++;
					if (mLoginType == 1)
						mHandler.sendEmptyMessageDelayed(
								2008, 500);
					else if (mLoginType == 2)
						mHandler.sendEmptyMessageDelayed(
								2009, 500);
				}
			}
				break;
			case 2010: {
				if (mLoginType == 1){}
				break;
			}
			case 2014: {
				Toast.makeText(MainZucheActivity.this, "押金余额不足",
						Toast.LENGTH_SHORT).show();
			}
				break;
			// msg.obj must be set for this message, because toString() is called on it.
			case 2022: {
				Toast.makeText(MainZucheActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	RoutePlanSearch mSearch = null;
	private PopupWindow popSelTruck = null;
	private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
	/**
	 * Holds the latest fix as latitude/longitude strings, and a size of 1000 set in onCreate.
	 * loadnearbybill and the city dialogs read it.
	 */
	private GetVehicleListReqBean m_gvlReq = new GetVehicleListReqBean();
	/**
	 * Bill positions with their ids, rebuilt on each successful load. getNear searches them.
	 */
	private List<StationLatLng> stationLatLngs = new ArrayList<StationLatLng>();
	/**
	 * Set by the cluster manager's button callback and preferred by getNear.
	 */
	private LatLng latLng;
	private String longitude = "";
	private String latitude = "";
	private String curCity = "";
}
