/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share and sign-in service that can't be had
 * here: its log, handed on to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
