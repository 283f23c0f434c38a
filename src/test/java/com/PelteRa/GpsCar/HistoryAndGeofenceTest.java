/*
 * Robolectric tests drive the history playback screen, the tracking tabs and the geofence list and
 * editor through their own views: clicks, touch events, the date-picker wheels and the settings
 * popup. Each test signs in and stores the picked device and its last position in preferences,
 * builds the activity, acts on it, then checks map overlays, dialogs, toasts and service.data. Map
 * state is read by reflection from the MapView and its overlays ("items", "graphics", "center").
 * Asynchronous work is awaited by polling with waitUntil. Holding the lock on service.data delays
 * the service's answers, so tests can race playback against a pending request.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.DevicesHistoryActivity;
import com.PelteRa.GpsCar.Activity.GeoFenceEditActivity;
import com.PelteRa.GpsCar.Activity.GeoFenceSwipeListActivity;
import com.PelteRa.GpsCar.Activity.TrackingTabhostActivity;
import com.PelteRa.GpsCar.DatePicker.WheelView;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fleetservice.FleetData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * signedInAsUser, prefs, service, waitUntil and latestToast are not declared here, so they come
 * from AppTestCase.
 */
public class HistoryAndGeofenceTest extends AppTestCase {

	/** What picking device 101 in the device list leaves, then its history screen. */
	private static DevicesHistoryActivity openHistory(int deviceID) {
		// The preferences are committed before setup(), so they are already in place when the
		// activity is created and started.
		signedInAsUser(1, "Demo Fleet", "demo");
		prefs().edit().putInt("DeviceID", deviceID).putString("Latitude", "22.542").putString("Longitude", "114.06").commit();
		return Robolectric.buildActivity(DevicesHistoryActivity.class).setup().get();
	}

	/** Opens the date picker from the time text, turns its wheels to the time and submits. */
	private static void pick(Activity screen, int timeText, Calendar when) throws Exception {
		TextView text = (TextView) screen.findViewById(timeText);
		Calendar shown = Calendar.getInstance();
		// The current text gives the year the wheels show now, which the year wheel needs because
		// it moves by an offset.
		shown.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.getText().toString()));
		text.performClick();
		// The picker opens in a popup, so the click above must come first; the latest popup is the
		// one it opened.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// The year wheel's items are not indexed by year, so it moves by the year difference:
		// shown in year Y, target Y+1 means one item further on. Month, hour and minute wheels use
		// the Calendar value as the index; the day wheel is 1-based, hence the minus one.
		year.setCurrentItem(year.getCurrentItem() + when.get(Calendar.YEAR) - shown.get(Calendar.YEAR));
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(when.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(when.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(when.get(Calendar.HOUR_OF_DAY));
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(when.get(Calendar.MINUTE));
		// Submit runs the screen's own checks, so a bad time ends in a dialog rather than a
		// changed text.
		picker.findViewById(R.id.submit).performClick();
	}

	private static Calendar minutesFromNow(int minutes) {
		Calendar when = Calendar.getInstance();
		// A negative count moves back in time; minutesFromNow(-35) is 35 minutes ago.
		when.add(Calendar.MINUTE, minutes);
		return when;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null while no dialog has been shown, so "text".equals(dialogMessage()) inside
		// waitUntil stays false instead of throwing.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The markers of the map's first overlay, as the stand-in keeps them. */
	private static List<OverlayItem> marks(Activity screen, int mapId) {
		// Overlay 0 of the map holds the markers; the list is read straight from its field.
		return ReflectionHelpers.getField(((MapView) screen.findViewById(mapId)).getOverlays().get(0), "items");
	}

	/** The lines of the history map's graphics overlay, as the stand-in keeps them. */
	private static List<?> lines(Activity screen) {
		// Overlay 1 of the history map holds the drawn lines: one per step between two points.
		return ReflectionHelpers.getField(((MapView) screen.findViewById(R.id.deviceHistoryMapview_baidu)).getOverlays().get(1), "graphics");
	}

	private static GeoPoint center(Activity screen) {
		return ReflectionHelpers.getField(screen.findViewById(R.id.deviceHistoryMapview_baidu), "center");
	}

	private static String at(GeoPoint point) {
		// E6 values are integer microdegrees: 22542000 / 1E6 prints as "22.5420". Locale.US keeps
		// the dot as the decimal separator whatever the default locale.
		return String.format(Locale.US, "%.4f,%.4f", point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}

	/** The fastest speed: a touch at the top of the vertical seek bar. */
	private static void fastest(Activity screen) {
		View bar = screen.findViewById(R.id.PlaySpeedVerticalSeekBar);
		long now = SystemClock.uptimeMillis();
		// y = 0 is the top of the bar; down then up at the same time sets the value without a
		// drag.
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 0, 0));
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 0, 0));
	}

	private String reportTime(String relative) {
		// Turns a relative time from service.data into the text the screen shows, in the time zone
		// ToolClass reports, so the expected text does not depend on when the test runs.
		return FleetData.format(service.data.time(relative), String.valueOf(new ToolClass().GetTimeZone()));
	}

	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Waits on real wall-clock time, giving background playback and requests the chance to
		// run.
		waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
	}

	@Test
	public void pickedSpanPlaysInLineModeAtTheSeekBarSpeedWithInfoWindowPauseAndEnd() throws Exception {
		// Mode 0 is line mode (the settings test finds the Line radio checked for it) and the info
		// window is switched on.
		prefs().edit().putInt("PlayModeInt", 0).putBoolean("InfoWindowCheck", true).commit();
		DevicesHistoryActivity screen = openHistory(101);
		fastest(screen);
		// From 35 minutes ago to now: six GPS fixes (the LBS fix is left out).
		pick(screen, R.id.startTimeText, minutesFromNow(-35));
		// The first line appears once the second point is drawn, so playback has begun.
		waitUntil("the second point", () -> lines(screen).size() == 1);
		CheckBox play = (CheckBox) screen.findViewById(R.id.Title_CheckBox);
		assertTrue(play.isChecked());
		// In line mode only one marker stays on the map, moving with the car.
		assertEquals(1, marks(screen, R.id.deviceHistoryMapview_baidu).size());
		// The map follows the car: the centre is the second fix, reported 22 minutes ago.
		assertEquals("22.5370,114.0390", at(center(screen)));
		TextView time = (TextView) screen.findViewById(R.id.history_time);
		assertEquals(View.VISIBLE, ((View) time.getParent()).getVisibility());
		assertEquals(reportTime("-22 min"), time.getText().toString());
		assertEquals("Speed: 40.0 km/h", ((TextView) screen.findViewById(R.id.history_speed)).getText().toString());

		// A click on the checked box pauses playback.
		play.performClick();
		// Draining the main looper lets a step already posted land before the count, so only later
		// steps would change it.
		shadowOf(Looper.getMainLooper()).idle();
		int linesWhenPaused = lines(screen).size();
		// 1200 ms is more than two steps at the fastest speed, so a running playback would have
		// added lines.
		idleFor(1200);
		assertEquals(linesWhenPaused, lines(screen).size());

		play.performClick();
		// Timing starts at resume to check the speed set by fastest().
		long resumed = System.currentTimeMillis();
		waitUntil("the end", () -> "Playback finished".equals(dialogMessage()));
		// Three steps after the first point and one to the end: 4 x 550 ms; the slowest speed takes 4 x 1000 ms at least.
		assertTrue(System.currentTimeMillis() - resumed < 3900);
		// Six fixes give five lines, and the last one centres the map and fills the info window.
		assertEquals(5, lines(screen).size());
		assertEquals(1, marks(screen, R.id.deviceHistoryMapview_baidu).size());
		assertEquals("22.5420,114.0600", at(center(screen)));
		assertEquals(reportTime("-2 min"), time.getText().toString());
		assertEquals("Speed: 45.0 km/h", ((TextView) screen.findViewById(R.id.history_speed)).getText().toString());
		// The box unchecks itself once playback ends.
		assertTrue(!play.isChecked());
	}

	@Test
	public void datePickerWarnsOfStartAfterEndEndAfterNowAndEndBeforeStart() throws Exception {
		DevicesHistoryActivity screen = openHistory(101);
		TextView start = (TextView) screen.findViewById(R.id.startTimeText);
		TextView end = (TextView) screen.findViewById(R.id.endTimeText);
		String startText = start.getText().toString();
		String endText = end.getText().toString();
		// An hour from now is after the current end time, so the start check fires first.
		pick(screen, R.id.startTimeText, minutesFromNow(60));
		assertEquals("The start time must not be after the end time", dialogMessage());
		// The same hour is now checked against the clock as an end time.
		pick(screen, R.id.endTimeText, minutesFromNow(60));
		assertEquals("The end time must not be after the current time", dialogMessage());
		Calendar beforeStart = Calendar.getInstance();
		beforeStart.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startText));
		beforeStart.add(Calendar.MINUTE, -1);
		// One minute before the shown start gives the third warning.
		pick(screen, R.id.endTimeText, beforeStart);
		assertEquals("The end time must not be before the start time", dialogMessage());
		// Each rejected pick leaves both texts as they were and starts no playback.
		assertEquals(startText, start.getText().toString());
		assertEquals(endText, end.getText().toString());
		assertFalse(((CheckBox) screen.findViewById(R.id.Title_CheckBox)).isChecked());
	}

	@Test
	public void spanWithoutReportsSaysSoAndAFailedRequestToasts() throws Exception {
		// Device 104 has no reports in the span, so the request answers with the empty-span
		// dialog.
		DevicesHistoryActivity screen = openHistory(104);
		pick(screen, R.id.endTimeText, minutesFromNow(0));
		waitUntil("the answer", () -> "No track data in this period".equals(dialogMessage()));
		assertFalse(((CheckBox) screen.findViewById(R.id.Title_CheckBox)).isChecked());
		assertEquals(0, marks(screen, R.id.deviceHistoryMapview_baidu).size());

		// With the service stopped the next request fails, which shows a toast instead of a
		// dialog.
		service.stop();
		pick(screen, R.id.endTimeText, minutesFromNow(0));
		waitUntil("the failure", () -> "Network failure, please try again later".equals(latestToast()));
	}

	@Test
	public void settingsCancelResumesAndConfirmSavesModeAndBothSwitchesThenReplays() throws Exception {
		// Line mode and info window on, LBS fixes hidden, so the panel starts with these three
		// states.
		prefs().edit().putInt("PlayModeInt", 0).putBoolean("InfoWindowCheck", true).putBoolean("ShowLBSCheck", false).commit();
		DevicesHistoryActivity screen = openHistory(101);
		CheckBox play = (CheckBox) screen.findViewById(R.id.Title_CheckBox);
		fastest(screen);
		// From 30 minutes ago: an LBS fix, then five GPS fixes.
		pick(screen, R.id.startTimeText, minutesFromNow(-30));
		// The first marker shows playback has started.
		waitUntil("the first point", () -> marks(screen, R.id.deviceHistoryMapview_baidu).size() == 1);

		View settings = openSettings(screen);
		assertTrue(((RadioButton) settings.findViewById(R.id.PlayMode_Line_RadioButton)).isChecked());
		assertTrue(((CompoundButton) settings.findViewById(R.id.InfoWindowCheckSwitchButton)).isChecked());
		assertFalse(((CompoundButton) settings.findViewById(R.id.ShowLBSCheckSwitchButton)).isChecked());
		// Opening settings pauses playback; after draining queued steps the count must hold for
		// 1200 ms.
		shadowOf(Looper.getMainLooper()).idle();
		int linesWhenOpened = lines(screen).size();
		idleFor(1200);
		assertEquals(linesWhenOpened, lines(screen).size());
		// Cancel keeps the stored settings and resumes, so lines grow again.
		settings.findViewById(R.id.Cancel_Text).performClick();
		waitUntil("playing on", () -> lines(screen).size() > linesWhenOpened);

		settings = openSettings(screen);
		// Dot mode is stored as 1; Confirm saves it, keeps both switches and restarts playback
		// from the start.
		settings.findViewById(R.id.PlayMode_Dot_RadioButton).performClick();
		settings.findViewById(R.id.Confirm_Text).performClick();
		assertEquals(1, prefs().getInt("PlayModeInt", -1));
		assertTrue(prefs().getBoolean("InfoWindowCheck", false));
		assertFalse(prefs().getBoolean("ShowLBSCheck", true));
		assertTrue(play.isChecked());
		waitUntil("the dots", () -> !play.isChecked());
		// Dot mode leaves a marker at each of the five GPS fixes and draws no line; the LBS fix
		// stays hidden.
		assertEquals(5, marks(screen, R.id.deviceHistoryMapview_baidu).size());
		assertEquals(0, lines(screen).size());

		settings = openSettings(screen);
		// Turning LBS on and picking dot and line (stored as 2) replays all six fixes.
		settings.findViewById(R.id.ShowLBSCheckSwitchButton).performClick();
		settings.findViewById(R.id.PlayMode_DotAndLine_RadioButton).performClick();
		settings.findViewById(R.id.Confirm_Text).performClick();
		assertEquals(2, prefs().getInt("PlayModeInt", -1));
		assertTrue(prefs().getBoolean("ShowLBSCheck", false));
		waitUntil("the dots and line", () -> !play.isChecked());
		assertEquals(6, marks(screen, R.id.deviceHistoryMapview_baidu).size());
		// The first marker is the LBS fix, the oldest point of the span.
		assertEquals("22.5350,114.0330", at(marks(screen, R.id.deviceHistoryMapview_baidu).get(0).getPoint()));
		assertEquals(5, lines(screen).size());
		assertEquals("Playback finished", dialogMessage());
	}

	@Test
	public void aSpanOfTwoPointsPlaysBoth() throws Exception {
		prefs().edit().putInt("PlayModeInt", 0).commit();
		DevicesHistoryActivity screen = openHistory(101);
		// Ten minutes back holds two fixes: one line, at the default speed, ending on the latest
		// fix.
		pick(screen, R.id.startTimeText, minutesFromNow(-10));
		waitUntil("the end", () -> "Playback finished".equals(dialogMessage()));
		assertEquals(1, lines(screen).size());
		assertEquals("22.5420,114.0600", at(center(screen)));
	}

	/** Device 101's last 35 minutes (six GPS fixes) at the fastest speed in the play mode, from the first point on. */
	private static DevicesHistoryActivity playingTheLast35Minutes(int mode) throws Exception {
		// Mode 0 is line, 1 dot, 2 dot and line; the returned screen is already playing.
		prefs().edit().putInt("PlayModeInt", mode).commit();
		DevicesHistoryActivity screen = openHistory(101);
		fastest(screen);
		pick(screen, R.id.startTimeText, minutesFromNow(-35));
		waitUntil("the first point", () -> marks(screen, R.id.deviceHistoryMapview_baidu).size() == 1);
		return screen;
	}

	@Test
	public void theNextBatchIsWaitedForAndPlayed() throws Exception {
		DevicesHistoryActivity screen = playingTheLast35Minutes(0);
		// While the stand-in holds its answers, a report comes in and the batch of six plays out.
		synchronized (service.data) {
			service.data.find("devices", "id", 101).getJSONArray("reports").put(new JSONObject().put("t", "-1 min").put("lat", 22.543).put("lng", 114.065));
			// 4500 ms lets the five steps of the first batch (2750 ms at 550 ms each) play out
			// before the lock is released.
			idleFor(4500);
		}
		waitUntil("the end", () -> "Playback finished".equals(dialogMessage()));
		// Playback ends on the added report, so the batch fetched after the wait was played.
		assertEquals("22.5430,114.0650", at(center(screen)));
	}

	@Test
	public void confirmWhileTheNextBatchIsFetchedPlaysTheSpanOnce() throws Exception {
		DevicesHistoryActivity screen = playingTheLast35Minutes(1);
		synchronized (service.data) {
			// the next batch is asked for at the fourth point; the stand-in holds its answer
			waitUntil("the fourth point", () -> marks(screen, R.id.deviceHistoryMapview_baidu).size() == 4);
			// Confirming restarts playback while the batch request is still pending.
			openSettings(screen).findViewById(R.id.Confirm_Text).performClick();
		}
		waitUntil("the end", () -> "Playback finished".equals(dialogMessage()));
		// Extra time lets a second run, if any, show itself.
		idleFor(1200);
		assertEquals(6, marks(screen, R.id.deviceHistoryMapview_baidu).size());
		// Six markers and a single end dialog: the late batch answer did not play the span again.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Playback finished".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
	}

	private static View openSettings(Activity screen) {
		screen.findViewById(R.id.Setting_Btn).performClick();
		// Settings open in a popup; the latest one is the panel just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** What picking the device in the device list leaves, then the geofence list with its rows loaded. */
	private ActivityController<GeoFenceSwipeListActivity> openFences(String latitude, String longitude, int rows) {
		signedInAsUser(1, "Demo Fleet", "demo");
		prefs().edit().putInt("DeviceID", 101).putString("Latitude", latitude).putString("Longitude", longitude).commit();
		ActivityController<GeoFenceSwipeListActivity> controller = Robolectric.buildActivity(GeoFenceSwipeListActivity.class).setup();
		// The adapter counts one item more than the fences, so the wait ends once all rows are
		// loaded.
		waitUntil("the fences", () -> fenceRows(controller.get()).getAdapter().getCount() == rows + 1);
		return controller;
	}

	private static ListView fenceRows(Activity list) {
		return (ListView) list.findViewById(R.id.GeoFenceSwipeListView);
	}

	private static String row(Activity list, int position) {
		// Layout must finish before getChildAt, which counts visible children from the top, so
		// positions match only while the list is scrolled to the start.
		shadowOf(Looper.getMainLooper()).idle();
		View row = fenceRows(list).getChildAt(position);
		return ((TextView) row.findViewById(R.id.GeoFenceName)).getText() + " | " + ((TextView) row.findViewById(R.id.GeoFenceRadius)).getText()
				+ " | " + ((TextView) row.findViewById(R.id.GeoFenceType)).getText();
	}

	@Test
	public void listShowsTheDevicesFences() {
		ActivityController<GeoFenceSwipeListActivity> list = openFences("22.542", "114.06", 2);
		assertEquals("Geofences", ((TextView) list.get().findViewById(R.id.main_title_textview_center)).getText().toString());
		assertEquals("Depot | 500 m | Alarm on entering and leaving", row(list.get(), 0));
		assertEquals("Harbour | 1500 m | Alarm on leaving", row(list.get(), 1));
		assertEquals("All loaded", ((TextView) list.get().findViewById(R.id.FootText)).getText().toString());
	}

	@Test
	public void tenFencesAreListedOnce() throws Exception {
		for (int i = 0; i < 8; i++) {
			// Eight fences added to device 101's two make ten.
			service.data.list("geofences").put(new JSONObject().put("id", service.data.nextId("geofences")).put("deviceId", 101)
					.put("name", "Fence " + i).put("lat", 22.5).put("lng", 114.0).put("radius", 100).put("fenceType", 1));
		}
		ActivityController<GeoFenceSwipeListActivity> list = openFences("22.542", "114.06", 10);
		// Scrolling to the last item would trigger any further load; the count stays at ten rows
		// plus one and the footer reads "All loaded".
		fenceRows(list.get()).setSelection(10);
		idleFor(500);
		assertEquals(11, fenceRows(list.get()).getAdapter().getCount());
		assertEquals("All loaded", ((TextView) list.get().findViewById(R.id.FootText)).getText().toString());
	}

	@Test
	public void trackingTabsEndWithTheGeofenceTab() {
		signedInAsUser(1, "Demo Fleet", "demo");
		prefs().edit().putInt("DeviceID", 101).putString("Latitude", "22.542").putString("Longitude", "114.06").commit();
		TabActivity host = Robolectric.buildActivity(TrackingTabhostActivity.class).setup().get();
		TabWidget tabs = host.getTabHost().getTabWidget();
		// The geofence tab is the fifth of five, at index 4.
		assertEquals(5, tabs.getTabCount());
		assertEquals("Geofences", ((TextView) tabs.getChildTabViewAt(4).findViewById(R.id.tabText)).getText().toString());
		host.getTabHost().setCurrentTab(4);
		// Switching to it runs the fence list as the tab's activity.
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof GeoFenceSwipeListActivity);
	}

	private static GeoFenceEditActivity openEditor(Activity list) {
		// getNextStartedActivity takes the intent the list started, and the editor is built with
		// it so its extras are passed on.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(GeoFenceEditActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GeoFenceEditActivity.class, intent).setup().get();
	}

	private static String fence(Activity editor) {
		MapView map = (MapView) editor.findViewById(R.id.BaiduMapView);
		// In the editor overlay 1 holds the centre marker and overlay 0 the circle.
		List<OverlayItem> centre = ReflectionHelpers.getField(map.getOverlays().get(1), "items");
		// Joins title, map centre, marker position (or marker count), circle count and radius
		// text, such as "Add geofence | 22.5420,114.0600 | 22.5420,114.0600 | 1 circle | 100 m".
		return ((TextView) editor.findViewById(R.id.main_title_textview_center)).getText() + " | "
				+ at(ReflectionHelpers.<GeoPoint> getField(map, "center")) + " | "
				+ (centre.size() == 1 ? at(centre.get(0).getPoint()) : centre.size() + " marks") + " | "
				+ ReflectionHelpers.<List<?>> getField(map.getOverlays().get(0), "graphics").size() + " circle | "
				+ ((TextView) editor.findViewById(R.id.CurrentRadiusText)).getText();
	}

	@Test
	public void addAndEditAFenceSavesItAndTheListShowsIt() {
		ActivityController<GeoFenceSwipeListActivity> list = openFences("22.542", "114.06", 2);
		list.get().findViewById(R.id.Title_ImageView_pading5dp).performClick();
		GeoFenceEditActivity add = openEditor(list.get());
		// A new fence starts at the device's stored position with a 100 m radius.
		assertEquals("Add geofence | 22.5420,114.0600 | 22.5420,114.0600 | 1 circle | 100 m", fence(add));
		// Saving with an empty name stops at a toast.
		add.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		assertEquals("Please enter the geofence name", latestToast());
		((EditText) add.findViewById(R.id.GeoName_Edit)).setText("School");
		// Each add step raises the radius by 100 m: 100, 200, 300.
		add.findViewById(R.id.seekbar_add_Btn).performClick();
		add.findViewById(R.id.seekbar_add_Btn).performClick();
		add.findViewById(R.id.GeoFenceType_In).performClick();
		assertEquals("300 m", ((TextView) add.findViewById(R.id.CurrentRadiusText)).getText().toString());
		add.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		waitUntil("the save", () -> "Geofence added".equals(latestToast()));
		// Pausing and resuming the list makes it load the fences again.
		list.pause().resume();
		// Three fences plus the extra adapter item; the new fence is the third row.
		waitUntil("the new fence", () -> fenceRows(list.get()).getAdapter().getCount() == 4);
		assertEquals("School | 300 m | Alarm on entering", row(list.get(), 2));

		// A click on the front of row 0 opens the editor for Depot.
		fenceRows(list.get()).getChildAt(0).findViewById(R.id.front).performClick();
		GeoFenceEditActivity edit = openEditor(list.get());
		assertEquals("Edit geofence | 22.5400,114.0500 | 22.5400,114.0500 | 1 circle | 500 m", fence(edit));
		assertEquals("Depot", ((EditText) edit.findViewById(R.id.GeoName_Edit)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.GeoFenceType_InOut)).isChecked());
		((EditText) edit.findViewById(R.id.GeoName_Edit)).setText("Depot West");
		// One minus step brings 500 m down to 400 m.
		edit.findViewById(R.id.seekbar_minus_Btn).performClick();
		edit.findViewById(R.id.GeoFenceType_Out).performClick();
		edit.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		waitUntil("the save", () -> "Geofence saved".equals(latestToast()));
		list.pause().resume();
		waitUntil("the list", () -> fenceRows(list.get()).getAdapter().getCount() == 4);
		assertEquals("Depot West | 400 m | Alarm on leaving", row(list.get(), 0));
	}

	/** A finger down and up at x, y on the map view. */
	private static void tap(MapView map, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one point is read as a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aDeviceWithoutPositionGetsTheLocationTipThenATapOnTheMapPlacesTheFence() throws Exception {
		// Empty coordinates mean the device has no position, so the map starts at 0, 0.
		ActivityController<GeoFenceSwipeListActivity> list = openFences("", "", 2);
		list.get().findViewById(R.id.Title_ImageView_pading5dp).performClick();
		GeoFenceEditActivity add = openEditor(list.get());
		((EditText) add.findViewById(R.id.GeoName_Edit)).setText("School");
		// With no position there is nothing to save yet: a toast, and still two fences in
		// service.data.
		add.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		assertEquals("The device has no position yet: tap the map to place the fence", latestToast());
		assertEquals(2, service.data.list("geofences").length());

		// At zoom 14 a degree is 256 * 2^14 / 360 pixels: 100 px right and 50 px up of the centre (0, 0).
		MapView map = (MapView) add.findViewById(R.id.BaiduMapView);
		// About 11650.8 px per degree: 100 px is 0.0086 degrees east, 50 px up is 0.0043 degrees
		// north.
		tap(map, map.getWidth() / 2 + 100, map.getHeight() / 2 - 50);
		assertEquals("Add geofence | 0.0043,0.0086 | 0.0043,0.0086 | 1 circle | 100 m", fence(add));
		// the map now centres on the fence: a tap on its marker changes nothing
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 10);
		assertEquals("Add geofence | 0.0043,0.0086 | 0.0043,0.0086 | 1 circle | 100 m", fence(add));
		add.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		waitUntil("the save", () -> "Geofence added".equals(latestToast()));
		JSONObject school = service.data.find("geofences", "name", "School");
		// The saved values match the pixel offsets over pixels per degree to within 1e-6.
		assertEquals(50 / (256 * Math.pow(2, 14) / 360), school.getDouble("lat"), 1e-6);
		assertEquals(100 / (256 * Math.pow(2, 14) / 360), school.getDouble("lng"), 1e-6);
	}

	@Test
	public void leftSwipeRevealsDeleteWhichDeletesTheFence() {
		ActivityController<GeoFenceSwipeListActivity> list = openFences("22.542", "114.06", 2);
		ListView rows = fenceRows(list.get());
		View front = rows.getChildAt(0).findViewById(R.id.front);
		// 10 px below the row top keeps every event on row 0.
		int y = rows.getChildAt(0).getTop() + 10;
		long now = SystemClock.uptimeMillis();
		// Down at x 300, then moves to 250 and 150: a 150 px swipe to the left.
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 150, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 150, y, 0));
		// The row's front slides left, revealing the Delete view behind it.
		assertTrue(front.getTranslationX() < 0);
		rows.getChildAt(0).findViewById(R.id.Delete).performClick();
		waitUntil("the delete", () -> "Geofence deleted".equals(latestToast()));
		// One fence plus the extra adapter item remains, and Harbour moves up to row 0.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Harbour | 1500 m | Alarm on leaving", row(list.get(), 0));
		// The fence with id 1 is gone from service.data, so find gives null.
		assertEquals(null, service.data.find("geofences", "id", 1));
	}
}
