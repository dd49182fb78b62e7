package photo.photoviewer.photoviewlibs.log;

/**
 * A logging interface.
 */
public interface Logger {

	/**
	 * Log a verbose message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @return the int
	 */
	int v(String tag, String msg);

	/**
	 * Log a verbose exception and a message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @param tr
	 *            the tr
	 * @return the int
	 */
	int v(String tag, String msg, Throwable tr);

	/**
	 * Log a debug message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @return the int
	 */
	int d(String tag, String msg);

	/**
	 * Log a debug exception and a message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @param tr
	 *            the tr
	 * @return the int
	 */
	int d(String tag, String msg, Throwable tr);

	/**
	 * Log an info message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @return the int
	 */
	int i(String tag, String msg);

	/**
	 * Log an info exception and a message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @param tr
	 *            the tr
	 * @return the int
	 */
	int i(String tag, String msg, Throwable tr);

	/**
	 * Log a warning message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @return the int
	 */
	int w(String tag, String msg);

	/**
	 * Log a warning exception and a message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @param tr
	 *            the tr
	 * @return the int
	 */
	int w(String tag, String msg, Throwable tr);

	/**
	 * Log an error message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @return the int
	 */
	int e(String tag, String msg);

	/**
	 * Log an error exception and a message.
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            the msg
	 * @param tr
	 *            the tr
	 * @return the int
	 */
	int e(String tag, String msg, Throwable tr);
}
