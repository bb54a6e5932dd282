package com.evneno.android.pkandroidlibrary.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.evneno.android.pkandroidlibrary.image.PKImageManager;
import com.evneno.android.pkandroidlibrary.security.PKHash;
import com.evneno.android.pkandroidlibrary.utils.PKFileUtils;

import java.io.File;
import java.net.URL;

/**
 * Loads one thumbnail off the UI thread into a file cache under rootPath, then tells the handler
 * which view and position to update.
 */
public class PKThumbDownloader extends Thread {
	private final String url;
	private final String rootPath;
	private final ImageView img;
	private final int position;
	private final Handler handle;
	private final LruCache<Integer, Bitmap> cache;

	/**
	 * rootPath is the cache folder, which must exist.
	 */
	public PKThumbDownloader(String url, String rootPath, ImageView img, Handler handle, LruCache<Integer, Bitmap> cache, int position) {
		this.url = url;
		this.rootPath = rootPath;
		this.img = img;
		this.handle = handle;
		this.cache = cache;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = null;
			// The memory cache is keyed by list position, not by URL.
			if ((bitmap = cache.get(position)) == null) {
				// Hashing the URL gives each address a fixed file name under rootPath.
				File chk = new File(rootPath, PKHash.hash(url, "SHA-256"));
				// download again when the cached file is missing or too small to be an image;
				// overwriting is allowed, or the small file would stay in place
				if (!chk.exists() || chk.length() < 50) {
					PKFileUtils.writeFile(chk.getPath(), new PKSimpleHTTPReader().readHTML(new URL(url), null).toByteArray(), true);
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
