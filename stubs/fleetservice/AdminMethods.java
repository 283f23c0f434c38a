/*
 * Stand-in web methods for administering devices, groups and icons (part of the fleet web service
 * stand-in, see FleetWebService).
 */
package fleetservice;

public class AdminMethods {

	private final FleetData data;

	public AdminMethods(FleetData data) {
		this.data = data;
	}
}
