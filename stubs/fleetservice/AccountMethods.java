/*
 * Stand-in web methods for registering, passwords, adding and editing devices, icons and groups (part of the fleet web service stand-in, see
 * FleetWebService).
 */
package fleetservice;

public class AccountMethods {

	private final FleetData data;

	public AccountMethods(FleetData data) {
		this.data = data;
	}
}
