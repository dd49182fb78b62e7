/*
 * Builds and submits a delivery booking. The user picks a start date, an end date, a time of day,
 * an address, vehicle types and drivers, and the form is posted to the server. onCreate injects
 * the views, registers with EventBus, fills in defaults from today's date and the stored location,
 * then asks the server for date limits. OnTimeZoneResult passes those limits through mHandler to
 * move the default start and end dates. Chosen vehicles arrive either from
 * VehicleSelectionFragment.process or from the chooser's result, and publish validates with
 * getResult, posts the order and gets the reply back in onAddOrder through EventBus.
 */
package com.elnorex.LTRent.activity;

import adapter.OrderCarAdapter;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import bean.AddOrderMode;
import bean.CartypMode;
import bean.TimeZoneBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.VehicleSelectionFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import synotra.LTDatePickerDialog;

import timewheel.WheelView;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 新建预约单
 */
@SuppressLint("SimpleDateFormat")
public class AddOrderActivity extends FragmentActivity implements VehicleSelectionFragment.FragmentInteraction{
	/**
	 * Used as the log tag and as the FROM_ACTIVITY extra sent to the driver and login screens.
	 */
	public static final String TAG = AddOrderActivity.class.getSimpleName();

	/**
	 * Vehicle types chosen for the order. Both process() and request code 1 in onActivityResult
	 * replace its contents. publish turns each entry into one vehicle_num/vehicle_type_id pair,
	 * and getResult refuses to publish while it is empty.
	 */
	public  List<CartypMode.DatalistEntity> listItems = new ArrayList<>();
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.line)
	View line;
	@ViewInject(R.id.iv_stime)
	ImageView iv_stime;

	@ViewInject(R.id.lv)
	ListView lv;
	@ViewInject(R.id.tv_adderss)
	TextView tv_adderss;
	@ViewInject(R.id.et_mark)
	EditText et_mark;
	@ViewInject(R.id.bt_add_order)
	Button btn_Fabu;

	/**
	 * Static, so its value outlives this activity instance; getResult needs it to be non-empty,
	 * and a successful publish resets it to "".
	 */
	public static String drivertype = "";
	public static String addres = "";

	/**
	 * Coordinates sent as tran_address_latitude/longitude; set from stored location in init or
	 * from the address screen's result.
	 */
	public static String lat = "";
	public static String longs = "";
    private String s_time;
	private String e_time;
	private String ms_time;
	private String address;

	private String mark;
	/**
	 * Request code for the address screen, kept apart from 1 (vehicle chooser) and 128 (login) in
	 * onActivityResult.
	 */
	private static final int REQ = 10007;
	@ViewInject(R.id.driner_name)
	TextView driner_name;

	@ViewInject(R.id.tv_time_s)
	TextView tv_time_s;
	@ViewInject(R.id.tv_time_e)
	TextView tv_time_e;

	@ViewInject(R.id.tv_time_ms)
	TextView tv_time_ms;

	/**
	 * driverid is sent as driver_ids; drivername is shown in onResume whenever it is non-empty.
	 */
	public static String driverid = "";
    public static String drivername = "";
	public static List<String> driveridList = new ArrayList<String>();
	private PopupWindow popWindow;
	private WheelView monthWheel;

	public static String[] monthContent = null;
	private WheelView dayWheel;
	public static String[] dayContent = null;
	private WheelView hourWheel;
	public static String[] hourContent = null;
	private WheelView minuteWheel;
	public static String[] minuteContent = null;
	private String date;
    private String year;
    private String yue;
    private int yearr;
    private FragmentManager fragmentManager;
    private VehicleSelectionFragment vehicleSelectionFragment;
    /**
     * time_zone is the number of days from today to the default start date, and time_interval is
     * how many days the end date may lie after the start. Both stay at 1 until the server reply
     * replaces them.
     */
    private Integer time_zone = 1;  
    private Integer time_interval = 1;  
    /**
     * Start date the start picker opens on; set to today in init and to the shifted start date by
     * mHandler.
     */
    private String mDates_bk = "";
    /**
     * Full list from the fragment; only its selected entries are copied into listItems.
     */
    private List<CartypMode.DatalistEntity> mDatalistEntity = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		ViewUtils.inject(this);
		// Must be registered before publish posts its reply, or onAddOrder would miss it;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		init();
		initContent();

		// The config request carries a single empty key/value pair; request type 12 routes the
		// reply to OnTimeZoneResult.
		Map<String, Object> params_time_zone = new HashMap<String, Object>();  
        params_time_zone.put("", "");  		
		// 12: 时区请求
		DoHttpRequestWithResponse(12,
                R.string.time_zone, params_time_zone);
	}

	private void init() {
		center.setText("预约发货");
		left.setImageResource(R.drawable.back);

        // Start and end both default to today and the time to the current HH:mm, until the server
        // limits arrive.
        String time = getTime();
        tv_time_s.setText(time);
        mDates_bk = time;
		tv_time_ms.setText(getTimems());
		tv_time_e.setText(time);

		// Address comes from the stored "addrStr"; when it is missing only a toast is shown and
		// the static lat/longs keep whatever they held.
		if (SPUtil.getString(AddOrderActivity.this, "addrStr") != null
				&& !"".equals(SPUtil.getString(AddOrderActivity.this, "addrStr"))) {
			tv_adderss.setText(SPUtil.getString(AddOrderActivity.this, "addrStr"));
			addres = SPUtil.getString(AddOrderActivity.this, "addrStr");
			lat = SPUtil.getString(AddOrderActivity.this, "local_latitude");
			longs = SPUtil.getString(AddOrderActivity.this, "local_longitude");
		} else {
			SPUtil.showToast(AddOrderActivity.this, "请检查网络");
		}
		listItems.clear();

        fragmentManager = getSupportFragmentManager();
        // The layout must hold a VehicleSelectionFragment under R.id.viewer, or the cast fails.
        Fragment fragment = fragmentManager.findFragmentById(R.id.viewer);
        vehicleSelectionFragment = (VehicleSelectionFragment) fragment;
        vehicleSelectionFragment.setSingle(false, true, "bill");
	}
	
	@OnClick(R.id.iv_left)
	void back(View view) {
		finish();
	}

	/**
	 * 时间选择
	 */
	@OnClick(R.id.tv_time_ms)
	void shifen(View view) {
		Calendar c = Calendar.getInstance();   
        // Presets the dialog from the current HH:mm text; if parsing fails the calendar stays at
        // the current time.
        SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
        String strDate = tv_time_ms.getText().toString();    
        Date date= null;   
        try{   
            date=sdf.parse(strDate);  
        }catch(ParseException e){   
            e.printStackTrace();   
        }  
        if(date!=null)  
        {   
            c.setTime(date);  
        }
        new TimePickerDialog(AddOrderActivity.this,  
            new TimePickerDialog.OnTimeSetListener() {  
                @Override           
                public void onTimeSet(TimePicker tp,int hour,int min)  
                {  
                	// Zero-padded 24-hour text, e.g. hour 9 and minute 5 give "09:05".
                	String textString = String.format("%02d:%02d", hour, min);   
                	tv_time_ms.setText(textString);
                }       
            },  
            c.get(Calendar.HOUR_OF_DAY),  
            c.get(Calendar.MINUTE),  
            true  
        ).show(); 
	}

	/**
	 * 发货日期
	 */
	@OnClick(R.id.tv_time_s)
	void fhsj(View view) {
		Calendar c = Calendar.getInstance();   
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        // Falls back to the shown start text only when no start date was remembered.
        if (mDates_bk.isEmpty())
        	mDates_bk = tv_time_s.getText().toString();    
        String strDate = mDates_bk; 
        Date date= null;
        try{   
            date=sdf.parse(strDate);  
        }catch(ParseException e){   
            e.printStackTrace();   
        }  
        if(date!=null)  
        {   
            c.setTime(date);  
        }
        
        new LTDatePickerDialog(AddOrderActivity.this,
        		0,
        		"开始日期",  
        		new LTDatePickerDialog.OnDateSetListener() {  
                      
        		@Override
        		public void onDateSet(DatePicker startDatePicker,
        				int startYear, int startMonthOfYear,
                		int startDayOfMonth, DatePicker endDatePicker,
                		int endYear, int endMonthOfYear, int endDayOfMonth) {
            
        			// The month is zero-based, like the Calendar.MONTH value passed in, hence the
        			// +1; e.g. year 2030, month 0, day 7 gives "2030-01-07".
        			String textString = String.format("%d-%02d-%02d", startYear,  
                        startMonthOfYear + 1, startDayOfMonth);  
        			tv_time_s.setText(textString);
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    				Date dstart = null;
    				try {
    					dstart = sdf.parse(textString);
    				} catch (ParseException e) {
    					e.printStackTrace();
    				}
    				// max is the new start plus time_interval days; if the start failed to parse,
    				// the exception is swallowed and max stays "", so DateCompare returns -2 and
    				// the end date is left alone.
    				String max="";
    				try
    				{
    					max = sdf.format(new Date( dstart.getTime() + time_interval*24L*60*60*1000 ));
    				}
    				catch ( Exception e )
    				{
    					
    				}

    				String cur = tv_time_e.getText().toString();
    				// Keeps the end date inside [start, max]. With an interval of 3 and the start
    				// moved to the 10th, an end on the 8th gives -1 and becomes the 10th; an end
    				// on the 15th gives 1 and becomes the 13th.
    				int cmp=DateCompare(textString, max, cur);
    				if ( cmp == -2 )
    					return;
    				if ( cmp == -1 )
    				{
    					tv_time_e.setText(textString);
    				}
    				else if ( cmp == 1 )
    				{
        				tv_time_e.setText(max);   					
    				}
    				return;
        		}
        	},
          0,  
          c.get(Calendar.YEAR),  
          c.get(Calendar.MONTH),  
          c.get(Calendar.DAY_OF_MONTH),    
          0,  
          0,  
          0,  
          true  
        ).show();
        
	}

//	获取结束时间
	@OnClick(R.id.tv_time_e)
	void endTime(View view) {
		Calendar cs = Calendar.getInstance();   
		Calendar ce = Calendar.getInstance();  
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        String strDate = tv_time_s.getText().toString();    
        Date date= null;   
        try{   
            date=sdf.parse(strDate);  
        }catch(ParseException e){   
            e.printStackTrace();   
        }     
        if(date!=null)  
        {   
            cs.setTime(date);  
        }
		// The end picker's second date is seeded at start plus time_interval days, while its first
		// date is the start.
		strDate = sdf.format(new Date( date.getTime() + time_interval*24L*60*60*1000 ));
        
        try{   
            date=sdf.parse(strDate);  
        }catch(ParseException e){  
        	date=null;
            e.printStackTrace();   
        }     
        if(date!=null)  
        {   
            ce.setTime(date);  
        }
                               
        // Only the first date passed to the callback becomes the end date; unlike the start
        // picker, no range check runs here.
        new LTDatePickerDialog(AddOrderActivity.this,
		0,
		"结束日期",
        new LTDatePickerDialog.OnDateSetListener() {      
        	@Override  
           public void onDateSet(DatePicker startDatePicker,
        		   int startYear, int startMonthOfYear,
                   int startDayOfMonth, DatePicker endDatePicker,
                   int endYear, int endMonthOfYear, int endDayOfMonth) {  
           
                  
            String textString = String.format("%d-%02d-%02d", startYear,  
                        startMonthOfYear + 1, startDayOfMonth);  
           tv_time_e.setText(textString);  
           }
        },  
        2,
        cs.get(Calendar.YEAR),  
        cs.get(Calendar.MONTH),  
        cs.get(Calendar.DAY_OF_MONTH),    
        ce.get(Calendar.YEAR),  
        ce.get(Calendar.MONTH),  
        ce.get(Calendar.DAY_OF_MONTH),  
           true  
        ).show(); 
	}
	
	/**
	 * Returns -2 if any of the three strings fails to parse, -1 if cur is before min, 1 if it is
	 * after max, otherwise 0. The range is inclusive, and all dates parse to midnight, so the
	 * comparison is by whole day.
	 */
	private int DateCompare( String min, String max, String cur )
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date dmin = null;
		try {
			dmin = sdf.parse(min);
		} catch (ParseException e) {
			e.printStackTrace();
			return -2;
		}
		
		Date dmax = null;
		try {
			dmax = sdf.parse(max);
		} catch (ParseException e) {
			e.printStackTrace();
			return -2;
		}
		
		Date dcur = null;
		try {
			dcur = sdf.parse(cur);
		} catch (ParseException e) {
			e.printStackTrace();
			return -2;
		} 
		
		Boolean flag = dcur.before(dmin);
		if ( flag )
			return -1;
		flag = dcur.after(dmax);
		if ( flag )
			return 1;
		return 0;
	}

	/**
	 * 初始化滚轮
	 */
	public void initContent() {
		// Splits today's yyyy-MM-dd into parts. Months run from the current one to 12, so month 10
		// gives "10","11","12". Days run from today to 31 whatever the month's length, so day 28
		// gives 28 to 31. Hours and minutes cover 00-23 and 00-59, all zero-padded.
		String time = getTime();
		String[] temp = time.split("-");
		year =temp[0];
		yue = temp[1];
		String day = temp[2];
		
		int days = Integer.parseInt(day);
		int yues = Integer.parseInt(yue);
		yearr = Integer.parseInt(year);
		Log.i("MM", yues+"");
		monthContent = new String[13-yues];
		for (int i = 0; i < 13-yues; i++) {
			monthContent[i] = String.valueOf(yues + i);
			// 补0
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}

		dayContent = new String[32-days];
		for (int i = 0; i < 32-days; i++) {
			dayContent[i] = String.valueOf(i +days);
			// 补0
			if (dayContent[i].length() < 2) {
				dayContent[i] = "0" + dayContent[i];
			}
		}
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.valueOf(i);
			// 补0
			if (hourContent[i].length() < 2) {
				hourContent[i] = "0" + hourContent[i];
			}
		}
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.valueOf(i);
			// 补0
			if (minuteContent[i].length() < 2) {
				minuteContent[i] = "0" + minuteContent[i];
			}
		}
	}


	/**
	 * With no chosen vehicles it returns at once and leaves any adapter already set. Otherwise it
	 * shows the divider line, binds the list, lets a row tap reopen the chooser, and resizes the
	 * list to fit all its rows.
	 */
	void setOnResume() {
        if (listItems.size() == 0) {
			return;
		}

		line.setVisibility(View.VISIBLE);
		OrderCarAdapter adapter = new OrderCarAdapter(this, listItems);
		Log.e("车高", listItems.size() + "");
		lv.setAdapter(adapter);
		lv.setDivider(null);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listClick(parent);
			}
		});
		setListViewHeightBasedOnChildren(lv);
	}

	@OnClick(R.id.tv_adderss)
	void address(View view) {
		Intent intent_addr = new Intent(this, EditAddressActivity.class);
		startActivityForResult(intent_addr, REQ);
	}

	// 选择车型
	@OnClick(R.id.chose_car)
	void chickCar(View v) {
		Intent intent_chose = new Intent(this, DriverOrderCheckCarActivity.class);
		// Passes the current choice to the chooser; its reply comes back under request code 1.
		intent_chose.putExtra("listItems", (Serializable) listItems);
		startActivityForResult(intent_chose, 1);
	}

	// 添加车型
	@OnClick(R.id.rre)
	void listClick(View v) {
		chickCar(v);
	}

	// 选择司机
	@OnClick(R.id.chose_driver)
	void chickDriver(View v) {		
		Intent intent = new Intent(this, OrderDriverObjectActivity.class);
		intent.putExtra("FROM_ACTIVITY", TAG);
		// Started without a result; the chosen driver comes back through the static driver fields,
		// which onResume reads.
		startActivity(intent);
	}

	// 发布预约单
	@OnClick(R.id.bt_add_order)
	void publish(View v) {
		// Without a valid token the user logs in under code 128; on RESULT_OK onActivityResult
		// clicks the publish button, which runs this method again.
		if (!SPUtil.TokenValid(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("FROM_ACTIVITY", TAG);
			startActivityForResult(intent, 128);
		} else {
			// getResult also copies the view texts into the fields read below, so it must run
			// before the params are built.
			String result = getResult();// 获得选择结果
			if (result.equals("ok")) {
				String requestUrl = getString(R.string.IP)
						+ getString(R.string.addnewyuyue) + "?access_token="
						+ SPUtil.getString(this, "access_token");

				Map<String, Object> params = new HashMap<String, Object>();

				params.put("tran_time", ms_time);
				params.put("tran_begin_date", s_time);
				params.put("tran_end_date", e_time);
				params.put("tran_address", address);

				params.put("tran_address_longitude", longs);
				params.put("tran_address_latitude", lat);

				params.put("publish_object", drivertype);
				params.put("driver_ids", driverid);

				params.put("other_requires", mark);

				// One map per chosen type; e.g. sums 2 and 1 give two entries with vehicle_num "2"
				// and "1", sent as strings.
				List<Map<String, Object>> arrayList = new ArrayList<>();

				for (int i = 0; i < listItems.size(); i++) {
					Map<String, Object> map = new HashMap<>();
					map.put("vehicle_num", "" + listItems.get(i).getSum());
					map.put("vehicle_type_id", listItems.get(i).getType_id());

					arrayList.add(map);
				}

				params.put("vehicle_type_list", arrayList);

				// 网络请求
				OkHttpUtil.getInstance().addRequest(requestUrl, 1,
						params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
					@Override
					public void onSuccss(AddOrderMode mode) {
						// The reply is handed to onAddOrder on the main thread; failures are
						// ignored with no message to the user.
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {

					}
				});
			} else {
				SPUtil.showToast(this, result);
			}
		}
	}

	/**
	 * 发布请求返回结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddOrder(AddOrderMode mode) {
		// 200 clears drivertype and closes the screen, 600 shows the server's message and 301
		// triggers Login.login; any other code gives no feedback.
		if (mode.getError_code() == 200) {
			SPUtil.showToast(this, "预约发布成功");
			drivertype = "";
			finish();
		}

		if (mode.getError_code() == 600){
			SPUtil.showToast(this, mode.getError_message());
		}

		if (mode.getError_code() == 301){
			Login.login(this);
		}
	}

	/**
	 * 获得选择结果
	 */
	public String getResult() {
		s_time = tv_time_s.getText().toString().trim();
		e_time = tv_time_e.getText().toString().trim();
		ms_time = tv_time_ms.getText().toString().trim();
		address = tv_adderss.getText().toString().trim();
		mark = et_mark.getText().toString().trim();

		if (listItems.isEmpty()) {
			return "请选择车型";
		}
		// Vehicles are checked before drivers, so a form missing both reports the vehicle first.
		if (drivertype.equals("") || drivertype == null) {
			return "请选择司机";
		}

		return "ok";
	}
    /**
     * Today as yyyy-MM-dd in the default locale; initContent splits this format on "-".
     */
    public String getTime(){
    	 SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");      
    	 String    date    =    sDateFormat.format(new    java.util.Date());
		return date;    	
    }

	public String getTimems(){
		SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("HH:mm");
		String    date    =    sDateFormat.format(new    java.util.Date());
		return date;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 128 login, 1 vehicle chooser, REQ address screen.
		switch (requestCode) {
		case 128:
			if (resultCode == RESULT_OK) {
				btn_Fabu.performClick();// Button被点击
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				listItems.clear();
				// The chooser's reply replaces the whole selection, then setOnResume redraws the
				// list.
				listItems.addAll((Collection<? extends CartypMode.DatalistEntity>) data
						.getSerializableExtra("listItems"));
				setOnResume();
			}
			break;
		case REQ:
			if (resultCode == RESULT_OK) {
				// Only the text view and coordinates change; the static addres keeps its value
				// from init.
				tv_adderss.setText(data.getStringExtra("address"));
				longs = data.getStringExtra("longs");
				lat = data.getStringExtra("lat");

			}
			break;
		}

	}

	/**
	 * 半动态计算listview的高度,否则只能显示一行条目
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Sums every row's measured height plus the dividers; e.g. three 60px rows with the
		// divider removed in setOnResume (height 0) give 180px.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Zero specs measure each row as UNSPECIFIED, i.e. at its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// 获取横线的分割线的高度,getCount-1:算上N-1个横线的宽度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MM", addres);

		// Shows the driver chosen on the driver screen when returning from it.
		if (!drivername.equals("")) {
			driner_name.setText(drivername);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Adds the access token when it is valid, otherwise lets OkHttpUtil build the URL. Only
	 * request type 12 has a success handler; failures are only logged.
	 */
	private void DoHttpRequestWithResponse(final int reqtype, final int itfcid, Map<String, Object> params) {
		Log.i(TAG, "DoHttpRequestWithResponse");
		String requestUrl = "";
		if (SPUtil.TokenValid(this)) {
			requestUrl = getString(R.string.IP) + getString(itfcid) + "?access_token="
		  			 + SPUtil.getString(AddOrderActivity.this, "access_token");
		} else {
			String ip = getString(R.string.IP) + getString(itfcid);
			requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
		}

		OkHttpUtil.getInstance().addRequest_String(requestUrl, 1,
				params, new OkHttpUtil.HttpCallBack<String>() {
					@Override
					public void onSuccss(String result) {
						Log.i(TAG, "DoHttpRequestWithResponse onSuccss");
						if (12 == reqtype){
							OnTimeZoneResult(result);
						}
					}

					@Override
					public void onFailure(String result) {
						Log.e(TAG, "DoHttpRequestWithResponse onFailure");
						Log.e(TAG, result);
					}
				});
	}

	private void OnTimeZoneResult(String json){
		TimeZoneBean mode = new TimeZoneBean();
        Gson gson = new Gson(); 
		Type type = new TypeToken<TimeZoneBean>(){ }.getType();
		Log.i(TAG, "OnTimeZoneResult before trans to json");
		
		try {
			// If parsing throws, mode stays the empty bean created above and its error code
			// decides what follows.
			mode = 	gson.fromJson(json, type);
		}catch ( Exception e ){
			Log.e(TAG, "OnTimeZoneResult trans to json error");
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "OnTimeZoneResult err code:" + mode.getError_code());
		Log.i(TAG, "OnTimeZoneResult err msg :" + mode.getError_message());		
		if (mode.getError_code() == 200) {
			try{
				// If delay_min_days parses but time_interval does not, time_zone is already
				// changed but no message is sent, so the shown dates stay as they were.
				this.time_zone = Integer.valueOf(mode.delay_min_days);
				this.time_interval = Integer.valueOf(mode.time_interval );
				// The handler belongs to the thread that created the activity, so the date views
				// are updated there whatever thread this callback runs on.
				mHandler.sendEmptyMessage(2005);
			}
			catch ( Exception e )
			{
				Log.e(TAG, "Parse delay_hour fail");
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		  public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 2005:
				Date d = new Date();	
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// With time_zone 2 and time_interval 3, start becomes today + 2 days and end today
				// + 5; any dates the user already picked are overwritten.
				String dates = sDateFormat.format(new Date(d.getTime() + time_zone * 24L * 60 * 60 * 1000));
				tv_time_s.setText(dates);
				mDates_bk = dates;
				String datee = sDateFormat.format(new Date(d.getTime() + (time_zone + time_interval) * 24L * 60 * 60 * 1000));
				tv_time_e.setText(datee);
		    	break;
		    default:
      			super.handleMessage(msg);
      			break;
      		}
		  }
	};

	@Override
	public void process(List<CartypMode.DatalistEntity> curDatalistEntity) {
		// Replaces the stored list and copies only entries with getSel() true into listItems; it
		// does not redraw the list view.
		mDatalistEntity.clear();
		listItems.clear();
		mDatalistEntity.addAll(curDatalistEntity);
		for (CartypMode.DatalistEntity de : mDatalistEntity) {
			if (de.getSel()) {
				listItems.add(de);
			}
		}
	}
}
