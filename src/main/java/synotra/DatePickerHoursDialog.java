/*
 * Presents the hour-and-minute picker in a translucent dialog that animates a panel in and out,
 * and returns the picked time as an "HH:mm" string. Construction inflates the layout, hooks OK,
 * cancel and the surrounding container to onClick, and prepares the show and hide animator sets.
 * The public show and dismiss only flip shouldShow and start a set. The animator callbacks, shared
 * by both sets, perform the actual Dialog show and dismiss.
 */
package synotra;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnorex.LTRent.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 时间选择对话框
 * 
 */
public class DatePickerHoursDialog extends Dialog implements View.OnClickListener, Animator.AnimatorListener {
	private Context context;
	private Button btn_cancel, btn_ok;
	private LinearLayout ll_parent;
	private AnimatorSet showSet, hideSet;
	/**
	 * Set true by show() and false by dismiss(); the animator callbacks compare it with
	 * isShowing() to tell a show from a hide.
	 */
	private boolean shouldShow;
	private DatePickerHours city_picker;
	private View contentView;
	private onDateSelectedListener listener;
	private RelativeLayout ll_container;
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public DatePickerHoursDialog(Context context) {
		super(context, theme);
		this.context = context;
		init();
	}

	public DatePickerHoursDialog(Context context, String message) {
		super(context, theme);
		this.context = context;
		init();
	}

	public DatePickerHoursDialog(Context context, int message) {
		super(context, theme);
		this.context = context;
		init();
	}

	/**
	 * 设置选择时间监听
	 * 
	 * @param listener
	 */
	public void setonDateSelectedListener(onDateSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("InflateParams")
	private void init() {
		// The time picker inflates its wheels in its own onFinishInflate during this inflate call,
		// so the cast below yields a picker whose wheels are already filled.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_city_hours_picker_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		city_picker = (DatePickerHours) contentView.findViewById(R.id.city_picker);
		ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
		ll_container = (RelativeLayout) contentView.findViewById(R.id.ll_container);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// The container also dismisses on tap, animated the same way as cancel.
		ll_container.setOnClickListener(this);
		initAnimator();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.ll_container:
			dismiss();
			break;
		case R.id.btn_ok:
			if (listener != null) {
				// Reads the time before hiding starts; for example, hour 16 and minute 5 arrive as
				// "16:05".
				listener.onDateSelected(city_picker.getSelectedDate());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimator() {
		showSet = new AnimatorSet();
		hideSet = new AnimatorSet();
		// Entry animation, 150 ms: the panel moves from 300 px below its place to 0 while it and
		// the container fade in from transparent.
		ObjectAnimator showTranslationY = ObjectAnimator.ofFloat(ll_parent, "translationY", new float[] { 300, 0 });
		ObjectAnimator showAlpha = ObjectAnimator.ofFloat(ll_parent, "alpha", new float[] { 0, 1 });
		ObjectAnimator showAlphaC = ObjectAnimator.ofFloat(ll_container, "alpha", new float[] { 0, 1 });
		showSet.play(showTranslationY).with(showAlpha).with(showAlphaC);
		showSet.setDuration(150);
		showSet.addListener(this);
		// Single-value animators start from whatever the view shows at that moment, so a hide
		// begun mid-entry runs from there to 300 px and alpha 0 in 120 ms.
		ObjectAnimator hideTranslationY = ObjectAnimator.ofFloat(ll_parent, "translationY", new float[] { 300 });
		ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(ll_parent, "alpha", new float[] { 0 });
		ObjectAnimator hideAlphaC = ObjectAnimator.ofFloat(ll_container, "alpha", new float[] { 0 });
		hideSet.play(hideTranslationY).with(hideAlpha).with(hideAlphaC);
		hideSet.setDuration(120);
		hideSet.addListener(this);
	}

	@Override
	public void show() {
		shouldShow = true;
		// The real Dialog.show() waits for onAnimationStart, which calls it when the set begins.
		showSet.start();
	}

	@Override
	public void dismiss() {
		shouldShow = false;
		hideSet.start();
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Reached at the end of either set; the window closes only after a hide has finished its
		// fade.
		if (isShowing() && !shouldShow) {
			super.dismiss();
		}

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		if (!isShowing() && shouldShow) {
			super.show();
		}

	}

	/**
	 * 选择时间监听
	 * 
	 */
	public interface onDateSelectedListener {
		public void onDateSelected(String date);
	}
}
