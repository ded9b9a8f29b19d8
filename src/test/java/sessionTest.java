/*
 * Checks the session's life: login with the first listing of drives and root, a rejected password,
 * TLS, declined privileges, a host that dies mid-session and leaving the page. Each test asserts
 * on the applet's fields, on the page output collected in printed, or on the service's log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

// Connecting, logging in and leaving
public class sessionTest extends harness {

	@Test
	public void startLogsInAndListsDrivesAndRoot() throws Exception {
		File d = tmp.newFolder("hostd");
		new File(host, "sub").mkdir();
		write(host, "a.txt", "hello".getBytes());
		startService("user=guest", "password=secret", "D=" + d);
		openApplet("userid=guest", "password=secret");
		// The service reports drives in letter order, so C comes before D here. The host side
		// shows C's root: its one folder and one file.
		assertEquals(2, applet.cv_remote.drive_num);
		assertEquals("C", applet.cv_remote.drive_vol[0]);
		assertEquals("D", applet.cv_remote.drive_vol[1]);
		assertEquals(1, applet.cv_remote.selected_drive);
		assertEquals("C:\\", applet.tf_remote.getText());
		assertEquals(1, applet.dir_remote.getItemCount());
		assertEquals("sub", applet.dir_remote.getItem(0));
		assertEquals(1, applet.file_remote.getItemCount());
		// The file line must hold the name, spaces, the size, " bytes " and a time in yyyy/MM/dd
		// HH:mm form.
		assertTrue(applet.file_remote.getItem(0).matches("a\\.txt +5 bytes \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		until("the Guest PC side lists", () -> "/".equals(applet.dir_local.getCurrentDir()));
	}

	@Test
	public void wrongPasswordFailsAndListsNothing() throws Exception {
		write(host, "a.txt", "hello".getBytes());
		startService("user=guest", "password=secret");
		openApplet("userid=guest", "password=wrong");
		// The failure shows only in the page's output, and no drive, folder or file is listed.
		until("the page is told", () -> printed().contains("could not connect to the host"));
		assertFalse(applet.fconnect);
		assertEquals(0, applet.cv_remote.drive_num);
		assertEquals(0, applet.dir_remote.getItemCount());
		assertEquals(0, applet.file_remote.getItemCount());
	}

	@Test
	public void sslListsOverTls() throws Exception {
		write(host, "a.txt", "hello".getBytes());
		startService("user=guest", "password=secret", "ssl");
		openApplet("SSL=on", "userid=guest", "password=secret");
		// SSL=on must give an SSLSocket, and the listed file shows that login and listing went
		// through it.
		assertTrue(applet.sock instanceof SSLSocket);
		assertTrue(listed(applet.file_remote, "a.txt"));
	}

	@Test
	public void declinedPrivilegesOpenTheCertificatePage() throws Exception {
		startService();
		openApplet("privileges=declined");
		// The page with nscert.html is requested, and neither the main thread nor a socket is
		// created.
		assertTrue(printed().contains("nscert.html"));
		assertNull(applet.mainThread);
		assertNull(applet.sock);
	}

	@Test
	public void lostHostClearsAndDisablesHostSideOnly() throws Exception {
		new File(host, "sub").mkdir();
		connect();
		service.destroy();
		service.waitFor();
		// With the service killed, opening sub is the next command, and it finds the connection
		// gone.
		open(applet.dir_remote, "sub");
		assertTrue(printed().contains("the connection to the host was lost"));
		assertEquals("", applet.tf_remote.getText());
		assertEquals(0, applet.dir_remote.getItemCount());
		assertEquals(0, applet.file_remote.getItemCount());
		assertFalse(applet.tf_remote.isEnabled());
		assertFalse(applet.dir_remote.isEnabled());
		assertFalse(applet.file_remote.isEnabled());
		assertFalse(applet.rf_check.isEnabled());
		// The Guest side keeps working after the loss: a folder made afterwards shows on RELOAD.
		new File(guest, "still").mkdir();
		guestButton(RELOAD);
		idle();
		assertTrue(listed(applet.dir_local, "still"));
	}

	@Test
	public void leavingThePageEndsTheSession() throws Exception {
		connect();
		applet.stop();
		applet.destroy();
		// stop and destroy must end the session, which the service logs.
		until("the service ends the session", () -> serviceLog.indexOf("session ended") >= 0);
	}
}
