/*
 * Shows charging stations as clustered markers on a Baidu map around the device's location and
 * opens a detail popup for a chosen station. onCreate starts location tracking. The first fix
 * triggers LoadFullData, getResult turns the reply into markers, and a marker tap runs
 * getStationDetail, onShowStationDetail and then OpenPopBySta. Replies reach the UI thread through
 * runOnUiThread or through EventBus to the @Subscribe MAIN methods, so registering in onCreate and
 * unregistering in onDestroy bracket them. mSelfCurPos, stationLatLngs, mMode and curCity carry
 * state between these callbacks, and a scan button leads through login, vehicle lookup and QR
 * scanning to a charge request.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddOrderMode;
import bean.ChongzhinextMode;
import bean.CityMode;
import bean.GetChgStaListRespBean;
import bean.GetVehicleListReqBean;
import bean.GetVehicleListRespBean;
import bean.LantoChargingStationItemBean;
import bean.StationDetail;
import bean.StationLatLng;
import bean.ZuCheSelectItemBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zaaach.citypicker.CityPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.QrCodeActivity;

import utils.OkHttpUtil;
import utils.SPUtil;

import view.MyDialog;

public class ChargingStationActivity extends Activity {

    public final static String TAG = ChargingStationActivity.class.getSimpleName();
	 public static final int REQUEST_CODE_CITY = 10105;
	 /**
	  * These views are filled by ViewUtils.inject in onCreate, so they stay null until
	  * setContentView and inject have run.
	  */
	 @ViewInject(R.id.iv_left)
	 ImageView iv_left;
	 @ViewInject(R.id.bmapView)
	 MapView mMapView;
	 @ViewInject(R.id.tv_center)
	 TextView tv_center;
	 @ViewInject(R.id.ll_city)
	 LinearLayout ll_city;
	 @ViewInject(R.id.tv_city)
	 TextView tv_city;

	 private BaiduMap mBaiduMap;

    // 定位相关
    private LocationClient mLocClient;
    /**
     * Receives every location fix. It drops fixes while isActive is false or after onDestroy has
     * cleared mMapView.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared by the first accepted fix, which is the one that may recentre the map and that
     * starts the first station load.
     */
    private boolean isFirstLoc = true;// 是否首次定位

	 private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
    /**
     * Only its size, latitude and longitude are set here: size once in onCreate, and the
     * coordinates again on every accepted fix.
     */
    private GetVehicleListReqBean m_gvlReq = new GetVehicleListReqBean();    // 请求服务的时候，会取数据列表使用

    // 自定义弹出的popWindow及布局TextView
    private PopupWindow popSelTruck = null;
    private View view;

    //拨打电话和导航弹框
    private MyDialog dialog;
     /**
      * Origin for the nearest-station button. It is set only by the cluster manager's button
      * callback, so getNear returns early until that callback has fired.
      */
     private LatLng latLng;

    /**
     * Replaced by the city of the first location fix, and set back to this fallback if that fix
     * reports no city.
     */
    private String mCity = "苏州";
    /**
     * True between onResume and onPause. Location fixes that arrive while it is false are ignored.
     */
    private boolean isActive = false;
	 /**
	  * Last accepted fix. While it is null, getDist returns an empty string and OnCurPos does
	  * nothing.
	  */
	 private BDLocation mSelfCurPos = null;
    /**
     * Retry state for the handler's login loop. onResume resets both values.
     */
    private int mLoginRetryCnt = 0;
    private int mLoginType = 0;
    /**
     * Caller tag from the FROM_ACTIVITY extra. It decides whether setup runs at all and whether
     * the popup shows the select-and-return button.
     */
    private String fromActivity = "";

    RoutePlanSearch mSearch = null;    // 搜索模块
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargingstation);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        view = LayoutInflater.from(this).inflate(R.layout.pop_select_chgsta, null);
        fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
        // Without a non-empty caller tag, neither location tracking nor the title bar is set up.
        if (fromActivity != null && fromActivity.isEmpty() == false) {
            m_gvlReq.size = "1000";    // 传入请求参数
		 //加载百度地图
		 InitLocation();
            initUsrCtrls();
            // The location fix arrives asynchronously, so this load runs only if a fix has already
            // cleared isFirstLoc. Otherwise the listener's first fix starts the load.
            if (isFirstLoc != true) {
                LoadFullData();
            }
        }
	 }

    // 初始化地图
    private void InitMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(ZOOM).build()));
    }

	 private void InitLocation() {

		 mBaiduMap = mMapView.getMap();
		 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		 mapStatus = new MapStatus.Builder().zoom(ZOOM).build();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        mLocClient.requestLocation();
        LocationClientOption option = new LocationClientOption();
        // bd09ll makes fixes arrive in the Baidu map's coordinate system, so they can be placed on
        // the map as they are.
        option.setCoorType("bd09ll");// 设置定位结果类型
        // A span of 10000 ms asks for a fix about every 10 seconds. Each fix refreshes the
        // location dot, the request coordinates and mSelfCurPos.
        option.setScanSpan(10000);// 设置定位频率
        option.setIsNeedAddress(true);// 需要地址信息,默认为不需要
        option.setOpenGps(true);// 使用Gps定位可选。默认false,不使用gps定位
        option.setLocationNotify(true);// 位置发生变化时进行定位，默认为true
        option.setIsNeedLocationDescribe(true);// 获取位置描述信息,默认为不需要
        option.setIsNeedLocationPoiList(true);// POI的省份,城市等各种信息,默认为false，不需要
        option.setIgnoreKillProcess(false);// Kill 进程的时候停止服务，默认为true
        option.SetIgnoreCacheException(false);// 收集CrashException 默认 是false
        option.setEnableSimulateGps(false);// 是否有模拟GPS标识,默认是false
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    // 定位模式
        mLocClient.setLocOption(option);

        mLocClient.start();
        mSearch = RoutePlanSearch.newInstance();
    }
	 MapStatus mapStatus;

    // 定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The mMapView check covers fixes that arrive after onDestroy, and the isActive check
            // covers fixes that arrive while paused.
            if (location == null || mMapView == null
                    || isActive == false)
                return;

            // Accuracy comes from the fix radius, but the direction is fixed at 100 degrees
            // instead of being read from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            double lat = location.getLatitude();    // 获取纬度信息
            double lon = location.getLongitude();    // 获取经度信息
            m_gvlReq.latitude = String.valueOf(lat);
            m_gvlReq.longitude = String.valueOf(lon);
            mSelfCurPos = location;

            // Only the first fix can recentre the map, and only when no city has been saved. A
            // saved city is applied by onResume instead.
            if (isFirstLoc) {
                isFirstLoc = false;
                mCity = location.getCity();
                if (mCity == null)
                    mCity = "苏州";
                if (SPUtil.getString(ChargingStationActivity.this, "SELECT_CITY").isEmpty())
                    gotoMyLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                LoadFullData();    // 定位后加载网络数据，允许用户根据定位进行搜索
            }
        }
    }

    private void OpenPopBySta(final StationDetail mode, String stationDist) {
        // -1 by -1 is MATCH_PARENT in both directions, so the popup covers the window. The true
        // argument makes it focusable so it receives key events.
        popSelTruck = new PopupWindow(view, -1, -1, true);
        // 设置动画效果
        popSelTruck.setAnimationStyle(android.R.style.Animation_InputMethod);
        // 设置背景
        popSelTruck.setBackgroundDrawable(new BitmapDrawable());
        popSelTruck
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popSelTruck.setOutsideTouchable(true);
        // The same inflated view is reused for every station, so each call rebinds all listeners
        // and texts to the new station.
        blank = (LinearLayout) view.findViewById(R.id.ll_blank);
        blank.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ClosePop();
            }
        });
        close = (LinearLayout) view.findViewById(R.id.pop_zuche_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClosePop();
            }
        });
        tv_chgsta_name = (TextView) view.findViewById(R.id.tv_chgsta_name);
        tv_dist = (TextView) view.findViewById(R.id.tv_dist);
        iv_fav = (ImageView) view.findViewById(R.id.iv_fav);
        tv_fav = (TextView) view.findViewById(R.id.tv_fav);
        tv_chgsta_addr = (TextView) view.findViewById(R.id.tv_chgsta_addr);
        tv_gun_free = (TextView) view.findViewById(R.id.tv_gun_free);
        tv_gun_type = (TextView) view.findViewById(R.id.tv_gun_type);
        tv_returnpos = (TextView) view.findViewById(R.id.tv_returnpos);
        ln_navigation = (LinearLayout) view.findViewById(R.id.ln_navigation);
        ll_fav = (LinearLayout) view.findViewById(R.id.ll_fav);
        ln_use = (LinearLayout) view.findViewById(R.id.ln_use);
        ln_realsight = (LinearLayout) view.findViewById(R.id.ln_realsight);
        // The toggle request uses this station's id. Its reply reaches getChongzhi through
        // EventBus, which flips mMode and refreshes these views.
        ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadInfor(mode.station_id + "");
            }
        });
        ln_realsight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popSelTruck.dismiss();
                Intent intent = new Intent(ChargingStationActivity.this, PanoramaViewActivity.class);
                // Without a latitude the popup is still dismissed, but no panorama screen opens.
                if (mode.station_latitude != null && !TextUtils.isEmpty(mode.station_latitude)) {
                    intent.putExtra("lat", mode.station_latitude);
                    intent.putExtra("lon", mode.station_longitude);
                    startActivity(intent);
                }

            }
        });
        tv_chgsta_name.setText(mode.station_name);
        // The return-position label is shown only when is_out is exactly N.
        tv_returnpos.setVisibility(mode.is_out.equals("N") ? View.VISIBLE : View.GONE);
        tv_dist.setText(stationDist);
        tv_chgsta_addr.setText(mode.station_address);
        ln_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popSelTruck.dismiss();
                dialog.show(mode.station_latitude, mode.station_longitude);
            }
        });
        if (mode.is_collection.equals("N")) {
            iv_fav.setImageResource(R.drawable.unfav);
            tv_fav.setText("收藏");
        } else {
            iv_fav.setImageResource(R.drawable.fav);
            tv_fav.setText("取消收藏");
        }
        // Shown as free/total guns; for example, 3 free of 8 shows as 3/8. The type line shows the
        // DC count and the AC count in the same way.
        tv_gun_free.setText(mode.gun_free_count + "/" + mode.gun_count);
        tv_gun_type.setText(mode.gun_dc_count + "/" + mode.gun_ac_count);
        // The select button appears only when the caller tag equals YuyueZuCheActivity.TAG.
        if (fromActivity.equals(YuyueZuCheActivity.TAG)) {
            ln_use.setVisibility(View.VISIBLE);
        } else {
            ln_use.setVisibility(View.GONE);

        }
        ln_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("CHG_STA_NAME", mode.station_name);
                intent.putExtra("CHG_STA_ID", mode.station_id + "");
                popSelTruck.dismiss();
                // The caller receives RESULT_OK with CHG_STA_NAME and CHG_STA_ID, and finish
                // closes this screen.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        popSelTruck.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    LinearLayout blank;
    LinearLayout close;
    TextView tv_chgsta_name;
    TextView tv_dist;
    ImageView iv_fav;
    TextView tv_chgsta_addr;
    LinearLayout ln_navigation;
    LinearLayout ln_realsight;
    TextView tv_gun_free;
    TextView tv_gun_type;
    TextView tv_fav;
    TextView tv_returnpos;

    LinearLayout ln_use;
    LinearLayout ll_fav;

    /**
     * Toggles a station's favourite state by sending the id with type 1002. Unlike the station
     * requests, this one always appends the stored access token.
     */
    private void LoadInfor(String id) {
        String str = getString(R.string.IP) + getString(R.string.collection_change_status) + "?access_token=" + SPUtil.getString(ChargingStationActivity.this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", "1002");
        OkHttpUtil.getInstance().addRequest(str, 1, params, new OkHttpUtil.HttpCallBack<ChongzhinextMode>() {
            @Override
            public void onSuccss(ChongzhinextMode mode) {
                // Posting to EventBus hands the reply to the MAIN-thread subscriber, which touches
                // the popup views.
                EventBus.getDefault().post(mode);

            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Flips mMode, the detail whose popup was opened last, instead of reading the state from the
     * reply; for example, N becomes Y and the icon switches to fav. A 600 reply shows the server
     * message, and a 301 reply starts a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(ChongzhinextMode mode) {
        if (mode.getError_code() == 200) {
            if (mMode.is_collection.equals("N"))
                mMode.is_collection = "Y";
            else
                mMode.is_collection = "N";
            if (mMode.is_collection.equals("N")) {
                iv_fav.setImageResource(R.drawable.unfav);
                tv_fav.setText("收藏");
            } else {
                iv_fav.setImageResource(R.drawable.fav);
                tv_fav.setText("取消收藏");
            }
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ChargingStationActivity.this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            Login.login(ChargingStationActivity.this);
        }
    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        this.finish();
    }

    /**
     * Needs both a loaded station list and the cluster callback's latLng. It recentres on the
     * nearest station and opens that station's detail popup.
     */
    @OnClick(R.id.ll_3)
    void getNear(View v) {
        if (stationLatLngs.isEmpty() || latLng == null) {
            return;
        }
        minStationLatLng = getMinDistance(stationLatLngs, latLng);
        gotoMyLocation(minStationLatLng.latLng);
        getStationDetail(minStationLatLng.station_id);
    }

    /**
     * The picker is seeded with the saved LOC_CITY and LOC_DIST values. Its pick comes back in
     * onActivityResult under REQUEST_CODE_CITY.
     */
    @OnClick(R.id.ll_city)
    void bill(View v) {
        Intent intent = new Intent(ChargingStationActivity.this, CityPickerActivity.class);
        intent.putExtra("city", SPUtil.getString(this, "LOC_CITY"));
        intent.putExtra("district", SPUtil.getString(this, "LOC_DIST"));
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    /**
     * Recentres on the last fix only when fine location is granted and a fix exists. The
     * permission is checked against a fixed package name.
     */
    @OnClick(R.id.ll_2)
    void OnCurPos(View v) {
        // 定位到当前所在地
        boolean has_permission = (getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, "com.elnorex.LTRent") == PackageManager.PERMISSION_GRANTED);
        if (has_permission) {
            if (mSelfCurPos != null) {
                gotoMyLocation(new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()));
            }
        } else {
            Toast.makeText(this, "没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ll_update)
    void update(View v) {
        // 更新
        LoadFullData();
    }

    /**
     * Nulling the reference lets onKeyDown and later calls see that no popup is open.
     */
    private void ClosePop() {
        if (popSelTruck != null) {
            popSelTruck.dismiss();
            popSelTruck = null;
        }
    }

	 /**
	  * Reports the outcome to mHandler as 2010 for success or 2011 for failure, so the retry logic
	  * runs on the handler's thread.
	  */
	 private void DoLogin() {
        Login.LoginWithCallback(this, new LoginListener() {

            @Override
            public void OnLoginResult(int result) {
                if (result == 1) {
                    mHandler.sendEmptyMessage(2010);
                } else {
                    mHandler.sendEmptyMessage(2011);
                }
            }
        });
    }

    /**
     * Runs login retries. 2008 starts a login of type 16, and a 2011 for that type schedules 2008
     * again after 500 ms while fewer than three retries have been used. For example, four failures
     * in a row give three retries and then stop. 2010 ends the loop, and 2022 shows msg.obj as a
     * toast.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2010:    // 登陆成功
				 if (mLoginType == 16) {
                    }
                    break;
                case 2011:    // 登陆失败
				 if (mLoginRetryCnt < 3) {
                        mLoginRetryCnt++;
                        if (mLoginType == 16) {
                            this.sendEmptyMessageDelayed(2008, 500);
                        }
                    }
                    break;
                case 2008:
				 mLoginType = 16;
                    DoLogin();
                    break;
                case 2022:    // 加载失败
                    Toast.makeText(ChargingStationActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
				 super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * The dialog created here serves the popup's navigation button, so this must run before any
     * popup can open.
     */
    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("充电网点");
        dialog = new MyDialog(this);
        ll_city.setVisibility(View.VISIBLE);
    }

    /**
     * Zoom level used by every recentre and by the reset after the markers load.
     */
    private static final float ZOOM = 11;

    /**
     * Fetches the station list. With a valid token the stored token goes into the URL; otherwise
     * OkHttpUtil builds the URL. The reply goes to getResult on the UI thread because getResult
     * redraws the map.
     */
    private void LoadFullData() {
        String str = null;
        if (!SPUtil.TokenValid(this)) {
            str = getString(R.string.IP) + getString(R.string.chargingstation);
            str = OkHttpUtil.getInstance().getRequestUrl(str);
        } else {
            str = getString(R.string.IP) + getString(R.string.chargingstation) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(str, 1, params, new OkHttpUtil.HttpCallBack<GetChgStaListRespBean>() {
            @Override
            public void onSuccss(final GetChgStaListRespBean mode) {
                ChargingStationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getResult(mode);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    /**
     * Not an EventBus subscriber; only the list request calls it. On 200 it clears the map and
     * stationLatLngs, then adds one position and one marker for each station, so a reload replaces
     * the old markers instead of adding to them.
     */
    public void getResult(GetChgStaListRespBean mode) {
        if (mode.getError_code() == 200) {
            mBaiduMap.clear();
            stationLatLngs.clear();
            List<LantoChargingStationItemBean> items = new ArrayList<LantoChargingStationItemBean>();
            for (int i = 0; i < mode.station_list.size(); i++) {
                stationLatLngs.add(new StationLatLng(new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude),
                        Double.valueOf(mode.station_list.get(i).station_longitude)), mode.station_list.get(i).station_id));
                // A station with zero free guns gets the gray marker, and any free gun gives the
                // orange marker.
                if (mode.station_list.get(i).gun_free_count == 0) {
                    items.add(new LantoChargingStationItemBean(ChargingStationActivity.this,
                            new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude),
                                    Double.valueOf(mode.station_list.get(i).station_longitude)),
                            R.drawable.location_gray, mode.station_list.get(i).station_id, mode.station_list.get(i).gun_free_count));
                } else {
                    items.add(new LantoChargingStationItemBean(ChargingStationActivity.this,
                            new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude),
                                    Double.valueOf(mode.station_list.get(i).station_longitude)),
                            R.drawable.location_orange, mode.station_list.get(i).station_id, mode.station_list.get(i).gun_free_count));
                }
            }
            if (items.size() > 0) {
                // Cluster taps are consumed without zooming. A single marker tap loads that
                // station's detail.
                ClusterManager.OnClusterClickListener<LantoChargingStationItemBean> clulistener = new ClusterManager.OnClusterClickListener<LantoChargingStationItemBean>() {
                    public boolean onClusterClick(Cluster<LantoChargingStationItemBean> currentCluster) {
                        return true;
                    }
                };
                ClusterManager.OnClusterItemClickListener<LantoChargingStationItemBean> itemmlistener = new ClusterManager.OnClusterItemClickListener<LantoChargingStationItemBean>() {


                    public boolean onClusterItemClick(LantoChargingStationItemBean item) {
                        getStationDetail(item.station_id);
                        return true;
                    }
                };
                // A new manager is built on each load and bound as the map's marker and status
                // listener, replacing any earlier one.
                mClusterManager = new ClusterManager<LantoChargingStationItemBean>(this, mBaiduMap);
                mClusterManager.addItems(items);
                mClusterManager.setOnClusterItemClickListener(itemmlistener);
                mClusterManager.setOnClusterClickListener(clulistener);
                mBaiduMap.setOnMarkerClickListener(mClusterManager);
                mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
                // This callback is the only source of latLng, the origin used by the
                // nearest-station button.
                mClusterManager.setOnButtonClickListener(new ClusterManager.OnButtonClickListener() {
                    @Override
                    public void onLocation(LatLng mlatLng) {
                        latLng = mlatLng;
                    }
                });
                // Resets only the zoom and leaves the map centre where it was.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(ZOOM).build()));
            }
        } else if (mode.getError_code() == 600) {
        } else if (mode.getError_code() == 301) {
            Login.login(ChargingStationActivity.this);
        }
    }

    /**
     * Requests one station's detail using the same token rule as the list. The reply is shown on
     * the UI thread.
     */
    private void getStationDetail(int stationId) {
        String str = null;
        if (!SPUtil.TokenValid(this)) {
            str = getString(R.string.IP) + getString(R.string.stationdetail);
            str = OkHttpUtil.getInstance().getRequestUrl(str);
        } else {
            str = getString(R.string.IP) + getString(R.string.stationdetail) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("station_id", stationId + "");
        OkHttpUtil.getInstance().addRequest(str, 1, params, new OkHttpUtil.HttpCallBack<StationDetail>() {
            @Override
            public void onSuccss(final StationDetail mode) {
                ChargingStationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onShowStationDetail(mode);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The detail behind the open popup. The favourite reply toggles its is_collection value.
     */
    private StationDetail mMode;

    /**
     * Only 200 opens the popup. 301 starts a login, and 600 is ignored.
     */
    public void onShowStationDetail(StationDetail mode) {
        if (mode.getError_code() == 200) {
            mMode = mode;
            OpenPopBySta(mode, getDist(mode));
        } else if (mode.getError_code() == 600) {

        } else if (mode.getError_code() == 301) {
            Login.login(ChargingStationActivity.this);
        }
    }

    /**
     * Builds the popup distance text in kilometres with two decimals. For example, 1234 m becomes
     * 1.234 and is formatted as "1.23" followed by the km unit. Without a fix in mSelfCurPos it
     * returns an empty string.
     */
    private String getDist(StationDetail mode) {
        if (mSelfCurPos == null) {
            return "";
        }
        Double lat = mSelfCurPos.getLatitude();
        Double lon = mSelfCurPos.getLongitude();
        LatLng start = new LatLng(lat, lon);
        // Station coordinates arrive as strings and are parsed here. DistanceUtil returns metres,
        // which is why the result is divided by 1000.
        lat = Double.valueOf(mode.station_latitude);
        lon = Double.valueOf(mode.station_longitude);
        LatLng end = new LatLng(lat, lon);
        DistanceUtil.getDistance(start, end);
        double distance1 = DistanceUtil.getDistance(start, end) / 1000.0;
        String dist = SPUtil.FormatString(distance1, 2) + getString(R.string.unit_km);
        return dist;
    }

    /**
     * With no stored mobile it calls SendZuyongReq. Otherwise it asks for the user's vehicles, and
     * that reply decides the next screen.
     */
    @OnClick(R.id.ll_1)
    void scan(View view) {
        if (SPUtil.getString(this, "mobile") == null || SPUtil.getString(this, "mobile").equals("")) {
            SendZuyongReq();
            return;
        }
        requestMyVehicle();

    }

    /**
     * Sends the scanned pile code with vehicle_id 0. The reply reaches the AddOrderMode subscriber
     * on the main thread.
     */
    private void rent(String code) {
        String str = getString(R.string.IP) + getString(R.string.charge_scan) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("pile_code", code);
        params.put("vehicle_id", 0);
        OkHttpUtil.getInstance().addRequest(str, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(AddOrderMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Overloads the list handler by parameter type, and only this overload is an EventBus
     * subscriber. Any non-200 code shows the server message, and 301 also starts a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(AddOrderMode mode) {
        if (mode.getError_code() == 200) {
            Toast.makeText(this, "正在充电", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
        }
        if (mode.getError_code() == 301) {
            Login.login(ChargingStationActivity.this);
        }
        if (mode.getError_code() == 600) {

        }

    }

    /**
     * Asks for up to 10 vehicles from the start of the list by sending an empty last_vehicle_id.
     */
    private void requestMyVehicle() {
        String url = getString(R.string.IP) + getString(R.string.mylist) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("last_vehicle_id", "");
        params.put("size", "10");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<GetVehicleListRespBean>() {
            @Override
            public void onSuccss(GetVehicleListRespBean mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * One or more vehicles opens the car detail screen. No vehicles opens the QR scanner with
     * request 10101, whose result leads to rent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyVehicle(GetVehicleListRespBean mode) {
        if (mode.getError_code() == 200) {
            if (mode.vehicle_list.size() > 0) {
                Intent intent = new Intent(this, MyCarDetailActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, QrCodeActivity.class);
                startActivityForResult(intent, 10101);
            }
        } else {
            Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
        }
        if (mode.getError_code() == 301) {
            Login.login(ChargingStationActivity.this);
        }
        if (mode.getError_code() == 600) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three requests ignore results other than RESULT_OK. After login (128) the scanner
        // opens, and a scan (10101) passes its scan_result to rent. A city pick is kept in curCity
        // so a later 301 can resend it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ZUYONG_FOR_SCAN:
                    Intent intent = new Intent(this, QrCodeActivity.class);
                    startActivityForResult(intent, 10101);
                    break;
                case 10101:
                    String code = data.getStringExtra("scan_result");
                    rent(code);
                    break;
                case REQUEST_CODE_CITY:
                    curCity = data.getStringExtra("picked_city");
                    LoadCityInfor(curCity);
                    break;
            }
        }
    }

    /**
     * Opens the login screen only when the token is invalid. With a valid token and no stored
     * mobile, nothing happens.
     */
    private void SendZuyongReq() {
        if (!SPUtil.TokenValid(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY", TAG);
            startActivityForResult(intent, REQUEST_ZUYONG_FOR_SCAN);
        }
    }

    /**
     * Looks up a city by name using the usual token rule. The reply goes to the CityMode
     * subscriber.
     */
    private void LoadCityInfor(String city_name) {
        String str = null;
        if (!SPUtil.TokenValid(this)) {
            str = getString(R.string.IP) + getString(R.string.get_cities);
            str = OkHttpUtil.getInstance().getRequestUrl(str);
        } else {
            str = getString(R.string.IP) + getString(R.string.get_cities) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("city_name", city_name);
        OkHttpUtil.getInstance().addRequest(str, 1, params, new OkHttpUtil.HttpCallBack<CityMode>() {
            @Override
            public void onSuccss(CityMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    /**
     * Uses only the first city in the reply. It shows the name, recentres on the city, and saves
     * the name and coordinates so onResume and the first fix respect the choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(CityMode mode) {
        if (mode.getError_code() == 200) {
            tv_city.setText(mode.cities.get(0).city_name);
            gotoMyLocation(new LatLng(Double.parseDouble(mode.cities.get(0).latitude),
                    Double.parseDouble(mode.cities.get(0).longitude)));
            SPUtil.put(ChargingStationActivity.this, "SELECT_CITY", mode.cities.get(0).city_name);
            SPUtil.put(ChargingStationActivity.this, "longitude", mode.cities.get(0).longitude);
            SPUtil.put(ChargingStationActivity.this, "latitude", mode.cities.get(0).latitude);
        } else {
            SPUtil.showToast(ChargingStationActivity.this, "");
        }
        // After a 301 the city request is sent again once login succeeds, using the last
        // picked city.
        if (mode.getError_code() == 301) {
            Login.LoginWithCallback(ChargingStationActivity.this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        LoadCityInfor(curCity);
                    }
                }
            });
        }

    }

    /**
     * Back dismisses and forgets the popup, and the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回按键
            if (popSelTruck != null && popSelTruck.isShowing()) {
                popSelTruck.dismiss();
            }
            popSelTruck = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code for the login screen that comes before scanning. A successful return opens the
     * QR scanner.
     */
    private static final int REQUEST_ZUYONG_FOR_SCAN = 128;

    /**
     * Animates to ll at the shared zoom, so every recentre also resets the zoom to 11.
     */
    private void gotoMyLocation(LatLng ll) {
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(ZOOM).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        // Stops location fixes from updating the map or the request while the screen is paused.
        isActive = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets location fixes through again. The login retry state is reset below so that each
        // resume allows three fresh retries.
        isActive = true;
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        // 重置登录标志
        mLoginRetryCnt = 0;
        mLoginType = 0;
        boolean has_permission = (getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, "com.elnorex.LTRent") == PackageManager.PERMISSION_GRANTED);
        if (has_permission) {
            // A saved city takes priority over the device position: every resume recentres on the
            // saved coordinates.
            if (!SPUtil.getString(ChargingStationActivity.this, "SELECT_CITY").isEmpty()) {
                tv_city.setText(SPUtil.getString(this, "SELECT_CITY"));
                gotoMyLocation(new LatLng(Double.parseDouble(SPUtil.getString(ChargingStationActivity.this, "latitude")),
                        Double.parseDouble(SPUtil.getString(ChargingStationActivity.this, "longitude"))));
            }
        } else {
            Toast.makeText(this, "没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // With mMapView null, the location listener returns early for any late fix.
        mMapView = null;
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // 关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
        // Unregistering stops delivery to the four @Subscribe handlers.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last picked city, kept so a 301 on the city lookup can repeat the request after login.
     */
    private String curCity = "";

    /**
     * Positions and ids of the loaded stations. The list is rebuilt on each successful load and
     * scanned by getMinDistance.
     */
    private List<StationLatLng> stationLatLngs = new ArrayList<>();
    private ClusterManager<LantoChargingStationItemBean> mClusterManager;

    private StationLatLng minStationLatLng;

    /**
     * Computes every distance first, then keeps the smallest using a strict comparison, so ties go
     * to the earliest station: distances 500, 200, 200 return the second entry. The list must not
     * be empty, which getNear checks.
     */
    private StationLatLng getMinDistance(List<StationLatLng> stationLatLngs, LatLng latLng) {
        List<Double> distanceList = new ArrayList<>();
        for (int i = 0; i < stationLatLngs.size(); i++) {
            distanceList.add(DistanceUtil.getDistance(stationLatLngs.get(i).latLng, latLng));
        }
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

}
