package view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown shown as "d天 hh:mm:ss" (the days only while there are any). start() counts down once
 * a second on the main thread and stops at zero; starting again restarts the one ticker.
 */
public class RushBuyCountDownTimerView extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long remaining;
	/**
	 * Reposts itself only while time remains, so counting ends at zero.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (remaining > 0) {
				remaining--;
			}
			show();
			if (remaining > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the time left; days is a number as text. A time already past shows as zero. */
	public void setTime(String days, int hours, int minutes, int seconds) {
		long d;
		try {
			d = Long.parseLong(days.trim());
		} catch (NumberFormatException e) {
			d = 0;
		}
		// "1", 2, 3, 4 gives 93784 s; a negative total becomes 0.
		remaining = Math.max(0, ((d * 24 + hours) * 60 + minutes) * 60 + seconds);
		// Does not start counting; start() does.
		show();
	}

	public void start() {
		// Removing first keeps a second start from running two tickers at double speed.
		handler.removeCallbacks(tick);
		if (remaining > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops ticks once the view leaves the window.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	private void show() {
		// 93784 s gives 1 day and 02:03:04.
		long d = remaining / 86400;
		long h = remaining % 86400 / 3600;
		long m = remaining % 3600 / 60;
		long s = remaining % 60;
		String hms = String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		setText(d > 0 ? d + "天 " + hms : hms);
	}
}
