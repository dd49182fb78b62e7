package com.elnorex.LTRent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logout and phone change close screens through the registry, from another MyApplication object. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	public static class First extends Activity {}
	public static class Second extends Activity {}

	@Test
	public void killActivityFinishesTheScreensOfThatClassRegisteredAnywhere() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		Activity first = Robolectric.buildActivity(First.class).create().get();
		Activity second = Robolectric.buildActivity(Second.class).create().get();
		new MyApplication().addActivity(first);
		new MyApplication().addActivity(second);

		new MyApplication().killActivity(First.class);

		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
	}
}
