/*
 * Fetches bitmaps from URLs on background threads and hands each result, or null on any failure,
 * to a callback on the main thread. One lazily created shared instance owns a URL-to-bitmap map
 * and a main-looper Handler. downloadImage checks the map under its lock. On a miss it starts a
 * thread that downloads, decodes, may store the bitmap, and then posts it.
 */
package com.selnolin.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步下载图片，在主线程回调；下载失败时回调的图片为 null。
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	/**
	 * Keyed by URL and holding only successful decodes. Callers read it and download threads write
	 * it, so every access locks on the map itself.
	 */
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread called
	 * downloadImage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * The context is not used. The first call creates the instance and later calls return it;
	 * synchronized keeps two threads from each creating one.
	 */
	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	public void downloadImage(String url, ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
		// Even a cache hit is posted rather than called directly, so the callback always runs
		// later on the main thread and never from inside downloadImage.
		synchronized (cache) {
			if (cache.containsKey(url)) {
				final Bitmap bitmap = cache.get(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
				return;
			}
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				// Null results are never stored, so a failed URL is downloaded again on its next
				// request.
				if (bitmap != null && cache2Memory) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(result, url);
					}
				});
			}
		}.start();
	}
}
