/*
 * Loads images by URL, starting one background thread per cache miss, and keeps each decoded image
 * in a map for the life of the loader. loadDrawable answers from the map at once when it can.
 * Otherwise it returns null, and the callback later receives the image, or null, on the main
 * thread through a Handler. Failed loads are not cached, so the next request tries again.
 */
package com.dalrivo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Loads images over HTTP off the UI thread and keeps them for the loader's life. */
public class AsyncImageLoader {
	/**
	 * Guarded by locking the map itself, since it is read on the caller's thread and written by
	 * loader threads.
	 */
	private final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The cached image, or null while it is loaded; the callback then gets it, or null on
	 * failure, on the UI thread.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageCallback callback) {
		// The lock covers only this check. Two calls for the same URL made before the first load
		// finishes each start a thread, and the later put replaces the earlier image.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				return imageCache.get(imageUrl);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(context, imageUrl);
				// Only successes are stored, so a key found above always maps to a usable image.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, drawable);
					}
				}
				// The callback runs on failure too, with a null drawable.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
		return null;
	}

	/**
	 * Any exception, a non-200 status or undecodable data gives null.
	 */
	private static Drawable loadImageFromUrl(Context context, String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Building the drawable with the context's resources gives it the screen density.
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
