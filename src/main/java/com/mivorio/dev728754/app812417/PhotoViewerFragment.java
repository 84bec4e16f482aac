/*
 * newInstance packs the page's path, texts and caption flag into the arguments, and onCreateView
 * builds the page from them. The cached index thumbnail shows while Glide loads the full asset.
 * The arguments are the only record of whether captions show: setCaptionsVisible writes the flag
 * there first, and showCaptions reads it back.
 */
package com.mivorio.dev728754.app812417;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of the viewer: a photo asset with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	/**
	 * Holds the index's thumbnail of the photo, shown until the photo is loaded.
	 */
	private ImageCache cache;

	private View captions;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache cache) {
		final Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// The cache is a plain field, not part of the Bundle. A fragment that the system recreates
		// without newInstance has a null cache, and then no placeholder is shown.
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final String path = args.getString(ARG_PATH);
		final View view = inflater.inflate(R.layout.photo_page, container, false);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captions = view.findViewById(R.id.captions);
		// Applied without a fade, since the page is only being built.
		showCaptions(false);

		final ImageView photo = view.findViewById(R.id.photo);
		// A long press opens the viewer's context menu
		getActivity().registerForContextMenu(photo);

		BitmapRequestBuilder<String, Bitmap> request = Glide.with(this).load("file:///android_asset/" + path).asBitmap()
				.placeholder(cache != null ? cache.getDrawable(path, null) : null);
		// Once the canvas's limits are known, no photo is loaded larger than they allow
		if (TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0)
			request = request.atMost().override(TextureLimits.maxWidth, TextureLimits.maxHeight).dontTransform();
		// With limits of 16 by 32, the viewer test expects a bitmap no larger than 16x32.
		// dontTransform stops Glide from applying a further transformation, so only the limits set
		// the size.
		request.into(photo);

		return view;
	}

	/**
	 * Shows or hides the title and caption; a change the user asked for fades in or out.
	 */
	public void setCaptionsVisible(boolean visible, boolean fromUser) {
		// Kept in the arguments, so that the page's state survives a recreation
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		// captions is null until onCreateView runs, and that method applies the stored flag when
		// it builds the view.
		if (captions != null)
			showCaptions(fromUser);
	}

	private void showCaptions(boolean animate) {
		// Read back from the arguments, so this always shows the latest stored flag.
		final boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
		if (animate)
			captions.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		captions.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
