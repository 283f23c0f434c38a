/*
 * Stand-in web methods for commands sent to a device and their history (part of the fleet web service stand-in, see
 * FleetWebService). It commands no real GPS unit: a command is recorded as sent and answered at once as the unit's
 * stand-in would (processstate 1).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class CommandMethods {

	private final FleetData data;

	public CommandMethods(FleetData data) {
		this.data = data;
	}

	/** The commands of the device's model, titled in Language (English when it has none), with the device's last value. */
	public String GetCommandSetByDeviceID(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		if (device == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		JSONArray arr = new JSONArray();
		JSONArray set = commandSet(device.optString("model"));
		for (int i = 0; set != null && i < set.length(); i++) {
			JSONObject command = set.getJSONObject(i);
			arr.put(new JSONObject().put("id", command.getString("id")).put("title", text(command, "title", p.get("Language")))
					.put("description", text(command, "description", p.get("Language")))
					.put("cmdvalue", command.getJSONObject("values").optString(String.valueOf(device.getInt("id")))));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	/**
	 * Plain integer text: 0 when the device is unknown or expired, 2 when it is offline or never reported (the unit
	 * cannot take it), else the new command's id (above 10) after recording it and the device's last value.
	 */
	public String SendCommandToDevices_Peltera(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		if (device == null || data.status(device) == 4) {
			return "0";
		}
		if (data.status(device) == 0 || data.status(device) == 3) {
			return "2";
		}
		int id = Math.max(11, data.nextId("sentCommands"));
		long now = (System.currentTimeMillis() - data.loadedAt) / 1000;
		data.list("sentCommands").put(new JSONObject().put("id", id).put("deviceId", device.getInt("id")).put("cmdType", p.get("CmdType"))
				.put("value", p.get("CmdValue")).put("userId", Integer.parseInt(p.get("UserId"))).put("userName", p.get("UserName"))
				.put("time", "+" + now + " s").put("processstate", 1));
		JSONObject command = command(device.optString("model"), p.get("CmdType"));
		if (command != null) {
			command.getJSONObject("values").put(String.valueOf(device.getInt("id")), p.get("CmdValue"));
		}
		return String.valueOf(id);
	}

	/** The commands sent to the device, newest first. */
	public String GetHisCommandByDeviceId(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceId"));
		if (device == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		List<JSONObject> sent = data.where("sentCommands", "deviceId", p.get("DeviceId"));
		java.util.Collections.sort(sent, (a, b) -> Long.compare(data.time(b.optString("time")), data.time(a.optString("time"))));
		JSONArray arr = new JSONArray();
		for (JSONObject c : sent) {
			JSONObject command = command(device.optString("model"), c.optString("cmdType"));
			String name = command == null ? c.optString("cmdType") : text(command, "title", "en-US");
			String desc = command == null ? "" : text(command, "description", "en-US");
			if (!c.optString("value").isEmpty()) {
				desc = desc + ": " + c.optString("value");
			}
			arr.put(new JSONObject().put("id", c.getInt("id")).put("time", FleetData.format(data.time(c.optString("time")), "0"))
					.put("user", c.optString("userName")).put("commandname", name).put("Commanddesc", desc)
					.put("processstate", c.optInt("processstate")));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	private JSONArray commandSet(String model) {
		JSONObject sets = data.root.optJSONObject("commandSets");
		return sets == null ? null : sets.optJSONArray(model);
	}

	private JSONObject command(String model, String id) {
		JSONArray set = commandSet(model);
		for (int i = 0; set != null && i < set.length(); i++) {
			if (set.optJSONObject(i).optString("id").equals(id)) {
				return set.optJSONObject(i);
			}
		}
		return null;
	}

	private static String text(JSONObject command, String field, String language) {
		JSONObject texts = command.optJSONObject(field);
		return texts.has(language) ? texts.optString(language) : texts.optString("en-US");
	}
}
