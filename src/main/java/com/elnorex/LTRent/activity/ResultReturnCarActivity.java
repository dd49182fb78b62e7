/*
 * Shows the bill after a car is returned. onCreate reads rent_id from the launching intent, then
 * requests the rentbill endpoint for that rental using the stored access token. The reply is
 * posted as a ReturnCarMode event. getResult handles it on the main thread: it fills the bill
 * views on 200, sends the user to login on 301, or toasts the server message on 600. EventBus
 * registration happens before the request so the reply can be delivered, and onDestroy
 * unregisters.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ReturnCarMode;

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

public class ResultReturnCarActivity extends Activity {

    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_electricity)
    TextView tv_electricity;
    @ViewInject(R.id.tv_ddh)
    TextView ddh;
    @ViewInject(R.id.tv_ydh)
    TextView ydh;
    @ViewInject(R.id.tv_time)
    TextView time;
    @ViewInject(R.id.tv_zycl)
    TextView zycl;
    @ViewInject(R.id.tv_xslc)
    TextView xslc;
    @ViewInject(R.id.tv_zcsc)
    TextView zcsc;
    @ViewInject(R.id.tv_hdysfy)
    TextView hdysfy;
    @ViewInject(R.id.tv_zfzcfy)
    TextView zfzcfy;
    @ViewInject(R.id.tv_bchl)
    TextView bchl;

    private String rent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_return_car);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        // init must run before rentReturn, because it sets rent_id, which the request sends.
        init();
        rentReturn();
    }


    private void init() {
        center.setText("还车成功");
        left.setImageResource(R.drawable.back);

        // rent_id is null if the launching intent has no such extra; it is still put into the
        // params.
        rent_id = getIntent().getStringExtra("rent_id");
    }

    /**
     * 请求还车账单信息
     */
    private void rentReturn() {
        // The access token from preferences is appended to the query string, while rent_id goes in
        // the params map.
        String requestUrl = getString(R.string.IP) + getString(R.string.rentbill)
                + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", rent_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ReturnCarMode>() {
            @Override
            public void onSuccss(ReturnCarMode returnCarMode) {
                EventBus.getDefault().post(returnCarMode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(ReturnCarMode ap) {
        if (ap.getError_code() == 200) {
            ddh.setText(ap.getCharge_code());
            time.setText(ap.getCharge_time());
            ydh.setText(ap.getTran_code());
            zycl.setText(ap.getVehicle_no());
            xslc.setText(ap.getMileage());
            // This row gets fixed placeholder text instead of a value from the reply.
            zcsc.setText("待定");
            hdysfy.setText(ap.getTran_freight());
            zfzcfy.setText(ap.getRent_amt());
            bchl.setText(ap.getNet_profit());
            tv_electricity.setText(ap.getElectricity());
        }
        // On 301 the flow hands off to Login.login, and the bill views keep their layout text.
        if (ap.getError_code() == 301) {
            Login.login(this);
        }
        if (ap.getError_code() == 600) {
            SPUtil.showToast(this, ap.getError_message());
        }
    }

    /**
     * 操作界面事件
     *
     * @param v
     */
    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
