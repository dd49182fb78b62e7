package com.elnorex.LTRent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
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
import java.util.UUID;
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
import org.robolectric.android.controller.ActivityController;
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

	/**
	 * The vehicle's Bluetooth door lock, as the device stack shows it to the app through Robolectric's
	 * Bluetooth shadows: found by its name, it acknowledges each command frame, carries out opening and
	 * closing, and answers a state read (command 0) with its doors, cargo door and windows.
	 */
	protected class Lock {
		final BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		final Handler air = new Handler(Looper.getMainLooper());
		final BluetoothDevice device;
		public BluetoothGatt gatt;
		BluetoothGattCallback appCallback;
		public boolean door, cargo, windows;

		public Lock(String name) {
			shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
			shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
			shadowOf(adapter).setEnabled(true);
			device = adapter.getRemoteDevice("00:11:22:33:44:55");
			shadowOf(device).setName(name);
			BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(notify);
			service.addCharacteristic(write);
			shadowOf(device).setGattConnectionInterceptor(g -> {
				gatt = g;
				shadowOf(g).addDiscoverableService(service);
				shadowOf(g).allowCharacteristicNotification(notify);
			});
		}

		/** Comes into the range of the app's scan, which connects to it. */
		public void appear() {
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
			pass(200);
			appCallback = shadowOf(gatt).getGattCallback();
			shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					appCallback.onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					byte[] frame = c.getValue().clone();
					air.post(() -> {
						appCallback.onCharacteristicWrite(g, c, status);
						carryOut(frame[5]);
					});
				}
			});
			appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
			pass(0);
		}

		private void carryOut(int order) {
			if (order == 1 || order == 3) {
				door = true;
			} else if (order == 2 || order == 4) {
				door = false;
			} else if (order == 9 || order == 11) {
				cargo = true;
			} else if (order == 10) {
				cargo = false;
			} else if (order == 5 || order == 7) {
				windows = true;
			}
			int state = (cargo ? 0 : 0x30) | (windows ? 0x0C : 0) | (door ? 0x03 : 0);
			send(order == 0 ? String.format("39,7E,70,02,0D,00,%02X,00,00,00,1F,3A,03,07", state)
					: String.format("39,7E,70,02,06,%02X,00,00", order));
		}

		private void send(String frame) {
			String[] hex = frame.split(",");
			byte[] bytes = new byte[hex.length];
			for (int i = 0; i < hex.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex[i], 16);
			}
			notify.setValue(bytes);
			appCallback.onCharacteristicChanged(gatt, notify);
		}
	}

	/** Lets time pass on the device (the app's delayed status reads), answering what comes up. */
	protected void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
		return launch(cls, intent).get();
	}

	/** Starts the screen, as start does, and keeps its lifecycle in hand (pause, resume, destroy). */
	protected <T extends Activity> ActivityController<T> launch(Class<T> cls) {
		return launch(cls, new Intent(app(), cls));
	}

	protected <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return screen;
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
