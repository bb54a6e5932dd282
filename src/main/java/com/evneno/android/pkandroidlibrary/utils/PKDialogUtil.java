/*
 * Shows a Toast with the message for the short or long system duration; callers need a thread with
 * a Looper, usually the main thread.
 */
package com.evneno.android.pkandroidlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class PKDialogUtil {

    // use Toast.LENGTH_SHORT
    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // use Toast.LENGTH_LONG
    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
