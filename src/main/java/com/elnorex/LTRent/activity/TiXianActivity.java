/*
 * Collects a bank card number, holder name, bank name and amount, and submits either a withdrawal
 * or a deposit-return request; the "from" extra chooses between them. On start it fetches account
 * limits. The AccountMode result comes back over EventBus and stores the available withdrawal
 * amount or deposit. Text watchers enable the submit button only while all four fields are
 * non-blank. Submitting validates the input in getResultof, sends it in GetMoney, and handles the
 * TixianMode result in getCarResult. Request failures are passed to the Handler as message 2 and
 * shown as a toast.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AccountMode;
import bean.TixianMode;

import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.CardEditText;
import utils.OkHttpUtil;
import utils.SPUtil;

public class TiXianActivity extends Activity {
	@ViewInject(R.id.name)
	EditText name;

	@ViewInject(R.id.car_num)
	CardEditText car_num;

	@ViewInject(R.id.et_money)
	EditText money;
	
	@ViewInject(R.id.tv_hininfo)
	TextView tv_hininfo;
	
	@ViewInject(R.id.bank_name)
	EditText bank_name;
	
	@ViewInject(R.id.bt_query)
	Button bt_query;
	
	@ViewInject(R.id.tv_center)
	TextView center;
	
	@ViewInject(R.id.iv_left)
	ImageView iv;

	/**
	 * Filled by getResultof and read by GetMoney, so a submission sends the values that were last
	 * validated.
	 */
	private String carNmu;
	private String names;
	private String moneys;
	private String bankName;
	private LantoProgressDialog progressDialog;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		// Registration comes before loadinfor so the AccountMode it posts has a subscriber.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		// Must be created before loadinfor, because loadinfor shows the dialog immediately.
		progressDialog=new LantoProgressDialog(this, "正在加载...");
		// Runs after ViewUtils.inject, because money is null until injection. The keyboard then
		// accepts digits and a decimal point but no sign.
		money.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		loadinfor();
		init();
	}

	private void init() {

	  from= getIntent().getStringExtra("from");
		// "tixian" selects withdrawal mode; any other value selects deposit return. The same
		// comparison later chooses the hint text, the limit and the endpoint.
		if (from.equals("tixian")) {
			center.setText("提现");
		}else{
			center.setText("返回保证金");
		}
		iv.setImageResource(R.drawable.back);
		car_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		bank_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	/**
	 * Every check runs and is combined with AND. If three fields are filled and one is blank or
	 * only spaces, the button stays disabled.
	 */
	private void checkLoginEnable() {
		boolean canEnable = true;

		canEnable &= checkMooney();
		canEnable &= checkCard();
		canEnable &= checkName();
		canEnable &= checkBankName();
		bt_query.setEnabled(canEnable);
	}
	private boolean checkMooney() {
		String userName = money.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			return true;
		}
		return false;
	}
	private boolean checkCard() {
		String userName = car_num.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			return true;
		}
		return false;
	}
	private boolean checkName() {
		String userName = name.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			return true;
		}
		return false;
	}
	private boolean checkBankName() {
		String userName = bank_name.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			return true;
		}
		return false;
	}

	@OnClick(R.id.tv_cancel)
	void back(View v) {
		finish();

	}
	/**
	 * Uses the no-argument Handler constructor, so it is bound to the thread that creates the
	 * activity. Message 2 shows msg.obj as a toast. Messages 1 and 3 open the login flow and, on
	 * result 1, rerun loadinfor or GetMoney. GetMoney then resends the field values already stored
	 * by getResultof.
	 */
	Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Login.LoginWithCallback(TiXianActivity.this, new LoginListener() {
					@Override
					public void OnLoginResult(int result) {
						if (result == 1) {
							loadinfor();
						}
					}
				});
				break;
			case 2:
				SPUtil.showToast(TiXianActivity.this, (String)msg.obj);
				break;
			case 3:
				Login.LoginWithCallback(TiXianActivity.this, new LoginListener() {
					@Override
					public void OnLoginResult(int result) {
						if (result == 1) {
							GetMoney();
						}
					}
				});
				break;
			}
		};
	};
	// 查询接口
	private String from="";//是提现还是保证金来的
	/**
	 * The access token from SPUtil is added to the query string, and the full URL is the IP
	 * resource followed by that endpoint path.
	 */
	private void loadinfor() {
		progressDialog.show();

		String url = getString(R.string.accountall) + "?access_token="
				+ SPUtil.getString(this, "access_token");

		String requestUrl = getString(R.string.IP) + url;
		Map<String, Object> params = new HashMap<>();
		params.put("", "");

		OkHttpUtil.getInstance().addRequest(requestUrl, 1,params,
				new OkHttpUtil.HttpCallBack<AccountMode>() {
					@Override
					public void onSuccss(AccountMode mode) {
						// The result is not handled here; it goes through EventBus to getResult on
						// the main thread.
						EventBus.getDefault().post(mode);
						progressDialog.dismiss();

					}

					@Override
					public void onFailure(final String error) {
						// The error string is posted to the handler as message 2, so the toast is
						// shown on the handler's thread rather than the callback's.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 2;
								message.obj = error;
								hander.sendMessage(message);
							}
						}).start();
						progressDialog.dismiss();
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResult(AccountMode mode) {
		// On 200, the limits are saved for the checks in getResultof. Codes 600 and 301 are
		// checked separately, so any other code changes nothing.
		if (mode.getError_code() == 200) {
			withdraw_amount=	mode.getWithdraw_amount();
			// A missing or empty deposit becomes "0", so parsing it later gives 0.0 instead of
			// failing.
			mDpst = (mode.getDeposit_amount()!=null && !mode.getDeposit_amount().isEmpty())?mode.getDeposit_amount():"0";
			mDpst = mDpst.trim();
			String datainfo ="返回保证金信息（可提现额度 ¥ "+mDpst+")";
			if (from.equals("tixian")) {
				tv_hininfo.setText("提现信息（可提现额度 ¥ "+ withdraw_amount +")");
			}else{
				tv_hininfo.setText(datainfo);
			}
			
		}
		if (mode.getError_code()==600) {
			SPUtil.showToast(TiXianActivity.this, mode.getError_message());
		}if (mode.getError_code()==301) {
			Login.LoginWithCallback(TiXianActivity.this, new LoginListener() {
				@Override
				public void OnLoginResult(int result) {
					if (result == 1) {
						loadinfor();
					}
				}
			});
		}

	}

	/**
	 * Description:判断银行卡是否合法（Luhn校验）
	 * 
	 * @param bankNumber
	 * @return
	 */
	public static boolean isBankNumber(String bankNumber) {
		// Digits are stored from the right starting at index 1. Even positions are doubled, and 9
		// is subtracted when the result is 10 or more, so 7 becomes 14 and then 5. For "18": 8 at
		// position 1 plus 1 doubled at position 2 gives 10, which is divisible by 10 and so valid.
		// Any non-digit character still enters the sum as its code minus '0'.
		char[] chs = bankNumber.toCharArray();
		// 从右往左存放各位数字，下标从1开始
		int[] digits = new int[chs.length + 1];
		for (int i = chs.length - 1, j = 1; i >= 0; i--, j++) {
			digits[j] = chs[i] - '0';
		}
		int luhmSum = 0;
		for (int i = 1; i < digits.length; i++) {
			if (i % 2 == 0) {
				int k = digits[i] * 2;
				if (k >= 10) {
					k -= 9;
				}
				luhmSum += k;
			} else {
				luhmSum += digits[i];
			}
		}
		return luhmSum % 10 == 0;
	}
	private String withdraw_amount;
	String mDpst="";
	//判断金额这块
	public String getResultof() {
		// Spaces are removed from the card number before the Luhn check, so "1 8" is checked as
		// "18". Each trimmed value is also stored in a field for GetMoney.
		carNmu = car_num.getText().toString().trim();
		carNmu = carNmu.replace(" ", "");
		names = name.getText().toString().trim();
		moneys = money.getText().toString().trim();
		bankName = bank_name.getText().toString().trim();
		// An empty amount becomes "0" before parsing. Only text that cannot be parsed, such as
		// ".", returns the "请输入金额" prompt.
		if ("".equals(moneys) || moneys == null) {
			moneys = "0";
		}
		final double m;
		try {
			m = Double.parseDouble(moneys);
		} catch (NumberFormatException e) {
			return "请输入金额";
		}
		double nownm = 0.0;
		if (from.equals("tixian")) {
		 nownm = TextUtils.isEmpty(withdraw_amount) ? 0.0 : Double.parseDouble(withdraw_amount);	
		}else{
			
		 nownm = TextUtils.isEmpty(mDpst) ? 0.0 : Double.parseDouble(mDpst);	
		}
		// The checks run in order: card present, card passes Luhn, holder name, bank name, then
		// amount. The first failure's message is returned and later checks are skipped.
		if (carNmu == null || "".equals(carNmu)) {
			return "请输入银行卡号";
		} else {
			if (!isBankNumber(carNmu)) {
				return "请输入正确的银行卡号";
			}
		}
		if ("".equals(names) || names == null) {
			return "请输入姓名";
		}
		if ("".equals(bankName) || bankName == null) {
			return "请输入开户银行名称";
		} 
		if ("".equals(moneys) || moneys == null) {
			return "请输入金额";
		}
		
		
		 // The limit depends on the mode. With a limit of 100, a request of 150 gives 50, which is
		 // above zero, so "金额不足" is returned. A request of exactly 100 gives 0 and passes.
		 final double huijin = m - nownm;
		if (huijin>0) {
			return "金额不足";
		}
		
		
		return "ok";

	}

	@OnClick(R.id.bt_query)
	public void query(View view) {

		String xinxi = getResultof();
		// Any message other than the "ok" string is shown as a toast, and nothing is sent.
		if (xinxi != "ok") {
			SPUtil.showToast(TiXianActivity.this, xinxi);
		}else{
			GetMoney();
		}
	}

	private void GetMoney() {
		// Sends the values that getResultof stored, so that method must have run first. Handler
		// message 3 reuses the same values after a re-login.
		progressDialog.show();
		 String url = "";// 接口url
		if (from.equals("tixian")) {
			url = getString(R.string.get_money) + "?access_token="
					+  SPUtil.getString(this, "access_token");
		}else{
			url = getString(R.string.deposit_back) + "?access_token="
					+  SPUtil.getString(this, "access_token");
		}
	
		 String requestUrl = getString(R.string.IP) + url;
			Map<String, Object> params = new HashMap<>();
			// The amount is sent as the trimmed text the user typed, not as the parsed double.
			params.put("apply_amount", moneys);
			params.put("bank_no", carNmu);
			params.put("card_holder", names);
			params.put("bank_name", bankName);

			OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new
					OkHttpUtil.HttpCallBack<TixianMode>() {
				@Override
				public void onSuccss(TixianMode mode) {

					 EventBus.getDefault().post(mode);
					progressDialog.dismiss();

				}

				@Override
				public void onFailure(final String error) {
					progressDialog.dismiss();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 2;
							message.obj = error;
							hander.sendMessage(message);
						}
					}).start();
				}
			});
	} 
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getCarResult(TixianMode mode) {
		// On 200 the screen closes. Any other code shows the server's message and keeps the form
		// open.
		if (mode.getError_code() == 200) {//成功
			SPUtil.showToast(TiXianActivity.this,
					 "提现成功");
			finish();
		}  else {
			SPUtil.showToast(TiXianActivity.this,
					mode.getError_message());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so a closed activity no longer receives
		// AccountMode or TixianMode events.
		EventBus.getDefault().unregister(this);

	}

}
