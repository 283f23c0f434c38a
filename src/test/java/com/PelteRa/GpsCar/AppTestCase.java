package com.PelteRa.GpsCar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import fleetservice.FleetWebService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh web-service stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {

	protected FleetWebService service;

	@Before
	public void startService() throws Exception {
		service = FleetWebService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds; the app's tasks run on real background threads. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is 15000 ms and each round sleeps 20 ms, so a condition gets about 750
		// checks before the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling first lets results that background tasks have posted to the main thread run
			// before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed and left to time
				// out.
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static SharedPreferences prefs() {
		// The file name and keys below must match what the screens read at startup, or they start
		// signed out.
		return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	/** What a user login leaves behind (LoginActivity), for screens tested on their own. */
	protected static void signedInAsUser(int userID, String userName, String loginName) {
		// commit() writes synchronously, so the values are in place before the next activity is
		// built.
		prefs().edit().putInt("UserID", userID).putString("UserName", userName).putString("LoginName", loginName)
				.putInt("LoginType", 0).commit();
	}

	/** What a device login leaves behind (LoginActivity). */
	protected static void signedInAsDevice(int deviceID, String deviceName) {
		prefs().edit().putInt("DeviceID", deviceID).putString("DeviceName", deviceName).putInt("LoginType", 1).commit();
	}

	protected static String latestToast() {
		// Idles first so a toast posted to the main queue counts; the result is null when none has
		// shown since the last reset.
		shadowOf(Looper.getMainLooper()).idle();
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}
}
