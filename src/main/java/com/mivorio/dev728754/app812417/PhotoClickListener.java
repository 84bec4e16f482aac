/*
 * Lets an index cell ask to open the photo at that adapter position.
 */
package com.mivorio.dev728754.app812417;

public interface PhotoClickListener {
	void openPhoto(int position);
}
