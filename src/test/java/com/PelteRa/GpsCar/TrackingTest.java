/*
 * Drives the single-car tracking tab and the multi-car map through Robolectric against the test
 * base's service, editing its device data to move cars or drop a plate. Single-car tests store the
 * device in preferences and build the tracking tab host. They then build TrackingService from the
 * service intent the host started. After the first reply they cancel its timer and run its task by
 * hand, so each later poll happens only when the test asks. Views are reached through the map's
 * children and overlays, and private state through reflection. The service and every screen still
 * listed are closed after each test.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.DevicedetaiActivity;
import com.PelteRa.GpsCar.Activity.MulticarmonitorActivity;
import com.PelteRa.GpsCar.Activity.OrderSetListActivity;
import com.PelteRa.GpsCar.Activity.TrackingActivity;
import com.PelteRa.GpsCar.Activity.TrackingTabhostActivity;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar.Util.TrackingService;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fleetservice.FleetData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels, which colourOf reads to tell car icons apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * openTracking puts its host at index 0, so a test can close that host early while
	 * openMultiCar appends.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Null when a test opens no tracking tab.
	 */
	private ServiceController<TrackingService> poller;

	/**
	 * Runs after each test: the service first, then each screen still listed is paused, stopped
	 * and destroyed. A screen a test closed itself has been removed from the list, so it is not
	 * closed twice.
	 */
	@After
	public void closeScreens() {
		if (poller != null) {
			poller.destroy();
		}
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	/** What a tap on a device in the device list writes, then the tracking screen it opens. */
	private TrackingActivity trackFromDeviceList(int id) throws Exception {
		JSONObject device = service.data.find("devices", "id", id);
		// Null for a device without reports (104 below); empty latitude and longitude strings are
		// then stored.
		JSONObject last = service.data.lastReport(device);
		prefs().edit().putInt("DeviceID", id).putString("DeviceType", device.getString("type"))
				.putString("DeviceModel", device.getString("model")).putString("DeviceName", device.getString("name"))
				.putInt("DeviceStatus", service.data.status(device)).putString("CarNumber", device.getString("car"))
				.putString("Latitude", last == null ? "" : last.getString("lat"))
				.putString("Longitude", last == null ? "" : last.getString("lng")).commit();
		// The intent has no extras: the device reaches the screen only through the preferences
		// written above.
		return openTracking(new Intent(app, TrackingTabhostActivity.class));
	}

	/** The tab host with its tracking tab on screen; the service that tab starts is built here. */
	private TrackingActivity openTracking(Intent intent) {
		// setup() runs create, start, postCreate and resume, so by return the manager in
		// TabShadows has resumed the tracking tab.
		ActivityController<TrackingTabhostActivity> host = Robolectric.buildActivity(TrackingTabhostActivity.class, intent).setup();
		screens.add(0, host);
		// Robolectric only records a started service without running it, so the service is built
		// from that intent below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		// No flags, start id 1; the no-reports test starts it again with id 2.
		poller = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);
		// Right after setup the tracking tab is the current child, so its activity comes from the
		// manager.
		return (TrackingActivity) host.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for the reply of the poll that starting the service made, then stops the 10 s timer so the test drives it. */
	private void firstPoll(String what, TrackingActivity tracking) {
		waitUntil(what, () -> replied(tracking));
		// A cancelled Timer cannot be rescheduled, so from here on polls happen only through
		// tick().
		ReflectionHelpers.<Timer> getField(poller.get(), "timer").cancel();
	}

	/** One more tick of the service's timer. */
	private void tick() {
		// Runs on the test thread; tests still follow it with waitUntil, because the reply is
		// handled later.
		ReflectionHelpers.<TimerTask> getField(poller.get(), "task").run();
	}

	/** The loading dialog goes once a reply has been handled. */
	private static boolean replied(TrackingActivity tracking) {
		return !ReflectionHelpers.<Dialog> getField(tracking, "progressDialog").isShowing();
	}

	/**
	 * Counts only the tracking activity's own receiver class, so other registered receivers do not
	 * disturb the 1 and 0 checked on leaving the tab.
	 */
	private long trackingReceivers() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() instanceof TrackingActivity.GetTrackingReceiver).count();
	}

	private static MapView map(Activity activity, int id) {
		return (MapView) activity.findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The centre last set through the map's controller, as the stand-in keeps it. */
	private static GeoPoint center(MapView map) {
		return ReflectionHelpers.getField(map, "center");
	}

	/**
	 * The point the view was placed at; null when its layout params carry none, as for the marker
	 * of a device without reports.
	 */
	private static GeoPoint pointOf(View child) {
		return ((MapView.LayoutParams) child.getLayoutParams()).point;
	}

	private static void assertPoint(double lat, double lng, GeoPoint point) {
		// Compares microdegrees through the same truncating int cast, so differences below one
		// microdegree are not seen.
		assertEquals((int) (lat * 1e6), point.getLatitudeE6());
		assertEquals((int) (lng * 1e6), point.getLongitudeE6());
	}

	/** The geometries the overlay holds: a polyline's points or a circle's centre. */
	private static List<Object> shapes(MapView map, int overlay) {
		List<Object> shapes = new ArrayList<>();
		for (Object graphic : ReflectionHelpers.<List<?>> getField(map.getOverlays().get(overlay), "graphics")) {
			Object geometry = ReflectionHelpers.getField(graphic, "geometry");
			GeoPoint[] line = ReflectionHelpers.getField(geometry, "polyLine");
			shapes.add(line != null ? line : geometry);
		}
		return shapes;
	}

	/**
	 * Indexes into the map's overlay list as the tests use them: 1 for accuracy circles, 2 for the
	 * driven track.
	 */
	private static final int CIRCLES = 1, LINES = 2;

	/** Car Alpha (101) reports now from further north-east, heading north-east. */
	private void carAlphaReportsAgain() throws Exception {
		// Locks service.data so the append does not interleave with other code synchronizing on
		// it.
		synchronized (service.data) {
			// Appended last with time -0 min, so it is newer than the -2 min report the first poll
			// showed.
			service.data.find("devices", "id", 101).getJSONArray("reports")
					.put(new JSONObject("{t: '-0 min', lat: 22.5440, lng: 114.0650, speed: 50.0, course: 45, acc: 2, lbs: false}"));
		}
	}

	@Test
	public void tracksAMovingCarAcrossTwoPolls() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(101);
		MapView map = map(tracking, R.id.tracking_Baidu);
		View popup = tracking.findViewById(R.id.CarInformationLinearLayout);
		firstPoll("first fix", tracking);
		// The marker is the map's first child; the second poll moves the same view, so it is
		// checked again below.
		View marker = map.getChildAt(0);
		assertPoint(22.5420, 114.0600, pointOf(marker));
		// The icon is identified by the resource it was made from; the second poll expects another
		// one after the course changes.
		assertEquals(R.drawable.item_27_90_xx, shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertPoint(22.5420, 114.0600, pointOf(popup));
		assertPoint(22.5420, 114.0600, center(map));
		assertEquals("Car Alpha", text(popup, R.id.Name));
		assertEquals("Speed: 45.0 km/h", text(popup, R.id.Speed));
		assertEquals("Plate: B-1001", text(popup, R.id.CarNo));
		// The expected time is built with the same formatter and phone time zone rather than
		// written out.
		assertEquals(FleetData.format(service.data.time("-2 min"), String.valueOf(new ToolClass().GetTimeZone())), text(popup, R.id.LocationTime));
		assertEquals("ACC: On", text(popup, R.id.Acc));
		assertEquals("Fix: GPS", text(popup, R.id.LocationType));
		// 22.5420 is shown as 22.542, without trailing zeros.
		assertEquals("Lat: 22.542", text(popup, R.id.Olat));
		assertEquals("Lng: 114.06", text(popup, R.id.Olng));
		assertEquals("Battery: 76%", text(popup, R.id.Battery));
		assertEquals("Work mode: Power saving", text(popup, R.id.WorkModel));
		assertEquals("Data: Alarm", text(popup, R.id.DataType));
		assertEquals("Temperature: 31℃", text(popup, R.id.Temperature));
		assertEquals("Guard: Armed", text(popup, R.id.Setup));
		// The address arrives after the reply is handled, so it is waited for separately.
		waitUntil("address", () -> text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address).length() > 0);
		assertEquals("Lotus Avenue, Civic Square", text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address));
		// A single GPS fix draws no track line and no circle.
		assertTrue(shapes(map, LINES).isEmpty());
		assertTrue(shapes(map, CIRCLES).isEmpty());

		// the car reports again, heading north-east, before the next tick of the 10 s timer
		carAlphaReportsAgain();
		tick();
		// The popup latitude changing is the sign that the second reply was handled.
		waitUntil("second fix", () -> text(popup, R.id.Olat).equals("Lat: 22.544"));
		assertPoint(22.5440, 114.0650, pointOf(marker));
		assertEquals(R.drawable.item_27_45_xx, shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId());
		assertPoint(22.5440, 114.0650, pointOf(popup));
		assertPoint(22.5440, 114.0650, center(map));
		List<Object> lines = shapes(map, LINES);
		assertEquals(1, lines.size());
		GeoPoint[] line = (GeoPoint[]) lines.get(0);
		// The segment runs from the new fix back to the previous one.
		assertPoint(22.5440, 114.0650, line[0]);
		assertPoint(22.5420, 114.0600, line[1]);
		assertEquals("Speed: 50.0 km/h", text(popup, R.id.Speed));
		waitUntil("new address", () -> text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address).startsWith("About"));
		// 560 m is the distance to the first fix: 0.002° north is about 222 m and 0.005° east at
		// this latitude about 514 m, giving sqrt(222² + 514²) ≈ 560.
		assertEquals("About 560 m from Lotus Avenue, Civic Square", text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address));

		// leaving the tab stops the polling service, the receiver and the phone's location updates
		assertEquals(1, trackingReceivers());
		ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		assertFalse(phone.getLocationUpdateListeners().isEmpty());
		// Paused, then removed and stopped and destroyed, so closeScreens no longer closes this
		// host.
		screens.get(0).pause();
		screens.remove(0).stop().destroy();
		assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, trackingReceivers());
		assertTrue(phone.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void stoppedCarOnAnLbsFixGetsACircleAndNoPlate() throws Exception {
		synchronized (service.data) {
			// An empty car field is what makes the plate read No name.
			service.data.find("devices", "id", 102).put("car", "");
		}
		TrackingActivity tracking = trackFromDeviceList(102);
		MapView map = map(tracking, R.id.tracking_Baidu);
		View popup = tracking.findViewById(R.id.CarInformationLinearLayout);
		firstPoll("LBS fix", tracking);
		assertPoint(22.55, 114.10, pointOf(map.getChildAt(0)));
		assertEquals(R.drawable.item_27_0_xx, shadowOf(((ImageView) map.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// A stopped car gets no speed value after the label.
		assertEquals("Speed: ", text(popup, R.id.Speed));
		assertEquals("Plate: No name", text(popup, R.id.CarNo));
		assertEquals("ACC: Off", text(popup, R.id.Acc));
		assertEquals("Fix: LBS (cell towers)", text(popup, R.id.LocationType));
		List<Object> circles = shapes(map, CIRCLES);
		assertEquals(1, circles.size());
		// The circle is centred on the LBS fix, and 300 is read from circleRadius.
		assertPoint(22.55, 114.10, ReflectionHelpers.getField(circles.get(0), "circleCenter"));
		assertEquals(300, (int) ReflectionHelpers.<Integer> getField(circles.get(0), "circleRadius"));
	}

	@Test
	public void deviceWithoutReportsKeepsWaitingAndAFailedPollSaysSo() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(104);
		MapView map = map(tracking, R.id.tracking_Baidu);
		// a second start of the service replaces its polling timer
		Timer first = ReflectionHelpers.getField(poller.get(), "timer");
		poller.startCommand(0, 2);
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 60000));
		firstPoll("reply for a device without reports", tracking);
		assertEquals(View.GONE, tracking.findViewById(R.id.CarInformationLinearLayout).getVisibility());
		// Without a fix the marker has no point and the map is never centred.
		assertNull(pointOf(map.getChildAt(0)));
		assertNull(center(map));
		assertEquals("", text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address));
		// No toast yet, so the toast awaited below can only come from the failed poll.
		assertNull(latestToast());

		// With the test base's service stopped, the next tick's poll fails and must raise the
		// failure toast.
		service.stop();
		tick();
		waitUntil("failure toast", () -> "Network failure, please try again later".equals(latestToast()));
	}

	@Test
	public void satelliteCheckBoxSwitchesTheMapType() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(101);
		CheckBox box = (CheckBox) tracking.findViewById(R.id.MapTypeCheckBox);
		// Each click flips the map's satellite flag.
		box.performClick();
		assertTrue(ReflectionHelpers.<Boolean> getField(map(tracking, R.id.tracking_Baidu), "satellite"));
		box.performClick();
		assertFalse(ReflectionHelpers.<Boolean> getField(map(tracking, R.id.tracking_Baidu), "satellite"));
	}

	/** A fix of the phone, a second after the last (the location client asks for one a second). */
	private void phoneAt(double lat, double lng) {
		// The clock moves before the fix is stamped, so its time and elapsed realtime read the
		// advanced clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the posted listener callbacks, so the fix has reached the app when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myLocationCentresTheMapOnThePhoneWhenTicked() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(101);
		MapView map = map(tracking, R.id.tracking_Baidu);
		CheckBox box = (CheckBox) tracking.findViewById(R.id.LocationTypeCheckBox);
		// ticked and unticked before any fix of the car or the phone
		box.performClick();
		box.performClick();
		firstPoll("car fix", tracking);
		phoneAt(22.5300, 114.0200);
		// Overlay 3 holds the phone's position.
		Object myLocation = ReflectionHelpers.getField(map.getOverlays().get(3), "data");
		assertEquals(22.53, (double) ReflectionHelpers.<Double> getField(myLocation, "latitude"), 1e-9);
		assertEquals(114.02, (double) ReflectionHelpers.<Double> getField(myLocation, "longitude"), 1e-9);
		assertPoint(22.5420, 114.0600, center(map));

		// Ticking centres on the latest phone fix at once, and later phone fixes keep the map on
		// the phone; unticking returns to the car.
		box.performClick();
		assertPoint(22.5300, 114.0200, center(map));
		phoneAt(22.5310, 114.0210);
		assertPoint(22.5310, 114.0210, center(map));
		box.performClick();
		assertPoint(22.5420, 114.0600, center(map));
	}

	@Test
	public void navigationHandsTheRouteToTheMapAppOrOffersItsDownload() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(101);
		firstPoll("car fix", tracking);
		phoneAt(22.5300, 114.0200);
		View navigate = tracking.findViewById(R.id.Navigation_TextView);

		// With no map app installed, navigation first asks, and the positive button opens the
		// download page.
		navigate.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tracking.getString(R.string.Navigation_Tips), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://map.baidu.com/zt/client/index/", download.getDataString());

		// Once the map app's package is installed, navigation starts the route directly without a
		// dialog.
		PackageInfo mapApp = new PackageInfo();
		mapApp.packageName = "com.baidu.BaiduMap";
		shadowOf(app.getPackageManager()).installPackage(mapApp);
		navigate.performClick();
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// Origin is the phone and destination the car, each truncated to microdegrees and divided
		// by 1E6, built the same way so the rounding matches.
		assertEquals("baidumap://map/direction?origin=" + (int) (22.53 * 1e6) / 1E6 + "," + (int) (114.02 * 1e6) / 1E6
				+ "&destination=" + (int) (22.542 * 1e6) / 1E6 + "," + (int) (114.06 * 1e6) / 1E6, route.getDataString());
	}

	@Test
	public void popupDetailButtonAndTitleButtonOpenDetailAndCommands() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(102);
		firstPoll("car fix", tracking);
		tracking.findViewById(R.id.DeviceDetail_Btn).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicedetaiActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the device id as an extra.
		assertEquals(102, detail.getIntExtra("DeviceID", 0));
		tracking.findViewById(R.id.main_title_button_right).performClick();
		assertEquals(OrderSetListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Appended to screens, so a later openTracking still puts its host at index 0; the popup
	 * showing is the sign that the cars were loaded.
	 */
	private MulticarmonitorActivity openMultiCar() {
		signedInAsUser(1, "Demo Fleet", "demo");
		ActivityController<MulticarmonitorActivity> controller = Robolectric.buildActivity(MulticarmonitorActivity.class).setup();
		screens.add(controller);
		MulticarmonitorActivity multi = controller.get();
		View popup = multi.findViewById(R.id.multicar_LinearLayout);
		waitUntil("cars on the map", () -> popup.getVisibility() == View.VISIBLE);
		return multi;
	}

	private static List<View> markers(MapView map) {
		List<View> markers = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Every child except the popup is a car marker, in the order the cars were added.
			if (map.getChildAt(i).getId() != R.id.multicar_LinearLayout) {
				markers.add(map.getChildAt(i));
			}
		}
		return markers;
	}

	/**
	 * 0 while a marker still shows a non-bitmap drawable; otherwise the centre pixel, which tells
	 * the icons apart.
	 */
	private static int colourOf(View marker) {
		if (!(((ImageView) marker).getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static void assertCarShown(MulticarmonitorActivity multi, String name, String status, double lat, double lng) {
		View popup = multi.findViewById(R.id.multicar_LinearLayout);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(name, text(popup, R.id.multicar_deviceName));
		assertEquals(status, text(popup, R.id.multicar_deviceStatus));
		assertPoint(lat, lng, pointOf(popup));
		assertPoint(lat, lng, center(map(multi, R.id.multicarmonitor_baidu)));
	}

	@Test
	public void multiCarMapShowsTheCarsAndStepsThroughThem() throws Exception {
		MulticarmonitorActivity multi = openMultiCar();
		MapView map = map(multi, R.id.multicarmonitor_baidu);
		List<View> markers = markers(map);
		assertEquals(3, markers.size());
		assertPoint(22.5420, 114.0600, pointOf(markers.get(0)));
		assertPoint(22.5500, 114.1000, pointOf(markers.get(1)));
		assertPoint(22.5600, 114.1200, pointOf(markers.get(2)));
		// The icons arrive later from the service; Car Alpha's has one colour, and both other cars
		// share another.
		waitUntil("icons from the service", () -> colourOf(markers.get(0)) == Color.rgb(30, 136, 229)
				&& colourOf(markers.get(1)) == Color.rgb(109, 76, 65) && colourOf(markers.get(2)) == Color.rgb(109, 76, 65));
		// The first car is selected on opening.
		assertCarShown(multi, "Car Alpha", "Moving", 22.5420, 114.0600);

		multi.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) menu.getContentView().findViewById(R.id.Devicelist);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Truck Charlie", text(row, R.id.deviceStatus_Name));
		assertEquals("No name", text(row, R.id.deviceStatus_Car));
		assertEquals("Offline", text(row, R.id.deviceStatus_Status));
		// Picking a row closes the menu and selects that car.
		shadowOf(list).performItemClick(2);
		assertFalse(menu.isShowing());
		assertCarShown(multi, "Truck Charlie", "Offline", 22.5600, 114.1200);

		// Stepping visits Car Alpha, Truck Charlie, Truck Bravo in turn, not the order of the
		// markers: backward from Charlie gives Alpha, forward gives Charlie, then Bravo.
		multi.findViewById(R.id.backwardBtn).performClick();
		assertCarShown(multi, "Car Alpha", "Moving", 22.5420, 114.0600);
		multi.findViewById(R.id.forwardBtn).performClick();
		assertCarShown(multi, "Truck Charlie", "Offline", 22.5600, 114.1200);
		multi.findViewById(R.id.forwardBtn).performClick();
		assertCarShown(multi, "Truck Bravo", "Stopped", 22.5500, 114.1000);

		multi.findViewById(R.id.Detail_Btn).performClick();
		Intent detail = shadowOf(multi).getNextStartedActivity();
		assertEquals(DevicedetaiActivity.class.getName(), detail.getComponent().getClassName());
		// 102 is Truck Bravo, the car selected now.
		assertEquals(102, detail.getIntExtra("DeviceID", 0));

		((CheckBox) multi.findViewById(R.id.multicarmonitor_MapTypeCheckBox)).performClick();
		assertTrue(ReflectionHelpers.<Boolean> getField(map, "satellite"));

		// the next 30 s refresh shows the car where it has moved, and keeps the chosen car
		carAlphaReportsAgain();
		// Runs the screen's refresh task directly instead of waiting for its timer.
		ReflectionHelpers.<TimerTask> getField(multi, "task").run();
		// A marker at Car Alpha's new fix shows the refresh was handled; the selection must still
		// be Truck Bravo.
		waitUntil("refreshed markers", () -> markers(map).stream()
				.anyMatch(m -> pointOf(m).getLatitudeE6() == (int) (22.5440 * 1e6) && pointOf(m).getLongitudeE6() == (int) (114.0650 * 1e6)));
		assertCarShown(multi, "Truck Bravo", "Stopped", 22.5500, 114.1000);
	}

	@Test
	public void tapOnACarsMarkerShowsItsPopupWhichOpensTrackingOfThatCar() throws Exception {
		synchronized (service.data) {
			// Truck Bravo stops just east of Car Alpha, so both markers are on screen at zoom 15
			service.data.find("devices", "id", 102).getJSONArray("reports")
					.put(new JSONObject("{t: '-0 min', lat: 22.5420, lng: 114.0620, speed: 0.0, course: 0, acc: 1, lbs: false}"));
		}
		MulticarmonitorActivity multi = openMultiCar();
		View bravo = markers(map(multi, R.id.multicarmonitor_baidu)).get(1);
		long now = SystemClock.uptimeMillis();
		// A tap centred horizontally, just above the marker's bottom edge, sent as a down and an
		// up 50 ms apart.
		int x = bravo.getLeft() + bravo.getWidth() / 2, y = bravo.getBottom() - 5;
		map(multi, R.id.multicarmonitor_baidu).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map(multi, R.id.multicarmonitor_baidu).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup shows Bravo's new -0 min report.
		assertCarShown(multi, "Truck Bravo", "Stopped", 22.5420, 114.0620);
		multi.findViewById(R.id.Tracking_Btn).performClick();
		Intent intent = shadowOf(multi).getNextStartedActivity();
		assertEquals(TrackingTabhostActivity.class.getName(), intent.getComponent().getClassName());
		// Tracking opened from here gets the chosen device through preferences, so the preferences
		// are checked.
		assertEquals(102, prefs().getInt("DeviceID", 0));
		assertEquals("B-2002", prefs().getString("CarNumber", null));

		TrackingActivity tracking = openTracking(intent);
		// openTracking has put this host at index 0.
		TabWidget tabs = ((TrackingTabhostActivity) screens.get(0).get()).getTabWidget();
		String[] titles = { "Tracking", "History", "Alarms", "Sent", "Geofences" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(tabs.getChildTabViewAt(i), R.id.tabText));
		}
		firstPoll("fix of the chosen car", tracking);
		// Both the name and the marker show the chosen car, not a previously tracked one.
		assertEquals("Truck Bravo", text(tracking.findViewById(R.id.CarInformationLinearLayout), R.id.Name));
		assertPoint(22.542, 114.062, pointOf(map(tracking, R.id.tracking_Baidu).getChildAt(0)));
	}
}
