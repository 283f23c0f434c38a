/*
 * Stand-in web methods for the alarm list (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlarmMethods {

	private final FleetData data;

	public AlarmMethods(FleetData data) {
		this.data = data;
	}

	/**
	 * TypeID 0: the alarms of the devices of user ID; 1: the alarms of device ID. Newest first, page
	 * PageNo (from 1) of PageCount rows, times in the zone sent. An unknown user or device gives 1002.
	 */
	public String GetWarnList(Map<String, String> p) throws JSONException {
		boolean device = "1".equals(p.get("TypeID"));
		if (data.find(device ? "devices" : "users", "id", p.get("ID")) == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		List<JSONObject> devices = device ? data.where("devices", "id", p.get("ID")) : data.where("devices", "userId", p.get("ID"));
		List<JSONObject> alarms = new ArrayList<JSONObject>();
		for (JSONObject d : devices) {
			alarms.addAll(data.where("alarms", "deviceId", d.getInt("id")));
		}
		Collections.sort(alarms, (a, b) -> Long.compare(data.time(b.optString("t")), data.time(a.optString("t"))));
		int count = Integer.parseInt(p.get("PageCount"));
		int from = (Integer.parseInt(p.get("PageNo")) - 1) * count;
		JSONArray arr = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + count, alarms.size()); i++) {
			JSONObject alarm = alarms.get(i);
			JSONObject d = data.find("devices", "id", alarm.getInt("deviceId"));
			String time = FleetData.format(data.time(alarm.optString("t")), p.get("TimeZone"));
			arr.put(new JSONObject().put("id", alarm.getInt("id")).put("name", d.optString("name")).put("model", d.optString("model"))
					.put("notificationname", alarm.optString("name")).put("notificationType", alarm.optInt("notificationType"))
					.put("geoName", alarm.optString("geoName")).put("deviceDate", time).put("createDate", time));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}
}
