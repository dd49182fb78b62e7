/*
 * Shows a paged list of stations and lets the user remove one from favourites after confirming in
 * a dialog. Each page request sends a cursor (the last station id seen), a page size and the
 * stored location. The parsed reply is posted on EventBus and handled on the main thread, where
 * the `isRefresh` flag decides whether the page replaces the list or is appended to it. A
 * confirmed removal sends a status-change request; when it succeeds, the list reloads from the
 * start. Reply code 301 triggers a fresh background login, and code 600 shows the server's
 * message.
 */
package com.elnorex.LTRent;

import adapter.ChargingAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.AddOrderMode;
import bean.ChargingMode;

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

public class ChargingFragment extends Fragment {
	@ViewInject(R.id.lv)
	PullToRefreshListView lv;
	private View view;
	private ChargingAdapter adapter;
	/**
	 * Paging cursor: "0" asks for the first page, and after each non-empty page it holds the
	 * `station_id` of that page's last item.
	 */
	private String last_station_id="0";
	/**
	 * The same list object is handed to the adapter, so it must be changed in place
	 * (`clear`/`addAll`) and never reassigned, or the adapter would keep showing the old list.
	 */
	private List<ChargingMode.ChargingList> list=new ArrayList<ChargingMode.ChargingList>();
	/**
	 * True means the next reply replaces the list (pull-to-refresh or reload after removal); false
	 * means it is appended (scrolled to the end).
	 */
	private boolean isRefresh=true;
	@ViewInject(R.id.nodataview)LinearLayout nodataview;
	private Dialog mdialog;
	/**
	 * Footer row added under the list; it is shown only when the server reports no further pages.
	 */
	private LinearLayout feetView;
	private CollectActivity mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a `CollectActivity`, otherwise this cast throws
		// `ClassCastException` on attach.
		mContext=(CollectActivity)activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_charging, container, false);
		// Registered here and unregistered in `onDestroy`, so replies posted while the fragment
		// exists reach `onLoginEvents` and `getChongzhi`.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this, view);
		adapter=new ChargingAdapter(getActivity(),list);
		adapter.setOnEventListener(new ChargingAdapter.OnEventListener() {
			
			@Override
			public void onFav(String id) {
				showDialog(id);
			}
		});
		// `init` must run before the first load so the adapter and footer are attached to the list
		// before any reply arrives.
		init();
		loadInfor();
		return view;
	}
	private void init() {
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = lv.getRefreshableView();
		  feetView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.feet_view,null);
		   feetView.setVisibility(View.GONE);
		   listView.addFooterView(feetView);
		listView.setAdapter(adapter);
		// Reaching the last row requests the next page from the current cursor and appends it.
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				isRefresh = false;
	             loadInfor();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Resetting the cursor to "0" together with `isRefresh` makes the reply rebuild
				// the list from the first page.
				last_station_id="0";
				loadInfor();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds the list request from the server base string plus the stored access token, with the
	 * current cursor and a fixed page size of 10.
	 */
	private void loadInfor() {
		String ip = getString(R.string.charging);
		String requestUrl = getString(R.string.IP) + ip + "?access_token="
				+ SPUtil.getString(getActivity(), "access_token");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("last_station_id", last_station_id);
		params.put("size", "10");
		params.put("latitude", SPUtil.getString(getActivity(), "latitude"));
		params.put("longitude", SPUtil.getString(getActivity(), "longitude"));
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<ChargingMode>() {

					@Override
					public void onSuccss(ChargingMode mode) {
						// A parsed reply goes to the bus, not straight into the list;
						// `onLoginEvents` then applies it on the main thread.
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {
						// A transport failure only stops the refresh spinner and shows the error,
						// so the list and cursor stay as they were.
						lv.onRefreshComplete();
						SPUtil.showToast(mContext, error);
					}
				});

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvents(ChargingMode mode) {
		lv.onRefreshComplete();
		 if(mode.getError_code()==200){
			 if(isRefresh){
				 list.clear();
				 // The empty-data view is only updated on a refresh, so an empty appended page
				 // leaves the current rows and the empty view as they are.
				 if(mode.getStation_list().isEmpty()){
					 nodataview.setVisibility(View.VISIBLE);
				 }else{
					 nodataview.setVisibility(View.GONE);
				 }
			 }
			 if(!mode.getStation_list().isEmpty()){
				 // Example: a first page whose last item has station_id "57" sets the cursor to
				 // "57", so the next scroll request sends last_station_id=57; an empty page leaves
				 // the cursor unchanged.
				 last_station_id=mode.getStation_list().get(mode.getStation_list().size()-1).station_id;
			 }
			 list.addAll(mode.getStation_list());
			 // `is_finish` from the server controls the "no more data" footer; the footer is
			 // hidden again whenever a page reports more data.
			 if(mode.is_finish){
				 feetView.setVisibility(View.VISIBLE);
			 }else{
				 feetView.setVisibility(View.GONE);
			 }
			 adapter.notifyDataSetChanged();
		 }
		 if(mode.getError_code()==600){
				SPUtil.showToast(mContext, mode.getError_message());
			}
			if(mode.getError_code()==301){
				// Code 301 starts a new login with the stored credentials; the list is not
				// reloaded here.
				Login.login(mContext);
			}
	}

	/**
	 * Shows a confirmation dialog asking whether to remove the station from favourites, reusing
	 * the `opendialog` layout with its code-entry field hidden.
	 */
	public void showDialog(final String station_id) {
		View layout= LayoutInflater.from(getActivity()).inflate(
				R.layout.opendialog, null);
		TextView tv=(TextView) layout.findViewById(R.id.tv_title);
		EditText et_opentestingcode =(EditText) layout.findViewById(R.id.et_opentestingcode);
		tv.setText("你确定要取消收藏吗？");
		et_opentestingcode.setVisibility(View.GONE);
		 mdialog = new AlertDialog.Builder(getActivity()).create();
		
		mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
		((AlertDialog) mdialog).setView(new EditText(getActivity()));
		mdialog.show();
		// The custom layout is set as the window content only after `show()`, so it replaces the
		// dialog's default content.
		mdialog.getWindow().setContentView(layout);
		// The view with id `positiveButton` only closes the dialog without sending anything.
		Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The removal request is sent first, then the dialog closes; the list refreshes only
			// when the reply arrives in `getChongzhi`.
			LoadInfor(station_id);
				mdialog.dismiss();
			}
		});
	}
	/**
	 * Sends the favourite status change for one station id, with type "1002", and posts the reply
	 * as an `AddOrderMode` event.
	 */
	private void LoadInfor(String station_id) {
		String ip = getString(R.string.collection_change_status);
		String requestUrl = getString(R.string.IP) + ip + "?access_token="
				+ SPUtil.getString(getActivity(), "access_token");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", station_id);
		params.put("type", "1002");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<AddOrderMode>() {

					@Override
					public void onSuccss(AddOrderMode mode) {
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {
					}
				});

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getChongzhi(AddOrderMode mode) {

		if (mode.getError_code()==200) {
			isRefresh=true;
			last_station_id="0";
			loadInfor();
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(getActivity(), mode.getError_message());

		}
		if (mode.getError_code()==301) {
			Login.login(getActivity());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so that no further events are delivered to this fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
