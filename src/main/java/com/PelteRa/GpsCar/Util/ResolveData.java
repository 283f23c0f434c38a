/*
 * Turns JSON response strings into model objects and lists. Each method parses its own input
 * string, so the methods share no state and can be called in any order. A failure at the top level
 * is caught and printed: the integer readers then return -1, the single-object parsers return the
 * model as filled so far, and the list parsers return whatever entries were added before the
 * failure. Inside an entry, each field is read in its own try block, so a missing or mistyped key
 * leaves only that field as the new model has it while later fields still fill in.
 */
package com.PelteRa.GpsCar.Util;

import com.PelteRa.GpsCar.Model.DeviceHistoryModel;
import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar.Model.HistoryControlModel;
import com.PelteRa.GpsCar.Model.IconModel;
import com.PelteRa.GpsCar.Model.OrderSetModel;
import com.PelteRa.GpsCar.Model.TrackingModel;
import com.PelteRa.GpsCar.Model.UserInfoModel;
import com.PelteRa.GpsCar.Model.WarmListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON responses into model objects.
 * 
 */
public class ResolveData {

	public ResolveData() {

	}

	/**
	 * Gets the integer under "state" from a top-level object, falling back to -1 when the text
	 * isn't a JSON object or the key is missing or not numeric. A real state of -1 therefore looks
	 * the same as a failed read.
	 */
	public int returnstate(String ResolveString) {
		int Resolvestate = -1;
		try {
			// The whole response is parsed again on each call, so reading state, messagetype and
			// deviceid from one response parses it three times.
			JSONObject jsonObjectResolve = new JSONObject(ResolveString);
			Resolvestate = jsonObjectResolve.getInt("state");

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		return Resolvestate;
	}

	/**
	 * Works like returnstate but reads "messagetype", with -1 as the fallback.
	 */
	public int returnMessagetype(String ResolveString) {
		int messageType = -1;
		try {
			JSONObject jsonObjectResolve = new JSONObject(ResolveString);
			messageType = jsonObjectResolve.getInt("messagetype");

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		return messageType;
	}

	/**
	 * Works like returnstate but reads "deviceid", with -1 as the fallback.
	 */
	public int returnDeviceID(String ResolveString) {
		int deviceID = -1;
		try {
			JSONObject jsonObjectResolve = new JSONObject(ResolveString);
			deviceID = jsonObjectResolve.getInt("deviceid");

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		return deviceID;
	}

	/**
	 * Expects a nested "userInfo" value holding userID, userName and loginName. The fields are
	 * read in order inside one try, so a failure part way through keeps the fields already set.
	 * For example, if loginName is missing, the model keeps userID and userName but its loginName
	 * is left unset.
	 */
	public UserInfoModel returnUserModel(String dataStr) {
		UserInfoModel userInfoModel = new UserInfoModel();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The value is fetched as a string and parsed again. Android's getString coerces a
			// nested object to its JSON text, so both an embedded object and a string holding JSON
			// give an object here.
			JSONObject jsonObjectTemp = new JSONObject(jsonObject.getString("userInfo"));
			userInfoModel.userID = jsonObjectTemp.getInt("userID");
			userInfoModel.userName = jsonObjectTemp.getString("userName");
			userInfoModel.loginName = jsonObjectTemp.getString("loginName");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfoModel;
	}

	/**
	 * Same pattern as returnUserModel, for a nested "deviceInfo" with deviceID and deviceName. A
	 * missing deviceName still keeps the deviceID already read.
	 */
	public DeviceInfoModel returnDeviceModel(String dataStr) {
		DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject jsonObjectTemp = new JSONObject(jsonObject.getString("deviceInfo"));
			deviceInfoModel.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfoModel.deviceName = jsonObjectTemp.getString("deviceName");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfoModel;
	}

	// ************************************************deviceList*****************************************************************
	public ArrayList<DeviceListModel> returnDeviceList(String dataStr) {
		ArrayList<DeviceListModel> deviceList = new ArrayList<DeviceListModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws if an element is not an object. That leaves the loop
				// through the outer catch and returns the entries built so far.
				JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
				DeviceListModel deviceStatus = new DeviceListModel();

				try {
					deviceStatus.id = jsonObjectTemp.getInt("id");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.name = jsonObjectTemp.getString("name");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.groupName = jsonObjectTemp.getString("groupName");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.car = jsonObjectTemp.getString("car");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.status = jsonObjectTemp.getInt("status");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.icon = jsonObjectTemp.getString("icon");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.olat = jsonObjectTemp.getString("olat");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.olng = jsonObjectTemp.getString("olng");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.latitude = jsonObjectTemp.getString("latitude");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.longitude = jsonObjectTemp.getString("longitude");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.type = jsonObjectTemp.getString("type");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.model = jsonObjectTemp.getString("model");
				} catch (Exception ex) {
				}
				try {
					deviceStatus.acc = jsonObjectTemp.getInt("acc");
				} catch (Exception ex) {
				}
				deviceList.add(deviceStatus);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceList;
	}

	// ************************************************END**************************************************************

	// ************************************************warmList*****************************************************************
	public ArrayList<WarmListModel> returnWarmList(String dataStr) {
		ArrayList<WarmListModel> warmListModelList = new ArrayList<WarmListModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				WarmListModel warmListModel = new WarmListModel();

				try {
					warmListModel.id = jsonObjectTemp.getInt("id");
				} catch (Exception ex) {
				}
				try {
					warmListModel.name = jsonObjectTemp.getString("name");
				} catch (Exception ex) {
				}
				try {
					warmListModel.model = jsonObjectTemp.getString("model");
				} catch (Exception ex) {
				}
				try {
					warmListModel.notificationname = jsonObjectTemp
							.getString("notificationname");
				} catch (Exception ex) {
				}
				try {
					warmListModel.notificationType = jsonObjectTemp
							.getInt("notificationType");
				} catch (Exception ex) {
				}
				try {
					warmListModel.geoName = jsonObjectTemp.getString("geoName");
				} catch (Exception ex) {
				}
				try {
					warmListModel.deviceDate = jsonObjectTemp
							.getString("deviceDate");
				} catch (Exception ex) {
				}
				try {
					warmListModel.createDate = jsonObjectTemp
							.getString("createDate");
				} catch (Exception ex) {
				}

				warmListModelList.add(warmListModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return warmListModelList;
	}

	// ************************************************warmList*****************************************************************

	public ArrayList<GeoFenceModel> returnGeoFenceList(String dataStr) {
		ArrayList<GeoFenceModel> geoFenceModelList = new ArrayList<GeoFenceModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("geofences");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				GeoFenceModel geoFenceModel = new GeoFenceModel();
				try {
					geoFenceModel.geofenceID = jsonObjectTemp
							.getInt("geofenceID");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.fenceName = jsonObjectTemp
							.getString("fenceName");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.remark = jsonObjectTemp.getString("remark");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.latitude = jsonObjectTemp
							.getString("latitude");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.longitude = jsonObjectTemp
							.getString("longitude");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.Olat = jsonObjectTemp.getString("Olat");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.Olng = jsonObjectTemp.getString("Olng");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.radius = jsonObjectTemp.getDouble("radius");
				} catch (Exception ex) {
				}
				try {
					geoFenceModel.fenceType = jsonObjectTemp
							.getInt("fenceType");
				} catch (Exception ex) {
				}

				geoFenceModelList.add(geoFenceModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return geoFenceModelList;
	}

	// groupList********************************************************************************************************
	public ArrayList<GroupModel> returnGroupList(String dataStr) {
		ArrayList<GroupModel> groupModelList = new ArrayList<GroupModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				GroupModel groupModel = new GroupModel();
				try {
					groupModel.id = jsonObjectTemp.getInt("id");
				} catch (Exception ex) {
				}
				try {
					groupModel.name = jsonObjectTemp.getString("name");
				} catch (Exception ex) {
				}
				try {
					groupModel.description = jsonObjectTemp
							.getString("description");
				} catch (Exception ex) {
				}

				groupModelList.add(groupModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return groupModelList;
	}

	// groupList********************************************************************************************************

	public TrackingModel returnTracking(String dataStr) {
		TrackingModel trackingModel = new TrackingModel();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(dataStr);
		} catch (Exception e1) {
			e1.printStackTrace();
			// If the text doesn't parse, the untouched model is returned at once instead of trying
			// every field against a null object.
			return trackingModel;
		}
		try {
			trackingModel.deviceUtcDate = jsonObject.getString("deviceUtcDate");
		} catch (Exception ex) {
		}
		try {
			trackingModel.lastCommunication = jsonObject.getString("lastCommunication");
		} catch (Exception ex) {
		}
		try {
			// The lowercase JSON keys "olat"/"olng" go into the capitalised fields Olat/Olng.
			trackingModel.Olat = jsonObject.getString("olat");
		} catch (Exception ex) {
		}
		try {
			trackingModel.Olng = jsonObject.getString("olng");
		} catch (Exception ex) {
		}
		try {
			// JSON keys are case-sensitive, so "dataType" here and "DataType" read into
			// LocationType further down are two separate keys. Either may be present without the
			// other.
			trackingModel.dataType = jsonObject.getInt("dataType");
		} catch (Exception ex) {
		}
		try {
			trackingModel.latitude = jsonObject.getString("latitude");
		} catch (Exception ex) {
		}
		try {
			trackingModel.longitude = jsonObject.getString("longitude");
		} catch (Exception ex) {
		}
		try {
			trackingModel.speed = jsonObject.getString("speed");
		} catch (Exception ex) {
		}
		try {
			trackingModel.status = jsonObject.getInt("status");
		} catch (Exception ex) {
		}
		try {
			trackingModel.course = jsonObject.getInt("course");
		} catch (Exception ex) {
		}
		try {
			trackingModel.isStop = jsonObject.getInt("isStop");
		} catch (Exception ex) {
		}
		try {
			trackingModel.icon = jsonObject.getString("icon");
		} catch (Exception ex) {
		}
		try {
			trackingModel.distance = jsonObject.getString("distance");
		} catch (Exception ex) {
		}
		try {
			trackingModel.acc = jsonObject.getInt("acc");
		} catch (Exception ex) {
		}
		try {
			trackingModel.GPS = jsonObject.getInt("GPS");
		} catch (Exception ex) {
		}
		try {
			trackingModel.GSM = jsonObject.getInt("GSM");
		} catch (Exception ex) {
		}
		try {
			// Battery is kept as a string, while GPS, GSM, Temperature and Setup above and below
			// are read as ints.
			trackingModel.Battery = jsonObject.getString("Battery");
		} catch (Exception ex) {
		}
		try {
			trackingModel.Location = jsonObject.getString("Location");
		} catch (Exception ex) {
		}
		try {
			trackingModel.WorkModel = jsonObject.getInt("WorkModel");
		} catch (Exception ex) {
		}
		try {
			trackingModel.LocationType = jsonObject.getInt("DataType");
		} catch (Exception ex) {
		}
		try {
			trackingModel.Temperature = jsonObject.getInt("Temperature");
		} catch (Exception ex) {
		}
		try {
			trackingModel.Setup = jsonObject.getInt("Setup");
		} catch (Exception ex) {
		}
		return trackingModel;
	}

	/**
	 * Unlike returnDeviceModel, this reads a flat object, and its server keys differ from the
	 * field names. id→deviceID, sn→deviceImei, hireExpireTime→deviceExpireDate,
	 * carNum→deviceCarNo, type→deviceModel, phone→deviceSIM, userName→deviceContact,
	 * cellPhone→deviceContactPhone.
	 */
	public DeviceInfoModel returnDeviceInfoModel(String dataStr) {
		DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(dataStr);
		} catch (Exception e1) {
			e1.printStackTrace();
			// An unparsable input returns the default model at once, as in returnTracking.
			return deviceInfoModel;
		}
		try {
			deviceInfoModel.deviceID = jsonObject.getInt("id");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceName = jsonObject.getString("name");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceImei = jsonObject.getString("sn");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceExpireDate = jsonObject
					.getString("hireExpireTime");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceCarNo = jsonObject.getString("carNum");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceModel = jsonObject.getString("type");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceSIM = jsonObject.getString("phone");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceContact = jsonObject.getString("userName");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.deviceContactPhone = jsonObject
					.getString("cellPhone");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.groupid = jsonObject.getInt("groupid");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.groupname = jsonObject.getString("groupname");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.iconid = jsonObject.getInt("iconid");
		} catch (Exception ex) {
		}
		try {
			deviceInfoModel.icon = jsonObject.getString("icon");
		} catch (Exception ex) {
		}
		return deviceInfoModel;
	}

	/**
	 * Reads the "devices" array into history points, one model per element, with every field kept
	 * as a string.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr) {
		ArrayList<DeviceHistoryModel> deviceHistoryModelList = new ArrayList<DeviceHistoryModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("devices");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				DeviceHistoryModel deviceHistory = new DeviceHistoryModel();
				try {
					deviceHistory.date = jsonObjectTemp.getString("date");
				} catch (Exception ex) {
				}
				// "olat"/"olng" are read first, and "lat"/"lng" overwrite them when present, so
				// the latter win. For example, {"olat":"1","lat":"2"} gives lat "2", while
				// {"olat":"1"} alone keeps "1".
				try {
					deviceHistory.lat = jsonObjectTemp.getString("olat");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.lng = jsonObjectTemp.getString("olng");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.lat = jsonObjectTemp.getString("lat");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.lng = jsonObjectTemp.getString("lng");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.s = jsonObjectTemp.getString("s");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.c = jsonObjectTemp.getString("c");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.stop = jsonObjectTemp.getString("stop");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.stm = jsonObjectTemp.getString("stm");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.i = jsonObjectTemp.getString("i");
				} catch (Exception ex) {
				}
				try {
					// Here id is stored as a string, unlike the int ids of the other list parsers.
					deviceHistory.id = jsonObjectTemp.getString("id");
				} catch (Exception ex) {
				}
				try {
					deviceHistory.distance = jsonObjectTemp
							.getString("distance");
				} catch (Exception ex) {
				}

				deviceHistoryModelList.add(deviceHistory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceHistoryModelList;
	}

	/**
	 * Reads the "arr" array into icons with id, name and url. Each element is added even when all
	 * three reads fail.
	 */
	public ArrayList<IconModel> returnIconList(String dataStr) {
		ArrayList<IconModel> iconModelList = new ArrayList<IconModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				IconModel iconModel = new IconModel();
				try {
					iconModel.id = jsonObjectTemp.getInt("id");
				} catch (Exception ex) {
				}
				try {
					iconModel.name = jsonObjectTemp.getString("name");
				} catch (Exception ex) {
				}
				try {
					iconModel.url = jsonObjectTemp.getString("url");
				} catch (Exception ex) {
				}

				iconModelList.add(iconModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return iconModelList;
	}

	/**
	 * Maps the "arr" array into command-set entries. The JSON keys "id", "title" and "description"
	 * go into OrderID, OrderTitle and OrderDescription, and OrderID is kept as a string.
	 */
	public ArrayList<OrderSetModel> returnCommandSetList(String dataStr) {
		ArrayList<OrderSetModel> orderSetModelList = new ArrayList<OrderSetModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				OrderSetModel orderSetModel = new OrderSetModel();
				try {
					orderSetModel.OrderID = jsonObjectTemp.getString("id");
				} catch (Exception ex) {
				}
				try {
					orderSetModel.cmdvalue = jsonObjectTemp
							.getString("cmdvalue");
				} catch (Exception ex) {
				}
				try {
					orderSetModel.OrderTitle = jsonObjectTemp
							.getString("title");
				} catch (Exception ex) {
				}
				try {
					orderSetModel.OrderDescription = jsonObjectTemp
							.getString("description");
				} catch (Exception ex) {
				}

				orderSetModelList.add(orderSetModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return orderSetModelList;
	}

	/**
	 * Reads the "arr" array into command-history entries. The description key is spelled
	 * "Commanddesc" with a capital C, while "commandname" and the rest are lowercase. processstate
	 * is read as an int.
	 */
	public ArrayList<HistoryControlModel> returnHistoryControlModelList(
			String dataStr) {
		ArrayList<HistoryControlModel> historyControlModelList = new ArrayList<HistoryControlModel>();
		try {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectTemp = jsonArray
						.getJSONObject(i);
				HistoryControlModel historyControlModel = new HistoryControlModel();
				try {
					historyControlModel.id = jsonObjectTemp.getInt("id");
				} catch (Exception ex) {
				}
				try {
					historyControlModel.time = jsonObjectTemp.getString("time");
				} catch (Exception ex) {
				}
				try {
					historyControlModel.user = jsonObjectTemp.getString("user");
				} catch (Exception ex) {
				}
				try {
					historyControlModel.commandname = jsonObjectTemp
							.getString("commandname");
				} catch (Exception ex) {
				}
				try {
					historyControlModel.commanddesc = jsonObjectTemp
							.getString("Commanddesc");
				} catch (Exception ex) {
				}
				try {
					historyControlModel.processstate = jsonObjectTemp
							.getInt("processstate");
				} catch (Exception ex) {
				}

				historyControlModelList.add(historyControlModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return historyControlModelList;
	}
	
}
