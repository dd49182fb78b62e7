package utils;

import android.content.Context;

/**
 * Converts dp to pixels for the current screen.
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5 px.
		return (int) (dp * scale + 0.5f);
	}
}
