/*
 * Shows the coupon management screen. After xUtils injection, init sets the title and back icon.
 * The back icon finishes the screen, and two rows open YouHuiActivity and YaoQingHaoyouActivity
 * through SPUtil.startActivity.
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

public class DiscountManagerActivity extends Activity {
	
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_manager);
		// Injection must come before init, because init writes to the injected views.
		ViewUtils.inject(this);
		init();
	}
	private void init() {
		center.setText("优惠券管理");
		left.setImageResource(R.drawable.back);
		
	}

	/**返回*/
	@OnClick(R.id.iv_left)
	void back(View v){
		finish();
	}
	/**优惠券兑换*/
	@OnClick(R.id.ll_change)
	void changps(View v){
		SPUtil.startActivity(this, YouHuiActivity.class);
	}
	/**邀请好友*/
	@OnClick(R.id.ll_fiend)
	void changphone(View v){
		SPUtil.startActivity(this, YaoQingHaoyouActivity.class);
	}
}
