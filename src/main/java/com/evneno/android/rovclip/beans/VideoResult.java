/*
 * Plain data holder for search results: a VideoResult wraps a list of Result entries, each
 * carrying a video's address, name, thumbnail address, duration text and a saved-at time. There is
 * no setter for the list, so it is fixed when the object is built.
 */
package com.evneno.android.rovclip.beans;

import java.util.List;

/**
 * VideoResult | com.evneno.android.rovclip.beans.VideoResult
 * A list of found videos. FavoriteManager keeps it as JSON through Gson.
 */
public class VideoResult {

    /**
     * The list passed to the constructor is stored as is and handed back by the getter, so changes
     * made through either reference show in both.
     */
    private List<Result> videoResult;

    public VideoResult(List<Result> videoResult) {
        this.videoResult = videoResult;
    }

    public List<Result> getVideoResult() {
        return videoResult;
    }

    /**
     * One video. time is -1 until FavoriteManager stamps it when the video is saved.
     */
    public static class Result {

        private String videoUrl;
        private String videoName;
        private String videoImageThumb;
        private String videoDuration;
        /**
         * Gson fills Result through its implicit no-argument constructor, so this initializer runs
         * and JSON without a time field still reads back as -1.
         */
        private long time = -1;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoImageThumb() {
            return videoImageThumb;
        }

        public void setVideoImageThumb(String videoImageThumb) {
            this.videoImageThumb = videoImageThumb;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
