/*
 * Reads app settings from integer resources through the given Context, and each call looks the
 * value up again.
 */
package com.mivorio.dev728754.app812417;

import android.content.Context;

/**
 * Reads the app's settings shipped in res/values/config.xml.
 */
public final class ConfigHelper {

	/**
	 * How the photo index lays out its thumbnails: 0 a list, 1 a grid.
	 */
	public static int getLayoutMode(Context context) {
		return context.getResources().getInteger(R.integer.index_layout_mode);
	}
}
