/*
 * Shows the details of one rental and offers a link to a web page for it. onCreate reads the
 * selection bean passed under "ZSIB" and starts two requests that run independently. The first
 * sends the rent_id. Its JSON reply is parsed into m_ZD, and a 200 code queues message 2005 so
 * initUsrCtrls fills the views. The second asks for a URL for the stored city and posts the
 * UrlMode on EventBus; getGrabdriverbill keeps it for OnQuery. Registering on the bus in onCreate
 * and unregistering in onDestroy bracket the time that reply can be received.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.UrlMode;
import bean.ZuCheListItemBean;
import bean.ZuCheSelectItemBean;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.CommWebView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.GetTimeDiffent;
import utils.OkHttpUtil;
import utils.SPUtil;

public class ZuCheRecordDetailActivity extends Activity {
    @ViewInject(R.id.iv_left) ImageView iv_left;
    @ViewInject(R.id.tv_center) TextView tv_center;
    @ViewInject(R.id.tv_bill_no) TextView tv_bill_no;
    @ViewInject(R.id.tv_vehicle_no) TextView tv_vehicle_no;
    @ViewInject(R.id.tv_electricity) TextView tv_electricity;
    @ViewInject(R.id.iv_pic) ImageView iv_pic;
    @ViewInject(R.id.tv_rent_dist) TextView tv_rent_dist;
    @ViewInject(R.id.tv_rent_time) TextView tv_rent_time;
    @ViewInject(R.id.tv_rent_fee) TextView tv_rent_fee;
    private static final String TAG = ZuCheRecordDetailActivity.class.getSimpleName();
    private LantoProgressDialog process;


    private ZuCheListItemBean m_ZD;
    /**
     * The default bean is replaced in onCreate by the "ZSIB" extra. If that extra is missing, this
     * becomes null and RequestRentDetail sends nothing.
     */
    private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
    /**
     * Stays empty until a UrlMode with code 200 arrives. A tap on tv_right before then opens the
     * web view with an empty url.
     */
    private String url = "";

    /**
     * Built as a field initializer, so it is bound to the looper of the thread creating the
     * activity. Message 2005 carries no data; the handler only redraws from whatever m_ZD holds at
     * that moment.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // rent detail received
                case 2005: {
                    initUsrCtrls();
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zucherecorddetail);
        ViewUtils.inject(this);
        // Registered before loadUrl starts, so the UrlMode posted from its callback has a
        // subscriber waiting.
        EventBus.getDefault().register(this);
        m_Zsib = (ZuCheSelectItemBean)getIntent().getSerializableExtra("ZSIB");
        // Empty placeholder until GetRentDetail replaces it with the parsed reply.
        m_ZD = new ZuCheListItemBean();
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("租车详情");
        RequestRentDetail();
        loadUrl();

}
    private void initUsrCtrls()
    {
        if(m_ZD != null) {
            tv_bill_no.setText(m_ZD.rent_code);
            tv_vehicle_no.setText(m_ZD.vehicle_no);
            tv_electricity.setText(m_ZD.electricity);
            // The image address joins the IP and image-path resources, the attachment id and the
            // stored access token as a query parameter. Glide shows the placeholder drawable until
            // it loads.
            String imageurl = getString(R.string.IP) + getString(R.string.imageurl) + m_ZD.attachment_id + "?access_token=" + SPUtil.getString(this, "access_token");
            Glide.with(this).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(iv_pic);
            tv_rent_dist.setText(SPUtil.FormatString(m_ZD.mileage,2));
            // rent_duration is turned into display text by GetTimeDiffent rather than shown raw.
            tv_rent_time.setText(GetTimeDiffent.getZuCheDifferentTime(m_ZD.rent_duration));
            tv_rent_fee.setText(SPUtil.FormatString(m_ZD.rent_amt,2));
        }
    }
    private void loadUrl() {
        String Url = getString(R.string.IP) + getString(R.string.vehicle_url) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params=new HashMap<>();
        params.put("city",SPUtil.getString(this, "LOC_CITY"));
        // The result is posted to EventBus instead of being handled here, so getGrabdriverbill
        // receives it on the main thread. Failures are ignored, and url keeps its last value.
        OkHttpUtil.getInstance().addRequest(Url, 1, params, new OkHttpUtil.HttpCallBack<UrlMode>() {
            @Override
            public void onSuccss(UrlMode result)
            {
                EventBus.getDefault().post(result);
            }
            @Override
            public void onFailure(String result)
            {

            }
        });
    }

    /**
     * Takes every UrlMode posted on the default bus while this activity is registered. 200 stores
     * the url, 301 starts Login.login, and 600 or any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGrabdriverbill(UrlMode result)
    {
        if (result.getError_code()==200){
            url=result.url;
        }else if (result.getError_code()==600){

        }else if (result.getError_code()==301){
            Login.login(ZuCheRecordDetailActivity.this);
        }
    }

    private void RequestRentDetail() {
        if (m_Zsib != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("rent_id", m_Zsib.rent_id);
            DoHttpRequestWithResponse(5, R.string.rentdetail, params);
        }
    }

    /**
     * The progress dialog is created once and reused. It is shown before each request and
     * dismissed on both success and failure. Only reqtype 5 leads to GetRentDetail.
     */
    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {
        if(process == null)
        {
            process = new LantoProgressDialog(ZuCheRecordDetailActivity.this, "");
        }
        process.show();
        String requestUrl = getString(R.string.IP) + getString(itfcid)+"?access_token="+ SPUtil.getString(this,"access_token");
        OkHttpUtil.getInstance().addRequest_String(requestUrl,1,params, new OkHttpUtil.HttpCallBack<String>() {
            @Override
            public void onSuccss(String result) {
                if (5 == reqtype) {
                    GetRentDetail(result);
                }
                process.dismiss();
            }

            @Override
            public void onFailure(String result) {
                process.dismiss();
            }
        });

    }

    /**
     * If Gson throws, m_ZD keeps the fresh empty bean. If parsing yields null, nothing is sent. In
     * all cases the views are only redrawn when error_code is 200.
     */
    private void GetRentDetail(String json) {
        m_ZD = new ZuCheListItemBean();

        Gson gson = new Gson();
        Type type = new TypeToken<ZuCheListItemBean>() {
        }.getType();

        try {
            m_ZD = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        if (m_ZD != null) {
            if (m_ZD.getError_code() == 200) {
                Message msg = new Message();
                msg.what = 2005;
                mHandler.sendMessage(msg);
            }
        }
    }

    @OnClick({R.id.iv_left})
    void OnBackClick(View v) {
        finish();
    }
    /**
     * The web view gets the url stored by getGrabdriverbill under the "url" extra.
     */
    @OnClick({R.id.tv_right})
    public void OnQuery(View view){
        Intent intent = new Intent(ZuCheRecordDetailActivity.this, CommWebView.class);
        intent.putExtra("title","违章查询");
        intent.putExtra("url",url);
        startActivity(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
