/*
 * Keeps decoded photo drawables in one process-wide LRU cache, keyed by asset path and sized in
 * bytes. Callers call getDrawable and, on a miss, pass an ImageLoadTask, which decodes the asset
 * and stores it back through put.
 */
package com.mivorio.dev728754.app812417;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded photo assets, by asset path.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache(Context context) {
		// An eighth of the memory the app may use
		final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// A memory class of 64 MB gives 64*1024*1024/8 = 8388608 bytes. Since sizeOf counts each
		// entry by its bitmap's byte count, the limit is in bytes, not entries.
		drawables = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * Synchronized because ImageLoadTask also calls this from its worker thread. The Context of
	 * the first call sets the cache size for good.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context);
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path, or starts the task, if any, and returns null.
	 */
	public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
		final BitmapDrawable drawable = drawables.get(path);
		// A task is started on every miss, so each call needs a new task, since an AsyncTask can
		// run only once.
		if (drawable == null && task != null)
			task.execute();
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
