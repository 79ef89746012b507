/*
 * Loads web images into ImageViews through two caches. DisplayImage shows a bitmap already in
 * memory at once. Otherwise it sets a placeholder and hands the work to a shared three-thread
 * pool, which fetches the file (downloading it only when missing), decodes it and keeps it in
 * memory. The pool then posts it to the main thread, where it is shown only if the view still
 * wants that url.
 */
package it.jalmenia.gaia.android.util.cacheimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.util.GaiaConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in ImageViews: from memory, else from the file cache, else
 * downloaded once on a background thread into the file cache.
 */
public class ImageLoader {

	/** Thumbnails are decoded down to about this many pixels a side. */
	private static final int THUMBNAIL_SIZE = 70;

	/**
	 * Synchronized because the pool's threads write it while the main thread reads it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view wants now; a recycled row asks for another url. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	/** One pool of download threads for every loader. */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so view updates from the workers run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), GaiaConstants.FOLDER_APP);
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView, final boolean thumbnail) {
		// Recorded first, so a later call for the same view replaces the url that a pending
		// download checks against.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_action_photo);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url, thumbnail);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view recycled for another url in the meantime keeps its newer image.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean thumbnail) {
		// The file name is the url's hash code, so a new loader finds the same file in the same
		// cache folder.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				InputStream is = connection.getInputStream();
				OutputStream os = new FileOutputStream(file);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				connection.disconnect();
			} catch (IOException e) {
				Log.e("ImageLoader", "Download of " + url + " failed", e);
				// The partial file is removed, so the next request downloads again instead of
				// decoding a broken copy.
				file.delete();
				return null;
			}
		}
		return decode(file, thumbnail);
	}

	private static Bitmap decode(File file, boolean thumbnail) {
		if (!thumbnail) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// Doubles the scale while both sides would stay at least 70 pixels: a 400x300 image gives
		// scale 4 (100x75), since 8 would give 50x37.
		while (bounds.outWidth / (scale * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (scale * 2) >= THUMBNAIL_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
