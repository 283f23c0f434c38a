/*
 * Stand-in web methods for commands sent to a device and their history (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class CommandMethods {

	private final FleetData data;

	public CommandMethods(FleetData data) {
		this.data = data;
	}
}
