/*
 * Popup shown at the top of the screen with a title line, a detail line and an image, built by one
 * of two constructors. TopPopWindow(Context) makes a transparent popup 300 px wide and 70 dp tall
 * that showPopToast fills and shows on each call. The Activity constructor fills the text and
 * image at once, spans the display width on a black background, and is opened or closed by
 * showPopupWindow. Both paths make the popup non-focusable, not dismissed by outside touches, and
 * give it a touch interceptor that consumes nothing.
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.LTRent.R;

import utils.DensityUtil;

public class TopPopWindow extends PopupWindow {

    private Context context;

    private View conentView;

    private LayoutInflater inflater;

    private TextView tv_pop_error;
    private TextView tv_pop_error_info;
    private ImageView iv_pop_right;
    private RelativeLayout rl_top;

    /**
     * Pixel offset from the top that showPopToast passes to showAtLocation; it is a fixed value,
     * not measured from the device.
     */
    private int statusBarHeight = 70;
    private String popError;
    private String popErrorInfo;
    private int resId;

    public interface OnEventListener {
        public void onChoose();
    }

    private OnEventListener onEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public TopPopWindow(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.popwindow_top_layout, null);
        tv_pop_error = (TextView) conentView.findViewById(R.id.tv_pop_error);
        tv_pop_error_info = (TextView) conentView.findViewById(R.id.tv_pop_error_info);
        iv_pop_right = (ImageView) conentView.findViewById(R.id.iv_pop_right);
        rl_top = (RelativeLayout) conentView.findViewById(R.id.rl_top);
        // The width is in raw pixels, while the height is converted from 70 dp through
        // DensityUtil, so the two scale differently across screen densities.
        int w = 300;
        setContentView(conentView);
        setWidth(w);
        setHeight(DensityUtil.dip2px(context, 70));
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        // Color value 0 gives a fully transparent background, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // Returning false never consumes an event, so every touch still reaches the popup's
        // content views.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setAnimationStyle(R.style.TopPopAnimation);
    }

    public void showPopToast(String title, String content, View.OnClickListener listener) {

        // An empty title or content leaves that text view's visibility and text unchanged, so a
        // reused popup can keep the text from an earlier call.
        if (!TextUtils.isEmpty(title)) {
            tv_pop_error.setVisibility(View.VISIBLE);
            tv_pop_error.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_pop_error_info.setVisibility(View.VISIBLE);
            tv_pop_error_info.setText(content);
        }
        // A null listener leaves any listener set by an earlier call on rl_top.
        if (listener != null) {
            rl_top.setOnClickListener(listener);
        }

        // showAtLocation uses the anchor only to find the window to attach to; the activity's
        // decor view is used when one is available.
        View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : conentView;
        showAtLocation(anchor, Gravity.TOP, 0, statusBarHeight);
    }


    /**
     * Requires an Activity, because init casts context to Activity to read the display width.
     */
    public TopPopWindow(Activity context, String popError, String popErrorInfo, int resId) {
        this.context = context;
        this.popError = popError;
        this.popErrorInfo = popErrorInfo;
        this.resId = resId;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.popwindow_top_layout, null);
        tv_pop_error = (TextView) conentView.findViewById(R.id.tv_pop_error);
        tv_pop_error_info = (TextView) conentView.findViewById(R.id.tv_pop_error_info);
        iv_pop_right = (ImageView) conentView.findViewById(R.id.iv_pop_right);
        rl_top = (RelativeLayout) conentView.findViewById(R.id.rl_top);
        // Here the image and both text views are always made visible, unlike showPopToast, which
        // shows only the non-empty parts.
        iv_pop_right.setVisibility(View.VISIBLE);

        tv_pop_error.setVisibility(View.VISIBLE);
        tv_pop_error_info.setVisibility(View.VISIBLE);
        tv_pop_error.setText(popError);
        tv_pop_error_info.setText(popErrorInfo);
        // resId is used as the image view's background resource, so it must name a valid drawable.
        iv_pop_right.setBackgroundResource(resId);
        ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // The display width in pixels, so this popup spans the full screen width.
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        setContentView(conentView);
        setWidth(w);
        setHeight(DensityUtil.dip2px(context, 70));
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        // The black here comes from the corelibs resources, not the app's own R.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(com.bm.corelibs.R.color.black));
        setBackgroundDrawable(dw);
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setAnimationStyle(R.style.TopPopAnimation);
    }

    /**
     * 隐藏掉statusbar
     */
    public void applyCompat() {
        // The flag is set only from API 19 on, so older devices keep the status bar; the cast also
        // means the popup's context must be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Toggles the popup: it shows at the very top with no offset when hidden and dismisses when
     * showing, so a second call closes it.
     */
    public void showPopupWindow(View parent) {

        if (!this.isShowing()) {
            showAtLocation(parent, Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
