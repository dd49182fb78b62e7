package utils;

/**
 * Holds the result callback of an image upload; the upload itself is updown.HttpMultipartPost.
 */
public class ImageUploader {

	/**
	 * Both callbacks carry the same three values; which one runs tells success from failure.
	 */
	public interface OnResultListener {
		void onResultOk(int key, int resultCode, String data);

		void onResultErr(int key, int resultCode, String data);
	}
}
