import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.List;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

// Copying files and folders either way
public class copyTest extends harness {

	static final String NAMES[] = {"one.txt", "two.txt", "three.txt"};

	void fill(File dir, String content) throws Exception {
		for (String name : NAMES)
			write(dir, name, (name + content).getBytes());
	}

	void assertContent(File dir, String content) throws Exception {
		for (String name : NAMES)
			assertEquals(name + content, read(new File(dir, name)));
	}

	// one file, then all: an existing name asks, NO keeps it, YES to ALL and YES replace it
	void copyFiles(File from, File to, boolean toHost) throws Exception {
		int arrow = toHost ? applet.farrow_margin : applet.farrow_margin + 48;
		List files = toHost ? applet.file_local : applet.file_remote;
		click(files, "one.txt");
		arrow(arrow);
		idle();
		assertEquals("one.txt a", read(new File(to, "one.txt")));
		assertFalse(new File(to, "two.txt").exists());
		fill(from, " b");
		button(!toHost, ALL);
		idle();
		arrow(arrow);
		assertEquals("one.txt : Already exists", dialog().label1.getText());
		answer("NO");
		idle();
		assertEquals("one.txt a", read(new File(to, "one.txt")));
		assertEquals("two.txt b", read(new File(to, "two.txt")));
		assertEquals("three.txt b", read(new File(to, "three.txt")));
		fill(from, " c");
		arrow(arrow);
		answer("YES to ALL");
		idle();
		assertContent(to, " c");
		button(!toHost, ALL);
		idle();
		fill(from, " d");
		click(files, "one.txt");
		arrow(arrow);
		answer("YES");
		idle();
		assertEquals("one.txt d", read(new File(to, "one.txt")));
	}

	@Test
	public void copyFilesGuestToHost() throws Exception {
		fill(guest, " a");
		connect();
		copyFiles(guest, host, true);
		assertTrue(listed(applet.file_remote, "one.txt"));
	}

	@Test
	public void copyFilesHostToGuest() throws Exception {
		fill(host, " a");
		connect();
		copyFiles(host, guest, false);
		assertTrue(listed(applet.file_local, "one.txt"));
	}

	static File tree(File dir) throws Exception {
		File tree = new File(dir, "tree");
		File inner = new File(tree, "inner");
		new File(inner, "deep").mkdirs();
		write(tree, "x.txt", "x".getBytes());
		write(inner, "y.bin", random(20000));
		return tree;
	}

	@Test
	public void copyFolderGuestToHost() throws Exception {
		File tree = tree(guest);
		File gone = new File(guest, "gone");
		gone.mkdir();
		connect();
		click(applet.dir_local, "..");
		arrow(applet.darrow_margin);
		idle();
		assertEquals(0, host.list().length);
		// a folder gone before its copy: the copy ends, and the next one runs
		click(applet.dir_local, "gone");
		gone.delete();
		arrow(applet.darrow_margin);
		idle();
		click(applet.dir_local, "tree");
		arrow(applet.darrow_margin);
		idle();
		assertSameTree(tree, new File(host, "tree"));
		assertTrue(listed(applet.dir_remote, "tree"));
	}

	@Test
	public void copyFolderHostToGuest() throws Exception {
		File tree = tree(host);
		connect();
		click(applet.dir_remote, "tree");
		arrow(applet.darrow_margin + 48);
		idle();
		assertSameTree(tree, new File(guest, "tree"));
		assertTrue(listed(applet.dir_local, "tree"));
	}

	// a service that lists folder d on drive C and, asked for d, answers with reply and hangs up
	void cutShortService(byte reply[]) throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		new Thread(() -> {
			try (ServerSocket s = server; Socket sock = server.accept()) {
				DataInputStream in = new DataInputStream(sock.getInputStream());
				OutputStream out = sock.getOutputStream();
				out.write(new byte[7]);		// no login
				in.readByte();
				// drives "C", current drive C, its list: folder d
				out.write(new byte[] {0, 0, 0, 0, 1, 'C', 'C', 7, 1, 0, 0, 0, 1, 'd', 8});
				in.readByte();				// the folder copy, with its path
				in.readFully(new byte[in.readInt()]);
				out.write(reply);
			} catch (IOException e) {
			}
		}).start();
	}

	// the host's connection ends in a folder copy, after a folder or within a file's command:
	// the copy ends and the Host PC side is cleared and disabled
	@Test
	public void folderCopyFromALostHost() throws Exception {
		for (byte reply[] : new byte[][] {{3, 0, 0, 0, 2, 's', '\\'}, {4}}) {
			close();
			cutShortService(reply);
			openApplet();
			guestIn(tmp.newFolder());
			click(applet.dir_remote, "d");
			arrow(applet.darrow_margin + 48);
			idle();
			assertEquals("", applet.tf_remote.getText());
			assertFalse(applet.dir_remote.isEnabled());
			assertFalse(applet.fsendblock);
		}
	}

	@Test
	public void abortStopsTheCopyAndTheSessionGoesOn() throws Exception {
		try (RandomAccessFile huge = new RandomAccessFile(new File(guest, "huge.bin"), "rw")) {
			huge.setLength(256 << 20);
		}
		write(host, "other.txt", "o".getBytes());
		connect();
		click(applet.file_local, "huge.bin");
		arrow(applet.farrow_margin);
		until("the copy runs", () -> applet.status_panel.isVisible());
		abort();
		idle();
		assertFalse(new File(host, "huge.bin").exists());
		hostButton(RELOAD);
		idle();
		assertTrue(listed(applet.file_remote, "other.txt"));
		assertFalse(listed(applet.file_remote, "huge.bin"));
	}

	// an empty file, one of more than one 8192-byte chunk, a name with a space, a Japanese name
	// (Shift_JIS on the wire): there and back
	@Test
	public void edgeFilesBothWays() throws Exception {
		write(guest, "empty.txt", new byte[0]);
		write(guest, "big.bin", random(20000));
		write(guest, "my file.txt", "spaced".getBytes());
		write(guest, "日本.txt", "nihon".getBytes());
		File back = tmp.newFolder("back");
		connect();
		guestButton(ALL);
		idle();
		arrow(applet.farrow_margin);
		idle();
		assertSameTree(guest, host);
		enter(applet.tf_local, back.getPath());
		hostButton(ALL);
		idle();
		arrow(applet.farrow_margin + 48);
		idle();
		assertSameTree(host, back);
	}
}
