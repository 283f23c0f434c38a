package com.PelteRa.GpsCar.Util;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

public class ToolClass {

	public ToolClass() {

	}

	/**
	 * Prefix for the app's broadcast actions; sender and receiver both build it here.
	 */
	public String GetPackageName(Context context) {
		// The app's package name is what this returns.
		return context.getPackageName();
	}

	/**
	 * The phone's UTC offset in hours right now (daylight saving included), e.g. 8.0 or 5.5.
	 */
	public Double GetTimeZone() {
		// The offset includes daylight saving and 3,600,000 ms make an hour, so 19,800,000 gives
		// 5.5. Zones west of UTC give negative values.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}

	/**
	 * The language in the server's format: "zh" becomes "zh-CN", "en" becomes "en-US", any other
	 * code is returned unchanged.
	 */
	public String GetLanguage() {
		// Only the language counts, and the region is ignored, so a zh-TW phone also gets "zh-CN".
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			language = "zh-CN";
		} else if (language.equals("en")) {
			language = "en-US";
		}
		return language;
	}
}
