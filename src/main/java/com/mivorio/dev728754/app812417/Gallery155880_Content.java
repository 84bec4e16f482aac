/*
 * Shows the app's bundled gallery images in a swipeable pager and lets the user toggle captions,
 * share the current image or set it as wallpaper. Three parallel string arrays (files, titles,
 * captions) drive the pages: the adapter builds one viewer fragment per position and keeps weak
 * references so that caption changes can reach fragments already alive. The captionsVisible flag
 * is the shared state; it is saved and restored with the instance and pushed to fragments on page
 * selection, scrolling and menu toggles. Setting a wallpaper first passes a storage-permission
 * check, then exports the asset to the public Pictures folder and hands it to a chooser, falling
 * back to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows
 * a success toast after a direct wallpaper set.
 */
package com.mivorio.dev728754.app812417;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery155880_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper is shared by every instance of this activity; isFeatureEnabled passes
	 * the current activity as the context.
	 */
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

	@Override
	protected final boolean isTransitionEnabled()
	{
		return true;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTypeName()
	{
		return "Photo";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery155880_activity_title);
	}

	@Override
	protected final boolean isFeatureEnabled()
	{
		return settingsHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setupContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public final int getThemeResId()
	{
		// Swaps each of the two Unpinned detail styles for its Pinned counterpart and passes any
		// other style through unchanged, e.g. DetailOverrides_UnpinnedNoImage becomes
		// DetailOverrides_PinnedNoImage.
		final int resId = super.getThemeResId();
		final int ret;
		if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
			ret = R.style.DetailOverrides_PinnedNoImage;
		else
			ret = resId;

		return ret;
	}

	@Override
	public final void refreshAds()
	{
		super.refreshAds();
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * shareEnabled gates the context-menu share item, the options-menu share icon and both
	 * share-intent builders; captionsEnabled gates the captions menu item and sets caption
	 * visibility when there is no saved state.
	 */
	boolean shareEnabled = true;
	boolean captionsEnabled = false;

	// Pager code

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    	/**
    	 * Maps a page position to a weak reference to the fragment last instantiated there, so
    	 * this map never keeps a destroyed fragment in memory; the captions toggle reads it to
    	 * reach pages that are not current.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
        	final Resources res = getResources();
        	// The page count comes from the files array alone; getItem indexes titles and captions
        	// by the same position, so those arrays must be at least as long.
        	return res.getStringArray(R.array.Gallery155880_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {

        	final Resources res = Gallery155880_Content.this.getResources();
    		if (res != null) {
    			final String[] photoFiles = res.getStringArray(R.array.Gallery155880_photo_files);
    			final String[] photoTitles = res.getStringArray(R.array.Gallery155880_photo_titles);
    			final String[] photoCaptions = res.getStringArray(R.array.Gallery155880_photo_captions);
    			if (photoFiles != null && photoTitles != null && photoCaptions != null) {
    	            // The folder prefix matches the one in getPhotoPath, so sharing and wallpaper
    	            // work on the same asset the page shows; the current captionsVisible is passed
    	            // so a new page starts in the current caption state.
    	            return PhotoViewerFragment.newInstance("Gallery155880/gallery_812417_728754_155880/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
    			}
            }
        	return null;
        }

        @Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment it already holds for this position
			// and only calls getItem when it has none, so updateFragment can call this repeatedly
			// without creating duplicates.
			final Object ret = super.instantiateItem(container, position);

			if (ret != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) ret;

				// Make sure we free up the previous fragment
				final WeakReference<Fragment> oldRef = fragmentCache.get(position);
				if (oldRef != null) {
					// Clears the reference left by an earlier instantiation before the new
					// fragment takes its slot.
					oldRef.clear();
				}

				final WeakReference<Fragment> ref = new WeakReference<Fragment>(fragment);
				fragmentCache.put(position, ref);
			}
			return ret;
		}

    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The map entry stays but its reference is cleared, so later lookups get null from
			// ref.get() and skip this position.
			final WeakReference<Fragment> oldRef = fragmentCache.get(position);
			if(oldRef != null) {
				oldRef.clear();
			}
    	}
    }

	PhotoViewPager photoPager;

	PhotoPagerAdapter pagerAdapter;

	/**
	 * Set to 2 in checkStoragePermission and passed to both permission requests.
	 */
	private int permissionRequestCode;
	
	int lastIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
		// After recreation the value comes from the "CaptionState" key, defaulting to true if the
		// key is missing; on a fresh start it comes from captionsEnabled.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        // Must be assigned before the adapter exists, because getItem hands imageCache to every
        // new fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only acts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels, e.g. 32 px on a screen with density 2.0.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        // When the launching intent carries an index_position extra other than -1, the pager opens
        // on that page instead of the first one.
        if(useIntentIndex) {
            final Bundle extras = getIntent().getExtras();

            final int index;
            if(extras != null) {
                // -1 is the "default" if no index key is found
                index = extras.getInt("index_position", -1);
            }
            else
                index = -1;

            if(index != -1) {
                photoPager.showPage(index, false);
            }
        }

        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }
    
    // End pager code

    @Override
    protected void onPause()
    {
    	super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate; leaving it out would leak the receiver past the
        // activity's lifetime.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Context and options menus
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Uses groups 1 and 3 to tell items apart, and onContextItemSelected switches on those
		// groups.
		menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Items are told apart by group (1 wallpaper, 3 share) because every item id is
        // Menu.NONE, so onContextItemSelected must switch on getGroupId.
        if(wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

        if(shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The action always applies to the page currently shown, not to the view that opened the
		// menu.
		final int index = photoPager.getCurrentItem();

		final boolean ret;
        if(index != -1) {

			// Group 2 is consumed without doing anything; any group not handled here goes to the
			// superclass.
			switch(item.getGroupId()) {
			case 1:
				// Wallpaper
				if(wallpaperEnabled) {
					// Goes through the permission check, which calls setAsWallpaper at once if
					// already granted or later from onRequestPermissionsResult.
					checkStoragePermission();
				}
				ret = true;
				break;
			case 2:
				ret = true;
				break;
			case 3:
				// Share
				if(shareEnabled)
				{
					// Null when sharing is off or the index has no asset path, in which case
					// nothing is started.
					final Intent shareIntent = createShareIntent(index);
					if(shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				ret = true;
				break;
			default:
				ret = super.onContextItemSelected(item);
			}
		}
		else
			ret = super.onContextItemSelected(item);

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Removes the items whose features are off so they never appear in the menu.
        if(menu != null) {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);

            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

		// Added in code with id R.id.share rather than taken from the menu resource, so
		// onOptionsItemSelected can handle it by that id.
		if(shareEnabled) {

			// Add the share action as an always-visible icon
			final MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final boolean ret;
		switch(item.getItemId()) {
        case R.id.captions:
            // Only the current page is updated with fromUser true; every other cached page gets
            // false, so only the visible page sees the change as coming from the user.
            captionsVisible = !captionsVisible;

            final int index = photoPager.getCurrentItem();
            updateFragment(index, captionsVisible, true);

            // Visits every position but touches only those whose weak reference still holds a
            // fragment, skipping the current page already handled above.
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                // Only touch fragments that are already cached
                Fragment cached = null;
                final WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                if (ref != null) {
                    cached = ref.get();
                }
                final PhotoViewerFragment frag = (PhotoViewerFragment) cached;
                if (i != index && frag != null) {
                    frag.setCaptionsVisible(captionsVisible, false);
                }
            }

            ret = true;
            break;
        case R.id.share:
		    final Intent shareIntent = createShareIntent(photoPager.getCurrentItem());
		    startActivity(shareIntent);
            ret = true;
		    break;
        case R.id.set_as_wallpaper:
            // Same route as the context-menu wallpaper item: permission first, then setAsWallpaper
            // on the current page.
            checkStoragePermission();
            ret = true;
            break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

    // Pager events

    private Uri exportPhoto(int index, boolean isWallpaper) {
        Uri outputUri = null;
        File outputFile = null;
        String assetPath = getPhotoPath(index);

        if(assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);

            if(photoUri != null) {

                final String baseName = photoUri.getLastPathSegment();
                // Takes the extension including the dot, e.g. "sunset.jpg" gives ".jpg".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                String filePrefix;

                // The only caller, setAsWallpaper, passes wallpaperEnabled, which is true at that
                // point, so exports are named "wallpaper" plus the extension.
                if(isWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        // Keep the extension for the wallpaper
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    }
                    else {
                        // No basename, this should never happen but we'll treat it like the default alternate case
                        extension = ".jpg";
                        filePrefix = "wallpaper";
                    }
                }
                else if(baseName != null && !"".equals(baseName))
                    filePrefix = baseName;
                else {
                    // No basename, this should never happen but we'll treat it like the default alternate case
                    extension = ".jpg";
                    filePrefix = "image";
                }

                final File destDir;

                // From API 8 the standard public Pictures directory is used; older levels build
                // the same kind of path from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // API 8 and up
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "NBA Youngboy Wallpaper");
                }
                else {
                    // Older API levels
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "NBA Youngboy Wallpaper");
                }

                if (!destDir.exists()) {
                    // Created on the first export; later exports reuse the folder.
                    destDir.mkdirs();
                }
                
                final String outputPath;
                String outputDir = destDir.getAbsolutePath();

                // uniqueFileUri picks a name that does not yet exist in the folder, so an earlier
                // export is never overwritten.
                if(outputDir != null)
                    outputPath = uniqueFileUri(outputDir, filePrefix, extension);
                else
                    outputPath = null;

                if(outputPath != null) {
                    outputUri = Uri.parse(outputPath);
                    if(outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }

                if(outputFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws FileNotFoundException, an IOException caught below that
                        // deletes the partial copy and returns no Uri.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), outputFile);

                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        // Deletes the partial file and returns null, which makes setAsWallpaper
                        // show the failure toast.
                        outputFile.delete();
                        outputUri = null;
                    }
                }
            }
        }

        return outputUri;
    }

    private static String uniqueFileUri(String outputDir, String baseName, String extension) {

        int number = 0;
        String fileName = baseName + extension;
        File file = new File(outputDir, fileName);

        while (file.exists()) {
            number++;
            fileName = baseName + number + extension;
            file = new File(outputDir, fileName);
        }
        return "file://" + outputDir + File.separator + fileName;
    }

	@Override
	public final void onPageSelected(int position) {
		photoPager.pendingState = null;
        // Refresh the caption state of the selected page
        updateFragment(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While swiping, the page at position and the one after it are both partly visible, so
		// both get the current caption state; updateFragment ignores position + 1 past the last
		// page.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	/**
	 * Positions outside 0..count-1 are ignored; inside that range instantiateItem returns the
	 * existing fragment or creates one, and the fragment is told the new caption state.
	 */
	private void updateFragment(int position, boolean state, boolean fromUser) {
		final int numberFragments = pagerAdapter.getCount();
		if (position >= 0 && position < numberFragments) {
			final PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
			if(frag != null) {
				frag.setCaptionsVisible(state, fromUser);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// End pager events

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(outState != null) {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Re-reads the value already loaded in onCreate, with the same default of true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    // Photo File I/O

	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException {

		InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            while(true) {
            	final int bytesRead = in.read(buffer);
            	if(bytesRead == -1)
            		break;
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        } finally {
            try {
            	if(in != null)
            		in.close();
            	if(out != null)
            		out.close();
            } catch (IOException e) {
            	e.printStackTrace();
            	throw e;
            }
        }
    }
	
	private Intent createShareIntent(int index) {
		// Wraps the plain ACTION_SEND intent in a chooser titled share_using; null when sharing is
		// off or no asset path exists.
		final Intent shareIntent = shareEnabled ? createSimpleShareIntent(index) : null;

		final Intent ret;
		if(shareIntent != null)
			ret = Intent.createChooser(shareIntent, getString(R.string.share_using));
		else
			ret = null;

		return ret;
	}

	private Intent createSimpleShareIntent(int index) {
		final Intent ret;
		if(shareEnabled) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The MIME type is fixed to image/jpeg whatever the file extension.
			shareIntent.setType("image/jpeg");

            String assetPath = getPhotoPath(index);

            // An empty path returns null straight away, so no intent without a stream is built.
            if(assetPath != "")
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        // The asset is served through the app's file asset provider
                        Uri.parse("content://com.mivorio.dev728754.app812417.provider.FileAssetProvider/" + assetPath));
            else
                return null;

			ret = shareIntent;
		}
		else
			ret = null;

		return ret;
	}

	/**
	 * Returns the folder-prefixed asset path for a valid index and an empty string for an index
	 * outside the array or an empty entry, e.g. index 3 with three files gives ""; every caller
	 * checks for the empty string before using the path.
	 */
	private String getPhotoPath(int index) {
		final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery155880_photo_files);
        final String assetPath;
        if(index >= 0 && index < photoFiles.length && photoFiles[index] != "")
            assetPath = "Gallery155880/gallery_812417_728754_155880/" + photoFiles[index];
        else
            assetPath = "";

        return assetPath;
	}

	// End photo file I/O

    // Captions

    private ImageCache imageCache = null;
    /**
     * Starts from captionsEnabled until onCreate replaces it with the saved or default value.
     */
    private boolean captionsVisible = captionsEnabled;

    private boolean useIntentIndex = true;

    // End captions

    // Wallpaper

    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();

    /**
     * Takes one of two routes: when the API is at least Gingerbread or
     * WallpaperHelper.canUseChooser() is true, the image is exported and offered through an
     * ACTION_ATTACH_DATA chooser; otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperEnabled) {

            // Older platforms without chooser support get the wallpaper set directly
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canUseChooser()) {

                if(wallpaperEnabled) {
                    String assetPath = getPhotoPath(index);
                    if(assetPath != "") {
                        Uri photoUri = exportPhoto(index, wallpaperEnabled);
                        if(photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The exported file's absolute path is the key for finding or creating its
                        // MediaStore row.
                        File outputFile = new File(photoUri.getPath());
                        String filePath = outputFile.getAbsolutePath();

                        String[] imageColumns = { MediaStore.Images.Media._ID };

                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                                MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);

                        Uri pictureUri;
                        if (cursor != null && cursor.moveToFirst()) {
                            // An existing row yields a content Uri ending in its id, e.g. id 42
                            // gives the images content Uri plus "/42".
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                            pictureUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // File actually must exist, or we just get a
                            // null Uri
                            if (outputFile.exists())
                            {
                                // No row yet, for instance before the media scan finishes, so one
                                // is inserted with just the file path.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                pictureUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                pictureUri = null;
                            }
                        }
                        if (cursor != null)
                            cursor.close();

                        if (pictureUri != null) {

                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(pictureUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grants let the chosen app open the content Uri it receives.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooseIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // Makes the chooser start in a new task.
                            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooseIntent);
                            }
                            catch(ActivityNotFoundException e) {
                                if(WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                }
                                else {

                                    // Set the wallpaper directly from the asset
                                    try {
                                        if(assetPath != "") {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast triggers the success toast; reset on
                                            // IOException so no later toast appears.
                                            wallpaperPending = true;
                                            InputStream sourceStream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(sourceStream);
                                            }
                                            finally {
                                                sourceStream.close();
                                            }
                                        }
                                    }
                                    catch(IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    catch(NullPointerException npe) {
                                        // Nothing more to try
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                if(wallpaperEnabled) {
                    String assetPath = getPhotoPath(index);
                    if(assetPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream sourceStream = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(sourceStream);
                            }
                            finally {
                                sourceStream.close();
                            }
                        }
                        catch(IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private void checkStoragePermission() {
        // Code 2 is what onRequestPermissionsResult matches; both requests below use it.
        permissionRequestCode = 2;

        // When not yet granted, shows an explanation dialog if the platform asks for one and
        // requests only after OK, or requests directly otherwise; when already granted, sets the
        // current page as wallpaper at once.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(android.content.DialogInterface dialog, int which) {

                        // The Cancel button shares this listener, so any button other than OK
                        // closes the dialog without requesting.
                        if(which != android.content.DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        ActivityCompat.requestPermissions(Gallery155880_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {

            // Permission has already been granted
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code set in checkStoragePermission; a denied or cancelled request does
            // nothing here.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(photoPager.getCurrentItem());
                }

                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }

    /**
     * Reacts to every ACTION_WALLPAPER_CHANGED broadcast but shows the toast only while a direct
     * WallpaperManager set is pending, then clears the flag so one set gives one toast; the
     * chooser route never sets the flag, so it gets no toast here.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;

    // End wallpaper

}
