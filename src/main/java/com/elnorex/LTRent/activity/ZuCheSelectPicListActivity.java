/*
 * Lets the user pick vehicle types and a count for each from the server's type list, starting from
 * the selection passed in under "listItems". MakeTextData requests the list, the callback posts it
 * to mHandler as 2002, and setResult rebuilds the rows and restores earlier checks and counts by
 * type_id. The save button returns only the checked rows under "listItems" with RESULT_OK, and
 * isSelect, which tracks whether any row is checked, gates it.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.LantoProgressDialog;
import adapter.ZuCheSelectPicListViewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartypMode;
import bean.ZuChePictureItemBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

/***
 * 功能描述：选择车辆界面
 * 
 * @Named ZuCheSelectPicListActivity
 * 
 */
public class ZuCheSelectPicListActivity extends Activity {
	private static final String TAG = ZuCheSelectPicListActivity.class
			.getSimpleName();
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.ll_right)
	LinearLayout ll_right;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.zlv_VehiclePic_list)
	PullToRefreshListView zlv_VehiclePic_list;
	private LantoProgressDialog process;
	private ZuCheSelectPicListViewAdapter listViewAdapter;
	/**
	 * True while at least one row in m_ListItems is checked; OnOK does nothing while it is false.
	 */
	boolean isSelect = false;
	/**
	 * Holds the caller's selection on entry and is reused as the result list on save.
	 */
	private List<ZuChePictureItemBean> listItems = new ArrayList<ZuChePictureItemBean>();
	/**
	 * Rows shown by the adapter; rebuilt from the server list in setResult.
	 */
	private List<ZuChePictureItemBean> m_ListItems = new ArrayList<ZuChePictureItemBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuchevehicleselect_pic);
		ViewUtils.inject(this);
		listItems.clear();
		// The prior selection is kept here until the server list arrives, when addSelectVehicle
		// copies it onto the matching rows.
		listItems.addAll((List<ZuChePictureItemBean>) getIntent()
				.getSerializableExtra("listItems"));
		initUsrCtrls();
		MakeTextData(); // 加载车型列表
	}

	private void initUsrCtrls() {
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText("选择车辆");
		tv_right.setText("保存");
		tv_right.setTextColor(this.getResources().getColor(R.color.light_gray));

		// Pull-to-refresh is off, so the list loads only once, from onCreate.
		zlv_VehiclePic_list.setMode(PullToRefreshBase.Mode.DISABLED);
		listViewAdapter = new ZuCheSelectPicListViewAdapter(this, m_ListItems,
				new CommControlListener() {
					@Override
					public void OnControlAction(View view, int pos) {
						switch (view.getId()) {
						case R.id.ln_selbg:
							// After each toggle every row is recounted, so the save button is
							// enabled exactly when at least one row is checked.
							m_ListItems.get(pos).checked = !m_ListItems.get(pos).checked;
							listViewAdapter.notifyDataSetChanged();
							int num = 0;
							for (int i = 0; i < m_ListItems.size(); i++) {
								if (m_ListItems.get(i).checked)
									num += 1;
							}
							if (num > 0) {
								ll_right.setClickable(true);
								tv_right.setTextColor(getResources().getColor(
										R.color.white));
								isSelect = true;
							} else {
								ll_right.setClickable(false);
								tv_right.setTextColor(getResources().getColor(
										R.color.light_gray));
								isSelect = false;
							}

							break;
						case R.id.tv_btndec:
							// The minus and plus buttons change that row's count by one and redraw
							// the list.
							m_ListItems.get(pos).selnum = m_ListItems.get(pos).selnum - 1;
							listViewAdapter.notifyDataSetChanged();
							break;
						case R.id.tv_btninc:
							m_ListItems.get(pos).selnum = m_ListItems.get(pos).selnum + 1;
							listViewAdapter.notifyDataSetChanged();
							break;
						}
					}
				});

		zlv_VehiclePic_list.setAdapter(listViewAdapter);

	}

	@OnClick(R.id.iv_left)
	void OnBackClick(View view) {
		finish();
	}

	@OnClick(R.id.ll_right)
	void OnOK(View view) {
		// Only checked rows are returned, in list order and with their current selnum.
		if (isSelect) {
			listItems.clear();
			for (ZuChePictureItemBean b : m_ListItems) {
				if (b.checked) {
					listItems.add(b);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("listItems", (Serializable) listItems);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void MakeTextData() {
		String requestUrl;
		if (SPUtil.TokenValid(this)) {
			requestUrl = getString(R.string.IP)
					+ getString(R.string.vehicle_type_list) + "?access_token="
					+ SPUtil.getString(this, "access_token");
		} else {
			String ip = getString(R.string.IP)
					+ getString(R.string.vehicle_type_list);
			requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("", "");

		// The response arrives as a CartypMode and is posted to mHandler as 2002 so setResult runs
		// through the handler; a failure is ignored and the list stays empty.
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<CartypMode>() {

					@Override
					public void onSuccss(CartypMode mode) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2002;
						msg.obj = mode;
						msg.sendToTarget();
					}

					@Override
					public void onFailure(String error) {
					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2002:
				setResult((CartypMode) msg.obj);
				break;
			default:
				super.handleMessage(msg);
			}

		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Code 200 rebuilds every row unchecked with a count of 1, then restores the earlier
	 * selection: an incoming item with type_id "A", checked and selnum 3, makes the row "A"
	 * checked with count 3 and enables save. Code 301 calls Login.login.
	 */
	public void setResult(CartypMode listInfo) {

		if (listInfo.getError_code() == 200) {

			m_ListItems.clear();
			for (CartypMode.DatalistEntity de : listInfo.getType_list()) {
				ZuChePictureItemBean b = new ZuChePictureItemBean();

				b.type_id = de.getType_id();
				b.vehicle_type_name = de.getType_name();
				b.checked = false;
				b.deadweight = de.getDeadweight();
				b.volume = de.getVolume();
				b.seat = de.getSeat();

				b.length = de.getLength();
				b.wide = de.getWidth();
				b.height = de.getHeight();
				b.vehicle_length = de.getVehicle_length();
				b.attachment_id = de.getAttachment_id();
				b.selnum = 1;
				m_ListItems.add(b);
			}
			if (listItems != null && !listItems.isEmpty())
				addSelectVehicle();
			listViewAdapter.notifyDataSetChanged();

		}

		if (listInfo.getError_code() == 301) {
			Login.login(this);
		}

	}

	private void addSelectVehicle() {
		// Each row is matched against every earlier item by type_id; if several earlier items
		// share a type_id, the last one's checked state and count win.
		for (int i = 0; i < m_ListItems.size(); i++) {
			for (int j = 0; j < listItems.size(); j++) {
				if (m_ListItems.get(i).type_id.equals(listItems.get(j).type_id)) {
					m_ListItems.get(i).checked = listItems.get(j).checked;
					m_ListItems.get(i).selnum = listItems.get(j).selnum;
					if (m_ListItems.get(i).checked) {
						isSelect = true;
						ll_right.setClickable(true);
						tv_right.setTextColor(getResources().getColor(
								R.color.white));
					}

				}
			}

		}
	}
}
