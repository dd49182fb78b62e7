/*
 * Wraps a DatePickerDay in a dialog that animates its panel in and out, and passes the chosen day
 * to a listener when OK is pressed. show() and dismiss() only set shouldShow and start an animator
 * set. This class listens to both sets, opening the window when an animation starts and closing it
 * when one ends, as shouldShow requires. Cancel and a click on the outer container dismiss without
 * calling the listener.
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

public class DatePickerDayDialog extends Dialog implements View.OnClickListener, Animator.AnimatorListener {
    /**
     * A transparent window without a title, so the inflated layout alone draws what is seen,
     * including the container used as an animated backdrop.
     */
    private static int theme = android.R.style.Theme_Translucent_NoTitleBar;

    /** 取消按钮  */
    private Button btn_cancel;
    
    /** 确定按钮  */
    private Button btn_ok;
    
    /** 上下文环境  */
    private Context context;
    
    /** 内容View  */
    private View contentView;
    
    /** City picker instance  */
    private DatePickerDay city_picker;
    
    /** 内容父布局  */
    private LinearLayout ll_parent;
    
    /** 最外层容器，用来设置拦截点击事件  */
    private RelativeLayout ll_container;
    /**
     * May stay null, in which case OK only dismisses.
     */
    private onDateSelectedListener listener;
    
    /** 移除和添加显示隐藏的AnimatorSet  */
    private AnimatorSet removeAnimatorSet, addAnimatorSet;

    /**
     * context 上下文环境
     *
     * @param context
     */
    public DatePickerDayDialog(Context context) {
        super(context, DatePickerDayDialog.theme);
        this.context = context;
        // Views and animators are built here, so they exist before show() is called.
        init();
    }
    
    public DatePickerDayDialog(Context context, String message) {
        super(context, DatePickerDayDialog.theme);
        this.context = context;
        init();
    }
    
    public DatePickerDayDialog(Context context, int message) {
        super(context, DatePickerDayDialog.theme);
        this.context = context;
        init();
    }
    
    /**
     * Dialog选择日期后确定的回调
     */
    public static interface onDateSelectedListener {
        public void onDateSelected(String selected);
    }
    
    /**
     * 设置确定按钮的事件监听
     *
     * @param listener
     */
    public void setonDateSelectedListener(onDateSelectedListener listener) {
        this.listener = listener;
    }
    
    /**
     * 初始化View
     */
    @SuppressLint("InflateParams")
    private void init() {
        // Inflated without a parent, so the root's layout_ attributes are not applied. The
        // DatePickerDay inside builds its day list during this inflate.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_city_picker_dialog_day, null);
        setContentView(contentView);
        
        // Dialog.cancel() ends by calling dismiss(), so cancelling also runs the exit animation.
        setCanceledOnTouchOutside(true);
        
        btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        city_picker = (DatePickerDay) contentView.findViewById(R.id.city_picker);
        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
        ll_container = (RelativeLayout) contentView.findViewById(R.id.ll_container);
        
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        ll_container.setOnClickListener(this);
        initAnimator();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                
                break;
            case R.id.ll_container:
                this.dismiss();
                
                break;
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onDateSelected(city_picker.getSelectedDate());
                }
                
                this.dismiss();
                
                break;
        }
    }
    
    /**
     * 初始化显示和隐藏的动画集合
     */
    private void initAnimator() {
        addAnimatorSet = new AnimatorSet();
        removeAnimatorSet = new AnimatorSet();
        
        // On entry, the panel rises 300 px into place while the panel and container fade from 0 to
        // 1 over 150 ms.
        ObjectAnimator aniY2 = ObjectAnimator.ofFloat(ll_parent, "translationY", 300, 0);
        ObjectAnimator aniA2 = ObjectAnimator.ofFloat(ll_parent, "alpha", 0, 1);
        ObjectAnimator aniA22 = ObjectAnimator.ofFloat(ll_container, "alpha", 0, 1);
        
        addAnimatorSet.play(aniY2).with(aniA2).with(aniA22);
        addAnimatorSet.setDuration(150);
        addAnimatorSet.addListener(this);
        
        
        // With a single value, each animator runs from the view's current value, so the exit moves
        // the panel down 300 px and fades both views to 0 in 120 ms.
        ObjectAnimator aniY = ObjectAnimator.ofFloat(ll_parent, "translationY", 300);
        ObjectAnimator aniA = ObjectAnimator.ofFloat(ll_parent, "alpha", 0);
        ObjectAnimator aniA3 = ObjectAnimator.ofFloat(ll_container, "alpha", 0);
        
        removeAnimatorSet.play(aniY).with(aniA).with(aniA3);
        removeAnimatorSet.setDuration(120);
        removeAnimatorSet.addListener(this);
    }
    
    /** 是否应该显示  */
    private boolean shouldShow;
    
    @Override
    public void show() {
        // Set before start() because the listener callbacks read it to choose between opening and
        // closing the window.
        shouldShow = true;
        addAnimatorSet.start();
    }
    
    @Override
    public void dismiss() {
        shouldShow = false;
        removeAnimatorSet.start();
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        // Only the entry set's start opens the window. The exit set's start finds it showing and
        // does nothing.
        if (!isShowing() && shouldShow) {
            super.show();
        }
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        // Closes the window only if no show() came in meanwhile. A show() during the exit
        // animation sets shouldShow back to true, so the window stays open.
        if (isShowing() && !shouldShow) {
            super.dismiss();
        }
    }
    
    @Override
    public void onAnimationCancel(Animator animation) { }
    
    @Override
    public void onAnimationRepeat(Animator animation) { }
}
