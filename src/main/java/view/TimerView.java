/*
 * Compound view that, once started, recomputes a time difference from its stored text every minute
 * and passes the result to an OnEventListener. A java.util.Timer fires on its own thread and only
 * posts an empty message. The Handler then computes the value through GetTimeDiffent and calls the
 * listener on the thread that created the view. The timer is cancelled when the view is detached,
 * and it is recreated on attach if start had been called.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnorex.LTRent.R;

import java.util.Timer;
import java.util.TimerTask;

import utils.GetTimeDiffent;

@SuppressLint("HandlerLeak")
public class TimerView extends LinearLayout {

	private Context context;

	private Button btn_rented_time;

	private Timer timer;

	private boolean started;

	private String text;

	private String differentTime;

	private OnEventListener onEventListener;

	public interface OnEventListener {
		public void onTime(String time);
	}

	/**
	 * Created during construction, so it is bound to the thread that built the view, and
	 * handleMessage and the listener run there rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The text is read on every tick, so calling setText after start changes the next
			// reported value.
			differentTime = GetTimeDiffent.getDifferentTime(text);

			if (onEventListener != null) {
				onEventListener.onTime(differentTime);
			}
		}

	};

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void setText(String text) {
		this.text = text;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_timer, this);
		btn_rented_time = (Button) view.findViewById(R.id.btn_rented_time);
	}

	public void start() {
		// The guard makes repeated start() calls harmless. The timer is cancelled when the view is
		// detached and started again when it is attached.
		started = true;
		if (timer == null) {
			timer = new Timer();
			// A delay of 0 gives an immediate first tick, then one every 60 * 1000 = 60000 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0x00);
				}
			}, 0, 60 * 1000);
		}
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops any ticks the timer had already posted, so no listener call arrives after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
