/*
 * Base for the applet tests. startService launches ftpsev as a child java process with the host
 * folder as drive C, and openApplet builds a browser page aimed at that port and starts the
 * applet. The helpers then post 1.0 AWT events or call the applet's mouse handlers directly. act
 * records the threads alive before an action and idle joins every thread named "Thread-" started
 * since, so act must come before idle; a null baseline would throw. System.out is copied into
 * printed so tests can read what the browser and the page print.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/*
 * Runs the jobs as the program joins them: the stand-in host service in a process of its own on a
 * free loopback port over a temporary folder (drive C), and the applet in the stand-in browser
 * against it, driven through its own entries.
 */
public abstract class harness {

	// what the browser and the page print
	static final StringBuffer printed = new StringBuffer();
	static {
		final PrintStream console = System.out;
		// The real console still receives each byte. Each byte is appended to printed as one char,
		// so multi-byte characters come out split there.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				printed.append((char)b);
			}
		}, true));
		// The client trusts the keystore the service is started with, so the TLS handshake in the
		// ssl test can succeed.
		System.setProperty("javax.net.ssl.trustStore", "stubs/ftpsev.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "ftpsev");
	}

	// the five buttons of each side, as file10 paints them
	static final int UP = 0, ROOT = 1, RELOAD = 2, ALL = 3, MKDIR = 4;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File host, guest;
	Process service;
	final StringBuffer serviceLog = new StringBuffer();
	int port;
	/**
	 * printed is static and grows across tests; printed() returns only what came after this mark.
	 */
	int printedFrom;
	file10 applet;
	Set<Thread> baseline;

	@Before
	public void folders() throws IOException {
		host = tmp.newFolder("host");
		guest = tmp.newFolder("guest");
		printedFrom = printed.length();
	}

	@After
	public void close() throws Exception {
		// The applet is stopped and destroyed before the service process is killed. waitFor makes
		// sure the process is gone before the next test begins.
		if (applet != null) {
			applet.stop();
			applet.destroy();
			Frame frame = applet.getFrame();
			if (frame != null)
				frame.dispose();
		}
		if (service != null) {
			service.destroy();
			service.waitFor();
		}
	}

	String printed() {
		return printed.substring(printedFrom);
	}

	void startService(String... options) throws Exception {
		// Port 0 lets the system choose a free port. The socket closes at once so the child
		// process can bind that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// Same JDK, the test keystore as the server's key, the compiled classes, and the port as
		// the first argument. The options follow, and drive C comes last.
		ArrayList<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djavax.net.ssl.keyStore=stubs/ftpsev.p12", "-Djavax.net.ssl.keyStorePassword=ftpsev",
				"-cp", "target/classes", "ftpsev", String.valueOf(port)));
		cmd.addAll(Arrays.asList(options));
		cmd.add("C=" + host);
		// stderr is merged into stdout, so the one reader thread drains everything the child
		// prints.
		service = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
		Thread reader = new Thread("service output") {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null; )
						serviceLog.append(line).append('\n');
				} catch (IOException e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		// Returns only after the service has printed its listening line, so the applet never
		// connects to a socket that isn't open.
		until("the service listens", () -> serviceLog.indexOf("listening") >= 0);
	}

	void openApplet(String... params) throws Exception {
		// The applet is given port - 1 as ControlPort while the service listens on port itself.
		ArrayList<String> args = new ArrayList<>(Arrays.asList("http://localhost/", "ControlPort=" + (port - 1)));
		args.addAll(Arrays.asList(params));
		browser page = new browser(args.toArray(new String[0]));
		// open runs init and start inside act, so idle then waits for every thread they started.
		act(page::open);
		applet = (file10)page.getApplets().nextElement();
		idle();
	}

	// logged in, the Guest PC side in the guest folder
	void connect() throws Exception {
		startService("user=guest", "password=secret");
		openApplet("userid=guest", "password=secret");
		guestIn(guest);
	}

	// the Guest PC side, once it lists, in dir
	void guestIn(File dir) throws Exception {
		// Waits until the Guest side has a current folder, then drains the event queue with an
		// empty invokeAndWait before typing dir.
		until("the Guest PC side lists", () -> applet.dir_local.getCurrentDir() != null);
		EventQueue.invokeAndWait(() -> {});
		enter(applet.tf_local, dir.getPath());
	}

	static void until(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms and fails with the given text after 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(5))
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
	}

	// each command runs on a netio10 thread (which may start another): wait until all have ended
	void act(Runnable action) {
		baseline = new HashSet<>(threads());
		action.run();
	}

	void idle() throws InterruptedException {
		// Passes repeat until none finds a new live thread, since a finished command may have
		// started another; enumerate lists only live threads.
		for (boolean busy = true; busy; ) {
			busy = false;
			for (Thread t : threads()) {
				// Unnamed threads get default names starting "Thread-"; the named service-output
				// reader and AWT's own threads are never awaited.
				if (t.getName().startsWith("Thread-") && !baseline.contains(t)) {
					t.join(30000);
					assertFalse("a command hangs", t.isAlive());
					busy = true;
				}
			}
		}
	}

	// a started thread stands in its group until it ends
	static java.util.List<Thread> threads() {
		// Sixteen spare slots allow for threads started between activeCount and enumerate;
		// enumerate returns how many slots it filled.
		Thread all[] = new Thread[Thread.activeCount() + 16];
		return Arrays.asList(all).subList(0, Thread.enumerate(all));
	}

	void press(int x, int y) {
		act(() -> {
			applet.myMouseDown(x, y);
			applet.myMouseUp(x, y);
		});
	}

	void guestButton(int button) {
		// Buttons lie side by side, fbtn_w apart, from the side's left margin; +1 keeps the point
		// inside. For example, RELOAD (2) is pressed at lil_margin + 2 * fbtn_w + 1.
		press(applet.lil_margin + applet.fbtn_w * button + 1, applet.lit_margin + 1);
	}

	void hostButton(int button) {
		press(applet.ril_margin + applet.fbtn_w * button + 1, applet.rit_margin + 1);
	}

	void button(boolean onHost, int button) {
		if (onHost)
			hostButton(button);
		else
			guestButton(button);
	}

	// the copy arrows: farrow_margin files to the host, +48 files back; darrow_margin folders likewise
	void arrow(int top) {
		// x stays 389 for all four arrows; only the top differs.
		press(389, top + 1);
	}

	void enter(TextField field, String text) throws InterruptedException {
		act(() -> {
			field.setText(text);
			// setText posts no event, so the ACTION_EVENT that Enter would give is posted by hand.
			field.postEvent(new Event(field, Event.ACTION_EVENT, text));
		});
		idle();
	}

	void check(Checkbox box, boolean state) {
		// Not inside act, so no idle should follow a check.
		box.setState(state);
		box.postEvent(new Event(box, Event.ACTION_EVENT, state));
	}

	static int indexOf(List list, String name) {
		for (int i = 0; i < list.getItemCount(); i++) {
			// File entries carry size and date after the name, so a prefix with a space also
			// matches: "a.txt" finds "a.txt    5 bytes ...".
			if (list.getItem(i).equals(name) || list.getItem(i).startsWith(name + " "))
				return i;
		}
		return -1;
	}

	static boolean listed(List list, String name) {
		return indexOf(list, name) >= 0;
	}

	// a click on a list's entry: it is selected and the list posts LIST_SELECT
	int click(List list, String name) throws InterruptedException {
		int i = indexOf(list, name);
		assertTrue(name + " listed", i >= 0);
		act(() -> {
			list.select(i);
			list.postEvent(new Event(list, Event.LIST_SELECT, i));
		});
		idle();
		return i;
	}

	// a double click: the click, then the list posts ACTION_EVENT with the entry
	void open(List list, String name) throws InterruptedException {
		int i = click(list, name);
		act(() -> list.postEvent(new Event(list, Event.ACTION_EVENT, list.getItem(i))));
		idle();
	}

	// a dialog that asks: shown, and the command's thread waits in its modal loop for the answer
	infBox10 dialog() throws InterruptedException {
		// A dialog counts only once it shows and a new thread waits for it, so the answer is
		// posted after the command has begun waiting.
		until("a dialog", () -> showing() != null && waitsForAnswer());
		return showing();
	}

	boolean waitsForAnswer() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// A thread started since the last act that is WAITING with
			// java.awt.WaitDispatchSupport on its stack is inside a modal dialog's loop.
			if (!baseline.contains(t.getKey()) && t.getKey().getState() == Thread.State.WAITING) {
				for (StackTraceElement frame : t.getValue()) {
					if (frame.getClassName().equals("java.awt.WaitDispatchSupport"))
						return true;
				}
			}
		}
		return false;
	}

	infBox10 showing() {
		// Only windows owned by the applet's frame are searched for the dialog.
		for (Window w : applet.getFrame().getOwnedWindows()) {
			if (w instanceof infBox10 && w.isShowing())
				return (infBox10)w;
		}
		return null;
	}

	void answer(String label) throws InterruptedException {
		infBox10 box = dialog();
		// Buttons the dialog lacks are null; only the button whose label matches gets the event.
		for (Button b : new Button[] {box.buttonOK, box.buttonYES, box.buttonYESTOALL, box.buttonNO}) {
			if (b != null && b.getLabel().equals(label))
				b.postEvent(new Event(b, Event.ACTION_EVENT, label));
		}
		until("the dialog closes", () -> !box.isShowing());
	}

	void abort() {
		for (Component c : applet.status_panel.getComponents()) {
			if (c instanceof Button && ((Button)c).getLabel().equals("Abort"))
				c.postEvent(new Event(c, Event.ACTION_EVENT, "Abort"));
		}
	}

	static void write(File dir, String name, byte data[]) throws IOException {
		Files.write(new File(dir, name).toPath(), data);
	}

	static byte[] random(int size) {
		byte data[] = new byte[size];
		// Seeded with the size, so a given size always yields the same bytes.
		new Random(size).nextBytes(data);
		return data;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Sorted name lists must be equal at each level, so any missing or extra entry fails; folders
	 * recurse and files compare byte for byte. expected must exist, since its list is sorted
	 * unchecked.
	 */
	static void assertSameTree(File expected, File actual) throws IOException {
		String names[] = expected.list();
		String got[] = actual.list();
		assertNotNull(actual + " missing", got);
		Arrays.sort(names);
		Arrays.sort(got);
		assertArrayEquals(actual.getPath(), names, got);
		for (String name : names) {
			File e = new File(expected, name);
			if (e.isDirectory())
				assertSameTree(e, new File(actual, name));
			else if (!Arrays.equals(Files.readAllBytes(e.toPath()), Files.readAllBytes(new File(actual, name).toPath())))
				fail(name + " differs");
		}
	}
}
