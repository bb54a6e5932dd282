/*
 * Tests ShowActivity, the player screen, which gets its video from PKFactory.SHOW_RESULT.
 * openVideo initialises PKFactory and FavoriteManager, sets a video with an address and a name,
 * builds the screen and keeps its player. Each test then checks the cued video id, sharing, the
 * favourite toggle, back handling in fullscreen, or recovery from player errors.
 */
package com.evneno.android.rovclip;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.PKFactory;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShowTest extends AppTest {

    /**
     * Placed in SHOW_RESULT before each screen is built. Its time is never set, so the kept
     * favourite's time is compared to this object's value.
     */
    VideoResult.Result video = new VideoResult.Result();
    ShowActivity show;
    YouTubePlayerView.Player player;

    @Before
    public void openVideo() {
        PKFactory.init(RuntimeEnvironment.getApplication());
        FavoriteManager.createInstance(RuntimeEnvironment.getApplication());
        video.setVideoUrl("https://www.youtube.com/watch?v=abc123");
        video.setVideoName("ROV Yorn Guide");
        // Set before the activity is built.
        PKFactory.SHOW_RESULT = video;
        show = Robolectric.buildActivity(ShowActivity.class).setup().get();
        player = ((YouTubePlayerView) show.findViewById(R.id.youtube_view)).getPlayer();
    }

    /**
     * Returns the resource id the favourite button's drawable came from, which tells the outline
     * icon from the bold one.
     */
    int favouriteIcon() {
        return shadowOf(((ImageView) show.findViewById(R.id.show_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cuesTheVideoSharesItAndTogglesTheKeptFavourite() {
        assertEquals("ROV Yorn Guide", ((TextView) show.findViewById(R.id.show_title)).getText().toString());
        // The cued id is the v parameter of the watch address.
        assertEquals("abc123", player.getVideoId());
        assertTrue(((FrameLayout) show.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);

        show.findViewById(R.id.show_share).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser titled with the video name, wrapping an intent whose text
        // is the video address.
        assertEquals("Share video(ROV Yorn Guide)", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(video.getVideoUrl(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(R.mipmap.favorite, favouriteIcon());
        show.findViewById(R.id.show_favorite).performClick();
        assertEquals(R.mipmap.favorite_bold, favouriteIcon());
        // Favourites read through createInstance hold the video with the same address and time.
        VideoResult.Result kept = FavoriteManager.createInstance(show).getFavoriteVideo().getVideoResult().get(0);
        assertEquals(video.getVideoUrl(), kept.getVideoUrl());
        assertEquals(video.getTime(), kept.getTime());
        // A second tap removes the favourite and restores the outline icon.
        show.findViewById(R.id.show_favorite).performClick();
        assertEquals(R.mipmap.favorite, favouriteIcon());
        assertTrue(FavoriteManager.createInstance(show).getFavoriteVideo().getVideoResult().isEmpty());
    }

    @Test
    public void backLeavesFullscreenFirst() {
        // While the player is fullscreen, the first back press only leaves fullscreen; the second
        // finishes the screen.
        player.setFullscreen(true);
        show.onBackPressed();
        assertFalse(show.isFinishing());
        assertFalse(player.isFullscreen());
        show.onBackPressed();
        assertTrue(show.isFinishing());
    }

    @Test
    public void aFailedPlayerOffersRecoveryAndStartsAgainOnReturn() {
        // An error with no recovery shows its name in a toast.
        show.onInitializationFailure(null, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals("INTERNAL_ERROR", ShadowToast.getTextOfLatestToast());

        // SERVICE_MISSING brings up a dialog, and its positive button starts an activity.
        show.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(show.getMainLooper()).idle();
        // The player is cued to another id first, so that returning a result from that activity is
        // what cues the original id again.
        player.cueVideo("other");
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), ShowActivity.RESULT_OK, null);
        assertEquals("abc123", player.getVideoId());
    }
}
