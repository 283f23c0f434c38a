/*
 * Robolectric tests that drive the More tab, registration, barcode scanning, password change, the
 * about screen, the update check and sign-out through their real activities. They check the
 * results through started intents, toasts and dialogs. Helpers find views by the text they show,
 * type into fields, and take intents one at a time from the application shadow's started-activity
 * queue. Registration and password changes are checked end to end: the test logs in through the
 * launcher's login tab and sees which credentials the service now accepts. The signed-in session,
 * prefs, service and waitUntil come from the inherited AppTestCase.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.AboutsoftwareActivity;
import com.PelteRa.GpsCar.Activity.AddDeviceActivity;
import com.PelteRa.GpsCar.Activity.ChangePasswordActivity;
import com.PelteRa.GpsCar.Activity.DeviceManagementActivity;
import com.PelteRa.GpsCar.Activity.GroupListActivity;
import com.PelteRa.GpsCar.Activity.LoginActivity;
import com.PelteRa.GpsCar.Activity.MainTabhostActivity;
import com.PelteRa.GpsCar.Activity.MoreActivity;
import com.PelteRa.GpsCar.Activity.RegisterActivity;
import com.PelteRa.GpsCar.Activity.ScanActivity;
import com.PelteRa.GpsCar.Logic.GetDeviceListDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreAndAccountTest extends AppTestCase {

	/**
	 * Serial the tests treat as free to register: with a new user name the registration succeeds,
	 * and the scan test encodes it in the barcode it shows the camera.
	 */
	private static final String SPARE_SN = "358899000000301";

	/**
	 * Resolves against the Robolectric application, so assertions compare with the same text the
	 * activities load from resources.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Clicks the view of the activity's window that shows text, as a finger would. */
	private static void click(Activity activity, String text) {
		// Starting at the decor view searches the whole window, the title bar included, not just
		// the content view.
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// performClick returns true only when a click listener ran, so text on a view that does
		// not react fails here.
		assertTrue(view.performClick());
	}

	/**
	 * Depth-first, pre-order search with exact, case-sensitive matching. Buttons are TextViews, so
	 * their labels match too. When two views show the same text, the first one reached wins.
	 * Returns null when nothing matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Each call removes one intent from the queue, so successive calls see the started activities
	 * in order. Returns null once the queue is empty.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Expects an intent to be waiting; with none, nextStarted's null makes this throw.
	 */
	private static String startedClass() {
		return nextStarted().getComponent().getClassName();
	}

	/** Waits for a dialog other than before (and than the progress dialog) and returns its message. */
	private static String nextDialogMessage(AlertDialog before) {
		// ProgressDialog extends AlertDialog and also becomes the latest dialog, so it is skipped.
		// Passing null accepts any dialog that is not a progress dialog.
		waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog; the dialog hands the press on through the main looper. */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the queued listener now, so assertions right after a press see its effect,
		// such as finishing or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MoreActivity more() {
		// The session is set up before setup() runs the activity's lifecycle.
		signedInAsUser(1, "Demo Fleet", "demo");
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** The user login screen as the launcher shows it. */
	private static LoginActivity loginScreen() throws Exception {
		// Assumes the launcher is a TabActivity whose current tab is a LoginActivity.
		return (LoginActivity) ((TabActivity) Start.launch()).getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in; true when the main tabs open, false on the failure toast. */
	private static boolean logIn(LoginActivity login, String name, String password) {
		// Clearing toasts keeps an earlier failure toast from being taken as this attempt's
		// answer.
		ShadowToast.reset();
		type(login, R.id.accountEdit, name);
		type(login, R.id.passwordEdit, password);
		login.findViewById(R.id.LoginBtn).performClick();
		// The one-element array lets the lambda keep the intent it took, since nextStarted removes
		// it from the queue.
		Intent[] started = new Intent[1];
		waitUntil("login answer", () -> (started[0] = nextStarted()) != null || latestToast() != null);
		// No intent means a toast answered; the login-failure text is the only toast accepted, and
		// any other fails the assertion.
		if (started[0] == null) {
			assertEquals(string(R.string.Login_Tips_Fail), latestToast());
			return false;
		}
		assertEquals(MainTabhostActivity.class.getName(), started[0].getComponent().getClassName());
		return true;
	}

	/**
	 * The password is always pass01 and the device name My Car; the register test later logs in
	 * with that password and finds that device name.
	 */
	private static void fillRegister(RegisterActivity register, String sn, String userName, String phone) {
		type(register, R.id.Register_SN, sn);
		type(register, R.id.Register_UserName, userName);
		type(register, R.id.Register_Password, "pass01");
		type(register, R.id.Register_Phone, phone);
		type(register, R.id.Register_DeviceName, "My Car");
	}

	@Test
	public void moreTabOpensEachScreen() {
		// Each click takes the next intent, so each assertion checks exactly the screen its own
		// click opened.
		MoreActivity more = more();
		assertEquals("More", ((TextView) more.findViewById(R.id.main_title_textview_center)).getText().toString());
		click(more, "Device management");
		assertEquals(DeviceManagementActivity.class.getName(), startedClass());
		click(more, "Add device");
		assertEquals(AddDeviceActivity.class.getName(), startedClass());
		click(more, "Groups");
		Intent groups = nextStarted();
		assertEquals(GroupListActivity.class.getName(), groups.getComponent().getClassName());
		// The group list is told it was opened from More through the FromType extra.
		assertEquals("More", groups.getStringExtra("FromType"));
		click(more, string(R.string.ChangePassword_Title));
		assertEquals(ChangePasswordActivity.class.getName(), startedClass());
		click(more, string(R.string.More_AboutSoftware));
		assertEquals(AboutsoftwareActivity.class.getName(), startedClass());
	}

	@Test
	public void registerCreatesAUserWhoLogsInAndSeesTheDevice() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.Register_Text).performClick();
		// Built from the intent the login screen started, as the system would do.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
		fillRegister(register, SPARE_SN, "newbie", "13500000000");
		// The title image acts as the submit button.
		register.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		assertEquals(string(R.string.Register_Tips_Success), nextDialogMessage(null));
		press(AlertDialog.BUTTON_POSITIVE);
		// Pressing OK on the success dialog closes the register screen.
		assertTrue(register.isFinishing());

		// The wrong password is tried first, so the success afterwards shows that only the
		// registered password works.
		assertFalse(logIn(login, "newbie", "wrong"));
		assertTrue(logIn(login, "newbie", "pass01"));
		// The successful login stored the new account's id in prefs.
		int userId = prefs().getInt("UserID", 0);
		GetDeviceListDAL devices = new GetDeviceListDAL();
		// Reads the device list straight from the logic layer. The new account owns exactly one
		// device, named from the registration form.
		devices.returnGetDeviceList(userId, 0, "Baidu");
		List<DeviceListModel> list = devices.returnDeviceList();
		assertEquals(1, list.size());
		assertEquals("My Car", list.get(0).name);
		assertEquals("http://server.fleettrack.example/app3/img/car.png", list.get(0).icon);
	}

	@Test
	public void registerRefusalsSayWhy() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		// An empty form is answered by a toast, while the cases below are answered by a dialog.
		assertEquals(string(R.string.Register_Tips_Empty), latestToast());

		// Each row holds a serial, a user name, a phone number, and the string resource whose text
		// the refusal dialog must show.
		Object[][] cases = {
				{ "358899000000999", "newbie", "", R.string.Register_Tips_1002 },
				{ "358899000000105", "newbie", "", R.string.Register_Tips_1008 },
				{ "358899000000101", "newbie", "", R.string.Register_Tips_1007 },
				{ SPARE_SN, "demo", "", R.string.Register_Tips_1005 },
				{ SPARE_SN, "newbie", "13800000000", R.string.Register_Tips_1006 } };
		for (Object[] c : cases) {
			fillRegister(register, (String) c[0], (String) c[1], (String) c[2]);
			// Remembering the current dialog makes nextDialogMessage wait for a new one instead of
			// returning the previous case's dialog.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			register.findViewById(R.id.Title_ImageView_pading5dp).performClick();
			// Arrays.toString(c) names the failing row in the assertion message.
			assertEquals(Arrays.toString(c), string((Integer) c[3]), nextDialogMessage(before));
			press(AlertDialog.BUTTON_POSITIVE);
			// After a refusal the form stays open, and the next case overwrites its fields.
			assertFalse(register.isFinishing());
		}

		// With the service stopped, the last case's form is submitted again and ends in the
		// network-failure toast.
		service.stop();
		register.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		waitUntil("network failure", () -> string(R.string.App_Tips_NetworkFailMessage).equals(latestToast()));
	}

	@Test
	public void scanReturnsTheCodeToTheRegisterSn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.Scan_Image).performClick();
		// The request is kept so the result can be delivered later with the same intent.
		ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
		assertEquals(string(R.string.Scan_Title), ((TextView) scan.findViewById(R.id.main_title_textview_center)).getText().toString());
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Calls surfaceCreated on every registered callback so the activity opens its camera as it
		// would when a real surface appears.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The frame is sized from the camera's own preview size so it has the dimensions the
		// decoder expects.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(barcodeFrame(SPARE_SN, size.width, size.height));
		// The scan activity finishes once it has decoded the frame.
		waitUntil("a decoded frame", scan::isFinishing);

		// Hands the scan's result code and intent to the register screen's onActivityResult, as
		// the system would.
		shadowOf(register).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals(SPARE_SN, ((EditText) register.findViewById(R.id.Register_SN)).getText().toString());
	}

	/**
	 * A camera preview frame (NV21, landscape) whose picture on the portrait screen (the frame
	 * turned 90 degrees clockwise: height wide, width tall) shows text as a level Code 128 barcode.
	 */
	private static byte[] barcodeFrame(String text, int width, int height) throws Exception {
		// The code is at least three quarters of the screen width (the frame height) wide and a
		// quarter of the screen height (the frame width) tall; for a 640x480 preview that is 360
		// by 160.
		BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, height * 3 / 4, width / 4);
		// NV21 holds a full-size Y plane followed by an interleaved VU plane at a quarter of the
		// size: 640x480 gives 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the VU plane stays grey; the loop below rewrites only the Y
		// plane, the first width*height bytes.
		Arrays.fill(frame, (byte) 128);
		// Centres the code on the screen; with 640x480 and a 360x160 code, left = 60 and top =
		// 240.
		int left = (height - code.getWidth()) / 2, top = (width - code.getHeight()) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// frame pixel x, y shows at height - 1 - y, x on the screen
				int cx = height - 1 - y - left, cy = x - top;
				boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				// 16 and 235 are the black and white ends of the video luma range.
				frame[y * width + x] = (byte) (dark ? 16 : 235);
			}
		}
		return frame;
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		MoreActivity more = more();
		click(more, string(R.string.ChangePassword_Title));
		// Built from the intent the More screen started.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted()).setup().get();
		// 123456 is the demo user's current password; logging in afterwards shows that only abc789
		// works.
		type(change, R.id.ChangePassword_OldPassword, "123456");
		type(change, R.id.ChangePassword_NewPassword, "abc789");
		type(change, R.id.ChangePassword_ConfirmPassword, "abc789");
		change.findViewById(R.id.ChangePassword).performClick();
		waitUntil("changed", () -> string(R.string.ChangePassword_Tips_ChangePasswordSuccess).equals(latestToast()));

		LoginActivity login = loginScreen();
		assertFalse(logIn(login, "demo", "123456"));
		assertTrue(logIn(login, "demo", "abc789"));
	}

	@Test
	public void changePasswordChecksInOrderAndRefusesAWrongOldPassword() {
		signedInAsDevice(101, "Car Alpha");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each step fills one more field with "p" plus its id and expects the next check's toast.
		// In the last step the new and confirm values differ, so the mismatch toast shows. This
		// proves the checks run in order: old, new, confirm, match.
		int[][] steps = { { 0, R.string.ChangePassword_Tips_OldPasswordEmpty }, { R.id.ChangePassword_OldPassword, R.string.ChangePassword_Tips_NewPasswordEmpty },
				{ R.id.ChangePassword_NewPassword, R.string.ChangePassword_Tips_ConfirmPasswordEmpty },
				{ R.id.ChangePassword_ConfirmPassword, R.string.ChangePassword_Tips_ConfirmPasswordError } };
		for (int[] step : steps) {
			if (step[0] != 0) {
				// Using the id in the value makes the values differ from field to field.
				type(change, step[0], "p" + step[0]);
			}
			change.findViewById(R.id.ChangePassword).performClick();
			assertEquals(string(step[1]), latestToast());
		}
		// New and confirm now match, but the old password is still the made-up p value, so the
		// service refuses it.
		type(change, R.id.ChangePassword_NewPassword, "new101");
		type(change, R.id.ChangePassword_ConfirmPassword, "new101");
		change.findViewById(R.id.ChangePassword).performClick();
		waitUntil("2001", () -> string(R.string.ChangePassword_Tips_OldPasswordError).equals(latestToast()));

		// A device login (TypeID 1) changes the device's own password.
		type(change, R.id.ChangePassword_OldPassword, "123456");
		change.findViewById(R.id.ChangePassword).performClick();
		waitUntil("changed", () -> string(R.string.ChangePassword_Tips_ChangePasswordSuccess).equals(latestToast()));
		// The stored data shows that device 101's password changed and user 1's did not.
		assertEquals("new101", service.data.find("devices", "id", 101).optString("password"));
		assertEquals("123456", service.data.find("users", "id", 1).optString("password"));
	}

	@Test
	public void aboutShowsTheManifestIconNameAndVersion() {
		AboutsoftwareActivity about = Robolectric.buildActivity(AboutsoftwareActivity.class).setup().get();
		assertEquals("GPS Car", ((TextView) about.findViewById(R.id.Application_Name)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.Application_Version)).getText().toString());
		// The shadow records the resource id the drawable was created from.
		assertEquals(R.drawable.app_logo, shadowOf(((android.widget.ImageView) about.findViewById(R.id.Application_Icon)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void updateCheckSaysThisIsTheLatestVersion() {
		MoreActivity more = more();
		click(more, string(R.string.CheckForUpdates_Title));
		// showedToast searches the toast history, because the detection toast is followed by the
		// version toast, which is the latest.
		assertTrue(ShadowToast.showedToast(string(R.string.CheckForUpdates_Detection)));
		assertEquals(string(R.string.CheckForUpdates_Version) + "1.0", latestToast());
	}

	@Test
	public void signOutAsksThenOpensTheLoginScreen() {
		MoreActivity more = more();
		click(more, string(R.string.More_Exit));
		assertEquals(string(R.string.App_ExitDialog), nextDialogMessage(null));
		// The negative button keeps More open and starts nothing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(more.isFinishing());
		assertEquals(null, nextStarted());

		click(more, string(R.string.More_Exit));
		// The second press acts on the new dialog from the second click.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(more.isFinishing());
		assertEquals(LoginActivity.class.getName(), startedClass());
	}
}
