/*
 * Returns a cached image for a URL at once, or downloads it on a new thread and hands it back on
 * the main thread. loadDrawable checks the soft-reference cache; on a miss it starts a thread that
 * calls loadImageFromUrl, which reads from HttpUtil.getInputStreamForGet. The result is cached and
 * passed to the ImageCallback inside a post to the main looper.
 */
package com.dalmevo.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载网络图片：下载过的图片从缓存中直接返回，否则在后台线程下载，下载完成后在主线程回调
 */
public class AsyncImageLoader {
	/** 图片缓存，以图片地址为键，只在主线程读写 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Bound to the main looper, so cache writes and callbacks run on the UI thread whichever
	 * thread did the download.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @return 缓存中的图片；没有缓存时返回 null，下载完成后调用 imageCallback.imageLoaded
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		// The garbage collector can clear a SoftReference under memory pressure; get() then
		// returns null and the image is downloaded again.
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		// Each cache miss starts its own thread, so two calls for the same URL made before the
		// first download finishes download it twice.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// On failure nothing is cached and no callback runs, so a later call retries the
				// download.
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	/** 下载图片，失败时返回 null */
	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = HttpUtil.getInputStreamForGet(url);
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片下载完成的回调 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
