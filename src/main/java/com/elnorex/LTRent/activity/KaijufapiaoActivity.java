/*
 * Invoicing menu screen. It sets the title and back icon. Each of its three entries opens a screen
 * through SPUtil.startActivity: issue history, single-vehicle invoice or waybill invoice. This
 * screen stays on the back stack, so returning from any of them lands here.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import utils.SPUtil;

/**
 * @开具发票
 *
 */
public class KaijufapiaoActivity extends Activity{
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaijufapiao);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		center.setText("开具发票");
		// The title bar is shared with other screens, so its text and back icon are set in code
		// here.
		iv.setImageResource(R.drawable.back);
	}
	
	//返回键
	@OnClick(R.id.iv_left)
	void back(View view){
		finish();
	}
	
	//开具历史
	@OnClick(R.id.kaijulishi)
	void kjlishi(View v){
		SPUtil.startActivity(KaijufapiaoActivity.this, KaipiaolishiActivity.class);
	}
	//单车发票
	@OnClick(R.id.fapiao_danche)
	void billCar(View v){
		SPUtil.startActivity(KaijufapiaoActivity.this, ActivityBillCar.class);
	}
	
	//运单发票
	@OnClick(R.id.fapiao_yundan)
	void billTran(View v){
		SPUtil.startActivity(KaijufapiaoActivity.this, BillTranActivity.class);
	}

}
