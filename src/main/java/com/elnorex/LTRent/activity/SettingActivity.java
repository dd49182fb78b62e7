/*
 * Settings screen that shows the stored role, offers logout only when a mobile number is stored,
 * and routes to the mode, feedback and about screens. Logout sends the device id together with the
 * access token. The OutMode reply arrives through EventBus on the main thread; on success it
 * clears the stored session keys and restarts MainZucheActivity. A progress dialog covers the
 * request and is dismissed in both callbacks.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.OutMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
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

public class SettingActivity extends Activity {

    @ViewInject(R.id.tv_id)
    TextView id;
    @ViewInject(R.id.tv_center)
    TextView tv;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.rl_exit)
    RelativeLayout rl;
    @ViewInject(R.id.rl_about)
    RelativeLayout rl_about;
    @ViewInject(R.id.rl_suggest)
    RelativeLayout rl_suggest;
    private LantoProgressDialog dialog;


    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        dialog = new LantoProgressDialog(this, "正在加载...");//设置加载框
        init();
        application = new MyApplication();
        application.addActivity(this);
    }

    private void init() {
        tv.setText("设置");
        left.setImageResource(R.drawable.back);
        // The logout row is shown only when a non-empty mobile number is stored.
        if (SPUtil.getString(this, "mobile") != null && !SPUtil.getString(this, "mobile").equals("")) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }

        String rule_name = SPUtil.getString(this, "role");
        // 1002 gets the driver label, and any other non-empty role gets the cargo-owner label; an
        // empty role leaves the view's layout text unchanged.
        if (rule_name != null && !rule_name.equals("")) {
            if (rule_name.equals("1002")) {
                rule_name = "我是司机";
            } else {
                rule_name = "我是货主";
            }
            id.setText(rule_name);
        }

    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /**
     * 操作页面事件
     *
     * @param v
     */
    @OnClick(R.id.rl_setting)
    void setting(View v) {
        //根据token是否有效跳转不同的设置页面
        if (SPUtil.TokenValid(this)) {
            //跳转设置页面
            SPUtil.startActivity(this, ModeLoginActivity.class);
        } else {
            //跳转未登录的设置页面
            SPUtil.startActivity(this, ModeUnLoginActivity.class);
        }
    }

    //操作意见事件
    @OnClick(R.id.rl_suggest)
    void onFeedback(View v) {
        SPUtil.startActivity(this, FeedbackActivity.class);
    }

    //跳转关于界面
    @OnClick(R.id.rl_about)
    void onAbout(View v) {
        SPUtil.startActivity(this, AboutActivity.class);
    }

    //提交注销
    @OnClick(R.id.bt_exit)
    void exit(View v) {
        // Shown here and dismissed in both onSuccss and onFailure, so it stays up only while the
        // request is pending.
        dialog.show();//显示加载框
        //设置请求参数
        String requestUrl = getString(R.string.IP) + getString(R.string.exit)
                + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        // device_id comes from getdrivcerid.
        params.put("device_id", getdrivcerid());
        //进行注销的请求
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<OutMode>() {

                    @Override
                    public void onSuccss(OutMode mode) {
                        // onLoginEvent receives this on the MAIN thread, whatever thread the
                        // callback runs on.
                        EventBus.getDefault().post(mode);
                        dialog.dismiss();

                    }

                    @Override
                    public void onFailure(String error) {
                        //获取失败，error是返回信息
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 注销成功后清空token、手机号、姓名和角色信息
     *
     * @param mode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(OutMode mode) {
        // On 200 it closes the main screen and this one through application, then writes empty
        // strings to the four session keys, which init here treats as absent.
        if (mode.getError_code() == 200) {
            application.killActivity(MainZucheActivity.class);
            application.killActivity(SettingActivity.class);
            SPUtil.showToast(this, "注销成功");

            SPUtil.put(this, "access_token", "");
            SPUtil.put(this, "mobile", "");
            SPUtil.put(this, "User_name", "");
            SPUtil.put(this, "role", "");
            Intent i = new Intent(this, MainZucheActivity.class);
            // NEW_TASK with CLEAR_TOP starts MainZucheActivity, removing any activities above an
            // existing instance.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
        // On 301 the user is sent to Login.login instead of being logged out locally.
        if (mode.getError_code() == 301) {
            Login.login(this);
        }
    }

    /**
     * 获取唯一标识的设备ID
     *
     * @return
     */
    public String getdrivcerid() {
        // Returns TelephonyManager's device id string, which exit sends as device_id.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        return szImei;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops OutMode events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
