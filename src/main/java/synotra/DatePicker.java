/*
 * Builds a three-wheel picker for day, hour and minute, and formats the choice as yyyy-MM-dd
 * HH:mm. Each list generator returns display labels for a wheel and also rebuilds the matching
 * output list field at the same indices, so getSelectedDate can map wheel indices to output
 * strings. When today is chosen, the hour and minute wheels start from the current time, and other
 * days offer every hour and minute. The day and hour listeners refill the wheels after them and
 * reset those to index 0.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePicker extends LinearLayout {
    /** 默认显示的天数 */
    public static final int DAY_COUNT = 60;
    
    private ScrollerNumberPicker picker1, picker2, picker3;
    
    /**
     * 选择的日期
     */
    private String selected;
    
    /**
     * 输出格式的日期数组
     */
    private List<String> outDays;
    
    /**
     * 输出格式的小时
     */
    private List<String> outHours;
    
    /**
     * 输出格式的分钟
     */
    private List<String> outMins;
    
    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Index of the day last settled on, where 0 is today. It matches the initial setDefault(0),
     * and the hour listener reads it to decide whether minutes are limited.
     */
    private int nowDay = 0;
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML. The layout is attached to this
        // LinearLayout, and the three wheels are looked up from it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_picker, this);

        picker1 = (ScrollerNumberPicker) findViewById(R.id.first_picker);
        picker2 = (ScrollerNumberPicker) findViewById(R.id.second_picker);
        picker3 = (ScrollerNumberPicker) findViewById(R.id.third_picker);
        
        /**设置滚轮的数据和默认显示*/
        picker1.setData(getDays());
        // Today is the default day, so the first hour and minute lists are the ones limited to the
        // current time. Each call also refills outHours and outMins.
        picker2.setData(getNowHours());
        picker3.setData(getNowMins());
        
        picker1.setDefault(0);
        picker2.setDefault(0);
        picker3.setDefault(0);
        picker1.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) { }

            @Override
            public void endSelect(int id, String text) {
                // Stored before the wheels are refilled, so the hour listener later knows whether
                // today is selected.
                nowDay = id;
                System.out.println(id);
                if (id == 0) {
                    picker2.setData(getNowHours());
                    picker3.setData(getNowMins());
                    
                } else {
                    picker2.setData(getHours());
                    picker3.setData(getMins());
                }
                
                // The reset is needed because the new list may start at a different hour. Going
                // back to today at 14:30, old index 5 (05点) would now mean 19点.
                picker2.setDefault(0);
                picker3.setDefault(0);
            }
        });
        
        picker2.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) { }

            @Override
            public void endSelect(int id, String text) {
                // Minutes are limited only for the first hour of today. At 14:30, index 0 is 14点
                // and gets minutes 30 to 59. At 14:57, index 0 is already 15点 and getNowMins
                // returns all 60.
                if (id == 0 && nowDay == 0) {
                    picker3.setData(getNowMins());
                    
                } else {
                    picker3.setData(getMins());
                }
                picker3.setDefault(0);
            }
        });
        
        picker3.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) { }

            @Override
            public void endSelect(int id, String text) { }
        });
    }
    
    /**
     * 获取选择的日期
     */
    public String getSelectedDate() {
        // Looks up the current wheel indices in the output lists. These match the wheel data only
        // because each setData call was fed by the generator that rebuilt that same list.
        selected = outDays.get(picker1.getSelected()) + " "
                + outHours.get(picker2.getSelected()) + ":"
                + outMins.get(picker3.getSelected());
        
        return selected;                
    }
    
    /**
     * 从现在开始获取一段时间内的天数，包括今天
     */
    public ArrayList<String> getDays() {
        // The labels go back to the wheel while outDays is rebuilt in parallel, so both lists
        // share indices.
        ArrayList<String> days = new ArrayList<String>();
        outDays = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTime(new Date(System.currentTimeMillis()));
        
        for (int i = 0; i < DAY_COUNT; i++) {
            // Calendar.MONTH is zero-based, hence the +1.
            String day = formatField(calendar.get(Calendar.MONTH) + 1) + "月" + formatField(calendar.get(Calendar.DAY_OF_MONTH)) + "日";
            String outDay = calendar.get(Calendar.YEAR) + "-" + formatField(calendar.get(Calendar.MONTH) + 1) + "-" + formatField(calendar.get(Calendar.DAY_OF_MONTH));
            days.add(day);
            outDays.add(outDay);
            // add carries into MONTH and YEAR when the day passes the end of the month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        return days;
    }
    
    /**
     * 获取一天内的小时
     */
    public ArrayList<String> getHours() {
        ArrayList<String> hours = new ArrayList<String>();
        outHours = new ArrayList<String>();
        // Lists every hour from 0 to 23. Label 07点 pairs with output 07 at the same index.
        for (int i = 0; i < 24; i++) {
            String hour = formatField(i) + "点";
            String outHour = "" + formatField(i);
            hours.add(hour);
            outHours.add(outHour);
        }
        
        return hours;
    }
    
    /**
     * 获得一小时内的分钟
     */
    public ArrayList<String> getMins() {
        ArrayList<String> mins = new ArrayList<String>();
        outMins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            String min = formatField(i) + "分";
            String outMin = "" + formatField(i);
            mins.add(min);
            outMins.add(outMin);
        }
        
        return mins;
    }
    
    /**
     * 获得从现在开始一天内的小时
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<String> getNowHours() {
        ArrayList<String> hours = new ArrayList<String>();
        outHours = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String now = format.format(date);
        // With pattern HH:mm:ss the time part looks like 14:57:03, so characters 0-2 give the
        // 24-hour hour and 3-5 the minute.
        int nowHour = Integer.parseInt(now.split(" ")[1].substring(0, 2));
        int nowMin = Integer.parseInt(now.split(" ")[1].substring(3, 5));
        // Lets the current hour be skipped at most once.
        boolean flag = true;
        for (int i = 0; i < 24; i++) {
            if (i >= nowHour) {
                // After minute 55 the current hour is dropped unless it is 23. At 14:57 the list
                // is 15点 to 23点, at 14:30 it is 14点 to 23点, and at 23:57 only 23点 remains.
                if (nowMin > 55 && flag && nowHour < 23) {
                    if (!flag) {
                        flag = true;
                        
                    } else {
                        flag = false;
                    }
                    
                } else {
                    String hour = formatField(i) + "点";
                    String outHour = "" + formatField(i);
                    hours.add(hour);
                    outHours.add(outHour);
                }
            }
            
        }
        
        return hours;
    }
    
    /**
     * 获取从现在开始一小时内的分钟
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<String> getNowMins() {
        ArrayList<String> mins = new ArrayList<String>();
        outMins = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String now = format.format(date);
        int nowMin = Integer.parseInt(now.split(" ")[1].substring(3, 5));
        int nowHour = Integer.parseInt(now.split(" ")[1].substring(0, 2));
        
        // Pairs with getNowHours. At 14:30 this gives 30 to 59 for 14点, while at 14:57 the full
        // list serves 15点, the first hour offered.
        for (int i = 0; i < 60; i++) {
            // Past minute 55 nothing is filtered except in hour 23, so the list is never empty.
            if (i >= nowMin || (nowMin > 55 && nowHour < 23)) {
                String min = formatField(i) + "分";
                String outMin = "" + formatField(i);
                mins.add(min);
                outMins.add(outMin);
            }
        }
        
        return mins;
    }
    
    /**
     * 格式化时间为双数
     */
    public String formatField(int i) {
        // Pads to two digits, so 7 becomes 07 and 12 stays 12.
        return i < 10 ? "0" + i : i + "";
    }
    
    
    

}
