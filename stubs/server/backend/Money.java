/*
 * Part of the stand-in for the app's own server: amounts rounded to cents and the dates it writes.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Money {

	public static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** An amount as the replies carry it, e.g. 120.00. */
	public static BigDecimal show(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The "yyyyMM" month of a "yyyy-MM-dd..." date. */
	public static String month(String date) {
		return date.substring(0, 4) + date.substring(5, 7);
	}
}
