/*
 * Runs password recovery: the user enters a phone number, an SMS verification code, a new password
 * and its repetition. Four identical text watchers enable the confirm button only while all four
 * trimmed fields are non-empty. The code button checks the phone number, starts a 60-second
 * countdown that locks that button, and requests a "find_password" code. The confirm button
 * validates the fields in a fixed order, MD5-hashes both passwords and submits them with the phone
 * and code. Server replies travel over EventBus to main-thread subscribers chosen by reply type;
 * registration in onCreate is paired with unregistration in onDestroy.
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
import android.widget.Toast;

import bean.CodeMode;
import bean.FundPassWordMode;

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

import utils.MD5Util;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 密码设置
 */

public class FunderPasswordActivity extends Activity {
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.bt_query)
    Button bt_query;
    @ViewInject(R.id.et_newspass)
    EditText et_newspass;
    @ViewInject(R.id.et_againpass)
    EditText et_againpass;
    @ViewInject(R.id.bt1)
    Button bt;
    @ViewInject(R.id.editText1)
    EditText editText1;
    @ViewInject(R.id.phone)
    EditText phone;
    /**
     * phones, texting, new1s and again are filled by getresult or getTexting, and the request code
     * reads them right after, so validation must run first.
     */
    private String phones;
    private MyApplication application;
    private String texting;
    private String new1s;
    private String again;
    /**
     * Built once in init with a 60000 ms span ticking every 1000 ms, and restarted on each valid
     * code request.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funder_password);
        ViewUtils.inject(this);
        // Needed before any request, because both success callbacks deliver replies only through
        // EventBus to onLoginEvents and onEvents.
        EventBus.getDefault().register(this);//EventBus注册
        application = new MyApplication();
        // onEvents later calls killActivity with this class after a successful reset.
        application.addActivity(this);
        init();
    }

    private void init() {
            center.setText("找回密码");
            left.setImageResource(R.drawable.back);
            time = new TimeCount(60000, 1000);
            // The same watcher is attached to all four fields, so editing any one re-evaluates the
            // confirm button.
            phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkLoginEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkLoginEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
       et_newspass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkLoginEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_againpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The button is enabled only when the phone, code, new password and repeat fields are all
     * non-empty after trimming; the four checks are combined with AND, so their order does not
     * matter.
     */
    private void checkLoginEnable() {
            boolean  et_phone= checkEdit();
            boolean  et_editText= checkAgain();
            boolean  et_edtAgain = checkNew();
            boolean  et_newsagtin= checkPhone();
            bt_query.setEnabled(et_phone&&et_editText&&et_edtAgain&&et_newsagtin);
    }

    private boolean checkEdit() {
            return !TextUtils.isEmpty(editText1.getText().toString().trim());
    }
    private boolean checkNew() {
        return !TextUtils.isEmpty(et_newspass.getText().toString().trim());
    }

    private boolean checkAgain() {
        return !TextUtils.isEmpty(et_againpass.getText().toString().trim());
    }

    private boolean checkPhone() {
        return !TextUtils.isEmpty(phone.getText().toString().trim());
    }
    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /**
     * Checks run in a fixed order and return the first failing message, or "ok" when all pass. For
     * example, a valid phone with an empty code returns the empty-code message even if both
     * password fields are also empty. The phone must also pass isMobileNO, not just be non-empty.
     */
    public  String getresult() {
        phones= phone.getText().toString().trim();
        texting = editText1.getText().toString().trim();
        new1s = et_newspass.getText().toString().trim();
        again = et_againpass.getText().toString().trim();
        if (phones != null && !"".equals(phones)) {
            if (isMobileNO(phones)) {
                if (texting != null && !"".equals(texting)) {
                    if (new1s != null && !"".equals(new1s)) {
                        if (again != null && !"".equals(again))
                            return "ok";
                        else {
                            return "请再次输入新密码";
                        }
                    }
                    else {
                        return "请输入新密码";
                    }

                } else  {
                    return "验证码不能为空";
                }
            } else  {
                return "请输入正确的手机号码";
            }
        } else  {
            return "手机号不能为空";
        }
    }
    /**
     * Validates only the phone number, for the code request; "oks" marks success and any other
     * value is a message to toast.
     */
    public  String  getTexting() {
        phones= phone.getText().toString().trim();
        if (phones != null && !"".equals(phones)) {
            if (isMobileNO(phones)) {
                return "oks";
            } else  {
                return "请输入正确的手机号码";
            }
        } else  {
            return "手机号不能为空";
        }
    }
    @OnClick(R.id.bt_query)
    void query(View v) {
        String  getresult=getresult();
        // Only on "ok" is a request built; otherwise the message from getresult is toasted and
        // nothing is sent.
        if (getresult=="ok"){
            String ip = getString(R.string.IP);
            String url = getString(R.string.fundpassword);
            String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip+url);
            // Both the new password and its repetition are sent as MD5 hashes rather than as typed
            // text.
            String getMD5Codenew = MD5Util.GetMD5Code(new1s);
            String getMD5Codeagain = MD5Util.GetMD5Code(again);
            Map<String, Object> params = new HashMap<>();
            params.put("password", getMD5Codenew);
            params.put("confirm_password", getMD5Codeagain);
            params.put("login_id", phones);
            params.put("validate_code", texting);
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<FundPassWordMode>() {
                @Override
                public void onSuccss(FundPassWordMode mode) {
                    // The reply is handed to EventBus, and onEvents receives it on the main
                    // thread.
                    EventBus.getDefault().post(mode);
                }

                @Override
                public void onFailure(String error) {
                    // The error text is wrapped in message 2005 and sent through mHandler, whose
                    // handleMessage shows it as a toast.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2005;
                    msg.obj = error;
                    msg.sendToTarget();
                }
            });
        }else{
            SPUtil.showToast(FunderPasswordActivity.this, getresult);
        }
    }
    @OnClick(R.id.bt1)
    void gettexting(View v) {
        String  getTexting=getTexting();
        if (getTexting=="oks"){
            // The countdown starts before the request is sent, so the button stays locked for 60
            // seconds even if the request fails.
            time.start();
            String ip = getString(R.string.IP);
            String url = getString(R.string.getverifycode);
            String requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip+url);
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phones);
            // Tells the server that this verification code is for password recovery.
            params.put("purpose", "find_password");
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<CodeMode>() {
                @Override
                public void onSuccss(CodeMode mode) {
                    EventBus.getDefault().post(mode);
                }

                @Override
                public void onFailure(String error) {
                    SPUtil.showToast(FunderPasswordActivity.this, error);
                }
            });
        }else{
            SPUtil.showToast(FunderPasswordActivity.this, getTexting);
        }

    }

    /**
     * Only codes 200 and 600 produce feedback; any other code on a code-request reply is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvents(CodeMode mode) {
        if (mode.getError_code() == 200) {
            SPUtil.showToast(FunderPasswordActivity.this, "验证码请求发送成功" );
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(FunderPasswordActivity.this, mode.getError_message());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvents(FundPassWordMode mode) {
      // On success, the settings, security, change-password and current screens are closed through
      // the application object, and the login screen is opened.
      if (mode.getError_code() == 200) {
          SPUtil.showToast(FunderPasswordActivity.this, "修改密码成功" );
          application.killActivity(UserSettingActivity.class);
          application.killActivity(SafeManagerActivity.class);
          application.killActivity(ChangPasswordActivity.class);
          application.killActivity(FunderPasswordActivity.class);
          SPUtil.startActivity(FunderPasswordActivity.this,LoginActivity.class);

        }
      if (mode.getError_code() == 600) {
            SPUtil.showToast(FunderPasswordActivity.this, mode.getError_message());
        }
        // For 301, Login.login is called and the user is asked to submit again; the entered fields
        // stay in place.
        if (mode.getError_code() == 301) {
            Login.login(FunderPasswordActivity.this);
            SPUtil.showToast(FunderPasswordActivity.this, "请重试");
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 1, 3, 4, 5, 6, 7, 8 or 9, then nine more
     * digits. matches() requires the whole string to fit, so "13812345678" passes, while
     * "12812345678" (second digit 2) and the 10-digit "1381234567" fail. Empty input returns false
     * before the regex is tried.
     */
    public  static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][13456789]"+"\\d{9}";
        if (TextUtils.isEmpty(mobiles)){
            return false;
        }else{
            return mobiles.matches(telRegex);
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so toasts from message
     * 2005 are shown on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2005:
                    Toast.makeText(FunderPasswordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Messages other than 2005 fall through to the default Handler behaviour.
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies that arrive after destruction from reaching this activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            bt.setText("获取验证码");
            bt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt.setClickable(false);
            bt.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
