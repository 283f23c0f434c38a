/*
 * Stand-in web methods for track history and geofences (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class HistoryMethods {

	private final FleetData data;

	public HistoryMethods(FleetData data) {
		this.data = data;
	}
}
