/*
 * Robolectric tests drive the splash screen, the role-choosing gate and the main hub against the
 * fake backend of the shared test base. Each test checks which screen a screen opens next. State
 * the screen reads is set up before the screen is started: a signed-in user, a stored token,
 * backend routes, the network, granted permissions and seeded server fields. The splash helper
 * runs the main looper forward in small steps, so timed hand-offs the splash schedules have run
 * before any assertion.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Refused;
import backend.Reply;
import backend.User;
import utils.SPUtil;

/** The splash, the role gate and the update offer. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Forty rounds of 100 ms give the splash four seconds of main-looper time. settle() is called
	 * after every round, so work queued by one step is handled before the clock moves on.
	 */
	private WellcomeActivity splash() {
		WellcomeActivity activity = start(WellcomeActivity.class);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
		return activity;
	}

	@Test
	public void withoutASavedPhoneTheSplashGoesToTheRoleGate() {
		WellcomeActivity activity = splash();
		assertEquals(ModeRegistActivity.class.getName(), nextScreen(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSavedSessionIsRestoredAndAnExpiredTokenLogsInAgain() {
		// The user stays signed in, but the stored token is overwritten. The splash must therefore
		// log in again. The assertions then check that the real token was written back, and that
		// the name set on the backend user was stored under "User_name".
		User user = signIn("13800000001", "1002");
		user.user_name = "张师傅";
		SPUtil.put(app(), "access_token", "expired");

		WellcomeActivity activity = splash();

		assertEquals(ModeRegistActivity.class.getName(), nextScreen(activity));
		assertEquals(user.token, SPUtil.getString(app(), "access_token"));
		assertEquals("张师傅", SPUtil.getString(app(), "User_name"));
	}

	@Test
	public void aServerThatKeepsRefusingTheUserInfoCostsThreeLoginsThenTheGateOpens() {
		signIn("13800000002", "1002");
		AtomicInteger asked = new AtomicInteger();
		// The route refuses with code 301 for the first ten calls, which is more than the splash
		// ever asks. The count of 4 is the first try plus one call after each of the three logins.
		// After that, the splash opens the gate even though it never got an answer.
		backend.route("get_infor", c -> {
			if (asked.incrementAndGet() <= 10) {
				throw new Refused(301, "登录已过期，请重新登录");
			}
			return Reply.ok();
		});
		WellcomeActivity activity = splash();
		assertEquals(4, asked.get());
		assertEquals(ModeRegistActivity.class.getName(), nextScreen(activity));
	}

	@Test
	public void withoutNetworkTheSplashOffersRetryAndExit() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the splash is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		WellcomeActivity activity = splash();
		assertTrue(shown(activity, R.id.btn_retry));
		assertTrue(shown(activity, R.id.btn_exit));
		click(activity, R.id.btn_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRoleButtonsWaitForPermissionsThenOpenTheHub() {
		// No permissions are granted yet, so the driver role button starts disabled.
		ModeRegistActivity gate = start(ModeRegistActivity.class);
		assertFalse(gate.findViewById(R.id.ib_siji).isEnabled());

		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		// The gate is started again after granting, and only this new instance is checked.
		gate = start(ModeRegistActivity.class);
		assertTrue(gate.findViewById(R.id.ib_siji).isEnabled());
		click(gate, R.id.ib_siji);
		Intent hub = next(gate);
		assertEquals(MainZucheActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals("select", hub.getStringExtra("from"));

		// The hub is started with the gate's own intent, so it sees from="select" and forwards
		// straight to DriverActivity.
		MainZucheActivity main = start(MainZucheActivity.class, hub);
		assertEquals(DriverActivity.class.getName(), nextScreen(main));
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() {
		ModeRegistActivity gate = start(ModeRegistActivity.class);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// Without this seed, the first start showed no dialog. Seeding "9.0" as the server's
		// version makes the gate offer an update.
		backend.seed.addProperty("app_version", "9.0");
		gate = start(ModeRegistActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		// The expected text is the seeded update_message passed through Html.fromHtml, so any
		// markup is stripped before the two are compared.
		assertEquals(Html.fromHtml(backend.seed.get("update_message").getAsString()).toString(), content.getText().toString());
	}
}
