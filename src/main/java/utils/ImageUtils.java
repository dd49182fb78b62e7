package utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image file helpers: thumbnails and the file path behind an image Uri.
 */
public class ImageUtils {

	/** The image scaled and centre-cropped to w x h, or null when the file can't be decoded. */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// Largest power-of-two sample keeping both sides at least w and h: 4000x3000 to 400x300
		// gives 8, decoding 500x375.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		// RECYCLE_INPUT frees the decoded bitmap after the crop, so only the returned bitmap may
		// be used.
		return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** The path of a file:// Uri; null for a content Uri, whose path comes from getAbsoluteImagePath. */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// Any scheme other than file gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** The file path the media store keeps for a content Uri, or null. */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null; the cursor is closed on every path.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
