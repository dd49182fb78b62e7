/*
 * Collects a phone number, SMS code, password twice, a role and an optional coupon code, checks
 * them locally, then sends code and registration requests through OkHttpUtil. Network callbacks do
 * not touch views directly. Successes are posted to EventBus as CodeMode or RegisterMode and
 * handled by the MAIN-thread subscribers. Failures go to mHandler as message 2011 and are shown as
 * a toast. The activity registers with EventBus in onCreate and unregisters in onDestroy. Each
 * code request starts a 60-second TimeCount, which disables the code button until it finishes.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CodeMode;
import bean.RegisterMode;

import com.elnorex.LTRent.CommWebView;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.MD5Util;
import utils.OkHttpUtil;
import utils.SPUtil;

public class RegisterActivity extends Activity {

    @ViewInject(R.id.cb)
    CheckBox cb;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_agreement)
    TextView tv_agreement;
    @ViewInject(R.id.et_phone_number)
    EditText phone_number;
    @ViewInject(R.id.et_testing)
    EditText et_testing;
    @ViewInject(R.id.et_pass)
    EditText et_pass;
    @ViewInject(R.id.et_again_ps)
    EditText et_again_ps;

    @ViewInject(R.id.bt_testing)
    Button bt;
    @ViewInject(R.id.cb_check_driver)
    CheckBox cb_check_driver;//司机身份
    @ViewInject(R.id.cb_check_company)
    CheckBox cb_check_company;//货主身份
    @ViewInject(R.id.et_coupon_code)
    EditText et_coupon_code;
    /**
     * Countdown for the code button, built once in init and restarted by each code request.
     */
    private TimeCount time;
    /**
     * Trimmed field texts, refreshed by registerCodeAndPass or getcode and then read by submit and
     * testing when they build request params.
     */
    private String pass;
    private String phone;
    private String testing;
    private String again_ps;
    /**
     * True while both password fields mask their text; OnUnlock flips it and init resets it.
     */
    private boolean locked = true;
    /**
     * Mirrors the agreement checkbox; registerCodeAndPass returns the terms message until this is
     * true.
     */
    private boolean clickable;
    /**
     * Role code sent as current_role; init sets it to 1002, so a role is sent even if neither role
     * box is ever tapped.
     */
    private String curRole = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ViewUtils.inject, because the @ViewInject fields are
        // resolved from this layout and init dereferences them.
        setContentView(R.layout.activity_register);
        //绑定控件
        ViewUtils.inject(this);
        //注册event
        EventBus.getDefault().register(this);
        //数据初始化
        init();
    }

    /**
     * Sets the title, builds the timer, picks the default role, wires the agreement and role
     * checkboxes, and masks both password fields to match locked.
     */
    private void init() {
        tv_center.setText("注册");
        left.setImageResource(R.drawable.back);
        //实例化时间
        time = new TimeCount(60000, 1000);
        curRole = "1002";

        //checkbox用户同意协议
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clickable = true;
                } else {
                    clickable = false;
                }
            }
        });
        // The two role boxes act as a radio pair: a click checks the clicked box, clears the other
        // and sets curRole to match.
        cb_check_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curRole = "1002";
                cb_check_driver.setChecked(true);
                cb_check_company.setChecked(false);
            }
        });
        cb_check_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curRole = "1003";
                cb_check_company.setChecked(true);
                cb_check_driver.setChecked(false);
            }
        });
        locked = true;
        // Start masked, matching locked = true.
        et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_again_ps.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * 操作界面事件
     *
     * @param v
     */
    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /*  查看手机号，验证码，密码是否有错误
    * */
    public String registerCodeAndPass() {
        // Checks run in a fixed order and return the first failure's message, so the user sees one
        // problem at a time: phone empty or rejected by isMobileNO, code empty, password empty or
        // shorter than 6, confirmation empty, terms unchecked. Only after all pass is "ok"
        // returned. For example, password "abcde" returns the length message.
        phone = phone_number.getText().toString().trim();
        testing = et_testing.getText().toString().trim();
        pass = et_pass.getText().toString().trim();
        again_ps = et_again_ps.getText().toString().trim();
        // Length is taken after trim, so surrounding spaces do not count toward the 6-character
        // minimum.
        int length = pass.length();

        if (phone != null && !"".equals(phone)) {
            if (!isMobileNO(phone)) {
                return "请输入的账号不存在";
            }
        } else {
            return "请输入账号";//手机号为空
        }
        if (testing != null && !"".equals(testing)) {
        } else {
            return "请输入验证码";//验证码为空
        }
        if (pass != null && !"".equals(pass)) {
            if (length < 6) {
                return "您的密码长度不够";//密码少于6位
            }
        } else {
            return "请输入密码";//密码为空
        }
        if (again_ps != null && !"".equals(again_ps)) {
        } else {
            return "请再次输入密码";//重新输入密码为空
        }
        if (clickable) {
        } else {
            return "您还没有同意条款";
        }
        return "ok";
    }

    /**
     * 请求验证码（验证手机号是否正确）
     *
     * @return
     */
    private String getcode() {
        // Only the phone is checked here, so a code can be requested before the other fields are
        // filled in.
        phone = phone_number.getText().toString().trim();

        if (phone != null && !"".equals(phone)) {
            if (!isMobileNO(phone)) {
                return "请输入正确的手机号码";
            }
        } else {
            return "请输入手机号";//手机号为空
        }
        return "ok";

    }

    /**
     * 提交注册
     *
     * @param v
     */
    @OnClick(R.id.bt_register)
    void submit(View v) {

        /*判断手机号是否正确等条件*/
        String mit = registerCodeAndPass();

        // The reference comparison holds because registerCodeAndPass returns the literal "ok",
        // which is the same interned string as this one.
        if (mit == "ok") {
            //设置请求参数
            String ip = getString(R.string.IP) + getString(R.string.registerIP);
            String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
            // Both entries are sent only as MD5Util digests, each hashed separately.
            String getMD5Code_pass = MD5Util.GetMD5Code(pass);
            String getMD5Code_again = MD5Util.GetMD5Code(again_ps);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("login_id", phone);//手机号
            params.put("validate_code", testing);//验证码
            params.put("password", getMD5Code_pass);//密码
            params.put("confirm_password", getMD5Code_again);//再次密码
            params.put("current_role", curRole);//用户身份
            // The coupon code is optional; a blank field sends an empty string.
            params.put("coupon_code", et_coupon_code.getText().toString().trim());//邀请码
            Log.i("mphone", "phone=" + phone + ";" + requestUrl);
            //进行注册的请求
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                    new OkHttpUtil.HttpCallBack<RegisterMode>() {
                        @Override
                        public void onSuccss(RegisterMode mode) {
                            // Posting hands the result to onEvent, whose MAIN thread mode lets it
                            // update views whatever thread this callback runs on.
                            EventBus.getDefault().post(mode);
                        }

                        @Override
                        public void onFailure(String error) {
                            // Failures are routed through mHandler with what = 2011, the only code
                            // handleMessage acts on, so the toast is shown on the handler's
                            // thread.
                            Message msg = new Message();
                            msg.obj = error;
                            msg.what = 2011;
                            mHandler.sendMessage(msg);
                        }
                    });
        } else {
            SPUtil.showToast(this, mit);
        }
    }

    /**
     * 操作的是协议
     *
     * @param v
     */
    @OnClick(R.id.tv_agreement)
    void onAgreement(View v) {
        // Opens CommWebView with the page title and the agreement address as extras.
        Intent intent = new Intent(this, CommWebView.class);
        intent.putExtra("title", "用户注册协议");
        intent.putExtra("url", "http://203.0.113.10:9527/Register.html");
        startActivity(intent);
    }

    /**
     * 获取验证码（先校验手机号，再请求验证码）
     *
     * @param v
     */
    @OnClick(R.id.bt_testing)
    void testing(View v) {
        String result = getcode();
        // Same interned-literal comparison as in submit.
        if (result == "ok") {
            // The countdown starts before the request is sent, so the button stays locked for 60
            // seconds even if the request fails.
            time.start();
            //获取验证码
            String ip = getString(R.string.IP) + getString(R.string.getverifycode);
            String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
            Map<String, Object> params = new HashMap<String, Object>();
            // 设置请求参数
            params.put("mobile", phone);
            params.put("purpose", "register");
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                    new OkHttpUtil.HttpCallBack<CodeMode>() {
                        @Override
                        public void onSuccss(CodeMode mode) {
                            EventBus.getDefault().post(mode);
                        }

                        @Override
                        public void onFailure(String error) {
                            Message msg = new Message();
                            msg.obj = error;
                            msg.what = 2011;
                            mHandler.sendMessage(msg);
                        }
                    });
        } else {
            SPUtil.showToast(this, result);
        }
    }

    /*//请求验证码成功，失败返回信息
* */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(CodeMode mode) {
        // Only codes 200 and 600 produce a toast; any other code shows nothing.
        if (mode.getError_code() == 200) {
            SPUtil.showToast(this, "验证码发送成功");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, "验证码发送失败");
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterMode mode) {
        // On 200 the screen closes; on 600 the server's error_message is shown and the form stays
        // open for correction.
        if (mode.getError_code() == 200) {
            SPUtil.showToast(this, "注册成功");
            finish();
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.error_message);
        }

    }

    /**
     * 验证手机号
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then one of 3–9, then nine more digits. matches() requires the whole
        // string to fit, so 13912345678 passes and 12912345678 fails on its second digit.
        String telRegex = "[1][3456789]\\d{9}";
        // Null or empty input returns false before matching, so matches() is never called on null.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * 开启密码的可见或不可见
     *
     * @param v
     */
    @OnClick(R.id.iv_unlock)
    void OnUnlock(View v) {
        // Switches both fields together between masked and visible password variations, keeping
        // locked in step with what they show.
        if (locked == false) {
            locked = true;
            //不要忘记将输入类型改为密码
            et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_again_ps.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            locked = false;
            et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et_again_ps.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        }
    }

    /**
     * Created during construction on the UI thread, so it binds to the main looper and
     * handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2011://请求失败的返回信息

                    // obj holds the error string passed to an onFailure callback.
                    SPUtil.showToast(RegisterActivity.this, msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering later results to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * init builds it with 60000 ms total and 1000 ms ticks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button clickable again.
            bt.setText("获取验证码");
            bt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            bt.setClickable(false);
            // Shows whole seconds left, truncated; for example, 59400 ms shows "59s".
            bt.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
