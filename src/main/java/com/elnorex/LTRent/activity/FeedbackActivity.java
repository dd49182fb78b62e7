/*
 * Collects a free-text suggestion and submits it to the server's feedback endpoint. Each edit
 * re-checks the text box, so the submit view is enabled only while the trimmed text is non-empty.
 * A click shows a progress dialog and posts the trimmed text, with the stored access token in the
 * URL. The reply is handled on the UI thread: code 200 closes the screen, and any other code
 * toasts the server's message.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.OutMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 意见反馈
 */

public class FeedbackActivity extends Activity {
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView tv;

    @ViewInject(R.id.et_suggest)
    EditText et_suggest;
    @ViewInject(R.id.ll_query)
    TextView ll_query;
    /**
     * Created once in onCreate and reused for every submission; each request path dismisses it on
     * success and on failure.
     */
    private LantoProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ViewUtils.inject(this);
        progressDialog = new LantoProgressDialog(FeedbackActivity.this, "正在提交...");
        tv.setText("意见反馈");
        left.setImageResource(R.drawable.back);
        // Only onTextChanged does work, so the enabled state follows every keystroke, paste or
        // deletion.
        et_suggest.addTextChangedListener(new TextWatcher() {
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

    private void checkLoginEnable() {
        boolean et_suggests = checkSuggest();
        ll_query.setEnabled(et_suggests );
    }

    private boolean checkSuggest() {
        // Trimming first means whitespace-only input such as "   " counts as empty and keeps the
        // submit view disabled.
        return !TextUtils.isEmpty(et_suggest.getText().toString().trim());
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_query)
    void query(View v) {
       recharge();
    }

    private void recharge() {
        progressDialog.show();
        String ip = getString(R.string.IP);
        String url = getString(R.string.feedback);
        String access_token = SPUtil.getString(FeedbackActivity.this, "access_token");
        // The token goes in the query string, not the body; with a token "abc" the URL ends in
        // "?access_token=abc".
        String requestUrl = ip + url + "?access_token=" + access_token;
        Map<String, Object> params = new HashMap<>();
        params.put("feedback_content", et_suggest.getText().toString().trim());

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OutMode>() {
            @Override
            public void onSuccss(final OutMode mode) {
                // getResult shows toasts and may finish the activity, so it is posted to the UI
                // thread rather than run inside the HTTP callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getResult(mode);
                    }
                });

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                // A transport failure only closes the dialog; no message is shown and the text
                // stays in place so the user can submit again.
                progressDialog.dismiss();
            }
        });
    }

    public void getResult(OutMode mode) {
        // 200 is the only code treated as success; every other code shows the server-supplied
        // error_message and leaves the screen open.
        if (mode.getError_code() == 200) {
            SPUtil.showToast(FeedbackActivity.this, "提交成功");
            finish();
        } else {
            SPUtil.showToast(FeedbackActivity.this, mode.getError_message());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
