package com.evneno.android.rovclip.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.evneno.android.pkandroidlibrary.image.PKImageManager;
import com.evneno.android.pkandroidlibrary.network.PKSimpleHTTPReader;
import com.evneno.android.pkandroidlibrary.security.PKHash;
import com.evneno.android.pkandroidlibrary.utils.PKFileUtils;

import java.io.File;
import java.net.URL;

/**
 * Loads one thumbnail off the UI thread, then tells the handler which view and position to update.
 */
public class ThumbDownloader extends Thread {
    private final String  url;
    ImageView img;
    int position;
    private final Handler handle;
    private final LruCache<Integer, Bitmap> cache;

    public ThumbDownloader(String url, ImageView img, Handler handle, LruCache<Integer, Bitmap> catche, int position) {
        this.img = img;
        this.position = position;
        this.url = url;
        this.cache = catche;
        this.handle = handle;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = null;
            // The memory cache is keyed by list position, not by URL.
            if ((bitmap = cache.get(position)) == null) {
                // Hashing the URL gives each address a fixed file name under ROOTPATH.
                String fileNew = PKHash.hash(url, "SHA-256");
                String path = PKFactory.ROOTPATH + fileNew;
                File chk = new File(path);
                // download again when the cached file is missing or too small to be an image
                if (!chk.exists() || chk.length()< 50) {
                    PKFileUtils.writeFile(path, new PKSimpleHTTPReader().readHTML(new URL(url), null).toByteArray(), false);
                }
                bitmap = PKImageManager.decodeFile(chk, 120, 160);
                cache.put(position, bitmap);
            }
            // Sent on cache hits too. The message carries only the view and position, not the
            // bitmap. Any exception skips the message and leaves the cache unchanged.
            Message m = new Message();
            m.obj = img;
            m.arg1 = position;
            handle.sendMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
