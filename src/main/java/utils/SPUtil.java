package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elnorex.LTRent.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import bean.UserinforMode;

/**
 * Static helpers shared by the screens: the app's preferences, toasts, starting screens, number
 * formatting and server image URLs. Toasts and screen starts may be called from any thread.
 */
public class SPUtil {
	private static final String FILE_NAME = "ltrent";
	/** Two clicks closer than this many ms count as one double tap. */
	private static final long FAST_CLICK_MS = 1000;
	/**
	 * 0 means no tap yet, so the first tap is never fast.
	 */
	private static long lastClickTime;
	private static Handler mainHandler;

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** Stores the value by its runtime type (String, Integer, Boolean, Long, Float); null removes the key. */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		// A null field of a profile removes its key rather than storing null.
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, Double included, is stored as its toString text and must be read
			// back with getString.
			editor.putString(key, value.toString());
		}
		// Written to disk in the background; reads in this process see the value at once.
		editor.apply();
	}

	/** A missing key gives "", never null. */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	/** True when an access token is stored. */
	public static boolean TokenValid(Context context) {
		// Only the presence of a token is checked; the server is not asked.
		return !TextUtils.isEmpty(getString(context, "access_token"));
	}

	/** Stores the profile fields under the keys the screens read. */
	public static void SaveUserMode(Context context, UserinforMode mode) {
		put(context, "mobile", mode.mobile);
		put(context, "User_name", mode.user_name);
		put(context, "Portrail_id", mode.portrail_id);
		put(context, "Collect_num", mode.collect_num);
		put(context, "avgscore", mode.avg_score);
	}

	/** URL of a server attachment (image) by its id, with the stored access token. */
	public static String getImgurl(Context context, String attachmentId) {
		// Without a stored token the URL ends in "?access_token=".
		return context.getString(R.string.IP) + context.getString(R.string.imageurl) + attachmentId
				+ "?access_token=" + getString(context, "access_token");
	}

	/** The number rounded half-up to the given decimals; null gives "" and a non-number comes back as it is. */
	public static String FormatString(String value, int decimals) {
		if (value == null) {
			return "";
		}
		try {
			// "2.345" with 2 decimals gives "2.35"; "1e3" with 0 gives "1000", never exponent
			// form.
			return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public static String FormatString(double value, int decimals) {
		// valueOf goes through the shortest decimal text, so 2.675 gives 2.68; NaN or infinity
		// throws NumberFormatException.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	public static void showToast(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void startActivity(final Context context, Class<?> cls) {
		final Intent intent = new Intent(context, cls);
		// A context outside an Activity, such as the application, needs a new task to start a
		// screen.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
	}

	/** Renders a view that is not attached to a window (e.g. a map marker) into a bitmap. */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take the size it wants, as no parent limits it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// At least 1 px, as createBitmap rejects a zero width or height.
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** True when called again within FAST_CLICK_MS of the last call. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		// Taps at 5000 and 5600 ms make the second fast; the time updates on every call, so a run
		// of quick taps keeps counting as fast.
		boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
		lastClickTime = now;
		return fast;
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the work runs at once, before this returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Created lazily under the class lock; isFastClick holds the same lock.
			synchronized (SPUtil.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(r);
		}
	}
}
