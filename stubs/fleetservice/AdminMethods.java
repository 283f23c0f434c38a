/*
 * Stand-in web methods for administering devices, groups and icons (part of the fleet web service
 * stand-in, see FleetWebService).
 */
package fleetservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AdminMethods {

	private final FleetData data;

	public AdminMethods(FleetData data) {
		this.data = data;
	}

	/** Keeps the device's name, plate, contact, contact phone and SIM; 1 when there is no such device. */
	public String UpdateDeviceDetail(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		if (device == null) {
			return new JSONObject().put("state", 1).toString();
		}
		device.put("name", p.get("DeviceName")).put("car", p.get("CarNo")).put("contact", p.get("Contact"))
				.put("contactPhone", p.get("ContactPhone")).put("sim", p.get("SIM"));
		return new JSONObject().put("state", 0).toString();
	}

	/** The same, and the group (-1 none) and the icon by its id. */
	public String UpdateDeviceDetailMore(Map<String, String> p) throws JSONException {
		String reply = UpdateDeviceDetail(p);
		JSONObject device = data.find("devices", "id", p.get("DeviceID"));
		if (device != null) {
			device.put("groupId", Integer.parseInt(p.get("GroupID")));
			setIcon(device, p.get("Icon"));
		}
		return reply;
	}

	/**
	 * Binds an unbound device, found by its SN, to user UserId with the name, SIM, icon and group
	 * given. 1002: no device has that SN; 1007: it is bound to a user already; 1008: it has expired.
	 */
	public String AddDevice(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "sn", p.get("SN"));
		int state = device == null ? 1002 : device.optInt("userId") != 0 ? 1007 : data.status(device) == 4 ? 1008 : 0;
		if (state == 0) {
			device.put("userId", Integer.parseInt(p.get("UserId"))).put("name", p.get("DeviceName")).put("sim", p.get("Phone"))
					.put("groupId", Integer.parseInt(p.get("GroupId")));
			setIcon(device, p.get("Icon"));
		}
		return new JSONObject().put("state", state).toString();
	}

	/**
	 * GroupID "0" adds a group for UserID, any other id renames that group. 2004: the user has
	 * another group of that name; 2005: the group to rename is not one of the user's.
	 */
	public String SaveGroup(Map<String, String> p) throws JSONException {
		String userId = p.get("UserID");
		JSONObject group = null;
		if (!"0".equals(p.get("GroupID"))) {
			group = data.find("groups", "id", p.get("GroupID"));
			if (group == null || !userId.equals(group.optString("userId"))) {
				return new JSONObject().put("state", 2005).toString();
			}
		}
		for (JSONObject other : data.where("groups", "userId", userId)) {
			if (other != group && other.optString("name").equals(p.get("GroupName"))) {
				return new JSONObject().put("state", 2004).toString();
			}
		}
		if (group == null) {
			group = new JSONObject().put("id", data.nextId("groups")).put("userId", Integer.parseInt(userId));
			data.list("groups").put(group);
		}
		group.put("name", p.get("GroupName")).put("description", p.get("Description"));
		return new JSONObject().put("state", 0).toString();
	}

	/** The icons a device may show, the same for every user. */
	public String GetIconList(Map<String, String> p) throws JSONException {
		return new JSONObject().put("state", 0).put("arr", new JSONArray(data.list("icons").toString())).toString();
	}

	/** Gives the device the icon of that id; an unknown id leaves its icon as it was. */
	private void setIcon(JSONObject device, String iconId) throws JSONException {
		JSONObject icon = data.find("icons", "id", iconId);
		if (icon != null) {
			device.put("iconId", icon.getInt("id")).put("icon", icon.optString("url"));
		}
	}
}
