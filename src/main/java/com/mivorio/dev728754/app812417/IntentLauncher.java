/*
 * Passes every screen start through the shared interstitial helper, which decides when the start
 * runs.
 */
package com.mivorio.dev728754.app812417;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

	/**
	 * Starts the screen once the interstitial round allows it.
	 */
	public static void start(final Activity activity, final Intent intent) {
		AdHelper.getInterstitial().showThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
