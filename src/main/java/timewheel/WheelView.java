package timewheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Time wheel view: the type the timewheel listeners name; no screen shows one.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		// Only the layout constructor, so it can be inflated but not built in code.
		super(context, attrs);
	}
}
