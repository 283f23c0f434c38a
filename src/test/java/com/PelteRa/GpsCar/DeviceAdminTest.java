/*
 * Tests the device management, device detail, add-device, group and icon screens against the fleet
 * web service started for each test. Each test signs in through AppTestCase's preference helpers,
 * builds activities with Robolectric and waits on the main looper for rows, toasts or images that
 * arrive from background loads. Screens that choose a group or icon start a picker for a result.
 * pick() builds that picker from the recorded intent, taps a row and passes its result back to the
 * calling screen. Cases are set up, and saves are checked, by reading and changing service.data
 * directly. Native graphics mode lets the bitmaps a view shows be compared pixel by pixel with the
 * served PNGs.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.AddDeviceActivity;
import com.PelteRa.GpsCar.Activity.DeviceManagementActivity;
import com.PelteRa.GpsCar.Activity.DevicedetaiActivity;
import com.PelteRa.GpsCar.Activity.GroupListActivity;
import com.PelteRa.GpsCar.Activity.IconListActivity;
import com.PelteRa.GpsCar.Activity.ScanActivity;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device management, device detail, add device, groups and icons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAdminTest extends AppTestCase {

	@Test
	public void deviceManagementListsDevicesPullsToRefreshAndOpensDetailAndAdd() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		Activity screen = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.devicemanagement_ListView);
		// User 1's five devices are expected in this order.
		waitForRows(list, R.id.DeviceManagement_Name, "Car Alpha", "Truck Bravo", "Truck Charlie", "Van Delta", "Van Echo");

		// The name changes only on the service side, so the new name can appear only after a
		// successful refresh.
		service.data.find("devices", "id", 101).put("name", "Car Alpha II");
		View swipe = screen.findViewById(R.id.devicemanagement_SwipeLayout);
		// A down event at y=10, moves to 60 and then 900 within 150 ms, and an up make a long
		// downward drag that triggers the swipe layout's refresh.
		long now = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 900, 0));
		waitForRows(list, R.id.DeviceManagement_Name, "Car Alpha II", "Truck Bravo", "Truck Charlie", "Van Delta", "Van Echo");

		// Row 1 is Truck Bravo, so the detail intent must carry its id, 102, as DeviceID.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DevicedetaiActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("DeviceID", -1));
		// The right title button on this screen opens the add-device screen.
		screen.findViewById(R.id.main_title_button_right).performClick();
		assertEquals(AddDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceDetailShowsPicksGroupAndIconSavesAndRefreshes() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		ActivityController<DevicedetaiActivity> controller = Robolectric.buildActivity(DevicedetaiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DevicedetaiActivity.class).putExtra("DeviceID", 102)).setup();
		Activity screen = controller.get();
		waitUntil("the detail", () -> text(screen, R.id.EditText_Name).equals("Truck Bravo"));
		// Expected in this order: IMEI, plate, SIM, contact, contact phone and group name.
		assertEquals(Arrays.asList("358899000000102", "B-2002", "13700000102", "Wang", "13600000102", "Trucks"),
				texts(screen, R.id.EditText_Imei, R.id.EditText_CarNo, R.id.EditText_DeviceSIM, R.id.EditText_Contact,
						R.id.EditText_ContactPhone, R.id.TextView_GroupName));

		screen.findViewById(R.id.TextView_GroupName).performClick();
		// The group picker is started with request code 3 and FromType DeviceDetail; pick() checks
		// both before it taps Vans.
		pick(screen, 3, "DeviceDetail", R.id.GroupListView, R.id.GroupName, "Vans");
		assertEquals("Vans", text(screen, R.id.TextView_GroupName));
		screen.findViewById(R.id.RelativeLayout_IconName).performClick();
		// The icon picker uses request code 2.
		pick(screen, 2, "DeviceDetail", R.id.IconListView, R.id.Name, "Bus");
		type(screen, R.id.EditText_CarNo, "B-2222");
		type(screen, R.id.EditText_DeviceSIM, "13711112222");
		type(screen, R.id.EditText_Contact, "Chen");
		type(screen, R.id.EditText_ContactPhone, "13622223333");
		screen.findViewById(R.id.SaveButton).performClick();
		waitForToast(R.string.DeviceDetail_Tips_SaveSuccess);

		// This edit is never saved; the refresh reloads from the service, so seeing B-2222 proves
		// the save was stored and the refresh replaced the typed text.
		type(screen, R.id.EditText_CarNo, "typed, not saved");
		screen.findViewById(R.id.main_title_button_right).performClick();
		waitUntil("the saved detail", () -> text(screen, R.id.EditText_CarNo).equals("B-2222"));
		assertEquals(Arrays.asList("13711112222", "Chen", "13622223333", "Vans"),
				texts(screen, R.id.EditText_DeviceSIM, R.id.EditText_Contact, R.id.EditText_ContactPhone, R.id.TextView_GroupName));
		// The Bus icon chosen before the save must now show the image served as bus.png.
		waitForImage((ImageView) screen.findViewById(R.id.IconImage), "bus.png");

		// closed while a refresh loads: its spinner goes with the screen
		screen.findViewById(R.id.main_title_button_right).performClick();
		// The refresh's progress dialog is a private field, read by reflection while the load is
		// running; destroying the activity must dismiss it.
		Dialog spinner = ReflectionHelpers.getField(screen, "progressDialog");
		assertTrue(spinner.isShowing());
		controller.pause().stop().destroy();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void addDeviceWithScannedImeiShowsOnReturnToManagement() throws Exception {
		// User 2 starts with a single device.
		signedInAsUser(2, "Solo Driver", "solo");
		ActivityController<DeviceManagementActivity> management = Robolectric.buildActivity(DeviceManagementActivity.class).setup();
		ListView list = (ListView) management.get().findViewById(R.id.devicemanagement_ListView);
		waitForRows(list, R.id.DeviceManagement_Name, "Bike Foxtrot");
		management.get().findViewById(R.id.main_title_button_right).performClick();
		// The add screen is built from the intent that management started, then management is
		// paused and stopped as it would be when covered.
		Activity screen = Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(management.get()).getNextStartedActivity()).setup().get();
		management.pause().stop();

		screen.findViewById(R.id.Scan_Image).performClick();
		IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		// receiveResult hands the IMEI back in the ScanString extra, as ScanActivity would, and
		// the screen fills the IMEI field from it.
		shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("ScanString", "358899000000311"));
		assertEquals("358899000000311", text(screen, R.id.AddDevice_IMEI));
		type(screen, R.id.AddDevice_DeviceName, "Van Golf");
		type(screen, R.id.AddDevice_Phone, "13700000311");
		screen.findViewById(R.id.Icon_Image_RelativeLayout).performClick();
		pick(screen, 2, "AddDevice", R.id.IconListView, R.id.Name, "Truck");
		// A group for user 2 is added on the service side before the picker opens, so the picker
		// has a Vans row to tap.
		service.data.list("groups").put(new JSONObject().put("id", 21).put("userId", 2).put("name", "Vans").put("description", ""));
		screen.findViewById(R.id.Group_RelativeLayout).performClick();
		pick(screen, 3, "AddDevice", R.id.GroupListView, R.id.GroupName, "Vans");
		assertEquals("Vans", text(screen, R.id.AddDevice_GroupName));
		// On this screen the title image acts as the save button, and a successful add finishes
		// the screen.
		screen.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		waitForToast(R.string.AddDevice_AddSuccess);
		assertTrue(screen.isFinishing());

		// Restarting and resuming the management screen reloads its list, which now contains the
		// added device.
		management.restart().resume();
		waitForRows(list, R.id.DeviceManagement_Name, "Bike Foxtrot", "Van Golf");
		list.performItemClick(null, 1, 1);
		Activity detail = Robolectric.buildActivity(DevicedetaiActivity.class, shadowOf(management.get()).getNextStartedActivity()).setup().get();
		waitUntil("the new device's detail", () -> text(detail, R.id.EditText_Name).equals("Van Golf"));
		assertEquals(Arrays.asList("358899000000311", "13700000311", "Vans"),
				texts(detail, R.id.EditText_Imei, R.id.EditText_DeviceSIM, R.id.TextView_GroupName));
		waitForImage((ImageView) detail.findViewById(R.id.IconImage), "truck.png");
	}

	@Test
	public void addDeviceRefusesEmptyFieldsUnknownBoundAndExpiredDevices() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		Activity screen = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		View save = screen.findViewById(R.id.Title_ImageView_pading5dp);
		type(screen, R.id.AddDevice_DeviceName, "Another");
		save.performClick();
		// With the IMEI empty, the check runs before any request, so the toast is already there
		// without waiting.
		assertEquals(string(R.string.AddDevice_Empty), latestToast());
		// Each IMEI is matched by index with the refusal message the service's answer should
		// produce.
		String[] imeis = { "358899000000999", "358899000000201", "358899000000312" };
		int[] refusals = { R.string.AddDevice_State1002, R.string.AddDevice_State1007, R.string.AddDevice_State1008 };
		for (int i = 0; i < imeis.length; i++) {
			type(screen, R.id.AddDevice_IMEI, imeis[i]);
			save.performClick();
			waitForToast(refusals[i]);
			// A refused add leaves the screen open so the user can correct the input.
			assertFalse(screen.isFinishing());
		}
		// The refused adds changed no ownership: device 201 stays with user 2 and device 312 stays
		// at userId 0.
		assertEquals(2, service.data.find("devices", "id", 201).getInt("userId"));
		assertEquals(0, service.data.find("devices", "id", 312).getInt("userId"));
	}

	/** Signed in as demo, the group list opened from More, with its two groups loaded. */
	private static Activity groupsFromMore() {
		signedInAsUser(1, "Demo Fleet", "demo");
		Activity screen = Robolectric.buildActivity(GroupListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class).putExtra("FromType", "More")).setup().get();
		// FromType More opens the list for management, where the title image adds a group; pick()
		// instead expects it hidden.
		waitForRows((ListView) screen.findViewById(R.id.GroupListView), R.id.GroupName, "Trucks", "Vans");
		return screen;
	}

	@Test
	public void groupsFromMoreAreListedAddedAndRenamed() throws Exception {
		Activity screen = groupsFromMore();
		ListView list = (ListView) screen.findViewById(R.id.GroupListView);

		screen.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		// The title image opened the add dialog, and submitGroup fills and confirms the latest
		// dialog.
		submitGroup("Buses", "Coaches");
		waitForToast(R.string.Group_AddSuccess);
		// A new group is appended after the existing rows.
		waitForRows(list, R.id.GroupName, "Trucks", "Vans", "Buses");

		// Tapping a row opens the edit dialog with that group's current name filled in.
		list.performItemClick(null, 1, 1);
		assertEquals("Vans", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.GroupName)).getText().toString());
		submitGroup("City vans", "Small deliveries");
		waitForToast(R.string.Group_ChangeSuccess);
		waitForRows(list, R.id.GroupName, "Trucks", "City vans", "Buses");
		assertEquals("Small deliveries", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.Description)).getText().toString());
	}

	@Test
	public void groupSaveRefusesEmptyNameDuplicateNameAndGroupGoneElsewhere() throws Exception {
		Activity screen = groupsFromMore();
		ListView list = (ListView) screen.findViewById(R.id.GroupListView);

		screen.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		// An empty name is refused locally and the dialog stays open, so the next submitGroup
		// reuses it.
		AlertDialog dialog = submitGroup("", "");
		assertEquals(string(R.string.Group_Tips_Empty), latestToast());
		assertTrue(dialog.isShowing());
		submitGroup("Trucks", "again");
		waitForToast(R.string.Group_State2004);

		list.performItemClick(null, 1, 1);
		// Removes the second entry of the service's groups list while the edit dialog is open, so
		// the rename is sent for a group the service no longer has.
		service.data.list("groups").remove(1);
		submitGroup("Renamed", "");
		waitForToast(R.string.Group_State2005);
		// User 1 is left with one group, so the refused rename created none.
		assertEquals(1, service.data.where("groups", "userId", 1).size());
	}

	@Test
	public void iconListShowsServedImagesReturnsTheTappedIconAndRefreshes() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		Activity screen = Robolectric.buildActivity(IconListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IconListActivity.class).putExtra("FromType", "AddDevice")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.IconListView);
		// The service lists four icons; row 2's image is then checked against bus.png.
		waitForRows(list, R.id.Name, "Car", "Truck", "Bus", "Bike");
		waitForImage((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.Icon_Image), "bus.png");

		// An icon is added on the service side so that only the title button's refresh can show
		// it.
		service.data.list("icons").put(new JSONObject().put("id", 5).put("name", "GPS unit")
				.put("url", "http://server.fleettrack.example/app3/img/gps.png"));
		screen.findViewById(R.id.main_title_button_right).performClick();
		waitForRows(list, R.id.Name, "Car", "Truck", "Bus", "Bike", "GPS unit");

		// Row 3 is Bike, with id 4; the screen returns the icon's id and URL in its result intent
		// and finishes.
		list.performItemClick(null, 3, 3);
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(4, result.getIntExtra("Icon_ID", -1));
		assertEquals("http://server.fleettrack.example/app3/img/bike.png", result.getStringExtra("Icon_Url"));
		assertTrue(screen.isFinishing());
	}

	/** Opens the picker the screen started, taps the row showing name and hands its result back. */
	private static void pick(Activity screen, int requestCode, String fromType, int listId, int textId, String name) throws Exception {
		// Checks that the request code and FromType match the calling screen, then builds the
		// picker activity named by the intent.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(fromType, started.intent.getStringExtra("FromType"));
		Activity picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
				started.intent).setup().get();
		// When opened as a picker, the title action stays hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.Title_ImageView_pading5dp).getVisibility());
		ListView list = (ListView) picker.findViewById(listId);
		// The row is looked up by its text only after it has loaded, because rows arrive from a
		// background load.
		waitUntil("the row " + name, () -> rows(list, textId).contains(name));
		int row = rows(list, textId).indexOf(name);
		list.performItemClick(null, row, row);
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are passed back, which runs the calling screen's
		// result handling.
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Fills in the group dialog and presses its confirm button. */
	private static AlertDialog submitGroup(String name, String description) {
		// The latest dialog is the one the caller's previous click opened, or the same dialog
		// again after a refused submit.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.GroupName)).setText(name);
		((EditText) dialog.findViewById(R.id.GroupDescription)).setText(description);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static List<String> rows(ListView list, int textId) {
		List<String> rows = new ArrayList<String>();
		// Each row is inflated from the adapter with a null convertView, so every item is read
		// whether or not it is on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	private static void waitForRows(ListView list, int textId, String... expected) {
		// The rows must match the expected list exactly and in order before the wait ends.
		waitUntil("rows " + Arrays.toString(expected), () -> rows(list, textId).equals(Arrays.asList(expected)));
	}

	/** Waits until the view shows the image the stand-in serves under that name. */
	private static void waitForImage(ImageView view, String served) throws Exception {
		// The PNG is read from a path relative to the working directory and decoded; sameAs then
		// compares size, config and pixels with the view's bitmap.
		byte[] png = Files.readAllBytes(Paths.get("stubs/fleetservice/img", served));
		Bitmap expected = BitmapFactory.decodeByteArray(png, 0, png.length);
		waitUntil(served, () -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
	}

	private static void waitForToast(int stringId) {
		// The resource text is looked up again on each poll and compared with the latest toast.
		waitUntil(string(stringId), () -> string(stringId).equals(latestToast()));
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity screen, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(text(screen, id));
		}
		return texts;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
