/*
 * Drives the settings screen into the feedback and About screens through Robolectric. Each test
 * signs in, starts SettingActivity and clicks a row. It then starts the target screen from the
 * intent that click produced, so next(setting) is read only after the click.
 */
package com.elnorex.LTRent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elnorex.LTRent.AppTestBase;
import com.elnorex.LTRent.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/** Sending feedback and reading About, both from the settings screen. */
public class FeedbackAboutJobsTest extends AppTestBase {

	@Test
	public void feedbackIsSentOnceSomethingIsWritten() {
		User u = signIn("13800000021", "1001");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_suggest);
		FeedbackActivity feedback = start(FeedbackActivity.class, next(setting));
		assertEquals("意见反馈", text(feedback, R.id.tv_center));
		// The submit control starts disabled while the text is empty, and the next check shows
		// that a text of only spaces keeps it disabled too.
		assertFalse(feedback.findViewById(R.id.ll_query).isEnabled());
		type(feedback, R.id.et_suggest, "   ");
		assertFalse(feedback.findViewById(R.id.ll_query).isEnabled());

		// The text is typed with spaces on both ends, but u.feedback must hold it without them, so
		// the text is trimmed before it is sent.
		type(feedback, R.id.et_suggest, " 希望增加夜间还车网点 ");
		assertTrue(feedback.findViewById(R.id.ll_query).isEnabled());
		click(feedback, R.id.ll_query);
		assertEquals("提交成功", toast());
		assertTrue(feedback.isFinishing());
		// The latest dialog the screen raised must no longer be showing once the submit has
		// finished the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("希望增加夜间还车网点"), u.feedback);
	}

	@Test
	public void aboutShowsTheVersionAndTheStatement() {
		signIn("13800000022", "1001");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_about);
		AboutActivity about = start(AboutActivity.class, next(setting));
		assertEquals("关于", text(about, R.id.tv_center));
		assertEquals("蓝途共享 for Android V1.0", text(about, R.id.tv_title));
		WebView web = (WebView) about.findViewById(R.id.wb);
		// The statement is put into the WebView as data with a base URL, so the shadow's last such
		// load is read, not a loaded page address.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本软件的下载，安装和使用完全免费"));
		click(about, R.id.iv_left);
		assertTrue(about.isFinishing());
	}
}
