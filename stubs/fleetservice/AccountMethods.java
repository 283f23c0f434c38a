/*
 * Stand-in web methods for registering and passwords (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AccountMethods {

	private final FleetData data;

	public AccountMethods(FleetData data) {
		this.data = data;
	}

	/**
	 * Creates user UserName (Password, Phone) and binds the device with serial SN to it as DeviceName
	 * with icon Icon (its URL from the icon list, else from a device with that icon). 1002 no device
	 * has that SN, 1008 the device has expired, 1007 it is bound to a user already, 1005 the user name
	 * is taken, 1006 another user has that phone number.
	 */
	public String UserRegister(Map<String, String> p) throws JSONException {
		JSONObject device = data.find("devices", "sn", p.get("SN"));
		int state = device == null ? 1002
				: device.has("expiry") && data.time(device.optString("expiry")) < System.currentTimeMillis() ? 1008
				: device.optInt("userId") != 0 ? 1007
				: data.find("users", "loginName", p.get("UserName")) != null ? 1005
				: !p.get("Phone").isEmpty() && data.find("users", "phone", p.get("Phone")) != null ? 1006 : 0;
		if (state == 0) {
			int userId = data.nextId("users");
			data.list("users").put(new JSONObject().put("id", userId).put("loginName", p.get("UserName")).put("userName", p.get("UserName"))
					.put("password", p.get("Password")).put("phone", p.get("Phone")));
			int icon = Integer.parseInt(p.get("Icon"));
			JSONObject listed = data.find("icons", "id", icon);
			JSONObject sameIcon = data.find("devices", "iconId", icon);
			device.put("userId", userId).put("name", p.get("DeviceName")).put("iconId", icon).put("groupId", -1)
					.put("icon", listed != null ? listed.optString("url") : sameIcon != null ? sameIcon.optString("icon") : "");
		}
		return new JSONObject().put("state", state).toString();
	}

	/** TypeID 0: user ID, 1: device ID; 2001 when OldPass is not its password. */
	public String ChangePassword(Map<String, String> p) throws JSONException {
		JSONObject account = data.find("1".equals(p.get("TypeID")) ? "devices" : "users", "id", p.get("ID"));
		if (account == null || !account.optString("password").equals(p.get("OldPass"))) {
			return new JSONObject().put("state", 2001).toString();
		}
		account.put("password", p.get("NewPass"));
		return new JSONObject().put("state", 0).toString();
	}
}
