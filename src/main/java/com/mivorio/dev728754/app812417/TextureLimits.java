/*
 * Static fields with no lock, read when each viewer page loads its photo; tests set them and reset
 * them to 0.
 */
package com.mivorio.dev728754.app812417;

/**
 * The largest bitmap the hardware canvas can draw, recorded by MaxTextureSizeLinearLayout; 0
 * until it is known.
 */
public final class TextureLimits {
	public static int maxWidth;
	public static int maxHeight;
}
