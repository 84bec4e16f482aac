/*
 * Names the ad slots a screen may fill; CONTENT is the only one.
 */
package com.mivorio.dev728754.app812417;

public final class AdConfig {
	public enum Slot {
		CONTENT
	}
}
