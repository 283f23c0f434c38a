/*
 * Drives the command screens against the fleet web service that AppTestCase starts for each test.
 * picked writes the sign-in and the chosen device into shared preferences. commands() opens
 * OrderSetListActivity and waits until both its command list and its device detail, read by
 * reflection, have loaded. tap and confirm then drive the dialog a row opens and read back the
 * toast that follows. Sends to the web service are checked through its sentCommands records, SMS
 * sends through Robolectric's SmsManager shadow and the sent PendingIntent, and the history
 * through HistoryControlActivity's list and a simulated pull-down gesture.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.PelteRa.GpsCar.Activity.DevicedetaiActivity;
import com.PelteRa.GpsCar.Activity.HistoryControlActivity;
import com.PelteRa.GpsCar.Activity.OrderSetListActivity;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommandTest extends AppTestCase {

	/** What picking a car in the device list leaves, for user demo. */
	private static void picked(int deviceID) {
		// The user sign-in is written first and the device keys go into the same preferences file,
		// so a later picked call replaces DeviceID, DeviceModel and DeviceName but keeps the user
		// sign-in.
		signedInAsUser(1, "Demo Fleet", "demo");
		prefs().edit().putInt("DeviceID", deviceID).putString("DeviceModel", "GT06").putString("DeviceName", "Car").commit();
	}

	private static OrderSetListActivity commands() {
		// setup() runs the create, start and resume steps, which start the loads on background
		// threads; waitUntil keeps idling the main looper so their results get posted to the
		// views.
		OrderSetListActivity activity = Robolectric.buildActivity(OrderSetListActivity.class).setup().get();
		// the device detail (SIM) loads beside the list; deviceID is 0 until it has arrived
		waitUntil("command list and device detail", () -> list(activity).getCount() > 0 && sim(activity) != null);
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.OrdersetListView);
	}

	private static String sim(OrderSetListActivity activity) {
		try {
			// deviceInfoModel is private, so it is read by reflection; a deviceID of 0 means the
			// detail has not arrived and is reported as null so commands() keeps waiting, while a
			// loaded device without a SIM yields an empty string.
			java.lang.reflect.Field f = OrderSetListActivity.class.getDeclaredField("deviceInfoModel");
			f.setAccessible(true);
			com.PelteRa.GpsCar.Model.DeviceInfoModel model = (com.PelteRa.GpsCar.Model.DeviceInfoModel) f.get(activity);
			return model.deviceID == 0 ? null : model.deviceSIM;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String row(ListView list, int i) {
		// Passing a null convertView makes the adapter inflate a fresh row, so the title comes
		// from the adapter's data without the ListView being laid out.
		View view = list.getAdapter().getView(i, null, list);
		return ((TextView) view.findViewById(R.id.OrderName)).getText().toString();
	}

	/** Taps the row with this title and returns the dialog it opens. */
	private static AlertDialog tap(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (row(list, i).equals(title)) {
				// Resetting before the click means latestToast afterwards only sees a toast raised
				// by this tap, such as the notice for a row that cannot be sent.
				ShadowToast.reset();
				list.performItemClick(null, i, i);
				latestToast();
				// If the tap opened no dialog this returns whichever dialog was shown before,
				// which is why the first test compares dialogs by identity.
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's handler may post work to the main looper, so idling runs it before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String confirm(AlertDialog dialog) {
		ShadowToast.reset();
		press(dialog);
		// The send answers on a background thread; the reset above keeps an older toast from
		// ending the wait early.
		waitUntil("a toast", () -> latestToast() != null);
		return latestToast();
	}

	private static boolean shown(AlertDialog dialog, int section) {
		// One dialog holds a section for each command type, and only the section for the tapped
		// command is visible.
		return dialog.findViewById(section).getVisibility() == View.VISIBLE;
	}

	private List<JSONObject> sent(int deviceID) {
		// Each accepted send appends a record for the device, so comparing sizes before and after
		// shows whether anything reached the service.
		return service.data.where("sentCommands", "deviceId", deviceID);
	}

	@Test
	public void commandListShowsTheModelsCommandsInTheAppLanguage() throws Exception {
		picked(101);
		ListView list = list(commands());
		assertEquals(12, list.getCount());
		assertEquals("Locate now", row(list, 0));
		assertEquals("Upload interval", row(list, 1));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(list, "Read firmware version");
		assertEquals("This command cannot be sent from the app yet", latestToast());
		// The same dialog object before and after the tap proves the unsupported row opened no
		// dialog.
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "zh-rCN-w360dp-h640dp")
	public void commandListRules() throws Exception {
		picked(101);
		assertEquals("即时定位", row(list(commands()), 0));
		// a model with no command set
		service.data.find("devices", "id", 104).put("model", "GT02");
		picked(104);
		OrderSetListActivity empty = Robolectric.buildActivity(OrderSetListActivity.class).setup().get();
		// An empty list never gets a count above zero, so this waits for the adapter to be set
		// instead.
		waitUntil("empty list", () -> list(empty).getAdapter() != null);
		assertEquals(0, list(empty).getCount());
		assertEquals("This device has no commands", latestToast());
		// an unknown device: the service answers a non-zero state
		picked(999);
		// Clears the "no commands" toast so it cannot satisfy the wait for the failure toast.
		ShadowToast.reset();
		Robolectric.buildActivity(OrderSetListActivity.class).setup();
		waitUntil("failure toast", () -> "Loading failed".equals(latestToast()));
	}

	@Test
	public void serverCommandsSendFromTheirDialogPreselectedWithTheLastValue() throws Exception {
		picked(101);
		ListView list = list(commands());
		// switch and radio choice: last value "0,2" = switch on, third mode
		AlertDialog dialog = tap(list, "Vibration alarm");
		// Only the 0043 section is visible; the 0003 section stays hidden in the same dialog.
		assertTrue(shown(dialog, R.id.OrderSet_0043_LinearLayout));
		assertFalse(shown(dialog, R.id.OrderSet_0003_LinearLayout));
		assertTrue(((CompoundButton) dialog.findViewById(R.id.VibrationalarmswitchCheckSwitchButton)).isChecked());
		assertTrue(((CompoundButton) dialog.findViewById(R.id.OrderSet_0043_RadioButton3)).isChecked());
		// With the switch still on, choosing the first mode gives the value "0,0", the switch
		// field followed by the mode index.
		dialog.findViewById(R.id.OrderSet_0043_RadioButton1).performClick();
		assertEquals("Command sent", confirm(dialog));
		// Records are appended, so the last one for the device is the command just sent.
		JSONObject last = sent(101).get(sent(101).size() - 1);
		assertEquals("0043", last.getString("cmdType"));
		assertEquals("0,0", last.getString("value"));
		assertEquals("Demo Fleet", last.getString("userName"));
		assertTrue(last.getInt("id") > 10);
		// the row keeps the sent value
		assertTrue(((CompoundButton) tap(list, "Vibration alarm").findViewById(R.id.OrderSet_0043_RadioButton1)).isChecked());
		// number: last value 30
		dialog = tap(list, "Upload interval");
		EditText seconds = (EditText) dialog.findViewById(R.id.OrderSet_Upload_interval_Time);
		assertEquals("30", seconds.getText().toString());
		seconds.setText("120");
		assertEquals("Command sent", confirm(dialog));
		// A successful send closes the dialog, unlike a refused input, which leaves it open.
		assertFalse(dialog.isShowing());
		assertEquals("120", sent(101).get(sent(101).size() - 1).getString("value"));
		// radio choice alone
		dialog = tap(list, "Vibration sensitivity");
		assertTrue(((CompoundButton) dialog.findViewById(R.id.OrderSet_0044_RadioButton2)).isChecked());
		dialog.findViewById(R.id.OrderSet_0044_RadioButton4).performClick();
		assertEquals("Command sent", confirm(dialog));
		assertEquals("4", sent(101).get(sent(101).size() - 1).getString("value"));
		// time: last value 1,0705
		dialog = tap(list, "Upload time with ACC off");
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.OrderSet_2012_TimePicker);
		// The stored value 1,0705 holds an HHMM part, so the picker starts at 7:05; choosing 21:30
		// sends "1,2130" and keeps the leading field.
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(5, (int) picker.getCurrentMinute());
		picker.setCurrentHour(21);
		picker.setCurrentMinute(30);
		assertEquals("Command sent", confirm(dialog));
		assertEquals("1,2130", sent(101).get(sent(101).size() - 1).getString("value"));
		// a new list load gets the stored last value
		assertTrue(((CompoundButton) tap(list(commands()), "Vibration sensitivity")
				.findViewById(R.id.OrderSet_0044_RadioButton4)).isChecked());
	}

	@Test
	public void inputChecksKeepTheDialogOpenAndSendNothing() throws Exception {
		picked(101);
		ListView list = list(commands());
		// This count is taken first so the final assertion can show that no refused input added a
		// record.
		int before = sent(101).size();
		AlertDialog dialog = tap(list, "Upload interval");
		((EditText) dialog.findViewById(R.id.OrderSet_Upload_interval_Time)).setText("5");
		assertEquals("The upload interval must be a number of at least 10 seconds", confirm(dialog));
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.OrderSet_Upload_interval_Time)).setText("");
		// An empty field gets the same message as a value below 10.
		assertEquals("The upload interval must be a number of at least 10 seconds", confirm(dialog));
		dialog = tap(list, "Auto-arm time");
		// Confirming with nothing typed trips the empty-input rule before any range check.
		assertEquals("The input must not be empty", confirm(dialog));
		((EditText) dialog.findViewById(R.id.OrderSet_0045_AutomaticFortificationTime_Edit)).setText("75");
		assertEquals("The value is out of range", confirm(dialog));
		assertTrue(dialog.isShowing());
		dialog = tap(list, "Arm / disarm");
		assertTrue(shown(dialog, R.id.OrderSet_Fortification_DisarmL));
		// The arm/disarm section opens with no option chosen, so confirming at once is refused and
		// the dialog stays open.
		assertEquals("Please choose an option", confirm(dialog));
		assertTrue(dialog.isShowing());
		assertEquals(before, sent(101).size());
	}

	@Test
	public void refusedSends() throws Exception {
		picked(103);// offline
		AlertDialog dialog = tap(list(commands()), "Locate now");
		assertEquals("Sending failed: the device is offline", confirm(dialog));
		picked(105);// expired
		dialog = tap(list(commands()), "Locate now");
		assertEquals("Command refused: the device is not in service", confirm(dialog));
		// Both refusals come from the service without a command record being stored for either
		// device.
		assertTrue(sent(103).isEmpty() && sent(105).isEmpty());
		picked(101);
		dialog = tap(list(commands()), "Locate now");
		// The service is stopped after the dialog has opened, so the request fails at the
		// connection and the screen shows its network-failure message.
		service.stop();
		assertEquals("Network failure, please try again later", confirm(dialog));
	}

	/** The SMS service reports the outcome through the sent PendingIntent, with its result code. */
	private static String deliver(Activity activity, PendingIntent sentIntent, int resultCode) throws Exception {
		ShadowToast.reset();
		sentIntent.send(activity, resultCode, null);
		waitUntil("the sent receipt", () -> latestToast() != null);
		return latestToast();
	}

	@Test
	public void smsCommandsGoToTheDeviceSim() throws Exception {
		picked(101);
		OrderSetListActivity activity = commands();
		int before = sent(101).size();
		AlertDialog dialog = tap(list(activity), "Locate by SMS");
		assertEquals("Send this command to the device by SMS?", shadowOf(dialog).getMessage().toString());
		press(dialog);
		// The destination is the SIM number from the device detail that commands() waited for.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13700000101", sms.getDestinationAddress());
		assertEquals("SMS sent", deliver(activity, sms.getSentIntent(), Activity.RESULT_OK));
		dialog = tap(list(activity), "GPRS on / off by SMS");
		assertTrue(shown(dialog, R.id.OrderSet_8005_LinearLayout));
		dialog.findViewById(R.id.OrderSet_8005_RadioButton1).performClick();
		press(dialog);
		ShadowSmsManager.TextSmsParams gprs = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// A different params object proves that a second message went out, and its text starts
		// with the GPRS command.
		assertTrue(gprs != sms && gprs.getText().startsWith("GPRS"));
		assertEquals("13700000101", gprs.getDestinationAddress());
		assertEquals("SMS not sent", deliver(activity, gprs.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE));
		// SMS commands never reach the web service
		assertEquals(before, sent(101).size());
	}

	@Test
	public void smsCommandWithoutSimSendsTheUserToTheDeviceDetail() throws Exception {
		picked(103);
		OrderSetListActivity activity = commands();
		// Device 103 has loaded, so sim() returns its empty SIM as "" rather than null.
		assertEquals("", sim(activity));
		// The last SMS is captured now and compared by identity at the end, which proves that no
		// message was sent.
		ShadowSmsManager.TextSmsParams lastSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		AlertDialog dialog = tap(list(activity), "Locate by SMS");
		assertEquals("The device has no SIM number. Open the device details to enter it?", shadowOf(dialog).getMessage().toString());
		press(dialog);
		// Pressing OK opens the device detail for the same device instead of sending anything.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DevicedetaiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103, next.getIntExtra("DeviceID", 0));
		assertTrue(lastSms == shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	private static String cell(ListView list, int i, int id) {
		// Works like row() but reads any text view of the row by its id.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsSentCommandsAndPullReloads() throws Exception {
		picked(101);
		HistoryControlActivity history = Robolectric.buildActivity(HistoryControlActivity.class).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.HistoryControlListView);
		// Device 101 starts with three history rows.
		waitUntil("history rows", () -> rows.getCount() == 3);
		assertEquals("Locate now", cell(rows, 0, R.id.CommandName));
		assertEquals("Waiting for the device", cell(rows, 0, R.id.Processstate));
		assertEquals("Vibration alarm", cell(rows, 1, R.id.CommandName));
		assertEquals("Switch (0 on, 1 off) and mode: 0,2", cell(rows, 1, R.id.CommandDesc));
		assertEquals("Failed", cell(rows, 1, R.id.Processstate));
		assertEquals("Answered", cell(rows, 2, R.id.Processstate));
		assertEquals("Demo Fleet", cell(rows, 2, R.id.CommandUser));
		// The send time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(cell(rows, 2, R.id.CommandTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// send a command, then pull the history down
		AlertDialog dialog = tap(list(commands()), "Vibration sensitivity");
		dialog.findViewById(R.id.OrderSet_0044_RadioButton3).performClick();
		assertEquals("Command sent", confirm(dialog));
		View swipe = history.findViewById(R.id.HistoryControlSwipeLayout);
		// The drag goes down at y=20, then 22 moves in 40px steps from 60 to 900 timed t+y, then
		// up at 900 after 1000 ms, far enough to trigger the swipe layout's refresh.
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 900; y += 40) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
		// The refresh reloads from the service, so the new command raises the count from 3 to 4.
		waitUntil("the new row", () -> rows.getCount() == 4);
		// The new command appears at row 0, so the history lists the newest command first.
		assertEquals("Vibration sensitivity", cell(rows, 0, R.id.CommandName));
		assertEquals("Level 1 to 4: 3", cell(rows, 0, R.id.CommandDesc));
		assertEquals("Answered", cell(rows, 0, R.id.Processstate));
		assertEquals("Demo Fleet", cell(rows, 0, R.id.CommandUser));
	}

	@Test
	public void leavingTheHistoryWhileItLoadsDropsTheLoad() {
		picked(101);
		ActivityController<HistoryControlActivity> history;
		AsyncTask<?, ?, ?> load;
		// the stand-in holds its answer until the screen is gone
		synchronized (service.data) {
			// Per the comment above, the answer is held while this block holds the service.data
			// monitor, so the screen is destroyed before its load can return.
			history = Robolectric.buildActivity(HistoryControlActivity.class).setup();
			// The task sits in a private field, so it is read by reflection to wait on its status.
			load = ReflectionHelpers.getField(history.get(), "asyncGetHisCommandByDeviceId");
			history.pause().stop().destroy();
		}
		// Once the monitor is released the task finishes; the adapter must still be empty, which
		// shows the late result was dropped after destroy.
		waitUntil("the load to end", () -> load.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, ((ListView) history.get().findViewById(R.id.HistoryControlListView)).getAdapter().getCount());
	}
}
