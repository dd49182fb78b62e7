/*
 * Builds two scrolling wheels, hours and minutes, and returns the chosen time as an "HH:mm"
 * string. onFinishInflate inflates the child layout and fills the wheels. The hour wheel starts at
 * the current hour, or at the next one late in the hour, and the minute wheel lists 00 to 59. Each
 * list builder returns labelled entries for display. It also refills outHours or outMins with bare
 * two-digit values at the same indices, so getSelectedDate can map a wheel index back to a value.
 */
package synotra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bm.corelibs.views.ScrollerNumberPicker;
import com.elnorex.LTRent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时、分两级滚动选择器
 *
 */
public class DatePickerHours extends LinearLayout{



	/** 滑动控件 */
	
	private ScrollerNumberPicker picker2, picker3;
	
	/** 选择的时间 */
	private String selected;

	/**
	 * Bare values parallel to the hour wheel's labels. They are replaced by whichever of getHours
	 * or getNowHours ran last, and that must be the list the wheel shows.
	 */
	private List<String> outHours;
	
	private List<String> outMins;
	public static final int DAY_COUNT = 60;
	private int nowDay = 0;
	private List<String> outDays;
	/**
	 * 构造方法
	 * @param context
	 */
	public DatePickerHours(Context context) {
		super(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public DatePickerHours(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates into this layout itself, so the wheel fields are set only from here on.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_city_hours_picker, this);
		picker2 = (ScrollerNumberPicker) findViewById(R.id.second_picker);
		picker3 = (ScrollerNumberPicker) findViewById(R.id.third_picker);
		picker2.setData(getNowHours());
		picker3.setData(getNowMins());
		picker2.setDefault(0);
		picker3.setDefault(0);
		picker2.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {}

			@Override
			public void endSelect(int id, String text) {
				// Either branch rebuilds all 60 minutes, and outMins with them; the minute wheel
				// then returns to its first entry, 00.
				if(id==0 && nowDay==0){
					picker3.setData(getNowMins());
				}else{
					picker3.setData(getMins());
				}
				picker3.setDefault(0);
			}
		});

		picker3.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {

			}
		});
	}

	/**
	 * 获得选择的时间
	 * @return
     */
	public String getSelectedDate(){
		// Maps each wheel's selected index through the parallel lists. Example at 14:57: outHours
		// is 15..23, so hour index 1 and minute index 5 give "16:05".
		selected =
				outHours.get(picker2.getSelected())+":"+
				outMins.get(picker3.getSelected());
		return selected;
	}


	

	
	/**
	 * 获取0~23时
	 * @return 0~23时字符串集合
	 */
	public ArrayList<String> getHours(){
		ArrayList<String> hours = new ArrayList<String>();
		outHours = new ArrayList<String>();
		for (int i = 0; i<24; i++) {
			String hour = formatField(i) + "点";
			String outHour = "" + formatField(i);
			hours.add(hour);
			outHours.add(outHour);
		}
		return hours;
	}

	public ArrayList<String> getMins(){
		ArrayList<String> mins = new ArrayList<String>();
		outMins = new ArrayList<String>();
		for (int i = 0; i<60; i++) {
			String min = formatField(i) + "分";
			String outMin = "" + formatField(i);
			mins.add(min);
			outMins.add(outMin);
		}
		return mins;
	}

	@SuppressLint("SimpleDateFormat")
	public ArrayList<String> getNowHours(){
		ArrayList<String> hours = new ArrayList<String>();
		outHours = new ArrayList<String>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date =   new Date(System.currentTimeMillis());
		String sd = simpleDateFormat.format(date);
		// Hour and minute are cut from characters 0-1 and 3-4 of the "HH:mm:ss" part, so
		// "14:57:09" gives h=14 and m=57.
		int h = Integer.parseInt(sd.split(" ")[1].substring(0,2));
		int m = Integer.parseInt(sd.split(" ")[1].substring(3,5));
		boolean flag = true;
		for (int i = 0; i<24; i++) {
			if(i>=h){
				// 当前分钟超过55时跳过当前小时
				if(m>55 && flag && h<23){
					if(!flag){
						flag = true;
					}else{
						flag = false;
						
					}
				}else{
					String hour = formatField(i) + "点";
					String outHour = "" + formatField(i);
					hours.add(hour);
					outHours.add(outHour);
				}
			}
		}
		return hours;
	}
	
	@SuppressLint("SimpleDateFormat")
	public ArrayList<String> getNowMins(){
		ArrayList<String> mins = new ArrayList<String>();
		outMins = new ArrayList<String>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date =   new Date(System.currentTimeMillis());
		String sd = simpleDateFormat.format(date);
		Integer.parseInt(sd.split(" ")[1].substring(3,5));
		for (int i = 0; i<60; i++) {
			String min = formatField(i) + "分";
			String outMin = "" + formatField(i);
			mins.add(min);
			outMins.add(outMin);
		}
		return mins;
	}

	public String formatField(int i) {
		// Pads one-digit values with a leading zero: 7 gives "07", and 12 stays "12".
		return (i < 10) ? ("0" + i) : ("" + i);
	}
	

}
