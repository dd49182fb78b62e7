/*
 * Shows the read-only details of one booking, taken from an OrderinforMode passed in the launching
 * intent under "OKS", including its vehicle types in a list sized to fit all rows. The right-hand
 * button opens the waybill list for the booking id that came with the same intent.
 */
package com.elnorex.LTRent.activity;

import adapter.OrderCarinforAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderinforMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import utils.SPUtil;

public class OrderinforActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_fhsj)
	TextView fhsj;
	@ViewInject(R.id.lv)
	ListView lv;
	@ViewInject(R.id.tv_sjxz)
	TextView sjxz;
	@ViewInject(R.id.tv_fhdz)
	TextView fhdz;
	@ViewInject(R.id.tv_bz)
	TextView bz;
	@ViewInject(R.id.tv_amount)
	TextView tv_amount;
	@ViewInject(R.id.tv_mileage)
	TextView tv_mileage;


	@ViewInject(R.id.tv_fhrq_b)
	TextView beginDateView;

	@ViewInject(R.id.tv_fhrq_e)
	TextView endDateView;

	
	private OrderinforMode mode;
	private String bespeak_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfor);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		center.setText("预约单详情");
		iv_left.setImageResource(R.drawable.back);
		tv_right.setText("运单列表");
		Intent intent = getIntent();
		// Kept only to pass on unchanged to DriverwaybillActivity.
		bespeak_id = intent.getStringExtra("bespeak_id");
		mode = (OrderinforMode) intent.getSerializableExtra("OKS");
		fhsj.setText(mode.getTran_time());
		fhdz.setText(mode.getTran_address());
		beginDateView.setText(mode.getTran_begin_date());
		this.endDateView.setText(mode.getTran_end_date());
		// An empty requirements string is shown as "无"; the value must be non-null for equals to
		// be called.
		if (mode.getOther_requires().equals("")) {
			bz.setText("无");
		} else {
			bz.setText(mode.getOther_requires());
		}
		tv_amount.setText(mode.getFreights() + " 元"); 
		// Without a mileage the label keeps whatever the layout sets.
		if(mode.getMileage()!=null){
			tv_mileage.setText(mode.getMileage() + " 公里");
		}
		sjxz.setText(mode.getPublish_object());

		// The adapter and the height fix are applied only when the booking carries a vehicle type
		// list.
		List<OrderinforMode.DateList> mList = mode.getVehicle_type_list();
		if (mList != null) {
			Log.e("hhhhhh", mList.size() + "");
			OrderCarinforAdapter adapter1 = new OrderCarinforAdapter(OrderinforActivity.this, mList);
			lv.setAdapter(adapter1);
			setListViewHeightBasedOnChildren(lv);
		}
	}

	/**
	 * Makes the ListView tall enough for every row so the page scrolls as a whole, by summing each
	 * row's measured height and the dividers between rows. For example, three rows of 80 px with 2
	 * px dividers give 240 + 2 × 2 = 244 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures with no limit, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_right)
	void Detail(View v) {
		// A tap only opens the waybill list when a non-empty "mobile" value is stored; otherwise
		// it does nothing.
		if (SPUtil.getString(this, "mobile") != null && !SPUtil.getString(this, "mobile").equals("")) {
			Intent intent = new Intent(this, DriverwaybillActivity.class);
			intent.putExtra("bespeak_id", bespeak_id);
			startActivity(intent); 
		}
	}
}
