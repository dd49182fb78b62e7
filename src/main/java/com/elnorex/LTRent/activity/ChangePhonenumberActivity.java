/*
 * Lets a signed-in user replace their mobile number using an SMS-style verification code. The user
 * enters the new number and asks for a code. That request starts a 60-second countdown that locks
 * the code button. Submit then sends the number and code with the stored access token. Network
 * callbacks never touch views. They post messages to mHandler: 2024 carries text to toast, and
 * 2023 carries the submit result. On success the stored login data is cleared and the app returns
 * to the main screen.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.BaseMode;
import bean.CodeMode;

import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class ChangePhonenumberActivity extends Activity {

    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.tv_numbers)
    TextView numbers;
    @ViewInject(R.id.btn_getverifycode)
    Button btn_getverifycode;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.editText1)
    EditText testting;
    @ViewInject(R.id.bt_submit)
    Button bt_submit;
    /**
     * Countdown started on every accepted code request; it drives the code button's text and
     * clickability.
     */
    private TimeCount time;
    private String phones;
    private String verifycode;
    /**
     * Value returned by CheckData and ChkPhoneNumber when the input passes.
     */
    private final String CHECK_OK = "ok";
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phonenumber);
        ViewUtils.inject(this);
        application = new MyApplication();
        application.addActivity(this);
        init();
    }

    private void init() {
        center.setText("修改手机号");
        left.setImageResource(R.drawable.back);
        // 60000 ms in total, ticking every 1000 ms, so the button counts down whole seconds from
        // about 60.
        time = new TimeCount(60000, 1000);
        // Shows the saved current number only when one exists; otherwise the label keeps its
        // layout text.
        String pn = SPUtil.getString(ChangePhonenumberActivity.this, "mobile");
        if (pn != null && !pn.isEmpty()) {
            numbers.setText(SPUtil.getString(ChangePhonenumberActivity.this,
                    "mobile"));
        }
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkLoginEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        testting.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkLoginEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void checkLoginEnable() {
        // Needs only non-blank text in both fields; the number's format is checked on click by
        // CheckData.
        bt_submit.setEnabled(checkEdit() && checkPhone());
    }
    private boolean checkEdit() {
        return !TextUtils.isEmpty(testting.getText().toString().trim());
    }
    private boolean checkPhone() {
        return !TextUtils.isEmpty(phone.getText().toString().trim());
    }
    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /**
     * Also stores phones and verifycode for Submit. Returns the first failure in order (blank
     * number, bad format, blank code), or "ok".
     */
    public String CheckData() {
        phones = phone.getText().toString().trim();
        verifycode = testting.getText().toString().trim();
        if (phones == null || "".equals(phones)) {
            return "请输入新的手机号";
        }
        if (isMobileNO(phones) == false) {
            return "请输入正确的手机号码";
        }

        if (verifycode == null || verifycode.isEmpty()) {
            return "请输入验证码";
        }
        return "ok";
    }

    /**
     * Same number checks as CheckData without the code, used before asking for a code.
     */
    public String ChkPhoneNumber() {
        phones = phone.getText().toString().trim();
        if (phones == null || "".equals(phones)) {
            return "请输入新的手机号";
        }
        if (isMobileNO(phones) == false) {
            return "请输入正确的手机号码";
        }
        return "ok";
    }

    @OnClick(R.id.btn_getverifycode)
    void GetVerifyCode(View v) {
        //获取验证码
        final String ret = ChkPhoneNumber();
        //确认输入信息正确
        if (ret == CHECK_OK) {
            // The countdown starts when the request is queued, before any reply, so the button
            // stays locked for the full period even if the request fails.
            time.start();
            String ip = getString(R.string.IP) + getString(R.string.getverifycode);
            String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phones);
            params.put("purpose", "mobile");
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<CodeMode>() {
                @Override
                public void onSuccss(CodeMode object) {
                    // Both outcomes post message 2024 with text only. A 200 reply gives a fixed
                    // success note; any other code gives the server's message.
                    Message msg = mHandler.obtainMessage(2024);
                    if (object.getError_code() == 200) {
                        msg.obj = "验证码请求成功！";
                    } else {
                        msg.obj = object.getError_message();
                    }
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String error) {
                    Message msg = mHandler.obtainMessage(2024);
                    msg.obj = error;
                    msg.sendToTarget();
                }
            });
        } else {
            SPUtil.showToast(ChangePhonenumberActivity.this, ret);
        }
    }

    @OnClick(R.id.bt_submit)
    void Submit(View v) {
        final String ret = CheckData();
        if (ret == CHECK_OK) {
            String ip = getString(R.string.IP) + getString(R.string.changephone);
            // Token is appended as a query parameter, as in the other authenticated requests.
            String requestUrl = ip +"?access_token="+SPUtil.getString(ChangePhonenumberActivity.this,"access_token");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phones);
            params.put("validate_code", verifycode);
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<BaseMode>() {
                @Override
                public void onSuccss(BaseMode object) {
                    // A 200 reply sends the response object itself under 2023; any other code
                    // sends the error text instead, and handleMessage tells the two apart by type.
                    Message msg = mHandler.obtainMessage(2023);
                    if (object.getError_code() == 200) {
                        msg.obj = object;
                    } else {
                        msg.obj = object.getError_message();
                    }
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String error) {
                    // A transport failure uses 2024, so it is only shown as a toast and the screen
                    // stays open.
                    Message msg = mHandler.obtainMessage(2024);
                    msg.obj = error;
                    msg.sendToTarget();
                }
            });
        } else {
            SPUtil.showToast(ChangePhonenumberActivity.this, ret);
        }
    }

    /**
     * Created with the no-argument constructor when the activity is built, so it runs on that
     * thread's looper and may update views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2023:
                    // A String under 2023 means the server rejected the change.
                    if (msg.obj instanceof String) {
                        SPUtil.showToast(ChangePhonenumberActivity.this, msg.obj.toString());
                    } else {
                        SPUtil.showToast(ChangePhonenumberActivity.this, "手机号更改成功！");
                        //关闭mainactivity
                        application.killActivity(MainZucheActivity.class);
                        // Closes the main and settings screens before a new main screen is
                        // launched below.
                        application.killActivity(SettingActivity.class);
                        //清除登录信息
                        SPUtil.put(ChangePhonenumberActivity.this, "role", "");
                        // Empties the saved role, token, mobile and user name, which signs the
                        // user out after the number changes.
                        SPUtil.put(ChangePhonenumberActivity.this, "access_token", "");
                        SPUtil.put(ChangePhonenumberActivity.this, "mobile", "");
                        SPUtil.put(ChangePhonenumberActivity.this, "User_name", "");
                        Intent intent = new Intent(ChangePhonenumberActivity.this, MainZucheActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainZucheActivity in
                        // the task; NEW_TASK allows the launch to use or create a task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 2024:
                    SPUtil.showToast(ChangePhonenumberActivity.this, msg.obj.toString());
                    break;
                default:
                    // Any other message code falls back to the default handling.
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * During ticks the code button is unclickable and shows the seconds left; on finish its label
     * is restored and it becomes clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btn_getverifycode.setText("获取验证码");
            btn_getverifycode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getverifycode.setClickable(false);
            // Integer division drops the fraction, so 45500 ms shows "45s".
            btn_getverifycode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Returns the device ID reported by TelephonyManager; the call needs the phone-state
     * permission.
     */
    public String getdrivcerid() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        return szImei;
    }

    /**
     * Accepts exactly 11 digits: 1, then one of 3 to 9, then nine more. matches() needs the whole
     * string to fit, so "13812345678" passes, "12812345678" fails on the second digit and
     * "1381234567" fails on length. Null or empty input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
}
