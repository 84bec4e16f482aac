/*
 * A ViewPager that the viewer can move to a page by index, with or without the swipe animation,
 * and that holds one saved page state for later.
 */
package com.mivorio.dev728754.app812417;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

	/**
	 * State held for a page still to be shown; the viewer drops it once a page is selected.
	 */
	Parcelable pendingState;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showPage(int index, boolean smooth) {
		setCurrentItem(index, smooth);
	}
}
