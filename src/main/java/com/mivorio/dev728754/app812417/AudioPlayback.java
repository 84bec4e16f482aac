/*
 * Holds the enum of playback states an item can be in.
 */
package com.mivorio.dev728754.app812417;

public final class AudioPlayback {
	public enum PlaybackState {
		Preparing, Stopped, Playing, Paused
	}
}
