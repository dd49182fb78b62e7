package com.veltelix.aseo.content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the ad module, kept in a preferences file named by the caller.
 */
public class AseoZdpSpUtil {

	/** Stores the value by its runtime type (String, Integer, Boolean, Long, Float). */
	public static void put(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so null is
			// saved as the string "null".
			editor.putString(key, String.valueOf(value));
		}
		// apply writes to disk in the background; a get right after it already sees the new value.
		editor.apply();
	}

	/** The stored value, read as the type of defaultValue; defaultValue when the key is missing. */
	public static Object get(Context context, String fileName, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A String or null default reads a string; a key stored under another type makes the
		// preferences throw ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}
}
