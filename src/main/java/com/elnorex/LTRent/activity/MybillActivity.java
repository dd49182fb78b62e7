package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;
import adapter.OrderListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderListMOde;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 我的预约单: the reservation shipments of the user, ten at a time, keyed by the last loaded id.
 * A row opens its detail (OrderinforActivity), from where its waybills are listed.
 */
public class MybillActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.lv)
	PullToRefreshListView lv;
	@ViewInject(R.id.nodataview)
	LinearLayout nodataview;

	private LantoProgressDialog progressDialog;
	private OrderListAdapter adapter;
	private List<OrderListMOde.DatalistEntity> mList = new ArrayList<>();
	private LinearLayout feetView;
	private String last_bespeak_id = "0";
	private boolean isRefresh = true;
	private boolean listisfinish = false;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		progressDialog = new LantoProgressDialog(this, "正在加载...");
		init();
		progressDialog.show();
		load();
	}

	private void init() {
		tv_center.setText("我的预约单");
		left.setImageResource(R.drawable.back);
		adapter = new OrderListAdapter(this, mList);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = lv.getRefreshableView();
		feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
		feetView.setVisibility(View.GONE);
		listView.addFooterView(feetView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull header is row 0 of the inner list, so the data rows start at 1.
				int pos = position - ((ListView) parent).getHeaderViewsCount();
				if (pos < 0 || pos >= mList.size()) {
					return;
				}
				Intent intent = new Intent(MybillActivity.this, OrderinforActivity.class);
				intent.putExtra("bespeak_id", mList.get(pos).bespeak_id);
				intent.putExtra("OKS", mList.get(pos));
				startActivity(intent);
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (listisfinish || isLoading) {
					return;
				}
				isRefresh = false;
				load();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				last_bespeak_id = "0";
				load();
			}
		});
	}

	private void load() {
		isLoading = true;
		String requestUrl = getString(R.string.IP) + getString(R.string.bespeaklist) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();
		params.put("last_bespeak_id", last_bespeak_id);
		params.put("size", "10");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OrderListMOde>() {
			@Override
			public void onSuccss(OrderListMOde mode) {
				progressDialog.dismiss();
				EventBus.getDefault().post(mode);
			}

			@Override
			public void onFailure(String error) {
				isLoading = false;
				progressDialog.dismiss();
				lv.onRefreshComplete();
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onList(OrderListMOde mode) {
		isLoading = false;
		lv.onRefreshComplete();
		if (mode.getError_code() == 200) {
			if (isRefresh) {
				mList.clear();
				nodataview.setVisibility(mode.bespeak_list.isEmpty() ? View.VISIBLE : View.GONE);
			}
			if (!mode.bespeak_list.isEmpty()) {
				last_bespeak_id = mode.bespeak_list.get(mode.bespeak_list.size() - 1).bespeak_id;
			}
			mList.addAll(mode.bespeak_list);
			adapter.notifyDataSetChanged();
			listisfinish = mode.is_finish;
			feetView.setVisibility(listisfinish ? View.VISIBLE : View.GONE);
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(this, mode.getError_message());
		}
		if (mode.getError_code() == 301) {
			Login.login(this);
			SPUtil.showToast(this, "请重试");
		}
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
