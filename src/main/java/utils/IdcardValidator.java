package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a PRC resident ID number: 18 characters (17 digits and a check digit or X) or the old
 * 15-digit form; a province code, a real birth date not in the future, and for 18 the check digit
 * of GB 11643.
 */
public class IdcardValidator {
	/**
	 * Weight of each of the first 17 digits in the check sum.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// The old form has a two-digit year, read as 19xx.
			return idcard.matches("\\d{15}") && validProvince(idcard)
					&& validDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18) {
			return false;
		}
		// A lower-case x is accepted as X.
		String id = idcard.toUpperCase();
		if (!id.matches("\\d{17}[0-9X]") || !validProvince(id) || !validDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The check character is the one at sum mod 11 in CHECK_CODES.
		return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
	}

	private static boolean validProvince(String id) {
		// The commas on both sides make only a whole two-digit code match.
		return PROVINCES.contains("," + id.substring(0, 2) + ",");
	}

	/** yyyyMMdd that is a real day, not in the future. */
	private static boolean validDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing: 19990230 fails instead of rolling over into March.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// The first four characters are the year, so this rejects years before 1900.
			return !date.after(new Date()) && yyyyMMdd.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
