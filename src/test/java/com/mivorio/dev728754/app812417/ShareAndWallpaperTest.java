/*
 * Abstract Robolectric suite that checks sharing a photo and setting it as wallpaper on any
 * screen; subclasses supply the screen through start(), share(photo) and setWallpaper(photo).
 * Before each test a fake MediaStore provider is registered, then the screen is started and
 * settled. Tests read started intents from the shadow activity's queue and compare file bytes with
 * Host.photo(n). The fake store keeps the paths it receives, so assertOffersCopy can rebuild the
 * content Uri the screen should pass to Set as.
 */
package com.mivorio.dev728754.app812417;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share and Set as wallpaper, as each screen offers them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostWallpaperManager.class)
public abstract class ShareAndWallpaperTest {

	/**
	 * The permission the wallpaper path depends on; tests grant it or leave it ungranted.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * MediaStore's images as an app with legacy storage (target SDK 28) sees them: rows that name
	 * their file by path.
	 */
	static final class LegacyMediaStore extends ContentProvider {
		/**
		 * Insertion order fixes each row's id as index + 1, so the first inserted path is id 1;
		 * for a duplicate path, indexOf gives the first one's id.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Answers only a lookup by path, taken from selectionArgs[0], which must be non-null;
			// the projection is expected to have one column. With paths ["a", "b"], a query for
			// "b" yields one row {2}, and an unknown path yields an empty cursor.
			final MatrixCursor rows = new MatrixCursor(projection);
			if (paths.contains(selectionArgs[0]))
				rows.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appending and then returning the new size as the id matches query's index + 1.
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations are stubs: no type is reported and no rows are ever
			// changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * JUnit builds a new instance for each test, so paths always starts empty.
	 */
	private final LegacyMediaStore media = new LegacyMediaStore();

	protected MivorioActivity activity;

	abstract MivorioActivity start() throws Exception;

	abstract void share(int photo) throws Exception;

	abstract void setWallpaper(int photo) throws Exception;

	@Before
	public void startScreen() throws Exception {
		// Registered before start() so that the screen's resolver reaches this provider from its
		// first query.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		activity = start();
		Host.settle();
	}

	@Test
	public void shareOffersThePhotoThroughTheAppsProvider() throws Exception {
		// Two indices are used so a stream that always carried the first photo would fail.
		for (int photo : new int[] {0, 2}) {
			share(photo);
			final Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());

			final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The stream is opened through the app's own resolver, so its Uri must resolve there
			// and return the photo's exact bytes.
			assertArrayEquals(Host.photo(photo), Host.read(activity.getContentResolver().openInputStream(stream)));
		}
	}

	@Test
	public void withPermissionThePhotoIsCopiedAndOfferedToSetAs() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);

		setWallpaper(0);
		assertOffersCopy(shadowOf(activity).getNextStartedActivity(), "wallpaper.png", 0);
		setWallpaper(2);
		// The second copy is named wallpaper1.png because wallpaper.png already exists from the
		// first call.
		assertOffersCopy(shadowOf(activity).getNextStartedActivity(), "wallpaper1.png", 2);
	}

	@Test
	public void withoutPermissionItIsAskedForAndTheWallpaperSetOnlyOnceGranted() throws Exception {
		final ShadowActivity screen = shadowOf(activity);
		setWallpaper(1);
		final ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
		// Request code 2 is what onRequestPermissionsResult is later called with.
		assertEquals(2, asked.requestCode);
		assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);
		assertNothingOffered(screen);

		// Where the system asks for a rationale, the request waits for the dialog's positive button
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		setWallpaper(1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Negative leaves the recorded request as the same object, which shows no new request was
		// made.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertSame(asked, screen.getLastRequestedPermission());

		setWallpaper(1);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertNotSame(asked, screen.getLastRequestedPermission());
		assertEquals(2, screen.getLastRequestedPermission().requestCode);

		// A denial must start no chooser.
		activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNothingOffered(screen);

		// The shadow grant comes first, so the permission state the screen sees agrees with the
		// GRANTED result.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		// The copy is still wallpaper.png because none of the earlier attempts wrote a file.
		assertOffersCopy(screen.getNextStartedActivity(), "wallpaper.png", 1);
	}

	@Test
	public void withNoAppForSetAsTheWallpaperIsSetFromThePhoto() throws Exception {
		final Application app = activity.getApplication();
		shadowOf(app).grantPermissions(STORAGE);
		// With activity checking on, starting an intent nothing resolves throws, so Set as has no
		// handler and the screen sets the wallpaper from the photo itself.
		shadowOf(app).checkActivities(true);

		setWallpaper(3);
		// The expected top-left pixel of photo 3, read back through the HostWallpaperManager
		// shadow.
		final int amber = 0xFFF9A825;
		assertEquals(amber, HostWallpaperManager.wallpaper.getPixel(0, 0));

		// The success toast is checked only after this broadcast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Host.settle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	private void assertOffersCopy(Intent chooser, String copyName, int photo) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// The copy is expected under a fixed folder in the public Pictures directory.
		final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NBA Youngboy Wallpaper/" + copyName);
		assertArrayEquals(Host.photo(photo), Files.readAllBytes(copy.toPath()));
		// The expected Uri uses the id the fake store gave the copy's path; if that path was never
		// inserted, indexOf gives -1 and the id becomes 0, so the check fails.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.paths.indexOf(copy.getAbsolutePath()) + 1), setAs.getData());
	}

	private static void assertNothingOffered(ShadowActivity screen) {
		// Drains the whole queue and fails on any chooser, leaving the queue empty for later
		// checks.
		for (Intent started = screen.getNextStartedActivity(); started != null; started = screen.getNextStartedActivity())
			assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
	}
}
