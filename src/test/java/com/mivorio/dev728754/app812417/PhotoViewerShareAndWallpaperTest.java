/*
 * Runs the shared share and wallpaper checks on the viewer. Each one first moves the pager to the
 * photo without animation and then uses the options menu.
 */
package com.mivorio.dev728754.app812417;

import android.content.Intent;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class PhotoViewerShareAndWallpaperTest extends ShareAndWallpaperTest {

	@Override
	MivorioActivity start() {
		return Robolectric.buildActivity(Gallery155880_Content.class, new Intent()).setup().get();
	}

	@Override
	void share(int photo) throws Exception {
		show(photo);
		shadowOf(activity).clickMenuItem(R.id.share);
	}

	@Override
	void setWallpaper(int photo) throws Exception {
		show(photo);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
	}

	private void show(int photo) throws Exception {
		((Gallery155880_Content) activity).photoPager.showPage(photo, false);
		// Lets the newly shown page build and load before the menu acts on it.
		Host.settle();
	}
}
