/*
 * Decides from the framework's own resources, with no app Context, whether this device leaves out
 * the wallpaper service.
 */
package com.mivorio.dev728754.app812417;

import android.content.res.Resources;

public final class DeviceCheck {

	/**
	 * Whether this device has no wallpaper service, so that no app can set its wallpaper. The
	 * framework's own setting is read, which needs no Context.
	 */
	public static boolean isRestricted() {
		final Resources system = Resources.getSystem();
		final int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
		// If the platform has no such resource, id is 0 and the device counts as unrestricted.
		return id != 0 && !system.getBoolean(id);
	}
}
