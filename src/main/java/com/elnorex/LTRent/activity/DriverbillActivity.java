/*
 * Shows nearby waybills to a driver, lets the driver move the search point by picking a place
 * suggestion, and lets a logged-in driver grab a waybill. loadinfor sends the coordinates held in
 * m_gvlReq; the reply returns through EventBus to getResulgroub, and failures go to the hander
 * Handler. Typing in the box runs a Baidu POI city search whose results fill the suggestion list
 * in onGetPoiResult; picking one rewrites m_gvlReq and reloads. Grabbing runs from the
 * showDialog(String) dialog into loadqiangdan, whose reply mHander handles, with the dialog and
 * tran_id fields shared between these steps.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.AutoAdapter;
import adapter.DriverbilllistAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.DriverbilllistMode;
import bean.GetVehicleListReqBean;
import bean.GrabBillMode;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 司机抢单
 */
public class DriverbillActivity extends Activity implements OnGetPoiSearchResultListener {
    /**
     * Row adapter over mDatalistEntity. getResulgroub refills that list and notifies the adapter,
     * and the adapter's button callback starts the grab flow.
     */
    private DriverbilllistAdapter adapter;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    //listview
    @ViewInject(R.id.lv)
    PullToRefreshListView lv;
    //输入框
    @ViewInject(R.id.et_auto)
    AutoCompleteTextView auto;
    //回退键
    @ViewInject(R.id.iv_left)
    ImageView left;
    //取消键
    @ViewInject(R.id.tv_cancle)
    TextView tv_cancle;
    //下拉列表
    @ViewInject(R.id.lv_suggest)
    ListView lv_suggest;
    //POI列表
    private List<PoiInfo> mList = new ArrayList<>();
    //设置adapter
    private AutoAdapter autoAdapter;
    //设置poi检索
    private PoiSearch mPoiSearch = null;
    //列表请求的经纬度
    private GetVehicleListReqBean m_gvlReq = new GetVehicleListReqBean();
    //列表的数据
    List<DriverbilllistMode.DatalistEntity> mDatalistEntity = new ArrayList<>();
    /**
     * 纬度
     */
    private Double defaultPtLat = 0.0;
    /**
     * 经度
     */
    private Double defaultPtLon = 0.0;
    //POI检索的城市
    private String mCity = "苏州";
    //显示无数据
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    //抢单的时候
    private String tran_id;
    //设置一个弹出框
    private Dialog dialog;


    /**
     * The EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverbill);
        ViewUtils.inject(this);

        //注册EventBus
        EventBus.getDefault().register(this);
        adapter = new DriverbilllistAdapter(this, mDatalistEntity);
        // Replaces the default city with the stored one. If that comes back null or empty,
        // onTextChanged skips the POI search.
        mCity = SPUtil.getString(DriverbillActivity.this, "LOC_CITY");
        init();

    }

    private void init() {
        left.setImageResource(R.drawable.back);
        tv_center.setText("附近运单");
        // Only pull-down refresh is enabled, and each pull reloads the whole list for the current
        // m_gvlReq coordinates.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setAdapter(adapter);
        m_gvlReq.longitude = SPUtil.getString(DriverbillActivity.this, "local_longitude");
        m_gvlReq.latitude = SPUtil.getString(DriverbillActivity.this, "local_latitude");
        // The first load waits for a stored location; without one the list stays empty until a
        // place is picked or the list is pulled.
        if (m_gvlReq.longitude != null) {
            loadinfor();
        }
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadinfor();
            }
        });
        //可以使用的来确认是哪个条目被点击了
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the refreshable list count the header row it adds, so
                // position N maps to entry N-1: a tap at position 1 opens the first waybill.
                DriverbilllistMode.DatalistEntity mode = mDatalistEntity.get(position - 1);
                Intent intent = new Intent(DriverbillActivity.this, GrabWayBillActivity.class);
                intent.putExtra("tran_id", "" + mode.getTran_id());
                startActivity(intent);
            }
        });

        adapter.setListener(new CommControlListener() {
            @Override
            public void OnControlAction(View view, int pos) {
                // A stored, non-empty mobile counts as logged in here. The chosen tran_id is kept
                // in the field for the result handlers and the grab dialog opens; otherwise a
                // dialog offers the login screen.
                if(SPUtil.getString(DriverbillActivity.this,"mobile")!=null&&!SPUtil.getString(DriverbillActivity.this,"mobile").equals("")){
                    tran_id = Integer.toString(mDatalistEntity.get(pos).getTran_id());
                    showDialog(tran_id);

                }else{
                    showDialog();
                }
            }
        });

        // 初始化POI列表
        mPoiSearch = PoiSearch.newInstance();
        // Results of every search, list or detail, come back to this activity's
        // OnGetPoiSearchResultListener methods.
        mPoiSearch.setOnGetPoiSearchResultListener(DriverbillActivity.this);
        //自动完成的适配器
        autoAdapter = new AutoAdapter(this, mList);
        lv_suggest.setAdapter(autoAdapter);
        lv_suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An out-of-range position falls back to 0.0 for both values. A picked place also
                // becomes the point that the search key reuses.
                defaultPtLat = mList.size() > position ? mList.get(position).location.latitude : 0;
                defaultPtLon = mList.size() > position ? mList.get(position).location.longitude : 0;

                m_gvlReq.latitude = String.valueOf(defaultPtLat);
                m_gvlReq.longitude = String.valueOf(defaultPtLon);
                // String.valueOf never returns null, so this reload runs on every pick.
                if (m_gvlReq.longitude != null) {
                    loadinfor();
                }
                lv_suggest.setVisibility(View.GONE);
            }
        });

        //搜索键监听
        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Both values stay 0 until a suggestion is picked, so the search key only
                    // reloads with a picked place's coordinates; 0 on either axis is treated as
                    // nothing picked.
                    if (defaultPtLat != 0 && defaultPtLon != 0) {
                        m_gvlReq.latitude = String.valueOf(defaultPtLat);
                        m_gvlReq.longitude = String.valueOf(defaultPtLon);
                        loadinfor();
                    } else {
                        Toast.makeText(DriverbillActivity.this, "当前没有查找信息", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false lets the editor's default handling of the action go on.
                return false;
            }
        });

        //添加文本框改变监听
        auto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Every non-empty edit starts a new city search, whose results arrive later in
                // onGetPoiResult; clearing the box starts none.
                if (cs.length() > 0) {
                    if (mCity != null && !TextUtils.isEmpty(mCity)) {
                        mPoiSearch.searchInCity((new PoiCitySearchOption()).keyword(cs.toString()).city(mCity));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 显示自定义对话框
     */
    public void showDialog() {
        // Login prompt. Its dialog is a local variable, unlike the grab dialog, since no other
        // method closes it.
        View layout = LayoutInflater.from(DriverbillActivity.this).inflate(R.layout.logindialog, null);
        final Dialog dialog = new AlertDialog.Builder(DriverbillActivity.this).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        dialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(layout);
        // In this layout, positiveButton only dismisses the dialog and negativeButton opens the
        // login screen.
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
                SPUtil.startActivity(DriverbillActivity.this, LoginActivity.class);
                dialog.dismiss();
            }
        });

    }
      /*
    * 显示自定义对话框
    * */
    public void showDialog(final String ftran_id) {
        View layout = LayoutInflater.from(DriverbillActivity.this).inflate(R.layout.grabdialog, null);
        // Kept in the field so the grab result handlers can dismiss it after a success; on any
        // other reply it stays open.
        dialog = new AlertDialog.Builder(DriverbillActivity.this).create();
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
        // Confirm does not close the dialog; it only sends the grab request for the id captured
        // when the dialog was opened.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定执行抢单的功能
                loadqiangdan(ftran_id);
            }
        });
    }

    /*
    * 执行抢单操作
    * */

    private void loadqiangdan(String mytran_id) {
         /*
         * 获取网络数据
         * */
        String requestUrl = getString(R.string.IP) + getString(R.string.grabbill) + "?access_token=" + SPUtil.getString(this, "access_token");

        // The grab request always carries the stored access_token, unlike loadinfor, which falls
        // back to getRequestUrl without a valid token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tran_id", mytran_id);


        // The reply goes to mHander as message 2004 instead of EventBus, and a failure is dropped
        // with the dialog left open.
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<GrabBillMode>() {
            @Override
            public void onSuccss(GrabBillMode mode) {
                Message msg = mHander.obtainMessage();
                msg.what = 2004;
                msg.obj = mode;
                msg.sendToTarget();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Handles a GrabBillMode posted on EventBus; the grab request in this class delivers its reply
     * through mHander instead. It acts like that handler on 200 and 301, and then shows the
     * server's error_message for every code, even after the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGrabdriverbill(GrabBillMode mode) {
        if (mode.getError_code() == 200) {
            Intent i = new Intent(DriverbillActivity.this, GoodsinforActivity.class);
            i.putExtra("tran_id", tran_id);
            startActivity(i);
            SPUtil.showToast(this, "抢单成功");
            dialog.dismiss();
        }
        if (mode.getError_code() == 301) {
            Login.login(this);
        }
        SPUtil.showToast(this,mode.getError_message());
    }

    /*
     * 清除键点击事件
     * */
    @OnClick(R.id.tv_cancle)
    void cancle(View v) {
        // Clearing the text fires onTextChanged with empty text, which starts no search. The list
        // then goes back to the stored location.
        auto.setText("");
        m_gvlReq.longitude = SPUtil.getString(DriverbillActivity.this, "local_longitude");
        m_gvlReq.latitude = SPUtil.getString(DriverbillActivity.this, "local_latitude");
        loadinfor();
        //设置为不显示
        lv_suggest.setVisibility(View.GONE);

    }

    /*
    * 回退键
    * */
    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /*
   * 获取服务器通信
   * */
    void loadinfor() {
         /*
         * 获取网络数据
         * */
        String requestUrl;
        // Without a valid token OkHttpUtil.getRequestUrl builds the URL; with one, the token is
        // added as access_token.
        if (!SPUtil.TokenValid(this)) {
            String url = getString(R.string.IP) + getString(R.string.driverbilllist);
            requestUrl = OkHttpUtil.getInstance().getRequestUrl(url);
        } else {
            requestUrl = getString(R.string.IP) + getString(R.string.driverbilllist) + "?access_token=" + SPUtil.getString(this, "access_token");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // The coordinates come from m_gvlReq, so the list is for the point last set by init, a
        // picked suggestion, the search key or cancle.
        params.put("longitude", m_gvlReq.longitude);
        params.put("latitude",m_gvlReq.latitude);

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<DriverbilllistMode>() {
            @Override
            public void onSuccss(DriverbilllistMode mode) {
                // Success goes through EventBus so getResulgroub runs on the main thread.
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(final String error) {
                // The failure is handed to hander from a new thread. hander was built on the main
                // thread with its looper, so handleMessage still runs there, where it may stop the
                // spinner and show a toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.obj = error;
                        message.what = 1;
                        hander.sendMessage(message);

                    }
                }).start();
            }
        });
    }
    /*
    * 提示错误信息
    * */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ends the pull-to-refresh animation, which would otherwise keep spinning
                    // after a failed load.
                    lv.onRefreshComplete();
                    SPUtil.showToast(DriverbillActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /*
    * 处理抢单结果
    * */
    Handler mHander = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Grab reply: 200 opens the goods screen for the kept tran_id and closes the
                // dialog, 600 shows the server message, and 301 sends the user to log in. Other
                // codes are ignored.
                case 2004:
                    GrabBillMode mode = (GrabBillMode) msg.obj;
                    if (mode.getError_code() == 200) {
                        Intent i = new Intent(DriverbillActivity.this, GoodsinforActivity.class);
                        i.putExtra("tran_id", tran_id);
                        startActivity(i);
                        SPUtil.showToast(DriverbillActivity.this, "抢单成功");
                        dialog.dismiss();
                    } else if (mode.getError_code() == 600) {
                        SPUtil.showToast(DriverbillActivity.this, mode.getError_message());
                    } else if (mode.getError_code() == 301) {
                        Login.login(DriverbillActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * 运单列表的获取
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResulgroub(DriverbilllistMode mode) {
        // Called first so the spinner stops whatever the reply code.
        lv.onRefreshComplete();
        if (mode.getError_code() == 200) {
            mDatalistEntity.clear();
            mDatalistEntity.addAll(mode.getTran_list());
            // An empty 200 reply clears the rows and shows the no-data view in their place.
            if (mDatalistEntity.isEmpty()) {
                nodataview.setVisibility(View.VISIBLE);
            } else {
                nodataview.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();

        }
        // 600 carries a message for the user, while 301 sends the user through Login.
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            Login.login(DriverbillActivity.this);
        }
    }


    /*POI检索的结束*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Frees the POI search object created in init.
        mPoiSearch.destroy();
    }

    /*
    * 获取结果无论是否正确的信息
    * */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Detail results only produce a toast, with either the place's name and address or a
        // not-found message.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(DriverbillActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(DriverbillActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /*
    * 获取结果的信息
    * */
    @Override
    public void onGetPoiResult(PoiResult res) {
        // A null or not-found result shows a toast and leaves the suggestion list as it was.
        if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(DriverbillActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            // The suggestion list is shown only when places were found. mList is refilled in place
            // so autoAdapter shows the new rows.
            if (res.getAllPoi().isEmpty()) {
                lv_suggest.setVisibility(View.GONE);
            } else {
                lv_suggest.setVisibility(View.VISIBLE);
            }

            mList.clear();
            mList.addAll(res.getAllPoi());
            autoAdapter.notifyDataSetChanged();
            return;
        }
        if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds one toast naming the other cities. For cities A and B the text becomes
            // 在A,B,找到结果, with a comma after each name.
            for (CityInfo cityInfo : res.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(DriverbillActivity.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }

    }


}
