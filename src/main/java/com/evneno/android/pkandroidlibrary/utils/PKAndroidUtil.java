package com.evneno.android.pkandroidlibrary.utils;

import android.content.Context;
import android.content.Intent;

public class PKAndroidUtil {

	/**
	 * Id of the app's mipmap with that name, or 0 when there is none.
	 */
	public static int getMipmapByString(Context context, String name) {
		return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
	}

	/**
	 * Opens the system chooser, titled title, to share text as plain text. The context has to be
	 * an Activity, since no new-task flag is added.
	 */
	public static void shareTextIntent(Context context, String text, String title) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, title));
	}
}
