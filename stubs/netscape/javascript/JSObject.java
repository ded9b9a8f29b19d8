/*
 * Stand-in for the browser's JavaScript bridge (no browser can be had here): only the members the
 * applet calls. The window of the page that holds an applet is its applet context, the stand-in
 * browser.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	public static JSObject getWindow(Applet applet) {
		return (JSObject)applet.getAppletContext();
	}

	public abstract Object eval(String script);

	public abstract Object getMember(String name);
}
