package com.evneno.android.pkandroidlibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies two fonts from the app's assets: bold text gets the bold one, everything else the
 * normal one. Both are loaded once, in the constructor; a missing asset throws there.
 */
public class PKFontController {
	private final Typeface normal;
	private final Typeface bold;

	public PKFontController(Context context, String normalFontAsset, String boldFontAsset) {
		normal = Typeface.createFromAsset(context.getAssets(), normalFontAsset);
		bold = Typeface.createFromAsset(context.getAssets(), boldFontAsset);
	}

	/**
	 * Walks the whole view tree. Running it twice on the same views changes nothing, because a
	 * view that already has the bold font keeps it.
	 */
	public void controlFont(View v) {
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			Typeface current = tv.getTypeface();
			if (current == bold || (current != null && (current.getStyle() & Typeface.BOLD) != 0))
				tv.setTypeface(bold);
			else
				tv.setTypeface(normal);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				controlFont(group.getChildAt(i));
			}
		}
	}
}
