/*
 * Account-security screen that shows the stored mobile number masked and links to the
 * password-change and phone-change screens. It also adds itself to the activity list of a
 * MyApplication instance.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import utils.SPUtil;

public class SafeManagerActivity extends Activity {

    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.tv_phone)
    TextView phone;
    @ViewInject(R.id.iv_left)
    ImageView left;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_manager);
        ViewUtils.inject(this);
        application = new MyApplication();
        application.addActivity(this);
        init();
    }

    private void init() {
        center.setText("安全管理");
        left.setImageResource(R.drawable.back);
        if (SPUtil.getString(this, "mobile") != null && !"".equals(SPUtil.getString(this, "mobile"))) {

            // Keeps characters 0–2, inserts four asterisks, then appends everything from index 7
            // on. An 11-character number keeps its first 3 and last 4 digits. The stored value
            // needs at least 7 characters.
            String maskNumber = SPUtil.getString(this, "mobile").substring(0, 3) + "****" + SPUtil.getString(this, "mobile").substring(7, SPUtil.getString(this, "mobile").length());
            phone.setText(maskNumber);
        } else {
            // With no stored number, the phone text is hidden entirely.
            phone.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    //修改登录密码

    @OnClick(R.id.rl_login)
    void changps(View v) {
        // Opens the password-change screen.
        SPUtil.startActivity(this, ChangPasswordActivity.class);
    }

    //修改手机号

    @OnClick(R.id.rl_phone)
    void changphone(View v) {

        SPUtil.startActivity(this, VerifyOldPhonenumberActivity.class);
    }
}
