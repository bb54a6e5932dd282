/*
 * Stand-in for the video player's base activity (com.google.android.youtube.player
 * .YouTubeBaseActivity): a plain Activity, since this player plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
