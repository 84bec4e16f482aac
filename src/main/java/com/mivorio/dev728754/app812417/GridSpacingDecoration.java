/*
 * A RecyclerView decoration for grids. The gap in dp is turned into pixels once, and for each cell
 * the left, right and top insets are set from the cell's column and row.
 */
package com.mivorio.dev728754.app812417;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * The same gap between every two cells of a grid, and none at its edges.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context, float dp) {
		spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The layout manager is cast, so this decoration only works on a GridLayoutManager.
		final int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
		final int position = parent.getChildAdapterPosition(view);
		final int column = position % columns;

		// Each cell gives up the same width, split so that the gaps between columns are equal.
		outRect.left = column * spacing / columns;
		// With spacing 12 and 3 columns, column 0 gets 0 and 8, column 1 gets 4 and 4, and column
		// 2 gets 8 and 0. Each gap between cells is then 8+4 = 12.
		outRect.right = spacing - (column + 1) * spacing / columns;
		// The first row gets no top gap, and each later row is spaced from the row above.
		if (position >= columns)
			outRect.top = spacing;
	}
}
