package com.PelteRa.GpsCar;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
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
import com.baidu.mapapi.map.GraphicsOverlay;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import fleetservice.FleetData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ServiceController<TrackingService> poller;

	@After
	public void closeScreens() {
		if (poller != null) {
			poller.destroy();
		}
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	// ---- tracking ------------------------------------------------------------------------------

	/** What a tap on a device in the device list writes, then the tracking screen it opens. */
	private TrackingActivity trackFromDeviceList(int id) throws Exception {
		JSONObject device = service.data.find("devices", "id", id);
		JSONObject last = service.data.lastReport(device);
		prefs().edit().putInt("DeviceID", id).putString("DeviceType", device.getString("type"))
				.putString("DeviceModel", device.getString("model")).putString("DeviceName", device.getString("name"))
				.putInt("DeviceStatus", service.data.status(device)).putString("CarNumber", device.getString("car"))
				.putString("Latitude", last == null ? "" : last.getString("lat"))
				.putString("Longitude", last == null ? "" : last.getString("lng")).commit();
		return openTracking(new Intent(app, TrackingTabhostActivity.class));
	}

	/** The tab host with its tracking tab on screen; the service that tab starts is built here. */
	private TrackingActivity openTracking(Intent intent) {
		ActivityController<TrackingTabhostActivity> host = Robolectric.buildActivity(TrackingTabhostActivity.class, intent).setup();
		screens.add(0, host);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		poller = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);
		return (TrackingActivity) host.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for the reply of the poll that starting the service made, then stops the 10 s timer so the test drives it. */
	private void firstPoll(String what, TrackingActivity tracking) {
		waitUntil(what, () -> replied(tracking));
		ReflectionHelpers.<java.util.Timer> getField(poller.get(), "timer").cancel();
	}

	/** One more tick of the service's timer. */
	private void tick() {
		ReflectionHelpers.<TimerTask> getField(poller.get(), "task").run();
	}

	private static boolean replied(TrackingActivity tracking) {
		return !ReflectionHelpers.<Boolean> getField(tracking, "isFirst") || latestToast() != null
				|| ReflectionHelpers.getField(tracking, "trackingModel") != null;
	}

	private long trackingReceivers() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() instanceof TrackingActivity.GetTrackingReceiver).count();
	}

	private static MapView map(android.app.Activity activity, int id) {
		return (MapView) activity.findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static GeoPoint pointOf(View child) {
		return ((MapView.LayoutParams) child.getLayoutParams()).point;
	}

	private static void assertPoint(double lat, double lng, GeoPoint point) {
		assertEquals((int) (lat * 1e6), point.getLatitudeE6());
		assertEquals((int) (lng * 1e6), point.getLongitudeE6());
	}

	/** The geometries the overlay holds: a polyline's points or a circle's centre. */
	private static List<Object> shapes(MapView map, int overlay) {
		List<Object> shapes = new ArrayList<>();
		for (Object graphic : ((GraphicsOverlay) map.getOverlays().get(overlay)).getAllGraphics()) {
			Object geometry = ReflectionHelpers.getField(graphic, "geometry");
			GeoPoint[] line = ReflectionHelpers.getField(geometry, "polyLine");
			shapes.add(line != null ? line : geometry);
		}
		return shapes;
	}

	private static final int CIRCLES = 1, LINES = 2;

	private static String timeOf(FleetData data, String relative) {
		return FleetData.format(data.time(relative), String.valueOf(new ToolClass().GetTimeZone()));
	}

	@Test
	public void tracksAMovingCarAcrossTwoPolls() throws Exception {
		TrackingActivity tracking = trackFromDeviceList(101);
		MapView map = map(tracking, R.id.tracking_Baidu);
		View popup = tracking.findViewById(R.id.CarInformationLinearLayout);
		firstPoll("first fix", tracking);
		View marker = map.getChildAt(0);
		assertPoint(22.5420, 114.0600, pointOf(marker));
		assertEquals(R.drawable.item_27_90_xx, shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertPoint(22.5420, 114.0600, pointOf(popup));
		assertPoint(22.5420, 114.0600, map.getMapCenter());
		assertEquals("Car Alpha", text(popup, R.id.Name));
		assertEquals("Speed: 45.0 km/h", text(popup, R.id.Speed));
		assertEquals("Plate: B-1001", text(popup, R.id.CarNo));
		assertEquals(timeOf(service.data, "-2 min"), text(popup, R.id.LocationTime));
		assertEquals("ACC: On", text(popup, R.id.Acc));
		assertEquals("Fix: GPS", text(popup, R.id.LocationType));
		assertEquals("Lat: 22.542", text(popup, R.id.Olat));
		assertEquals("Lng: 114.06", text(popup, R.id.Olng));
		assertEquals("Battery: 100%", text(popup, R.id.Battery));
		assertEquals("Work mode: Precise positioning", text(popup, R.id.WorkModel));
		assertEquals("Data: Real-time", text(popup, R.id.DataType));
		waitUntil("address", () -> text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address).length() > 0);
		assertEquals("Lotus Avenue, Civic Square", text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address));
		assertTrue(shapes(map, LINES).isEmpty());
		assertTrue(shapes(map, CIRCLES).isEmpty());

		// the car reports again, heading north-east, before the next tick of the 10 s timer
		synchronized (service.data) {
			service.data.find("devices", "id", 101).getJSONArray("reports")
					.put(new JSONObject("{t: '-0 min', lat: 22.5440, lng: 114.0650, speed: 50.0, course: 45, acc: 2, lbs: false}"));
		}
		tick();
		waitUntil("second fix", () -> text(popup, R.id.Olat).equals("Lat: 22.544"));
		assertPoint(22.5440, 114.0650, pointOf(marker));
		assertEquals(R.drawable.item_27_45_xx, shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId());
		assertPoint(22.5440, 114.0650, pointOf(popup));
		assertPoint(22.5440, 114.0650, map.getMapCenter());
		List<Object> lines = shapes(map, LINES);
		assertEquals(1, lines.size());
		GeoPoint[] line = (GeoPoint[]) lines.get(0);
		assertPoint(22.5440, 114.0650, line[0]);
		assertPoint(22.5420, 114.0600, line[1]);
		assertEquals("Speed: 50.0 km/h", text(popup, R.id.Speed));
		waitUntil("new address", () -> text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address).startsWith("About"));
		assertEquals("About 560 m from Lotus Avenue, Civic Square", text(tracking.getWindow().getDecorView(), R.id.Trcaking_Address));

		// leaving the tab stops the polling service and the receiver
		assertEquals(1, trackingReceivers());
		screens.get(0).pause();
		screens.remove(0).stop().destroy();
		assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, trackingReceivers());
	}
}
