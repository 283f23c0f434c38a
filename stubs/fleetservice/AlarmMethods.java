/*
 * Stand-in web methods for the alarm list (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class AlarmMethods {

	private final FleetData data;

	public AlarmMethods(FleetData data) {
		this.data = data;
	}
}
