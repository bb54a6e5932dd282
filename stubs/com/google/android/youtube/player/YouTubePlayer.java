/*
 * Stand-in for the video player's interface (com.google.android.youtube.player.YouTubePlayer),
 * with only the members this project calls.
 */
package com.google.android.youtube.player;

/**
 * Provider.initialize answers through OnInitializedListener, with either a player or a failure
 * result.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
