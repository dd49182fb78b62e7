/*
 * Drives the profile screens through Robolectric as a signed-in user: each test starts an
 * activity, clicks views, answers dialogs and photo popups, then checks toasts, the screen and the
 * backend's user record and uploads. Each photo goes through takePhoto, which answers the camera
 * and crop intents and writes PHOTO to the file behind the crop's output Uri. That Uri is resolved
 * through the Media provider, which mountStorage registers before each test, so a photo can only
 * be taken after that setup. Submissions that upload finish on another thread, so their results
 * are polled with waitUntil rather than read at once.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.User;
import backend.Verification;

/** Edit the profile (user name, avatar), apply for driver and for company verification. */
public class ProfileJobsTest extends AppTestBase {

	@Test
	public void theUserRenamesThemselves() {
		User user = signIn("13800000011", "1002");
		UserSettingActivity screen = start(UserSettingActivity.class);
		assertEquals("13800000011", text(screen, R.id.tv_name));
		// The phone is shown with its middle four digits masked: "13800000011" becomes
		// "138****0011"; the name starts out as the phone number.
		assertEquals("138****0011", text(screen, R.id.tv_phone));

		click(screen, R.id.btn_editname);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_opentestingcode)).setText("   ");
		// In this dialog negativeButton is the one that submits; a name of spaces only is refused
		// with a toast and the dialog stays open.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals("请输入新用户名", toast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_opentestingcode)).setText("  张师傅 ");
		// The entered name is trimmed before saving: "  张师傅 " is stored and shown as "张师傅".
		dialog.findViewById(R.id.negativeButton).performClick();
		// Lets the rename request and its callback run before the record and label are checked.
		settle();

		assertEquals("张师傅", user.user_name);
		assertEquals("张师傅", text(screen, R.id.tv_name));
	}

	@Test
	public void theUserTakesANewAvatar() throws Exception {
		User user = signIn("13800000012", "1002");
		UserSettingActivity screen = start(UserSettingActivity.class);

		click(screen, R.id.iv_photo);
		takePhoto(screen, 1, 1);
		// portrail_id stays empty until the upload thread finishes, so the looper is pumped until
		// it is set.
		waitUntil(() -> !user.portrail_id.isEmpty());
		assertArrayEquals(PHOTO, backend.uploads.get(user.portrail_id).bytes);
		// Changing the avatar leaves the user name untouched.
		assertEquals("13800000012", user.user_name);
	}

	@Test
	public void aDriverAppliesForVerificationWithIdAndSixLicencePhotos() throws Exception {
		User user = signIn("13800000013", "1002");
		DriverAttActivity screen = start(DriverAttActivity.class);
		assertEquals("待申请", text(screen, R.id.tv_state));
		type(screen, R.id.et_name, "张三");
		type(screen, R.id.et_id, "11010519491231002X");
		// All six tiles (both sides of three documents) are filled, each cropped at 3:2.
		int[] tiles = {R.id.ll_sfz_z, R.id.ll_sfz_s, R.id.ll_jsz_z, R.id.ll_jsz_s, R.id.ll_zgz_z, R.id.ll_zgz_s};
		for (int tile : tiles) {
			click(screen, tile);
			takePhoto(screen, 3, 2);
		}
		click(screen, R.id.btn_submit);
		// The screen closes itself on success; that happens after the uploads, so it is polled.
		waitUntil(screen::isFinishing);
		assertEquals("司机认证申请成功，请等待审核!", toast());
		assertEquals("1001", user.driver_status);
		assertEquals("11010519491231002X", user.driver.get("ID_no"));
		// Exactly one upload per tile, and each upload id is stored somewhere in the user's driver
		// map.
		assertEquals(6, backend.uploads.size());
		for (String upload : backend.uploads.keySet()) {
			assertTrue(user.driver.containsValue(upload));
			assertArrayEquals(PHOTO, backend.uploads.get(upload).bytes);
		}

		// Reopened while waiting for review, the form is locked: no submit button and the ID field
		// disabled.
		screen = start(DriverAttActivity.class);
		assertEquals("待审核", text(screen, R.id.tv_state));
		assertFalse(shown(screen, R.id.btn_submit));
		assertFalse(screen.findViewById(R.id.et_id).isEnabled());
		// A rejected review puts the screen back to 待申请, keeps the earlier name and shows submit
		// again.
		Verification.review(backend, user, "driver", false);
		screen = start(DriverAttActivity.class);
		assertEquals("待申请", text(screen, R.id.tv_state));
		assertEquals("张三", text(screen, R.id.et_name));
		assertTrue(shown(screen, R.id.btn_submit));
	}

	@Test
	public void aDriverApplicationIsStoppedBeforeSendingWithoutNameValidIdOrAllPhotos() throws Exception {
		User user = signIn("13800000014", "1002");
		DriverAttActivity screen = start(DriverAttActivity.class);
		// With a valid ID but no name, the name check is the one that fails.
		type(screen, R.id.et_id, "320583199003071239");
		click(screen, R.id.btn_submit);
		assertEquals("请输入真实姓名", toast());
		type(screen, R.id.et_name, "李四");
		// The first differs from the accepted ID only in its last character, the second has 13
		// where the month would stand, the third is 17 characters long.
		for (String bad : new String[] {"320583199003071238", "110105194913310021", "32058319900307123"}) {
			type(screen, R.id.et_id, bad);
			click(screen, R.id.btn_submit);
			// The bad value is the assertion message, so a failure names the ID that got through.
			assertEquals(bad, "身份证号码不正确", toast());
		}
		type(screen, R.id.et_id, "320583199003071239");
		click(screen, R.id.ll_sfz_z);
		takePhoto(screen, 3, 2);
		click(screen, R.id.btn_submit);
		// One photo of six is refused before anything is sent: no uploads and the driver status
		// still empty.
		assertEquals("证书照片不全", toast());
		assertFalse(screen.isFinishing());
		assertTrue(backend.uploads.isEmpty());
		assertEquals("", user.driver_status);
	}

	@Test
	public void aCompanyAppliesForVerificationWithItsCodeAndThreePhotos() throws Exception {
		User user = signIn("13800000015", "1003");
		CompanyAttActivity screen = start(CompanyAttActivity.class);
		assertEquals("待申请", text(screen, R.id.tv_state));
		// The company name is checked before anything else.
		click(screen, R.id.btn_submit);
		assertEquals("请输入公司名称", toast());
		type(screen, R.id.et_name, "苏州蓝途物流有限公司");
		type(screen, R.id.et_id, "9132");
		click(screen, R.id.ll_jsz_z);
		takePhoto(screen, 3, 2);
		// With one photo of three, the photo check fails before the short code "9132" is judged.
		click(screen, R.id.btn_submit);
		assertEquals("证书照片不全", toast());
		for (int tile : new int[] {R.id.ll_sfz_z, R.id.ll_sfz_s}) {
			click(screen, tile);
			takePhoto(screen, 3, 2);
		}
		click(screen, R.id.btn_submit);
		// The code error only arrives after asynchronous work, so it is polled instead of read at
		// once.
		waitUntil(() -> "请输入正确的统一社会信用代码".equals(toast()));
		assertFalse(screen.isFinishing());
		type(screen, R.id.et_id, "91320594MA1MXXXX5L");
		click(screen, R.id.btn_submit);
		waitUntil(screen::isFinishing);
		assertEquals("企业认证申请成功，请等待审核!", toast());
		assertEquals("1001", user.enterprise_status);
		assertEquals("91320594MA1MXXXX5L", user.company.get("USCC"));
		// Three uploads in total, one per photo tile.
		assertEquals(3, backend.uploads.size());

		// An approved review shows 认证成功 with the stored name and no submit button.
		Verification.review(backend, user, "company", true);
		screen = start(CompanyAttActivity.class);
		assertEquals("认证成功", text(screen, R.id.tv_state));
		assertEquals("苏州蓝途物流有限公司", text(screen, R.id.et_name));
		assertFalse(shown(screen, R.id.btn_submit));
	}

	/** Runs the looper until the condition holds: uploads run on their own thread. */
	private void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms plus a looper run each, roughly ten seconds, before the
		// final assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			settle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The camera and the crop tool: answers the photo source popup the screen has opened. */
	private void takePhoto(Activity screen, int aspectX, int aspectY) throws Exception {
		// A user takes more than a second per photo, and the app names its files by the second.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		// The click on a tile has opened a popup of photo sources; its photograph entry starts the
		// camera.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.photograph).performClick();
		Intent camera = next(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data, so the screen must work from the file it chose
		// itself.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(aspectX, crop.getIntExtra("aspectX", 0));
		assertEquals(aspectY, crop.getIntExtra("aspectY", 0));
		// The crop's output Uri is an id handed out by media; it maps back to the path the app
		// gave on insert, and the test writes PHOTO there as the cropped image.
		File out = new File(media.path((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), PHOTO);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/**
	 * JUnit makes a new test instance per test, so each test gets an empty provider.
	 */
	private final Media media = new Media();

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Puts media in place of the device's MediaStore, so inserts and queries made by the
		// screens reach it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** The device's media store, as on a device that lets an app name the file of a new image. */
	static class Media extends ContentProvider {
		private final List<String> paths = new ArrayList<>();

		String path(Uri uri) {
			// Takes the id from the Uri's last segment; an id that was never inserted throws.
			return paths.get((int) ContentUris.parseId(uri));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Keeps the file path the app asked for and returns a Uri whose id is that path's
			// index.
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size() - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores projection, selection and order, and answers with one row holding the DATA
			// path for the Uri's id.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path(uri)});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
