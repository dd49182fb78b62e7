/*
 * Shows a single wheel of DAY_COUNT days starting today, labelled MM月dd日, and returns the chosen
 * day as yyyy-MM-dd. getDays fills the wheel labels and the outDays field at matching indices, and
 * getSelectedDate maps the wheel's index back through outDays.
 */
package synotra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bm.corelibs.views.ScrollerNumberPicker;
import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerDay extends LinearLayout {
    /** 默认显示的天数 */
    public static final int DAY_COUNT = 60;
    
    private ScrollerNumberPicker picker1;
    
    /** 选择的日期 */
    private String selected;
    
    /** 输出格式的日期数组  */
    private List<String> outDays;
    
    public DatePickerDay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerDay(Context context) {
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML, and getSelectedDate depends on the wheel
        // and outDays set up here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_picker_day, this);

        picker1 = (ScrollerNumberPicker) findViewById(R.id.first_picker);
        
        /**设置滚轮的数据和默认显示*/
        picker1.setData(getDays());
        // Index 0 is today.
        picker1.setDefault(0);
    }
    
    /**
     * 获取选择的日期
     */
    public String getSelectedDate() { 
        // Wheel index i picks outDays entry i, so index 0 gives today as yyyy-MM-dd.
        selected = outDays.get(picker1.getSelected());
        return selected;                
    }
    
    /**
     * 从现在开始获取一段时间内的天数，包括今天
     */
    public ArrayList<String> getDays() {
        ArrayList<String> days = new ArrayList<String>();
        outDays = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTime(new Date(System.currentTimeMillis()));
        
        for (int i = 0; i < DAY_COUNT; i++) {
            String day = formatField(calendar.get(Calendar.MONTH) + 1) + "月" + formatField(calendar.get(Calendar.DAY_OF_MONTH)) + "日";
            // The output keeps the year, which the label omits, and adds 1 to the zero-based
            // MONTH.
            String outDay = calendar.get(Calendar.YEAR) + "-" + formatField(calendar.get(Calendar.MONTH) + 1) + "-" + formatField(calendar.get(Calendar.DAY_OF_MONTH));
            days.add(day);
            outDays.add(outDay);
            // add carries the day over into MONTH and YEAR.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        return days;
    }
    
    /**
     * 格式化时间为双数
     */
    public String formatField(int i) {
        return i < 10 ? "0" + i : i + "";
    }

}
