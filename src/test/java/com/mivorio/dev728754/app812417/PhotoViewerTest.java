/*
 * Drives the viewer screen on Robolectric through these cases: opening at a chosen or the first
 * photo, swiping, the pinned theme and Up, the texture cap on loaded photos, the captions item and
 * its state across a recreation, and the long-press share and wallpaper entries. Helpers open the
 * screen and settle it, reach a page through the adapter's fragment cache, and wait for Glide's
 * photo to replace the thumbnail placeholder.
 */
package com.mivorio.dev728754.app812417;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

	@After
	public void forgetTextureLimits() {
		// TextureLimits is static, so a test that sets it must reset it, or later tests would load
		// capped photos.
		TextureLimits.maxWidth = 0;
		TextureLimits.maxHeight = 0;
	}

	@Test
	public void opensOnTheChosenPhotoInThePinnedStyleAndUpGoesHome() throws Exception {
		final Gallery155880_Content viewer = open(new Intent().putExtra("index_position", 2));
		// The index_position extra picks the page that opens first.
		assertEquals(2, viewer.photoPager.getCurrentItem());
		assertEquals("Blue", text(page(viewer, 2), R.id.title));
		assertEquals(viewer.getString(R.string.Gallery155880_activity_title), viewer.getTitle().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());

		// The manifest's unpinned style floats the action bar over the photo; the pinned one does not
		final TypedValue overlay = new TypedValue();
		// resolveAttribute returns true only when the theme defines the attribute, and a boolean's
		// data of 0 means false.
		assertTrue(viewer.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true));
		assertEquals(0, overlay.data);

		shadowOf(viewer).clickMenuItem(android.R.id.home);
		// Up starts the home screen, the first entry of getActivityClasses.
		assertEquals(Gallery155880.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opensOnTheFirstPhotoAndASwipeShowsTheNextWithItsTitleAndCaption() throws Exception {
		final Gallery155880_Content viewer = open(new Intent());
		// With no extra, the viewer opens on page 0.
		assertEquals(0, viewer.photoPager.getCurrentItem());

		viewer.photoPager.beginFakeDrag();
		// A drag to the left by 60% of the page width is enough for the pager to settle on page 1.
		viewer.photoPager.fakeDragBy(-0.6f * viewer.photoPager.getWidth());
		viewer.photoPager.endFakeDrag();
		Host.settle();

		assertEquals(1, viewer.photoPager.getCurrentItem());
		final View page = page(viewer, 1);
		assertEquals("Green", text(page, R.id.title));
		assertEquals("A plain green photo.", text(page, R.id.caption));
		// Loaded by Glide, as GlideConfiguration sets it; Glide's scaling dithers the colour a little
		final Bitmap photo = photo(page, 1);
		assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
		final int green = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		// Compares each byte of the colour, from blue at shift 0 up to alpha at shift 24, within
		// 2.
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(PhotoIndexTest.COLOURS[1] >> shift & 0xFF, green >> shift & 0xFF, 2);
	}

	@Test
	public void noPhotoIsLoadedLargerThanTheCanvasCanDraw() throws Exception {
		// Set before opening, because the page reads the limits when it builds its request.
		TextureLimits.maxWidth = 16;
		TextureLimits.maxHeight = 32;
		final Bitmap photo = photo(page(open(new Intent()), 0), 0);
		// Either side may come out smaller, since the cap keeps the photo within the limits rather
		// than equal to them.
		assertTrue(photo.getWidth() <= 16 && photo.getHeight() <= 32);
	}

	@Test
	public void theCaptionsItemShowsOnlyWhenEnabledAndTogglesEveryBuiltPageAcrossARecreation() throws Exception {
		// As shipped, captions are off and their item is gone
		final Gallery155880_Content shipped = open(new Intent());
		final Menu shippedMenu = new RoboMenu(shipped);
		// A RoboMenu collects the items the screen adds, so they can be checked without a real
		// action bar.
		shipped.onCreateOptionsMenu(shippedMenu);
		assertNull(shippedMenu.findItem(R.id.captions));
		assertNotNull(shippedMenu.findItem(R.id.set_as_wallpaper));
		assertNotNull(shippedMenu.findItem(R.id.share).getIcon());

		final ActivityController<Gallery155880_Content> controller = Robolectric.buildActivity(Gallery155880_Content.class, new Intent());
		// Set on the instance before setup, so onCreate already builds its pages with captions
		// enabled.
		controller.get().captionsEnabled = true;
		Gallery155880_Content viewer = controller.setup().get();
		Host.settle();
		final Menu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.captions));
		// With captions enabled, they start visible on a newly built page.
		assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.captions).getVisibility());

		// One toggle must hide captions on every page built so far, including page 1 next to the
		// current page.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.captions).getVisibility());
		assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.captions).getVisibility());

		// recreate runs the save and restore path, so the hidden state must come back from saved
		// state. Page 2, built only after the recreation, must also start hidden.
		viewer = controller.recreate().get();
		Host.settle();
		assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.captions).getVisibility());
		viewer.photoPager.showPage(2, false);
		Host.settle();
		assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.captions).getVisibility());
	}

	@Test
	public void aLongPressOnThePhotoOffersShareAndWallpaper() throws Exception {
		final Gallery155880_Content viewer = open(new Intent().putExtra("index_position", 1));
		final View photo = page(viewer, 1).findViewById(R.id.photo);

		Host.chooseFromContextMenu(photo, R.string.photo_context_menu_share);
		// Share starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
		final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The stream URI must end with the file name of the photo at position 1.
		assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/photo2.png"));

		Host.chooseFromContextMenu(photo, R.string.photo_context_menu_wallpaper);
		// Setting a wallpaper first requests storage write permission, so that request shows the
		// action began.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
	}

	private static Gallery155880_Content open(Intent intent) throws Exception {
		// Each open settles the screen, so its pages and thumbnails are loaded before the test
		// looks at them.
		final Gallery155880_Content viewer = Robolectric.buildActivity(Gallery155880_Content.class, intent).setup().get();
		Host.settle();
		return viewer;
	}

	private static View page(Gallery155880_Content viewer, int position) {
		// fragmentCache maps a position to a reference whose get returns the fragment, so only
		// pages already built can be read this way.
		return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The photo that Glide loaded into the page, once it has taken the place of the index's thumbnail.
	 */
	private static Bitmap photo(View page, int index) throws Exception {
		final ImageView view = page.findViewById(R.id.photo);
		final String file = view.getResources().getStringArray(R.array.Gallery155880_photo_files)[index];
		// Finds the index's cached thumbnail for the same path without starting a load.
		final Drawable thumbnail = ImageCache.getInstance(view.getContext()).getDrawable(Host.PHOTOS + file, null);
		// Repeats up to 30 settles of about 300 ms each, until the view holds a drawable that is
		// not the thumbnail.
		for (int i = 0; i < 30 && (view.getDrawable() == null || view.getDrawable() == thumbnail); i++)
			Host.settle();
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
