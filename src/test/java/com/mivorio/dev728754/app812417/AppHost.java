/*
 * Runs both as a JUnit test and from main, which exits with 0 or 1 according to the result. The
 * test builds the launcher screen through setup and pumps the main looper with short sleeps so
 * background decodes can post back. It then prints the title and the photo count and draws the
 * whole window into a PNG.
 */
package com.mivorio.dev728754.app812417;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host, Robolectric: the launcher screen is created and taken through its
 * lifecycle, what it shows is printed, and a picture of its window is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final Gallery155880 activity = Robolectric.buildActivity(Gallery155880.class).setup().get();
		// Fifty rounds of idle plus a 20 ms sleep give worker threads about a second to finish and
		// post their results to the main thread.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		final RecyclerView recycler = activity.findViewById(R.id.recycler);
		System.out.println("Screen: " + activity.getTitle());
		System.out.println("Photos listed: " + recycler.getAdapter().getItemCount());

		final View window = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out window, and native graphics mode makes draw produce
		// real pixels.
		final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
