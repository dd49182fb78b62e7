/*
 * Shows one shipment's details, chosen by the "tran_id" intent extra, with a countdown to its
 * transport time, above a paged list of vehicles that can be rented for it. Each network call goes
 * through OkHttpUtil; the waybill, vehicle-page and rent results are posted on EventBus and
 * handled on the main thread by the @Subscribe method whose parameter type matches. Picking a
 * vehicle opens a confirm dialog, and confirming it sends a rent request. A successful rent then
 * fetches a deposit order: a positive amount opens ChongZhinextActivity for payment, and
 * ReturnCarActivity follows on RESULT_OK; otherwise ReturnCarActivity opens at once. Paging relies
 * on the last_vehicle_id cursor together with the isRefresh and isLoading flags, which the list
 * listeners and the result handler share.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.CarselectAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CarselectMode;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.RentCarMode;
import bean.WaybillinforMode;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.GetTimeDiffent;
import utils.OkHttpUtil;
import utils.SPUtil;

import view.RushBuyCountDownTimerView;

//租车页面，根据货源信息选择车辆
public class GoodsinforActivity extends Activity {
	/**
	 * Only pulling down from the top refreshes; later pages load when the last item scrolls into
	 * view.
	 */
	@ViewInject(R.id.lv)
	PullToRefreshListView lv;
	@ViewInject(R.id.nodataview)
	LinearLayout nodataview;
	private CarselectAdapter adapter;
	/**
	 * Footer row shown when the server reports is_finish, meaning there are no more vehicles.
	 */
	private LinearLayout feetView;
	/**
	 * last_vehicle_id is the paging cursor: "0" asks for the first page, and each non-empty page
	 * moves it to its last vehicle's id. tran_id identifies the shipment and goes into every
	 * request.
	 */
	private String last_vehicle_id = "0", tran_id;
	/**
	 * True makes the next vehicle result replace the list, false appends it; it starts true so the
	 * first load from onCreate replaces.
	 */
	private boolean isRefresh = true;
	/**
	 * Set before each vehicle request and cleared by either callback, so scrolling cannot start a
	 * second page load while one is pending.
	 */
	private boolean isLoading = false;
	List<CarselectMode.DatalistEntity> mDatalistEntity = new ArrayList<CarselectMode.DatalistEntity>();
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_start)
	TextView tv_start;
	@ViewInject(R.id.tv_end)
	TextView tv_end;
	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.timerView)
	RushBuyCountDownTimerView timeview;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	private String difference = null;
	private int hours;
	private int minutes;
	private int seconds;
	private String vehicle_length, vehicle_type_id;
	private Dialog dialog;
	/**
	 * rent_id comes from a successful rent response and is the relation_id of the deposit order;
	 * rent_start_time is the waybill's tran_time and goes into the rent request.
	 */
	private String rent_id = "", rent_start_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsinfor);
		ViewUtils.inject(this);
		// Registered before any request is sent, so every posted result finds its subscriber;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		init();
		Loadinfor();
	}

	private void init() {
		left.setImageResource(R.drawable.back);
		tv_center.setText("租车");
		tran_id = getIntent().getStringExtra("tran_id");
		// A missing or empty tran_id closes the screen instead of loading the waybill.
		if (tran_id != null && !tran_id.isEmpty()) {
			LoaduserInfor(tran_id);
		} else {
			finish();
		}
		adapter = new CarselectAdapter(this, mDatalistEntity);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = lv.getRefreshableView();
		feetView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.feet_view, null);
		feetView.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(feetView);
		listView.setAdapter(adapter);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last item loads the next page using last_vehicle_id as the cursor
				// and appends to the list instead of replacing it, once the page asked before is in.
				if (isLoading) {
					return;
				}
				isRefresh = false;
				Loadinfor();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				last_vehicle_id = "0";// 当last_vehicle_id为0时为刷新、
				Loadinfor();
			}
		});
		adapter.setListener(new CommControlListener() {

			@Override
			public void OnControlAction(View view, final int pos) {
				// pos indexes mDatalistEntity, so the vehicle comes from the same list the adapter
				// shows.
				String vehicle_id = mDatalistEntity.get(pos).getVehicle_id();
				cardatalistEntity = mDatalistEntity.get(pos);
				showDialogs(vehicle_id);
			}
		});
	}

	private CarselectMode.DatalistEntity cardatalistEntity;

	/**
	 * The dialog is kept in a field so rentCar can dismiss it once the rent result arrives.
	 */
	public void showDialogs(final String vehicle_id) {// 对话框
		View layout = LayoutInflater.from(this).inflate(R.layout.zuchedialog,
				null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
		dialog.show();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown.
		dialog.getWindow().setContentView(layout);
		// In this layout the view with id positiveButton only closes the dialog, while
		// negativeButton sends the rent request.
		Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				load(vehicle_id);
			}

		});

	}

	/**
	 * Sends the vehicle, shipment and start time; a result of any code is posted to rentCar, and
	 * on failure nothing happens and the dialog stays open.
	 */
	private void load(String vehicle_id) {
		String requestUrl = getString(R.string.IP)
				+ getString(R.string.rentcar) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();

		params.put("vehicle_id", vehicle_id);
		params.put("tran_id", tran_id);
		params.put("rent_start_time", rent_start_time);

		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<RentCarMode>() {
					@Override
					public void onSuccss(RentCarMode mode) {
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {

					}
				});
	}

	/**
	 * Asks for the waybill as seen by the stored role; the result reaches getGrab3imagess.
	 */
	private void LoaduserInfor(String tran_ids) {
		String requestUrl = getString(R.string.IP)
				+ getString(R.string.waybillinfor) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();
		params.put("tran_id", tran_ids);
		params.put("current_role", SPUtil.getString(this, "role"));
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<WaybillinforMode>() {
					@Override
					public void onSuccss(WaybillinforMode mode) {
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {

					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getGrab3imagess(WaybillinforMode mode) {
		// Code 200 fills the header, 600 shows the server message, 301 asks the user to retry and
		// starts login; other codes are ignored.
		if (mode.getError_code() == 200) {
			tv_name.setText(mode.getConsignor());
			tv_start.setText(mode.getTran_address());
			String address = "";
			// Only the first receiver's address is shown, and it is blank when the receiver list
			// is empty.
			if (mode.getReceiver_list().size() > 0) {
				address = mode.getReceiver_list().get(0).getReceipt_address();
			}
			tv_end.setText(address);
			tv_money.setText(mode.getFreight());
			String tran_time = mode.getTran_time();
			tv_time.setText(tran_time);
			rent_start_time = mode.getTran_time();
			setTime(tran_time);
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(this, mode.getError_message());
		}
		if (mode.getError_code() == 301) {
			SPUtil.showToast(this, "请再次尝试");
			Login.login(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void rentCar(RentCarMode mode) {
		// The dialog is closed first, whatever the code turns out to be.
		dialog.dismiss();
		if (mode.getError_code() == 200) {
			// The success toast goes through the handler with what = 1, the only case it handles.
			Message message = new Message();
			message.obj = "租车成功！";
			message.what = 1;
			hander.sendMessage(message);
			rent_id = mode.rent_id;
			// GetOrder reads rent_id, so it must run after the assignment above.
			GetOrder();
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(this, mode.getError_message());
		}
		if (mode.getError_code() == 301) {
			SPUtil.showToast(this, "请再次尝试");
			Login.login(this);
		}
	}

	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SPUtil.showToast(GoodsinforActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Requests the rent-deposit order (type 1005, charge type 1013) for the new rent. These
	 * callbacks skip EventBus and use runOnUiThread before touching views.
	 */
	private void GetOrder() {

		String requestUrl = getString(R.string.IP)
				+ getString(R.string.order_info) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();
		params.put("relation_id", rent_id);
		params.put("type", "1005");// 租车押金
		params.put("charge_type", "1013");// 充值支付
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
					@Override
					public void onSuccss(final OrderInfoMode mode) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								getOrderResult(mode);
							}
						});
					}

					@Override
					public void onFailure(final String error) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SPUtil.showToast(GoodsinforActivity.this, error);
							}
						});
					}
				});
	}

	public void getOrderResult(OrderInfoMode mode) {
		if (mode.getError_code() == 200) {
			// amount is parsed as a double, so "0.00" gives 0, needs no payment and goes straight
			// to ReturnCarActivity.
			if (Double.parseDouble(mode.amount) > 0) {

				Intent intent = new Intent(this, ChongZhinextActivity.class);

				OrderInfoBean orderInfoBean = new OrderInfoBean();
				// The bean repeats the codes from GetOrder so the payment screen pays the same
				// deposit order.
				orderInfoBean.relation_id = rent_id;
				orderInfoBean.type = "1005";// 租车押金
				orderInfoBean.charge_type = "1013";// 充值支付
				orderInfoBean.title = "马上租车押金";
				orderInfoBean.isBalance = false;
				orderInfoBean.subject = "马上租车押金";
				orderInfoBean.body = "马上租车押金";
				intent.putExtra("orderInfoBean", orderInfoBean);
				intent.putExtra("tran_id", tran_id);
				startActivityForResult(intent, REQUEST_CODE_RENT);
			} else {
				Intent intent = new Intent(this,ReturnCarActivity.class);
				intent.putExtra("tran_id", tran_id);
				startActivity(intent);
			}
		} else {
			SPUtil.showToast(this, mode.getError_message());
		}
	}

	public static final int REQUEST_CODE_RENT = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the payment screen opened with this request code moves on; a
		// cancelled payment stays here.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RENT) {
			Intent intent = new Intent(this,ReturnCarActivity.class);
			intent.putExtra("tran_id", tran_id);
			startActivity(intent);
		}
	}

	public String tran_times;

	private void setTime(String tran_time2) {
		// The waybill time carries only hours and minutes, so ":00" seconds is added to match the
		// parse pattern below.
		tran_times = tran_time2 + ":00";
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		try {

			long nowTime = curDate.getTime();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d2 = df.parse(tran_times);
			long targetTime = d2.getTime();
			// The difference comes back as comma-separated parts, read in order as days, hours,
			// minutes and seconds; days go to the timer as text.
			difference = GetTimeDiffent.getDifference(nowTime, targetTime);
			String s3 = difference;
			String[] temp = s3.split(",");
			String tians = temp[0];
			String hour = temp[1];
			String minute = temp[2];
			String second = temp[3];
			hours = Integer.valueOf(hour);
			minutes = Integer.valueOf(minute);
			seconds = Integer.valueOf(second);
			timeview.setTime(tians, hours, minutes, seconds);
			timeview.start();
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable time shows a zero countdown and does not start the timer.
			timeview.setTime("0", 0, 0, 0);
		}

	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	private void Loadinfor() {
		// Set before the request so a scroll event during the call is ignored.
		isLoading = true;
		String requestUrl = getString(R.string.IP)
				+ getString(R.string.carselectlist) + "?access_token="
				+ SPUtil.getString(this, "access_token");
		Map<String, Object> params = new HashMap<>();

		params.put("last_vehicle_id", last_vehicle_id);
		// Pages hold 10 vehicles; the blank filter values leave type, length, price and charge
		// ranges unset.
		params.put("size", "10");
		params.put("vehicle_type_id", "");
		params.put("vehicle_length", "");
		params.put("out_time_priceF", "");
		params.put("out_time_priceT", "");
		params.put("out_distance_priceF", "");
		params.put("out_distance_priceT", "");
		params.put("socF", "");
		params.put("socT", "");
		params.put("tran_id", tran_id);

		OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
				new OkHttpUtil.HttpCallBack<CarselectMode>() {
					@Override
					public void onSuccss(CarselectMode mode) {
						// Cleared before posting, so the next scroll can request a page once this
						// result is out.
						isLoading = false;
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(final String error) {
						// Failure ends the refresh spinner on the UI thread so the list can be
						// pulled again.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isLoading = false;
								lv.onRefreshComplete();
								SPUtil.showToast(GoodsinforActivity.this, error);
							}
						});
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResultMylist(CarselectMode mode) {
		// The spinner is stopped for every result, successful or not.
		lv.onRefreshComplete();
		if (mode.getError_code() == 200) {
			// The empty-data view is only updated on a refresh; an appended page leaves it as it
			// was.
			if (isRefresh) {
				mDatalistEntity.clear();
				if (mode.getVehicle_list().isEmpty()) {
					nodataview.setVisibility(View.VISIBLE);
				} else {
					nodataview.setVisibility(View.GONE);
				}
			}
			// An empty page keeps the old cursor, so a page ending with vehicle id 57 makes the
			// next scroll send last_vehicle_id 57.
			if (!mode.getVehicle_list().isEmpty()) {
				last_vehicle_id = mode.getVehicle_list()
						.get(mode.getVehicle_list().size() - 1).getVehicle_id();
			}
			mDatalistEntity.addAll(mode.getVehicle_list());
			adapter.notifyDataSetChanged();

			// 如果返回结果is_finish是true，显示‘没有更多数据’
			if (mode.is_finish) {
				feetView.setVisibility(View.VISIBLE);
			} else {
				feetView.setVisibility(View.GONE);
			}
		}
		if (mode.getError_code() == 600) {
			SPUtil.showToast(this, mode.getError_message());
		}
		// Code 301 goes to login without a toast here.
		if (mode.getError_code() == 301) {
			Login.login(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
