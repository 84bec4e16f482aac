/*
 * Gives the wallpaper flow a platform check and an optional fallback screen, held in a static
 * field.
 */
package com.mivorio.dev728754.app812417;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

	/**
	 * The screen that stands in when no app takes the "set as" chooser; this app names none, so
	 * the wallpaper is then set straight from the asset.
	 */
	static Intent fallback;

	/**
	 * Whether the platform has the ATTACH_DATA "set as" chooser; the app counts on it from
	 * Android 2.0 (API 5) on.
	 */
	public static boolean canUseChooser() {
		// Compares the running API level with ECLAIR, which is API 5.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean hasFallback() {
		return fallback != null;
	}

	public static void showFallback(Activity activity) {
		// Expects hasFallback to be true, because the intent is not checked here.
		activity.startActivity(fallback);
	}
}
