/*
 * The view's tag works as a claim on the view: the task decodes and caches on a worker thread, and
 * then sets the image on the main thread only if the tag still equals its path.
 */
package com.mivorio.dev728754.app812417;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread into the ImageCache, and shows it in its view if the
 * view's tag still names that asset.
 */
public final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream in = view.getContext().getAssets().open(path)) {
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot read, and nothing is cached then.
			if (bitmap == null)
				return null;

			final BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
			// Cached from the worker thread, so the photo is kept even if the view has moved on to
			// another photo.
			ImageCache.getInstance(view.getContext()).put(path, drawable);
			return drawable;
		}
		catch (IOException e) {
			// A missing or unreadable asset leaves the view as it was.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag stops a later task for the same path from setting the image again.
			view.setTag(null);
		}
	}
}
