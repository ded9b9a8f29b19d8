/*
 * Stand-in for the web browser that loads the applet (no browser can be had here): it does the
 * browser's part and no more. It holds file10 in a window, is its applet stub and context, and is
 * the page's JavaScript window.
 *
 *   java --limit-modules java.se,jdk.charsets,jdk.crypto.ec -cp target/classes browser PAGE [name=value ...]
 *
 * PAGE is the page's address; its host is the code base's host (http://localhost/). The pairs are
 * the applet's <param>s (ControlPort, SSL) and what the page's login form holds (userid,
 * password); privileges=declined starts it as if the user declined the privileges the applet asks
 * for.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

public class browser extends JSObject implements AppletStub, AppletContext {

	URL codeBase, documentBase;
	Hashtable params = new Hashtable();		// <param>s and the login form's fields
	Hashtable members = new Hashtable();	// the page's JavaScript variables
	Frame frame;
	file10 applet;

	public static void main(String[] args) throws MalformedURLException {
		new browser(args).open();
	}

	public browser(String[] args) throws MalformedURLException {
		codeBase = new URL(args[0]);
		// the folder that holds file/, next to the applet's classes
		documentBase = new URL(file10.class.getResource("file10.class"), "./");
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		PrivilegeManager.declined = "declined".equals(params.get("privileges"));
		applet = new file10();
		applet.setStub(this);
		frame = new Frame("file10 - " + codeBase);
		// a listener: with the JDK's input-method support on the text fields, a window delivers
		// no 1.0 WINDOW_DESTROY event
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}

	public void open() {
		frame.add("Center", applet);
		frame.pack();		// displayable, so that the applet can create its images
		applet.init();
		applet.start();
		frame.pack();
		frame.show();
	}

	// AppletStub
	public boolean isActive() {
		return true;
	}
	public URL getDocumentBase() {
		return documentBase;
	}
	public URL getCodeBase() {
		return codeBase;
	}
	public String getParameter(String name) {
		return (String)params.get(name);
	}
	public AppletContext getAppletContext() {
		return this;
	}
	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext
	public AudioClip getAudioClip(URL url) {
		return null;
	}
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}
	public Applet getApplet(String name) {
		return null;
	}
	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}
	public void showDocument(URL url) {
		System.out.println("browser: open " + url);
	}
	public void showDocument(URL url, String target) {
		showDocument(url);
	}
	public void showStatus(String status) {
		System.out.println("browser: status " + status);
	}
	public void setStream(String key, InputStream stream) {
	}
	public InputStream getStream(String key) {
		return null;
	}
	public Iterator getStreamKeys() {
		return new Vector().iterator();
	}

	// The page's JavaScript window
	public Object eval(String script) {
		if (script.equals("copyAppletValues()")) {
			members.put("appletSize", form("userid"));
			members.put("appletPosition", form("password"));
		} else if (script.equals("notifyDisconnect()")) {
			System.out.println("page: the connection to the host was lost");
		} else if (script.equals("notifyConnectionFailure()")) {
			System.out.println("page: could not connect to the host");
		}
		return null;
	}

	public Object getMember(String name) {
		return members.get(name);
	}

	private String form(String field) {
		String value = (String)params.get(field);
		return value == null ? "" : value;
	}
}
