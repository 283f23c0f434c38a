/*
 * Stand-in web methods for real-time tracking and addresses (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TrackingMethods {

	/** The state of a device that has never reported a position. */
	static final int STATE_NO_POSITION = 1;

	private final FleetData data;

	public TrackingMethods(FleetData data) {
		this.data = data;
	}

	/** The device's latest report, with times in the zone the app sends (hours from UTC). */
	public String GetTracking(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		JSONObject last = device == null ? null : data.lastReport(device);
		if (last == null) {
			return new JSONObject().put("state", STATE_NO_POSITION).toString();
		}
		String time = FleetData.format(data.time(last.optString("t")), p.get("TimeZone"));
		String lat = String.valueOf(last.getDouble("lat"));
		String lng = String.valueOf(last.getDouble("lng"));
		double speed = last.optDouble("speed", 0);
		int course = last.optInt("course");
		boolean lbs = last.optBoolean("lbs");
		return new JSONObject().put("state", 0).put("deviceUtcDate", time).put("lastCommunication", time)
				.put("olat", lat).put("olng", lng).put("latitude", lat).put("longitude", lng)
				.put("dataType", lbs ? 2 : 1).put("speed", String.valueOf(speed)).put("status", data.status(device))
				.put("course", course).put("isStop", speed > 0 ? 0 : 1)
				// the marker image for the heading, in steps of 45 degrees: "27_0" ... "27_315"
				.put("icon", "27_" + (int) (Math.round(course / 45.0) * 45 % 360)).put("distance", last.optString("distance", "0"))
				.put("acc", last.optInt("acc")).put("GPS", lbs ? 0 : 1).put("GSM", last.optInt("gsm", 1))
				.put("Battery", last.optString("battery", "100")).put("Location", address(last.getDouble("lat"), last.getDouble("lng")))
				.put("WorkModel", device.optInt("workModel", 2)).put("DataType", last.optInt("dataKind", 0)).put("Temperature", last.optInt("temperature", 9999))
				.put("Setup", device.optInt("setup", 0)).toString();
	}

	/** Plain address text for a point (Lat, Lng as sent; MapType and Language are not used). */
	public String GetAddressByLatlng(Map<String, String> p) {
		return address(Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng")));
	}

	/** The nearest of the data's places: its name, or how far the point is from it. */
	String address(double lat, double lng) {
		JSONArray places = data.list("places");
		JSONObject nearest = null;
		double nearestMetres = 0;
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			double metres = metres(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
			if (nearest == null || metres < nearestMetres) {
				nearest = place;
				nearestMetres = metres;
			}
		}
		if (nearest == null) {
			return lat + ", " + lng;
		}
		if (nearestMetres < 50) {
			return nearest.optString("name");
		}
		return "About " + Math.round(nearestMetres / 10) * 10 + " m from " + nearest.optString("name");
	}

	/** Distance on the earth's surface, in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
