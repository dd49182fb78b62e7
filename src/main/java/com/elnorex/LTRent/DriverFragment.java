/*
 * Shows a paged list of saved drivers and lets the user dial a driver from a row. Each request
 * sends a cursor (the last driver id seen) and a page size of 10. The reply is posted on EventBus
 * and applied on the main thread, where `isRefresh` decides between replacing and appending. The
 * `isLoading` flag keeps scroll-triggered loads from stacking while a request is pending. Reply
 * code 301 triggers a background login, and code 600 shows the server's message.
 */
package com.elnorex.LTRent;

import Listener.CommControlListener;

import adapter.MyCollectdriverAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import bean.CollectdriverMode;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.activity.CollectActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

@SuppressLint("InflateParams")
public class DriverFragment extends Fragment {
	@ViewInject(R.id.lv)
	PullToRefreshListView lv;
	private View view;
	private MyCollectdriverAdapter adapter;
	/**
	 * The adapter shares this list object, so it is only ever cleared and refilled, never
	 * replaced.
	 */
	List<CollectdriverMode.CollectDatalistEntity> mCollectDatalistEntity = new ArrayList<CollectdriverMode.CollectDatalistEntity>();
	/**
	 * Paging cursor: "0" asks for the first page, and otherwise it holds the `driver_id` of the
	 * last item received.
	 */
	private String driverId = "0";
	private boolean isRefresh = true;
	/**
	 * Set when a request starts and cleared on either reply path. Only the end-of-list trigger
	 * checks it; pull-to-refresh does not.
	 */
	private boolean isLoading = false;

	@ViewInject(R.id.nodataview)
	LinearLayout nodataview;
	private LinearLayout feetView;
	private CollectActivity mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a `CollectActivity`, or this cast throws when the fragment is
		// attached.
		this.mContext = (CollectActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout parameters are not applied
		// against a container.
		view = inflater.inflate(R.layout.fragment_driver, null);
		EventBus.getDefault().register(this);
		ViewUtils.inject(this, view);
		adapter = new MyCollectdriverAdapter(getActivity(),
				mCollectDatalistEntity);

		init();
		loadInfor();
		return view;
	}

	private void init() {
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = lv.getRefreshableView();
		feetView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.feet_view, null);
		feetView.setVisibility(View.GONE);
		listView.addFooterView(feetView);
		listView.setAdapter(adapter);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Skips the append while an earlier request has not yet returned, which prevents
				// the same page from being requested twice.
				if (isLoading) {
					return;
				}
				isRefresh = false;
				loadInfor();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Resetting the cursor makes the reply rebuild the list from the first page.
				driverId = "0";
				loadInfor();
			}
		});
		adapter.setListener(new CommControlListener() {

			@Override
			public void OnControlAction(View view, int pos) {
				// `pos` is used as an index into the shared list. A blank or missing number does
				// nothing; otherwise `ACTION_CALL` places the call directly, which needs the
				// phone-call permission.
				String driver_tel = mCollectDatalistEntity.get(pos)
						.getDriver_tel();
				if (driver_tel != null && !"".equals(driver_tel)) {
					Intent myIntentDial = new Intent(
							Intent.ACTION_CALL, Uri.parse("tel:"
									+ driver_tel));
					startActivity(myIntentDial);
				}
			}
		});
	}

	/**
	 * Marks a load in progress, then requests one page of 10 starting after `driverId`, with the
	 * stored access token in the URL.
	 */
	private void loadInfor() {
		isLoading = true;
		String ip = getString(R.string.collect);
		String requestUrl = getString(R.string.IP) + ip + "?access_token="
				+ SPUtil.getString(getActivity(), "access_token");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("last_driver_id", driverId);
		params.put("size", "10");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<CollectdriverMode>() {

					@Override
					public void onSuccss(CollectdriverMode mode) {
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {
						// A transport failure clears the loading flag and stops the spinner; the
						// list and cursor are left unchanged.
						isLoading = false;
						lv.onRefreshComplete();
						SPUtil.showToast(mContext, error);
					}
				});

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvents(CollectdriverMode mode) {
		isLoading = false;
		lv.onRefreshComplete();
		if (mode.getError_code() == 200) {
			if (isRefresh) {
				mCollectDatalistEntity.clear();
				if (mode.getDriver_list().isEmpty()) {
					nodataview.setVisibility(View.VISIBLE);
				} else {
					nodataview.setVisibility(View.GONE);
				}
			}
			if (!mode.getDriver_list().isEmpty()) {
				// Example: if the last driver on a page has driver_id "42", the next append
				// request sends last_driver_id=42.
				driverId = mode.getDriver_list()
						.get(mode.getDriver_list().size() - 1).driver_id;
			}
			mCollectDatalistEntity.addAll(mode.getDriver_list());
			adapter.notifyDataSetChanged();
			// The footer shows only when the server reports `is_finish`, meaning no more pages.
			if (mode.is_finish) {
				feetView.setVisibility(View.VISIBLE);
			} else {
				feetView.setVisibility(View.GONE);
			}
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(mContext, mode.getError_message());
		}
		if (mode.getError_code() == 301) {
			// Code 301 starts a background login with the stored credentials without reloading the
			// list.
			Login.login(mContext);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
