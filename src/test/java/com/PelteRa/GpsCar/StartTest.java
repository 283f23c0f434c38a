/*
 * Checks that launching the app lands on the tabbed login screen. The launched activity must be a
 * LoginTabhostActivity with exactly two tabs, titled User and Device. The child activity its
 * manager reports as current must carry the account and password fields, and the account hint must
 * read User name.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PelteRa.GpsCar.Activity.LoginTabhostActivity;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsLoginWithUserAndDeviceTabs() throws Exception {
		Activity activity = Start.launch();
		assertTrue(activity instanceof LoginTabhostActivity);
		TabWidget tabs = ((TabActivity) activity).getTabHost().getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("User", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tabText)).getText().toString());
		assertEquals("Device", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.tabText)).getText().toString());
		// The login fields belong to the tab's child activity, not to the host, so they are looked
		// up on the activity that the manager reports as current.
		Activity login = ((TabActivity) activity).getLocalActivityManager().getCurrentActivity();
		assertNotNull(login.findViewById(R.id.accountEdit));
		assertTrue(login.findViewById(R.id.passwordEdit) instanceof EditText);
		assertEquals("User name", ((EditText) login.findViewById(R.id.accountEdit)).getHint().toString());
	}
}
