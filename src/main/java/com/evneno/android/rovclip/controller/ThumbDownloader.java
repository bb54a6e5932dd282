
package com.evneno.android.rovclip.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.evneno.android.pkandroidlibrary.network.PKThumbDownloader;

/**
 * Loads one thumbnail off the UI thread, then tells the handler which view and position to update.
 * It is PKThumbDownloader with the app's cache folder, PKFactory.ROOTPATH.
 */
public class ThumbDownloader extends PKThumbDownloader {

    public ThumbDownloader(String url, ImageView img, Handler handle, LruCache<Integer, Bitmap> catche, int position) {
        super(url, PKFactory.ROOTPATH, img, handle, catche, position);
    }
}
