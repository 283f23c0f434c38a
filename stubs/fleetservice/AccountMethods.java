/*
 * Stand-in web methods for registering and passwords (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class AccountMethods {

	private final FleetData data;

	public AccountMethods(FleetData data) {
		this.data = data;
	}
}
