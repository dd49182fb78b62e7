/*
 * Shows the user's vehicles in a pull-to-refresh list loaded from the server ten at a time, and
 * starts charging for a vehicle from a scanned code. initData sends the cursor last_vehicle_id,
 * and getListItems parses the response into m_TmpGetList. Message 2002 on mHandler then merges
 * that page into m_ListItems, replacing the list on a refresh and appending otherwise. Pulling
 * down resets the cursor to "0", and reaching the last row asks for the next page. A scan result
 * from QrCodeActivity is sent by rent with vehicle_id, and its reply reaches getResult through
 * EventBus.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;
import adapter.MyCarAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddOrderMode;
import bean.GetVehicleListReqBean;
import bean.GetVehicleListRespBean;
import bean.ZuCheSelectItemBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import Listener.LoginListener;

import qrcode.QrCodeActivity;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 我的车钥匙
 *
 */
public class MyCarDetailActivity extends Activity {
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    @ViewInject(R.id.tv_center)
    TextView cnter;
    public static final String TAG = MyCarDetailActivity.class.getSimpleName();
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;//扫码入口
    private Context context;
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty page it becomes the
     * vehicle_id of that page's last vehicle.
     */
    private String last_vehicle_id="0";
    private String rent_id="";
    /**
     * True when the next page replaces the list instead of being appended; set by the refresh and
     * end-of-list listeners.
     */
    private boolean isRefresh=true;
    private boolean listisfinish=false;//是否已经加载结束
    private boolean isLoading=false;//是否正在加载
    /**
     * Never changed in this class, so the CLUSTER filter in getListItems keeps every vehicle.
     */
    private String mOpenMode = "LIST";
    private LinearLayout feetView;
    private List<GetVehicleListRespBean.VehicleInfoBean> m_ListItems = new ArrayList<GetVehicleListRespBean.VehicleInfoBean>();
    /**
     * Carries the last parsed page from the request callback to the 2002 handler, which empties it
     * after copying.
     */
    private List<GetVehicleListRespBean.VehicleInfoBean> m_TmpGetList = new ArrayList<GetVehicleListRespBean.VehicleInfoBean>();;
    private GetVehicleListReqBean m_gvlReq = new GetVehicleListReqBean();
    /**
     * Counts re-logins started by error 301; at most three in a row are tried, and a 200 reply
     * resets it to zero.
     */
    private int mLoginRetryCnt = 0;

    @ViewInject(R.id.lv_VehicleList)
    PullToRefreshListView lv;//主体listview
    private MyCarAdapter myCarAdapter;
    private LantoProgressDialog process;
    /**
     * Set by the adapter's onChoose before the scanner opens and sent by rent; it stays 0 until a
     * vehicle is chosen.
     */
    private int vehicle_id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycardetail);
        ViewUtils.inject(this);
        // Registered so getResult receives the AddOrderMode posted by rent.
        EventBus.getDefault().register(this);
        cnter.setText("我的车钥匙");
        iv_left.setImageResource(R.drawable.back);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_car.setVisibility(View.VISIBLE);//显示扫码图标
        myCarAdapter = new MyCarAdapter(context, m_ListItems);
        init();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one because the pull-to-refresh list puts its header row
                // at position 0. Position 1 maps to m_ListItems index 0; the footer row has none.
                if (position - 1 >= m_ListItems.size()) {
                    return;
                }
                // Rows with is_ble "Y" open CarStatusActivity with the rent id, rent type and ble
                // code; all other rows open the record detail.
                if(m_ListItems.get(position-1).is_ble.equals("Y")) {
                    Intent intent = new Intent(MyCarDetailActivity.this, CarStatusActivity.class);
                    intent.putExtra("rent_id", m_ListItems.get(position - 1).rent_id);
                    intent.putExtra("rent_type", m_ListItems.get(position - 1).rent_type);
                    intent.putExtra("ble_code", m_ListItems.get(position - 1).ble_code);
                    MyCarDetailActivity.this.startActivity(intent);
                }else {
                    ZuCheSelectItemBean zsib = new ZuCheSelectItemBean();
                    Intent intent = new Intent(MyCarDetailActivity.this, ZuCheRecordDetailActivity.class);
                    // rent_id arrives as a string and is parsed to int here; a non-numeric value
                    // makes Integer.parseInt throw NumberFormatException.
                    zsib.rent_id = Integer.parseInt(m_ListItems.get(position - 1).rent_id);
                    zsib.vehicle_type_name = "";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ZSIB", zsib);
                    intent.putExtras(bundle);
                    MyCarDetailActivity.this.startActivity(intent);
                }
            }
        });
        myCarAdapter.setOnEventListener(new MyCarAdapter.OnEventListener() {
            @Override
            public void onChoose(int id, String is_recharge) {
                // Only an is_recharge of "N" starts the scan for the chosen id; any other value
                // just shows the charging toast.
                if(is_recharge.equals("N")) {
                    vehicle_id=id;
                    Intent intent = new Intent(MyCarDetailActivity.this, QrCodeActivity.class);
                    startActivityForResult(intent, 10101);
                }else{
                    Toast.makeText(MyCarDetailActivity.this, "正在充电", Toast.LENGTH_SHORT).show();
                }
            }
        });
        initData();
    }

    private void init() {
        // The progress dialog is created once and reused; the request callback dismisses it.
        if (process== null)
            process = new LantoProgressDialog(this, "");
        // Only pulling from the top is enabled; further pages come from the last-item listener
        // instead.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView myinfolist = lv.getRefreshableView();
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        // The footer stays hidden until the server reports the last page, when the 2002 handler
        // shows it.
        feetView.setVisibility(View.GONE);
        myinfolist.addFooterView(feetView);
        myinfolist.setAdapter(myCarAdapter);
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {//滑到底部自动加载
                // The cursor is left as is, so the request continues after the last vehicle
                // already shown. Nothing is asked while a page is on its way or after the last.
                if (listisfinish || isLoading) {
                    return;
                }
                isRefresh=false;
                initData();
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh=true;
                // Resetting the cursor makes the request start again from the first page.
                last_vehicle_id="0";
                initData();
            }
        });
    }
    private void initData(){
        // Set before the request so the last-item listener cannot send a second request for the
        // same page; both callbacks clear it.
        isLoading=true;
        Map<String,Object> params=new HashMap<>();
        params.put("last_vehicle_id",last_vehicle_id);
        // Page size is ten; longitude and latitude come from the locally stored position.
        params.put("size","10");
        params.put("longitude",SPUtil.getString(this,"local_longitude"));
        params.put("latitude",SPUtil.getString(this,"local_latitude"));
        DoHttpRequestWithResponse(1, R.string.mylist, params);
    }

    @OnClick(R.id.iv_left)
    void back(View v){
        finish();
    }
    @OnClick(R.id.ll_car)
    void scan(View view){
        Intent intent = new Intent(this,QrCodeActivity.class);
        startActivityForResult(intent, 10101);
    }

    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {
        // The interface path is chosen by the resource id passed in; here it is only called with
        // R.string.mylist and reqtype 1.
        String requestUrl = getString(R.string.IP) + getString(itfcid) + "?access_token=" + SPUtil.getString(this,"access_token");
        OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<String>() {

            public void onSuccss(String result){
                process.dismiss();
                isLoading=false;
                if(1 == reqtype){
                    // getListItems may queue message 2008 or 2022 before this point, so those are
                    // handled ahead of the 2002 sent below.
                    m_TmpGetList = getListItems(result);
                    // Example: a page ending with vehicles 31, 27, 19 moves the cursor to "19"; an
                    // empty or failed page leaves it unchanged.
                    if(m_TmpGetList!=null&&m_TmpGetList.size()>0){
                        last_vehicle_id = String.valueOf(m_TmpGetList.get(m_TmpGetList.size()-1).vehicle_id);
                    }
                    Message msg = new Message();
                    msg.what = 2002;
                    mHandler.sendMessage(msg);
                }
            }

            public void onFailure(String error){
                isLoading=false;
                // Stops the refresh animation here because no handler message is sent on failure.
                lv.onRefreshComplete();
                SPUtil.showToast(MyCarDetailActivity.this, error);
            }
        });


    }
    /**
     * Created as a field of the activity, so handleMessage runs on the main looper. Message 2022
     * has no case here; for it only onRefreshComplete runs.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message ends the pull-to-refresh animation, whatever its code.
            lv.onRefreshComplete();
            switch (msg.what) {

                case 2008:
                    // An expired token: log in again, then ask for the same page once more.
                    Login.LoginWithCallback(MyCarDetailActivity.this, new LoginListener() {
                        @Override
                        public void OnLoginResult(int result) {
                            if (result == 1) {
                                initData();
                            }
                        }
                    });
                    break;

                case 2002:
                    // On a refresh the old rows are dropped and the empty view shows when the new
                    // page has no vehicles; on a following page nothing is removed.
                    if(isRefresh){
                        m_ListItems.clear();
                        if(m_TmpGetList.isEmpty()){
                            nodataview.setVisibility(View.VISIBLE);
                        }else{
                            nodataview.setVisibility(View.GONE);
                        }
                    }
                    // The footer appears once the page just parsed has set listisfinish.
                    if (listisfinish) {
                        feetView.setVisibility(View.VISIBLE);
                    } else {
                        feetView.setVisibility(View.GONE);

                    }
                    if (m_TmpGetList != null && m_TmpGetList.size() > 0) {
                        m_ListItems.addAll(m_TmpGetList);
                        m_TmpGetList.clear();
                    }
                    myCarAdapter.notifyDataSetChanged();
                    if(process != null)
                        process.dismiss();
                    break;


            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10101 is used; its scan_result text becomes the
        // pile code sent by rent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10101) {
                String code = data.getStringExtra("scan_result");
                rent(code);
            }
        }
    }
    private void rent(String code) {
        String requestUrl = getString(R.string.IP) + getString(R.string.charge_scan) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params =new HashMap<String, Object>();
        // vehicle_id is sent as a string; pile_code is the scanned text.
        params.put("vehicle_id",vehicle_id+"");
        params.put("pile_code",code);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(AddOrderMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(AddOrderMode mode) {
        // Code 200 shows the charging toast and any other code the server message; 301 also starts
        // Login.login.
        if (mode.getError_code() == 200) {
            Toast.makeText(this, "正在充电", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, mode.error_message, Toast.LENGTH_SHORT).show();
        }
        if(mode.getError_code()==301){
            Login.login(this);
        }
        if(mode.getError_code()==600){

        }
    }
    private List<GetVehicleListRespBean.VehicleInfoBean> getListItems(String json) {

        List<GetVehicleListRespBean.VehicleInfoBean> listItems = new ArrayList<GetVehicleListRespBean.VehicleInfoBean>();
        Gson gson =  new Gson();
        Type type = new TypeToken<GetVehicleListRespBean>() {}.getType();
        GetVehicleListRespBean vlb = new GetVehicleListRespBean();
        // If parsing throws, vlb keeps the new bean made above, and its error code decides which
        // path runs.
        try {
            vlb = gson.fromJson(json, type);
        }catch(Exception e){

        }
        switch(vlb.getError_code()){
            case 301:
                // Error 301 starts a re-login through message 2008 for the first three times in a
                // row; after that only the error path below runs.
                if(mLoginRetryCnt < 3){
                    mLoginRetryCnt++;
                    mHandler.sendEmptyMessage(2008);
                }
                break;
        }
        // Any code other than 200 sends 2022 with the server message and returns an empty list, so
        // the 2002 that follows shows the empty view on a refresh.
        if(vlb.getError_code() != 200){
            Message msg = mHandler.obtainMessage();
            msg.what = 2022;
            msg.obj = vlb.getError_message();
            msg.sendToTarget();
        }else{
            mLoginRetryCnt= 0;
            for(int i=0;i<vlb.vehicle_list.size();i++){
                GetVehicleListRespBean.VehicleInfoBean vi = vlb.vehicle_list.get(i);
                // Each numeric string goes through SPUtil.FormatString, with 0 for soc and seat
                // and 2 for the other fields; the objects are changed in place.
                vi.small_vehicle_type.out_time_price = SPUtil.FormatString(vi.small_vehicle_type.out_time_price,2);
                vi.small_vehicle_type.out_distance_price = SPUtil.FormatString(vi.small_vehicle_type.out_distance_price,2);
                vi.soc = SPUtil.FormatString(vi.soc, 0);
                vi.endurance_mileage = SPUtil.FormatString(vi.endurance_mileage, 2);
                vi.small_vehicle_type.deadweight= SPUtil.FormatString(vi.small_vehicle_type.deadweight,2);
                vi.small_vehicle_type.volume= SPUtil.FormatString(vi.small_vehicle_type.volume,2);
                vi.small_vehicle_type.seat= SPUtil.FormatString(vi.small_vehicle_type.seat,0);
                vi.small_vehicle_type.length= SPUtil.FormatString(vi.small_vehicle_type.length,2);
                vi.small_vehicle_type.width= SPUtil.FormatString(vi.small_vehicle_type.width,2);
                vi.small_vehicle_type.height= SPUtil.FormatString(vi.small_vehicle_type.height,2);
                vi.small_vehicle_type.vehicle_length= SPUtil.FormatString(vi.small_vehicle_type.vehicle_length,2);
                vlb.vehicle_list.set(i,vi);
            }
            for(int j=0;j<vlb.vehicle_list.size();j++) {
                GetVehicleListRespBean.VehicleInfoBean bean1 = vlb.vehicle_list.get(j);
            }
            for(int k=0;k<vlb.vehicle_list.size();k++) {
                GetVehicleListRespBean.VehicleInfoBean vi = vlb.vehicle_list.get(k);
                // A vehicle is skipped only when the open mode is CLUSTER and can_rent is "N".
                if(!(mOpenMode.equals("CLUSTER") && vi.can_rent.equals("N"))){
                    listItems.add(vi);
                }
            }
            // The server's is_finish decides whether the end-of-list listener may ask for more.
            if(vlb.is_finish){
                listisfinish=true;
            }else{
                listisfinish=false;
            }
        }

        return listItems;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering charge results to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
