package photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Photo helpers: a downsampled decode, the rotation a camera wrote into the EXIF data, and
 * turning a bitmap.
 */
public class PictureManageUtil {
	/** Longest side a decoded photo keeps at most (about). */
	private static final int MAX_SIDE = 1024;

	/** The photo decoded at a power-of-two reduction so its longer side is at most about MAX_SIDE. */
	public static Bitmap getCompressBm(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without allocating pixels; an unreadable file
		// leaves them -1, so sample stays 1 and the second decode returns null.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// E.g. 4000x3000 gives sample 4 (4000/4 = 1000, not over 1024), decoded as 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Degrees (0, 90, 180, 270) the photo must be turned clockwise to stand upright. */
	public static int getCameraPhotoOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			// A photo whose EXIF can't be read counts as upright.
			return 0;
		}
	}

	/** The bitmap turned clockwise by degrees; the same bitmap when there is nothing to turn. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the turned pixels; for 90 and 270 width and height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
