/*
 * Shows a map of rentable vehicles around the user and runs the rent flow from it. A location
 * client fixes the user's position and a vehicle-list request is sent for that point. The reply is
 * parsed into markers, which are drawn as plain markers or through a cluster manager. List, type,
 * detail and rent requests all go through DoHttpRequestWithResponse, whose request type picks the
 * reply handler, and mHandler turns follow-up work into messages (drawing, filters, order lookup,
 * login retries, error toasts). Tapping a vehicle fills the shared m_Zsib bean and opens a popup.
 * Confirming sends a rent request, then an order lookup decides between a deposit payment screen
 * and the decision screen, while the m_gvlReq bean carries the coordinates and filters for every
 * list request.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.AutoAdapter;
import adapter.LantoProgressDialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.GetVehicleListReqBean;
import bean.GetVehicleListRespBean;
import bean.LanToClusterItemBean;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.RentBean;
import bean.VehicleMarker;
import bean.VehicleTypeBean;
import bean.ZoneMode;
import bean.ZuCheSelectItemBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.ClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.CommData;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.Constant;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 *  租车主界面，使用地图控件，可以搜索与定位
 *
 */
@SuppressWarnings("WeakerAccess")
public class ZuCheActivity extends DrawActivity implements OnGetPoiSearchResultListener,
        OnGetRoutePlanResultListener {

    /**
     * Used as the log tag and also sent as the FROM_ACTIVITY extra when the login screen is opened
     * before renting.
     */
    public static final String TAG =  ZuCheActivity.class.getSimpleName();
    private static List<GetVehicleListRespBean.VehicleInfoBean> m_TestListItems  = null;

    /**
     * Filled by ViewUtils.inject in onCreate and set to null in onDestroy; the location listener
     * checks for null so it stops drawing after the map is destroyed.
     */
    @ViewInject(R.id.bmapView)
    MapView                         mMapView;
    private BaiduMap                mBaiduMap;
    private LocationClient          mLocClient;
    /**
     * Registered with the location client in InitLocation; its callback feeds mSelfCurPos,
     * m_gvlReq coordinates and the first full load.
     */
    private MyLocationListenner     myListener = new MyLocationListenner();
    /**
     * Cleared by the first location fix the listener accepts, which alone sets mCity, centers the
     * map and starts the first full vehicle load.
     */
    private boolean                 isFirstLoc = true; // 是否首次定位
    /**
     * Holds the vehicle currently shown in the popup: OpenPopByVib fills it, the rent request
     * reads vehicle_id, OnRentResult stores rent_id, and the decision and payment screens receive
     * it as the "ZSIB" extra.
     */
    private ZuCheSelectItemBean     m_Zsib = new ZuCheSelectItemBean();
    /**
     * Shared query state for every vehicle-list request: size is set in onCreate, coordinates by
     * each location fix, suggestion pick, search action and clear, filter fields by onData, and
     * sort_condition by LoadFullData.
     */
    private GetVehicleListReqBean   m_gvlReq = new GetVehicleListReqBean();
    /**
     * The rent-confirmation dialog built in showDialog; its buttons dismiss it through this field.
     */
    private Dialog mdialog;
    /**
     * Every vehicle from the latest list reply that has parseable coordinates; replaced by
     * UpdateOverlays and read by addOverlays or AddClusters.
     */
    private List<VehicleMarker>     mVehicleMarkers;
    /**
     * Collects only vehicles whose can_rent is not "N"; UpdateOverlays clears it before each parse
     * because GetVehicleInfo only appends.
     */
    private List<VehicleMarker>     yVehicleMarkers = new ArrayList();

    /**
     * True between onResume and onPause; also set false just before the list screen is launched,
     * and the location listener drops fixes while it is false.
     */
    private boolean                 isActive = false;
    /**
     * Last location fix the listener accepted; null until then, which is why the list, locate,
     * cluster and clear actions check it first.
     */
    private BDLocation              mSelfCurPos = null;

    /**
     * Counts re-login attempts shared by the handler, GetVehicleInfo and UpdateFilterInfo; retries
     * stop at 3, and the count is reset to 0 by a successful reply and in onResume.
     */
    private int mLoginRetryCnt = 0;
    /**
     * Records which request to repeat after a login: 1 reloads the vehicle list, 2 reloads vehicle
     * types; 0 after onResume means neither.
     */
    private int mLoginType = 0;
    /**
     * Created in InitLocation with this activity as listener, so driving route results arrive in
     * onGetDrivingRouteResult.
     */
    RoutePlanSearch                 mSearch = null;
    /**
     * Last vehicle passed to getRoute; onGetDrivingRouteResult reopens the popup for it with the
     * computed distance.
     */
    private GetVehicleListRespBean.VehicleInfoBean vehicleInfoBean;
    /**
     * Rebuilt on each AddClusters call and installed as the map's marker-click and map-status
     * listener.
     */
    private ClusterManager<LanToClusterItemBean>    mClusterManager;
    private ClusterRenderer<LanToClusterItemBean> renderer;
    /**
     * Raw text of the last vehicle-type reply; an identical reply is not parsed again.
     */
    private String strFilterInfo            = "";


	/**
	 * Icon for plain (non-cluster) markers; recycled in onDestroy.
	 */
	BitmapDescriptor car_mark = BitmapDescriptorFactory
			.fromResource(R.drawable.free_truck);

    @ViewInject(R.id.zuchedrawerlayout)
    DrawerLayout drawerlayout;

    @ViewInject(R.id.iv_left)
    ImageView iv_left;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.tv_center)
    TextView tv_center;

    @ViewInject(R.id.lv_suggest)
    ListView lv_suggest;

    @ViewInject(R.id.et_zuche_src_cond)
    AutoCompleteTextView keyWorldsView;

    /**
     * The vehicle popup now on screen, or null; ClosePop and the back key reset it to null, while
     * the confirm button and GoToDecActivity only dismiss it.
     */
    private PopupWindow popSelTruck = null;
    private PoiSearch mPoiSearch = null;
    /**
     * Only set here, so onCreate skips InitMarkers and every list reply is drawn through
     * AddClusters (message 2021).
     */
    private boolean useCluster = true;

    /**
     * POI suggestions backing autoAdapter; onGetPoiResult replaces its contents and the suggestion
     * click reads from it by position.
     */
    private List<PoiInfo> mList = new ArrayList<PoiInfo>();

    private LantoProgressDialog process;

    private AutoAdapter autoAdapter;

    /**
     * Coordinates of the last picked suggestion; 0.0 means none picked, which the search key
     * action checks before searching.
     */
    private Double defaultPtLat   = 0.0;
    private Double defaultPtLon   = 0.0;
    /**
     * City used for POI search and passed to the list screen; the first fix replaces it with the
     * located city when that is non-null.
     */
    private String mCity = "苏州";
    /**
     * Zoom-15 map status built in InitLocation.
     */
    MapStatus ms;

    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;

    /**
     * Request code for the deposit payment screen; a RESULT_OK return under it leads to
     * GoToDecActivity.
     */
    public static final int REQUEST_CODE_RENT = 10001;

    /**
     * Created as a field during activity construction, so its messages run on the main looper;
     * network callbacks post here rather than touching views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Filter data was parsed successfully in UpdateFilterInfo; apply it to the filter
                // controls.
                case 2001:
                    SetFilters();
                    break;
                // Plain-marker drawing path, used only when useCluster is false.
                case 2003:
                    addOverlays();
                    break;
                // Posted by OnRentResult after a successful rent reply; looks up the deposit order
                // for the new rent_id.
                case 2004:
                    GetOrder();
                    break;
                // Posted after a 301 reply to the vehicle list: remember to reload the list, then
                // log in again.
                case 2008:
                    Log.i(TAG, "handleMessage MSG_LOGIN_VEHICLE_LIST");
                    mLoginType = 1;
                    DoLogin();
                    break;
                // Posted after a 301 reply to the vehicle-type request: remember to reload types,
                // then log in again.
                case 2009:
                    Log.i(TAG, "handleMessage MSG_LOGIN_GET_TYPE");
                    mLoginType = 2;
                    DoLogin();
                    break;
                // Login succeeded; repeat whichever request mLoginType names.
                case 2010:
                    Log.i(TAG, "handleMessage MSG_LOGIN_SUCC");
                    if (mLoginType == 1) {
                        LoadVehicleListData();
                    } else if (mLoginType == 2) {
                        LoadVehicleTypeData();
                    }
                    break;
                // Login failed; retry after 500 ms until the shared counter reaches 3. Trace: a
                // 301 list reply moves the count from 0 to 1, then each failed login moves it to 2
                // and 3, and the failure at 3 is only logged.
                case 2011:
                    Log.i(TAG, "handleMessage MSG_LOGIN_FAIL:" + mLoginRetryCnt);
                    if (mLoginRetryCnt < 3) {
                        mLoginRetryCnt++;
                        if (mLoginType == 1) {
                            mHandler.sendEmptyMessageDelayed(2008, 500);
                        } else if (mLoginType == 2) {
                            mHandler.sendEmptyMessageDelayed(2009, 500);
                        }
                    } else {
                        Log.e(TAG, "Retry 3 times,but fail");
                    }
                    break;
                // Sends the rent request for the popup's vehicle with an empty tran_id, like
                // SendZuyongReq but without checking the token first.
                case 2013: {
                    Map<String, Object> params = new HashMap();
                    params.put("vehicle_id", m_Zsib.vehicle_id);
                    params.put("tran_id", "");
                    DoHttpRequestWithResponse(4, R.string.rentcar, params);
                    break;
                }
                // Shows a short toast saying the deposit balance is too low.
                case 2014:
                    Toast.makeText(ZuCheActivity.this, "押金余额不足", Toast.LENGTH_SHORT).show();
                    break;
                // Cluster drawing path, posted by UpdateOverlays while useCluster is true.
                case 2021:
                    AddClusters();
                    break;
                // Shows a server error message posted by OnRentResult or GetVehicleInfo.
                case 2022:
                    // msg.obj is null when a server reply has no error message. No toast is shown
                    // then.
                    if (msg.obj != null) {
                        Toast.makeText(ZuCheActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Codes not listed fall through to the base Handler.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set and views injected before InitLocation reads
        // mMapView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zuche);
        ViewUtils.inject(this);

        // Sent as the "size" parameter with every vehicle-list request.
        m_gvlReq.size = "1000";

        InitLocation();


        // With clustering, the cluster manager takes the marker clicks instead, so the
        // plain-marker listener is installed only when useCluster is false.
        if(!useCluster) {
            // 地图点击事件处理
            InitMarkers();
        }

        initUsrCtrls();

       // The first load normally comes from the first location fix; this loads right away only
       // when a fix has already cleared isFirstLoc.
       if(!isFirstLoc){
           LoadFullData();
       }

    }

    /**
     * Adds the inherited view field into the ll_type container each time this is called.
     */
    @Override
    protected void onDrawerOpen() {
        ll_type.addView(view);
    }

    /**
     * Stores the chosen type ids, lengths and volumes in the request bean without reloading;
     * onLoad sends the request.
     */
    @Override
    protected void onData(String type_ids,String lengths,String volumes) {

        m_gvlReq.vehicle_type_id = type_ids;
        m_gvlReq.vehicle_length = lengths;
        m_gvlReq.volume = volumes;


    }

    /**
     * Reloads the vehicle list with the current filters, keeping whatever sort_condition was last
     * set.
     */
    @Override
    protected void onLoad() {
        LoadVehicleListData();
    }

    private void InitMap() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(15f).build()));
    }

    /**
     * Sets up the map's my-location layer and starts the location client: bd09ll coordinates, a
     * fix every 10 s, GPS on, high-accuracy mode and address data. The address data is what lets
     * the first fix supply mCity. The route search is also created here with this activity as its
     * listener.
     */
    private void InitLocation() {

        mBaiduMap = mMapView.getMap();

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));


        ms = new MapStatus.Builder()
                .zoom(15f).build();

        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        mLocClient.requestLocation();

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Fixes repeat every 10000 ms; each one updates m_gvlReq coordinates, but only the first
        // triggers a load.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);   // AddrError if it don't set;
        option.setOpenGps(true);
        option.setLocationNotify(true);     // 可选，设置是否当GPS有效时按照1S1次频率输出GPS结果，默认为false
        option.setIsNeedLocationDescribe(true); //可选，是否需要地址描述
        option.setIsNeedLocationPoiList(true);  // 可选，是否需要周边POI信息，默认为不需要，如果需要把结果定位结果都传到service中
        option.setIgnoreKillProcess(false);     // 可选，定位SDK内部是一个Service，并放到了独立进程。
        // 设置是否在Stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);  // 可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);  // 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setLocationMode(LocationMode.Hight_Accuracy);

        mLocClient.setLocOption(option);
        mLocClient.start();

        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);


    }

    /**
     * On a plain marker tap, reads the VehicleMarker that addOverlays stored under "vehicleIno"
     * (the key must match). Depending on Constant.DO_HTTP_GET_DETAIL, it either fetches the
     * vehicle's details (request type 3, handled by OpenPopByJson) or opens the popup from the
     * list data it already holds.
     */
    private void InitMarkers()
    {
        // 地图点击事件处理
       mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                VehicleMarker vehicle = (VehicleMarker) marker.getExtraInfo()
                        .getSerializable("vehicleIno");
                if (Constant.DO_HTTP_GET_DETAIL) {

                     Map<String, Object> params = new HashMap<String, Object>();
                        params.put("vehicle_id",vehicle.getVehicleId());
                        DoHttpRequestWithResponse(3, R.string.vehicle_detail, params);

                } else {
                    getRoute(vehicle.getVib());
                }
                // Returning true marks the marker click as handled.
                return true;
            }
        });

    }

    /**
     * 打开车辆信息弹窗
     */
    private void getRoute(GetVehicleListRespBean.VehicleInfoBean vi) {
        // Stored so a later driving route result can reopen the popup for this same vehicle.
        vehicleInfoBean = vi;
        OpenPopByVib(vi,"");

    }

    /**
     * Does nothing for a null vehicle; otherwise copies the vehicle into m_Zsib, which the rent
     * flow reads later, and builds a new full-screen popup on each call. vi.small_vehicle_type and
     * vi.station must be non-null. The station distance shown comes from vi.distance run through
     * SPUtil.FormatString with 2 and a "km" suffix.
     */
    private void OpenPopByVib(GetVehicleListRespBean.VehicleInfoBean vi,String stationDist) {

        if (vi != null) {

            m_Zsib.vehicle_id = vi.vehicle_id;
            m_Zsib.attachment_id = vi.small_vehicle_type.attachment_id;
            m_Zsib.vehicle_no = vi.vehicle_no;
            m_Zsib.vehicle_type_name = vi.small_vehicle_type.small_type_name;
            m_Zsib.out_time_price = vi.small_vehicle_type.out_time_price;
            m_Zsib.out_distance_price = vi.small_vehicle_type.out_distance_price;
            m_Zsib.start_price = vi.small_vehicle_type.start_price;
            m_Zsib.start_miunte = vi.small_vehicle_type.start_minute;
            m_Zsib.soc = vi.soc;
            m_Zsib.endurance_mileage = vi.endurance_mileage;
            m_Zsib.vehicle_length = vi.small_vehicle_type.vehicle_length;
            m_Zsib.deadweight = vi.small_vehicle_type.deadweight;
            m_Zsib.volume = vi.small_vehicle_type.volume;
            m_Zsib.seat = vi.small_vehicle_type.seat;
            m_Zsib.license_type = vi.small_vehicle_type.license_type;
            m_Zsib.station_name = vi.station.station_name;
            m_Zsib.station_dist = SPUtil.FormatString(vi.distance,2)+"km";
            m_Zsib.can_rent = vi.can_rent;
            m_Zsib.length = vi.small_vehicle_type.length;
            m_Zsib.wide = vi.small_vehicle_type.width;
            m_Zsib.height = vi.small_vehicle_type.height;

            View view = LayoutInflater.from(ZuCheActivity.this).inflate(
                    R.layout.pop_select_vehicle, null);
            // The popup is focusable, and a background drawable is set so touches outside it can
            // close it.
            popSelTruck = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popSelTruck
                    .setAnimationStyle(android.R.style.Animation_InputMethod); // 设置显示和隐藏的动画
            popSelTruck.setBackgroundDrawable(new BitmapDrawable());
            popSelTruck.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popSelTruck.setOutsideTouchable(true);

            Button rent=(Button) view.findViewById(R.id.zuche_map_rent);

           // Only the exact value "N" disables the rent button and gives it a different
           // background; any other value leaves it enabled, and can_rent must not be null.
           if(m_Zsib.can_rent.equals("N")){
                rent.setBackgroundResource(R.drawable.shape_submit);
                rent.setEnabled(false);
            }

            // Rent does not send anything yet; it first asks for confirmation in showDialog.
            rent.setOnClickListener(new View.OnClickListener() {
                @Override
                         public void onClick(View v) {

                    showDialog(v);
                }
           });

            // The blank area and the close button both go through ClosePop, which also clears
            // popSelTruck.
            LinearLayout blank = (LinearLayout) view.findViewById(R.id.ll_blank);
            blank.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ClosePop();
                }
            });

            LinearLayout close = (LinearLayout) view.findViewById(R.id.pop_zuche_close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ClosePop();
                }
            });


            TextView tv_vehicle_no = (TextView) view.findViewById(R.id.tv_vehicle_no);
            TextView tv_vehicle_type_name = (TextView) view.findViewById(R.id.tv_vehicle_type_name);
            TextView tv_time_price = (TextView) view.findViewById(R.id.tv_time_price);
            TextView tv_distance_price = (TextView) view.findViewById(R.id.tv_distance_price);
            TextView tv_start_price = (TextView) view.findViewById(R.id.tv_start_price);
            TextView tv_start_miunte = (TextView) view.findViewById(R.id.tv_start_miunte);
            ImageView iv_zuche_selv_pic = (ImageView) view.findViewById(R.id.iv_zuche_selv_pic);
            RatingBar rt_pop_betteryrBar = (RatingBar) view.findViewById(R.id.rt_pop_betteryrBar);
            TextView tv_soc = (TextView) view.findViewById(R.id.tv_soc);
            TextView tv_endurance_mileage = (TextView) view.findViewById(R.id.tv_endurance_mileage);

            TextView tv_deadweight = (TextView) view.findViewById(R.id.tv_deadweight);
            TextView tv_zaihe = (TextView) view.findViewById(R.id.tv_zaihe);
            TextView tv_seat = (TextView) view.findViewById(R.id.tv_seat);
            TextView tv_jiazhao = (TextView) view.findViewById(R.id.tv_jiazhao);
            TextView tv_vehicle_length = (TextView) view.findViewById(R.id.tv_vehicle_length);
            TextView tv_station_name = (TextView) view.findViewById(R.id.tv_station_name);
            TextView tv_station_distance = (TextView) view.findViewById(R.id.tv_station_distance);


            tv_vehicle_no.setText(m_Zsib.vehicle_no);
            tv_vehicle_type_name.setText(m_Zsib.vehicle_type_name);
            tv_time_price.setText("¥"+m_Zsib.out_time_price);
            tv_distance_price.setText("¥"+m_Zsib.out_distance_price);
            tv_start_price.setText("¥"+m_Zsib.start_price);
            tv_start_miunte.setText(m_Zsib.start_miunte);

            // When the isdebug string resource is "true", a bundled drawable is shown; otherwise
            // Glide loads the attachment URL, showing that drawable until the image arrives.
            if(getString(R.string.isdebug).equals("true")) {
                iv_zuche_selv_pic.setImageResource(R.drawable.higerev);
            }else{
                String imageurl = SPUtil.getImgurl(this, m_Zsib.attachment_id);
                Glide.with(this).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(iv_zuche_selv_pic);
            }
            // Battery level: soc is parsed as a float, and a parse failure shows a toast and
            // leaves 0. The rating is soc/100 of the bar's stars, so soc "80" with 5 stars gives
            // 4.0 and the text "80%". A value like 87.6 would show as "87%" because the cast
            // truncates.
            float remain_bty = 0.0f;
            try {
                remain_bty = Float.valueOf(m_Zsib.soc).floatValue();
            } catch (Exception e) {
                SPUtil.showToast(this, "Float.valueOf Err:" + e.getMessage());
            }
            rt_pop_betteryrBar.setRating(remain_bty / 100 * rt_pop_betteryrBar.getNumStars());

            tv_soc.setText(String.valueOf((int)remain_bty) + "%");
            tv_endurance_mileage.setText(m_Zsib.endurance_mileage);
            tv_deadweight.setText(m_Zsib.deadweight);
            tv_zaihe.setText(m_Zsib.volume);
            tv_seat.setText(m_Zsib.seat);
            tv_jiazhao.setText(m_Zsib.length+"*"+m_Zsib.wide+"*"+m_Zsib.height);
            tv_vehicle_length.setText(m_Zsib.vehicle_length);
            tv_station_name.setText(m_Zsib.station_name);
            tv_station_distance.setText(m_Zsib.station_dist);

            // Shown centered over the whole screen, which is why the blank area around the card
            // can close it.
            popSelTruck.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Asks for confirmation with a custom layout placed into an AlertDialog window, with the code
     * entry field hidden. The button with id positiveButton cancels and the one with id
     * negativeButton confirms.
     */
    public void showDialog(final View view) {

        View layout = LayoutInflater.from(this).inflate(R.layout.opendialog, null);

        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        EditText et_opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        tv.setText("你确定要租用这辆车吗？");
        et_opentestingcode.setVisibility(View.GONE);
        mdialog = new AlertDialog.Builder(ZuCheActivity.this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        // The content is replaced only after show(), because the dialog's window content is set up
        // by show().
        mdialog.getWindow().setContentView(layout);

        // 取消按钮监听
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mdialog.dismiss();

            }
        });

        // 确认按钮监听
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm sends the rent request, then closes both the vehicle popup and this
                // dialog.
                OnPopZuyongClick(view);
                popSelTruck.dismiss();
                mdialog.dismiss();


            }
        });
    }

    // 打开Pop From Json
    private void OpenPopByJson(String json) {

        // Parses a vehicle-detail reply into a VehicleInfoBean and opens the popup through
        // getRoute; a null parse result opens nothing.
        GetVehicleListRespBean.VehicleInfoBean vi = null;
        Gson gson = new Gson();
        Type type = new TypeToken<GetVehicleListRespBean.VehicleInfoBean>()
        {
        }.getType();

        vi = gson.fromJson(json, type);
        if (vi != null) {
            getRoute(vi);
        }
    }

    /**
     * Safe to call when no popup exists; clearing the field lets the back key and later taps see
     * that nothing is open.
     */
    private void ClosePop()
    {
        if (popSelTruck != null) {
            popSelTruck.dismiss();
            popSelTruck = null;
        }
    }

    /**
     * Handles the rent reply by error code. A parse failure is swallowed, so the check runs on a
     * new RentBean. 200 stores rent_id and posts 2004 to fetch the deposit order; 602 opens
     * DriverAttActivity; 603 opens CompanyAttActivity; any other code posts 2022 so the server's
     * message is toasted.
     */
    private void OnRentResult(String json)
    {
        RentBean mode=new RentBean();
        Gson gson=new Gson();
        Type type= new TypeToken<RentBean>(){}.getType();
        try {
            mode=(RentBean)gson.fromJson(json,type);
        }catch (Exception e){}
        if(mode.getError_code()==200){
            m_Zsib.rent_id=mode.rent_id;
            Message msg=new Message();
            msg.what=2004;
            mHandler.sendMessage(msg);

        }else if(mode.getError_code()==602){
            Intent intent=new Intent(this,DriverAttActivity.class);
            startActivity(intent);

        }else if(mode.getError_code()==603){

            Intent intent=new Intent(this,CompanyAttActivity.class);
            startActivity(intent);
        }
        else{

         Message msg=mHandler.obtainMessage();
            msg.what= 2022;
            msg.obj=mode.getError_message();
            msg.sendToTarget();
        }
    }

    /**
     * Expects popSelTruck to be non-null. It passes m_Zsib, including rent_id, to the decision
     * screen under "ZSIB".
     */
    private void GoToDecActivity(){

        popSelTruck.dismiss();
        Intent intent=new Intent(this,ZuCheDecisionActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("ZSIB",m_Zsib);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Logs in again and reports the result through mHandler: result code 1 posts 2010 (repeat the
     * request), any other code posts 2011 (retry or give up).
     */
    private void  DoLogin() {

        Login.LoginWithCallback(this, new LoginListener() {

            @Override
            public void OnLoginResult(int reCode) {

                if(1 == reCode) {
                    mHandler.sendEmptyMessage(2010);
                }else {
                    mHandler.sendEmptyMessage(2011);
                }
            }
        });
    }

    /**
     * Parses a vehicle-list reply into markers and always returns a list, which is empty on any
     * error. A parse failure or null result falls back to a new bean. Any code other than 200
     * posts its message as a toast, and 301 also starts a re-login while the retry count is below
     * 3. On 200 the count is reset, numeric text is normalised in place, and each vehicle with
     * parseable coordinates becomes a marker.
     */
    private List<VehicleMarker> GetVehicleInfo(String json){
        GetVehicleListRespBean vlb=new GetVehicleListRespBean();
        List<VehicleMarker> vehicles = new ArrayList<VehicleMarker>();

        Gson gson = new Gson();
        Type type = new TypeToken<GetVehicleListRespBean>()
        { }.getType();

        try {
            vlb = gson.fromJson(json, type);
            if (vlb == null) {
                vlb = new GetVehicleListRespBean();
            }
        }  catch (Exception e) {

        }

        switch (vlb.getError_code()) {
            case 301:
                if (mLoginRetryCnt < 3) {
                    mLoginRetryCnt++;
                    mHandler.sendEmptyMessage(2008);
                }
                break;

            default:
                break;
        }

        if (vlb.getError_code()!=200) {
            Message msg=mHandler.obtainMessage();
            msg.what=2022;
            msg.obj=vlb.getError_message();
            msg.sendToTarget();
        } else {
            mLoginRetryCnt = 0;

            GetVehicleListRespBean.VehicleInfoBean vi;

            for(int i = 0; i < vlb.vehicle_list.size(); i ++){
                vi = vlb.vehicle_list.get(i);
                // Normalises prices and sizes through SPUtil.FormatString (2 or 0 as the second
                // argument) so the popup shows them uniformly; the same objects are written back
                // with set.
                vi.small_vehicle_type.out_time_price =
                        SPUtil.FormatString(vi.small_vehicle_type.out_time_price,2);
                vi.small_vehicle_type.out_distance_price =
                        SPUtil.FormatString(vi.small_vehicle_type.out_distance_price,2);
                vi.soc = SPUtil.FormatString(vi.soc,0);
                vi.endurance_mileage = SPUtil.FormatString(vi.endurance_mileage,2);

                vi.small_vehicle_type.deadweight = SPUtil.FormatString(vi.small_vehicle_type.deadweight,2);
                vi.small_vehicle_type.volume = SPUtil.FormatString(vi.small_vehicle_type.volume,2);
                vi.small_vehicle_type.seat = SPUtil.FormatString(vi.small_vehicle_type.seat,0);
                vi.small_vehicle_type.length = SPUtil.FormatString(vi.small_vehicle_type.length,2);
                vi.small_vehicle_type.width = SPUtil.FormatString(vi.small_vehicle_type.width,2);
                vi.small_vehicle_type.height = SPUtil.FormatString(vi.small_vehicle_type.height,2);
                vi.small_vehicle_type.vehicle_length = SPUtil.FormatString(vi.small_vehicle_type.vehicle_length,2);

                vlb.vehicle_list.set(i,vi);
            }



            // 1、add vehicle data;
            Double details_lat = 0.0;
            Double details_lon = 0.0;

            // 2、add all vehicle position;
            for(int i = 0; i < vlb.vehicle_list.size(); i ++){
                vi = vlb.vehicle_list.get(i);

                // A null or non-numeric coordinate skips that vehicle, so the marker count can be
                // lower than vehicle_list.size, while i stays the original list index.
                try {
                    details_lat = Double.parseDouble(vi.vehicle_latitude);
                    details_lon = Double.parseDouble(vi.vehicle_longitude);
                } catch (Exception ignored) {
                    continue;
                }

                // Direction is i*30 mod 360, so index 0 gives 0, 1 gives 30, 12 wraps back to 0
                // and 13 gives 30.
                vehicles.add(new VehicleMarker(details_lat,
                        details_lon, R.drawable.car, vi.vehicle_no, vi.vehicle_id,
                        i * 30 % 360, i, vi));
            }


            // 3、add available vehicle position;
            for(int i = 0; i < vlb.vehicle_list.size(); i ++) {
                vi = vlb.vehicle_list.get(i);

                // Only the exact value "N" excludes a vehicle from the rentable list; can_rent
                // must be non-null here.
                if(vi.can_rent.equals("N"))
                {
                    continue;
                }

                try {
                    details_lat = Double.parseDouble(vi.vehicle_latitude);
                    details_lon = Double.parseDouble(vi.vehicle_longitude);

                } catch (Exception ignored) {
                    continue;
                }

                yVehicleMarkers.add(new VehicleMarker(details_lat,
                        details_lon, R.drawable.car, vi.vehicle_no, vi.vehicle_id,
                        i * 30 % 360, i, vi));
            }



        }

        return vehicles;

    }



    /**
     * Rebuilds the markers from a list reply: it clears the rentable list first, because parsing
     * only appends, then replaces mVehicleMarkers and posts a draw message so drawing runs on
     * mHandler's thread.
     */
    private void UpdateOverlays(String json) {


        yVehicleMarkers.clear();
        mVehicleMarkers = GetVehicleInfo(json); // 获取实时
        Message message=new Message();
        if(!useCluster) {
            message.what=2003;
        }else{
            message.what=2021;
        }
        mHandler.sendMessage(message);

    }

    /**
     * Skipped until the first list reply. It clears every overlay, then adds one car_mark marker
     * per vehicle at z-index 5, rotated by its direction, with the VehicleMarker stored under
     * "vehicleIno" for InitMarkers.
     */
    private void addOverlays() {

        if (mVehicleMarkers != null) {

            mBaiduMap.clear();

            for (VehicleMarker vehicle : mVehicleMarkers) {

                LatLng latLng = new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
                OverlayOptions options = new MarkerOptions().position(latLng).icon(car_mark)
                        .zIndex(5);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                marker.setRotate(vehicle.getDirection());

                Bundle b = new Bundle();
                b.putSerializable("vehicleIno", vehicle);
                marker.setExtraInfo(b);
            }
		}
	}



    /**
     * Clears the map and turns every vehicle into a cluster item. mVehicleMarkers is non-null here
     * because UpdateOverlays assigns GetVehicleInfo's list before posting 2021. With no items the
     * map stays empty, and no new manager or listeners are set up.
     */
    private void AddClusters(){




        mBaiduMap.clear();
        List<LanToClusterItemBean> items = new ArrayList<>();

        for(VehicleMarker vehicle : mVehicleMarkers){

            items.add(new LanToClusterItemBean(this,
                    new LatLng(vehicle.getLatitude(), vehicle.getLongitude()),
                    R.drawable.free_truck, "", vehicle.getVehicleId().toString(), vehicle.getVib(),null,0));

        }


        if(items.size() > 0) {

            // Tapping a cluster needs a location fix and a city. It opens the list screen in
            // CLUSTER mode centred on the cluster, with the current filter modes and search text,
            // and clears isActive so location fixes are ignored until onResume.
            ClusterManager.OnClusterClickListener<LanToClusterItemBean> clulistener=new ClusterManager.OnClusterClickListener<LanToClusterItemBean>(){

                @Override
                public boolean onClusterClick(Cluster<LanToClusterItemBean> lanToClusterCluster) {
                    Log.i(TAG, "cluster.size=" + lanToClusterCluster.getSize());
                    if (mSelfCurPos == null) {
                        Toast.makeText(ZuCheActivity.this, "尚未定位完成", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (mCity == null || mCity.isEmpty()) {
                        Toast.makeText(ZuCheActivity.this, "定位到城市", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    Intent intent = new Intent(ZuCheActivity.this, ZuCheSelectItemListActivity.class);

                    intent.putExtra("CUR_CITY", mCity);
                    intent.putExtra("OPEN_MODE", "CLUSTER");
                    intent.putExtra("CLUSTER_SIZE", lanToClusterCluster.getSize());
                    intent.putExtra("CUR_LAT", String.valueOf(lanToClusterCluster.getPosition().latitude));
                    intent.putExtra("CUR_LON", String.valueOf(lanToClusterCluster.getPosition().longitude));


                    intent.putExtra("zoneTypeMode",zoneTypeMode);
                    intent.putExtra("zoneLengthMode",zoneLengthMode);
                    intent.putExtra("zoneVolumeMode",zoneVolumeMode);
                    intent.putExtra("keyWorlds",keyWorldsView.getText().toString().trim());
                    isActive = false;
                    startActivity(intent);


                    return true;
                }
            };


            // Tapping a single item opens its popup; an item without vehicle data is logged and
            // not handled, and exceptions from getRoute (for example missing nested fields) are
            // logged instead of crashing.
            ClusterManager.OnClusterItemClickListener<LanToClusterItemBean> itemmlistener=new ClusterManager.OnClusterItemClickListener<LanToClusterItemBean>(){

                @Override
                public boolean onClusterItemClick(LanToClusterItemBean lanToClusterItemBean) {

                    if (lanToClusterItemBean.vib == null) {
                        Log.e(TAG, "item.vib is null");
                        return false;
                    }
                    Log.i(TAG, "my item.id=" + lanToClusterItemBean.id);

                    try {
                        getRoute(lanToClusterItemBean.vib);
                    } catch (Exception e) {
                        Log.e(TAG, "onClusterItemClick:" + e.getMessage());
                    }

                    return true;
                }
            };


            // A new manager is created on each redraw; as the map-status listener it re-clusters
            // when the user zooms or pans.
            mClusterManager=new ClusterManager<LanToClusterItemBean>(this, mBaiduMap);
            mClusterManager.addItems(items);
            mClusterManager.setOnClusterItemClickListener(itemmlistener);
            mClusterManager.setOnClusterClickListener(clulistener);
            mBaiduMap.setOnMarkerClickListener(mClusterManager);
            mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

            // Moves the camera so every vehicle item is in view.
            if (mMapView != null) {
                mBaiduMap.setMapStatus(showAllPoints(items));
            }
        }
    }

    /**
     * Builds bounds that include every item's position and fits them to the map view's current
     * pixel size; for two vehicles the bounds span both points. Callers pass a non-empty list.
     */
    private MapStatusUpdate showAllPoints(List<LanToClusterItemBean> items){

        List<LatLng> latLngs=new ArrayList<LatLng>();

        LatLngBounds.Builder builder=new LatLngBounds.Builder();

        for(LanToClusterItemBean lan:items){

            latLngs.add(new LatLng(lan.getPosition().latitude,lan.getPosition().longitude));

        }

        for(LatLng latlng:latLngs){

            builder=builder.include(latlng);
        }

        LatLngBounds latlngBounds=builder.build();

        MapStatusUpdate u=MapStatusUpdateFactory.newLatLngBounds(latlngBounds,mMapView.getWidth(),mMapView.getHeight());

        return u;

    }

    /**
     * Sets up the title bar and the progress dialog. Each time the drawer opens, vehicle types are
     * reloaded. Text changes trigger a POI search whose results fill the suggestion list, and the
     * keyboard search action works from the last picked suggestion.
     */
    private void initUsrCtrls() {

        iv_left.setImageResource(R.drawable.back);
        tv_right.setBackgroundResource(R.drawable.list);
        tv_center.setText("马上租车");

        process = new LantoProgressDialog(ZuCheActivity.this,"");

        mDrawerToggle=new ActionBarDrawerToggle(this,drawerlayout,R.drawable.car,
                R.string.drawer_open, R.string.drawer_close){
            public void onDrawerOpened(View drawerView) {
                LoadVehicleTypeData();

            };
        };
        drawerlayout.setDrawerListener(mDrawerToggle);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        autoAdapter = new AutoAdapter(this, mList);
        lv_suggest.setAdapter(autoAdapter);

        lv_suggest.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // A suggestion without a location only hides the list; one with a location becomes
                // the query point, centres the map there and reloads with sort condition "1001".
                if(mList.get(position).location!=null){
                    defaultPtLat = mList.size()>position?
                            mList.get(position).location.latitude:0.0;
                    defaultPtLon = mList.size()>position?
                            mList.get(position).location.longitude:0.0;

                    m_gvlReq.latitude = String.valueOf(defaultPtLat);
                    m_gvlReq.longitude = String.valueOf(defaultPtLon);

                    gotoMyLocation(new LatLng(defaultPtLat,defaultPtLon));
                    LoadFullData();


                }


                // Hidden after every pick, whether or not the suggestion had a location.
                lv_suggest.setVisibility(View.GONE);

            }
        });
        // 监听键盘回车
        keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 操作为搜索
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key reuses the last picked suggestion's coordinates; while either
                    // is still 0.0 it only shows a toast. Returning false leaves the default
                    // keyboard handling in place.
                    if (defaultPtLat != 0.0 && defaultPtLon != 0.0) {
                        m_gvlReq.latitude = String.valueOf(defaultPtLat);
                        m_gvlReq.longitude = String.valueOf(defaultPtLon);
                        gotoMyLocation(new LatLng(defaultPtLat,defaultPtLon));
                        LoadFullData();
                    }
                    else{
                        Toast.makeText(ZuCheActivity.this,"当前没有查找信息",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // Every non-empty change starts a city search in mCity; results arrive in
                // onGetPoiResult. Emptying the field starts no search.
                if (cs.length() > 0) {
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .keyword(cs.toString()).city(mCity));
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * Copies every m_gvlReq field into the request parameters and sends request type 1, whose
     * reply goes to UpdateOverlays.
     */
    private void LoadVehicleListData() {

        Map<String, Object> params = new HashMap();

        params.put("last_vehicle_id", m_gvlReq.last_vehicle_id);
        params.put("size", m_gvlReq.size);
        params.put("vehicle_type_id", m_gvlReq.vehicle_type_id);
        params.put("vehicle_length", m_gvlReq.vehicle_length);
        params.put("out_time_priceF", m_gvlReq.out_time_priceF);
        params.put("out_time_priceT", m_gvlReq.out_time_priceT);
        params.put("out_distance_priceF", m_gvlReq.out_distance_priceF);
        params.put("out_distance_priceT", m_gvlReq.out_distance_priceT);
        params.put("socF", m_gvlReq.socF);
        params.put("socT", m_gvlReq.socT);
        params.put("tran_id", m_gvlReq.tran_id);
        params.put("station_id", m_gvlReq.station_id);
        params.put("volume", m_gvlReq.volume);
        params.put("longitude", m_gvlReq.longitude);
        params.put("latitude", m_gvlReq.latitude);
        params.put("sort_condition", m_gvlReq.sort_condition);

        DoHttpRequestWithResponse(1,R.string.carselectlist,params);
    }

    /**
     * A full load always uses sort condition "1001", unlike onLoad, which keeps whatever was set
     * before.
     */
    private void LoadFullData() {
        m_gvlReq.sort_condition = "1001";
        LoadVehicleListData();
    }


    /**
     * Requests the vehicle-type list (request type 2) with a single empty-key parameter; the reply
     * goes to UpdateFilterInfo.
     */
    private void LoadVehicleTypeData(){
        Map<String, Object> params = new HashMap();
        params.put("","");
        DoHttpRequestWithResponse(2,R.string.vehicle_type_list,params);

    }

    /**
     * The URL is the IP resource plus the interface path; with a valid token it appends
     * access_token, otherwise OkHttpUtil.getRequestUrl builds it. reqtype picks the reply handler:
     * 1 list, 2 types, 3 detail, 4 rent; any other value is dropped. onFailure is empty, so a
     * failed request shows nothing.
     */
    private void DoHttpRequestWithResponse(final int reqtype,final int itfcid,final Map<String, Object> params){

        String requestUrl;
        if (SPUtil.TokenValid(this)) {
            requestUrl = getString(R.string.IP)+ getString(itfcid)
                    +"?access_token="
                    + SPUtil.getString(this, "access_token");
        } else {
            String ip=getString(R.string.IP)+ getString(itfcid);
            requestUrl = OkHttpUtil.getInstance()
                    .getRequestUrl(ip);
        }
        OkHttpUtil.getInstance().addRequest_String(requestUrl,1,params, new OkHttpUtil.HttpCallBack<String>() {
            @Override
            public void onSuccss(String result) {

                if (1 == reqtype) {
                    // 获取车辆列表
                    UpdateOverlays(result);

                }else if (2 == reqtype) {

                    // 获取区域汽车类型
                    if (!strFilterInfo.equals(result)) {
                        strFilterInfo = result;
                        UpdateFilterInfo(strFilterInfo);
                    }

                } else if (3 == reqtype) {
                    OpenPopByJson(result);
                }else if(4 == reqtype){
                    OnRentResult(result);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    // 更新筛选信息
    void UpdateFilterInfo(final String json) {
        // A 301 reply starts a re-login through message 2009 while the shared count is below 3;
        // other error codes are only logged. On success the count is reset, the filter data is
        // built the first time only (while zoneTypeMode is null), and 2001 applies it.
        Gson gson = new Gson();
        Type type = new TypeToken<VehicleTypeBean>()
        { }.getType();
        VehicleTypeBean tb = gson.fromJson(json, type);

        if (tb.getError_code() != 200) {
            Log.e(TAG, "VehicleTypeBean err:" + tb.getError_code() + " : "+ tb.getError_message());
            if (tb.getError_code() == 301) {
                Log.i(TAG, "mLoginRetryCnt:" + mLoginRetryCnt);

                if (mLoginRetryCnt < 3) {
                    mLoginRetryCnt++;

                    mHandler.sendEmptyMessage(2009);
                } else {
                    Log.e(TAG, "Retry 3 times,but fail");
                }
            }
        } else {
            mLoginRetryCnt = 0;

            if (zoneTypeMode == null) {

                GetFilterData(tb);
            }
            Message message = new Message();
            message.what = 2001;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Closes the filter drawer, then runs the inherited filtered load.
     */
    @OnClick(R.id.btn_flt_ok)
    void OnBtnFltOKClick(View v) {//确定筛选

        drawerlayout.closeDrawer(Gravity.LEFT);
        LoadFiltData();

    }

    /**
     * Reset runs only after all three zone modes exist.
     */
    @OnClick(R.id.btn_flt_reset)
    void OnBtnFltResetClick(View v) {

        if (zoneTypeMode != null && zoneLengthMode != null && zoneVolumeMode != null) {

            UpdateControlStatus(ZoneMode.ZoneType.CLEAR, "");
        }
    }
    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {

        finish();
    }

    /**
     * Opening the drawer also fires the toggle's onDrawerOpened, which reloads the vehicle types.
     */
    @OnClick(R.id.ll_shaixuan)
    void OnZuCheFilter(View v) {

        drawerlayout.openDrawer(Gravity.LEFT);

    }

    /**
     * Needs a location fix and a city. It stores the three condition button states in the CommData
     * singleton, then opens the list screen in LIST mode from the user's own position with the
     * current filters and search text.
     */
    @OnClick(R.id.tv_right)
    void OnZuCheSrcList(View v) {

        if (mSelfCurPos == null) {
            Toast.makeText(ZuCheActivity.this, "尚未定位完成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCity == null || mCity.isEmpty()) {
            Toast.makeText(ZuCheActivity.this, "定位到城市", Toast.LENGTH_SHORT).show();
            return;
        }
        CommData.getInstance().setBtn_Cond_Type(btn_Cond_Type);
        CommData.getInstance().setBtn_Cond_Len(btn_Cond_Len);
        CommData.getInstance().setBtn_Cond_Volume(btn_Cond_Volume);

        Intent intent = new Intent(ZuCheActivity.this, ZuCheSelectItemListActivity.class);

        intent.putExtra("CUR_CITY", mCity);
        intent.putExtra("OPEN_MODE", "LIST");
        intent.putExtra("CUR_LAT", String.valueOf(mSelfCurPos.getLatitude()));
        intent.putExtra("CUR_LON", String.valueOf(mSelfCurPos.getLongitude()));

        intent.putExtra("zoneTypeMode",zoneTypeMode);
        intent.putExtra("zoneLengthMode",zoneLengthMode);
        intent.putExtra("zoneVolumeMode",zoneVolumeMode);
        intent.putExtra("keyWorlds",keyWorldsView.getText().toString().trim());
        isActive = false;


        startActivity(intent);

    }

    /**
     * Checks whether fine location permission is granted to the package named here (the name must
     * match the app's package), then recentres on the last fix if there is one; without permission
     * it shows a toast.
     */
    @OnClick(R.id.iv_locate)
    void OnCurPos(View v) {

        boolean has_permission;
        if (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                "com.elnorex.LTRent")) {
            has_permission = true;
        } else {
            has_permission = false;
        }

        if (has_permission) {
            if (mSelfCurPos != null) {
                gotoMyLocation(new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()));
            }

        } else {
            Toast.makeText(ZuCheActivity.this,
                    "没有设置权限定位，请开启，并重新打开APP",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void OnPopZuyongClick(View v) {

        SendZuyongReq();
    }

    /**
     * Without a valid token, opens LoginActivity for request 128, and onActivityResult sends the
     * rent again on RESULT_OK. With a token, sends request type 4 for the popup's vehicle with an
     * empty tran_id.
     */
    private void SendZuyongReq(){

        if (!SPUtil.TokenValid(ZuCheActivity.this)) {

            Intent intent = new Intent(ZuCheActivity.this, LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY", TAG);
            startActivityForResult(intent, 128);

        } else {

            Map<String, Object> params = new HashMap();
            params.put("vehicle_id",m_Zsib.vehicle_id);
            params.put("tran_id","");

            DoHttpRequestWithResponse(4,R.string.rentcar,params);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled: 128 retries the rent after login, REQUEST_CODE_RENT
        // goes on to the decision screen after deposit payment.
        if(resultCode == RESULT_OK) {

            switch (requestCode) {
                case 128:
                    SendZuyongReq();
                    break;

                case REQUEST_CODE_RENT:
                    GoToDecActivity();

                    break;

                default:
                    break;
            }

        }

    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * On success, takes the first route line and converts its metres to km: 2345 m becomes 2.345,
     * is formatted with 2, gets the km unit from resources, and the popup is reopened for
     * vehicleInfoBean.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        if (DrivingRouteResult.ERRORNO.NO_ERROR == drivingRouteResult.error) {

            DrivingRouteLine drl = drivingRouteResult.getRouteLines().get(0);
            Double distance = (drl.getDistance()) / 1000.0;
            String dist = SPUtil.FormatString(distance,2) + getString(R.string.unit_km);

            OpenPopByVib(vehicleInfoBean,dist);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }


    /**
     * Back closes the vehicle popup if it is showing and clears the field, then the key still goes
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(null != popSelTruck && popSelTruck.isShowing()) {
                popSelTruck.dismiss();
            }
            popSelTruck = null;

        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * 定位到我的位置
     */
    private void  gotoMyLocation(LatLng ll)
    {
        // Zoom 15 matches the initial map status, so recentring does not change the zoom level the
        // user started with.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(15.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


    }

    /**
     * Looks up the deposit order for the new rent_id, always sending the stored access token, with
     * the same type and charge_type codes later copied into OrderInfoBean. The typed result is
     * passed to getOrderResult on the UI thread through runOnUiThread.
     */
    private void  GetOrder() {

             String requestUrl = getString(R.string.IP)+getString(R.string.order_info)
                    +"?access_token="
                    +SPUtil.getString(this, "access_token");

            Map<String, Object> params = new HashMap();
            params.put("relation_id",m_Zsib.rent_id);
            params.put("type","1005");
            params.put("charge_type","1013");


            OkHttpUtil.getInstance().addRequest(requestUrl,1, params, new OkHttpUtil.HttpCallBack<OrderInfoMode>() {

                @Override
                public void onSuccss(final OrderInfoMode mode) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getOrderResult(mode);
                        }
                    });

                }

                @Override
                public void onFailure(String error) {

                }
            });


    }

    /**
     * On 200, an amount above zero opens the payment screen for result REQUEST_CODE_RENT; an
     * amount such as "0.00" parses to 0 and goes straight to the decision screen. amount must
     * parse as a number. Other codes toast the server's message.
     */
    public void getOrderResult(OrderInfoMode mode){

        if(mode.getError_code()==200){
            if(Double.parseDouble(mode.amount)>0){
                Intent intent=new Intent(this,ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean=new OrderInfoBean();
                orderInfoBean.relation_id=""+m_Zsib.rent_id;
                orderInfoBean.type="1005";
                orderInfoBean.charge_type="1013";
                orderInfoBean.title = "马上租车押金";
                orderInfoBean.isBalance = false;
                orderInfoBean.subject="马上租车押金";
                orderInfoBean.body="马上租车押金";

                intent.putExtra("orderInfoBean",orderInfoBean);
                intent.putExtra("ZSIB", m_Zsib);
                startActivityForResult(intent, REQUEST_CODE_RENT);
            }else{
                GoToDecActivity();
            }
        }else {
            SPUtil.showToast(this,mode.getError_message());
        }

    }

    /**
     *  清除搜索内容并回到当前位置
     */
    @OnClick(R.id.iv_clear)
    void cancel(View v){
        // Hiding the list and emptying the text starts no POI search, because the watcher ignores
        // empty text; the query point goes back to the last fix if there is one, and otherwise the
        // previous coordinates are kept.
        lv_suggest.setVisibility(View.GONE);
        keyWorldsView.setText("");

        if(null!=mSelfCurPos){
            m_gvlReq.latitude = mSelfCurPos.getLatitude()+"";
            m_gvlReq.longitude = mSelfCurPos.getLongitude()+"";

            gotoMyLocation(new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()));
        }

        // Old markers are dropped before the reload so a failed request cannot redraw stale
        // vehicles.
        if(mVehicleMarkers!=null){
            mVehicleMarkers.clear();
        }

        LoadFullData();



    }
    @Override
    public void onPause() {
        // Keeps the map view in step with the activity lifecycle and stops the location listener
        // from acting while paused.
        mMapView.onPause();
        isActive = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        boolean has_permission;
        super.onResume();
        // Set before anything else so location fixes are accepted again; the login retry state
        // also starts fresh on each resume.
        isActive = true;

        mMapView.onResume();

        mLoginRetryCnt = 0;
        mLoginType = 0;

        if (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                "com.elnorex.LTRent")) {
            has_permission = true;
        } else {
            has_permission = false;
        }

        if (has_permission) {
            if (mSelfCurPos != null) {
                Log.i(TAG, "Resume ReLocation");
                gotoMyLocation(new LatLng(mSelfCurPos.getLatitude(), mSelfCurPos.getLongitude()));
            }
        } else {
            Toast.makeText(ZuCheActivity.this, "没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onDestroy() {

        // Setting mMapView to null makes later location callbacks return early; the location
        // client is stopped, the marker icon recycled and the POI search released.
        mMapView.onDestroy();
        mMapView = null;
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        car_mark.recycle();
        mPoiSearch.destroy();
    }


    /**
     * Reports a POI detail lookup as a toast: the name and address on success, a not-found message
     * otherwise.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * A null result or not-found code shows a toast and leaves the current suggestions. A success
     * replaces the suggestion list and shows it only when non-empty. An ambiguous keyword lists
     * the suggested cities: cities A and B give "在A,B,找到结果". Other error codes change nothing.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {

        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            if (result.getAllPoi().isEmpty()) {
                lv_suggest.setVisibility(View.GONE);
            } else {

                lv_suggest.setVisibility(View.VISIBLE);
            }

            mList.clear();
            mList.addAll(result.getAllPoi());
            autoAdapter.notifyDataSetChanged();

        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
        }


    }

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Drops null fixes, fixes after the map is destroyed and fixes while inactive. Each
		 * accepted fix updates the my-location layer with a fixed direction of 100, the query
		 * coordinates and mSelfCurPos. Only the first sets mCity, with 苏州 as the fallback when the
		 * city is null, recentres the map and starts the full vehicle load.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
            if (location == null || null == mMapView || !isActive) {
                return;
            }


			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())

					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			Double lat=location.getLatitude();
			Double lon=location.getLongitude();

            m_gvlReq.latitude = String.valueOf(lat);
            m_gvlReq.longitude = String.valueOf(lon);

            mSelfCurPos = location;

			if (isFirstLoc) {
                isFirstLoc = false;
                mCity = location.getCity();
                if (mCity == null) {
                    mCity = "苏州";
                }

				gotoMyLocation(new LatLng(lat + 0.0000001, lon));

              LoadFullData();
			}
		}
	}

}
