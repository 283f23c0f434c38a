package com.PelteRa.GpsCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import fleetservice.FleetWebService;

/**
 * The start: boots SysApplication and the manifest's MAIN/LAUNCHER activity in Robolectric, as a
 * phone would, with the web-service stand-in on loopback, and writes the first screen to
 * target/start.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	/** Starts the launcher activity from the manifest's MAIN/LAUNCHER intent. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is taken from the manifest, so the test follows whatever it names.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Runs posted work so the first screen is complete before returning.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Size comes from the w360dp-h640dp qualifier after setup's layout. A zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		FleetWebService service = FleetWebService.start();
		try {
			File file = new File("target/start.png");
			screenshot(launch(), file);
			System.out.println("First screen written to " + file.getAbsolutePath());
		} finally {
			// Stops the service even when launch or drawing throws.
			service.stop();
		}
	}
}
