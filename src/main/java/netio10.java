/*
 * Runs one file-manager action on its own thread. The constructor starts the thread, and run
 * dispatches on mode either to a local list or directory action or to a command exchange with the
 * remote side over the shared is/os streams. Each exchange writes a one-byte command followed by
 * length-prefixed byte strings, then reads the replies byte by byte, so reads and writes must stay
 * in strict protocol order. File contents move in chunks, each acknowledged with SEND_OK or
 * refused with 0 or SEND_NG, and progress is shown on parent.status_panel. The thread shares state
 * with parent: fsendblock marks the busy period, fcancel requests a cancel, and dlg_return_value
 * carries overwrite-dialog answers, which are polled every 100 ms.
 */
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

public class netio10 implements Runnable {

	/**
	 * Worker thread started by either constructor; run stops it once the action has finished.
	 */
	Thread		runner;
	/**
	 * Owner of the lists, text fields, flags and encoding helpers that this worker reads and
	 * updates from its own thread.
	 */
	file10		parent;
	/**
	 * Directory path that mode 15 sends through send_getlist; it stays empty when the
	 * four-argument constructor is used.
	 */
	String		str = "";
	/**
	 * Reply stream from the remote side; each read must match the reply its command produces, or
	 * every later read is misaligned.
	 */
	DataInputStream		is;
	DataOutputStream	os;
	infBox10		infobox;
	/**
	 * Selects the action run performs, from 0 to 15; any other value only resets the cursor and
	 * the busy flag.
	 */
	int			mode;
	/**
	 * Backslash separator used in remote paths; it is replaced with File.separator when local
	 * paths are built from remote names.
	 */
	String		dosSeparator = "\\";
	mri			Msg = new mri();

	byte		SEND_SHOW_LIST;

	//Command
	final byte		SEND_OK		= 0x01;
	/**
	 * Sent instead of SEND_OK when a received chunk cannot be read or written locally.
	 */
	final byte		SEND_NG		= 0x02;
	final byte		SEND_GET_DIR	= 0x03;
	final byte		SEND_PUT_DIR	= 0x04;
	final byte		SEND_MKDIR	= 0x05;
	final byte		SEND_GET_FILE	= 0x06;
	final byte		SEND_PUT_FILE	= 0x07;
	final byte		SEND_START	= 0x08;
	final byte		SEND_END	= 0x09;
	final byte		SEND_NEW	= 0x0a;
	final byte		SEND_RELOAD	= 0x0b;
	final byte		SEND_TERMINATE	= 0x0c;

	byte		RECEIVE_DRIVE_LIST;
	/**
	 * Reply codes read from is; they reuse the byte values of the send codes with different
	 * meanings, so the two sets must not be mixed.
	 */
	final byte		RECEIVE_DIR_LIST	= 0x01;
	final byte		RECEIVE_FILE_LIST	= 0x02;
	final byte		RECEIVE_DIR_COPY	= 0x03;
	/**
	 * Marks one file inside a directory copy in receive_dir, and the acceptance of a single
	 * requested file in receive_file.
	 */
	final byte		RECEIVE_FILE_COPY	= 0x04;
	final byte		RECEIVE_ASK		= 0x05;
	/**
	 * Reply that refuses a listing or reports that no drive is available.
	 */
	final byte		RECEIVE_ERROR_MSG	= 0x06;
	final byte		RECEIVE_START		= 0x07;
	final byte		RECEIVE_END		= 0x08;
	final byte		RECEIVE_TERMINATE	= 0x09;

	/**
	 * Stores the action inputs before starting the worker, because run may begin reading these
	 * fields at once.
	 */
	public netio10(file10 parent, DataInputStream is, DataOutputStream os, String str, int mode) {

		this.parent	= parent;
		this.str = str;
		this.is		= is;
		this.os		= os;
		this.mode	= mode;

		// runner is null in every new object, so each instance starts exactly one thread.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * Same as the five-argument constructor but leaves str empty, for modes that take no path.
	 */
	public netio10(file10 parent, DataInputStream is, DataOutputStream os,int mode) {

		this.parent	= parent;
		this.is		= is;
		this.os		= os;
		this.mode	= mode;

		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * Marks parent busy and shows the wait cursor, performs the action chosen by mode, then
	 * restores the cursor and clears the busy flag before stopping the thread.
	 */
	public void run() {

		// Set before any I/O so parent sees the busy state for the whole action.
		parent.fsendblock = true;
		parent.getFrame().setCursor(Frame.WAIT_CURSOR);

		switch(mode) {
			case 0 :
				send_new();
				break;

			case 1 :
				parent.dir_local.dir_Up();
				break;
			case 2 :
				parent.dir_local.dir_Root();
				break;
			case 3 :
				parent.cv_local.reload_drive();
				break;
			case 4 :
				parent.file_local.selectAll();
				break;
			case 5 :
				md_local();
				break;

			case 6 :
				parent.dir_remote.dir_Up();
				break;
			case 7 :
				parent.dir_remote.dir_Root();
				break;
			case 8 :
				send_reload();
				break;

			case 9 :
				parent.rf_check.setState(true);
				parent.file_remote.selectAll();
				break;

			case 10 :
				// After the remote create, the path field is reset to the current remote
				// directory, decoded with S2J for OS ids other than 0 to 4. This case does its own
				// cleanup and returns instead of reaching the shared cleanup at the end.
				send_mkdir();

				switch(parent.getOSid()) {
					case 0 :
					case 1 :
					case 2 :
					case 3 :
					case 4 :
						parent.tf_remote.setText(parent.dir_remote.getCurrentDir());
						break;
					default :
						parent.tf_remote.setText(parent.S2J(parent.dir_remote.getCurrentDir().getBytes()));
				}

				parent.getFrame().setCursor(Frame.DEFAULT_CURSOR);

				parent.fsendblock = false;
				runner.stop();
				return;

			case 11 :
				send_putfiles();
				break;
			case 12 :
				send_getfiles();
				break;
			case 13 :
				send_putdir();
				break;
			case 14 :
				send_getdir();
				break;

			case 15 :
				// Lists the directory passed to the constructor in str.
				send_getlist(str);
				break;

			default :
		}
		parent.getFrame().setCursor(Frame.DEFAULT_CURSOR);
		parent.fsendblock = false;
		runner.stop();
	}

	/**
	 * Starts a session. After SEND_NEW the remote side replies with its drive list, then the drive
	 * to open, then that drive's listing, so the three reads must run in exactly this order.
	 */
	private void send_new() {

		try {
			os.writeByte(SEND_NEW);
			os.flush();
		} catch (IOException e) {
		}

		// Mode 0 of receive_drive fills the drive chooser instead of reloading it.
		receive_drive(0);
		receive_valid_drive();
		receive_list();
	}

	/**
	 * Requests the drive list again and relists the current remote directory, falling back to a
	 * root when that listing is refused.
	 */
	private void send_reload() {

		String tempdir;
		String driveString;

		try {
			os.writeByte(SEND_RELOAD);
			os.flush();

			receive_drive(1);

			tempdir = parent.dir_remote.getCurrentDir();

			// The listing request must name a directory, so a trailing separator is added when one
			// is missing.
			if (!tempdir.endsWith(File.separator))
				tempdir = tempdir.concat(File.separator);

			if (!send_getlist(tempdir)) {
				// On refusal, a path starting with '/' falls back to '/'. Any other path falls
				// back to its first three characters, e.g. C:\DATA\ gives C:\.
				if (tempdir.indexOf('/') == 0) {
					send_getlist("/");
					parent.dir_remote.setDir("/");
				} else {
					driveString = tempdir.substring(0, 3);
					parent.dir_remote.setDir(driveString);
					send_getlist(driveString);
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Requests the listing of host_dir and fills the remote lists from the reply. Returns true
	 * only when the remote side answers RECEIVE_START, and false on a refusal or an I/O failure.
	 */
	public boolean send_getlist(String host_dir) {

		byte[]	sendStr;

		// Name bytes use the platform default encoding for OS ids 0 to 4 and parent.J2S for any
		// other id; most methods that send a name repeat this choice.
		switch(parent.getOSid()) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				sendStr = host_dir.getBytes();
				break;
			default :
				sendStr = parent.J2S(host_dir);
		}

		try {
			os.writeByte(SEND_SHOW_LIST);
			os.flush();

			// Request layout: command byte, a 4-byte big-endian length, then the path bytes.
			os.writeInt(sendStr.length);
			os.flush();
			os.write(sendStr, 0, sendStr.length);
			os.flush();

			if (receive_list()) {
				return true;
			} else {
				return false;
			}
		} catch(IOException e) {
			// A stream failure tears down the whole remote view, not only this listing.
			net_io_error();
		}
		return false;
	}

	/**
	 * Resets the remote half of the UI after a stream failure: it disconnects, clears the path
	 * field, the current directory and both remote lists, and disables events.
	 */
	private void net_io_error() {

		parent.cv_remote.disconnect_bg();
		parent.tf_remote.setText("");
		parent.dir_remote.setCurrentDir("");
		parent.dir_remote.clear();
		parent.file_remote.clear();
		parent.event_disable();
	}

	/**
	 * Reads the drive reply: one leading byte that is skipped, a length, and that many one-byte
	 * characters. For a reload (mode not 0), one more byte names the current drive.
	 */
	private void receive_drive(int mode) {

		int	i;
		int	len;
		char[]	data;
		char	CurrentDrive;

		try {
			// The first reply byte carries nothing used here, but it must still be consumed to
			// keep the stream aligned.
			is.readByte();
			len = is.readInt();
			data = new char[len];
			for (i = 0; i < len; i++) {
				data[i] = (char)is.readByte();
			}

			//for Initialize
			if (mode == 0) {
				parent.cv_remote.init_drive(len, data);
			}

			//for Reload
			else {
				CurrentDrive = (char)is.readByte();
				parent.cv_remote.reload_drive(len, data, CurrentDrive);
			}

		} catch(IOException e) {
			net_io_error();
		}
	}

	/**
	 * Reads one byte naming the drive to open. RECEIVE_ERROR_MSG means there is none and leaves
	 * the remote field unchanged; otherwise the letter becomes a root that is shown, made current
	 * and passed to the chooser.
	 */
	private void receive_valid_drive() {

		int	cmd;
		char	drive;
		String	dirname;

		try {
			cmd = is.readByte();

			if (cmd == RECEIVE_ERROR_MSG) {	//if receive drive return error message.
				return;
			}

			drive = (char)cmd;
			// A drive byte 'D' yields the directory string D:\.
			dirname = String.valueOf(drive).concat(":" + dosSeparator);
			parent.tf_remote.setText(dirname);
			parent.dir_remote.setCurrentDir(dirname);
			parent.cv_remote.set_Action(drive);
		} catch(IOException e) {
			net_io_error();
		}
	}

	/**
	 * Reads a listing reply: RECEIVE_START, then records of a type byte, a length and name bytes,
	 * until RECEIVE_END. Directory records go to dir_remote and file records to file_remote;
	 * records of other types are read and dropped.
	 */
	private boolean receive_list() {

		byte[]	filename;
		int	cmd;
		int	len;

		try {
			if ((cmd = is.readByte()) == RECEIVE_START) {
				// The lists are cleared only after RECEIVE_START arrives, so a refused listing
				// leaves the previous entries on screen.
				parent.dir_remote.setDir();
				parent.cv_remote.set_Action(true);
				parent.cv_remote.set_TextField(true);
				parent.dir_remote.clear();
				parent.file_remote.clear();

				// A '..' entry is put first everywhere except at a root, giving the user a way up.
				if (!parent.dir_remote.isRoot(parent.dir_remote.getCurrentDir())) {
					parent.dir_remote.addItem("..");
				}

				// Each record's name is read in full even when its type is unknown, because
				// skipping it would misalign the next type byte.
				for (cmd = is.readByte(); cmd != RECEIVE_END; cmd = is.readByte()) {
					len = is.readInt();
					filename = new byte[len];
					is.readFully(filename);

					switch (cmd) {
						case RECEIVE_DIR_LIST :
							switch(parent.getOSid()) {
								case 0 :
								case 1 :
								case 2 :
								case 3 :
								case 4 :
									parent.dir_remote.addItem(new String(filename));
									break;
								default :
									parent.dir_remote.addItem(parent.S2J(filename));
							}
							break;

						case RECEIVE_FILE_LIST :
							switch(parent.getOSid()) {
								case 0 :
								case 1 :
								case 2 :
								case 3 :
								case 4 :
									parent.file_remote.addItem(new String(filename));
									break;
								default :
									parent.file_remote.addItem(parent.S2J(filename));
							}
							break;

						default :
					}
				}
				return true;
			} else {
				//return error message
				if (cmd == RECEIVE_ERROR_MSG) {
					parent.cv_remote.set_Action(false);
					parent.cv_remote.set_TextField(false);
				}

				return false;
			}
		} catch(IOException e) {
			net_io_error();
		}
		return false;
	}

	/**
	 * Creates the remote directory typed in tf_remote. If the field still equals the current
	 * directory, nothing new was typed, so a guide box is shown and no request is sent.
	 */
	private void send_mkdir() {

		String		sendmkdir;

		sendmkdir = parent.tf_remote.getText();

		if (sendmkdir.compareTo(parent.dir_remote.getCurrentDir()) == 0) {
			infobox = new infBox10(
				parent.getFrame(),
				"Information",
				Msg.dirWriteGuide,
				parent);
			infobox.show();
		} else {
			try {
				os.writeByte(SEND_MKDIR);
				os.flush();
				// Here the name is sent with the platform default encoding whatever the OS id.
				os.writeInt(sendmkdir.getBytes().length);
				os.flush();
				os.write(sendmkdir.getBytes(), 0, sendmkdir.getBytes().length);
				os.flush();

				// Only a RECEIVE_END reply triggers a refresh. OS ids 0 to 3 get a trailing
				// separator added first; other ids send the current directory unchanged.
				if (is.readByte() == RECEIVE_END) {

					sendmkdir = parent.dir_remote.getCurrentDir();

					switch(parent.getOSid()) {
						case 0 :
						case 1 :
						case 2 :
						case 3 :
							if (!sendmkdir.endsWith(File.separator)) {
								sendmkdir = sendmkdir.concat(File.separator);
							}
					}
					send_getlist(sendmkdir);
				}
			} catch(IOException e) {
				net_io_error();
			}
		}
	}

	/**
	 * Sends a create request for dirname without reading any reply, used while uploading a
	 * directory tree; write errors are ignored.
	 */
	private void send_mkdir(String dirname) {

		try {
			os.writeByte(SEND_MKDIR);
			os.flush();
			os.writeInt(dirname.getBytes().length);
			os.flush();
			os.write(dirname.getBytes(), 0, dirname.getBytes().length);
			os.flush();
		} catch(IOException e) {
		}
	}

	/**
	 * Downloads the selected remote directory into the current local directory. It checks for a
	 * local name clash, creates the local top folder, sends SEND_GET_DIR with the remote path,
	 * lets receive_dir build the tree, then refreshes the local list.
	 */
	private void send_getdir() {

		String	sendpath;
		String	sendfilename;

		sendpath = parent.dir_remote.getCurrentDir();

		if (!sendpath.endsWith(File.separator))
			sendpath = sendpath.concat(File.separator);

		sendfilename = parent.dir_remote.getSelectedItem();

		if (sendfilename != null) {

			//if select parent directory, reject
			if (sendfilename.compareTo("..") == 0)
				return;

			//get directory name length which length is 8
			if (parent.getOSid() == 3) {
				// For OS id 3 the local name is cut to 8 characters, e.g. PROJECTFILES becomes
				// PROJECTF, and the clash check uses the shortened name.
				if (sendfilename.length() > 8) {
					sendfilename = sendfilename.substring(0, 8);
				}
			}

			// On a clash this thread blocks until the dialog sets dlg_return_value to a non-zero
			// value; -1 cancels the download.
			if (check_localdir(sendfilename)) {

				parent.dlg_return_value = 0;
				infobox = new infBox10(
					parent.getFrame(),
					"Dialog",
					sendfilename + Msg.exist,
					Msg.rewrite,
					parent,
					false);
				infobox.show();

				// The loop ends only when another thread changes dlg_return_value from 0.
				while (parent.dlg_return_value == 0) {
					try {
						Thread.sleep(100);
					} catch(InterruptedException ie) {
					}
				}

				if (parent.dlg_return_value == -1)
					return;
			}

			sendpath = sendpath.concat(sendfilename);
			// The top local folder is created before the request, so that receive_dir can place
			// entries under it.
			md_local(parent.dir_local.getCurrentDir().concat(sendfilename));

			try {
				os.writeByte(SEND_GET_DIR);
				os.flush();

				byte[]	sendStr;
				switch(parent.getOSid()) {
					case 0 :
					case 1 :
					case 2 :
					case 3 :
					case 4 :
						sendStr = sendpath.getBytes();
						break;
					default :
						sendStr = parent.J2S(sendpath);
				}

				os.writeInt(sendStr.length);
				os.flush();
				os.write(sendStr, 0, sendStr.length);
				os.flush();
				// Every local path received later is joined to this base, which ends in a
				// separator.
				receive_dir(parent.dir_local.getCurrentDir().concat(sendfilename).concat(File.separator));
				// Read privilege is held only while the local listing is refreshed.
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
				PrivilegeManager.disablePrivilege("UniversalFileRead");
			} catch(IOException e) {
				net_io_error();
			}
		}
	}

	/**
	 * Returns true when any local directory entry equals the name exactly and case-sensitively; an
	 * empty list gives false.
	 */
	private boolean check_localdir(String dir_account) {

		int	i;
		int	count;
		String	candidate = "";

		count = parent.dir_local.countItems();

		for (i = 0; i < count; i++) {
			candidate = parent.dir_local.getItem(i);
			if (candidate.equals(dir_account)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads records until RECEIVE_END: RECEIVE_DIR_COPY creates a local directory, and
	 * RECEIVE_FILE_COPY receives one file in acknowledged chunks. Each local path is built under
	 * lastpath and checked with isInsideDir before anything is created or written. Any other
	 * record byte is ignored and the next command byte is read.
	 */
	private void receive_dir(String lastpath) {

		byte	cmd;
		int	len;
		File	filename;
		int	cp;
		int	tp;
		int	size;
		int	crSize;
		int	rdLen;
		byte[]	bufByte;
		byte[]	data;
		String	filedata;
		String	cv_str;
		String	fname;
		String	fext;
		String	path;
		FileOutputStream	fos = null;

		// Both file privileges are enabled for the whole tree walk, since directories and files
		// are created throughout.
		PrivilegeManager.enablePrivilege("UniversalFileRead");
		PrivilegeManager.enablePrivilege("UniversalFileWrite");

		try {
			cmd = is.readByte();
		} catch(IOException e) {
			net_io_error();
			return;
		}

		while (cmd != RECEIVE_END) {

			//Make Directory
			if (cmd == RECEIVE_DIR_COPY) {
				try {
					len = is.readInt();
					data = new byte[len];
					is.readFully(data);
					path = new String(data);

					//shorten each directory name to 8 characters
					if (parent.getOSid() == 3) {
						// For OS id 3, each backslash-ended segment is cut to 8 characters when
						// the next backslash lies more than 8 past its start, e.g. LONGFOLDERNAME\
						// becomes LONGFOLD plus a separator. Text after the last backslash is not
						// kept.
						cp = 0;
						tp = path.indexOf('\\', cp);
						cv_str = new String();
						while(tp != -1) {
							if (tp > cp + 8) {
								cv_str = cv_str.concat(path.substring(cp, cp + 8)).concat(File.separator);
							} else {
								cv_str = cv_str.concat(path.substring(cp, tp)).concat(File.separator);
							}
							cp = tp + 1;
							tp = path.indexOf('\\', cp);
						}
						path = cv_str;
					}

					// Remote backslashes become the local separator once the name is joined to
					// lastpath.
					path = lastpath.concat(path).replace(dosSeparator.charAt(0), File.separator.charAt(0));
					// A directory that resolves outside lastpath, for example through '..'
					// segments, is skipped without creating anything.
					if (isInsideDir(lastpath, path)) {
						md_local(path);
					}
				} catch(IOException e) {
				}
			}
			//Get Files
			else if (cmd == RECEIVE_FILE_COPY) {
				try {
					len = is.readInt();
					data = new byte[len];
					is.readFully(data);
				} catch(IOException e) {
					net_io_error();
					return;
				}

				// The local path depends on the OS id. Ids 0 to 2 use the name as sent; id 3
				// shortens every folder to 8 characters and the file to 8.3; id 4 and all other
				// ids swap backslashes for File.separator, and the other ids also decode the name
				// with S2J.
				switch(parent.getOSid()) {
					case 0 :
					case 1 :
					case 2 :
						filedata = new String(data);
						path = lastpath.concat(filedata);
						break;

					case 3 :
						//shorten each directory name to 8 characters and the file name to 8.3
						cp = 0;
						// Example: DOCUMENTS\REPORTFINAL.TEXT gives DOCUMENT, then REPORTFI.TEX,
						// because the base is cut at 8 characters and the extension at 3.
						tp = (new String(data)).indexOf('\\', cp);
						cv_str = new String();
						filedata = new String();
						while(tp != -1) {
							if (tp > cp + 8) {
								cv_str = cv_str.concat(new String(data).substring(cp, cp + 8)).concat(File.separator);
							} else {
								cv_str = cv_str.concat(new String(data).substring(cp, tp)).concat(File.separator);
							}
							cp = tp + 1;
							tp = (new String(data)).indexOf('\\', cp);
						}
						filedata = (new String(data)).substring(cp, (new String(data)).length());
						tp = filedata.indexOf('.');

						// A name without a dot is only cut to 8 characters. A dotted name keeps at
						// most 8 characters before the dot and 3 after it.
						if (tp == -1) {
							if (filedata.length() > 8) {
								filedata = filedata.substring(0, 8);
							}
						} else {
							if (tp > 8) {
								fname = filedata.substring(0, 8);
							} else {
								fname = filedata.substring(0, tp);
							}
							if (filedata.length() > tp + 3) {
								fext = filedata.substring(tp + 1, tp + 4);
							} else {
								fext = filedata.substring(tp + 1, filedata.length());
							}
							filedata = fname.concat("." + fext);
						}
						cv_str = cv_str.concat(filedata);
						filedata = cv_str;
						path = lastpath.concat(filedata);
						break;

					case 4 :
						filedata = new String(data);
						path = lastpath.concat(filedata).replace(dosSeparator.charAt(0), File.separator.charAt(0));
						break;

					default :
						filedata = parent.S2J(data);
						path = lastpath.concat(filedata).replace(dosSeparator.charAt(0), File.separator.charAt(0));
				}

				// A file path that resolves outside lastpath ends the whole directory receive at
				// once.
				if (!isInsideDir(lastpath, path)) {
					return;
				}

				filename = new File(path);

				try {
					// The local file is opened before SEND_OK is written, so a local open failure
					// returns without accepting the file.
					fos = new FileOutputStream(filename);

					os.writeByte(SEND_OK);
					os.flush();
					//file size
					size = is.readInt();

					//first size 0 send cap
					if (size == 0) {
						// An empty file gets one more SEND_OK in place of the chunk loop, which
						// does not run for size 0.
						os.writeByte(SEND_OK);
						os.flush();
					}

					crSize = size;
				} catch(IOException e) {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch(IOException ex) {
					}
					return;
				}

				// The progress panel is shown only for non-empty files.
				if (crSize != 0) {
					parent.status_panel.setVisible(true);
				}

				// Each chunk is requested with SEND_OK and arrives as a length plus bytes, while
				// size counts down. If 20000 bytes come as 8192, 8192 and 3616, progress reads
				// 8192/20000, 16384/20000 and 20000/20000.
				while (size > 0) {

					try {
						// A cancel writes 0 in place of SEND_OK, clears the flag and keeps the
						// partial file; the outer loop then reads the next command byte.
						if (parent.fcancel) {
							os.writeByte(0);
							os.flush();
							parent.fcancel = false;
							break;
						}

						os.writeByte(SEND_OK);
						os.flush();
						rdLen = is.readInt();
						bufByte = new byte[rdLen];
						is.readFully(bufByte);
					} catch(IOException e) {
						// A failed chunk read sends SEND_NG, closes the file, reports the error
						// and ends the directory receive.
						try {
							os.writeByte(SEND_NG);
							os.flush();
							fos.close();
							parent.status_panel.setVisible(false);

							infobox = new infBox10(
								parent.getFrame(),
								"Error",
								Msg.fileString + path + Msg.fileWriteError,
								parent);
							infobox.show();
						} catch (IOException ex) {
						}
						return;
					}

					try {
						fos.write(bufByte);
					} catch(IOException e) {
						// A failed local write also deletes the partial file before reporting.
						try {
							os.writeByte(SEND_NG);
							os.flush();
							fos.close();
							filename.delete();
							parent.status_panel.setVisible(false);

							infobox = new infBox10(
								parent.getFrame(),
								"Error",
								Msg.fileString + path + Msg.fileWriteError,
								parent);
							infobox.show();
						} catch (IOException ex) {
						}
						return;
					}

					size -= rdLen;

					//Status Label Change
					parent.status_panel.setLabel(
						filedata,
						(crSize - size) + "/" + crSize + " bytes");
				}
				try {
					fos.close();
				} catch(IOException e) {
					return;
				}
			}

			//Receive Directory Again.
			try {
				cmd = is.readByte();
			} catch(IOException e) {
				net_io_error();
				return;
			}
		}

		parent.status_panel.setVisible(false);
		PrivilegeManager.disablePrivilege("UniversalFileWrite");
		PrivilegeManager.disablePrivilege("UniversalFileRead");
	}

	/**
	 * Uploads the selected local directory into the current remote directory. After an overwrite
	 * check it sends SEND_PUT_DIR, creates the top remote folder, walks the local tree with the
	 * recursive overload, sends SEND_END and relists the remote directory.
	 */
	private void send_putdir() {

		String	sendpath;
		String	sendfilename;

		sendpath = parent.dir_local.getCurrentDir();

		if (!sendpath.endsWith(File.separator))
			sendpath = sendpath.concat(File.separator);

		sendfilename = parent.dir_local.getSelectedItem();

		if (sendfilename != null) {
			//if select parent directory, reject
			if (sendfilename.compareTo("..") == 0)
				return;

			if (check_remotedir(sendfilename)) {

				parent.dlg_return_value = 0;
				infobox = new infBox10(
					parent.getFrame(),
					"Dialog",
					sendfilename + Msg.exist,
					Msg.rewrite,
					parent,
					false);
				infobox.show();

				while (parent.dlg_return_value == 0) {
					try {
						Thread.sleep(100);
					} catch(InterruptedException ie) {
					}
				}

				if (parent.dlg_return_value == -1)
					return;
			}

			sendpath = sendpath.concat(sendfilename);

			try {
				os.writeByte(SEND_PUT_DIR);
				os.flush();

				// Create requests and file uploads go out interleaved, in tree order, with each
				// folder sent before its contents.
				send_mkdir(parent.dir_remote.getCurrentDir().concat(sendfilename));
				send_putdir(parent.dir_local.getCurrentDir(), parent.dir_remote.getCurrentDir(), sendfilename);
				// SEND_END closes the sequence even when the walk stopped early, because the
				// walk's result is not checked.
				os.writeByte(SEND_END);
				os.flush();

				send_getlist(parent.dir_remote.getCurrentDir());
			} catch(IOException e) {
			}
		}
	}

	/**
	 * Recursively uploads the contents of filename under localpath. Each subdirectory first gets a
	 * remote create request and then its own walk; each file goes through send_putfile. Remote
	 * paths use backslashes and local paths use File.separator. The first failure returns false
	 * through every level, ending the walk.
	 */
	private boolean send_putdir(String localpath, String remotepath, String filename) {

		File		fSpec;
		File		fPath;
		String		sRemoteDir;
		String		sCopyDir;
		String		sLocalDir;
		String[]	sAryDirStr;

		PrivilegeManager.enablePrivilege("UniversalFileRead");

		try {
			// A null filename makes the File constructor throw NullPointerException, which is
			// turned into false here.
			fSpec = new File(localpath, filename);
		} catch(NullPointerException e) {
			PrivilegeManager.disablePrivilege("UniversalFileRead");
			return false;
		}

		if (!fSpec.exists()) {
			if (!filename.endsWith(File.separator)) {
				fPath = new File(localpath, filename.concat(File.separator));
			}
		}

		// For OS id 0, one trailing File.separator is stripped from the folder name before it is
		// reused.
		if (parent.getOSid() == 0) {
			if (filename.endsWith(File.separator)) {
				sCopyDir = filename.substring(0, filename.length() - 1);
			} else {
				sCopyDir = filename;
			}
		} else {
			sCopyDir = filename;
		}

		fSpec = new File(localpath, sCopyDir);

		// Two prefixes are built: sLocalDir ends in File.separator for local paths and sRemoteDir
		// ends in a backslash for remote ones, e.g. DATA gives DATA plus the local separator and
		// DATA\.
		if (!sCopyDir.endsWith(File.separator)) {
			sLocalDir = sCopyDir.concat(File.separator);
		} else {
			sLocalDir = sCopyDir;
		}

		if (!sCopyDir.endsWith(dosSeparator)) {
			sRemoteDir = sCopyDir.concat(dosSeparator);
		} else {
			sRemoteDir = sCopyDir;
		}

		// list returns null when fSpec is not a readable directory, which counts as failure; an
		// empty directory returns true with nothing sent.
		sAryDirStr = fSpec.list();
		if (sAryDirStr == null) {
			return false;
		}

		for (int i = 0; i < sAryDirStr.length; i++) {
			fPath = new File(fSpec, sAryDirStr[i]);

			if (fPath.isDirectory()) {
				// Example: remotepath C:\UP\, folder DATA and entry SUB send C:\UP\DATA\SUB, then
				// recurse with remotepath C:\UP\DATA\.
				send_mkdir(remotepath.concat(sRemoteDir).concat(sAryDirStr[i]));
				if (!send_putdir(
					localpath.concat(sLocalDir),
					remotepath.concat(sRemoteDir),
					sAryDirStr[i])) {
					return false;
				}
			} else {
				if (!send_putfile(
					localpath.concat(sLocalDir),
					remotepath.concat(sRemoteDir),
					sAryDirStr[i])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true when any remote directory entry equals the name exactly and case-sensitively.
	 */
	private boolean check_remotedir(String dir_account) {

		int	i;
		int	count;
		String	candidate = "";

		count = parent.dir_remote.countItems();

		for (i = 0;i < count; i++) {
			candidate = parent.dir_remote.getItem(i);
			if (candidate.equals(dir_account)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads the selected remote files into the current local directory. With multiple
	 * selection it sends SEND_GET_FILE and the count, then for each file either its path or a 0
	 * length when overwrite is declined. With single selection it sends a count of 1 and the path.
	 * Each sent path is followed by receive_file, and the local list is refreshed at the end.
	 */
	private void send_getfiles() {

		String		sendpath;
		String		sendfilename;
		String		account;
		String		container;
		// List entries hold the name followed by four more whitespace-separated columns, and
		// TOKEN_NO sets where the extra name tokens stop.
		int		TOKEN_NO = 5;
		int		fileCount = 0;
		int		tCount;
		int[]		sAryItem;

		parent.dlg_return_value = 0;
		sendpath = parent.dir_remote.getCurrentDir();

		// The file name is appended directly, so the remote path needs a trailing backslash.
		if (!(sendpath.endsWith(dosSeparator))) {
			sendpath = sendpath.concat(dosSeparator);
		}

		if (parent.file_remote.allowsMultipleSelections()) {

			sAryItem = parent.file_remote.getSelectedIndexes();
			fileCount = sAryItem.length;

			if (fileCount > 0) {

				try {
					os.writeByte(SEND_GET_FILE);
					os.flush();

					os.writeInt(fileCount);
					os.flush();

					for (int i = 0; i < fileCount; i++) {

						sendfilename = parent.file_remote.getItem(sAryItem[i]);

						StringTokenizer st = new StringTokenizer(sendfilename);

						tCount = st.countTokens();
						sendfilename = st.nextToken();

						// The first tCount minus 4 tokens are joined with single spaces, e.g. 'MY
						// FILE.TXT 1024 A B C' has 6 tokens and yields 'MY FILE.TXT'.
						for (int loop = TOKEN_NO; loop < tCount; loop++) {
							container = st.nextToken();
							sendfilename = sendfilename.concat(" " + container);
						}

						// Once the dialog has returned 2, the clash check and the dialog are
						// skipped for the rest of this batch, until the value is reset after the
						// loop.
						if (parent.dlg_return_value != 2) {
							if (check_localfile(sendfilename)) {

								parent.dlg_return_value = 0;
								infobox = new infBox10(
									parent.getFrame(),
									"Dialog",
									sendfilename + Msg.exist,
									Msg.rewrite,
									parent,
									true);
								infobox.show();

								while (parent.dlg_return_value == 0) {
									try {
										Thread.sleep(100);
									} catch(InterruptedException ie) {
									}
								}

								switch (parent.dlg_return_value) {
									case -1 :
										// A 0 length skips this file, so no receive_file follows
										// for it.
										os.writeInt(0);
										os.flush();
										break;

									case 2 :
									case 1 :
										// In the multi-file branch names are sent with getBytes
										// for every OS id, unlike the single-file branch.
										byte[] sendStr = sendpath.concat(sendfilename).getBytes();
										os.writeInt(sendStr.length);
										os.flush();
										os.write(sendStr, 0, sendStr.length);
										os.flush();
										// receive_file is given the full list entry and extracts
										// the name itself.
										receive_file(parent.file_remote.getItem(sAryItem[i]));
								}
							} else {

								byte[] sendStr = sendpath.concat(sendfilename).getBytes();
								os.writeInt(sendStr.length);
								os.flush();
								os.write(sendStr, 0, sendStr.length);
								os.flush();
								receive_file(parent.file_remote.getItem(sAryItem[i]));
							}
						} else {

							byte[] sendStr = sendpath.concat(sendfilename).getBytes();
							os.writeInt(sendStr.length);
							os.flush();
							os.write(sendStr, 0, sendStr.length);
							os.flush();
							receive_file(parent.file_remote.getItem(sAryItem[i]));
						}
					}

					parent.dlg_return_value = 0;
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
					PrivilegeManager.disablePrivilege("UniversalFileRead");

				} catch(IOException e) {
				}
			}
		} else {

			account = parent.file_remote.getSelectedItem();

			if (account != null) {

				StringTokenizer st = new StringTokenizer(account);

				tCount = st.countTokens();
				sendfilename = st.nextToken();

				for (int loop = TOKEN_NO; loop < tCount; loop++) {
					container = st.nextToken();
					sendfilename = sendfilename.concat(" " + container);
				}

				if (check_localfile(sendfilename)) {

					parent.dlg_return_value = 0;
					infobox = new infBox10(
						parent.getFrame(),
						"Dialog",
						sendfilename + Msg.exist,
						Msg.rewrite,
						parent,
						false);
					infobox.show();

					while (parent.dlg_return_value == 0) {
						try {
							Thread.sleep(100);
						} catch(InterruptedException ie) {
						}
					}

					if (parent.dlg_return_value == -1)
						return;
				}

				// The single-file path is encoded by OS id like a listing request, then sent with
				// a count of 1.
				sendpath = sendpath.concat(sendfilename);

				byte[] sendStr;
				switch(parent.getOSid()) {
					case 0 :
					case 1 :
					case 2 :
					case 3 :
					case 4 :
						sendStr = sendpath.getBytes();
						break;
					default :
						sendStr = parent.J2S(sendpath);
				}

				fileCount = 1;

				try {
					os.writeByte(SEND_GET_FILE);
					os.flush();

					os.writeInt(fileCount);
					os.flush();
					os.writeInt(sendStr.length);
					os.flush();
					os.write(sendStr, 0, sendStr.length);
					os.flush();
					receive_file(parent.file_remote.getSelectedItem());
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
					PrivilegeManager.disablePrivilege("UniversalFileRead");
				} catch(IOException e) {
				}
			}
		}
	}

	/**
	 * Returns true when any local file entry begins with the name, ignoring case. Entries carry
	 * extra columns after the name, which is why a prefix test is used instead of equality.
	 */
	private boolean check_localfile(String filename) {

		int	i;
		int	count;
		String	candidate = "";

		count = parent.file_local.countItems();

		for (i = 0; i < count; i++) {
			candidate = parent.file_local.getItem(i);
			if (candidate.toUpperCase().startsWith(filename.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Receives one requested file. It reads RECEIVE_FILE_COPY, opens the local file, accepts with
	 * SEND_OK, reads the size, then pulls chunks until the size is used up. Any other first byte
	 * shows a no-access box and nothing is written.
	 */
	private void receive_file(String filename) {

		String	curdir;
		String	temp;
		int	TOKEN_NO = 5;
		int	tCount;
		String	container;
		int	tp;
		int	i;
		int	count;
		int	totalSize = 0;
		int	crSize;
		int	indx;
		int	rdLen;
		byte	cmd;
		byte[]	bufByte;
		String	path;
		File	fName;
		FileOutputStream	fos = null;

		// The name is rebuilt from the list entry by the same token rule the callers use.
		StringTokenizer st = new StringTokenizer(filename);

		tCount = st.countTokens();
		filename = st.nextToken();

		for (int loop = TOKEN_NO; loop < tCount; loop++) {
			container = st.nextToken();
			filename = filename.concat(" " + container);
		}

		// For OS id 3 the name is cut by encoded byte length, with multi-byte characters counting
		// as two: a plain name to 8 bytes, and a dotted name to an 8-byte base plus a 3-byte
		// extension.
		if (parent.getOSid() == 3) {
			//if filename double byte get 8 bytes name
			tp = filename.indexOf('.');

			if (tp == -1) {

				if ((filename.getBytes()).length > 8) {

					i = 0;
					count = 0;

					// Bytes are counted per character until the count reaches 8. For ABCDEFG
					// followed by a double-byte character the count hits 9 at i=8, which is odd,
					// so only the first 7 characters are kept.
					while (count < 8) {
						indx = i + 1;
						if ((filename.substring(i, indx)).getBytes().length > 1) {
							count = count + 2;
						} else {
							count = count + 1;
						}
						i++;
					}

					if (count % 2 == 0) {
						filename = filename.substring(0, i);
					} else {
						filename = filename.substring(0, i - 1);
					}
				}
			} else {
				//shorten the base name to 8 bytes
				if ((filename.substring(0, tp)).getBytes().length > 8) {

					i = 0;
					count = 0;

					while (count < 8) {
						indx = i + 1;
						if ((filename.substring(i, indx)).getBytes().length > 1) {
							count = count + 2;
						} else {
							count = count + 1;
						}
						i++;
					}

					if (count % 2 == 0) {
						curdir = filename.substring(0, i);
					} else {
						curdir = filename.substring(0, i - 1);
					}
				} else {
					curdir = filename.substring(0, tp);
				}

				temp = filename.substring(tp + 1, filename.length());
				//shorten the extension to 3 bytes
				if ((temp.getBytes()).length > 3) {
					i = 0;
					count = 0;

					// Here the parity test is inverted. TEXT counts 1, 2, 3 at i=3, which is odd,
					// so TEX is kept; two double-byte characters reach 4 at i=2, which is even, so
					// only the first is kept.
					while (count < 3) {
						indx = i + 1;
						if ((temp.substring(i, indx)).getBytes().length > 1) {
							count = count + 2;
						} else {
							count = count + 1;
						}
						i++;
					}

					if (count % 2 == 0) {
						temp = temp.substring(0, i - 1);
					} else {
						temp = temp.substring(0, i);
					}
				}
				curdir = curdir.concat("." + temp);
				filename = curdir;
			}
		}

		parent.status_panel.setLabel(filename, "");
		curdir = parent.dir_local.getCurrentDir();

		if (!curdir.endsWith(File.separator)) {
			curdir = curdir.concat(File.separator);
		}
		path = curdir.concat(filename);

		// If the acceptance byte cannot be read, the method returns without touching the UI.
		try {
			cmd = is.readByte();
		} catch(IOException e) {
			return;
		}

		if (cmd == RECEIVE_FILE_COPY) {

			// The file is written only if its path, once resolved, stays inside the current local
			// directory.
			if (!isInsideDir(curdir, path)) {
				return;
			}

			PrivilegeManager.enablePrivilege("UniversalFileWrite");

			fName = new File(path);

			try {
				fos = new FileOutputStream(fName);

				os.writeByte(SEND_OK);
				os.flush();
				totalSize = is.readInt();

				//first size is 0
				if (totalSize == 0) {
					os.writeByte(SEND_OK);
					os.flush();
				}

				crSize = totalSize;
			} catch(IOException e) {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch(IOException ex) {
				}
				return;
			}

			if (crSize != 0) {
				parent.status_panel.setVisible(true);
			}

			while (totalSize > 0) {

				try {
					// A cancel sends 0 in place of SEND_OK and stops pulling chunks; the partial
					// file is closed and kept.
					if (parent.fcancel) {
						os.writeByte(0);
						os.flush();
						parent.fcancel = false;
						break;
					}

					os.writeByte(SEND_OK);
					os.flush();
					rdLen = is.readInt();
					bufByte = new byte[rdLen];
					is.readFully(bufByte);
				} catch(IOException e) {
					try {
						os.writeByte(SEND_NG);
						os.flush();
						fos.close();
						parent.status_panel.setVisible(false);

						infobox = new infBox10(
							parent.getFrame(),
							"Error",
							Msg.fileString + path + Msg.fileWriteError,
							parent);
						infobox.show();
					} catch (IOException ex) {
					}
					return;
				}

				try {
					fos.write(bufByte);
				} catch(IOException e) {
					try {
						os.writeByte(SEND_NG);
						os.flush();
						// A failed local write closes and deletes the partial file before the
						// error box.
						fos.close();
						fName.delete();
						parent.status_panel.setVisible(false);

						infobox = new infBox10(
							parent.getFrame(),
							"Error",
							Msg.fileString + path + Msg.fileWriteError,
							parent);
						infobox.show();
					} catch (IOException ex) {
					}
					return;
				}

				totalSize -= rdLen;

				//Status Label Change
				parent.status_panel.setLabel(
					filename,
					(crSize - totalSize) + "/" + crSize + " bytes");
			}

			try {
				fos.close();
			} catch(IOException e) {
				return;
			}
		} else {
			// Any reply other than RECEIVE_FILE_COPY means the remote file cannot be sent, and
			// only the error box follows.
			infobox = new infBox10(
				parent.getFrame(),
				"Error",
				filename + Msg.noAccess,
				parent);
			infobox.show();
			return;
		}

		parent.status_panel.setVisible(false);
		PrivilegeManager.disablePrivilege("UniversalFileWrite");
	}

	/**
	 * Uploads the selected local files into the current remote directory and then relists it.
	 * Multiple selection sends one SEND_PUT_FILE with the count, then for each file either a 0
	 * length to skip it or the remote directory, name, size and chunks. Single selection goes
	 * through send_putfile.
	 */
	private void send_putfiles() {

		String	curdir;
		String	sendpath;
		String	sendfilename;
		String	localfile;
		String	account;
		String	container;
		int[]	arySelectLst;
		int	TOKEN_NO = 5;
		int	fileCount = 0;
		int	bufferSize = 8192;
		int	bytesAvailable;
		int	bytesRead;
		int	totalSize;
		int	tCount;
		byte[]	buffer;
		FileInputStream fis = null;

		parent.dlg_return_value = 0;
		curdir = parent.dir_local.getCurrentDir();

		if (!curdir.endsWith(File.separator)) {
			curdir = curdir.concat(File.separator);
		}

		if (parent.file_local.allowsMultipleSelections()) {

			arySelectLst = parent.file_local.getSelectedIndexes();
			fileCount = arySelectLst.length;

			PrivilegeManager.enablePrivilege("UniversalFileRead");
			if (fileCount > 0) {
				try {
					os.writeByte(SEND_PUT_FILE);
					os.flush();

					os.writeInt(fileCount);
					os.flush();

					for (int i = 0; i < fileCount; i++) {

						sendfilename = parent.file_local.getItem(arySelectLst[i]);
						StringTokenizer st = new StringTokenizer(sendfilename);

						tCount = st.countTokens();
						sendfilename = st.nextToken();

						for (int loop = TOKEN_NO; loop < tCount; loop++) {
							container = st.nextToken();
							sendfilename = sendfilename.concat(" " + container);
						}

						if (parent.dlg_return_value != 2) {
							if (check_remotefile(sendfilename)) {

								parent.dlg_return_value = 0;
								infobox = new infBox10(
									parent.getFrame(),
									"Dialog",
									sendfilename + Msg.exist,
									Msg.rewrite,
									parent,
									true);
								infobox.show();

								while (parent.dlg_return_value == 0) {
									try {
										Thread.sleep(100);
									} catch(InterruptedException ie) {
									}
								}

								// A declined overwrite still writes a 0 length, so each counted
								// file takes exactly one slot on the stream.
								if (parent.dlg_return_value == -1) {
									os.writeInt(0);
									os.flush();
									continue;
								}
							}
						}

						byte[] sendPathStr;
						byte[] sendFileStr;
						switch(parent.getOSid()) {
							case 0 :
							case 1 :
							case 2 :
							case 3 :
							case 4 :
								sendPathStr = parent.dir_remote.getCurrentDir().getBytes();
								sendFileStr = sendfilename.getBytes();
								break;
							default :
								sendPathStr = parent.J2S(parent.dir_remote.getCurrentDir());
								sendFileStr = parent.J2S(sendfilename);
						}

						localfile = curdir.concat(sendfilename);

						try {
							fis = new FileInputStream(localfile);
						} catch(IOException e) {

							// A file that cannot be opened also sends a 0 length, keeping one slot
							// per counted file.
							os.writeInt(0);
							os.flush();

							infobox = new infBox10(
								parent.getFrame(),
								"Error",
								localfile + Msg.noAccess,
								parent);
							infobox.show();
							continue;
						}

						os.writeInt(sendPathStr.length);
						os.flush();
						os.write(sendPathStr, 0, sendPathStr.length);
						os.flush();
						os.writeInt(sendFileStr.length);
						os.flush();
						os.write(sendFileStr, 0, sendFileStr.length);
						os.flush();
						// available() on the newly opened stream is sent ahead of the data as the
						// file size.
						bytesAvailable = fis.available();
						totalSize = bytesAvailable;
						os.writeInt(bytesAvailable);
						os.flush();

						// A 0 reply refuses the file, and the loop moves on to the next selected
						// file.
						if (is.readByte() == 0) {
							fis.close();
							continue;
						}

						//Status Label setVisible
						parent.status_panel.setVisible(true);

						// Each chunk is SEND_OK, a length, up to 8192 bytes, then a one-byte reply
						// where 0 means the remote write failed. A 20000-byte file goes as 8192,
						// 8192 and 3616.
						while (bytesAvailable > 0) {
							if (parent.fcancel) {
								os.writeByte(0);
								os.flush();
								parent.fcancel = false;
								break;
							}
							os.writeByte(SEND_OK);
							os.flush();

							buffer = new byte[bufferSize];
							bytesRead = fis.read(buffer);

							//chunk length, then chunk data
							os.writeInt(bytesRead);
							os.flush();
							os.write(buffer, 0, bytesRead);
							os.flush();

							if (is.readByte() == 0) {

								infobox = new infBox10(
									parent.getFrame(),
									"Error",
									parent.dir_remote.getCurrentDir() + Msg.noWrite,
									parent);
								infobox.show();
								break;
							}

							bytesAvailable -= bytesRead;

							//Status Label Change
							parent.status_panel.setLabel(
								sendfilename,
								(totalSize - bytesAvailable) + "/" + totalSize + " bytes");
						}

						fis.close();
						parent.status_panel.setVisible(false);
					}
				} catch(IOException e) {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch(IOException ex) {
					}
				}
			}
			PrivilegeManager.disablePrivilege("UniversalFileRead");
		} else {

			//single file send.
			account = parent.file_local.getSelectedItem();

			PrivilegeManager.enablePrivilege("UniversalFileRead");
			if (account != null) {

				StringTokenizer st = new StringTokenizer(account);

				tCount = st.countTokens();
				sendfilename = st.nextToken();

				for (int loop = TOKEN_NO; loop < tCount; loop++) {
					container = st.nextToken();
					sendfilename = sendfilename.concat(" " + container);
				}

				if (check_remotefile(sendfilename)) {

					parent.dlg_return_value = 0;
					infobox = new infBox10(
						parent.getFrame(),
						"Dialog",
						sendfilename + Msg.exist,
						Msg.rewrite,
						parent,
						false);
					infobox.show();

					while (parent.dlg_return_value == 0) {
						try {
							Thread.sleep(100);
						} catch(InterruptedException ie) {
							// An interrupt while waiting for the dialog abandons the upload.
							return;
						}
					}

					if (parent.dlg_return_value == -1)
						return;
				}
				send_putfile(curdir, parent.dir_remote.getCurrentDir(), sendfilename);
			}

			PrivilegeManager.disablePrivilege("UniversalFileRead");
		}

		// After either branch finishes, the remote listing is refreshed with a trailing separator
		// added to the path.
		sendpath = parent.dir_remote.getCurrentDir();

		if (!sendpath.endsWith(File.separator)) {
			sendpath = sendpath.concat(File.separator);
		}
		send_getlist(sendpath);
	}

	/**
	 * Sends one file as a complete SEND_PUT_FILE request and returns true only when every chunk
	 * was sent and accepted. A local file that cannot be opened shows an error and sends nothing;
	 * a refused size, a cancel or a 0 chunk reply gives false.
	 */
	private boolean send_putfile(String localpath, String remotepath, String filename) {

		String	localfile;
		int	bufferSize = 8192;
		int	bytesAvailable;
		int	bytesRead;
		int	totalSize;
		byte[]	buffer;
		FileInputStream fis;

		localfile = localpath.concat(filename);

		byte[] sendPathStr;
		byte[] sendFileStr;
		switch(parent.getOSid()) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				sendPathStr = remotepath.getBytes();
				sendFileStr = filename.getBytes();
				break;
			default :
				sendPathStr = parent.J2S(remotepath);
				sendFileStr = parent.J2S(filename);
		}

		try {
			fis = new FileInputStream(localfile);
		} catch(IOException e) {

			infobox = new infBox10(
				parent.getFrame(),
				"Error",
				localfile + Msg.noAccess,
				parent);
			infobox.show();
			return false;
		}

		try {
			os.writeByte(SEND_PUT_FILE);
			os.flush();
			// Each call carries its own command byte and a count of 1, so a directory upload sends
			// one complete request per file.
			os.writeInt(1);
			os.flush();
			os.writeInt(sendPathStr.length);
			os.flush();
			os.write(sendPathStr, 0, sendPathStr.length);
			os.flush();
			os.writeInt(sendFileStr.length);
			os.flush();
			os.write(sendFileStr, 0, sendFileStr.length);
			os.flush();
			bytesAvailable = fis.available();
			totalSize = bytesAvailable;
			os.writeInt(bytesAvailable);
			os.flush();

			if (is.readByte() == 0) {

				fis.close();

				infobox = new infBox10(
					parent.getFrame(),
					"Error",
					Msg.fileString + parent.dir_remote.getCurrentDir() + filename + Msg.fileWriteError,
					parent);
				infobox.show();
				return false;
			}

			//Status Label setVisible
			parent.status_panel.setVisible(true);

			while (bytesAvailable > 0) {

				if (parent.fcancel) {
					os.writeByte(0);
					os.flush();
					parent.fcancel = false;
					fis.close();
					parent.status_panel.setVisible(false);
					return false;
				}
				os.writeByte(SEND_OK);
				os.flush();

				buffer = new byte[bufferSize];
				bytesRead = fis.read(buffer);

				//chunk length, then chunk data
				os.writeInt(bytesRead);
				os.flush();
				os.write(buffer, 0, bytesRead);
				os.flush();

				if (is.readByte() == 0) {

					infobox = new infBox10(
						parent.getFrame(),
						"Error",
						remotepath + Msg.noWrite,
						parent);
					infobox.show();
					break;
				}

				bytesAvailable -= bytesRead;

				//Status Label Change
				parent.status_panel.setLabel(
					new String(sendFileStr),
					(totalSize - bytesAvailable) + "/" + totalSize + " bytes");
			}

			fis.close();
			parent.status_panel.setVisible(false);
		} catch(IOException e) {
			try {
				fis.close();
			} catch(IOException ex) {
			}
			return false;
		}
		// Any stop before all bytes went out leaves bytesAvailable positive, so the result is
		// false.
		return bytesAvailable <= 0;
	}

	/**
	 * Returns true when any remote file entry begins with the name, ignoring case, since entries
	 * carry extra columns after the name.
	 */
	private boolean check_remotefile(String filename) {

		int	i;
		int	count;
		String	candidate = "";

		count = parent.file_remote.countItems();

		for (i = 0; i < count; i++) {
			candidate = parent.file_remote.getItem(i);
			if (candidate.toUpperCase().startsWith(filename.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the local directory typed in tf_local, including any missing parents, and refreshes
	 * the local list on success. If the field still equals the current directory, a guide box is
	 * shown instead.
	 */
	private void md_local() {

		String	sendpath;
		String	cp_str;
		String	tp_str;
		int	cp;
		int	tp;

		sendpath = parent.tf_local.getText();

		if (sendpath.compareTo(parent.dir_local.getCurrentDir()) == 0) {
			infobox = new infBox10(
				parent.getFrame(),
				"Information",
				Msg.dirWriteGuide,
				parent);
			infobox.show();
		} else {
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
			PrivilegeManager.enablePrivilege("UniversalFileRead");

			//shorten each directory name after the drive to 8 characters
			if (parent.getOSid() == 3) {
				// For OS id 3 the first three characters, such as C:\, are kept and each later
				// segment is cut to 8 characters, e.g. C:\LONGFOLDERNAME\NEWDIRECTORY becomes C:\
				// + LONGFOLD + separator + NEWDIREC.
				cp = 3;
				tp = sendpath.indexOf('\\', cp);
				cp_str = new String();
				tp_str = new String();

				while(tp != -1) {
					if (tp > cp + 8) {
						cp_str = cp_str.concat(sendpath.substring(cp, cp + 8)).concat(File.separator);
					} else {
						cp_str = cp_str.concat(sendpath.substring(cp, tp)).concat(File.separator);
					}
					cp = tp + 1;
					tp = sendpath.indexOf('\\', cp);
				}
				tp_str = sendpath.substring(cp, sendpath.length());
				if (tp_str.length() > 8) {
					tp_str = tp_str.substring(0, 8);
				}
				sendpath = sendpath.substring(0, 3).concat(cp_str).concat(tp_str);
			}

			File fSpec = new File(sendpath);

			// mkdirs also returns false when the directory already exists, so that case shows the
			// error box too.
			boolean result = fSpec.mkdirs();

			if (result) {
				parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
			} else {

				infobox = new infBox10(
					parent.getFrame(),
					"Information",
					Msg.dirString + sendpath + Msg.dirWriteError,
					parent);
				infobox.show();
			}
			PrivilegeManager.disablePrivilege("UniversalFileRead");
			PrivilegeManager.disablePrivilege("UniversalFileWrite");
		}
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes '.' and '..' segments, then accepts
	 * path only if it equals base or starts with base plus a separator. For example, base
	 * /home/u/in and path /home/u/in/../x resolve to /home/u/x, which is rejected. A failed
	 * resolution counts as outside.
	 */
	private boolean isInsideDir(String base, String path) {

		try {
			String basePath = new File(base).getCanonicalPath();
			String fullPath = new File(path).getCanonicalPath();
			if (fullPath.equals(basePath)) {
				return true;
			}
			// The separator is appended so that a sibling such as /home/u/inbox does not count as
			// inside /home/u/in.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath.concat(File.separator);
			}
			return fullPath.startsWith(basePath);
		} catch(IOException e) {
			return false;
		}
	}

	/**
	 * Creates dirname and any missing parents with both file privileges enabled. A failure,
	 * including an existing directory, only shows an information box, and the caller carries on.
	 */
	private void md_local(String dirname) {

		PrivilegeManager.enablePrivilege("UniversalFileWrite");
		PrivilegeManager.enablePrivilege("UniversalFileRead");

		File fSpec = new File(dirname);
		boolean result = fSpec.mkdirs();

		if (!result) {

			infobox = new infBox10(
				parent.getFrame(),
				"Information",
				Msg.dirString + dirname + Msg.dirWriteError,
				parent);
			infobox.show();
		}
		PrivilegeManager.disablePrivilege("UniversalFileRead");
		PrivilegeManager.disablePrivilege("UniversalFileWrite");
	}
}
