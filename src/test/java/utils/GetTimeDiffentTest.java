/*
 * Checks that GetTimeDiffent turns a "yyyy-MM-dd HH:mm" start into rental text that drops leading
 * zero units, and a millisecond span into a day, hour, minute, second countdown.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The rental-time and countdown texts that the rental and waybill screens show. */
public class GetTimeDiffentTest {

	private static String minutesAgo(long minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void rentedTimeShowsDaysHoursAndMinutesAsTheyApply() {
		assertEquals("已租1天2时3分", GetTimeDiffent.getDifferentTime(minutesAgo(24 * 60 + 2 * 60 + 3)));
		assertEquals("已租2时0分", GetTimeDiffent.getDifferentTime(minutesAgo(120)));
		assertEquals("已租5分", GetTimeDiffent.getDifferentTime(minutesAgo(5)));
		// A start 30 minutes ahead is expected to read as zero minutes, never as a negative span.
		assertEquals("已租0分", GetTimeDiffent.getDifferentTime(minutesAgo(-30)));
		assertNull(GetTimeDiffent.getDifferentTime("2024/01/01"));
	}

	@Test
	public void countdownSplitsThePeriodIntoDayHourMinuteSecond() {
		long now = 1700000000000L;
		// The target is 1 day, 2 hours, 3 minutes and 4 seconds past now, so each unit comes out
		// as its own count.
		long target = now + 86400000L + 2 * 3600000L + 3 * 60000L + 4000L;
		assertEquals("1,2,3,4", GetTimeDiffent.getDifference(now, target));
	}
}
