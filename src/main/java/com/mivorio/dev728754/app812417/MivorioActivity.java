/*
 * Subclasses fill in the abstract hooks. onCreate takes the theme from the manifest before the
 * window exists, and each screen calls initViews itself to set its content, title and Up arrow. Up
 * starts the first class of getActivityClasses through IntentLauncher, so it also passes the
 * interstitial round. Fade transitions apply on entry and on finish, and only for screens that
 * turn them on.
 */
package com.mivorio.dev728754.app812417;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the screen's theme, content view, title and Up arrow, and
 * declares the hooks each screen fills in.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a mode of the app's settings is on.
	 */
	public static class SettingsHelper {
		/**
		 * "none" names no mode, so it is never on.
		 */
		public boolean isEnabled(Context context, String mode) {
			// Any other string, null included, counts as on. The context is never read.
			return !"none".equals(mode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be in place before the window is made.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);

		// Placed after super.onCreate, this replaces the animation used to enter this screen.
		if (isTransitionEnabled())
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void finish() {
		super.finish();

		// Called after super.finish, so it replaces the animation used to leave this screen.
		if (isTransitionEnabled())
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Sets the content view, the title and, unless this is a top-level screen, the Up arrow.
	 */
	protected void initViews() {
		setupContentView();
		setTitle(getActivityTitle());

		// Null when the theme has no action bar, and then no Up arrow is set.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(!isTopLevelActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up goes to the home screen, the first of the app's screens.
			try {
				final Intent intent = new Intent(this, Class.forName(getActivityClasses()[0]));
				// CLEAR_TOP makes an existing home screen in the task the target and drops the
				// screens above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				IntentLauncher.start(this, intent);
				return true;
			}
			catch (ClassNotFoundException e) {
			}
		}
		// A class name that cannot be loaded falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The theme that the manifest gives this screen. Public, as the framework's own hidden method
	 * that this overrides.
	 */
	public int getThemeResId() {
		try {
			// getThemeResource falls back to the application theme when the activity entry sets
			// none.
			return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
		}
		catch (PackageManager.NameNotFoundException e) {
			// Reached only when this component is not found, and then the application theme is
			// used.
			return getApplicationInfo().theme;
		}
	}

	/**
	 * Top-level screens return true, which hides the Up arrow in initViews.
	 */
	protected boolean isTopLevelActivity() {
		return false;
	}

	/**
	 * A screen that returns true fades in on creation and fades out on finish.
	 */
	protected boolean isTransitionEnabled() {
		return false;
	}

	/**
	 * Reloads the screen's ads; the screens reload their own slot after this.
	 */
	public void refreshAds() {
	}

	/**
	 * The app's screens by class name, the home screen first.
	 */
	public abstract String[] getActivityClasses();

	/**
	 * Read by initViews after setupContentView to set the screen's title.
	 */
	protected abstract String getActivityTitle();

	/**
	 * Whether this screen shows ads.
	 */
	protected abstract boolean isFeatureEnabled();

	/**
	 * Called first by initViews, so the views exist before the title and action bar are set.
	 */
	protected abstract void setupContentView();

	protected abstract String getActivityTypeName();
}
