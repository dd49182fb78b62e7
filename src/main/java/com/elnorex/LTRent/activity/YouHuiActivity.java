/*
 * Lists the user's coupons in a pull-to-refresh, load-more list and lets them redeem a code. Pages
 * are fetched ten at a time, with last_coupon_id as a cursor. Each HTTP reply is posted through
 * EventBus and handled on the main thread, where it replaces or extends the one list that the
 * adapter shares with youhuiItemMode. Redeeming posts its own reply type and, on success, reloads
 * from the first page. Tapping a coupon returns it to the calling screen as a result.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;
import adapter.YouhuiAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CouponMode;
import bean.UseYouhuima;
import bean.YouhuiItemMode;

import Listener.LoginListener;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class YouHuiActivity extends Activity implements SuperRecyclerView.LoadingListener,
		SuperBaseAdapter.OnItemClickListener {
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView iv;
	@ViewInject(R.id.recycle_view)
	SuperRecyclerView recyclerView;
	private LantoProgressDialog progressDialog;
	private YouhuiAdapter adapter;
	@ViewInject(R.id.et_shuru)
	EditText et_shuru;
	private String trim;
	@ViewInject(R.id.bt_query)
	Button bt_query;
	@ViewInject(R.id.bt_tianjiayouhuima)
	Button bt_tianjiayouhuima;
	@ViewInject(R.id.tv_sum)
	TextView tv_sum;
	@ViewInject(R.id.ll_shuru)
	LinearLayout ll_shuru;
	@ViewInject(R.id.nodataview)
	LinearLayout nodataview;
	@ViewInject(R.id.ll_youhui_top)
	LinearLayout ll_youhui_top;
	private LinearLayout feetView;
	private YouhuiItemMode youhuiItemMode = new YouhuiItemMode();
	/**
	 * True means the next page replaces the list; it starts true so the first load in onCreate
	 * behaves as a refresh.
	 */
	private boolean isRefresh = true;
	/**
	 * Cursor sent with each page request: "0" for the first page, later the id of the last coupon
	 * received.
	 */
	private String last_coupon_id = "0";
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhui);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		progressDialog = new LantoProgressDialog(YouHuiActivity.this, "正在加载...");
		from = getIntent().getStringExtra("from");
		// Any non-empty "from" extra hides the top section; without it the section stays visible.
		if (from != null && !TextUtils.isEmpty(from)) {
			ll_youhui_top.setVisibility(View.GONE);
		}
		init();
		LoadListviewinfor();
	}

	private void LoadListviewinfor() {
		String requestUrl = getString(R.string.IP) + getString(R.string.youhuitiaomu) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("last_coupon_id", last_coupon_id);
		// Page size is fixed at 10 for both refresh and load-more.
		params.put("size", "10");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<YouhuiItemMode>() {

					@Override
					public void onSuccss(YouhuiItemMode mode) {
						EventBus.getDefault().post(mode);
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(String error) {
						progressDialog.dismiss();
						// Both spinners are stopped on failure so the list does not stay in a
						// loading state.
						recyclerView.completeRefresh();
						recyclerView.completeLoadMore();
						SPUtil.showToast(YouHuiActivity.this, error);

					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getYouhuiTiomu(YouhuiItemMode mode) {
		// Spinners stop first, whatever the reply code.
		recyclerView.completeRefresh();
		recyclerView.completeLoadMore();
		if (mode.getError_code() == 200) {
			String size = mode.available_count;
			tv_sum.setText(size + " 张代金券可用");
			// On a refresh the old entries are dropped and the empty view shows only if the first
			// page is empty; a load-more never touches the empty view.
			if (isRefresh) {
				youhuiItemMode.coupon_list.clear();
				if (mode.coupon_list.isEmpty()) {
					nodataview.setVisibility(View.VISIBLE);
				} else {
					nodataview.setVisibility(View.GONE);
				}
			}
			if (!mode.coupon_list.isEmpty()) {
				// Example: if a page ends with coupon_id "57", the next load-more sends
				// last_coupon_id=57; an empty page leaves the cursor unchanged.
				last_coupon_id = mode.coupon_list.get(mode.coupon_list.size() - 1).coupon_id;
			}
			// The adapter was built on this same list object, so adding to it and notifying is
			// enough to show the new rows.
			youhuiItemMode.coupon_list.addAll(mode.coupon_list);
			adapter.notifyDataSetChanged();
			// The footer appears once the server marks the list finished and hides again
			// otherwise.
			if (mode.is_finish) {
				feetView.setVisibility(View.VISIBLE);
			} else {
				feetView.setVisibility(View.GONE);
			}
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(YouHuiActivity.this, mode.getError_message());
		}
		// token expired: log in again and retry
		if (mode.getError_code() == 301) {
			// Retries once the login succeeds.
			Login.LoginWithCallback(YouHuiActivity.this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						LoadListviewinfor();
					}
				}
			});
		}
	}

	private void init() {
		center.setText("我的优惠券");
		// Starts unclickable; the text watcher below enables it once the field holds non-blank
		// text.
		bt_query.setClickable(false);
		iv.setImageResource(R.drawable.back);
		recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
		recyclerView.setRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(2);
		recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		recyclerView.setLoadingListener(this);
		adapter = new YouhuiAdapter(this, youhuiItemMode.coupon_list);
		adapter.setOnItemClickListener(this);
		// Inflated without a parent and added to the adapter hidden; getYouhuiTiomu toggles it.
		feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
		feetView.setVisibility(View.GONE);
		adapter.addFooterView(feetView);
		recyclerView.setAdapter(adapter);

		et_shuru.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// trim holds the latest trimmed input; tijiao and the re-login retry in
				// getUseyouhuima both read it.
				trim = et_shuru.getText().toString().trim();
				if (trim != null && !"".equals(trim)) {
					bt_query.setClickable(true);
					bt_query.setBackgroundResource(R.color.green);
				} else {
					bt_query.setClickable(false);
					bt_query.setBackgroundResource(R.color.huise1);
				}
			}
		});
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	@OnClick(R.id.bt_yaoqinghaoyou)
	void yaoqinghaoy(View v) {
		SPUtil.startActivity(YouHuiActivity.this, YaoQingHaoyouActivity.class);
	}

	@OnClick(R.id.bt_tianjiayouhuima)
	void tianjia(View v) {
		// Swaps the add button for the input row; nothing here switches them back.
		bt_tianjiayouhuima.setVisibility(View.GONE);
		ll_shuru.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.bt_query)
	void tijiao(View v) {
		// Example: input "  AB12 " is trimmed to "AB12" and sent as exchange_code.
		if (trim != null && !"".equals(trim)) {
			loadinfor(et_shuru.getText().toString().trim());
		} else {
			SPUtil.showToast(YouHuiActivity.this, "请输入优惠码");
		}
	}

	private void loadinfor(String number) {

		progressDialog.show();

		String requestUrl = getString(R.string.IP) + getString(R.string.coupon_exchange) + "?access_token="
				+ SPUtil.getString(this, "access_token");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("exchange_code", number);

		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<UseYouhuima>() {

					@Override
					public void onSuccss(UseYouhuima mode) {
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
	public void getUseyouhuima(UseYouhuima mode) {
		if (mode.getError_code() == 200) {
			SPUtil.showToast(YouHuiActivity.this, "激活成功");
			// reload the list from the first page
			onRefresh();
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(YouHuiActivity.this, mode.getError_message());
		}
		if (mode.getError_code() == 301) {
			Login.LoginWithCallback(YouHuiActivity.this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						// Retries with the current trimmed field text, which may differ if the
						// user edited the code meanwhile.
						loadinfor(trim);
					}
				}
			});
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Resetting the cursor to "0" makes the next reply replace the list starting from the
		// first page.
		last_coupon_id = "0";
		LoadListviewinfor();
	}

	@Override
	public void onLoadMore() {
		// Keeps the cursor, so the request asks for coupons after the last one shown.
		isRefresh = false;
		LoadListviewinfor();

	}

	@Override
	public void onItemClick(View view, Object item, int position) {
		// This intent is not started; it only carries the tapped coupon under "item" back to the
		// caller with RESULT_OK.
		Intent intent=new Intent(YouHuiActivity.this, ChongZhinextActivity.class);
		intent.putExtra("item", (CouponMode)item);
		setResult(RESULT_OK,intent);
		finish();
	}
}
