/*
 * Shows the details of one invoice, whose id comes from the "id" intent extra. onCreate registers
 * with EventBus and requests the detail; the success callback posts the parsed reply, and
 * getChongzhi receives it on the main thread and renders it. The title shows the invoice status,
 * and tapping the records entry opens BillRecordActivity for the same invoice.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import Listener.LoginListener;
import bean.BillHistoryInfoMode;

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

public class BillHistoryInfoActivity extends Activity {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_company)
    TextView tv_company;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.tv_info)
    TextView tv_info;
    @ViewInject(R.id.tv_jilu)
    TextView tv_jilu;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    /**
     * Invoice id from the intent; it is used for the detail request and passed on to the records
     * screen.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history_info);
        ViewUtils.inject(this);
        // Registered before LoadInfor so the posted reply is delivered to getChongzhi.
        EventBus.getDefault().register(this);
        id=getIntent().getStringExtra("id");
        iv.setImageResource(R.drawable.back);
        LoadInfor();
    }

    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }

    /**
     * Opens the list of records included in this invoice, passing the id under the same extra key
     * it arrived with.
     */
    @OnClick(2131624177)
    void billHistory(View view) {
        Intent intent=new Intent(this,BillRecordActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    private void LoadInfor() {
        // The access token goes in the query string, and the invoice id goes in the body params.
        String requestUrl = getString(R.string.IP) + getString(R.string.invoice_detail) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("invoice_id", id);
        // The failure callback does nothing, so after a failed request the views keep their layout
        // text.
        OkHttpUtil.getInstance().addRequest(requestUrl,1,params, new OkHttpUtil.HttpCallBack<BillHistoryInfoMode>() {
            @Override
            public void onSuccss(BillHistoryInfoMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Code 200 fills every view: the amount gets a "¥ " prefix, and the date view joins the start
     * and end dates of the included records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(BillHistoryInfoMode mode) {
        if (mode.getError_code() == 200) {
            center.setText(mode.status_name);
            tv_name.setText(mode.receiver);
            tv_address.setText(mode.receiver_address);
            tv_company.setText(mode.company_heading);
            tv_phone.setText(mode.mobile);
            tv_info.setText(mode.content);
            tv_money.setText("¥ " + mode.amount);
            tv_time.setText(mode.create_date);
            // The record count is wrapped in full-width brackets, so an include_count of 3 shows
            // as the label followed by (3).
            tv_jilu.setText("所含记录（" + mode.include_count + "）");
            tv_date.setText(mode.include_start_date + "  至  " + mode.include_end_date);
        }

        if (mode.getError_code() == 600)
            SPUtil.showToast(this, mode.getError_message());
        // On a 301 response the screen re-logs in and refetches once the login succeeds.
        if (mode.getError_code() == 301) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
