/*
 * Shows bundled asset photos as a scrolling list or grid. Tapping a photo opens it in a detail
 * activity, and a long press offers menu items to set it as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and wires a PhotoAdapter whose holders report taps through
 * PhotoClickListener.openPhoto and put the adapter position into each context menu item id, which
 * onContextItemSelected reads back. The wallpaper action may first request the storage write
 * permission, resuming in onRequestPermissionsResult with the saved selectedPosition. The
 * wallpaperPending flag is shared with WallpaperReceiver, which turns the next wallpaper-changed
 * broadcast into a success toast; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev728754.app812417;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery155880 extends MivorioActivity implements PhotoClickListener
{
	/**
	 * Static so the static PhotoViewHolder can read it when deciding whether to add the share menu
	 * item; onContextItemSelected checks it again before sharing.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads from DeviceCheck.isRestricted, and read by both the
	 * activity and the static holder to gate every wallpaper path.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

	private static final MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
	/**
	 * The value -1 means the layout mode has not yet been read for this instance, so onCreate
	 * loads it from ConfigHelper once.
	 */
	int spanMode = -1;

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	int permissionRequestCode;
	private int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here pairs with unregisterReceiver in onDestroy; without it
		// WallpaperReceiver never sees the change and wallpaperPending is never cleared by a
		// broadcast.
		registerReceiver(wallpaperReceiver, filter);

		if (spanMode == -1)
			layoutStyle = spanMode = ConfigHelper.getLayoutMode(this);

		initViews();
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Square thumbnails sized so that whole columns fill the screen width
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			// Adds a column when the division left a remainder, so columns never run short of the
			// width. Example: width 1000 and height 1800 give min(333, 600) = 333, then 1000/333 =
			// 3 but 3.003 > 3, so 4 columns and a final thumbnail size of 1000/4 = 250.
			if (columnCount < (double)display.getWidth()/thumbnailSize)
			{
				columnCount++;
			}
			thumbnailSize = display.getWidth()/columnCount;

			// Item changes never resize the RecyclerView itself, so it can skip relayout of its
			// own bounds.
			recyclerView.setHasFixedSize(true);

			// Only the grid style uses columnCount; list and any unknown value both get a
			// single-column LinearLayoutManager.
			switch (layoutStyle)
			{
				case LAYOUT_STYLE_LIST: //0
					layoutManager = new LinearLayoutManager(this);
					break;

				case LAYOUT_STYLE_GRID: //1
					layoutManager = new GridLayoutManager(this,columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// The activity is passed as the PhotoClickListener, so holder taps come back to
			// openPhoto with the adapter position.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutStyle == LAYOUT_STYLE_GRID) //1
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The ad is loaded into the same container that refreshAds reloads later.
		AdHelper.loadAd(this, adLayout);
	}

	/**
	 * Both stay 0 until onCreate derives them from the display, and columnCount is only used for
	 * the grid layout manager.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * Grid is the default until onCreate replaces it with the stored layout mode.
	 */
	private int layoutStyle = LAYOUT_STYLE_GRID; //1

	@Override
	protected boolean isTopLevelActivity() {
		return false;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery155880_activity_title);
	}

	@Override
	public String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isFeatureEnabled() {
		// Whether this screen is enabled is looked up through the shared SettingsHelper under the
		// key "none".
		return settingsHelper.isEnabled(this, "none");
	}

	@Override
	protected void setupContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTypeName() {
		return "Photo Index";
	}

	private int lastIndex = -1;

	@Override
	public void openPhoto(int position)
	{
		try
		{
			// The detail activity is loaded by class name; if it cannot be found, the tap has no
			// effect.
			Class<?> activityClass = Class.forName("com.mivorio.dev728754.app812417.Gallery155880_Content");
			Intent intent = new Intent(Gallery155880.this, activityClass);
			// With CLEAR_TOP, an existing instance of the detail activity in the task has the
			// activities above it removed, and the tapped index travels in the "index_position"
			// extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			IntentLauncher.start(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	/**
	 * Set to true just before a direct WallpaperManager write and back to false when that write
	 * fails; WallpaperReceiver clears it after showing the success toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Copies the asset into the public Pictures folder under a name that does not overwrite an
	 * existing file. Null is returned when the path is empty or cannot be parsed, or when the
	 * copy fails.
	 */
	private Uri copyAssetToPictures(int position, boolean setAsWallpaper)
	{
		String photoPath = getPhotoPath(position);
		if (photoPath != "")
		{
			Uri sourceUri = Uri.parse(photoPath);
			if (sourceUri != null) {
				// The last path segment is the asset file name, for example "a.jpg", and the
				// extension is taken from its last dot, giving ".jpg".
				String savedFilename = sourceUri.getLastPathSegment();
				String fileExtension = savedFilename.substring(savedFilename.lastIndexOf("."));

				String fileName = "";
				// Wallpaper copies are always named "wallpaper" plus the asset's extension, so
				// repeated saves become wallpaper1, wallpaper2 and so on through uniqueFileUri;
				// other copies keep the asset's own name.
				if (setAsWallpaper) {
					fileName = "wallpaper";

					if (savedFilename != null && !"".equals(savedFilename)) {
						fileName = "wallpaper";
						fileExtension = savedFilename.substring(savedFilename.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
						fileName = "wallpaper";
					}
				}
				else
				{
					if (savedFilename != null && !"".equals(savedFilename))
					{
						fileName = savedFilename;
					}
					else
					{
						fileExtension = ".jpg";
						fileName = "image";
					}
				}

				File destinationDirectory;
				// From Froyo on the platform's public Pictures directory is used; older builds
				// build the same Pictures path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							, File.separator + "NBA Youngboy Wallpaper");
				}
				else
				{
					destinationDirectory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "NBA Youngboy Wallpaper");
				}

				if (!destinationDirectory.exists())
				{
					destinationDirectory.mkdirs();
				}

				String destinationPath = null;
				if (destinationDirectory != null)
				{
					destinationPath = uniqueFileUri(destinationDirectory.getAbsolutePath(),
							fileName, fileExtension);
				}

				Uri destinationUri = null;
				File destinationFile = null;

				if (destinationPath != null)
				{
					destinationUri = Uri.parse(destinationPath);
					if (destinationUri != null)
						destinationFile = new File(destinationUri.getPath());
				}

				if (destinationFile != null)
				{
					try {
						// openFd works only on assets stored uncompressed in the package.
						// Otherwise it throws, the partial copy is deleted, and nothing is scanned.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), destinationFile);

						// Ask the media scanner to index the new file
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								destinationUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						destinationFile.delete();
						destinationUri = null;
					}
				}

				return destinationUri;
			}
		}

		return null;
	}

	private static String uniqueFileUri(String location, String base, String ext)
	{
		int n = 0;
		String fn = base + ext;
		File f = new File(location, fn);
		while(f.exists())
		{
			fn = base + (++n) + ext;
			f = new File(location, fn);
		}
		return "file://" + location + File.separator + fn;
	}

	/**
	 * Streams the asset into the file and rethrows any IOException after printing it, so
	 * copyAssetToPictures can delete the partial file and return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceDescriptor, File destinationFile)
			throws IOException
	{
		InputStream inStream = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];
			int len;
			inStream = new BufferedInputStream (sourceDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			// Copies in 8192-byte chunks until read returns -1 at the end of the asset, writing
			// only the len bytes actually read.
			while ((len = inStream.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				// Streams are closed in the finally block whether or not the copy succeeded; a
				// close failure is rethrown like a copy failure.
				if (inStream != null)
					inStream.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an adapter position to an asset path under the gallery folder. The position indexes
	 * photo_files while the adapter shows photo_index_files, so the two arrays correspond by
	 * index; an out-of-range position throws, and an empty entry yields "".
	 */
	private String getPhotoPath(int position) {
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery155880_photo_files);
		String fullPath = "";

		if (photoFiles[position] != "")
		{
			fullPath = "Gallery155880/gallery_812417_728754_155880/" + photoFiles[position];
		}

		return fullPath;
	}

	/**
	 * Sets a photo as wallpaper by one of two routes: on builds before Gingerbread without chooser
	 * support the asset stream is written straight to WallpaperManager, otherwise the asset is
	 * copied to Pictures and offered to other apps through a chooser.
	 */
	private void setWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.canUseChooser())
			{
				String photoPath = getPhotoPath(position);
				if (photoPath != "")
				{
					try
					{
						wallpaperPending = true;
						// The asset stream is closed in the finally block even when setStream
						// throws, and the IOException then resets the pending flag and shows the
						// failure toast.
						InputStream bitmap = getResources().getAssets().open(photoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try
						{
							wm.setStream(bitmap);
						}
						finally
						{
							bitmap.close();
						}

					} catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
				return;
			}

			if (wallpaperEnabled)
			{
				String photoPath = getPhotoPath(position);
				if (photoPath != "")
				{
					// wallpaperEnabled is true on this path, so the copy is always named
					// "wallpaper".
					Uri destinationUri = copyAssetToPictures(position, wallpaperEnabled);
					if (destinationUri == null)
					{
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
						return;
					}
					File imageFile = new File(destinationUri.getPath());
					String imagePath = imageFile.getAbsolutePath();

					ContentResolver cr = getContentResolver();
					// Looks up an existing media row for the copied file's path; when one is found
					// its _ID is appended to the images content URI, otherwise a new row is
					// inserted if the file exists.
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{imagePath}, null);

					Uri imageUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imagePath);

						imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null)
						cursor.close();

					if (imageUri != null) {
						// ACTION_ATTACH_DATA lets the user choose an app that uses the image, such
						// as a wallpaper setter, and the flags grant that app access to the
						// content URI.
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(imageUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooseIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							startActivity(chooseIntent);
						} catch (ActivityNotFoundException ex)
						{
							// When no activity can handle the chooser, WallpaperHelper's fallback
							// is shown if it has one; otherwise the asset is written directly to
							// WallpaperManager as on older builds.
							if (WallpaperHelper.hasFallback())
							{
								WallpaperHelper.showFallback(this);
							}
							else
							{
								try
								{
									if (photoPath != "")
									{
										try
										{
											wallpaperPending = true;
											InputStream bitmap = getResources().getAssets().open(photoPath);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try
											{
												wm.setStream(bitmap);
											}
											finally
											{
												bitmap.close();
											}

										} catch (IOException e)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe)
								{
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 2 is the value onContextItemSelected stores in permissionRequestCode for
		// the wallpaper action; selectedPosition was saved at the same time, so the interrupted
		// wallpaper request resumes here once permission is granted.
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		int groupId = 0;
		// An id of NO_POSITION comes from an unbound holder and has no photo, so it goes to the superclass.
		if (id != RecyclerView.NO_POSITION)
		{
			groupId = item.getGroupId();
		}
		else
		{
			return super.onContextItemSelected(item);
		}

		// Group ids come from onCreateContextMenu: 1 is the wallpaper item and 3 is the share
		// item.
		switch (groupId)
		{
			case 1:
			{
				if (wallpaperEnabled)
				{
					String stringPrompt;
					// The photo position is saved before asking for permission because the result
					// arrives later in onRequestPermissionsResult.
					permissionRequestCode = 2;
					selectedPosition = id;
					if (ContextCompat.checkSelfPermission(Gallery155880.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery155880.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.


							stringPrompt = getString(R.string.file_save_permission_request);

							final DialogInterface.OnClickListener okOnClickListener;
							final AlertDialog dialog;

							// One listener serves both buttons; only OK requests the permission,
							// and Cancel closes the dialog without asking.
							okOnClickListener = new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialogInterface, int whichButton)
								{
									switch (whichButton)
									{
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery155880.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
											break;

										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};

							dialog = new AlertDialog.Builder(this)
									.setMessage(stringPrompt)
									.setPositiveButton(android.R.string.ok, okOnClickListener)
									.setNegativeButton(android.R.string.cancel, okOnClickListener)
									.create();
							dialog.show();

						} else
						{
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(Gallery155880.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
						// Returns true at once because the wallpaper step waits for the permission
						// result.
						return true;
					}
					else
					{
						setWallpaper(id);
					}
				}
				return true;
			}

			case 3:
			{
				if (shareEnabled) {
					if (shareEnabled) {
						// The stream is a content URI under the app's FileAssetProvider authority
						// followed by the asset path; an empty path leaves chooseIntent null, so
						// nothing is started.
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");

						String photoPath = getPhotoPath(id);
						if (photoPath != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev728754.app812417.provider.FileAssetProvider/" + photoPath));
						} else {
							sendIntent = null;
						}

						Intent chooseIntent = sendIntent == null ? null : Intent.createChooser(sendIntent, getResources().getString(R.string.share_using));

						if (chooseIntent != null) {
							startActivity(chooseIntent);
							return true;
						}
					}
					break;
				}
			}

			case 2:
			{
				break;
			}

			default:
			{
				return super.onContextItemSelected(item);
			}
		}

		// Reached when the wallpaper permission flow finishes or a share intent could not be
		// built, marking the item as handled.
		return true;
	}

	private static final int LAYOUT_STYLE_LIST = 0;
	private static final int LAYOUT_STYLE_GRID = 1;

	/**
	 * Binds asset thumbnails into square entries: the item count is the length of
	 * photo_index_files, and each bind takes a drawable from the shared ImageCache or hands it an
	 * ImageLoadTask to fill the view later.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		int photoIndexFiles = R.array.Gallery155880_photo_index_files;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;

		Resources resources;

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The same index_grid_entry layout is used for both the list and grid styles; only the
			// layout manager differs.
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {
					String photoPath = "Gallery155880/gallery_812417_728754_155880/" + photoFiles[position];
					final ImageLoadTask refreshTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
					// The tag records which asset path the view is waiting for, and it is cleared
					// when a cached drawable can be shown at once.
					viewHolder.thumbnail.setTag(photoPath);
					BitmapDrawable cachedDrawable = imageCache.getDrawable(photoPath, refreshTask);

					// A cached image is shown at once; otherwise the task fills it in later
					if (cachedDrawable != null) {
						viewHolder.thumbnail.setImageDrawable(cachedDrawable);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}

		}

		/**
		 * Turns taps into openPhoto calls and long presses into a context menu, each carrying the
		 * holder's current adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener

		{
			private PhotoClickListener listener;
			ImageView thumbnail = null;

			@Override
			public void onClick(View view) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.openPhoto(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, which onContextItemSelected reads back as
				// the photo index. It is NO_POSITION when the holder is not bound to an adapter item.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				int groupId = 0;
				int menuText = 0;

				// Each enabled action adds one item whose group id (1 wallpaper, 3 share) selects
				// the branch in onContextItemSelected.
				if (wallpaperEnabled) {
					groupId = 1;
					menuText = R.string.photo_context_menu_wallpaper;

					menu.add(groupId, position, Menu.NONE, menuText);
				}

				if (shareEnabled) {
					groupId = 3;
					menuText = R.string.photo_context_menu_share;

					menu.add(groupId, position, Menu.NONE, menuText);
				}
			}

			public PhotoViewHolder(View view, int size, PhotoClickListener activity)
			{
				super(view);
				listener = activity;
				thumbnail = null;

				view.setOnClickListener(this);
				// The context menu listener is registered only when at least one menu item would
				// be added.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Fixes the thumbnail at size by size pixels with LinearLayout.LayoutParams,
					// so each entry is square.
					LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(vp);

				}
			}
		}

		private PhotoClickListener clickListener = null;
		private int thumbSize;

		/**
		 * The thumbnail file names are read once here; the ImageCache instance comes from
		 * ImageCache.getInstance for this context.
		 */
		public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
				inflater = LayoutInflater.from(context);
				imageCache = ImageCache.getInstance(context);

				resources = context.getResources();
				photoFiles = resources.getStringArray(photoIndexFiles);

				thumbSize = size;
				clickListener = listener;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	/**
	 * Shows the success toast only while wallpaperPending is set and then clears it, so wallpaper
	 * changes made elsewhere pass without a toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Created with the activity instance, so it already exists when onCreate registers it and
	 * onDestroy unregisters it.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

}
