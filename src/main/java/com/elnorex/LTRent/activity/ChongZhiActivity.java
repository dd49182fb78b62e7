/*
 * Runs the recharge screen. The user types an amount, and each valid edit asks the server for a
 * discount. The amount, discount and total shown on screen feed the recharge request. A checkbox
 * switches between account and deposit top-up: deposit mode zeroes the discount, and on first use
 * it can show a rule dialog whose confirm choice is saved in preferences. Replies are posted on
 * the default EventBus and routed by type to the two getResult overloads on the main thread. A
 * successful recharge opens ChongZhinextActivity with an OrderInfoBean for the chosen mode, and a
 * RESULT_OK from it closes this screen as well.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AccountRechargeMode;
import bean.DiscountMode;
import bean.OrderInfoBean;

import com.elnorex.LTRent.CommWebView;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class ChongZhiActivity extends Activity {
    /**
     * Passed to startActivityForResult and matched again in onActivityResult to decide whether to
     * finish.
     */
    public static final int REQUEST_CODE_RENT = 10001;
    @ViewInject(R.id.ll_query)
    TextView ll_query;                      //查询按钮
    @ViewInject(R.id.et_pay)
    EditText et_pay;                            //输入金额
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.tv_shiji)
    TextView shiji;
    @ViewInject(R.id.cb)
    CheckBox cb;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_youhui)
    TextView youhui;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    private LantoProgressDialog progressDialog;
    /**
     * Holds the amount of the newest discount request; each callback compares its own amount
     * against it and drops stale replies.
     */
    private String currentAmount = "";
    /**
     * Discount from the last successful discount reply, starting at 0; balance adds it to the
     * typed amount in account mode, and an error reply leaves the old value.
     */
    private double parseInt = 0;
    private boolean isDeposit = false;          //判断是否为押金充值
    private boolean isFirst = true;             //本次启动内是否仍需弹出规则dialog
    private boolean isFirstLocal = false;       //是否已确认过充值规则，确认后保存，不再弹出dialog
    private Dialog mdialog;
    /**
     * Last formatted account-mode total; it is only assigned in balance.
     */
    private String valueOf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        center.setText("充值");
        tv_right.setText("优惠规则");
        // Read once per launch; when true, the rule dialog is never shown on this screen.
        isFirstLocal = SPUtil.getBoolean(ChongZhiActivity.this, "recharge_rule");
        iv.setImageResource(R.drawable.back);
        progressDialog = new LantoProgressDialog(this, "正在加载...");
        et_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: for "12.345" the dot is at index 2 and 6-1-2=3 is
                // more than 2, so the text becomes "12.34". setText re-enters this watcher with
                // the shortened text.
                if (s.toString().contains(".")) {                                                               //带有.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {                                       //保留两位小数
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_pay.setText(s);
                        et_pay.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only a lone "." matches; it becomes
                // "0." with the cursor placed after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {                                             //只输入了.
                    s = "0" + s;
                    et_pay.setText(s);
                    et_pay.setSelection(2);
                }
                // A leading zero not followed by a dot is cut back to "0", so "05" becomes "0",
                // while "0.5" goes on to the discount check.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {                         //0开头
                    if (!s.toString().substring(1, 2).equals(".")) {                                          //不是.
                        et_pay.setText(s.subSequence(0, 1));
                        et_pay.setSelection(1);
                    } else {  //是.
                        checkLoginEnable();
                        if (checkMooney()) {
                            discount();
                        } else {
                            shiji.setText("0");
                        }
                    }
                } else {
                    // All other text, including empty text, goes here; a discount is fetched only
                    // for amounts of at least 0.01, and otherwise the total shows "0".
                    checkLoginEnable();
                    if (checkMooney()) {
                        discount();
                    } else {
                        shiji.setText("0");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The total is recomputed at once with the discount already held, so switching
                // mode does not wait for the server.
                isDeposit = isChecked;
                balance();
                if (isDeposit && isFirst && !isFirstLocal) {                                                    //若为押金选中状态，且为首次答应dialog，则显示dialog
                    showDialog();
                }
            }
        });
    }

    private void checkLoginEnable() {
        // The query button is enabled only when the typed amount passes checkMooney.
        ll_query.setEnabled(checkMooney());
    }

    //判断金额是否正确输入
    private boolean checkMooney() {
        // Empty text short-circuits before parsing; "0.00" parses but fails the 0.01 minimum.
        return !TextUtils.isEmpty(et_pay.getText().toString().trim())
                && Double.parseDouble(et_pay.getText().toString().trim()) >= 0.01;
    }

    /**
     * 返回
     *
     * @param v
     */
    @OnClick(R.id.ll_back)
    void back(View v) {
        finish();
    }

    /**
     * 优惠规则
     *
     * @param view
     */
    @OnClick(R.id.ll_right)
    void rightYouhui(View view) {
        Intent intent = new Intent(this, CommWebView.class);
        intent.putExtra("title", "优惠规则");
        intent.putExtra("url", "http://203.0.113.10:9527/privilegeRuleUrl.html");
        startActivity(intent);
    }

    @OnClick(R.id.ll_query)
    void query(View v) {
        String amountText = et_pay.getText().toString().trim();;
        // The button is normally disabled for empty text, so this toast covers taps that reach
        // here with no amount.
        if (amountText != null && !"".equals(amountText)) {
            recharge();
        } else {
            SPUtil.showToast(this, "请输入金额");
        }
    }

    /**
     * 获取优惠
     */
    private void discount() {
        String requestUrl = getString(R.string.IP) + getString(R.string.discount) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // Only the reply for the latest amount counts, and recharge waits for it.
        final String amount = et_pay.getText().toString().trim();
        currentAmount = amount;
        // Disables recharge until this amount's reply arrives; the callbacks re-enable it from the
        // current text, not from the amount that was sent.
        ll_query.setEnabled(false);
        params.put("recharge_amount", amount);

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<DiscountMode>() {
            @Override
            public void onSuccss(DiscountMode mode) {
                // A reply for an older amount is neither posted nor allowed to re-enable the
                // button, but the progress dialog is dismissed in every case.
                if (amount.equals(currentAmount)) {
                    EventBus.getDefault().post(mode);
                    checkLoginEnable();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                if (amount.equals(currentAmount)) {
                    checkLoginEnable();
                }
                progressDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(DiscountMode mode) {
        // On 200 the discount is stored and the totals are redrawn; any other code only shows the
        // server message.
        if (mode.getError_code() == 200) {
            parseInt = mode.discount_amount;
            balance();
        } else {
            SPUtil.showToast(this, mode.getError_message());
        }
    }

    /**
     * Deposit top-ups get no discount, and the actual amount equals the input. Account top-ups add
     * the discount, e.g. 100 + 20 shows "120.00".
     */
    private void balance() {
        // Deposit mode copies the typed text as the total, so an empty field shows an empty total.
        if (isDeposit) {                                                          //为押金充值
            youhui.setText("0");
            shiji.setText(et_pay.getText().toString().trim());
        } else {                                                                 //为账户充值
            // Shows the raw double, so a discount of 20 appears as "20.0"; recharge later sends
            // this label text as discount_amount.
            youhui.setText(parseInt + "");
            String amountText = et_pay.getText().toString().trim();;
            // Empty text leaves the previous total on screen instead of clearing it.
            if (!TextUtils.isEmpty(amountText)){
                double amount=Double.parseDouble(amountText);
                double total =amount + parseInt;
                valueOf = new DecimalFormat("0.00").format(total);
                shiji.setText(valueOf);
            }
        }
    }

    /**
     * 充值
     */
    private void recharge() {
        // Shown here and dismissed in both callbacks; onFailure shows no message.
        progressDialog.show();
        String requestUrl = getString(R.string.IP) + getString(R.string.account_recharge) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("recharge_amount", et_pay.getText().toString().trim());
        // The discount is taken from the label, so deposit mode always sends "0" and account mode
        // sends the last shown discount.
        params.put("discount_amount", youhui.getText().toString().trim());
        if (isDeposit) {
            params.put("is_deposit", "1");
        } else {
            params.put("is_deposit", "0");
        }
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AccountRechargeMode>() {
            @Override
            public void onSuccss(AccountRechargeMode mode) {
                EventBus.getDefault().post(mode);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(AccountRechargeMode mode) {
        // Builds the order for the next screen: relation_id is always "0", and the type,
        // charge_type and titles depend on the mode chosen when the reply arrives.
        if (mode.getError_code() == 200) {
            Intent intent = new Intent(this, ChongZhinextActivity.class);
            OrderInfoBean orderInfoBean = new OrderInfoBean();
            orderInfoBean.relation_id = "0";
            if (isDeposit) {
                orderInfoBean.type = "1005";
                orderInfoBean.charge_type = "1006";
                orderInfoBean.title = "押金充值";
                orderInfoBean.isBalance = false;
                orderInfoBean.subject = "押金充值";
                orderInfoBean.body = "押金充值";
            } else {
                orderInfoBean.type = "1001";
                orderInfoBean.charge_type = "1001";
                orderInfoBean.title = "账户充值";
                orderInfoBean.isBalance = false;
                orderInfoBean.subject = "账户充值";
                orderInfoBean.body = "账户充值";
            }
            intent.putExtra("orderInfoBean", orderInfoBean);
            intent.putExtra("from","chongzhi");
            // Passes the total as displayed, for example "120.00" for 100 plus a 20 discount in
            // account mode.
            intent.putExtra("shiji",shiji.getText().toString().trim());
            startActivityForResult(intent, REQUEST_CODE_RENT);
        } else {
            SPUtil.showToast(this, mode.getError_message());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_CODE_RENT closes this screen; any other result keeps it open
        // for another try.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {                                     //充值页面完成后的返回
                case REQUEST_CODE_RENT:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Loads the rule page into a WebView with JavaScript and DOM storage enabled, then shows
        // it inside an AlertDialog.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_recharge_rule, null);
        WebView webView = (WebView) layout.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://203.0.113.10:9527/rechargeRuleUrl.html");
        mdialog = new AlertDialog.Builder(this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        mdialog.getWindow().setContentView(layout);
        // The variable named btnCancel is bound to the layout's positiveButton and only clears
        // isFirst, so nothing is saved to preferences.
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isFirst = false;
                        mdialog.dismiss();                             //本次启动内不再弹出，下次启动仍会弹出dialog
                    }
                }
        );
        // btnOK is bound to negativeButton; neither button unchecks the checkbox, so deposit mode
        // stays selected after the dialog closes.
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isFirstLocal = true;                            //若是，则下次启动不会验证该规则
                        // Saved under "recharge_rule", the key that init reads into isFirstLocal
                        // on the next launch.
                        SPUtil.put(ChongZhiActivity.this, "recharge_rule", isFirstLocal);
                        mdialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so replies that arrive after destruction are
        // not delivered here.
        EventBus.getDefault().unregister(this);
    }
}
