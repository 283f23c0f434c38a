/*
 * Robolectric tests of user and device login, remembered passwords, the main tabs with their
 * double back press, the grouped device list with its status tabs, refresh, and search. Screens
 * are reached either through the launcher's login tabs or by building activities after seeding a
 * session. Loads that finish later are awaited by polling: adapter rows are rendered through
 * getGroupView and getChildView, and the tab labels are read. Each waitForStarted takes the next
 * intent from the application's started-activity queue, so intents are checked in the order they
 * were started.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.DeviceListActivity;
import com.PelteRa.GpsCar.Activity.DeviceStatusTabhostActivity;
import com.PelteRa.GpsCar.Activity.LoginActivity;
import com.PelteRa.GpsCar.Activity.MainTabhostActivity;
import com.PelteRa.GpsCar.Activity.SearchActivity;
import com.PelteRa.GpsCar.Activity.TrackingTabhostActivity;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInAndDeviceListTest extends AppTestCase {

	/**
	 * All-tab rows for user 1: each group header carries its device count in brackets, then each
	 * device is indented as name, car and status. 3 headers plus 5 devices give the 8 rows waited
	 * for.
	 */
	private static final List<String> DEMO_ALL = Arrays.asList("Default group[1]", "  Car Alpha B-1001 Moving",
			"Trucks[2]", "  Truck Bravo B-2002 Stopped", "  Truck Charlie No name Offline",
			"Vans[2]", "  Van Delta B-4004 Inactive", "  Van Echo B-5005 Expired");

	@Test
	public void userLogsInWithNameAndPassword() throws Exception {
		LoginActivity login = loginTab(0);
		logIn(login, "demo", "123456");
		Intent next = waitForStarted();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		// The login screen closes after it starts the main tabs.
		assertTrue(login.isFinishing());
		assertEquals(1, prefs().getInt("UserID", -1));
		assertEquals("Demo Fleet", prefs().getString("UserName", null));
		assertEquals("demo", prefs().getString("LoginName", null));
		// LoginType 0 marks a user login; the device test expects 1.
		assertEquals(0, prefs().getInt("LoginType", -1));
	}

	@Test
	public void deviceLogsInThroughTheDeviceTabAndListsOnlyItself() throws Exception {
		LoginActivity login = loginTab(1);
		assertEquals("Device SN", ((EditText) login.findViewById(R.id.accountEdit)).getHint().toString());
		logIn(login, "358899000000102", "102102");
		Intent next = waitForStarted();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, prefs().getInt("DeviceID", -1));
		assertEquals("Truck Bravo", prefs().getString("DeviceName", null));
		assertEquals(1, prefs().getInt("LoginType", -1));
		// A device login stores the device's id and name but no UserID.
		assertFalse(prefs().contains("UserID"));

		DeviceStatusTabhostActivity status = openDeviceList();
		// Two rows: one group header and the device itself.
		DeviceListActivity list = waitForList(status, 2);
		assertEquals(Arrays.asList("Default group[1]", "  Truck Bravo B-2002 Stopped"), rows(list));
		assertEquals(Arrays.asList("All[1]", "Online[1]", "Offline[0]"), tabLabels(status));
		// Clicking the only device opens its tracking screen.
		clickChild((ExpandableListView) list.findViewById(R.id.DeviceExpandableListView), 0, 0);
		assertEquals(TrackingTabhostActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void loginIsRefusedForWrongPasswordEmptyFieldOrNoService() throws Exception {
		LoginActivity login = loginTab(0);
		logIn(login, "demo", "wrong");
		// A wrong password is answered later by a toast, so the test waits for it.
		waitUntil("refusal", () -> "Wrong account or password".equals(latestToast()));
		logIn(login, "demo", "");
		// An empty password is refused at once, so no wait is needed.
		assertEquals("Please enter the account and password", latestToast());
		// Stopping the service turns the next valid attempt into a network failure; nothing is
		// started and no UserID is saved.
		service.stop();
		logIn(login, "demo", "123456");
		waitUntil("network failure", () -> "Network failure, please try again later".equals(latestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(prefs().contains("UserID"));
	}

	@Test
	public void rememberedPasswordsRefillEachTab() throws Exception {
		LoginActivity user = loginTab(0);
		((CheckBox) user.findViewById(R.id.RememberPasswordCheckBox)).setChecked(true);
		logIn(user, "demo", "123456");
		waitForStarted();
		LoginActivity device = loginTab(1);
		((CheckBox) device.findViewById(R.id.RememberPasswordCheckBox)).setChecked(true);
		logIn(device, "358899000000101", "123456");
		waitForStarted();

		// loginTab builds a new launcher activity, so the refilled fields come from stored state,
		// not from the earlier views.
		user = loginTab(0);
		assertEquals("demo", ((EditText) user.findViewById(R.id.accountEdit)).getText().toString());
		assertEquals("123456", ((EditText) user.findViewById(R.id.passwordEdit)).getText().toString());
		assertTrue(((CheckBox) user.findViewById(R.id.RememberPasswordCheckBox)).isChecked());
		device = loginTab(1);
		// The device tab keeps its own account, separate from the user tab's.
		assertEquals("358899000000101", ((EditText) device.findViewById(R.id.accountEdit)).getText().toString());
		assertTrue(((CheckBox) device.findViewById(R.id.RememberPasswordCheckBox)).isChecked());
	}

	@Test
	public void mainTabsShowTheDeviceListAndTwoBackPressesWithin2sLeave() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		MainTabhostActivity main = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(text(tabs.getChildTabViewAt(i), R.id.tabText));
		}
		assertEquals(Arrays.asList("Devices", "Map", "Alarms", "More"), labels);
		// The first tab's activity is the device status host.
		DeviceStatusTabhostActivity status = (DeviceStatusTabhostActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("Devices", text(status, R.id.main_title_textview_center));
		waitForList(status, 8);

		// The first press only shows the toast.
		back(main);
		assertEquals("Press back again to exit", latestToast());
		assertFalse(main.isFinishing());
		// Sleeping 3 s passes the 2 s window, so the next press counts as a first press again.
		Thread.sleep(3000);
		back(main);
		assertFalse(main.isFinishing());
		// This press comes within the window after the previous one, so the screen finishes.
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void deviceListCountsAndGroupsTheUsersDevices() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		DeviceStatusTabhostActivity status = openDeviceList();
		DeviceListActivity all = waitForList(status, 8);
		// 5 devices in total: Moving and Stopped count as online, and Offline, Inactive and
		// Expired as offline.
		assertEquals(Arrays.asList("All[5]", "Online[2]", "Offline[3]"), tabLabels(status));
		assertEquals(DEMO_ALL, rows(all));

		status.getTabHost().setCurrentTab(1);
		// Groups with no matching devices still show, with [0]: 3 headers plus 2 devices make 5
		// rows.
		assertEquals(Arrays.asList("Default group[1]", "  Car Alpha B-1001 Moving", "Trucks[1]", "  Truck Bravo B-2002 Stopped", "Vans[0]"),
				rows(waitForList(status, 5)));
		status.getTabHost().setCurrentTab(2);
		// 3 headers plus 3 offline devices make 6 rows.
		assertEquals(Arrays.asList("Default group[0]", "Trucks[1]", "  Truck Charlie No name Offline", "Vans[2]",
				"  Van Delta B-4004 Inactive", "  Van Echo B-5005 Expired"), rows(waitForList(status, 6)));

		ExpandableListView list = (ExpandableListView) all.findViewById(R.id.DeviceExpandableListView);
		// Group 2, child 1 is Van Echo; an expired device answers with a toast instead of opening.
		clickChild(list, 2, 1);
		assertEquals("This device: Expired", latestToast());
		// Car Alpha opens tracking and becomes the selected device 101.
		clickChild(list, 0, 0);
		assertEquals(TrackingTabhostActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals(101, prefs().getInt("DeviceID", -1));
	}

	@Test
	public void refreshReloadsAndTheTabOnScreenFollows() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		DeviceStatusTabhostActivity status = openDeviceList();
		DeviceListActivity all = waitForList(status, 8);
		JSONObject vanDelta = service.data.find("devices", "id", 104);
		// Holds the data object's monitor while appending, so the edit does not interleave with
		// other code that locks it.
		synchronized (service.data) {
			vanDelta.getJSONArray("reports").put(new JSONObject("{\"t\": \"-1 min\", \"lat\": 22.53, \"lng\": 114.03, \"speed\": 20.0}"));
		}
		// The right title button reloads the list.
		status.findViewById(R.id.main_title_button_right).performClick();
		// A report with speed 20 moves Van Delta from offline to online: Online goes from 2 to 3
		// and Offline from 3 to 2.
		waitUntil("new counts", () -> tabLabels(status).equals(Arrays.asList("All[5]", "Online[3]", "Offline[2]")));
		// The All list instance already on screen updates in place.
		waitUntil("list on screen", () -> rows(all).contains("  Van Delta B-4004 Moving"));
	}

	@Test
	public void searchFindsCachedDevicesByPartOfTheName() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		DeviceStatusTabhostActivity status = openDeviceList();
		waitForList(status, 8);
		SearchActivity search = openSearch(status);
		assertEquals("Search", text(search, R.id.main_title_textview_center));
		// "van" matches both vans, so the match ignores case.
		assertEquals(Arrays.asList("Van Delta B-4004 Inactive", "Van Echo B-5005 Expired"), search(search, "van", 2));
		ListView list = (ListView) search.findViewById(R.id.searchList_ListView);
		// Position 1 is Van Echo, whose expired state is answered by a toast.
		list.performItemClick(null, 1, 1);
		assertEquals("Expired", latestToast());

		search(search, "zzz", 0);
		waitUntil("no result", () -> "No device found".equals(latestToast()));
		((EditText) search.findViewById(R.id.searchEdit)).setText("   ");
		search.findViewById(R.id.searchImage).performClick();
		assertEquals("Please enter a device name", latestToast());
	}

	@Test
	public void searchStillFindsDevicesAfterTheFilteredTabsOpened() throws Exception {
		signedInAsUser(1, "Demo Fleet", "demo");
		DeviceStatusTabhostActivity status = openDeviceList();
		waitForList(status, 8);
		status.getTabHost().setCurrentTab(1);
		waitForList(status, 5);
		status.getTabHost().setCurrentTab(2);
		waitForList(status, 6);
		// Opening the filtered tabs first must not shrink the set that search looks in: one truck
		// is online and one offline, and both are found.
		assertEquals(Arrays.asList("Truck Bravo B-2002 Stopped", "Truck Charlie No name Offline"), search(openSearch(status), "Truck", 2));
	}

	private static LoginActivity loginTab(int tab) throws Exception {
		// Each call builds a new launcher activity.
		TabActivity host = (TabActivity) Start.launch();
		host.getTabHost().setCurrentTab(tab);
		return (LoginActivity) host.getLocalActivityManager().getCurrentActivity();
	}

	private static void logIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.accountEdit)).setText(account);
		((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
		login.findViewById(R.id.LoginBtn).performClick();
	}

	private static Intent waitForStarted() {
		// The array lets the lambda keep the intent it took; each poll removes one queue entry.
		Intent[] next = new Intent[1];
		waitUntil("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void back(Activity activity) {
		// Sends a full press, down then up, as a key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static DeviceStatusTabhostActivity openDeviceList() {
		MainTabhostActivity main = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
		return (DeviceStatusTabhostActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the device list tab on screen shows rows (group headers and devices). */
	private static DeviceListActivity waitForList(DeviceStatusTabhostActivity status, int count) {
		// Reads the activity of the status tab now showing.
		DeviceListActivity list = (DeviceListActivity) status.getLocalActivityManager().getCurrentActivity();
		// Also waits until the first tab label has its count appended, so tabLabels returns loaded
		// counts.
		waitUntil("device list rows", () -> rows(list).size() == count && !tabLabels(status).get(0).equals("All"));
		return list;
	}

	private static List<String> tabLabels(DeviceStatusTabhostActivity status) {
		TabWidget tabs = status.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(text(tabs.getChildTabViewAt(i), R.id.deviceStatus_TabText));
		}
		return labels;
	}

	/** The list's rows as the adapter draws them: group headers, then "  name car status" per device. */
	private static List<String> rows(DeviceListActivity activity) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.DeviceExpandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// A missing adapter gives no rows, so waits keep polling until the list has one.
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			// A null convertView makes the adapter inflate a new view on each call.
			rows.add(text(adapter.getGroupView(g, false, null, list), R.id.GroupName));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				rows.add("  " + text(row, R.id.deviceStatus_Name) + " " + text(row, R.id.deviceStatus_Car) + " " + text(row, R.id.deviceStatus_Status));
			}
		}
		return rows;
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// The group is expanded so its child has a flat position in the list.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, child);
	}

	private static SearchActivity openSearch(DeviceStatusTabhostActivity status) {
		// The left title button opens search.
		status.findViewById(R.id.main_title_button_left).performClick();
		Intent intent = waitForStarted();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Types the text, presses search and returns the result rows once there are count of them. */
	private static List<String> search(SearchActivity search, String text, int count) {
		((EditText) search.findViewById(R.id.searchEdit)).setText(text);
		search.findViewById(R.id.searchImage).performClick();
		ListView list = (ListView) search.findViewById(R.id.searchList_ListView);
		List<String> rows = new ArrayList<String>();
		// Rows are rebuilt on each poll; the wait ends when their number equals count.
		waitUntil("search result", () -> {
			rows.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				rows.add(text(row, R.id.searchDevice_Name) + " " + text(row, R.id.searchDevice_Car) + " " + text(row, R.id.searchDevice_Status));
			}
			return rows.size() == count;
		});
		return rows;
	}

	private static String text(Object parent, int id) {
		// Accepts either an Activity or a View as the parent.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
