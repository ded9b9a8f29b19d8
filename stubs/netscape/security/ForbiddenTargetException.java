/*
 * Stand-in for the browser's privilege API (no browser can be had here): thrown by
 * PrivilegeManager.enablePrivilege when the user declined the browser's request for a privilege.
 */
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {

	public ForbiddenTargetException(String target) {
		super(target);
	}
}
