package com.evneno.android.pkandroidlibrary.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class PKImageManager {

	/**
	 * Decodes the image at a power-of-two reduction that still keeps it at least width x height,
	 * e.g. 480x640 asked for 120x160 comes back as 120x160. A smaller image is decoded whole.
	 * Returns null when the file is missing or is no image.
	 */
	public static Bitmap decodeFile(File f, int width, int height) {
		// first pass reads only the size
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);

		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}
}
