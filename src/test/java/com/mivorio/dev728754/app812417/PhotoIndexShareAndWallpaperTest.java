/*
 * Runs the shared share and wallpaper checks on the index screen, reaching each photo through the
 * long-press menu of its grid cell.
 */
package com.mivorio.dev728754.app812417;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

public class PhotoIndexShareAndWallpaperTest extends ShareAndWallpaperTest {

	@Override
	MivorioActivity start() {
		return Robolectric.buildActivity(Gallery155880.class).setup().get();
	}

	@Override
	void share(int photo) {
		Host.chooseFromContextMenu(cell(photo), R.string.photo_context_menu_share);
	}

	@Override
	void setWallpaper(int photo) {
		Host.chooseFromContextMenu(cell(photo), R.string.photo_context_menu_wallpaper);
	}

	private View cell(int photo) {
		// The holder is null for a cell that is not laid out, so only positions on screen can be
		// used here.
		return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(photo).itemView;
	}
}
