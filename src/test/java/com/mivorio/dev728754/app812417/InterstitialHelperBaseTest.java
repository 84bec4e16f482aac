/*
 * Checks InterstitialHelperBase's timing through a helper whose state and ad availability are
 * fixed for each case, recording which event ran the pending action. It also drives
 * AudioServiceReceiver with hand-made broadcasts and checks their effect on the static currentItem
 * and playbackPending fields.
 */
package com.mivorio.dev728754.app812417;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialHelperBaseTest {

	/**
	 * canShow, isInterstitialReady and showInterstitial all follow one flag, so each case has
	 * either a showable ad or none.
	 */
	private static final class Helper extends InterstitialHelperBase {
		private final int state;
		private final boolean adCanShow;

		Helper(int state, boolean adCanShow) {
			this.state = state;
			this.adCanShow = adCanShow;
		}

		@Override
		protected boolean canShow() {
			return adCanShow;
		}

		@Override
		protected boolean isActive() {
			return true;
		}

		@Override
		protected boolean isInterstitialReady() {
			return adCanShow;
		}

		@Override
		protected boolean showInterstitial(Activity activity) {
			return adCanShow;
		}

		@Override
		protected int getState() {
			return state;
		}

		@Override
		protected void resetState() {
		}
	}

	/**
	 * Shows an interstitial with the state, then goes through the events; tells at which of them
	 * the action ran.
	 */
	private static String runs(int state, boolean adCanShow, String... events) {
		final Helper helper = new Helper(state, adCanShow);
		final StringBuilder ran = new StringBuilder();
		// A one-cell array lets the anonymous Runnable read whichever event is current when it
		// runs.
		final String[] now = {"show"};
		helper.showThen(new Runnable() {
			@Override
			public void run() {
				// The event name is appended each time the action runs, so a second run would show
				// as two words.
				ran.append(now[0]).append(' ');
			}
		});
		for (String event : events) {
			now[0] = event;
			// Any event other than "stop" is treated as a resume.
			if (event.equals("stop"))
				helper.onStopped();
			else
				helper.onResumed();
		}
		return ran.toString().trim();
	}

	@Test
	public void eachStateRunsTheActionOnceAtItsTime() {
		assertEquals("show", runs(InterstitialState.BEFORE, true, "stop", "resume"));
		assertEquals("show", runs(InterstitialState.IMMEDIATE, true, "stop", "resume"));
		// For ON_STOP with resume, stop, resume, stop, the first resume does nothing and the first
		// stop runs the action. The later events find nothing pending, so the result is only
		// "stop".
		assertEquals("stop", runs(InterstitialState.ON_STOP, true, "resume", "stop", "resume", "stop"));
		// ON_STOP_OR_RESUME runs the action at whichever event comes first, here the resume.
		assertEquals("resume", runs(InterstitialState.ON_STOP_OR_RESUME, true, "resume", "stop"));
		assertEquals("stop", runs(InterstitialState.ON_STOP_OR_RESUME, true, "stop", "resume"));
		// When no ad can show, nothing waits for one
		assertEquals("show", runs(InterstitialState.ON_STOP, false, "stop"));
	}

	@Test
	public void theAudioReceiverKeepsTheItemOnlyWhenAPendingPlaybackPauses() {
		final AudioItem item = new AudioItem();
		final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		// The static fields are reset first, since they carry over between tests in the same class
		// loader.
		InterstitialHelperBase.currentItem = null;

		InterstitialHelperBase.playbackPending = true;
		// A Playing update leaves the item unset while playback is pending.
		receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Playing", item));
		assertNull(InterstitialHelperBase.currentItem);

		// A Paused update while pending keeps the item and clears the pending flag.
		receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", item));
		assertSame(item, InterstitialHelperBase.currentItem);
		assertFalse(InterstitialHelperBase.playbackPending);

		InterstitialHelperBase.currentItem = null;
		// With the flag already cleared, a second pause keeps nothing.
		receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", item));
		assertNull(InterstitialHelperBase.currentItem);
	}

	/**
	 * A playback broadcast as the receiver reads it. Its action and extra names are hidden in the
	 * receiver, so the broadcast answers any name.
	 */
	private static Intent playback(final String state, final AudioItem item) {
		return new Intent("") {
			@Override
			public String getStringExtra(String name) {
				// Every string extra read returns the state, whatever the name.
				return state;
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T extends Parcelable> T getParcelableExtra(String name) {
				// Every parcelable extra read returns the item, cast to whatever type the receiver
				// asks for.
				return (T) item;
			}
		};
	}
}
