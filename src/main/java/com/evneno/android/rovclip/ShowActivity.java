/*
 * Plays one video, taken from PKFactory.SHOW_RESULT, in a YouTube player, with buttons to go back,
 * share its URL and toggle it as a favorite. The player arrives asynchronously:
 * onInitializationSuccess stores it, attaches the fullscreen listener and cues the video. Back
 * presses leave fullscreen before closing. The banner ad loads only after a fixed time has passed;
 * until then its frame is hidden.
 */
package com.evneno.android.rovclip;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.evneno.android.pkandroidlibrary.ad.ADManager;
import com.evneno.android.pkandroidlibrary.utils.PKAndroidUtil;
import com.evneno.android.pkandroidlibrary.view.PKAutoResizeTextView;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.YouTubeFailureRecoveryActivity;

import java.util.Calendar;
import java.util.Locale;

public class ShowActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView favorite;
    private AdView mAdView;
    VideoResult.Result mVideo;
    YouTubePlayer mYouTubePlayer;
    private ImageView share;
    private PKAutoResizeTextView title;
    YouTubePlayerView youTubePlayerView;
    boolean isFavorite = false;
    boolean onFullScreen = false;
    /**
     * Records fullscreen state for onBackPressed and keeps playback going after each switch.
     */
    YouTubePlayer.OnFullscreenListener fullScreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullscreen) {
            ShowActivity.this.onFullScreen = isFullscreen;
            ShowActivity.this.mYouTubePlayer.play();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right2left_in, R.anim.right2leftt_out);
        setContentView(R.layout.activity_show);
        initial();
    }

    private void initial() {
        // Must be set by the caller before starting this activity; title, favorite state, share
        // and cue all use it.
        this.mVideo = PKFactory.SHOW_RESULT;
        this.youTubePlayerView = findViewById(R.id.youtube_view);
        this.title = findViewById(R.id.show_title);
        this.back = findViewById(R.id.show_direct_left);
        this.share = findViewById(R.id.show_share);
        this.favorite = findViewById(R.id.show_favorite);
        this.back.setOnClickListener(this);
        this.share.setOnClickListener(this);
        this.favorite.setOnClickListener(this);
        this.title.setText(this.mVideo.getVideoName());
        PKFactory.PKFONT.controlFont(this.title);
        // The player arrives later through onInitializationSuccess, which stores it.
        this.youTubePlayerView.initialize(getString(R.string.youtube_key), this);
        checkFavorite();
    }

    /**
     * Refreshes isFavorite from FavoriteManager and shows the bold icon when the video is stored;
     * called at start and after each toggle so flag and icon match the stored list.
     */
    private void checkFavorite() {
        this.isFavorite = FavoriteManager.getInstance().isFavorite(this.mVideo);
        if (this.isFavorite) {
            this.favorite.setImageResource(R.mipmap.favorite_bold);
        } else {
            this.favorite.setImageResource(R.mipmap.favorite);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setOnFullscreenListener(this.fullScreenListener);
        this.mYouTubePlayer = player;
        // On restore the player keeps its own state, so the video is not cued again.
        if (wasRestored) {
            return;
        }
        // Video id is the text between the first and second '=' of the URL, e.g. "watch?v=abc123"
        // gives "abc123"; cueVideo loads it without starting playback.
        player.cueVideo(PKFactory.SHOW_RESULT.getVideoUrl().split("=")[1]);
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return this.youTubePlayerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mAdView != null) {
            this.mAdView.resume();
        } else {
            loadAD();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        super.onDestroy();
    }

    private void loadAD() {
        FrameLayout frameLayout = findViewById(R.id.adView);
        // Ads are shown only once more than three hours have passed since a fixed point in time
        long current = Calendar.getInstance(Locale.US).getTimeInMillis() - 1535541006526L;
        // Integer division by 3,600,000 ms per hour drops the remainder, so 3.9 hours gives 3 and
        // no ad; the banner first loads once 4 whole hours have passed.
        long hours = current / 3600000;
        if (hours > 3) {
            this.mAdView = ADManager.loadSmartBannerAD(this, frameLayout, getString(R.string.banner_ad_unit_id));
            return;
        }
        // mAdView stays null, so every resume tries again.
        frameLayout.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // onFullScreen only becomes true through the listener registered in
        // onInitializationSuccess, so mYouTubePlayer is set here; back leaves fullscreen and keeps
        // playing instead of closing.
        if (this.onFullScreen) {
            this.mYouTubePlayer.setFullscreen(false);
            this.mYouTubePlayer.play();
            return;
        }
        finish();
        overridePendingTransition(R.anim.left2right_in, R.anim.left2right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_direct_left:
                onBackPressed();
                return;
            case R.id.show_share:
                // Shares the video URL as plain text, with a chooser title naming the video.
                PKAndroidUtil.shareTextIntent(this, this.mVideo.getVideoUrl(), "Share video(" + this.mVideo.getVideoName() + ")");
                return;
            case R.id.show_favorite:
                // Uses the flag from the last checkFavorite call to choose remove or add, then
                // refreshes flag and icon.
                if (this.isFavorite) {
                    FavoriteManager.getInstance().removeFavorite(this.mVideo);
                } else {
                    FavoriteManager.getInstance().addFavorite(this.mVideo);
                }
                checkFavorite();
                return;
            default:
                return;
        }
    }
}
