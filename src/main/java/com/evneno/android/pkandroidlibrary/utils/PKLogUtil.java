package com.evneno.android.pkandroidlibrary.utils;

import android.util.Log;

/**
 * Log Utils
 * 
 */
public class PKLogUtil {

	/**
	 * Every message from this class is logged under this one tag, so filtering on it shows all of
	 * them.
	 */
	static final String TAG = "PKLOG";

	/**
	 * Log as info level
	 * 
	 * @param s
	 */
	public static void i(String s) {
		Log.i(TAG, s);
	}

	/**
	 * Log Exception
	 * 
	 * @param throwable
	 */
	public static void e(Throwable throwable) {
		// The exception's toString() becomes the message and the stack trace is attached.
		Log.e(TAG, throwable.toString(), throwable);
	}
}
