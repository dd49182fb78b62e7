/*
 * Shows the bill of one finished rent. onCreate reads the rent id from the intent and sends it,
 * with the stored access token, to the bill endpoint. The success callback does not touch the
 * views; it posts the parsed ZuCheEndRentBean on the default EventBus. EventBus then delivers the
 * bean on the main thread to getResult, which fills the labels. The activity registers in onCreate
 * before the request is sent and unregisters in onDestroy, so it only receives beans while it is
 * alive.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ZuCheEndRentBean;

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

public class ZuCheBillDetailActivity extends Activity {
    private static final String TAG = ZuCheBillDetailActivity.class.getSimpleName();

    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;

    @ViewInject(R.id.tv_rent_start_time)
    TextView tv_rent_start_time;
    @ViewInject(R.id.tv_rent_end_time)
    TextView tv_rent_end_time;
    @ViewInject(R.id.tv_rent_start_pos)
    TextView tv_rent_start_pos;
    @ViewInject(R.id.tv_rent_end_pos)
    TextView tv_rent_end_pos;
    @ViewInject(R.id.tv_rented_fee)
    TextView tv_rented_fee;
    @ViewInject(R.id.tv_rented_dist)
    TextView tv_rented_dist;
    @ViewInject(R.id.tv_rented_time)
    TextView tv_rented_time;
    @ViewInject(R.id.tv_electricity)
    TextView tv_electricity;
    @ViewInject(R.id.tv_rent_fee)
    TextView tv_rent_fee;
    @ViewInject(R.id.tv_rent_time)
    TextView tv_rent_time;

    /**
     * Taken from the "rent_id" intent extra; getStringExtra gives null when the starter did not
     * put that extra.
     */
    private String rent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuchebilldetail);
        ViewUtils.inject(this);
        // Registration has to come before rentReturn so the subscriber already exists when the
        // response bean is posted.
        EventBus.getDefault().register(this);
        rent_id = getIntent().getStringExtra("rent_id");
        initUsrCtrls();
        rentReturn();
    }

    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);

        tv_center.setText("账单明细");
    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {

        finish();
    }

    // 行程结束返回
    private void rentReturn() {
        // The token goes in the query string, while rent_id travels in the params map.
        String requestUrl = getString(R.string.IP) + getString(R.string.rentbill)
                + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("rent_id", rent_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<ZuCheEndRentBean>() {
                    @Override
                    public void onSuccss(final ZuCheEndRentBean mode) {
                        // Posting hands the bean to getResult on the main thread, whatever thread
                        // this callback runs on. Any other ZuCheEndRentBean posted on the default
                        // bus while this activity is registered also reaches getResult.
                        EventBus.getDefault().post(mode);
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread, which the setText calls below
     * need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(ZuCheEndRentBean mode) {

        // The three codes are checked one after another; any other code leaves every label as the
        // layout set it.
        if (mode.getError_code() == 200) {
            tv_rent_start_time.setText(mode.rent_start_time);
            tv_rent_end_time.setText(mode.rent_end_time);
            tv_rent_start_pos.setText(mode.rent_start_position);
            tv_rent_end_pos.setText(mode.rent_end_position);
            tv_rented_fee.setText(mode.rent_amt+" 元");
            tv_rented_dist.setText(mode.mileage+" 公里");
            tv_electricity.setText(mode.electricity+" 元");
            // Durations go through SPUtil.FormatString with 0 before the minutes unit is added,
            // while amounts are joined to the yuan unit as they are.
            tv_rented_time.setText(SPUtil.FormatString(mode.rent_duration,0)+" 分钟");
            tv_rent_fee.setText(mode.rent_overtime_amt+" 元");
            tv_rent_time.setText(SPUtil.FormatString(mode.rent_overtime_duration,0)+" 分钟");

        }
        // Code 301 sends the user to the login flow instead of showing the bill.
        if (mode.getError_code() == 301) {
            Login.login(this);
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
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
        super.onDestroy();
        // This pairs with the register call in onCreate; without it, a destroyed activity would
        // still get posted beans.
        EventBus.getDefault().unregister(this);
    }
}
