// Stand-in for the JPush SDK's JPushInterface: a push service with no server. It keeps its own state (stopped or
// not, alias and tags) in the SharedPreferences file "jpush_standin" (keys "stopped", "alias", "tags"). Pushes
// reach the app as broadcasts with the action and extra names below, as the push service would send them.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "jpush_standin";

	/** The stand-in writes no log, so there is nothing to switch. */
	public static void setDebugMode(boolean debug) {
	}

	/** There is no connection to open: pushes arrive as broadcasts. */
	public static void init(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/**
	 * Only a flag is stored here; the real JPushInterface.stopPush also stops the push service,
	 * which this stub does not do.
	 */
	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	/** Pushes for this alias and these tags would reach this phone; null tags means none. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		SharedPreferences.Editor editor = prefs(context).edit().putString("alias", alias);
		if (tags == null) {
			editor.remove("tags");
		} else {
			editor.putStringSet("tags", tags);
		}
		editor.commit();
	}

	/** Nothing to keep: the stand-in posts no notifications of its own. */
	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}

	/** Nothing to keep: the stand-in posts no notifications of its own. */
	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
