/*
 * Stand-in for the browser's privilege API (no browser can be had here). It grants every
 * privilege, as when the user accepts the browser's request, unless the stand-in browser was
 * started with the setting that says the user declined: then enablePrivilege throws
 * ForbiddenTargetException.
 */
package netscape.security;

public class PrivilegeManager {

	// set by the stand-in browser from its start settings
	public static boolean declined = false;

	public static void enablePrivilege(String target) {
		if (declined)
			throw new ForbiddenTargetException(target);
	}

	public static void disablePrivilege(String target) {
	}
}
