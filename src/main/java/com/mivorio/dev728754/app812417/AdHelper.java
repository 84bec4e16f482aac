/*
 * One shared helper answers every interstitial request: getInterstitial makes it on first use,
 * IntentLauncher passes screen starts through it, and finishInterstitial resets it after a round.
 * The banner side only ever hides a slot, and nothing is loaded into it.
 */
package com.mivorio.dev728754.app812417;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ads of an app with no ad network: the ad slots and the interstitial round around screen starts.
 */
public final class AdHelper {

	/**
	 * No ad ever shows, so each action runs at once.
	 */
	private static final class NoAdInterstitialHelper extends InterstitialHelperBase {
		@Override
		protected boolean canShow() {
			// Both parts return false here, so this is always false.
			return isActive() && isInterstitialReady();
		}

		@Override
		protected boolean isActive() {
			return false;
		}

		@Override
		protected boolean isInterstitialReady() {
			return false;
		}

		@Override
		protected boolean showInterstitial(Activity activity) {
			return false;
		}

		@Override
		protected int getState() {
			return InterstitialState.IMMEDIATE;
		}

		@Override
		protected void resetState() {
		}
	}

	/**
	 * Holds one helper for the whole process, made on the first call of getInterstitial and reused
	 * by every screen after that.
	 */
	private static InterstitialHelperBase interstitial;

	static InterstitialHelperBase getInterstitial() {
		if (interstitial == null)
			interstitial = new NoAdInterstitialHelper();
		return interstitial;
	}

	/**
	 * Ends the round: the helper's state is reset for the next one.
	 */
	static void finishInterstitial() {
		getInterstitial().resetState();
	}

	public static void loadAd(MivorioActivity activity, LinearLayout layout) {
		loadBanner(activity, layout, AdConfig.Slot.CONTENT);
	}

	/**
	 * Hides the slot of a screen that shows no ads.
	 */
	public static void loadBanner(MivorioActivity activity, LinearLayout layout, AdConfig.Slot slot) {
		// A null layout is left alone. A screen whose isFeatureEnabled is true keeps its slot as
		// it is.
		if (layout != null && !activity.isFeatureEnabled())
			layout.setVisibility(View.GONE);
	}
}
