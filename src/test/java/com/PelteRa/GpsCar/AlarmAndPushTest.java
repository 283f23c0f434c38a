/*
 * Robolectric tests for the alarm list, push registration and the alarm sound, driven through the
 * real activities. Each test starts from signedInAsUser or signedInAsDevice, opens screens with
 * Robolectric's controllers, and uses waitUntil for background loads while the main looper is
 * idled. row() reads a list row as the user sees it, and footer() reads the footer text,
 * "Loading…", "All loaded" or "Loading failed". One test changes the default time zone, and
 * restoreZone puts it back after every test.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.LoginActivity;
import com.PelteRa.GpsCar.Activity.MainTabhostActivity;
import com.PelteRa.GpsCar.Activity.MoreActivity;
import com.PelteRa.GpsCar.Activity.WarmListActivity;
import com.PelteRa.GpsCar.Util.CheckSwitchButton;
import com.PelteRa.GpsCar.Util.NoticeVoiceService;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.TimeZone;

import cn.jpush.android.api.JPushInterface;
import fleetservice.FleetData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics, so the rows have their real height and a page of 10 does not fit on the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmAndPushTest extends AppTestCase {

	/**
	 * JUnit builds a new instance for each test, so this holds the zone that was default before
	 * the current test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void alarmTabPagesTheAccountsAlarmsNewestFirstAndRefreshStartsOver() {
		// Fixed so the times the screen formats do not depend on the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		signedInAsUser(1, "Demo Fleet", "demo");
		WarmListActivity alarms = alarmTab(mainTabs());
		ListView list = (ListView) alarms.findViewById(R.id.WarmListView);
		// A full first page is 10 rows; rows() leaves out the footer.
		waitUntil("the first page", () -> rows(list) == 10);
		// On the tab the back button is hidden; opened on its own, the list shows it.
		assertEquals(View.GONE, alarms.findViewById(R.id.main_title_button_left).getVisibility());
		assertEquals("Alarms", ((TextView) alarms.findViewById(R.id.main_title_textview_center)).getText().toString());
		// Newest first: the alarm from 3 minutes ago is row 0 and the one from 9 minutes ago is
		// row 1. The empty last field means the alarm has no fence.
		assertEquals("Overspeed|" + FleetData.format(service.data.time("-3 min"), "8") + "|Car Alpha|", row(list, 0));
		assertEquals("Leave fence|" + FleetData.format(service.data.time("-9 min"), "8") + "|Truck Bravo|Depot", row(list, 1));
		assertEquals("Loading…", footer(alarms));

		// Scrolling to the footer loads the next page; the account has 13 alarms, so that page
		// holds 3 and the footer becomes "All loaded".
		list.setSelection(list.getCount() - 1);
		waitUntil("the second page", () -> rows(list) == 13);
		assertEquals("All loaded", footer(alarms));
		assertEquals("Overspeed|" + FleetData.format(service.data.time("-3 d"), "8") + "|Truck Bravo|", row(list, 12));
		// Scrolling to the end again once all are loaded must neither fetch more nor repeat rows.
		list.setSelection(list.getCount() - 1);
		idle();
		assertEquals(13, rows(list));

		// The right title button refreshes: the list drops back to the first page, and the footer
		// shows "Loading…" again.
		alarms.findViewById(R.id.main_title_button_right).performClick();
		waitUntil("the list loaded again", () -> rows(list) == 10 && "Loading…".equals(footer(alarms)));
		assertEquals("Overspeed|" + FleetData.format(service.data.time("-3 min"), "8") + "|Car Alpha|", row(list, 0));
	}

	@Test
	public void refreshWhileThePageLoadsListsItOnce() {
		signedInAsUser(1, "Demo Fleet", "demo");
		WarmListActivity alarms;
		AsyncTask<?, ?, ?> first, second;
		// the stand-in holds its answers, so the first page is still loading at the refresh
		synchronized (service.data) {
			alarms = Robolectric.buildActivity(WarmListActivity.class).setup().get();
			idle();
			// The task field is read before and after the refresh, so the test holds both loads
			// and can wait for each to finish.
			first = ReflectionHelpers.getField(alarms, "asyncTaskGetWarnList");
			alarms.findViewById(R.id.main_title_button_right).performClick();
			idle();
			second = ReflectionHelpers.getField(alarms, "asyncTaskGetWarnList");
		}
		waitUntil("both loads", () -> first.getStatus() == AsyncTask.Status.FINISHED && second.getStatus() == AsyncTask.Status.FINISHED);
		// Both loads answered, yet the page is listed once: 10 rows, not 20.
		assertEquals(10, rows((ListView) alarms.findViewById(R.id.WarmListView)));
	}

	@Test
	public void chosenDevicesAlarmsAndFailures() {
		signedInAsUser(1, "Demo Fleet", "demo");
		// With WarmType 1, the list is for the device stored under DeviceID; all 6 of its rows
		// belong to Car Alpha.
		prefs().edit().putInt("DeviceID", 101).commit();
		Activity alarms = Robolectric.buildActivity(WarmListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WarmListActivity.class).putExtra("WarmType", 1)).setup().get();
		ListView list = (ListView) alarms.findViewById(R.id.WarmListView);
		waitUntil("the device's alarms", () -> "All loaded".equals(footer(alarms)));
		assertEquals(6, rows(list));
		for (int i = 0; i < 6; i++) {
			assertTrue(row(list, i).contains("|Car Alpha|"));
		}
		View back = alarms.findViewById(R.id.main_title_button_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(alarms.isFinishing());

		// A user the service does not know: a non-zero state.
		prefs().edit().remove("UserID").commit();
		Activity unknown = Robolectric.buildActivity(WarmListActivity.class).setup().get();
		waitUntil("the failure", () -> "Loading failed".equals(footer(unknown)));
		// A service error shows "Loading failed" both as the footer and as a toast, and lists no
		// rows.
		assertEquals("Loading failed", latestToast());
		assertEquals(0, rows((ListView) unknown.findViewById(R.id.WarmListView)));

		// With the service stopped, the next load fails at the network and shows a different toast
		// from a service error.
		service.stop();
		signedInAsUser(1, "Demo Fleet", "demo");
		Activity offline = Robolectric.buildActivity(WarmListActivity.class).setup().get();
		String failed = offline.getString(R.string.App_Tips_NetworkFailMessage);
		waitUntil("the network failure", () -> failed.equals(latestToast()));
		assertEquals(0, rows((ListView) offline.findViewById(R.id.WarmListView)));
	}

	@Test
	public void deviceLoginAlarmTabListsTheDevicesAlarmsAndPushIsAliasedToTheDevice() {
		signedInAsDevice(102, "Truck Bravo");
		WarmListActivity alarms = alarmTab(mainTabs());
		ListView list = (ListView) alarms.findViewById(R.id.WarmListView);
		waitUntil("the device's alarms", () -> "All loaded".equals(footer(alarms)));
		assertEquals(4, rows(list));
		assertEquals("Leave fence", row(list, 0).split("\\|")[0]);
		// For a device login, the alias recorded for push is the device id.
		assertEquals("102", jpush().getString("alias", null));
	}

	@Test
	public void loginStartsPushAliasedToTheUser() {
		// Push starts marked stopped, so the test can see the login path start it again.
		jpush().edit().putBoolean("stopped", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountEdit)).setText("demo");
		((EditText) login.findViewById(R.id.passwordEdit)).setText("123456");
		((Button) login.findViewById(R.id.LoginBtn)).performClick();
		List<Intent> started = new ArrayList<>();
		// getNextStartedActivity removes the intent it returns, so each one is kept in a list
		// rather than asked for twice.
		waitUntil("the main screen", () -> {
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null) {
				started.add(next);
			}
			return !started.isEmpty();
		});
		// Login itself sets no alias; creating the main tabs from the login's intent sets it to
		// the user id, 1.
		assertNull(jpush().getString("alias", null));
		Robolectric.buildActivity(MainTabhostActivity.class, started.get(0)).setup();
		assertEquals("1", jpush().getString("alias", null));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void moreSwitchesStopAndStartPushAndTurnTheSoundOffAndOn() {
		signedInAsDevice(102, "Truck Bravo");
		MainTabhostActivity tabs = mainTabs();
		// Tab 3 holds MoreActivity; alarmTab uses tab 2.
		tabs.getTabHost().setCurrentTab(3);
		MoreActivity more = (MoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
		CheckSwitchButton push = (CheckSwitchButton) more.findViewById(R.id.PushswitchCheckSwitchButton);
		CheckSwitchButton sound = (CheckSwitchButton) more.findViewById(R.id.PushsoundCheckSwitchButton);
		assertTrue(push.isChecked());
		assertTrue(sound.isChecked());

		// Each click toggles one switch: push stops, and PushsoundOpen is saved as false.
		push.performClick();
		sound.performClick();
		assertTrue(JPushInterface.isPushStopped(more));
		assertFalse(prefs().getBoolean("PushsoundOpen", true));
		// A new MoreActivity reads both switches back from the saved state.
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertFalse(((CheckSwitchButton) again.findViewById(R.id.PushswitchCheckSwitchButton)).isChecked());
		assertFalse(((CheckSwitchButton) again.findViewById(R.id.PushsoundCheckSwitchButton)).isChecked());

		// The alias is removed first, to show that turning push back on sets it again.
		jpush().edit().remove("alias").commit();
		push.performClick();
		sound.performClick();
		assertFalse(JPushInterface.isPushStopped(more));
		assertEquals("102", jpush().getString("alias", null));
		assertTrue(prefs().getBoolean("PushsoundOpen", false));
	}

	@Test
	public void pushPlaysTheAlarmFor30sAndOpeningItStopsTheSoundAndShowsTheAlarms() {
		signedInAsDevice(102, "Truck Bravo");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A received push first stops NoticeVoiceService, then starts it again while the sound is
		// on.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals(NoticeVoiceService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		Intent started = app.getNextStartedService();
		assertEquals(NoticeVoiceService.class.getName(), started.getComponent().getClassName());

		// No start flags, start id 1.
		ServiceController<NoticeVoiceService> voice = Robolectric.buildService(NoticeVoiceService.class, started).create().startCommand(0, 1);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(voice.get(), "soundPool"));
		// the 200 ms wait ends before the sample has loaded: the sound starts once it has
		waitUntil("the wait", () -> ReflectionHelpers.<AsyncTask<?, ?, ?>> getField(voice.get(), "asyncTaskAuthorize").getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(pool.wasResourcePlayed(R.raw.alarm));
		// Reporting the sample as loaded is what lets the sound begin.
		pool.notifyResourceLoaded(R.raw.alarm, true);
		waitUntil("the alarm sound", () -> pool.wasResourcePlayed(R.raw.alarm));
		// A loop count of -1 makes SoundPool repeat the sound until it is stopped.
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.alarm).get(0).loop);
		// The 30 s timer fires: the sound pool is released.
		((TimerTask) ReflectionHelpers.getField(voice.get(), "task")).run();
		idle();
		assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(voice.get(), "soundPool"), "mState"));
		voice.destroy();

		// Opening the notification also stops the sound, then starts the alarm list for the device
		// with Push set to 1.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertEquals(NoticeVoiceService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		Intent opened = app.getNextStartedActivity();
		assertEquals(WarmListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("WarmType", -1));
		assertEquals(1, opened.getIntExtra("Push", 0));
		Activity alarms = Robolectric.buildActivity(WarmListActivity.class, opened).setup().get();
		ListView list = (ListView) alarms.findViewById(R.id.WarmListView);
		waitUntil("the device's alarms", () -> "All loaded".equals(footer(alarms)));
		assertEquals(4, rows(list));
	}

	@Test
	public void withTheSoundSwitchOffAPushPlaysNothing() {
		signedInAsUser(1, "Demo Fleet", "demo");
		prefs().edit().putBoolean("PushsoundOpen", false).commit();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals(NoticeVoiceService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// With PushsoundOpen false, the service is stopped but not started again.
		assertNull(app.getNextStartedService());
	}

	/** A push as the push service sends it to the app's receiver. */
	private static void push(String action) {
		Context app = RuntimeEnvironment.getApplication();
		// Sent with the package name as category and guarded by the app's JPUSH_MESSAGE
		// permission, so only receivers holding that permission get it.
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Alarm").putExtra(JPushInterface.EXTRA_ALERT, "Truck Bravo: Leave fence"),
				app.getPackageName() + ".permission.JPUSH_MESSAGE");
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// caller's checks.
		idle();
	}

	private static MainTabhostActivity mainTabs() {
		return Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
	}

	private static WarmListActivity alarmTab(TabActivity tabs) {
		tabs.getTabHost().setCurrentTab(2);
		// Each tab's activity lives in the TabActivity's LocalActivityManager; getCurrentActivity
		// returns the one just selected.
		return (WarmListActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static android.content.SharedPreferences jpush() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static int rows(ListView list) {
		// The footer counts as an item in getCount, so it is subtracted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Row i as the user reads it: alarm|time|device|fence. */
	private static String row(ListView list, int i) {
		// getView with no recycled view builds a fresh row, so rows that are off screen can be
		// read too.
		View view = list.getAdapter().getView(i, null, list);
		return text(view, R.id.NotificationName) + "|" + text(view, R.id.NotificationTime) + "|" + text(view, R.id.DeviceName) + "|"
				+ text(view, R.id.GeoFenceName);
	}

	private static String footer(Activity alarms) {
		// Idles first so a pending footer update is applied before it is read.
		idle();
		ListView list = (ListView) alarms.findViewById(R.id.WarmListView);
		// The footer is the list's last item.
		return text(list.getAdapter().getView(list.getCount() - 1, null, list), R.id.FootText);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
