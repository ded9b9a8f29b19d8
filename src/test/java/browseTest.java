/*
 * Drives the applet's two sides through the harness: each test fills the guest or host temporary
 * folder, connects, then opens entries, types paths, presses the painted buttons or scrolls the
 * drive strip. It then checks the current folder, the entry field and the lists. Host paths are
 * asserted in the C:\ form, because the host folder is the service's drive C, while guest paths
 * are in this machine's form with a trailing slash. Each action that starts a command is followed
 * by idle, so the assertions see the finished listing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.List;
import java.awt.Scrollbar;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

// Browsing, selecting and making folders on each side
public class browseTest extends harness {

	@Test
	public void guestBrowsing() throws Exception {
		// Builds guest/a with a subfolder b and a file f.txt, so opening a fills both lists and
		// puts ".." first.
		File a = new File(guest, "a");
		new File(a, "b").mkdirs();
		write(a, "f.txt", "f".getBytes());
		File gone = new File(guest, "gone");
		gone.mkdir();
		connect();
		// a folder gone before it is opened: the folder shown stays
		gone.delete();
		open(applet.dir_local, "gone");
		assertEquals(guest + "/", applet.tf_local.getText());
		assertTrue(listed(applet.dir_local, "a"));
		open(applet.dir_local, "a");
		assertEquals(a + "/", applet.dir_local.getCurrentDir());
		assertEquals(a + "/", applet.tf_local.getText());
		assertEquals("..", applet.dir_local.getItem(0));
		assertTrue(listed(applet.dir_local, "b"));
		assertTrue(listed(applet.file_local, "f.txt"));
		open(applet.dir_local, "..");
		assertEquals(guest + "/", applet.dir_local.getCurrentDir());
		// The path is typed without a trailing slash, yet the current folder is expected to be a
		// followed by "/".
		enter(applet.tf_local, a.getPath());
		assertEquals(a + "/", applet.dir_local.getCurrentDir());
		// UP from a returns to guest, and ROOT then goes to "/", the root of this machine. Presses
		// go through act without waiting, hence the idle after each.
		guestButton(UP);
		idle();
		assertEquals(guest + "/", applet.dir_local.getCurrentDir());
		guestButton(ROOT);
		idle();
		assertEquals("/", applet.dir_local.getCurrentDir());
		enter(applet.tf_local, guest.getPath());
		// late.txt is written after the folder was listed, so it can only appear once RELOAD lists
		// the folder again.
		write(guest, "late.txt", "l".getBytes());
		guestButton(RELOAD);
		idle();
		assertTrue(listed(applet.file_local, "late.txt"));
	}

	@Test
	public void hostBrowsing() throws Exception {
		File sub = new File(host, "sub");
		new File(sub, "deeper").mkdirs();
		write(sub, "s.txt", "s".getBytes());
		connect();
		open(applet.dir_remote, "sub");
		// The host folder is drive C of the service, so its subfolder sub is shown as C:\sub\ with
		// a trailing backslash.
		assertEquals("C:\\sub\\", applet.dir_remote.getCurrentDir());
		assertEquals("C:\\sub\\", applet.tf_remote.getText());
		assertEquals("..", applet.dir_remote.getItem(0));
		assertTrue(listed(applet.dir_remote, "deeper"));
		assertTrue(listed(applet.file_remote, "s.txt"));
		open(applet.dir_remote, "..");
		assertEquals("C:\\", applet.tf_remote.getText());
		// At the drive root the folder list has no ".." entry, unlike inside sub.
		assertFalse(listed(applet.dir_remote, ".."));
		enter(applet.tf_remote, "C:\\sub\\deeper");
		assertEquals("C:\\sub\\deeper\\", applet.dir_remote.getCurrentDir());
		assertEquals("C:\\sub\\deeper\\", applet.tf_remote.getText());
		hostButton(UP);
		idle();
		assertEquals("C:\\sub\\", applet.tf_remote.getText());
		assertTrue(listed(applet.file_remote, "s.txt"));
		open(applet.dir_remote, "deeper");
		// ROOT from deeper goes straight back to C:\, past sub.
		hostButton(ROOT);
		idle();
		assertEquals("C:\\", applet.tf_remote.getText());
		assertTrue(listed(applet.dir_remote, "sub"));
		open(applet.dir_remote, "sub");
		write(sub, "late.txt", "l".getBytes());
		hostButton(RELOAD);
		idle();
		assertTrue(listed(applet.file_remote, "late.txt"));
	}

	// on OS id 4 (set after init, as this machine's os.name gives another) a file's time is shown
	// corrected, whatever the length of its name
	@Test
	public void guestFileTimesOnMac() throws Exception {
		// Both files get the same modification time, and the last 16 characters of each shown line
		// must match whether the name is short or long.
		File names[] = {new File(guest, "short.txt"), new File(guest, "a name longer than twenty.txt")};
		for (File f : names) {
			write(guest, f.getName(), "t".getBytes());
			f.setLastModified(1000000000000L);
		}
		// connect is not used, because os_id has to be set after openApplet has run init and
		// before guestIn lists the folder holding the two files.
		startService();
		openApplet();
		applet.os_id = 4;
		guestIn(guest);
		String shown[] = applet.file_local.getItems();
		assertEquals(2, shown.length);
		assertEquals(shown[0].substring(shown[0].length() - 16), shown[1].substring(shown[1].length() - 16));
	}

	// twelve drives, C to N: the strip scrolled to its end brings N into reach of a click
	@Test
	public void scrollToTheLastHostDrive() throws Exception {
		ArrayList<String> options = new ArrayList<>();
		options.add("user=guest");
		options.add("password=secret");
		File drive = null;
		// The options map D to N to new folders, N last, so drive ends as N's folder. With C,
		// which startService adds, that makes twelve drives, and only N holds a file.
		for (char c = 'D'; c <= 'N'; c++)
			options.add(c + "=" + (drive = tmp.newFolder("drive" + c)));
		write(drive, "n.txt", "n".getBytes());
		startService(options.toArray(new String[0]));
		openApplet("userid=guest", "password=secret");
		Scrollbar bar = applet.cvr_bar;
		assertTrue(bar.isVisible());
		bar.setValue(bar.getMaximum());
		// setValue posts no event, so the SCROLL_ABSOLUTE that moves the strip is posted by hand.
		bar.postEvent(new Event(bar, Event.SCROLL_ABSOLUTE, bar.getValue()));
		// A MOUSE_DOWN at x 320, y 20 on the drive canvas, inside act so that idle waits for the
		// listing it starts. The field showing N:\ proves it hit N.
		act(() -> applet.cv_remote.postEvent(new Event(applet.cv_remote, 0, Event.MOUSE_DOWN, 320, 20, 0, 0)));
		idle();
		assertEquals("N:\\", applet.tf_remote.getText());
		assertTrue(listed(applet.file_remote, "n.txt"));
	}

	@Test
	public void selectAllAndMultiSelectOnEachSide() throws Exception {
		// Two files per side, so select-all must select exactly two entries.
		for (File side : new File[] {guest, host}) {
			write(side, "1.txt", "1".getBytes());
			write(side, "2.txt", "2".getBytes());
		}
		connect();
		selectAll(false, applet.lf_check, applet.file_local);
		selectAll(true, applet.rf_check, applet.file_remote);
	}

	/**
	 * ALL toggles: the first press checks the side's box, allows multiple selection and selects
	 * every file, and the second press undoes both. Setting the box by hand switches multiple
	 * selection the same way.
	 */
	void selectAll(boolean host, Checkbox box, List files) throws Exception {
		button(host, ALL);
		idle();
		assertTrue(box.getState());
		assertTrue(files.allowsMultipleSelections());
		assertEquals(2, files.getSelectedIndexes().length);
		button(host, ALL);
		idle();
		assertFalse(box.getState());
		assertFalse(files.allowsMultipleSelections());
		check(box, true);
		assertTrue(files.allowsMultipleSelections());
		check(box, false);
		assertFalse(files.allowsMultipleSelections());
	}

	@Test
	public void makeGuestFolder() throws Exception {
		connect();
		// The field holds the full path of a folder that doesn't exist yet, and MKDIR creates it.
		applet.tf_local.setText(new File(guest, "made").getPath());
		guestButton(MKDIR);
		idle();
		assertTrue(new File(guest, "made").isDirectory());
		assertTrue(listed(applet.dir_local, "made"));
		// With no new path typed, the second press asks for one. OK is answered so that the
		// command waiting on the dialog ends before idle.
		guestButton(MKDIR);
		assertEquals("Please add new path to entry field and press button.", dialog().label.getText());
		answer("OK");
		idle();
	}

	@Test
	public void makeHostFolder() throws Exception {
		connect();
		applet.tf_remote.setText("C:\\made");
		hostButton(MKDIR);
		idle();
		assertTrue(new File(host, "made").isDirectory());
		assertTrue(listed(applet.dir_remote, "made"));
		// After the folder is made, the field shows the current folder C:\ again, which is why the
		// next MKDIR asks for a path.
		assertEquals("C:\\", applet.tf_remote.getText());
		hostButton(MKDIR);
		assertEquals("Please add new path to entry field and press button.", dialog().label.getText());
		answer("OK");
		idle();
	}
}
