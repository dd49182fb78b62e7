/*
 * Shows a map of rental stations and walks the user from picking a station to renting a vehicle,
 * with keyword place search, a city picker, a nearest-station button and a QR scan path for a pile
 * code. The first usable location fix sets the reference point `ll`, picks the search city and
 * triggers the first station load. That load rebuilds the map markers through a cluster manager.
 * Tapping a single marker fetches that station's detail into a bottom dialog, whose rent action
 * leads through a confirmation dialog, the rent request, an order lookup and then either a payment
 * screen or the decision screen. Server replies come back either through `runOnUiThread` or
 * through EventBus subscribers on the main thread, which is why registration in `onCreate` and
 * unregistration in `onDestroy` bracket all requests.
 */
package com.elnorex.LTRent.activity;

import adapter.AutoAdapter;
import adapter.LantoProgressDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddOrderMode;
import bean.CityMode;
import bean.GetChgStaListRespBean;
import bean.GetVehicleListRespBean;
import bean.LantoChargingpointItemBean;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.RentBean;
import bean.StationDetail;
import bean.StationLatLng;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daasuu.bl.BubbleLayout;
import Listener.LoginListener;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.QrCodeActivity;

import utils.OkHttpUtil;
import utils.OkHttpUtil.HttpCallBack;
import utils.SPUtil;

import view.BottomDialog;
import view.MyDialog;

/**
 * The activity is itself the map-loaded callback and the POI search listener, so the map and
 * `mPoiSearch` report straight back to the methods below.
 */
public class DriverActivity extends InstrumentedActivity implements BaiduMap.OnMapLoadedCallback,OnGetPoiSearchResultListener{


    /**
     * The view fields are filled by `ViewUtils.inject(this)` in `onCreate` and are null before
     * that call.
     */
    @ViewInject(R.id.bmapView)
    MapView mMapView;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.ll_change)
    LinearLayout ll_change;
    /**
     * Suggestion list for the search box; `onGetPoiResult` shows it and fills it, while picking an
     * entry or cancelling hides it.
     */
    @ViewInject(R.id.lv_suggest)
    ListView lv_suggest;
    @ViewInject(R.id.bl_info)
    BubbleLayout bl_info;
    /**
     * Search box: each non-empty text change starts a city POI search (see `initSearch`).
     */
    @ViewInject(R.id.et_zuche_src_cond)
    AutoCompleteTextView keyWorldsView;
    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;
    /**
     * Opens the city picker through `bill()`.
     */
    @ViewInject(R.id.ll_city)
    LinearLayout ll_city;
    /**
     * Shows the city name that `getChongzhi` resolved, or the saved one on resume.
     */
    @ViewInject(R.id.tv_city)
    TextView tv_city;


    /**
     * Rent confirmation dialog, replaced by a new instance on every `showDialog` call.
     */
    private Dialog mdialog;
    /**
     * 百度地图控制器
     */
    BaiduMap mBaiduMap;
    /**
     * 当前地图已经被加载好
     */
    @Override
    public void onMapLoaded() {
        if(mMapView != null)
        {
            if (items.size() > 0)
            {
            }
        }
    }

    public static DriverActivity instance;
    /**
     * Passed as the `FROM_ACTIVITY` extra when `LoginActivity` is opened from here.
     */
    public final static String TAG = DriverActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        ViewUtils.inject(this);
        // Registering before any request is sent lets `getRentResult`, `getChongzhi` and
        // `getResult(AddOrderMode)` receive the posted replies; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        // `initMap` also runs `init()`, which sets up search and `dialog`, so the injected views
        // must already exist.
        initMap();
        tv_center.setText("我要租车");
        // Progress dialog shown while a rent request is in flight and dismissed in both of its
        // callbacks.
        process = new LantoProgressDialog(this,"");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());

    }
    private void initMap() {
        // The map controller comes from the injected `MapView`, so this needs `ViewUtils.inject`
        // to have run.
        mBaiduMap = mMapView.getMap();
        application = new MyApplication();
        application.addActivity(this);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        ms= new MapStatus.Builder().zoom(ZOOM).build();
        mBaiduMap.setMyLocationEnabled(true);
        // Location fixes go to `myListener`, whose first usable fix drives the initial map centre
        // and station load.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        mLocClient.requestLocation ();
        //启动定位
        option = new LocationClientOption();
        option.setCoorType("bd09ll");//设置定位结果类型
        // Fixes repeat about every 10000 ms; only the first usable one moves the map and loads
        // stations, and later ones just update the location marker.
        option.setScanSpan(10000);//设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify (true); //true：GPS有效时首单定位按照1S1次输出
        option .setIsNeedLocationDescribe(true);  //true：获取当前位置描述信息
        option.setIsNeedLocationPoiList(true);//true：获取当前位置周边Poi信息
        option.setIgnoreKillProcess( false);
        option.SetIgnoreCacheException( false);
        option.setEnableSimulateGps( false); //true：需要过滤GPS仿真结果 false：不需要过滤GPS仿真结果
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度,LocationMode.Hight_Accuracy：高精度
        mLocClient.setLocOption(option);
        // Fix delivery starts here, using the options set just above.
        mLocClient.start();

        // `init` runs after the location client starts, so a fix could arrive before search and
        // `dialog` are set up only if delivery were synchronous.
        init();
        fjyundan = true;
    }
    private void init() {

        iv_left.setImageResource(R.drawable.back);
        ll_change.setVisibility(View.VISIBLE);
        ll_car.setVisibility(View.VISIBLE);
        ll_city.setVisibility(View.VISIBLE);
        initSearch();
        // `MyDialog` used by the bottom dialog's location action to show station coordinates.
        dialog=new MyDialog(this);
    }

    private LocationClientOption option;
    /**
     * Reference point for "nearest station": set by the first fix and replaced by the cluster
     * manager's `onLocation` callback.
     */
    private LatLng latLng;//当前屏幕中心的点
    private StationLatLng minStationLatLng;//距离当前屏幕中心最近的充电站
    private void initSearch() {
        // One search object serves all keyword searches; `onDestroy` destroys it.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The adapter and `onGetPoiResult` share `mList`; results are refilled into that same list
        // and the adapter is then notified.
        autoAdapter=new AutoAdapter(this, mList);
        lv_suggest.setAdapter(autoAdapter);
        lv_suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size guard turns an out-of-range position into 0, which the search key
                // handler treats as "nothing picked".
                defaultPtLat = mList.size() > position ? mList.get(position).location.latitude:0;
                defaultPtLon = mList.size() > position ? mList.get(position).location.longitude:0;
                // The picked suggestion becomes the current search point before the map is moved
                // and the stations are reloaded.
                latitude = String.valueOf(defaultPtLat);
                longitude = String.valueOf(defaultPtLon);
                gotoMyLocation(new LatLng(defaultPtLat,defaultPtLon));
                loadnearbybill();
                // The list is hidden only after the reload is sent; suggestions come back if the
                // text changes again.
                lv_suggest.setVisibility(View.GONE);;
            }
        });
        keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key reuses the last picked suggestion; a 0 in either coordinate means
                // none was picked, so it shows a toast and goes no further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(defaultPtLat == 0 || defaultPtLon == 0){
                        Toast.makeText(DriverActivity.this, "当前没有查找信息", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    latitude = String.valueOf(defaultPtLat);
                    longitude = String.valueOf(defaultPtLon);
                    gotoMyLocation(new LatLng(defaultPtLat,defaultPtLon));
                    loadnearbybill();
                }
                // Returning false on every path leaves the editor action to the default handling.
                return false;
            }
        });

        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Clearing the text starts no search, so old suggestions stay in the list until
                // `cancel` or a pick hides it.
                if (cs.length() > 0){
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .keyword(cs.toString())
                            .city(mCity));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fetches the full station list. Without a valid token the URL comes from
     * `OkHttpUtil.getRequestUrl`; with one, `access_token` is appended. The reply is handed to
     * `getResult` on the UI thread because that method changes the map. A failure leaves the
     * current markers as they are.
     */
    private void loadnearbybill(){
        String reqUrl;
        if(!SPUtil.TokenValid(this)){
            String url = getString(R.string.IP) + getString(R.string.chargingstation);
            reqUrl = OkHttpUtil.getInstance().getRequestUrl(url);
        }
        else {
            reqUrl =getString(R.string.IP) + getString(R.string.chargingstation) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<GetChgStaListRespBean>() {
            @Override
            public void onSuccss(final GetChgStaListRespBean mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getResult(mode);
                    }
                });
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }
    /**
     * City returned by the city picker, kept so `getChongzhi` can retry it after a login.
     */
    private String curCity ="";
    /**
     * On code 200 this rebuilds the markers and the station positions from scratch; on 301 it
     * opens login; any other code changes nothing.
     */
    public void getResult(GetChgStaListRespBean mode) {
        if (mode.getError_code() == 200) {
            // Clearing the map and both lists first makes a reload replace the markers instead of
            // adding to them.
            mBaiduMap.clear();
            stationLatLngs.clear();
            items.clear();
            // `stationLatLngs` and `items` are filled in step, one entry per station; `getNear`
            // uses the first list and the cluster manager uses the second.
            for (int i = 0; i < mode.station_list.size(); i++) {
                //充电站位置
                stationLatLngs.add(new StationLatLng(
                        new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude), Double.valueOf(mode.station_list.get(i).station_longitude)),
                        mode.station_list.get(i).station_id));
                // The test is a string compare, so only the exact text "0" gives a gray marker;
                // "3" or "00" gives a green one.
                if (mode.station_list.get(i).free_vehicle_count.equals("0")) {
                    //已被租完
                    items.add(new LantoChargingpointItemBean(this, new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude), Double.valueOf(mode.station_list.get(i).station_longitude)),
                            R.drawable.location_gray, mode.station_list.get(i).station_id, mode.station_list.get(i).free_vehicle_count, mode.station_list.get(i).vehicle_count));
                } else {
                    //有空车
                    items.add(new LantoChargingpointItemBean(this, new LatLng(Double.valueOf(mode.station_list.get(i).station_latitude), Double.valueOf(mode.station_list.get(i).station_longitude)),
                            R.drawable.location_green, mode.station_list.get(i).station_id, mode.station_list.get(i).free_vehicle_count, mode.station_list.get(i).vehicle_count));
                }
            }
            // With an empty station list no cluster manager is created, and the map stays cleared.
            if (items.size() > 0) {
                ClusterManager.OnClusterClickListener<LantoChargingpointItemBean> clulistener=new ClusterManager.OnClusterClickListener<LantoChargingpointItemBean>() {
                    @Override
                    public boolean onClusterClick(Cluster<LantoChargingpointItemBean> cluster) {
                        // Returning true consumes a tap on a grouped cluster with no further
                        // action.
                        return true;

                    }
                };
                ClusterManager.OnClusterItemClickListener<LantoChargingpointItemBean> itemmlistener=new ClusterManager.OnClusterItemClickListener<LantoChargingpointItemBean>() {
                    @Override
                    public boolean onClusterItemClick(LantoChargingpointItemBean items) {
                        // A tap on a single station marker fetches that station's detail by id.
                        getStationDetail(items.station_id);
                        return true;
                    }
                };

                // A new cluster manager is made on each reload and takes over from the previous
                // one as the map's marker and status listener below.
                mClusterManager = new ClusterManager<LantoChargingpointItemBean>(this, mBaiduMap);

                mClusterManager.addItems(items);
                mClusterManager.setOnClusterItemClickListener(itemmlistener);
                mClusterManager.setOnClusterClickListener(clulistener);
                // The cluster manager receives marker taps and map movements so it can route item
                // clicks and regroup markers when the zoom changes.
                mBaiduMap.setOnMarkerClickListener(mClusterManager);
                mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
                mClusterManager.setOnButtonClickListener(new ClusterManager.OnButtonClickListener() {
                    @Override
                    public void onLocation(LatLng mlatLng) {
                        // This callback replaces `latLng`, the point that `getNear` measures from.
                        latLng = mlatLng;
                    }
                });
                // Only the zoom is reset to `ZOOM` (11); the target is left out of the builder.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(ZOOM).build()));
            }

        } else if (mode.getError_code() == 600) {
        }
        else  if(mode.getError_code() == 301){
            // Code 301 sends the user to login.
            Login.login(this);
        }
    }
    /**
     * Uses the same token or no-token URL rule as `loadnearbybill`; the id is sent as a string,
     * for example 42 becomes "42".
     */
    private void getStationDetail(int station_id) {
        String reqUrl;
        if(!SPUtil.TokenValid(this)){
            String url = getString(R.string.IP) + getString(R.string.stationdetail);
            reqUrl = OkHttpUtil.getInstance().getRequestUrl(url);
        }
        else {
            reqUrl =getString(R.string.IP) + getString(R.string.stationdetail) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("station_id",station_id+"");
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<StationDetail>() {
            @Override
            public void onSuccss(final StationDetail mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onShowStationDetail(mode);
                    }
                });
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }
    private BottomDialog bottomDialog;
    /**
     * On code 200 a new bottom dialog is built for each detail and shown with the distance text
     * from `getDist`; the callbacks below tie its buttons to renting, showing coordinates and
     * opening the booking screens.
     */
    public void onShowStationDetail(StationDetail mode) {
        if (mode.getError_code() == 200) {
            bottomDialog=new BottomDialog(this);
            bottomDialog.show(mode,getDist(mode));
            bottomDialog.setOnEventClickListener(new BottomDialog.OnEventClickListener() {
                @Override
                public void rent(int id) {
                    // The id from the bottom dialog is the vehicle id that `showDialog` passes on
                    // to `SendZuyongReq`.
                    showDialog("",id);
                }

                @Override
                public void onLocation(StationDetail mode) {
                    dialog.show(mode.station_latitude,mode.station_longitude);
                }

                @Override
                public void onShort() {
                    // `zuche_mode` 1 is stored before `YuyueZuCheActivity` opens. `onLong` does
                    // the same with 3, which matches `WoYaoZuChe` and `companyZuChe`.
                    SPUtil.put(DriverActivity.this,"zuche_mode",1);
                    SPUtil.startActivity(DriverActivity.this,YuyueZuCheActivity.class);
                    bottomDialog.dismiss();
                }

                @Override
                public void onLong() {
                    SPUtil.put(DriverActivity.this,"zuche_mode",3);
                    SPUtil.startActivity(DriverActivity.this,YuyueZuCheActivity.class);
                    bottomDialog.dismiss();
                }
            });


        } else if (mode.getError_code() == 600) {
        } else if(mode.getError_code() == 301){
            // Code 301 sends the user to login.
            Login.login(this);
        }
    }
    /**
     * Distance from the first location fix (ll) to the station, in km as text. Before the first
     * fix it is empty. Example: 2345 m becomes 2.345, which is formatted to two decimals and followed by the
     * km unit string.
     */
    private String getDist(StationDetail mode) {

        if (ll == null) {
            return "";
        }
        Double lat = ll.latitude;
        Double lon = ll.longitude;

        LatLng start = new LatLng(lat,lon);
        lat = Double.valueOf(mode.station_latitude);
        lon = Double.valueOf(mode.station_longitude);

        LatLng end = new LatLng(lat,lon);

        double distance = DistanceUtil.getDistance(start,end);
        distance = distance/1000;
        StringBuilder dist = new StringBuilder();
        dist.append(SPUtil.FormatString(distance,2));
        dist.append(getString(R.string.unit_km));
        return dist.toString();
    }

    /**
     * Created in `init` and used only by the bottom dialog's location action.
     */
    private MyDialog dialog;
    /**
     * The caller must pass a non-empty list, because index 0 seeds the minimum. The strict `<`
     * keeps the earliest station on ties: distances [500, 300, 300] return the station at index 1.
     */
    private StationLatLng getMinDistance(List<StationLatLng> stationLatLngs, LatLng latLng) {
        List<Double> distanceList = new ArrayList<>();

        for(int i=0;i<stationLatLngs.size();i++) {
            distanceList.add(DistanceUtil.getDistance(stationLatLngs.get(i).latLng, latLng));
        }
        double min = distanceList.get(0);
        StationLatLng _stationLatLng = stationLatLngs.get(0);
        for(int i=0;i<distanceList.size();i++) {
            if(distanceList.get(i)<min) {
                min = distanceList.get(i);
                _stationLatLng = stationLatLngs.get(i);
            }
        }
        return _stationLatLng;
    }


    /**
     * Inflates the shared dialog layout, sets the title and hides its code field, so the dialog is
     * a plain yes/no prompt for renting vehicle `id`.
     */
    public void showDialog(String query,int id) {
        //LayoutInflater就是安卓中的一个类，它的作用就是把res/layout file夹中定义的xml文件解析为一个View对象
        //1.获取布局的view对象
        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.opendialog, null);
        TextView tv= (TextView) layout.findViewById(R.id.tv_title);
        EditText et_opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        tv.setText("你确定要租用这辆车吗？");
        et_opentestingcode.setVisibility(View.GONE);
        //2.创建AlertDialog对象
        mdialog = new AlertDialog.Builder(this).create();
        //设置自己定义的布局文件
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(DriverActivity.this));
        // `show()` comes before `setContentView`, so the custom layout replaces the window content
        // that the dialog sets up while showing.
        mdialog.show();
        mdialog.getWindow().setContentView(layout);
        //为按钮添加事件
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        // The button with id `positiveButton` only closes the dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View paramView) {
                mdialog.dismiss();
            }
        });
        // The button with id `negativeButton` sends the rent request and then closes the dialog.
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View paramView) {
                SendZuyongReq(id);
                mdialog.dismiss();
            }
        });

    }
    /**
     * Without a valid token this opens `LoginActivity` with request code 128 and sends nothing;
     * with one, it sends `vehicle_id` and an empty `tran_id` to the rent endpoint.
     */
    private void SendZuyongReq(int id)
    {
        if(!SPUtil.TokenValid(this)){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY", TAG);
            startActivityForResult(intent, 128);
        }
        else
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("vehicle_id", id);
            params.put("tran_id", "");
            onRent(R.string.rentcar,params);
        }
    }
    /**
     * `itfcid` is the string resource id of the endpoint path, which is appended to the
     * `R.string.IP` base.
     */
    private void onRent(int itfcid,Map<String, Object> params){
        process.show();
        String reqUrl;
        if(SPUtil.TokenValid(this)){
            reqUrl = getString(R.string.IP) + getString(itfcid) + "?access_token=" + SPUtil.getString(this, "access_token");
        }else{
            String url = getString(R.string.IP) + getString(itfcid);
            reqUrl = OkHttpUtil.getInstance().getRequestUrl(url);
        }
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<RentBean>() {
            @Override
            public void onSuccss(RentBean result) {
                process.dismiss();
                // The result goes through EventBus so it is handled on the main thread, by
                // getRentResult.
                EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(String result) {
                process.dismiss();
            }
        });
    }
    /**
     * On code 200 the rent id is saved and the order amount is fetched. Code 602 opens
     * `DriverAttActivity` and 603 opens `CompanyAttActivity`. Any other code shows the server's
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRentResult(RentBean mode)
    {
        if(mode.error_code==200)
        {
            // `GetOrder` reads `m_Zsib.rent_id`, so it must be set first.
            m_Zsib.rent_id = mode.rent_id;
            GetOrder();
        }
        else
        {

            if(mode.getError_code()==602){
                Intent intent = new Intent(DriverActivity.this, DriverAttActivity.class);
                startActivity(intent);
            }else if(mode.getError_code()==603){
                Intent intent = new Intent(DriverActivity.this, CompanyAttActivity.class);
                startActivity(intent);
            }else {
                Toast.makeText(this,mode.error_message,Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * The token is always appended here, because this only runs after a rent that succeeded. The
     * `type` and `charge_type` codes are the same ones copied into the `OrderInfoBean` in
     * `getOrderResult`.
     */
    private void GetOrder()
    {
        String reqUrl = getString(R.string.IP) + getString(R.string.order_info) + "?access_token=" + SPUtil.getString(this, "access_token");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("relation_id",m_Zsib.rent_id);//订单id
        params.put("type","1005");//订单类型
        params.put("charge_type","1013");//费用类型
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<OrderInfoMode>() {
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
            public void onFailure(String result) {

            }
        });
    }
    /**
     * A positive amount opens the payment screen for a result; 0 or less goes straight to the
     * decision screen. For example "0.00" goes straight to the decision screen. An amount that
     * does not parse throws `NumberFormatException`.
     */
    public void getOrderResult(OrderInfoMode mode)
    {
        if(mode.getError_code()==200)
        {
            if(Double.parseDouble(mode.amount)>0)
            {
                Intent intent = new Intent(DriverActivity.this, ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean =new OrderInfoBean();
                orderInfoBean.relation_id=m_Zsib.rent_id+"";
                orderInfoBean.type="1005";
                orderInfoBean.charge_type="1013";
                orderInfoBean.title="马上租车押金";
                orderInfoBean.isBalance=false;
                orderInfoBean.subject="马上租车押金";
                orderInfoBean.body="马上租车押金";
                intent.putExtra("orderInfoBean",orderInfoBean);
                intent.putExtra("ZSIB",m_Zsib);
                // When the payment screen returns `RESULT_OK` for this code, `onActivityResult`
                // opens the decision screen.
                startActivityForResult(intent,REQUEST_CODE_RENT);
            }
            else //want to decision
            {
                GoToDecActivity();
            }

        }
        else
        {
            SPUtil.showToast(this,mode.getError_message());
        }
    }
//接收传过来的返回值
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` is handled, so a cancelled payment, scan or city pick leaves the user
        // on this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RENT)
            {
                GoToDecActivity();
            }
            else if(requestCode==10101)
            {
                // Code 10101 is the scanner started by `getMyVehicle`; the scanned text is sent as
                // the pile code.
                String code=data.getStringExtra("scan_result");
                rent(code);
            }else if(requestCode==REQUEST_CODE_CITY){
                // The picked city is kept in `curCity` so the lookup can be retried after a login.
                curCity=data.getStringExtra("picked_city");
                LoadCityInfor(curCity);
            }

        }
    }
    /**
     * Request code for the city picker, matched in `onActivityResult`.
     */
    public static final int REQUEST_CODE_CITY=10105;

    //判断城市城否开通
    private void LoadCityInfor(String city_name)
    {
        // The token rule matches `loadnearbybill`. The reply is posted to EventBus and handled on
        // the main thread by `getChongzhi`.
        String reqUrl;
        if(!SPUtil.TokenValid(this)){
            String url = getString(R.string.IP) + getString(R.string.get_cities);
            reqUrl = OkHttpUtil.getInstance().getRequestUrl(url);
        }
        else{
            reqUrl = getString(R.string.IP) + getString(R.string.get_cities) + "?access_token=" +SPUtil.getString(this,"access_token");

        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("city_name", city_name);
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<CityMode>() {
            @Override
            public void onSuccss(CityMode mode) {
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(CityMode mode)  {
        // Only the first city in the reply is used: its name is shown, the map moves to it, and
        // name and coordinates are saved for `onResume` and `cancel`. An empty `cities` list with
        // code 200 throws `IndexOutOfBoundsException`.
        if (mode.getError_code() == 200) {
            tv_city.setText(mode.cities.get(0).city_name);
            gotoMyLocation(new LatLng(Double.parseDouble(mode.cities.get(0).latitude),Double.parseDouble(mode.cities.get(0).longitude)));
            SPUtil.put(DriverActivity.this,"SELECT_CITY",mode.cities.get(0).city_name);
            SPUtil.put(DriverActivity.this,"longitude",mode.cities.get(0).longitude);
            SPUtil.put(DriverActivity.this,"latitude",mode.cities.get(0).latitude);

        } else {
            SPUtil.showToast(this,"");
        }
        // This check runs after the if/else above, so a 301 also shows the toast before login. A
        // login result of 1 retries the lookup with `curCity`.
        if(mode.getError_code() == 301){
            Login.LoginWithCallback(this, new LoginListener() {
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
     * Hands the rent state in `m_Zsib` to the decision screen under the key "ZSIB".
     */
    private void GoToDecActivity()
    {
        Intent intent = new Intent(DriverActivity.this,ZuCheDecisionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ZSIB",m_Zsib);//向下一activity传值
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Clears the search, reloads the saved city coordinates into the search point, reloads the
     * stations, and recentres on the first fix if one has arrived.
     */
    @OnClick(R.id.tv_cancel) //返回按钮
    void cancel(View view) {
        lv_suggest.setVisibility(View.GONE);
        keyWorldsView.setText("");
        longitude = SPUtil.getString(DriverActivity.this, "longitude");
        latitude = SPUtil.getString(DriverActivity.this, "latitude");
        loadnearbybill();

        if(ll != null){
            gotoMyLocation(ll);
        }

    }
    @OnClick(R.id.ll_city)
    void bill(View v)
    {
        // 打开城市选择页面
        Intent intent = new Intent(this, CityPickerActivity.class);
        // The picker gets the saved city and district; `LOC_DIST` is written by the location
        // listener.
        intent.putExtra("city",SPUtil.getString(this,"LOC_CITY"));
        intent.putExtra("district",SPUtil.getString(this,"LOC_DIST"));
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    /**
     * Centres on the station nearest to `latLng` and opens its detail. It returns early with no
     * stations, because `getMinDistance` reads index 0.
     */
    @OnClick(R.id.ll_add) //离我最近
    void getNear(View view) {
        if (stationLatLngs.isEmpty()) {
            return;
        }
        minStationLatLng = getMinDistance(stationLatLngs,latLng);
        gotoMyLocation(minStationLatLng.latLng);
        getStationDetail(minStationLatLng.station_id);

    }


    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Shows a toast with the name and address of a place detail result, or a not-found toast
        // on any error.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(DriverActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DriverActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }


    /**
     * Search city until the first fix supplies one; it stays or falls back to this value if the
     * fix has no city.
     */
    private String mCity = "苏州";
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result only shows a toast; the previous suggestions stay in `mList`.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(DriverActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty result hides the list; it is still cleared and refilled below, leaving it
            // empty.
            if(result.getAllPoi().isEmpty()){
                lv_suggest.setVisibility(View.GONE);
            }else{
                lv_suggest.setVisibility(View.VISIBLE);
            }
            mList.clear();
            mList.addAll(result.getAllPoi());
            autoAdapter.notifyDataSetChanged();

        }
        // For a keyword found only in other cities, the toast lists them with a comma after each:
        // cities A and B give "在A,B,找到结果".
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(DriverActivity.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * The parameter hides the field `ll`. Every call animates to the given point at zoom `ZOOM`
     * (11).
     */
    private void gotoMyLocation(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(ZOOM);

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @OnClick(R.id.fl_goto_my_location)
    void click(View view) {
        //2.获取权限
        boolean has_permission = false;
        PackageManager pm = getPackageManager();


        // The permission is checked for the package name given here. Without it a toast asks the
        // user to enable location; with it the map recentres on the first fix, if one has arrived.
        int permissionflag = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                "com.elnorex.LTRent");
        if(permissionflag == PackageManager.PERMISSION_GRANTED)
        {
            has_permission = true;
        }
        else {
            Toast.makeText(DriverActivity.this, "没有设置权限定位，请开启，并重新打开APP", Toast.LENGTH_SHORT).show();
        }
        if (has_permission) {
            if(ll != null){
                gotoMyLocation(ll);
            }
        }
    }

    @OnClick(R.id.fl_update)
    void update(View view) {
        // Manual refresh of the station markers.
        loadnearbybill();
    }


    @OnClick({R.id.iv_left_home,R.id.iv_left})
    void menu(View view) {
        // Both back icons just close this screen.
        finish();
    }


    @OnClick(R.id.iv_right)
    void indent(View view) {
        // A missing or empty "mobile" value opens the login prompt with `req` 0; otherwise the
        // user's vehicles are fetched.
        if(SPUtil.getString(this, "mobile")==null || SPUtil.getString(this, "mobile").equals("") )
        {
            showMyDialog(0);
        }
        else
        {
            requestMyVehicle();
        }
    }

    @OnClick(R.id.fl_woyaozuche)
    void WoYaoZuChe(View view) {
        // The three booking buttons below set `fjyundan` to false. Two of them store `zuche_mode`
        // (1 here, 3 for the company button) before opening their screen.
        fjyundan = false;
        SPUtil.put(DriverActivity.this,"zuche_mode",1);
        SPUtil.startActivity(this,YuyueZuCheActivity.class);

    }
    @OnClick(R.id.fl_purpose_zuche)
    void ZuChe(View view) {
        fjyundan = false;
        SPUtil.startActivity(this,ZuCheActivity.class);

    }
    @OnClick(R.id.fl_company_zuche)
    void companyZuChe(View view) {
        fjyundan = false;
        SPUtil.put(DriverActivity.this,"zuche_mode",3);
        SPUtil.startActivity(this,YuyueZuCheActivity.class);

    }


    /**
     * Handles every location fix, but only the first usable one sets `ll`, picks `mCity`, centres
     * the map and loads stations.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || mMapView == null) {
                return;
            }
            String addrStr = location.getAddrStr();
            // A first fix without an address warns about the network but is still processed below.
            if (isFirstLoc && addrStr == null){
                SPUtil.showToast(DriverActivity.this,"请检查您的网络");
            }
            if(location != null) {
                addrStr = location.getAddrStr();
                // A fix whose address has fewer than 2 characters stops here, so it neither
                // updates the location marker nor counts as the first fix.
                if (addrStr == null || addrStr.length()<2)
                {
                    return;
                }
                // The first two characters are dropped before saving: "XYabc" is saved as "abc".
                addrStr = addrStr.substring(2, addrStr.length());
                SPUtil.put(DriverActivity.this, "addrStr", addrStr);
                SPUtil.put(DriverActivity.this, "LOC_PROV", location.getProvince());
                SPUtil.put(DriverActivity.this, "LOC_DIST", location.getDistrict());

            }
            // The marker uses the fix's accuracy radius and a fixed direction of 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // `isFirstLoc` is cleared at once, so this block runs only for the first fix that got
            // past the address check.
            if (isFirstLoc) {
                isFirstLoc = false;
                ll= new LatLng(location.getLatitude(),
                        location.getLongitude());
                // `latLng` starts at the device position and is later changed by the cluster
                // manager's callback.
                latLng = ll;
                mCity = location.getCity();
                if(mCity == null){
                    mCity = "苏州";
                }
                // The device position is saved separately from the picked city's "longitude" and
                // "latitude", which are read back just below.
                SPUtil.put(DriverActivity.this,"local_longitude",location.getLongitude()+"");
                SPUtil.put(DriverActivity.this,"local_latitude",location.getLatitude()+"");

                longitude = SPUtil.getString(DriverActivity.this, "longitude");
                latitude = SPUtil.getString(DriverActivity.this, "latitude");

                // SELECT_CITY is empty only when no city has been picked. In that case the map
                // centres on the device; otherwise onResume has already moved it to the picked
                // city.
                if(SPUtil.getString(DriverActivity.this, "SELECT_CITY").isEmpty()){
                    gotoMyLocation(new LatLng(location.getLatitude(),location.getLongitude()));
                }

                // This is the only station load at startup; later loads come from `onResume`,
                // refresh, search and cancel.
                loadnearbybill();
            }

        }

    }
    //public定位
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 0.0 in either coordinate means no search suggestion has been picked; the search key handler
     * checks this.
     */
    private Double defaultPtLat = 0.0;
    private Double defaultPtLon = 0.0;
    /**
     * Shared with `autoAdapter`; it is refilled in place, never replaced.
     */
    private List<PoiInfo> mList = new ArrayList<PoiInfo>();
    /**
     * The current search point as text, set from a pick, from the saved city or on the first fix.
     */
    private String longitude = "";
    private String latitude = "";
    LocationClient mLocClient;
    /**
     * True until the first usable fix; `onResume` waits for it to be false before reloading.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * First usable fix, null until then; `getDist`, `cancel`, `click` and `onResume` check it
     * before use.
     */
    private LatLng ll = null;
    private AutoAdapter autoAdapter;

    /**
     * 查询poi
     */
    protected PoiSearch mPoiSearch;

    /**
     * Replaced on every station reload that has at least one station.
     */
    private ClusterManager<LantoChargingpointItemBean> mClusterManager;


    /**
     * Zoom used for every recentre and reload.
     */
    private static final float ZOOM = 11f;

    boolean fjyundan = true;

    MapStatus ms;

    /**
     * Kept in step with `items`, one entry per station from the last reload.
     */
    private List<StationLatLng> stationLatLngs = new ArrayList<StationLatLng>();

    private List<LantoChargingpointItemBean> items = new ArrayList<LantoChargingpointItemBean>();

    //请求码
    public static final int REQUEST_CODE_RENT=10121;

    /**
     * Carries the rent id from `getRentResult` through `GetOrder` and `getOrderResult` to the
     * payment or decision screen.
     */
    private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
    @Override
    public void onPause() {
        // The map view's lifecycle calls are forwarded from the activity's own.
        mMapView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        fjyundan = true;

        JPushInterface.resumePush(getApplicationContext());
        // When a city has been picked, every resume recentres on its saved coordinates; a saved
        // value that does not parse throws `NumberFormatException`.
        if(!SPUtil.getString(this, "SELECT_CITY").isEmpty()){
            tv_city.setText(SPUtil.getString(this,"SELECT_CITY"));
            gotoMyLocation(new LatLng(Double.parseDouble(SPUtil.getString(this,"latitude")),Double.parseDouble(SPUtil.getString(this,"longitude"))));
        }
        // The first resume comes before any fix and is skipped; the first fix does its own load,
        // so startup loads the stations only once.
        if(ll != null && isFirstLoc==false)
            loadnearbybill();
        // Closes a station detail left open when another screen, such as the booking screen, was
        // opened.
        if(bottomDialog!=null){
            bottomDialog.dismiss();
        }

    }

    /**
     * With `req` 0 the button with id `negativeButton` simply opens login; any other `req` opens
     * it for a result with that request code. The other button only closes the dialog.
     */
    public void showMyDialog( final int req) {
        //LayoutInflater就是安卓中的一个类，它的作用就是把res/layout file夹中定义的xml文件解析为一个View对象
        //1.获取布局的view对象
        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.logindialog, null);
        //2.创建AlertDialog对象
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        //设置自己定义的布局文件
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        //为按钮添加事件
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View paramView) {
                dialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View paramView) {
                if(req==0)
                {
                    SPUtil.startActivity(DriverActivity.this, LoginActivity.class);
                }
                else
                {
                    Intent intent = new Intent(DriverActivity.this, LoginActivity.class);
                    intent.putExtra("FROM_ACTIVITY", TAG);
                    startActivityForResult(intent, req);
                }
                dialog.dismiss();
            }
        });

    }
    /**
     * Sends a scanned pile code with vehicle_id 0. The reply goes through EventBus to
     * getResult(AddOrderMode).
     */
    private void rent(String key){
        // Always appends the token, because this runs only after a scan. The reply is posted to
        // EventBus.
        String reqUrl = getString(R.string.IP) + getString(R.string.charge_scan) + "?access_token=" + SPUtil.getString(this, "access_token");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pile_code", key);
        params.put("vehicle_id",0);
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(AddOrderMode mode) {
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String result) {

            }
        });
    }
    /**
     * Same name as the station-list `getResult`; EventBus picks this overload by its
     * `AddOrderMode` parameter. A 301 first shows its message and then opens login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(AddOrderMode mode)
    {
        if(mode.getError_code() == 200){
            Toast.makeText(this, "正在充电", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
        }
        if(mode.getError_code()==301)
        {
            Login.login(this);
        }
        else if(mode.getError_code()==600)
        {

        }
    }

    private void requestMyVehicle()
    {
        // Asks for the first page of at most 10 vehicles; the empty `last_vehicle_id` marks the
        // start.
        String reqUrl = getString(R.string.IP) + getString(R.string.mylist) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("last_vehicle_id","");
        params.put("size", "10");
        OkHttpUtil.getInstance().addRequest(reqUrl, 1, params, new HttpCallBack<GetVehicleListRespBean>() {
            @Override
            public void onSuccss(final GetVehicleListRespBean mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMyVehicle(mode);
                    }
                });

            }
            @Override
            public void onFailure(String result) {

            }
        });
    }
    /**
     * With vehicles, their detail screen opens; with none, the QR scanner opens with code 10101,
     * and its result reaches `rent(code)`. Non-200 codes show the message, and 301 also opens
     * login.
     */
    public void getMyVehicle(GetVehicleListRespBean mode)
    {
        if(mode.getError_code()==200)
        {
            if(mode.vehicle_list.size()>0)
            {
                Intent intent = new Intent(this,MyCarDetailActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this,QrCodeActivity.class);
                startActivityForResult(intent,10101);
            }


        }
        else
        {
            Toast.makeText(this,mode.error_message,Toast.LENGTH_SHORT).show();

        }

        if(mode.getError_code()==301)
        {
            Login.login(this);
        }
        else if(mode.getError_code()==600)
        {

        }
    }

    @Override
    public void onDestroy() {
        // Location updates stop before the map is torn down. Setting `mMapView` to null makes any
        // late fix return at the null check in `onReceiveLocation`.
        mLocClient.stop();

        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        JPushInterface.stopPush(getApplicationContext());
        if (process!=null){
            process.dismiss();
        }
        super.onDestroy();
        // Releases the search object created in `initSearch`.
        mPoiSearch.destroy();

        // Stops the EventBus deliveries that started in `onCreate`.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Created in `initMap`, which adds this activity to it.
     */
    private MyApplication application;

    /**
     * Progress dialog for rent requests; `onDestroy` dismisses it if it exists.
     */
    private LantoProgressDialog process;
}
