/*
 * Stand-in web methods for signing in, groups, the device list and a device's details (part of the
 * fleet web service stand-in, see FleetWebService).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class DeviceMethods {

	private final FleetData data;

	public DeviceMethods(FleetData data) {
		this.data = data;
	}

	/** LoginType 0: a user by login name and password; 1: a device by its SN and password. */
	public String Login(Map<String, String> p) throws JSONException {
		JSONObject reply = new JSONObject();
		if ("1".equals(p.get("LoginType"))) {
			JSONObject device = data.find("devices", "sn", p.get("Name"));
			if (device == null || !device.optString("password").equals(p.get("Pass"))) {
				return reply.put("state", 2001).toString();
			}
			reply.put("deviceInfo", new JSONObject().put("deviceID", device.getInt("id")).put("deviceName", device.optString("name")));
		} else {
			JSONObject user = data.find("users", "loginName", p.get("Name"));
			if (user == null || !user.optString("password").equals(p.get("Pass"))) {
				return reply.put("state", 2001).toString();
			}
			reply.put("userInfo", new JSONObject().put("userID", user.getInt("id")).put("userName", user.optString("userName"))
					.put("loginName", user.optString("loginName")));
		}
		return reply.put("state", 0).toString();
	}

	public String GetGroupByUserID(Map<String, String> p) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject group : data.where("groups", "userId", p.get("UserID"))) {
			arr.put(new JSONObject().put("id", group.getInt("id")).put("name", group.optString("name"))
					.put("description", group.optString("description")));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	/** TypeID 0: the devices of user ID; 1: device ID alone, in the default group (a device signed in alone has no groups). */
	public String GetDeviceList(Map<String, String> p) throws JSONException {
		boolean alone = "1".equals(p.get("TypeID"));
		List<JSONObject> devices = alone ? data.where("devices", "id", p.get("ID"))
				: data.where("devices", "userId", p.get("ID"));
		JSONArray arr = new JSONArray();
		for (JSONObject device : devices) {
			int groupId = alone ? -1 : device.optInt("groupId", -1);
			JSONObject group = data.find("groups", "id", groupId);
			JSONObject last = data.lastReport(device);
			String lat = last == null ? "" : String.valueOf(last.getDouble("lat"));
			String lng = last == null ? "" : String.valueOf(last.getDouble("lng"));
			arr.put(new JSONObject().put("id", device.getInt("id")).put("name", device.optString("name"))
					.put("groupID", groupId).put("groupName", group == null ? "" : group.optString("name"))
					.put("car", device.optString("car")).put("status", data.status(device)).put("icon", device.optString("icon"))
					.put("olat", lat).put("olng", lng).put("latitude", lat).put("longitude", lng)
					.put("type", device.optString("type")).put("model", device.optString("model"))
					.put("acc", last == null ? 0 : last.optInt("acc")));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	public String GetDeviceDetail(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceId"));
		if (device == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		JSONObject group = data.find("groups", "id", device.optInt("groupId", -1));
		return new JSONObject().put("state", 0).put("id", device.getInt("id")).put("name", device.optString("name"))
				.put("sn", device.optString("sn")).put("hireExpireTime", FleetData.format(data.time(device.optString("expiry", "+365 d")), "0", "yyyy-MM-dd"))
				.put("carNum", device.optString("car")).put("type", device.optString("type")).put("phone", device.optString("sim"))
				.put("userName", device.optString("contact")).put("cellPhone", device.optString("contactPhone"))
				.put("groupid", device.optInt("groupId", -1)).put("groupname", group == null ? "" : group.optString("name"))
				.put("iconid", device.optInt("iconId", 1)).put("icon", device.optString("icon")).toString();
	}
}
