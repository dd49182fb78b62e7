package com.elnorex.LTRent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start: runs the stand-in backend, starts the manifest's launcher activity under Robolectric,
 * lets the main looper run through the splash, follows the screens it starts, then prints the
 * screen reached with its texts and saves a picture of it under target/screens/.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// The backend runs before any screen starts and is stopped in finally, so a failing run
		// does not leave it running for the next test.
		Backend backend = Backend.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = follow(intent, 10);
			System.out.println("Reached: " + activity.getClass().getName());
			for (String text : texts(activity.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
			System.out.println("Screenshot: " + screenshot(activity).getPath());
		} finally {
			backend.stop();
		}
	}

	/** Starts the activity of the intent and each activity it starts in turn, as the system would. */
	public static Activity follow(Intent intent, int seconds) throws Exception {
		Activity activity = null;
		while (intent != null) {
			// Only intents with a component get here: the polling loop drops those without one,
			// and the launch intent names the launcher activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			intent = null;
			// Each round advances the main looper by 100 ms, so 10 seconds means up to 100 rounds.
			// The short real sleep gives work on other threads time to post back. The loop stops
			// at the first screen started.
			for (int i = 0; i < seconds * 10 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
				// Dropping an intent without a component ends the chain at the current activity.
				if (intent != null && intent.getComponent() == null) {
					intent = null; // a system screen, such as the permission request
				}
			}
		}
		return activity;
	}

	/** The texts shown on screen, in view order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible view hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static File screenshot(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A decor view that was never laid out has zero size, and createBitmap refuses that. 480 ×
		// 800 is used then.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file is named by the activity's simple name, so a rerun overwrites the earlier
		// picture.
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
