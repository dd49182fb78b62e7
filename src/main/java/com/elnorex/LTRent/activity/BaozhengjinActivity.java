/*
 * Lets the user ask for part of their deposit back. Each time the screen resumes, it loads the
 * account, and the response goes through mHandler to the main thread, where it sets the available
 * amount mDpst and the hint text. Apply checks the entered amount against mDpst before posting the
 * refund request. Every error and result message goes through the same handler code 2024 and is
 * shown as a toast. A TextWatcher enables the apply button only while the amount field holds
 * non-blank text.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AccountMode;
import bean.BaseMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class BaozhengjinActivity extends Activity {

    /**
     * mDpst stays empty until the account loads, and while it is empty Double.valueOf fails in
     * Apply, so no request is sent.
     */
    String  mDpst   = "";

    @ViewInject(R.id.iv_left) ImageView iv;
    @ViewInject(R.id.tv_center) TextView center;
    @ViewInject(R.id.tv_hininfo) TextView tv_hininfo;
    @ViewInject(R.id.et_backamt) EditText et_backamt;
    @ViewInject(R.id.bt_apply) Button  bt_apply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baozhengjin);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // The keyboard is limited to digits with a decimal point.
        et_backamt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        center.setText("返回保证金");
        iv.setImageResource(R.drawable.back);
        // The button state is recomputed on every edit.
        et_backamt.addTextChangedListener(new TextWatcher() {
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
    //根据是否输入金额启用申请按钮
    private void checkLoginEnable() {
        bt_apply.setEnabled(checkMooney());
    }

    //检测是否输入了金额
    private boolean checkMooney() {
        // Because of the trim, text made only of spaces counts as no amount.
        return !TextUtils.isEmpty(et_backamt.getText().toString().trim());
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }
    private void LoadInfo(){
        String requestUrl = getString(R.string.IP) + getString(R.string.accountall) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(requestUrl,
                1,
                params, new OkHttpUtil.HttpCallBack<AccountMode>() {

                    // A 200 reply goes to case 2023 with the AccountMode. Any other code goes to
                    // case 2024, which shows the object's toString as the toast.
                    @Override
                    public void onSuccss(AccountMode object) {
                        //获取个人信息
                        Message msg = mHandler.obtainMessage();
                        msg.obj   = object;
                        if (object.getError_code() == 200) {
                            msg.what = 2023;
                        } else{
                            msg.what = 2024;
                        }
                        msg.sendToTarget();
                    }

                    // Network failures reuse case 2024, so the error text appears as a toast.
                    @Override
                    public void onFailure(String errorInfo) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2024;
                        msg.obj  = errorInfo;
                        msg.sendToTarget();
                    }
                });
    }
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, here
     * the main thread during construction, so handleMessage can update views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 2024:
                    SPUtil.showToast(BaozhengjinActivity.this,msg.obj.toString());
                    break;
                case 2023:
                    AccountMode ma =(AccountMode)msg.obj;
                    // A null or empty deposit_amount becomes "0", so the hint then reads "¥ 0" and
                    // any positive request is rejected.
                    mDpst          = ma.getDeposit_amount()!=null&&!ma.getDeposit_amount().isEmpty()?ma.getDeposit_amount():"0";
                    mDpst          = mDpst.trim();
                    final String mBrak = "返回保证金信息 （可提现额度 ¥ "+ mDpst+")";
                    tv_hininfo.setText(mBrak);
                    break;
                default:super.handleMessage(msg);
                    break;
            }
        }
    };
    @OnClick(R.id.bt_apply)
    private void Apply(View v){
        String amt = et_backamt.getText().toString();
        // Text made only of spaces passes this check, becomes "" after trim, and then fails to
        // parse below.
        if(amt ==null || amt.isEmpty()){
            SPUtil.showToast(BaozhengjinActivity.this, "请输入返还金额!");
            return;
        }
        amt = amt.trim();
        Double dAmt = 0.0;
        Double dDpst = 0.0;
        // A parse failure on either value shows the exception message and stops before any
        // request.
        try{
            dAmt = Double.valueOf(amt);
            dDpst = Double.valueOf(mDpst);
        }catch (Exception exc){
            SPUtil.showToast(BaozhengjinActivity.this,exc.getMessage());
            return;
        }
        // For example, with mDpst "100.5", an entry of "200" is rejected, while "100.5" is allowed
        // because equal amounts pass.
        if(dAmt>dDpst){
            SPUtil.showToast(BaozhengjinActivity.this, "申请金额大于可提金额!");
            return;
        }
        String requestUrl = getString(R.string.IP) + getString(R.string.deposit_back) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        // The trimmed text is sent as typed, not the parsed double.
        params.put("apply_amount", amt);
        OkHttpUtil.getInstance().addRequest(requestUrl,
                1,
                params, new OkHttpUtil.HttpCallBack<BaseMode>() {

                    @Override
                    public void onSuccss(BaseMode object) {
                        Message msg = mHandler.obtainMessage();
                        // Success and server errors both go out as toasts through case 2024. On
                        // 200 the activity finishes right after queuing the message.
                        msg.obj   = object.getError_code() == 200 ? "申请成功" : object.getError_message();
                        msg.what  = 2024;
                        msg.sendToTarget();
                        if(object.getError_code() == 200) BaozhengjinActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2024;
                        msg.obj  = errorInfo;
                        msg.sendToTarget();
                    }
                });

    }
    /**
     * Reloading on each resume refreshes the available amount whenever the user returns to this
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
