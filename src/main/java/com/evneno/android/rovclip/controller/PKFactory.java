/*
 * Holds app-wide static state: the font controller, a cache folder path on external storage, and
 * values passed between screens, such as the current search results, banner, selected video and
 * query. init must run before PKFONT is used. It also creates the cache folder and starts a
 * background size check that empties the folder above 20 MB.
 */
package com.evneno.android.rovclip.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.evneno.android.pkandroidlibrary.utils.PKFileUtils;
import com.evneno.android.pkandroidlibrary.view.PKFontController;
import com.evneno.android.rovclip.beans.Category;
import com.evneno.android.rovclip.beans.VideoResult;

import java.io.File;

/**
 * PKFactory | com.evneno.android.rovclip.controller.PKFactory
 */
public class PKFactory {

    public static final String ROOTPATH = Environment.getExternalStorageDirectory() + "/amulets/temp/";
    public static final int CACHE = 30;
    public static PKFontController PKFONT;

    public static Category CONFIG;
    public static VideoResult SEARCH_RESULT;
    public static VideoResult BANNER;
    public static VideoResult.Result SHOW_RESULT;
    public static Bitmap SHOW_THUMB;
    public static String SEARCH_QUERY = "";
    public static String SEARCH_QUERY_TITLE = "";
    public static Category.Data.Search LAST_SEARCH;

    public static boolean RESULT_IS_SEARCH = true;

    public static void init(Context context) {
        PKFONT = new PKFontController(
                context
                , "font/tahoma.ttf"
                , "font/tahomabd.ttf"
        );

        PKFileUtils.makeDir(ROOTPATH);
        clearCach();
    }

    public static void clearCach() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                File folder = new File(ROOTPATH);
                // Integer division to whole megabytes, so 20.9 MB rounds down to 20 and the folder
                // is kept; only 21 MB and up clears it.
                long size = folderSize(folder) / 1024 / 1024;

                if (size > 20) {
                    PKFileUtils.deleteFileInDir(folder);
                }
            }
        }).start();
    }

    /**
     * Sums file sizes recursively. If listFiles returns null for an unreadable folder, the caught
     * exception leaves the total counted so far.
     */
    static long folderSize(File directory) {
        long length = 0;

        try {
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    length += file.length();
                } else {
                    length += folderSize(file);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return length;
    }
}
