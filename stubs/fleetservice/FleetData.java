/*
 * Stand-in for the fleet web service's database: the users, groups and devices (with their timed
 * position reports) of fleet-data.json, kept in memory. Times in the file are relative to the
 * moment the data is loaded ("-5 min", "-2 h", "+365 d"), so every run sees the same statuses.
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FleetData {

	/** A last report older than this makes a device offline (status 3). */
	static final long OFFLINE_AFTER = 30 * 60 * 1000L;

	public final long loadedAt;
	public final JSONObject root;

	public FleetData(JSONObject root, long loadedAt) {
		this.root = root;
		this.loadedAt = loadedAt;
	}

	public static FleetData load(File file) throws IOException, JSONException {
		return new FleetData(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)),
				System.currentTimeMillis());
	}

	/** The array under key, created empty when the file has none. */
	public JSONArray list(String key) {
		JSONArray array = root.optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			try {
				root.put(key, array);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return array;
	}

	/** The objects of list key whose field equals value. */
	public List<JSONObject> where(String key, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray array = list(key);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && String.valueOf(value).equals(item.optString(field))) {
				found.add(item);
			}
		}
		return found;
	}

	public JSONObject find(String key, String field, Object value) {
		List<JSONObject> found = where(key, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One more than the largest "id" of list key. */
	public int nextId(String key) {
		int max = 0;
		JSONArray array = list(key);
		for (int i = 0; i < array.length(); i++) {
			max = Math.max(max, array.optJSONObject(i).optInt("id"));
		}
		return max + 1;
	}

	/** A time of the file ("-5 min", "-2 h", "+365 d") as epoch milliseconds. */
	public long time(String relative) {
		String[] parts = relative.trim().split("\\s+");
		long amount = Long.parseLong(parts[0].replace("+", ""));
		String unit = parts[1];
		long unitMillis = unit.startsWith("d") ? 86400000L : unit.startsWith("h") ? 3600000L : unit.startsWith("min") ? 60000L : 1000L;
		return loadedAt + amount * unitMillis;
	}

	/** The device's reports, oldest first. */
	public List<JSONObject> reports(JSONObject device) {
		List<JSONObject> reports = new ArrayList<JSONObject>();
		JSONArray array = device.optJSONArray("reports");
		for (int i = 0; array != null && i < array.length(); i++) {
			reports.add(array.optJSONObject(i));
		}
		java.util.Collections.sort(reports, (a, b) -> Long.compare(time(a.optString("t")), time(b.optString("t"))));
		return reports;
	}

	public JSONObject lastReport(JSONObject device) {
		List<JSONObject> reports = reports(device);
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}

	/** 0 no reports, 1 moving, 2 stopped, 3 last report old, 4 expired. */
	public int status(JSONObject device) {
		if (device.has("expiry") && time(device.optString("expiry")) < System.currentTimeMillis()) {
			return 4;
		}
		JSONObject last = lastReport(device);
		if (last == null) {
			return 0;
		}
		if (System.currentTimeMillis() - time(last.optString("t")) > OFFLINE_AFTER) {
			return 3;
		}
		return last.optDouble("speed", 0) > 0 ? 1 : 2;
	}

	/** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the zone the app sends (hours from UTC). */
	public static String format(long millis, String zoneHours) {
		return format(millis, zoneHours, "yyyy-MM-dd HH:mm:ss");
	}

	public static String format(long millis, String zoneHours, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone(zoneHours));
		return format.format(new Date(millis));
	}

	/** Parses a time the app sends in its zone (hours from UTC). */
	public static long parse(String text, String zoneHours, String pattern) throws java.text.ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone(zoneHours));
		return format.parse(text).getTime();
	}

	private static TimeZone zone(String zoneHours) {
		double hours = zoneHours == null || zoneHours.isEmpty() ? 0 : Double.parseDouble(zoneHours);
		return new java.util.SimpleTimeZone((int) Math.round(hours * 3600000), "GMT");
	}
}
