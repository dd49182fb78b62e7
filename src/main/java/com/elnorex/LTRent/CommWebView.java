package com.elnorex.LTRent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * A web page with the title of the "title" extra, loading the "url" extra (agreements, rules).
 */
public class CommWebView extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.wb)
	WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_web);
		ViewUtils.inject(this);
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText(getIntent().getStringExtra("title"));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebViewClient(new WebViewClient());
		wb.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}
}
