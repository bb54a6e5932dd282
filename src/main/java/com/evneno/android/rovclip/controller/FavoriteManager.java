/*
 * Keeps a list of favorite videos in memory and mirrors it as one Gson JSON string in the default
 * shared preferences. createInstance must run first: it stores the context and builds a new
 * instance that reads the saved list, and getInstance then returns that instance or throws. Adds
 * and removes change the in-memory list and then write the whole list back, and entries are
 * matched only by their time value.
 */
package com.evneno.android.rovclip.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evneno.android.pkandroidlibrary.utils.PKStringUtil;
import com.evneno.android.rovclip.beans.VideoResult;

import java.util.ArrayList;

/**
 * FavoriteManager | com.evneno.android.rovclip.controller.FavoriteManager
 */
public class FavoriteManager {

    static FavoriteManager favoriteManager = null;
    SharedPreferences sharedPreferences;
    private final String PREF_KEY_JSONDATA = "kjsondata";
    private static Context mContext;

    VideoResult mFavorite;
    Gson mGson;

    private FavoriteManager() {
        initial();
    }

    /**
     * Each call replaces the shared instance and reloads from preferences, so references taken
     * earlier keep their own separate list.
     */
    public static FavoriteManager createInstance(Context context) {
        mContext = context;
        favoriteManager = new FavoriteManager();
        return favoriteManager;
    }

    public static FavoriteManager getInstance() {
        if (favoriteManager == null)
            throw new IllegalStateException("Create FavoriteManager instance first!!!");
        return favoriteManager;
    }

    private void initial() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mGson = new Gson();
        loadFavorite();
    }

    /**
     * A missing, empty or unparsable value yields an empty list, so addFavorite can append to the
     * list right after creation.
     */
    private void loadFavorite() {
        String json = sharedPreferences.getString(PREF_KEY_JSONDATA, null);
        if (PKStringUtil.isNullOrEmpty(json))
            mFavorite = new VideoResult(new ArrayList<VideoResult.Result>());
        else
            try {
                mFavorite = mGson.fromJson(json, VideoResult.class);
            } catch (Throwable t) {
                mFavorite = new VideoResult(new ArrayList<VideoResult.Result>());
            }
    }

    public VideoResult getFavoriteVideo() {
        return mFavorite;
    }

    /**
     * A time of -1 marks an entry with no time yet. It gets the current time in milliseconds,
     * which then serves as its identity in existLocation and isFavorite.
     */
    public void addFavorite(VideoResult.Result result) {
        if (result.getTime() == -1)
            result.setTime(System.currentTimeMillis());
        mFavorite.getVideoResult().add(result);
        commitFavoriteToPreference();
    }

    public void removeFavorite(VideoResult.Result result) {
        if (mFavorite == null || mFavorite.getVideoResult() == null || mFavorite.getVideoResult().size() < 1) {
            return;
        }
        int found = existLocation(result);
        if (found > -1) {
            mFavorite.getVideoResult().remove(found);
            commitFavoriteToPreference();
        }
    }

    public boolean isFavorite(VideoResult.Result result) {
        return existLocation(result) > -1;
    }

    /**
     * Returns the index of the first entry whose time equals the time of result, or -1 when none
     * does.
     */
    private int existLocation(VideoResult.Result result) {
        int found = -1;
        for (int i = 0; i < mFavorite.getVideoResult().size(); i++) {
            VideoResult.Result rs = mFavorite.getVideoResult().get(i);
            if (rs.getTime() == result.getTime()) {
                found = i;
                break;
            }
        }
        return found;
    }

    /**
     * commit writes synchronously on the calling thread, so the saved JSON matches the list when
     * this returns.
     */
    private void commitFavoriteToPreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_KEY_JSONDATA, mGson.toJson(mFavorite));
        editor.commit();
    }
}
