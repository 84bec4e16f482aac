/*
 * A Robolectric shadow that replaces WallpaperManager.setStream. It decodes the stream into a
 * static bitmap that tests can read back.
 */
package com.mivorio.dev728754.app812417;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The device's wallpaper on the host: Robolectric 4.18.1's own WallpaperManager shadow needs a
 * class of SDK 36 and cannot load at SDK 35.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

	/**
	 * Static, so the bitmap outlives the call and can be checked after the app sets a wallpaper.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		wallpaper = BitmapFactory.decodeStream(data);
		// Returns a nonzero id, which signals success, and ignores every argument except data.
		return 1;
	}
}
