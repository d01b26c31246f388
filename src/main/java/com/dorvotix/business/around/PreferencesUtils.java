/*
 * Reads, writes and removes long values in one private SharedPreferences file named by
 * PREFERENCE_NAME.
 */
package com.dorvotix.business.around;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "dorvotix_preferences";

	// 取 long 值，没有时返回 -1
	public static long getLong(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return getPreferences(context).getLong(key, -1L);
	}

	public static boolean putLong(Context context, String key, long value) {
		// commit writes synchronously and returns whether the write succeeded.
		return getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void removeSharedPreferenceByKey(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
