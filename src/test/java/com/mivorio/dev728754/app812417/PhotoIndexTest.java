/*
 * Checks the index screen after it settles: its title, its hidden ad slot, one grid cell per photo
 * with the right thumbnail colour, the gaps of the grid, and that a tap starts the viewer at that
 * position.
 */
package com.mivorio.dev728754.app812417;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

	/**
	 * The colour of each photo, in the order of the photo arrays.
	 */
	static final int[] COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFF9A825};

	private Gallery155880 index;
	private RecyclerView recycler;

	@Before
	public void start() throws Exception {
		index = Robolectric.buildActivity(Gallery155880.class).setup().get();
		recycler = index.findViewById(R.id.recycler);
		// Waits for the thumbnails, which ImageLoadTask decodes off the main thread.
		Host.settle();
	}

	@Test
	public void listsEveryPhotoAsItsThumbnailInAGridThatFillsTheWidth() {
		assertEquals(index.getString(R.string.Gallery155880_activity_title), index.getTitle().toString());
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals(COLOURS.length, recycler.getAdapter().getItemCount());

		// One row here, with the same gap between every two cells and none at the edges
		final int gap = Math.round(4 * index.getResources().getDisplayMetrics().density);
		// Starting at -gap makes the first cell's expected left edge 0. With density 1 the gap is
		// 4 px, so the second cell must start 4 px after the first ends.
		int right = -gap;
		for (int i = 0; i < COLOURS.length; i++) {
			final View cell = recycler.findViewHolderForAdapterPosition(i).itemView;
			final ImageView thumbnail = cell.findViewById(R.id.thumbnail);
			// Pixel (0,0) of each thumbnail must be that photo's colour, which proves the cells
			// follow the order of the photo arrays.
			assertEquals(COLOURS[i], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
			// All the cells share the first row, so none has a top gap.
			assertEquals(0, cell.getTop());
			// Each cell must start exactly one gap after the previous cell's right edge.
			assertEquals(right + gap, cell.getLeft());
			right = cell.getRight();
		}
		// The last cell must end at the recycler's right edge, so there is no gap at the edge.
		assertEquals(recycler.getWidth(), right);
	}

	@Test
	public void aTapOnAThumbnailOpensTheViewerOnThatPhoto() {
		recycler.findViewHolderForAdapterPosition(2).itemView.performClick();

		// Robolectric records the start instead of running it, so the intent can be read back.
		final Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery155880_Content.class.getName(), started.getComponent().getClassName());
		// The chosen position travels in the index_position extra.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}
}
