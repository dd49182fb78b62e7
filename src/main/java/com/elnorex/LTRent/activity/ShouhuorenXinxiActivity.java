/*
 * Displays the consignee and cargo details of one waybill entry, received as a serialized extra
 * under "myOKww", in read-only views. The stored address is split on spaces: the first part
 * becomes the region and the second the detail line. Comma-separated attachment ids fill a list
 * that is shared with the grid adapter, and tapping a cell opens the image viewer in online mode
 * for that id. Each of the four bound click targets closes the screen.
 */
package com.elnorex.LTRent.activity;

import adapter.AddImageGridOnlineAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.WaybillinforMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import photo.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;

/**
 * 收货人信息界面
 */
public class ShouhuorenXinxiActivity extends Activity {

	@ViewInject(R.id.et_name)
	TextView name;// 收货人姓名

	@ViewInject(R.id.et_phone)
	TextView phone;// 收货人电话

	@ViewInject(R.id.tv_address)
	TextView address;// 收货人地址

	@ViewInject(R.id.tv_detaild)
	TextView tv_detaild;// 收货人详细地址

	@ViewInject(R.id.et_xiang)
	TextView xiang;// 货物件数

	@ViewInject(R.id.et_dun)
	TextView dun;// 货物重量

	@ViewInject(R.id.et_fang)
	TextView fang;// 货物体积
	@ViewInject(R.id.et_remark)
	TextView marks;// 其他要求
	@ViewInject(R.id.uploadPictureLayout)
	LinearLayout uploadPictureLayout;


	private static final String TAG = ShouhuorenXinxiActivity.class
			.getSimpleName();
	/**
	 * Attachment ids shown in the grid. The adapter is built over this same list instance, so
	 * showAllPic changes it in place and then notifies the adapter rather than replacing it.
	 */
	private ArrayList<String> microBmList = new ArrayList<String>();

	private GridView gridView;
	private AddImageGridOnlineAdapter imgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuoren);
		ViewUtils.inject(this);

		init();

	}

	private WaybillinforMode.DriverDatalistEntity mode;// mode

	private void init() {
		// Every line below reads from mode without a null check, so the starting intent must carry
		// this extra.
		mode = (WaybillinforMode.DriverDatalistEntity) this.getIntent().getSerializableExtra("myOKww");
		name.setText(mode.getConsignee_name());
		phone.setText(mode.getConsignee_tel());
		// Only the first two space-separated parts are used. For example, "RegionA Street 5" shows
		// "RegionA" and "Street", and "5" is not displayed. An address with no space leaves the
		// detail view empty.
		String[] temp = mode.getReceipt_address().split(" ");

		address.setText("");
		if (temp != null && temp.length > 0) {
			address.setText(temp[0]);
		}
		tv_detaild.setText("");
		if (temp != null && temp.length > 1) {
			tv_detaild.setText(temp[1]);
		}

		xiang.setText(mode.getReceipt_goods_num());
		dun.setText(mode.getReceipt_goods_weight());
		fang.setText(mode.getReceipt_goods_volume());
		// Both an empty string and null show "无" instead of a blank field.
		if ("".equals(mode.getReceipt_other_requires())
				|| mode.getReceipt_other_requires() == null) {
			marks.setText("无");
		} else {
			marks.setText(mode.getReceipt_other_requires());
		}

		gridView = (GridView) findViewById(R.id.allPic);
		imgAdapter = new AddImageGridOnlineAdapter(ShouhuorenXinxiActivity.this,
				microBmList);
		gridView.setAdapter(imgAdapter);
		// pos indexes microBmList directly, which works because the adapter is built over that
		// list. The clicked entry's id is sent as IMAGE_ID.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
									long id) {
				Intent intent = new Intent(ShouhuorenXinxiActivity.this,
						ViewPagerDeleteActivity.class);
				intent.putExtra("IMAGE_ID",
						microBmList.get(pos));
				intent.putExtra("IMAGE_VIEW_MODE", "ONLIE");
				startActivity(intent);
			}
		});
		// Runs after the adapter is attached, so the list it fills is already the one the grid
		// displays.
		showAllPic(mode.attachment_ids);

	}

	@OnClick({R.id.tv_cancel,R.id.tv_apply,R.id.back,R.id.iv_left})
	 void back(View v) {
		if (mode != null) {

		}
		finish();

	}

	/**
	 * description:在线显示图片
	 */
	private void showAllPic(String photoId) {
		if (photoId == null || photoId.isEmpty()) {
			Log.e(TAG, "attachment pic is null");
		} else {
			// Empty fields between commas are kept but trailing ones are dropped. "12,34" gives
			// two cells, while "," gives an empty array, which leads to the hidden-layout branch
			// below.
			String[] allid = photoId.split(",");
			this.microBmList.clear();
			for (String photdo : allid) {

				this.microBmList.add(photdo);
			}
			// When photoId is null or empty, the earlier branch only logs, and the layout keeps
			// whatever visibility it already had.
			if (microBmList.size() > 0) {
				uploadPictureLayout.setVisibility(View.VISIBLE);
				imgAdapter.notifyDataSetChanged();
			} else {
				uploadPictureLayout.setVisibility(View.GONE);

			}
		}
	}
}
