/*
 * Stand-in web methods for real-time tracking and addresses (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class TrackingMethods {

	private final FleetData data;

	public TrackingMethods(FleetData data) {
		this.data = data;
	}
}
