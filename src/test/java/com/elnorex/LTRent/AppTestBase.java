package com.elnorex.LTRent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.User;
import pay.PayChannel;
import utils.MD5Util;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Base of the job tests: a fresh stand-in backend for each test, and the steps a user takes
 * (start a screen, type, click), each followed by waiting for the app's requests and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A small photo, as a camera leaves it. */
	protected static final byte[] PHOTO = jpeg();

	protected Backend backend;

	private static byte[] jpeg() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void startBackend() {
		backend = Backend.start();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		PayChannel.setPaid(false);
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
		// each test starts the device clock anew: a tap time left from an earlier test would block the next taps
		Field click = SPUtil.class.getDeclaredField("lastClickTime");
		click.setAccessible(true);
		click.set(null, 0L);
	}

	/** Runs the steps and counts the requests to the named endpoint among them (the backend logs each). */
	protected int requests(String name, Runnable steps) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			steps.run();
		} finally {
			System.setOut(out);
		}
		return log.toString().split("backend: " + name + " ", -1).length - 1;
	}

	/** Pulls the list down from its top and lets go, as a user asks for a refresh. */
	protected void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1200; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
		settle();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until no request of the app is in flight and nothing is queued. */
	protected void settle() {
		try {
			Field field = OkHttpUtil.class.getDeclaredField("client");
			field.setAccessible(true);
			OkHttpClient client = (OkHttpClient) field.get(OkHttpUtil.getInstance());
			int quiet = 0;
			for (int i = 0; i < 1000 && quiet < 3; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				boolean busy = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
				quiet = busy ? 0 : quiet + 1;
				Thread.sleep(busy ? 20 : 5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A registered user of the backend (password 123456), not signed in on the device. */
	protected User account(String mobile, String role) {
		User u = new User();
		u.user_id = backend.nextId();
		u.mobile = mobile;
		u.user_name = mobile;
		u.password = MD5Util.GetMD5Code("123456");
		u.current_role = role;
		u.token = "token" + u.user_id;
		backend.users.put(mobile, u);
		return u;
	}

	/** A registered user of the backend, signed in on the device as the login screen leaves it. */
	protected User signIn(String mobile, String role) {
		User u = account(mobile, role);
		SPUtil.put(app(), "mobile", mobile);
		SPUtil.put(app(), "username", mobile);
		SPUtil.put(app(), "getMD5Code_pass", u.password);
		SPUtil.put(app(), "access_token", u.token);
		SPUtil.put(app(), "role", role);
		return u;
	}

	/** Settles until the condition holds, for work the app delays on a thread of its own (at most 10 s). */
	protected void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			settle();
		}
	}

	/** Arranges a case through the backend's own endpoints: posts key, value pairs to path as the user. */
	protected JsonObject api(User user, String path, String... keyValues) {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.add(keyValues[i], keyValues[i + 1]);
		}
		Request request = new Request.Builder().url(app().getString(R.string.IP) + path + "?access_token=" + user.token)
				.post(form.build()).build();
		try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
			return new JsonParser().parse(response.body().string()).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The markers the screen's map shows: the MapView's child views tagged with their Marker. */
	protected List<View> markers(Activity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				out.add(map.getChildAt(i));
			}
		}
		return out;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen the activity started, or null. */
	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String nextScreen(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
