package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bean.ChongzhinextMode;
import bean.CouponMode;
import bean.OrderInfoBean;
import bean.OrderInfoMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import pay.PayChannel;
import utils.Constant;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 支付页面: shows the order handed over in "orderInfoBean" with the amount still owed on it
 * (order_info), lets the user pick a coupon, and pays it from the wallet balance (only when
 * isBalance) or through Alipay / WeChat. RESULT_OK only once the order is paid.
 */
public class ChongZhinextActivity extends Activity {
	private static final int REQUEST_CODE_COUPON = 10201;
	private static final int MSG_ORDER_INFO = 2001;
	private static final int MSG_BALANCE_PAY = 2002;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_amount)
	TextView tv_amount;
	@ViewInject(R.id.tv_shiji)
	TextView tv_shiji;
	@ViewInject(R.id.ll_coupon)
	LinearLayout ll_coupon;
	@ViewInject(R.id.tv_coupon)
	TextView tv_coupon;
	@ViewInject(R.id.tv_pay_amount)
	TextView tv_pay_amount;
	@ViewInject(R.id.rg_pay)
	RadioGroup rg_pay;
	@ViewInject(R.id.rb_balance)
	RadioButton rb_balance;

	private LantoProgressDialog progressDialog;
	private OrderInfoBean orderInfoBean;
	/** Amount still owed on the order, from order_info; null until it arrives. */
	private Double amount;
	private CouponMode coupon;
	private int mLoginRetryCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhinext);
		ViewUtils.inject(this);
		progressDialog = new LantoProgressDialog(this, "正在加载...");
		init();
		loadOrder();
	}

	private void init() {
		tv_center.setText("支付");
		iv_left.setImageResource(R.drawable.back);
		orderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("orderInfoBean");
		tv_title.setText(orderInfoBean.title);
		// A top-up shows what reaches the account, the amount plus its discount.
		String shiji = getIntent().getStringExtra("shiji");
		if ("chongzhi".equals(getIntent().getStringExtra("from")) && shiji != null && !shiji.isEmpty()) {
			tv_shiji.setText("到账金额：¥" + shiji);
			tv_shiji.setVisibility(View.VISIBLE);
		} else {
			tv_shiji.setVisibility(View.GONE);
		}
		// The balance and coupons pay only the fees the caller allows them for.
		if (orderInfoBean.isBalance) {
			rb_balance.setVisibility(View.VISIBLE);
			ll_coupon.setVisibility(View.VISIBLE);
			rg_pay.check(R.id.rb_balance);
		} else {
			rb_balance.setVisibility(View.GONE);
			ll_coupon.setVisibility(View.GONE);
			rg_pay.check(R.id.rb_alipay);
		}
	}

	private Map<String, Object> orderParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("relation_id", orderInfoBean.relation_id);
		params.put("type", orderInfoBean.type);
		params.put("charge_type", orderInfoBean.charge_type);
		return params;
	}

	private String url(int itfcid) {
		return getString(R.string.IP) + getString(itfcid) + "?access_token=" + SPUtil.getString(this, "access_token");
	}

	private void loadOrder() {
		progressDialog.show();
		OkHttpUtil.getInstance().addRequest(url(R.string.order_info), 1, orderParams(),
				new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
					@Override
					public void onSuccss(OrderInfoMode mode) {
						progressDialog.dismiss();
						mHandler.obtainMessage(MSG_ORDER_INFO, mode).sendToTarget();
					}

					@Override
					public void onFailure(String error) {
						progressDialog.dismiss();
						SPUtil.showToast(ChongZhinextActivity.this, error);
					}
				});
	}

	private void showOrder(OrderInfoMode mode) {
		if (mode.getError_code() == 200) {
			mLoginRetryCnt = 0;
			amount = Double.parseDouble(mode.amount);
			tv_amount.setText("¥" + SPUtil.FormatString(amount, 2));
			showPayAmount();
		} else if (mode.getError_code() == 301) {
			relogin(MSG_ORDER_INFO);
		} else {
			SPUtil.showToast(this, mode.getError_message());
		}
	}

	/** What is paid: the amount owed less the coupon's relief ("1001" a rate, "1002" an amount off). */
	private double payAmount() {
		double pay = amount;
		if (coupon != null) {
			if ("1001".equals(coupon.coupon_type)) {
				pay = amount * Double.parseDouble(coupon.discount);
			} else if ("1002".equals(coupon.coupon_type)) {
				pay = amount - Double.parseDouble(coupon.relief_amount);
			}
		}
		return Math.max(0, pay);
	}

	private void showPayAmount() {
		if (amount != null) {
			tv_pay_amount.setText("¥" + SPUtil.FormatString(payAmount(), 2));
		}
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	/** 选择优惠券 */
	@OnClick(R.id.ll_coupon)
	void chooseCoupon(View v) {
		Intent intent = new Intent(this, YouHuiActivity.class);
		intent.putExtra("from", "chongzhinext");
		startActivityForResult(intent, REQUEST_CODE_COUPON);
	}

	/** 支付 */
	@OnClick(R.id.bt_pay)
	void pay(View v) {
		if (amount == null) {
			loadOrder();
			return;
		}
		if (rg_pay.getCheckedRadioButtonId() == R.id.rb_balance) {
			balancePay();
		} else {
			String payMode = rg_pay.getCheckedRadioButtonId() == R.id.rb_weixin ? Constant.PAY_MODE_WEIXIN
					: Constant.PAY_MODE_ALIPAY;
			if (PayChannel.pay(payMode, orderInfoBean.subject, orderInfoBean.body, SPUtil.FormatString(payAmount(), 2))) {
				paid();
			} else {
				SPUtil.showToast(this, "支付未完成");
			}
		}
	}

	private void balancePay() {
		progressDialog.show();
		Map<String, Object> params = orderParams();
		if (coupon != null) {
			params.put("coupon_id", coupon.coupon_id);
		}
		OkHttpUtil.getInstance().addRequest(url(R.string.balance_pay), 1, params,
				new OkHttpUtil.HttpCallBack<ChongzhinextMode>() {
					@Override
					public void onSuccss(ChongzhinextMode mode) {
						progressDialog.dismiss();
						mHandler.obtainMessage(MSG_BALANCE_PAY, mode).sendToTarget();
					}

					@Override
					public void onFailure(String error) {
						progressDialog.dismiss();
						SPUtil.showToast(ChongZhinextActivity.this, error);
					}
				});
	}

	private void onBalancePay(ChongzhinextMode mode) {
		if (mode.getError_code() == 200) {
			paid();
		} else if (mode.getError_code() == 301) {
			relogin(MSG_BALANCE_PAY);
		} else {
			SPUtil.showToast(this, mode.getError_message());
		}
	}

	private void paid() {
		SPUtil.showToast(this, "支付成功");
		setResult(RESULT_OK);
		finish();
	}

	/** Logs in again (at most 3 times in a row) and repeats the request the 301 came back on. */
	private void relogin(final int what) {
		if (mLoginRetryCnt >= 3) {
			return;
		}
		mLoginRetryCnt++;
		Login.LoginWithCallback(this, new LoginListener() {
			@Override
			public void OnLoginResult(int result) {
				if (result == 1) {
					if (what == MSG_ORDER_INFO) {
						loadOrder();
					} else {
						balancePay();
					}
				}
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ORDER_INFO:
				showOrder((OrderInfoMode) msg.obj);
				break;
			case MSG_BALANCE_PAY:
				onBalancePay((ChongzhinextMode) msg.obj);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
			coupon = (CouponMode) data.getSerializableExtra("item");
			tv_coupon.setText(coupon.coupon_name);
			showPayAmount();
		}
	}
}
