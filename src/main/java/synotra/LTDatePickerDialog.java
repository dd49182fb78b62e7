/*
 * Shows an alert dialog holding two platform date pickers, one for a start date and one for an end
 * date. When the positive button is pressed, it passes both dates to an OnDateSetListener. The
 * constructors inflate the layout, set both pickers to the same initial date and register this
 * dialog as their change listener; the limit-aware constructor also stores lower and upper bound
 * calendars. onDateChanged then pulls the start picker back inside the bounds chosen by the limit
 * type and leaves the end picker free. The day column can be hidden through reflection, and both
 * dates are written to and read back from the saved-state Bundle.
 */
package synotra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnorex.LTRent.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class LTDatePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener, android.widget.DatePicker.OnDateChangedListener {
	/**
	 * 表示开始日期不能在起始限制日期之前
	 */
	public static final int LIMIT_START = 0;

	/**
	 * 表示开始日期不能在结束日期之后
	 */
	public static final int LIMIT_END = 1;

	/**
	 * 表示开始日期必须在起始限制日期与结束日期之间
	 * 
	 */
	public static final int LIMIT_ALL = 2;

	/**
	 * Bundle keys under which onSaveInstanceState stores, and onRestoreInstanceState reads back,
	 * the two pickers' year, month and day.
	 */
	private static final String START_YEAR = "start_year";
	private static final String START_MONTH = "start_month";
	private static final String START_DAY = "start_day";
	private static final String END_YEAR = "end_year";
	private static final String END_MONTH = "end_month";
	private static final String END_DAY = "end_day";

	private final android.widget.DatePicker mDatePicker_start;
	private final android.widget.DatePicker mDatePicker_end;
	private final OnDateSetListener mCallBack;
	/**
	 * Lower and upper bounds for the start picker. Both default to the moment of construction, so
	 * with the default LIMIT_START the constructors without bounds keep the start date from going
	 * before that day.
	 */
	private Calendar mSCalendar = Calendar.getInstance();
	private Calendar mECalendar = Calendar.getInstance();
	/**
	 * Selects which check onDateChanged runs: LIMIT_START, LIMIT_END or LIMIT_ALL. Any other value
	 * leaves the start picker unchecked.
	 */
	private int mLimittype = LIMIT_START;

	public interface OnDateSetListener {

		/**
		 * @param startView
		 *            The view associated with this listener.
		 * @param startYear
		 *            The year that was set.
		 * @param startMonthOfYear
		 *            The month that was set (0-11) for compatibility with
		 *            {@link Calendar}.
		 * @param startDayOfMonth
		 *            The day of the month that was set.
		 * 
		 * @param endView
		 *            The view associated with this listener.
		 * @param endYear
		 *            The year that was set.
		 * @param endMonthOfYear
		 *            The month that was set (0-11) for compatibility with
		 *            {@link Calendar}.
		 * @param endDayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSet(android.widget.DatePicker startView, int startYear,
				int startMonthOfYear, int startDayOfMonth,
				android.widget.DatePicker endView, int endYear,
				int endMonthOfYear, int endDayOfMonth);
	}

	public LTDatePickerDialog(Context context, int theme, String title,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// Delegates with the day column visible.
		this(context, theme, title, callBack, year, monthOfYear, dayOfMonth, true);
	}

	public LTDatePickerDialog(Context context, String title,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// Theme 0 leaves the choice of theme to AlertDialog's default.
		this(context, 0, title, callBack, year, monthOfYear, dayOfMonth);
	}

	public LTDatePickerDialog(Context context, int theme, String title,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;

		Context mContext = getContext();
		// Both buttons route to onClick(DialogInterface, int), and only the positive one reports
		// dates.
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		setView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		mDatePicker_start = (android.widget.DatePicker) view
				.findViewById(R.id.datePickerStart);
		mDatePicker_end = (android.widget.DatePicker) view
				.findViewById(R.id.datePickerEnd);
		// Start and end pickers begin on the same date, and each reports changes to onDateChanged.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
		mDatePicker_end.init(year, monthOfYear, dayOfMonth, this);

		if (!isDayVisible) {
			hidDay(mDatePicker_start);
			hidDay(mDatePicker_end);
		}
	}

	public LTDatePickerDialog(Context context, int theme, String title,
			OnDateSetListener callBack, int limittype, int syear,
			int smonthOfYear, int sdayOfMonth, int eyear, int emonthOfYear,
			int edayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mLimittype = limittype;
		// Calendar.set(y, m, d) keeps the time of day from construction, which matters to the
		// before/after checks below.
		mSCalendar.set(syear, smonthOfYear, sdayOfMonth);
		mECalendar.set(eyear, emonthOfYear, edayOfMonth);
		mCallBack = callBack;

		Context mContext = getContext();
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		setView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		mDatePicker_start = (android.widget.DatePicker) view
				.findViewById(R.id.datePickerStart);
		mDatePicker_end = (android.widget.DatePicker) view
				.findViewById(R.id.datePickerEnd);
		mDatePicker_start.init(syear, smonthOfYear, sdayOfMonth, this);
		mDatePicker_end.init(syear, smonthOfYear, sdayOfMonth, this);

		// When an upper bound applies, the start picker opens on the end date instead. Example:
		// LIMIT_ALL with bounds March 1 and March 31 opens start on March 31 and end on March 1.
		if (mLimittype == (LIMIT_END) || mLimittype == (LIMIT_ALL)) {
			mDatePicker_start.init(eyear, emonthOfYear, edayOfMonth, this);
		}

		if (!isDayVisible) {
			hidDay(mDatePicker_start);
			hidDay(mDatePicker_end);
		}
	}

	/**
	 * 隐藏日控件
	 * 
	 * @param mDatePicker
	 */
	private void hidDay(android.widget.DatePicker mDatePicker) {
		// Looks up the day spinner by its field name among the fields declared by the picker's
		// runtime class; if no field has that name, the picker is left unchanged.
		Field[] datePickerfFields = mDatePicker.getClass()
				.getDeclaredFields();
		for (Field datePickerField : datePickerfFields) {
			if ("mDaySpinner".equals(datePickerField.getName())) {
				datePickerField.setAccessible(true);
				Object dayPicker = new Object();
				try {
					dayPicker = datePickerField.get(mDatePicker);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				((View) dayPicker).setVisibility(View.GONE);
			}
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			// Only the positive button reports dates to the callback.
			tryNotifyDateSet();
			break;
		case BUTTON_NEGATIVE:
			break;
		default:
		}
	}

	/**
	 * 日期改变回调
	 */
	public void onDateChanged(android.widget.DatePicker view, int year,
			int month, int day) {
		if (view.getId() == R.id.datePickerStart) {
			// Re-initialises the start picker with the reported date, then checks it against the
			// bounds.
			mDatePicker_start.init(year, month, day, this);

			if (mLimittype == (LIMIT_START)) {
				// 开始日期不能在起始限制日期之前
				if (isDateBerore(view)) {
					// Example: with a lower bound of March 10 and LIMIT_START, scrolling the start
					// picker to March 5 resets it to March 10.
					mDatePicker_start.init(mSCalendar.get(Calendar.YEAR),
							mSCalendar.get(Calendar.MONTH),
							mSCalendar.get(Calendar.DAY_OF_MONTH), this);
				}
			} else if (mLimittype == (LIMIT_END)) {
				// 开始日期不能在结束日期之后
				if (isDateAfter(view)) {
					mDatePicker_start.init(mECalendar.get(Calendar.YEAR),
							mECalendar.get(Calendar.MONTH),
							mECalendar.get(Calendar.DAY_OF_MONTH), this);
				}
			} else if (mLimittype == (LIMIT_ALL)) {
				// 开始日期和结束日期有限制
				if (isDateBerore(view)) {
					mDatePicker_start.init(mSCalendar.get(Calendar.YEAR),
							mSCalendar.get(Calendar.MONTH),
							mSCalendar.get(Calendar.DAY_OF_MONTH), this);
				}

				// The two checks run in order, and isDateAfter reads the picker after any
				// lower-bound reset.
				if (isDateAfter(view)) {
					mDatePicker_start.init(mECalendar.get(Calendar.YEAR),
							mECalendar.get(Calendar.MONTH),
							mECalendar.get(Calendar.DAY_OF_MONTH), this);
				}
			}
		}
		// The end picker takes any date; no bound is checked for it.
		if (view.getId() == R.id.datePickerEnd) {
			mDatePicker_end.init(year, month, day, this);
		}
	}

	/**
	 * 所选日期是否在结束日期之后
	 * 
	 * @param tempView
	 */
	private boolean isDateAfter(android.widget.DatePicker tempView) {
		Calendar mTemp = Calendar.getInstance();
		// mTemp is created after the bound calendars, so on the same calendar day its time of day
		// is later. A start date equal to the end bound therefore counts as after and is reset to
		// that same date.
		mTemp.set(tempView.getYear(), tempView.getMonth(),
				tempView.getDayOfMonth());
		return mTemp.after(mECalendar);
	}

	/**
	 * 所选日期是否在起始限制日期之前
	 * 
	 * @param tempView
	 */
	private boolean isDateBerore(android.widget.DatePicker tempView) {
		Calendar mTemp = Calendar.getInstance();
		// For the same reason, a start date equal to the lower bound is not before it and is kept.
		mTemp.set(tempView.getYear(), tempView.getMonth(),
				tempView.getDayOfMonth());
		return mTemp.before(mSCalendar);
	}

	public android.widget.DatePicker getDatePickerStart() {
		return mDatePicker_start;
	}

	public android.widget.DatePicker getDatePickerEnd() {
		return mDatePicker_end;
	}

	public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
		mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
	}

	public void updateEndDate(int year, int monthOfYear, int dayOfMonth) {
		mDatePicker_end.updateDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * 点击确定
	 */
	private void tryNotifyDateSet() {
		if (mCallBack != null) {
			// Clearing focus before reading lets a value still being edited in a spinner take
			// effect; with no callback, nothing is read.
			mDatePicker_start.clearFocus();
			mDatePicker_end.clearFocus();
			mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(),
					mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(), mDatePicker_end,
					mDatePicker_end.getYear(), mDatePicker_end.getMonth(),
					mDatePicker_end.getDayOfMonth());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// Months are stored as the pickers give them, 0 for January to 11 for December.
		state.putInt(START_YEAR, mDatePicker_start.getYear());
		state.putInt(START_MONTH, mDatePicker_start.getMonth());
		state.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
		state.putInt(END_YEAR, mDatePicker_end.getYear());
		state.putInt(END_MONTH, mDatePicker_end.getMonth());
		state.putInt(END_DAY, mDatePicker_end.getDayOfMonth());
		return state;
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int start_year = savedInstanceState.getInt(START_YEAR);
		int start_month = savedInstanceState.getInt(START_MONTH);
		int start_day = savedInstanceState.getInt(START_DAY);
		// Restored dates go straight into init and are not compared with the bounds here.
		mDatePicker_start.init(start_year, start_month, start_day, this);

		int end_year = savedInstanceState.getInt(END_YEAR);
		int end_month = savedInstanceState.getInt(END_MONTH);
		int end_day = savedInstanceState.getInt(END_DAY);
		mDatePicker_end.init(end_year, end_month, end_day, this);
	}

}
