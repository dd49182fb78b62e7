/*
 * Shows a paged, sortable and filterable list of rentable vehicles around a search point, and runs
 * the rent flow from it. Start-up fetches the sort conditions. Their arrival applies the selected
 * sort and loads the first page. Pull-down reloads from the start, and reaching the last row
 * fetches the next page, using the last vehicle id as a cursor. Every server call goes through
 * DoHttpRequestWithResponse, whose reqtype sends each result to a parser that posts a numbered
 * message to mHandler; the handler updates the UI and starts the next step. Renting runs through a
 * confirm dialog or login, then the rent request, an order lookup, an optional deposit payment and
 * the decision screen, while Baidu POI search can move the search point.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;
import Listener.LoginListener;

import adapter.AutoAdapter;
import adapter.LantoProgressDialog;
import adapter.SpinerPopWindow;
import adapter.ZuCheSelectItemListViewAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.GetVehicleListReqBean;
import bean.GetVehicleListRespBean;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.RentBean;
import bean.SortCondBean;
import bean.VehicleTypeBean;
import bean.ZoneMode;
import bean.ZuCheSelectItemBean;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Overrides the drawer hooks onDrawerOpen, onData and onLoad declared by DrawActivity, and
 * receives Baidu POI search callbacks itself.
 */
public class ZuCheSelectItemListActivity extends DrawActivity implements OnGetPoiSearchResultListener {
    public static final String TAG = ZuCheSelectItemListActivity.class.getSimpleName();
    /**
     * Request code for the payment screen started by getOrderResult; a RESULT_OK answer opens the
     * decision screen.
     */
    public static final int REQUEST_CODE_RENT = 10001;

    @ViewInject(R.id.lv_VehicleList)
    PullToRefreshListView lv_VehicleList = null;
    @ViewInject(R.id.zucheselitemdrawerlayout)
    DrawerLayout drawerlayout;
    @ViewInject(R.id.ll_src_bar)
    LinearLayout ll_src_bar;

    @ViewInject(R.id.ln_sort)
    LinearLayout ln_Sort;

    /**
     * POI suggestions shown in lv_suggest. Each successful POI search refills the list in place,
     * and suggestion clicks read from it by position.
     */
    private List<PoiInfo> mList = new ArrayList<>();

    /**
     * Vehicle chosen for renting. SendZuyongReq rebuilds it, OnRentResult stores rent_id in it,
     * and it is passed to the order, payment and decision screens.
     */
    private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
    /**
     * Footer row, made visible only while the latest list response reports is_finish.
     */
    private LinearLayout feetView;
    /**
     * Rows shown by listViewAdapter, which was built with this same list object, so the list is
     * only cleared and filled in place and never reassigned.
     */
    private List<GetVehicleListRespBean.VehicleInfoBean> m_ListItems = new ArrayList<>();
    private ZuCheSelectItemListViewAdapter listViewAdapter;
    /**
     * Latest parsed page, held until message 2002 merges it into m_ListItems; each list response
     * replaces it.
     */
    private List<GetVehicleListRespBean.VehicleInfoBean> m_TmpGetList = new ArrayList<>();

    private boolean listisfinish = false;

    /**
     * Sort options from the server. The spinner popup is built on this same list object, so
     * OnSortCondResult refills it in place.
     */
    private List<SortCondBean.SortCondItem> sort_data_list = new ArrayList<>();
    /**
     * Index into sort_data_list of the active sort; 0 picks the first option returned.
     */
    private int sort_sel_pos = 0;
    private SpinerPopWindow<SortCondBean.SortCondItem> mSpinerPopWindow;


    /**
     * Query state read in full by every list request, so the search point, filters, sort and
     * cursor carry over between loads until something changes them.
     */
    private GetVehicleListReqBean m_gvlReq = new GetVehicleListReqBean();
    /**
     * Raw text of the last vehicle type response; an identical response skips rebuilding the
     * filter.
     */
    private String strFilterInfo = "";

    private LantoProgressDialog process;
    @ViewInject(R.id.iv_zuche_selitem_sort)
    ImageView iv_zuche_sort;
    @ViewInject(R.id.zuche_sort)
    TextView tv_Sort;

    @ViewInject(R.id.iv_left)
    ImageView iv_left;

    @ViewInject(R.id.tv_center)
    TextView tv_center;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;

    /**
     * Filter button arrays taken from CommData, set only when the activity is started with zone
     * modes.
     */
    private Button[] mbtn_Cond_Type;
    private Button[] mbtn_Cond_Len;
    private Button[] mbtn_Cond_Volume;


    private Dialog mdialog;
    private ZoneMode mzoneTypeMode;
    private ZoneMode mzoneLengthMode;
    private ZoneMode mzoneVolumeMode;

    /**
     * Becomes "1" when zone modes came with the intent; onDrawerOpen then restores them into the
     * drawer.
     */
    private String from="0";
    private String keyWorlds="";
    private PoiSearch mPoiSearch=null;
    @ViewInject(R.id.lv_suggest)
    ListView lv_suggest;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.et_zucheitemsrc)
    AutoCompleteTextView keyWorldsView;

    /**
     * Launch position, used only to work out distances; 0.0 turns distance calculation off.
     */
    private Double SelfLat = 0.0;
    private Double SelfLon = 0.0;
    /**
     * Search point sent as latitude and longitude; POI picks move it and cancel restores the
     * launch coordinates.
     */
    private Double defaultPtLat = 0.0;
    private Double defaultPtLon = 0.0;
    private String mCity = "";

    /**
     * Login retries shared by list and vehicle type requests, capped at 3, reset on a 200 response
     * and in onResume.
     */
    private int mLoginRetryCnt = 0;
    /**
     * Which load to repeat after a login: 1 for the vehicle list, 2 for vehicle types.
     */
    private int mLoginType = 0;

    /**
     * "LIST" or "CLUSTER". Cluster mode takes its page size from CLUSTER_SIZE and drops vehicles
     * whose can_rent is "N".
     */
    private String mOpenMode = "LIST";
    /**
     * Index into m_ListItems of the vehicle picked for renting; while it is -1, SendZuyongReq does
     * nothing.
     */
    private int mZuyongPos = -1;

    /**
     * Cursor for the next page: the vehicle_id of the last item in the latest non-empty page.
     */
    private String last_vehicle_id = "0";
    /**
     * True makes message 2002 replace the rows, false makes it append to them.
     */
    private boolean isRefresh = true;
    /**
     * Set while a list request is in flight, so the last-item listener does not start a second
     * request for the same page.
     */
    private boolean isLoading = false;

    private AutoAdapter autoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zucheselectitemlist);
        ViewUtils.inject(this);

        Intent intent = getIntent();

        mCity = intent.getStringExtra("CUR_CITY");
        try {
            SelfLat = Double.parseDouble(intent.getStringExtra("CUR_LAT"));
            SelfLon = Double.parseDouble(intent.getStringExtra("CUR_LON"));

            // Default page size, set before OPEN_MODE is read.
            m_gvlReq.size = "10";
            mOpenMode = intent.getStringExtra("OPEN_MODE");
            // Any exception in this block, such as a missing or non-numeric coordinate, leaves
            // both launch coordinates at 0.0, which turns distance calculation off.
            if (mOpenMode.equals("CLUSTER")) {
                m_gvlReq.size = String.valueOf(intent.getIntExtra("CLUSTER_SIZE", 10));
            }
        } catch (Exception e) {
            SelfLat = SelfLon = 0.0;
        }

        mZuyongPos = -1;
        initUsrCtrls();
        // Zone modes come from the launching screen; when present, the filter buttons and the from
        // flag are taken over as well.
        mzoneTypeMode = (ZoneMode) getIntent().getSerializableExtra("zoneTypeMode");
        mzoneLengthMode = (ZoneMode) getIntent().getSerializableExtra("zoneLengthMode");
        mzoneVolumeMode = (ZoneMode) getIntent().getSerializableExtra("zoneVolumeMode");
        keyWorlds=(String) getIntent().getStringExtra("keyWorlds");
        keyWorldsView.setText(keyWorlds);
        if(mzoneTypeMode!=null){
            mbtn_Cond_Type  = CommData.getInstance().getBtn_Cond_Type();
            mbtn_Cond_Len   = CommData.getInstance().getBtn_Cond_Len();
            mbtn_Cond_Volume= CommData.getInstance().getBtn_Cond_Volume();
            from="1";
        }
        // The sort condition request is what leads to the first list load, through
        // OnSortCondResult and message 2012.
        sort_sel_pos = 0;
        sort_data_list.clear();
        m_ListItems.clear();
        LoadSortCond();
    }

    @Override
    protected void onDrawerOpen() {
        // view is added to ll_type each time the drawer opens.
        ll_type.addView(view);
        // Restores the filter selection passed in at launch, but only when zone modes came with
        // the intent.
        if(from.equals("1"))
            reset(mzoneTypeMode,mzoneLengthMode,mzoneVolumeMode,mbtn_Cond_Type,mbtn_Cond_Len,mbtn_Cond_Volume);
    }

    @Override
    protected void onData(String type_ids, String lengths, String volumes) {
        // Stores the chosen filters only; the next load (onLoad or a later refresh) sends them.
        m_gvlReq.vehicle_type_id = type_ids;
        m_gvlReq.vehicle_length  = lengths;
        m_gvlReq.volume          = volumes;
    }

    @Override
    protected void onLoad() {
        // A filter change always starts again from the first page.
        m_ListItems.clear();
        m_gvlReq.last_vehicle_id = "0";

        LoadVehicleListData();

    }

    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("租车");
        tv_right.setBackgroundResource(R.drawable.location_pin);

        // One progress dialog is created and reused; every request callback dismisses it.
        if (process == null)
            process = new LantoProgressDialog(this, "");

        // The search point starts at the launch coordinates; unlike onCreate, this parse has no
        // try block.
        defaultPtLat = Double.parseDouble(getIntent().getStringExtra("CUR_LAT"));
        defaultPtLon = Double.parseDouble(getIntent().getStringExtra("CUR_LON"));

        // A fresh list is built before the popup and shared with it.
        sort_data_list = new ArrayList<>();

        mSpinerPopWindow = new SpinerPopWindow<SortCondBean.SortCondItem>(this, sort_data_list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);

        listViewAdapter = new ZuCheSelectItemListViewAdapter(this, m_ListItems);
        // A row's action control stores the row position; if the token is not valid, LoginActivity
        // opens with request code 128 and onActivityResult continues the rent, otherwise the
        // confirm dialog opens.
        listViewAdapter.setListener(new CommControlListener() {
            @Override
            public void OnControlAction(View v, int pos) {
                mZuyongPos = pos;
                if (!SPUtil.TokenValid(ZuCheSelectItemListActivity.this)) {
                    Intent intent = new Intent(ZuCheSelectItemListActivity.this, LoginActivity.class);

                    intent.putExtra("FROM_ACTIVITY", TAG);
                    startActivityForResult(intent, 128);
                } else {
                    showDialog();
                }
            }
        });
        // Pulling works only from the top; paging at the bottom comes from the last-item listener.
        lv_VehicleList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView listView = lv_VehicleList.getRefreshableView();
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        // The footer is added before setAdapter, so the ListView wraps the adapter to include the
        // footer row.
        listView.addFooterView(feetView);
        listView.setAdapter(listViewAdapter);

        lv_VehicleList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Scrolling to the bottom sends the last id of the previous page as the cursor and
                // appends the results, once the page asked before is in.
                if (isLoading) {
                    return;
                }
                // Appending mode, so message 2002 keeps the rows already shown.
                isRefresh = false;
                m_gvlReq.last_vehicle_id = last_vehicle_id;
                LoadFullData();
            }
        });

        lv_VehicleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replace mode with cursor "0" restarts paging from the first page.
                isRefresh = true;
                m_gvlReq.last_vehicle_id = "0";
                LoadFullData();
            }
        });
        lv_VehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ZuCheSelectItemBean zsib = new ZuCheSelectItemBean();
                // The adapter is the ListView's wrapping adapter; a footer added with
                // addFooterView(view) has null data, so tapping it returns null and is skipped.
                GetVehicleListRespBean.VehicleInfoBean vi = (GetVehicleListRespBean.VehicleInfoBean) parent.getAdapter().getItem(pos);
                if (vi != null && vi.small_vehicle_type != null) {
                    zsib.attachment_id = vi.small_vehicle_type.attachment_id;
                    zsib.vehicle_no = vi.vehicle_no;
                    zsib.vehicle_id = vi.vehicle_id;
                    zsib.vehicle_type_name = vi.small_vehicle_type.small_type_name;
                    zsib.out_time_price = vi.small_vehicle_type.out_time_price;
                    zsib.out_distance_price = vi.small_vehicle_type.out_distance_price;
                    zsib.soc = vi.soc;
                    zsib.endurance_mileage = vi.endurance_mileage;
                    zsib.deadweight = vi.small_vehicle_type.deadweight;
                    zsib.volume = vi.small_vehicle_type.volume;
                    zsib.seat = vi.small_vehicle_type.seat;
                    zsib.license_type = vi.small_vehicle_type.license_type;
                    zsib.vehicle_length = vi.small_vehicle_type.vehicle_length;
                    // station is read without a null check, unlike small_vehicle_type.
                    zsib.station_name=vi.station.station_name;
                    zsib.station_dist = "未知";
                    zsib.can_rent = vi.can_rent;
                    zsib.length=vi.small_vehicle_type.length;
                    zsib.wide=vi.small_vehicle_type.width;
                    zsib.height=vi.small_vehicle_type.height;
                    try {
                        // Example: DistanceUtil returns metres, so 2345 m between the vehicle and
                        // the launch position becomes 2.345, then is formatted by
                        // SPUtil.FormatString with 2 and given the km unit.
                        double distance = 0.0;

                        // When the launch position is unknown, distance stays 0.0 and is still
                        // formatted.
                        if (SelfLat != 0.0 && SelfLon != 0.0) {
                            Double lat = Double.valueOf(vi.vehicle_latitude);
                            Double lon = Double.valueOf(vi.vehicle_longitude);

                            LatLng start = new LatLng(lat, lon);
                            LatLng end = new LatLng(SelfLat, SelfLon);
                            distance = DistanceUtil.getDistance(start, end) / 1000;
                        }
                        // If parsing the vehicle coordinates throws, station_dist keeps the
                        // fallback text set above.
                        zsib.station_dist = SPUtil.FormatString(distance, 2) + getString(R.string.unit_km);
                    } catch (Exception e) {
                        Log.e(TAG, "计算车辆距离失败:" + e.getMessage());
                    }
                    Intent intent = new Intent(ZuCheSelectItemListActivity.this, ZuCheSelectPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ZSIB", zsib);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Opening the drawer, by swipe or by openDrawer, requests vehicle types for the filter.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerlayout, R.drawable.car, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                LoadVehicleTypeData();
            }
        };
        drawerlayout.setDrawerListener(mDrawerToggle);
        // The search object lives until onDestroy; its results arrive in onGetPoiResult and
        // onGetPoiDetailResult.
        mPoiSearch=PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this); //设置poi检索监听者;
        autoAdapter=new AutoAdapter(this,mList );
        lv_suggest.setAdapter(autoAdapter);
        lv_suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mList.get(position).location != null) {
                    // The picked POI becomes the new search point, and the list restarts from page
                    // one in replace mode.
                    defaultPtLat = mList.size() > position ? mList.get(position).location.latitude : 0.0;
                    defaultPtLon = mList.size() > position ? mList.get(position).location.longitude : 0.0;
                    m_gvlReq.longitude = String.valueOf(defaultPtLon);
                    m_gvlReq.latitude = String.valueOf(defaultPtLat);
                    m_ListItems.clear();
                    isRefresh = true;
                    m_gvlReq.last_vehicle_id = "0";
                    LoadFullData();
                }
                // The suggestion list hides after any tap, even one on a POI with no location.
                lv_suggest.setVisibility(View.GONE);
            }
        });
        keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search from the keyboard only reloads when a search point is set; 0.0 on
                    // either axis counts as unset.
                    if(defaultPtLat!=0.0&&defaultPtLon!=0.0){
                        m_gvlReq.latitude = String.valueOf(defaultPtLat);
                        m_gvlReq.longitude = String.valueOf(defaultPtLon);
                        m_ListItems.clear();
                        isRefresh = true;
                        m_gvlReq.last_vehicle_id = "0";
                        LoadFullData();
                    }else{
                        Toast.makeText(ZuCheSelectItemListActivity.this,"当前没有查找信息",Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        keyWorldsView.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(final CharSequence cs, int start, int before, int count) {
                // Each non-empty edit starts a POI search in the launch city; clearing the text
                // starts no search and leaves the old suggestions.
                if(cs.length() <=0){
                    return;
                }
                mPoiSearch.searchInCity((new PoiCitySearchOption()).keyword(cs.toString()).city(mCity));
            }
        });
    }

    /**
     * Builds the rent confirmation from R.layout.opendialog with its code input hidden.
     */
    public void showDialog() {
        View layout = LayoutInflater.from(ZuCheSelectItemListActivity.this).inflate(R.layout.opendialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        EditText et_opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        tv.setText("你确定要租用这辆车吗？");
        et_opentestingcode.setVisibility(View.GONE);
        mdialog = new AlertDialog.Builder(ZuCheSelectItemListActivity.this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(ZuCheSelectItemListActivity.this));
        mdialog.show();
        // The custom layout is installed after show(), because AlertDialog sets up its own content
        // when it is first shown.
        mdialog.getWindow().setContentView(layout);
        // The view with id positiveButton only dismisses; the one with id negativeButton sends the
        // rent request and then dismisses.
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendZuyongReq();
                mdialog.dismiss();
            }
        });
    }

    private void SendZuyongReq() {
        // Returns without a request while no row has been picked.
        if (mZuyongPos >= 0) {
            m_Zsib = new ZuCheSelectItemBean();
            // Copies the picked row into m_Zsib; the distance uses the launch position, not the
            // current search point.
            GetVehicleListRespBean.VehicleInfoBean vi = m_ListItems.get(mZuyongPos);
            m_Zsib.attachment_id = vi.small_vehicle_type.attachment_id;
            m_Zsib.vehicle_id = vi.vehicle_id;
            m_Zsib.vehicle_no = vi.vehicle_no;
            m_Zsib.vehicle_type_name = vi.small_vehicle_type.small_type_name;
            m_Zsib.out_time_price = vi.small_vehicle_type.out_time_price;
            m_Zsib.out_distance_price = vi.small_vehicle_type.out_distance_price;
            m_Zsib.soc = vi.soc;
            m_Zsib.endurance_mileage = vi.endurance_mileage;
            m_Zsib.vehicle_length = vi.small_vehicle_type.vehicle_length;
            m_Zsib.deadweight = vi.small_vehicle_type.deadweight;
            m_Zsib.volume = vi.small_vehicle_type.volume;
            m_Zsib.seat = vi.small_vehicle_type.seat;
            m_Zsib.license_type = vi.small_vehicle_type.license_type;
            m_Zsib.station_name = vi.station.station_name;
            m_Zsib.station_dist = "未知";
            m_Zsib.can_rent = vi.can_rent;

            try {
                double distance = 0.0;

                if (SelfLat != 0.0 && SelfLon != 0.0) {
                    Double lat = Double.valueOf(vi.vehicle_latitude);
                    Double lon = Double.valueOf(vi.vehicle_longitude);

                    LatLng start = new LatLng(lat, lon);
                    LatLng end = new LatLng(SelfLat, SelfLon);
                    distance = DistanceUtil.getDistance(start, end) / 1000;
                }
                m_Zsib.station_dist = SPUtil.FormatString(distance, 2) + getString(R.string.unit_km);
            } catch (Exception e) {
                Log.e(TAG, "计算距离失败1:" + e.getMessage());
            }

            Map<String, Object> params = new HashMap<>();
            params.put("vehicle_id", m_Zsib.vehicle_id);
            params.put("tran_id", "");
            // Reqtype 4 sends the response to OnRentResult.
            DoHttpRequestWithResponse(4, R.string.rentcar, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are handled: 128 after login retries the rent, REQUEST_CODE_RENT
        // after payment opens the decision screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 128: {
                    SendZuyongReq();
                }
                break;
                case REQUEST_CODE_RENT: {
                    GoToDecActivity();
                }
                break;
                default:
                    break;
            }
        }
    }

    private void LoadSortCond() {
        Log.i(TAG, "LoadSortCond");
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        // Reqtype 9 sends the response to OnSortCondResult.
        DoHttpRequestWithResponse(9, R.string.sort_cond, params);
    }

    /**
     * Every reload path goes through here; message 2002 applies isRefresh when the page arrives.
     */
    private void LoadFullData() {
        LoadVehicleListData();
    }

    private void DoLogin() {
        // The login result is posted as 2010 (success) or 2011 (failure), and the handler repeats
        // the load picked by mLoginType.
        Login.LoginWithCallback(ZuCheSelectItemListActivity.this, new LoginListener() {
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
     * Sends every field of m_gvlReq, so the caller must set last_vehicle_id and the search point
     * first.
     */
    private void LoadVehicleListData() {
        Map<String, Object> params = new HashMap<>();
        params.put("last_vehicle_id", m_gvlReq.last_vehicle_id);
        params.put("size", m_gvlReq.size);
        params.put("vehicle_type_id", m_gvlReq.vehicle_type_id);
        params.put("vehicle_length", m_gvlReq.vehicle_length);
        params.put("volume", m_gvlReq.volume);
        params.put("longitude", m_gvlReq.longitude);
        params.put("latitude", m_gvlReq.latitude);
        params.put("sort_condition", m_gvlReq.sort_condition);
        params.put("out_time_priceF", m_gvlReq.out_time_priceF);
        params.put("out_time_priceT", m_gvlReq.out_time_priceT);
        params.put("out_distance_priceF", m_gvlReq.out_distance_priceF);
        params.put("out_distance_priceT", m_gvlReq.out_distance_priceT);
        params.put("socF", m_gvlReq.socF);
        params.put("socT", m_gvlReq.socT);
        params.put("tran_id", m_gvlReq.tran_id);
        params.put("station_id", m_gvlReq.station_id);
        // Stays set until the reqtype 1 success or failure callback clears it.
        isLoading = true;
        DoHttpRequestWithResponse(1, R.string.carselectlist, params);
    }

    private void LoadVehicleTypeData() {
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        // Reqtype 2 sends the response to FillFilter.
        DoHttpRequestWithResponse(2, R.string.vehicle_type_list, params);
    }

    // reqtype: 1 vehicle list, 2 vehicle types, 4 rent, 9 sort conditions
    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {
        // When the isdebug string resource is "true", no request is sent and no callback runs.
        if (!getString(R.string.isdebug).equals("true")) {
            String requestUrl;
            // A valid token is added as the access_token query parameter; otherwise OkHttpUtil
            // builds the URL.
            if (SPUtil.TokenValid(this)) {
                requestUrl = getString(R.string.IP) + getString(itfcid) + "?access_token=" + SPUtil.getString(ZuCheSelectItemListActivity.this, "access_token");
            } else {
                String ip = getString(R.string.IP) + getString(itfcid);
                requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
            }
            OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<String>() {
                @Override
                public void onSuccss(String result) {
                    process.dismiss();
                    // Records the cursor from this page before posting 2002; an empty page leaves
                    // the previous cursor in place.
                    if (1 == reqtype) {
                        isLoading = false;
                        m_TmpGetList = getListItems(result);
                        if (m_TmpGetList != null && m_TmpGetList.size() > 0)
                            last_vehicle_id = String.valueOf(m_TmpGetList.get(m_TmpGetList.size() - 1).vehicle_id);
                        Message msg = new Message();
                        msg.what = 2002;
                        mHandler.sendMessage(msg);
                    } else if (2 == reqtype) {
                        Log.i(TAG, "DoHttpRequestWithResponse req_type_vehicle_type");
                        Log.i(TAG, result);
                        // Rebuilds the filter only when the response text differs from the one
                        // cached last time.
                        if (!strFilterInfo.equals(result)) {
                            strFilterInfo = result;
                            FillFilter(result);
                        }
                    } else if (4 == reqtype) {
                        OnRentResult(result);
                    } else if (9 == reqtype) {
                        Log.i(TAG, "DoHttpRequestWithResponse req_type_sort_cond");
                        OnSortCondResult(result);
                    }
                }
                @Override
                public void onFailure(String result) {
                    Log.e(TAG, "DoHttpRequestWithResponse onFailure");
                    Log.e(TAG, result);
                    process.dismiss();
                    // On failure the loading guard is cleared, the pull indicator is stopped and
                    // the error text is shown as a toast.
                    if (1 == reqtype) {
                        isLoading = false;
                    }
                    lv_VehicleList.onRefreshComplete();
                    SPUtil.showToast(ZuCheSelectItemListActivity.this, result);
                }
            });
        }
    }


    /**
     * Parses one list response, handles 301 by scheduling a login retry, posts any non-200 message
     * as a toast, and returns the usable vehicles. If the list is empty or the call fails, the
     * returned list is empty but never null.
     */
    private List<GetVehicleListRespBean.VehicleInfoBean> getListItems(String json) {
        List<GetVehicleListRespBean.VehicleInfoBean> listItems = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<GetVehicleListRespBean>() {
        }.getType();
        GetVehicleListRespBean vlb = new GetVehicleListRespBean();
        try {
            // If parsing throws, the default bean built above is used instead.
            vlb = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }
        switch (vlb.getError_code()) {
            case 301: {
                Log.i(TAG, "mLoginRetryCnt:" + mLoginRetryCnt);
                // A 301 schedules message 2008, which logs in and reloads the list, at most 3
                // times before the counter is reset.
                if (mLoginRetryCnt < 3) {
                    mLoginRetryCnt++;
                    mHandler.sendEmptyMessage(2008);
                } else {
                    Log.e(TAG, "Retry 3 times,but fail");
                }
            }
            break;
            default:
                break;
        }
        if (vlb.getError_code() != 200) {
            Message msg = mHandler.obtainMessage();
            msg.what = 2022;
            msg.obj = vlb.getError_message();
            msg.sendToTarget();
        } else {
            // A successful response restores the full retry allowance.
            mLoginRetryCnt = 0;
            if (vlb.vehicle_list != null && !vlb.vehicle_list.isEmpty()) {
                for (int i = 0; i < vlb.vehicle_list.size(); i++) {
                    GetVehicleListRespBean.VehicleInfoBean vi = vlb.vehicle_list.get(i);
                    // Numeric text fields are normalised through SPUtil.FormatString, with 2 for
                    // prices and sizes and 0 for soc and seat, before rows and detail screens show
                    // them.
                    vi.small_vehicle_type.out_time_price = SPUtil.FormatString(vi.small_vehicle_type.out_time_price, 2);
                    vi.small_vehicle_type.out_distance_price = SPUtil.FormatString(vi.small_vehicle_type.out_distance_price, 2);
                    vi.soc = SPUtil.FormatString(vi.soc, 0);
                    vi.endurance_mileage = SPUtil.FormatString(vi.endurance_mileage, 2);
                    vi.small_vehicle_type.deadweight = SPUtil.FormatString(vi.small_vehicle_type.deadweight, 2);
                    vi.small_vehicle_type.volume = SPUtil.FormatString(vi.small_vehicle_type.volume, 2);
                    vi.small_vehicle_type.seat = SPUtil.FormatString(vi.small_vehicle_type.seat, 0);
                    vi.small_vehicle_type.length = SPUtil.FormatString(vi.small_vehicle_type.length, 2);
                    vi.small_vehicle_type.width = SPUtil.FormatString(vi.small_vehicle_type.width, 2);
                    vi.small_vehicle_type.height = SPUtil.FormatString(vi.small_vehicle_type.height, 2);
                    vi.small_vehicle_type.vehicle_length=SPUtil.FormatString(vi.small_vehicle_type.vehicle_length, 2);
                    vlb.vehicle_list.set(i, vi);

                }
                for (int i = 0; i < vlb.vehicle_list.size(); i++) {
                    GetVehicleListRespBean.VehicleInfoBean vi = vlb.vehicle_list.get(i);
                    Log.i(TAG, "no:" + vi.vehicle_no);
                    Log.i(TAG, "seat:" + vi.small_vehicle_type.seat);
                }
                for (int i = 0; i < vlb.vehicle_list.size(); i++) {
                    GetVehicleListRespBean.VehicleInfoBean vi = vlb.vehicle_list.get(i);
                    // List mode keeps every vehicle; cluster mode keeps only vehicles whose
                    // can_rent is not "N".
                    if (!mOpenMode.equals("CLUSTER") || !vi.can_rent.equals("N")) {
                        listItems.add(vi);
                    }
                }
            }
            // Sets the finish flag that message 2002 uses to show the footer.
            if (vlb.is_finish) {
                listisfinish = true;
            } else {
                listisfinish = false;
            }
            Log.i(TAG, "getListItems finish");
        }
        return listItems;
    }

    /**
     * Replaces the sort options and, if at least one came back, builds a new popup and posts 2012,
     * which applies the selection and loads the list.
     */
    private void OnSortCondResult(String json) {
        SortCondBean mode = new SortCondBean();
        Gson gson = new Gson();
        Type type = new TypeToken<SortCondBean>() {
        }.getType();
        Log.i(TAG, "OnSortCondResult before trans to json");
        try {
            mode = gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "OnSortCondResult trans to json error");
            Log.e(TAG, e.getMessage());
        }
        Log.i(TAG, "OnSortCondResult err code:" + mode.getError_code());
        Log.i(TAG, "OnSortCondResult err msg :" + mode.getError_message());

        if (sort_data_list == null) {
            sort_data_list = new ArrayList<>();
        }
        // The list is cleared before the code check, so an error response leaves no options.
        sort_data_list.clear();
        if (mode.getError_code() == 200) {
            if (mode.item_list.size() > 0) {
                Log.i(TAG, "OnSortCondResult sendEmptyMessage MSG_GOT_SORT_SUCC");
                for (SortCondBean.SortCondItem item : mode.item_list) {
                    sort_data_list.add(item);
                }
                mSpinerPopWindow = new SpinerPopWindow<SortCondBean.SortCondItem>(this, sort_data_list, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mHandler.sendEmptyMessage(2012);
            }
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 2022;
            msg.obj = mode.getError_message();
            msg.sendToTarget();
        }
    }

    /**
     * Handles the rent response: 200 keeps rent_id and moves on to the order lookup, 602 opens
     * DriverAttActivity, 603 opens CompanyAttActivity, and any other code shows its message.
     */
    private void OnRentResult(String json) {
        RentBean mode = new RentBean();
        Gson gson = new Gson();
        Type type = new TypeToken<RentBean>() {
        }.getType();
        try {
            mode = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }

        if (mode.getError_code() == 200) {
            // rent_id is stored on the bean that GetOrder and the later screens read.
            if (m_Zsib != null) {
                m_Zsib.rent_id = mode.rent_id;
                Message msg = new Message();
                msg.what = 2004;
                mHandler.sendMessage(msg);
            }
        } else if(mode.getError_code() == 602){
            Intent intent = new Intent(ZuCheSelectItemListActivity.this,DriverAttActivity.class);
            startActivity(intent);
        }else if(mode.getError_code() == 603){
            Intent intent = new Intent(ZuCheSelectItemListActivity.this,CompanyAttActivity.class);
            startActivity(intent);
        }else {
            Message msg = mHandler.obtainMessage();
            msg.what = 2022;
            msg.obj = mode.getError_message();
            msg.sendToTarget();
        }
    }

    /**
     * Picking a sort closes the popup, stores the index and posts 2012 to reload with it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            sort_sel_pos = position;

            String sortName = sort_data_list.get(sort_sel_pos).item_name;
            tv_Sort.setText(sortName);
            mHandler.sendEmptyMessage(2012);
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            // Restores the open-state arrow that OnivSortClick swapped out.
            iv_zuche_sort.setImageResource(R.drawable.sort_open);
        }
    };

    /**
     * Runs on the main thread's looper, so the UI work and the reloads triggered by network
     * callbacks happen here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message stops the pull-to-refresh indicator, whatever its code.
            lv_VehicleList.onRefreshComplete();
            switch (msg.what) {
                case 2001:
                    SetFilters();
                    break;
                case 2002:
                    // In replace mode the old rows are dropped, and the empty view tracks whether
                    // the new page has any items.
                    if (isRefresh) {
                        m_ListItems.clear();
                        if (m_TmpGetList.isEmpty()) {
                            nodataview.setVisibility(View.VISIBLE);
                        } else {
                            nodataview.setVisibility(View.GONE);
                        }
                    }
                    if (mOpenMode.equals("LIST")) {
                    }
                    if (listisfinish) {
                        feetView.setVisibility(View.VISIBLE);
                    } else {
                        feetView.setVisibility(View.GONE);
                    }
                    // Appends the page and empties the holder, so the same page is not added
                    // twice.
                    if (m_TmpGetList != null && m_TmpGetList.size() > 0) {
                        m_ListItems.addAll(m_TmpGetList);
                        m_TmpGetList.clear();
                    }
                    listViewAdapter.notifyDataSetChanged();
                    if (process != null) {
                        process.dismiss();
                    }
                    break;
                case 2004:
                    // After a successful rent, looks up the order to decide whether a deposit must
                    // be paid.
                    GetOrder();
                    break;
                case 2008:
                    Log.i(TAG, "handleMessage MSG_LOGIN_VEHICLE_LIST");
                    // Records that a successful login should reload the list.
                    mLoginType = 1;
                    DoLogin();
                    break;
                case 2009:
                    Log.i(TAG, "handleMessage MSG_LOGIN_GET_TYPE");
                    mLoginType = 2;
                    DoLogin();
                    break;
                case 2010:
                    Log.i(TAG, "handleMessage MSG_LOGIN_SUCC");
                    // Repeats the request that returned 301.
                    if (mLoginType == 1) {
                        LoadVehicleListData();
                    } else if (mLoginType == 2) {
                        LoadVehicleTypeData();
                    }
                    break;
                case 2011:
                    Log.i(TAG, "handleMessage MSG_LOGIN_FAIL:" + mLoginRetryCnt);
                    // Failed logins retry after 500 ms while the shared counter is under 3;
                    // example: counter 1 fails and becomes 2, then 2 fails and becomes 3, and the
                    // next failure stops.
                    if (mLoginRetryCnt < 3) {
                        mLoginRetryCnt++;
                        if (mLoginType == 1) {
                            mHandler.sendEmptyMessageDelayed(2008, 500L);
                        } else if (mLoginType == 2) {
                            mHandler.sendEmptyMessageDelayed(2009, 500L);
                        }
                    } else {
                        Log.e(TAG, "Retry 3 times,but fail");
                    }
                    break;
                case 2012:
                    // Applying a sort also resets the search point to the current default
                    // coordinates and reloads from scratch. The last_vehicle_id is set back to
                    // "0".
                    tv_Sort.setText(sort_data_list.get(sort_sel_pos).item_name);
                    // item_code is what the server receives; item_name is only the label.
                    m_gvlReq.sort_condition = sort_data_list.get(sort_sel_pos).item_code;
                    m_gvlReq.latitude = String.valueOf(defaultPtLat);
                    m_gvlReq.longitude = String.valueOf(defaultPtLon);
                    m_ListItems.clear();
                    isRefresh = true;
                    m_gvlReq.last_vehicle_id = "0";
                    LoadFullData();
                    break;
                case 2013: {
                    // Resends the rent request for m_Zsib without rebuilding it from a list row.
                    Map<String, Object> params = new HashMap<>();
                    params.put("vehicle_id", m_Zsib.vehicle_id);
                    params.put("tran_id", "");
                    DoHttpRequestWithResponse(4, R.string.rentcar, params);
                }
                break;
                case 2014:
                    Toast.makeText(ZuCheSelectItemListActivity.this, "押金余额不足", Toast.LENGTH_SHORT).show();
                    break;
                case 2022:
                    // The text comes from msg.obj, which each sender fills with the server's error
                    // message.
                    Toast.makeText(ZuCheSelectItemListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Passes m_Zsib, including rent_id, to the decision screen.
     */
    private void GoToDecActivity() {
        Intent intent = new Intent(ZuCheSelectItemListActivity.this, ZuCheDecisionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ZSIB", m_Zsib);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }

    /**
     * The location pin leaves this screen the same way back does.
     */
    @OnClick(R.id.tv_right)
    void OnLocation(View v) {
        finish();
    }

    @OnClick(R.id.iv_zuche_filter)
    void OnivZucheFilter(View v) {
        drawerlayout.openDrawer(Gravity.LEFT);
    }

    @OnClick(R.id.tv_zuche_filter)
    void OntvZucheFilter(View v) {
        // The filter label and icon both open the drawer.
        OnivZucheFilter(v);
    }
    @OnClick(R.id.tv_cancel)
    void cancel(View v){
        // Cancel clears the search text, hides suggestions, moves the search point back to the
        // launch coordinates and reloads.
        lv_suggest.setVisibility(View.GONE);
        keyWorldsView.setText("");
        defaultPtLat = Double.parseDouble(getIntent().getStringExtra("CUR_LAT"));
        defaultPtLon = Double.parseDouble(getIntent().getStringExtra("CUR_LON"));
        m_gvlReq.latitude = String.valueOf(defaultPtLat);
        m_gvlReq.longitude = String.valueOf(defaultPtLon);
        m_ListItems.clear();
        LoadFullData();
    }
    @OnClick(R.id.zuche_sort)
    void OntvSortClick(View v) {
        OnivSortClick(v);
    }

    @OnClick(R.id.iv_zuche_selitem_sort)
    void OnivSortClick(View v) {
        // The popup is sized to the search bar's width and drops down beneath it.
        mSpinerPopWindow.setWidth(ll_src_bar.getWidth());
        mSpinerPopWindow.showAsDropDown(ll_src_bar);
        iv_zuche_sort.setImageResource(R.drawable.sort_close);
    }

    /**
     * Parses the vehicle type response and builds the filter data, then posts 2001 so the handler
     * applies it.
     */
    void FillFilter(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<VehicleTypeBean>() {
        }.getType();
        VehicleTypeBean tb = gson.fromJson(json, type);
        if (tb.getError_code() != 200) {
            // A 301 schedules one login-and-retry through message 2009 while the counter is below
            // 3; the error toast is posted either way.
            if (tb.getError_code() == 301 && mLoginRetryCnt < 3) {
                mLoginRetryCnt++;
                mHandler.sendEmptyMessage(2009);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = 2022;
            msg.obj = tb.getError_message();
            msg.sendToTarget();
        } else {
            mLoginRetryCnt = 0;
            // Builds filter data from the response only when zoneTypeMode is null.
            if(zoneTypeMode==null)GetFilterData(tb);

            Message message = new Message();
            message.what = 2001;
            mHandler.sendMessage(message);
        }
    }

    @OnClick(R.id.btn_sel_ok)
    void OnBtnFltOKClick(View v) {
        drawerlayout.closeDrawer(Gravity.LEFT);
        // Closes the drawer before LoadFiltData runs.
        LoadFiltData();
    }

    @OnClick(R.id.btn_reset)
    void OnBtnFltResetClick(View v) {
        // Reset works only once all three zone modes exist.
        if(zoneTypeMode==null||zoneLengthMode==null||zoneVolumeMode==null)return;
        UpdateControlStatus(ZoneMode.ZoneType.CLEAR, "");
    }
    /**
     * Looks up the order created by the rent, keyed by rent_id with type "1005" and charge_type
     * "1013", the same codes later put into OrderInfoBean; failures are ignored.
     */
    private void GetOrder() {
        String requestUrl = getString(R.string.IP) + getString(R.string.order_info)
                + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("relation_id", m_Zsib.rent_id);
        params.put("type", "1005");
        params.put("charge_type", "1013");

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
                    @Override
                    public void onSuccss(final OrderInfoMode mode) {
                        // The result is handed to the UI thread, because getOrderResult may start
                        // activities.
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
    public void getOrderResult(OrderInfoMode mode) {
        if (mode.getError_code() == 200) {
            // A positive amount, for example "50.00", opens the payment screen with request code
            // REQUEST_CODE_RENT; "0" goes straight to the decision screen.
            if (Double.parseDouble(mode.amount) > 0) {
                Intent intent = new Intent(ZuCheSelectItemListActivity.this, ChongZhinextActivity.class);

                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.relation_id = m_Zsib.rent_id + "";
                orderInfoBean.type = "1005";
                orderInfoBean.charge_type = "1013";
                orderInfoBean.title = "马上租车押金";
                orderInfoBean.isBalance = false;
                orderInfoBean.subject = "马上租车押金";
                orderInfoBean.body = "马上租车押金";
                intent.putExtra("orderInfoBean", orderInfoBean);
                intent.putExtra("ZSIB", m_Zsib);
                startActivityForResult(intent, REQUEST_CODE_RENT);

            } else {
                GoToDecActivity();
            }
        } else {
            SPUtil.showToast(ZuCheSelectItemListActivity.this, mode.getError_message());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to this screen starts with a fresh login retry allowance and no pending
        // login target.
        mLoginRetryCnt = 0;
        mLoginType = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the search object made in initUsrCtrls.
        mPoiSearch.destroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Shows the POI's name and address, or a not-found toast on any error.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result shows a toast and leaves the current suggestions as they are.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The suggestion list is shown only when the search returned at least one POI.
            if(result.getAllPoi().isEmpty()){
                lv_suggest.setVisibility(View.GONE);
            }else{
                lv_suggest.setVisibility(View.VISIBLE);
            }
            mList.clear();
            mList.addAll(result.getAllPoi());
            autoAdapter.notifyDataSetChanged();
        }
        // For an ambiguous keyword, each suggested city name is added followed by a comma, between
        // the fixed prefix and suffix, and shown as a long toast.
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
}
