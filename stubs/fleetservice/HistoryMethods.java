/*
 * Stand-in web methods for track history and geofences (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.Map;

public class HistoryMethods {

	private final FleetData data;

	public HistoryMethods(FleetData data) {
		this.data = data;
	}

	/**
	 * The device's reports from StartTime to EndTime (both in the app's zone, TimeZone hours from UTC,
	 * "yyyy-MM-dd HH:mm" or, for a later batch, a previous point's "yyyy-MM-dd HH:mm:ss"), oldest
	 * first, at most SelectCount; LBS fixes only when ShowLBS is 1. No report in the span: state 1.
	 */
	public String GetDevicesHistory(Map<String, String> p) throws JSONException, ParseException {
		String zone = p.get("TimeZone");
		long start = parseTime(p.get("StartTime"), zone);
		long end = parseTime(p.get("EndTime"), zone);
		int max = Integer.parseInt(p.get("SelectCount"));
		boolean lbs = "1".equals(p.get("ShowLBS"));
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		JSONArray points = new JSONArray();
		for (JSONObject report : device == null ? new java.util.ArrayList<JSONObject>() : data.reports(device)) {
			long t = data.time(report.optString("t"));
			if (t < start || t > end || (report.optBoolean("lbs") && !lbs) || points.length() >= max) {
				continue;
			}
			String lat = String.valueOf(report.getDouble("lat"));
			String lng = String.valueOf(report.getDouble("lng"));
			points.put(new JSONObject().put("date", FleetData.format(t, zone)).put("olat", lat).put("olng", lng)
					.put("lat", lat).put("lng", lng).put("s", String.valueOf(report.optDouble("speed", 0)))
					.put("c", String.valueOf(report.optInt("course"))).put("i", report.optBoolean("lbs") ? "bs.png" : "gps.png")
					.put("id", String.valueOf(device.getInt("id"))));
		}
		if (points.length() == 0) {
			return new JSONObject().put("state", 1).toString();
		}
		return new JSONObject().put("state", 0).put("devices", points).toString();
	}

	private static long parseTime(String text, String zone) throws ParseException {
		return FleetData.parse(text, zone, text.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
	}

	public String GetGeofence(Map<String, String> p) throws JSONException {
		JSONArray fences = new JSONArray();
		for (JSONObject fence : data.where("geofences", "deviceId", p.get("DeviceID"))) {
			String lat = String.valueOf(fence.getDouble("lat"));
			String lng = String.valueOf(fence.getDouble("lng"));
			fences.put(new JSONObject().put("geofenceID", fence.getInt("id")).put("fenceName", fence.optString("name"))
					.put("remark", fence.optString("remark")).put("latitude", lat).put("longitude", lng).put("Olat", lat)
					.put("Olng", lng).put("radius", fence.getDouble("radius")).put("fenceType", fence.getInt("fenceType")));
		}
		return new JSONObject().put("state", 0).put("geofences", fences).toString();
	}

	/** GeofenceID 0 adds a fence to the device; another id changes that fence of the device (state 1 if it has none). */
	public String SaveGeofence(Map<String, String> p) throws JSONException {
		JSONObject fence;
		if ("0".equals(p.get("GeofenceID"))) {
			fence = new JSONObject().put("id", data.nextId("geofences"));
			data.list("geofences").put(fence);
		} else {
			fence = find(p.get("GeofenceID"), p.get("DeviceID"));
			if (fence == null) {
				return new JSONObject().put("state", 1).toString();
			}
		}
		fence.put("deviceId", Integer.parseInt(p.get("DeviceID"))).put("userId", Integer.parseInt(p.get("UserID")))
				.put("name", p.get("GeofenceName")).put("remark", p.get("Remark")).put("lat", Double.parseDouble(p.get("Lat")))
				.put("lng", Double.parseDouble(p.get("Lng"))).put("radius", Integer.parseInt(p.get("Radius")))
				.put("fenceType", Integer.parseInt(p.get("FenceType")));
		return new JSONObject().put("state", 0).toString();
	}

	/** Removes the device's fence; state 1 if the device has no such fence. */
	public String DelGeofence(Map<String, String> p) throws JSONException {
		JSONObject fence = find(p.get("GeofenceID"), p.get("DeviceID"));
		JSONArray fences = data.list("geofences");
		for (int i = 0; i < fences.length(); i++) {
			if (fences.optJSONObject(i) == fence) {
				fences.remove(i);
				return new JSONObject().put("state", 0).toString();
			}
		}
		return new JSONObject().put("state", 1).toString();
	}

	private JSONObject find(String id, String deviceId) {
		for (JSONObject fence : data.where("geofences", "id", id)) {
			if (fence.optString("deviceId").equals(deviceId)) {
				return fence;
			}
		}
		return null;
	}
}
