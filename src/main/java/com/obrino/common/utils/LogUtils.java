/*
 * Writes debug-level messages to the Android log, gated by a static flag set to true.
 */
package com.obrino.common.utils;

import android.util.Log;

public class LogUtils {
	private static boolean log = true;
	
	public static void log(String type,String message) {
		if(log)
			Log.d(type, message);
	}
}
