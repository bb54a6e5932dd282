/*
 * Stand-in for the video player's start-up result (com.google.android.youtube.player
 * .YouTubeInitializationResult), with only the members this project calls. The stand-in player
 * never fails to start, so nothing hands these out but a caller's own code.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, NETWORK_ERROR, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_DISABLED;
    }

    /**
     * A dialog whose button sends the user to the settings, started for requestCode so that the
     * activity hears of the return in onActivityResult.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode))
                .create();
    }
}
