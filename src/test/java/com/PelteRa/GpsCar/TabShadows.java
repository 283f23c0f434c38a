/*
 * Supplies Robolectric shadows for TabActivity, TabHost, TabSpec and LocalActivityManager. The
 * three empty shadows declare no @Implementation methods, so calls on those classes run the
 * framework code. TabActivityManager keeps one ActivityController per tab id in first-start order.
 * It also remembers the current id and whether the parent is resumed. It relays the parent's
 * resume, pause, stop and destroy dispatches to the controllers it built.
 */
package com.PelteRa.GpsCar;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric's own TabActivity, TabHost and TabSpec shadows hand out a detached TabHost and start
 * no tab content, and the framework's LocalActivityManager needs a system server. These shadows,
 * named in robolectric.properties, let the framework's real tab code run and start each tab's
 * activity through Robolectric, so the app's tabs host their activities as on a phone.
 */
public class TabShadows {

	/**
	 * Extends ShadowActivity, so Robolectric's usual activity behaviour stays while nothing
	 * tab-specific is overridden.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Starts the tab activities of one parent; in single mode only the current one is resumed. */
	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		/**
		 * The activity that owns the tabs; each child gets it as mParent.
		 */
		private Activity parent;
		/**
		 * When true, switching tabs pauses the tab being left, and resume and pause dispatches
		 * reach only the current tab.
		 */
		private boolean singleMode;
		/**
		 * True between the parent's dispatchResume and dispatchPause; a tab started while false is
		 * created and started but left unresumed.
		 */
		private boolean resumed;
		/**
		 * LinkedHashMap keeps first-start order, so lifecycle dispatches reach tabs in the order
		 * they were first started.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
		/**
		 * Id last passed to startActivity; null until the first tab starts.
		 */
		private String currentId;

		/**
		 * Replaces the framework constructor, so none of the real manager's state exists and every
		 * later call reads only these fields.
		 */
		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
			this.singleMode = singleMode;
		}

		/**
		 * Builds a tab's activity on first use and reuses it afterwards, so returning to a tab
		 * keeps its state. In single mode with the parent resumed, starting A then B pauses A and
		 * resumes B. Starting A again pauses B and resumes A without rebuilding it.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Read before currentId changes, so the tab being left can be paused below.
			ActivityController<? extends Activity> current = currentId == null ? null : started.get(currentId);
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				// Needs an explicit intent: the class name comes from its component, and a
				// ClassNotFoundException propagates if it cannot be loaded.
				controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// Makes the child report the tab host as its parent through getParent().
				ReflectionHelpers.setField(controller.get(), "mParent", parent);
				ReflectionHelpers.setField(controller.get(), "mEmbeddedID", id);
				// New tabs are only created and started here; whether to resume is decided below.
				controller.create().start().postCreate(null);
				started.put(id, controller);
			}
			// Only a switch to a different tab while the parent is resumed pauses anything; in
			// multi mode the old tab keeps running.
			if (singleMode && current != null && current != controller && resumed) {
				current.pause();
			}
			currentId = id;
			// If the parent has not resumed yet, dispatchResume resumes this tab later.
			if (resumed) {
				controller.resume();
			}
			// TabHost takes the tab's content view from this window.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null before any tab has been started.
			return currentId == null ? null : started.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// An unknown id gives null; it does not start the tab.
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		/**
		 * Left empty: tabs are created in startActivity, and no saved state is restored.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			// Nothing of the tabs is saved with the parent's state.
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			// Set before the loop, so tabs started afterwards are resumed at once in
			// startActivity.
			resumed = true;
			for (Map.Entry<String, ActivityController<? extends Activity>> entry : started.entrySet()) {
				if (!singleMode || entry.getKey().equals(currentId)) {
					entry.getValue().resume();
				}
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// The finishing flag is not used; tabs are paused the same way either way.
			resumed = false;
			for (Map.Entry<String, ActivityController<? extends Activity>> entry : started.entrySet()) {
				if (!singleMode || entry.getKey().equals(currentId)) {
					entry.getValue().pause();
				}
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Stops every started tab in either mode, current or not.
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.destroy();
			}
			// Forgets the tabs, so a later startActivity for the same id builds a new activity.
			started.clear();
		}
	}
}
