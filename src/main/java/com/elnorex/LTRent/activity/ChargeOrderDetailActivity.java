/*
 * Shows the details of one charging session and lets the user end it while it is still running.
 * onCreate takes the session id from the launching intent and requests the details. Each
 * successful reply is posted on the default EventBus and handled on the main thread by a
 * subscriber method here, which fills the views or starts a login. A successful login repeats the
 * request. The stop request sends the session id and the pile number saved from the last detail
 * reply, and a successful stop reloads the details so the stop button's visibility is refreshed.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AppraiseMode;
import bean.ChargeDetailBean;

import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 充电记录详情
 */

public class ChargeOrderDetailActivity extends Activity {
    /**
     * Replaced in onCreate by the intent extra, which is null when the launching intent carries no
     * "charge_id".
     */
    private String charge_id="";
    /**
     * Filled only from a successful detail reply, so stopCharging sends an empty pile code until
     * the details have loaded once.
     */
    private String pile_code="";
    @ViewInject(R.id.tv_center)TextView center;
    @ViewInject( R.id.iv_left)ImageView iv;
    @ViewInject(R.id.tv_name)TextView tv_name;
    @ViewInject(R.id.tv_num)TextView tv_num;
    @ViewInject(R.id.tv_type)TextView tv_type;
    @ViewInject(R.id.tv_start_time)TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)TextView tv_end_time;
    @ViewInject(R.id.tv_vehicle_soc)TextView tv_vehicle_soc;
    @ViewInject(R.id.tv_charge_soc)TextView tv_charge_soc;
    @ViewInject(R.id.tv_money)TextView tv_money;
    @ViewInject(R.id.tv_address)TextView tv_address;
    @ViewInject(R.id.btn_submit)Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_order_detail);
        ViewUtils.inject(this);
        // Registers before the first request is queued so that the posted reply can reach
        // getChargeDetail.
        EventBus.getDefault().register(this);
        center.setText("充电详情");
        iv.setImageResource(R.drawable.back);
        charge_id=getIntent().getStringExtra("charge_id");
        LoadInfor();
    }

    /**
     * 加载详情
     */
    private void LoadInfor() {
        String requestUrl=getString(R.string.IP)+getString(R.string.charge_detail)+"?access_token="+ SPUtil.getString(this,"access_token");
        Map<String,Object> params=new HashMap<>();
        params.put("charge_id",charge_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ChargeDetailBean>() {
            @Override
            public void onSuccss(ChargeDetailBean mode) {
                // The reply is relayed through the bus instead of touching views here; the
                // subscriber's MAIN thread mode moves the view updates onto the UI thread.
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String error) {
            }
        });
    }
    /**
     * Receives every ChargeDetailBean posted on the default bus while this activity is registered,
     * so it is not limited to replies to its own request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChargeDetail(ChargeDetailBean mode){
        // Only codes 200, 600 and 301 are acted on; any other code leaves the screen unchanged.
        if (mode.getError_code()==200){
          tv_name.setText(mode.station.station_name);
            tv_address.setText(mode.station.station_address);
            tv_num.setText(mode.pile_number);
            // An is_dc of "Y" selects the DC pile label, and any other value selects the AC label.
            if (mode.is_dc.equals("Y")){
                tv_type.setText("直流桩");
            }else {
                tv_type.setText("交流桩");
            }
            tv_start_time.setText(mode.start_time);
            tv_end_time.setText(mode.end_time);
            tv_vehicle_soc.setText(mode.vehicle_soc+"%");
            tv_charge_soc.setText(mode.charge_soc+"kw/h");
            tv_money.setText("¥ "+mode.amount);
            pile_code=mode.pile_number;
           // The stop button is shown only for status "1001" and hidden for every other status, so
           // it tracks each reload.
           if (mode.status.equals("1001")){
               btn_submit.setVisibility(View.VISIBLE);
           }else {
               btn_submit.setVisibility(View.GONE);
           }
        }

        if (mode.getError_code()==600){
            SPUtil.showToast(this,mode.getError_message());
        }
        if (mode.getError_code()==301){
            // After login, the detail request runs again only when the login result is 1.
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        LoadInfor();
                    }
                }
            });
        }
    }

    @OnClick(R.id.ll_back)
    void back(View v){
        finish();
    }
    @OnClick(R.id.btn_submit)
    void stopCharge(View v){
        stopCharging();
    }
    /**
     * 结束充电
     */
    private void stopCharging() {
        String requestUrl=getString(R.string.IP)+getString(R.string.charge_stop)+"?access_token="+ SPUtil.getString(this,"access_token");
        Map<String,Object> params=new HashMap<>();
        params.put("charge_id",charge_id);
        params.put("pile_code",pile_code);

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AppraiseMode>() {
            @Override
            public void onSuccss(AppraiseMode mode) {
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String error) {
            }
        });
    }
    /**
     * Any code other than 200 shows the server message first, so a 301 shows that toast and then
     * starts the login, and a successful login runs stopCharging again with the same ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStopCharging(AppraiseMode mode){
        if (mode.getError_code()==200){
            // A successful stop reloads the details instead of hiding the button directly, so the
            // new status decides its visibility.
            LoadInfor();
        }else {
            SPUtil.showToast(this,mode.getError_message());
        }
        if (mode.getError_code()==301){
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        stopCharging();
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of later replies to this destroyed activity; without it the bus would
        // keep a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
