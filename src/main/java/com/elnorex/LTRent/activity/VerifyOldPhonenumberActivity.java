/*
 * Lets the user confirm the phone number saved in preferences under "mobile" by requesting an SMS
 * code and checking it with the server before going on to ChangePhonenumberActivity. The shown
 * number is read-only; typing in the code field turns the next button on or off. The get-code
 * click checks the number, starts a 60-second countdown that locks the button, and sends a
 * request. The next click checks both fields and sends the code for checking. Both network
 * callbacks only post messages to mHandler, which shows toasts or opens the next screen on the
 * main thread.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.BaseMode;

import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 验证原手机号码
 */
public class VerifyOldPhonenumberActivity extends Activity {
    @ViewInject(R.id.editText1)
    EditText texting;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.btn_getvrfcd)
    Button btn_getvrfcd;
 @ViewInject(R.id.btn_next)
    Button btn_next;
    private MyApplication application;
    /**
     * Built once in init and started again on each accepted get-code click.
     */
    private TimeCount time;
    /**
     * phones and vrfcd are filled by the validators, and the request params read them afterwards,
     * so validation must run before the params are built.
     */
    private String phones;
    private String vrfcd;
    /**
     * The click handlers compare against this with ==, so the validators must return this very
     * field and not an equal string.
     */
    private final String CHECK_OK = "ok";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyoldphonenumber);
        ViewUtils.inject(this);
        application = new MyApplication();
        application.addActivity(this);
        init();
    }

    private void init() {
        center.setText("修改手机号");
        left.setImageResource(R.drawable.back);
        // The total is 60000 ms with a tick every 1000 ms, so the button label counts down in
        // whole seconds.
        time = new TimeCount(60000, 1000);
        phone.setText(SPUtil.getString(this, "mobile"));
        texting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the next button on every edit, so clearing the code field turns it off
                // again.
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void checkLoginEnable() {
        // Next is on only when both the code and the displayed phone are non-blank after trimming.
        // The number format is not checked here; that happens at click time.
        btn_next.setEnabled(checkEdit() && checkPhone());
    }
    private boolean checkEdit() {
        return !TextUtils.isEmpty(texting.getText().toString().trim());
    }
    private boolean checkPhone() {
        return !TextUtils.isEmpty(phone.getText().toString().trim());
    }

    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }
    /**
     * Checks in a fixed order. An empty phone gives the enter-number message, a badly formed phone
     * gives the correct-number message, and an empty code gives the enter-code message. For
     * example, phone "13812345678" with code "" returns "请输入验证码".
     */
    public String getresult() {
        phones = phone.getText().toString().trim();
        vrfcd = texting.getText().toString().trim();
        if (phones != null && !"".equals(phones)) {
            if (!isMobileNO(phones)) {
                return "请输入正确的手机号";
            } else if (vrfcd == null || vrfcd.isEmpty()) {
                return "请输入验证码";
            } else {
                return CHECK_OK;
            }
        } else {
            return "请输入手机号";
        }
    }
    /**
     * The same phone checks as getresult, without the code check. It is used before asking for a
     * code.
     */
    public String CheckTelNumber() {
        phones = phone.getText().toString().trim();
        if (phones != null && !phones.isEmpty()) {
            if (!isMobileNO(phones)) {
                return "请输入正确的手机号";
            } else {
                return CHECK_OK;
            }
        } else {
            return "请输入手机号";
        }
    }


    @OnClick(R.id.btn_getvrfcd)
    void GetVerifyCode(View view) {
        String ret_msg = CheckTelNumber();
        if (ret_msg == CHECK_OK) {
            // The countdown starts before the request is sent, so the button stays locked for 60 s
            // even if the request fails.
            time.start();
            String requestUrl = getString(R.string.IP) + getString(R.string.getverifycode);
            // This URL goes through getRequestUrl, while the check request below appends
            // access_token by hand.
            requestUrl = OkHttpUtil.getInstance().getRequestUrl(requestUrl);
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phones);
            params.put("purpose", "mobile");
            // The callbacks touch no views; each forwards its result to mHandler under a message
            // code.
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<BaseMode>() {
                @Override
                public void onSuccss(BaseMode baseMode) {
                    // 2029 tags a get-code reply.
                    Message msg = mHandler.obtainMessage(2029);
                    msg.obj = baseMode;
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String message) {
                    // 2024 is the failure code shared by both requests, with the error text as
                    // obj.
                    Message msg = mHandler.obtainMessage(2024);
                    msg.obj = message;
                    msg.sendToTarget();
                }
            });
        } else {
            SPUtil.showToast(this, ret_msg);
        }
    }

    @OnClick(R.id.btn_next)
    void DoNext(View view) {
        String ret_msg = getresult();
        if (ret_msg == CHECK_OK) {
            // The token is read from preferences on each click.
            String requestUrl = getString(R.string.IP) + getString(R.string.chkvrfcd) + "?access_token=" + SPUtil.getString(this, "access_token");
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phones);
            params.put("validate_code", vrfcd);
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<BaseMode>() {
                @Override
                public void onSuccss(BaseMode baseMode) {
                    // 2023 tags a code-check reply.
                    Message msg = mHandler.obtainMessage(2023);
                    msg.obj = baseMode;
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String message) {
                    Message msg = mHandler.obtainMessage(2024);
                    msg.obj = message;
                    msg.sendToTarget();
                }
            });
        } else {
            SPUtil.showToast(VerifyOldPhonenumberActivity.this, ret_msg);
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main looper. This makes the toasts and the navigation safe to run from network callbacks.
     */
    Handler mHandler = new Handler() {
        // Shared between cases and overwritten by each message before it is read.
        BaseMode baseMode = null;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2029://获取验证码
                    baseMode = (BaseMode) msg.obj;
                    if (baseMode == null) {
                        SPUtil.showToast(VerifyOldPhonenumberActivity.this, "服务器回复错误!");
                    } else {
                        // 200 means success; any other code shows the server's error_message.
                        if (baseMode.getError_code() == 200) {
                            SPUtil.showToast(VerifyOldPhonenumberActivity.this, "验证码请求成功!");
                        } else {
                            SPUtil.showToast(VerifyOldPhonenumberActivity.this, baseMode.getError_message());
                        }
                    }
                    break;
                case 2024://请求失败
                    SPUtil.showToast(VerifyOldPhonenumberActivity.this, msg.obj.toString());
                    break;
                case 2023://判断验证码
                    baseMode = (BaseMode) msg.obj;
                    if (baseMode == null) {
                        SPUtil.showToast(VerifyOldPhonenumberActivity.this, "服务器回复错误!");
                    } else {
                        if (baseMode.getError_code() == 200) {
                            // Only a successful check opens the change-number screen, and this
                            // screen stays on the back stack.
                            SPUtil.startActivity(VerifyOldPhonenumberActivity.this, ChangePhonenumberActivity.class);
                        } else {
                            SPUtil.showToast(VerifyOldPhonenumberActivity.this, baseMode.getError_message());
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and click ability once the 60 s have run out.
            btn_getvrfcd.setText("获取验证码");
            btn_getvrfcd.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is turned off on every tick, so the button stays locked for the whole
            // countdown.
            btn_getvrfcd.setClickable(false);
            // For example, millisUntilFinished 45300 shows "45s".
            btn_getvrfcd.setText(millisUntilFinished / 1000 + "s");
        }
    }
    /**
     * The match is on the whole string, so it needs exactly 11 digits. "13812345678" passes, and
     * "12812345678" fails on its second digit.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][13456789]\\d{9}";//"[1]"代表第1位为数字1，"[13456789]"代表第二位可以为1、3、4、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
