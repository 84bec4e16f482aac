/*
 * Base class that decides when a queued action runs in relation to an interstitial ad. showThen
 * stores the action and runs it at once when the state is BEFORE or IMMEDIATE or the ad cannot be
 * shown; otherwise onStopped or onResumed run it, depending on the state subclasses report. Each
 * of these paths calls AdHelper.finishInterstitial. A nested receiver stores the broadcast item in
 * static fields when playback pauses while a playback is pending.
 */
package com.mivorio.dev728754.app812417;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    protected abstract boolean canShow();

    /**
     * Holds at most one action; a new showThen call replaces any action still waiting.
     */
    private Runnable pendingAction;

    boolean ready = true;

    private void runPendingAction()
    {
        // Cleared after running, so a second call in the same pass does nothing and an action
        // never runs twice.
        if(pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean showThen(final Runnable action)
    {
        pendingAction = action;

        if(getState() == InterstitialState.BEFORE)
        {
            runPendingAction();
            AdHelper.finishInterstitial();
        }

        // Its value is returned whether or not the action already ran, so callers learn whether an
        // ad could be shown, not whether the action was deferred.
        final boolean canShow = canShow();
        if (!canShow || getState() == InterstitialState.IMMEDIATE) {
            runPendingAction();
            AdHelper.finishInterstitial();
        }

        return canShow;
    }

    protected abstract boolean isActive();

    protected abstract boolean isInterstitialReady();

    protected abstract boolean showInterstitial(Activity activity);

    protected abstract int getState();

	protected abstract void resetState();

    public static class AudioServiceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && "" .equals(intent.getAction())) {

                final String playbackStateString = intent.getStringExtra("");
                // Turns the broadcast's state extra into the enum; only Paused does anything, and
                // only while playbackPending is true.
                final AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(playbackStateString);

                switch(playbackState) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                    case Paused:
                        if(playbackPending) {
                            // Saves the broadcast's item in the shared static field and clears the
                            // pending flag, so only the first pause after a pending request is
                            // recorded.
                            currentItem = intent.getParcelableExtra("");
                            playbackPending = false;
                        }
                        break;
                    default:
                        // Ignore other conditions
                        break;
                }
            }
        }
    }

    static boolean playbackPending;
    static AudioItem currentItem;

    static Context appContext;
    static AudioServiceReceiver serviceReceiver;

	protected void onCleared() {}

    protected final void onStopped() {

		// Both stop-related states run the queued action when the activity stops;
		// finishInterstitial runs in every state.
		if(getState() == InterstitialState.ON_STOP || getState() == InterstitialState.ON_STOP_OR_RESUME) {
			runPendingAction();
		}

        AdHelper.finishInterstitial();
    }

    protected final void onResumed()
    {
        // Only ON_STOP_OR_RESUME runs the action on resume, so an action queued under ON_STOP
        // waits for onStopped.
        if(getState() == InterstitialState.ON_STOP_OR_RESUME) {
            runPendingAction();
        }

        AdHelper.finishInterstitial();
    }
}
