package utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects as files in the app's cache folder, one file per key.
 */
public class ACache {
	/**
	 * Stays fixed for the instance; every key maps to a file directly inside this folder.
	 */
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// Creates the folder on first use; when it already exists this does nothing.
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			// The key is the file name, so it must be a valid file name; a second put with the
			// same key overwrites the file.
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The stored object, or null when there is none or it can't be read. */
	public Object getAsObject(String key) {
		File file = new File(dir, key);
		// A missing key returns null without opening a stream.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * c is null when opening the stream failed; close errors are dropped because the result is
	 * already decided.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
