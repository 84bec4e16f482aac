/*
 * Static steps shared by the Robolectric tests: pumping the looper, picking a context menu entry
 * as a user would, and reading photo assets to compare with what the app passes on. PHOTOS is the
 * asset folder that the photo file names are relative to.
 */
package com.mivorio.dev728754.app812417;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user would, on the app's host.
 */
final class Host {

	static final String PHOTOS = "Gallery155880/gallery_812417_728754_155880/";

	/**
	 * Runs the main looper while photos load in the background.
	 */
	static void settle() throws InterruptedException {
		// Thirty rounds of 10 ms, about 300 ms in all, give decodes on worker threads time to post
		// back.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Long-presses the view and picks the context menu item with that title.
	 */
	static void chooseFromContextMenu(View view, int title) {
		assertTrue(view.performLongClick());
		// Here the long press shows the context menu as an AlertDialog list, so the latest dialog
		// is the menu that was just opened.
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		final ListAdapter items = menu.getListView().getAdapter();
		final String wanted = view.getContext().getString(title);
		for (int i = 0; i < items.getCount(); i++) {
			// Matched by the item's title text, compared with the string resource the caller
			// names.
			if (wanted.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				// The click runs through the looper so the app acts on the chosen item before this
				// returns.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no item's title matches.
		fail("no context menu item " + wanted);
	}

	static byte[] read(InputStream in) throws IOException {
		// Closes the given stream even if reading fails.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/**
	 * The bytes of the photo at that index of the photo arrays.
	 */
	static byte[] photo(int index) throws IOException {
		final String[] files = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery155880_photo_files);
		// The index points into the photo_files array, so it must be below that array's length.
		return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + files[index]));
	}
}
