/*
 * An applet that shows local and remote drive, directory and file panes side by side and runs a
 * transfer session with a server on the applet's code-base host. init checks file privileges,
 * loads images into an off-screen buffer, builds the panes and places them itself as layout
 * manager, then starts a thread. That thread's run opens a socket (plain or through sslsock),
 * fetches credentials from the page through JSObject, runs the digest handshake in negotiate and
 * hands the streams to netio10. Pressing a painted icon button swaps in its pressed image and sets
 * that button's flag; releasing it on the same button restores the image and, unless fsendblock is
 * set, starts a netio10 with a numeric action code. The streams is/os, fsendblock, the button
 * flags and the bg/osGraphics buffer are shared by the event handlers, the worker thread and
 * paint.
 */
import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Scrollbar;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import netscape.javascript.JSObject;
import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class file10 extends Applet implements Runnable,LayoutManager
{
	/////////////////////////////
	//
	// Graphical User Interface
	//
	/////////////////////////////

	// Icon Image
	Image	titleimage,bg;				// Title bars
	Image	mri_filetr;					// File Transfer Icon
	Image	mri_folertr;				// Folder Transfer Icon
	Image	mri_multisel;				// Multi-select Checkbox Icon
	Image	dir_up_local, dir_root_local, reload_local,s_all_local,name_sort_local,date_sort_local,type_sort_local;
	Image	fr_copy,fl_copy;
	Image	dr_copy,dl_copy;
	Image	dir_up_remote, dir_root_remote, reload_remote,s_all_remote;
	Image	mkdir_local,mkdir_remote;
	Image	name_sort_remote,date_sort_remote,type_sort_remote;
	/**
	 * Two-slot icon arrays: index 0 is the released image and index 1 the pressed one.
	 * setInitImage and the mouse handlers copy a slot into the live fields that setIcon draws.
	 */
	Image	dir_up_tmp[] = new Image[2], dir_root_tmp[] = new Image[2], reload_tmp[] = new Image[2],s_all_tmp[] = new Image[2];
	Image	mkdir_tmp[] = new Image[2];
	Image	fr_copy_tmp[] = new Image[2],fl_copy_tmp[] = new Image[2];
	Image	dr_copy_tmp[] = new Image[2],dl_copy_tmp[] = new Image[2];
	Image	dr_image,dc_image,df_image,dn_image;	// Drive Icon
	/**
	 * Draws into bg, which loadImage creates at 800x550. paint copies bg to the screen, so
	 * anything drawn here appears only after a repaint.
	 */
	Graphics	osGraphics;					// Off-Drawing Space

	// Media Tracker
	MediaTracker	tracker;

	// Socket STREAM
	DataInputStream		is;
	/**
	 * Set by open and passed, together with is, to every netio10 this class starts. destroy also
	 * writes the terminate byte through it.
	 */
	DataOutputStream	os;
	Socket				sock;

	// Communication Command
	byte	SEND_SHOW_LIST;						//listing option
	final byte	SEND_OK=1;					
	final byte	SEND_NG=2;					
	final byte	SEND_GET_DIR=3;					
	final byte	SEND_PUT_DIR=4;					
	final byte	SEND_MKDIR=5;					
	final byte	SEND_GET_FILE=6;				
	final byte	SEND_PUT_FILE=7;				
	final byte	SEND_START=8;					
	final byte	SEND_END=9;					
	final byte	SEND_NEW=10;					
	final byte	SEND_RELOAD=11;					
	final byte	SEND_TERMINATE=12;				

	/**
	 * Not final, so it keeps the default 0 unless assigned elsewhere, next to the fixed receive
	 * codes 1 to 9.
	 */
	byte RECEIVE_DRIVE_LIST;			// drive
	final byte	RECEIVE_DIR_LIST=1;				// directory
	final byte	RECEIVE_FILE_LIST=2;			// file
	final byte	RECEIVE_DIR_COPY=3;				// directory copy
	final byte	RECEIVE_FILE_COPY=4;			// file copy
	final byte	RECEIVE_ASK=5;					// file copy inquiry
	final byte	RECEIVE_ERROR_MSG=6;
	final byte	RECEIVE_START=7;
	final byte	RECEIVE_END=8;
	final byte	RECEIVE_TERMINATE=9;
	/**
	 * Used only when the ControlPort parameter is missing or not an integer.
	 */
	final int	defPort = 25347;				//ポート

	// Virtual Drive Bar Status
	int item_height=32;
	/**
	 * Item counts of the two drive bars. They set the scrollbar thumb size in cv_local_setSize,
	 * cv_remote_setSize and handleEvent.
	 */
	int local_cnt,remote_cnt;

	// Button Color
	Color	lightgray = new Color(0xd6,0xd6,0xd6);
	Color	darkgray = new Color(0x80,0x80,0x80);

	// Button Status
	boolean	fdirup_local=false, fdirroot_local=false, freload_local=false,fsall_local=false,fmkdir_local=false;
	boolean	fdirup_remote=false, fdirroot_remote=false, freload_remote=false,fsall_remote=false,fmkdir_remote=false;
	boolean	ffrcopy=false,fflcopy=false;
	boolean	fdrcopy=false,fdlcopy=false;

	/**
	 * Server port: ControlPort plus one, or defPort.
	 */
	int PORT;

	final int	appletWidth = 800;
	final int	appletHeight = 550;
	final int	iconSize = 24;
	final int	fbtn_h = iconSize;
	/**
	 * Spacing of the toolbar buttons: 72 pixels, so button k starts at margin + 72*k.
	 */
	final int	fbtn_w = iconSize*3;
	final int	lil_margin = 30;		// Local Icon Left Margin
	final int	lit_margin = 270;		// Local Icon Top Magin
	final int	ril_margin = 430;		// Remote Icon Left Margin
	final int	rit_margin = 270;		// Remote Icon Top Magin
	final int	s_margin = 32;			// Early Space
	/**
	 * The file copy arrows sit at y 332 and 380. The folder copy arrows sit at y 182 and 230, 48
	 * pixels apart.
	 */
	final int	farrow_margin = 332;		// File Copy Arrow Top Margin
	final int	darrow_margin = 182;		// Folder Copy Arrow Top Margin

	// User Interface Parts
	Label 			label_local, label_remote;
	Scrollbar 		cvl_bar, cvr_bar;
	textfd10		tf_local, tf_remote;
	Checkbox 		lf_check, rf_check;
	lDrive10		cv_local;
	rDrive10		cv_remote;
	ldList10		dir_local;
	rdList10		dir_remote;
	lfList10		file_local;
	rfList10		file_remote;
	infBox10		infobox;
	status10		status_panel;
	mri				Msg = new mri();

	// Foundamental Parameter
	int os_id;
	int browser_id;
	String host;
	String param;
	boolean fSSL;
	JSObject win;
	String strUserId;
	String strPassword;
	byte [] byteUserId;
	byte [] bytePassword;
	Boolean fNegotiationSem = new Boolean(false);
	boolean fNegotiated;
	/**
	 * Written only through set_ret_value.
	 */
	int dlg_return_value;
	
	// Status Parameter
	String dosSeparator = "\\";
	boolean fdisconnect = false;
	/**
	 * While true, mouse releases and action events start no netio10 request.
	 */
	boolean fsendblock = false;
	/**
	 * paint draws nothing unless init found the privileges granted.
	 */
	boolean fcertvalid = false;
	boolean fcancel = false;
	/**
	 * Set by run after a successful negotiate. destroy sends SEND_TERMINATE only when it is set.
	 */
	boolean fconnect = false;

	// Thread
	Thread		mainThread;
	Font text_font;
	Cursor	cs;

	//
	// Applet Inialize Routines
	//
	public void init() {
		// If the page bridge is unavailable, win stays null and getUserIdPassword,
		// notifyDisconnect and notifyFailure do nothing.
		try {
			win = JSObject.getWindow(this);	// for JavaScript Synchronization
		} catch (Exception e) {
			win = null;
		}
		// Certification chekcing of S/Mime for Netscape
		if (checkCert()) {
			fcertvalid = true;
			host = getCodeBase().getHost();		// Take Control-Host
			loadImage();						// Image File (GIF) Read
			try {
				// The transfer port is one above the control port, e.g. ControlPort "25346" gives
				// 25347. A missing parameter makes Integer.valueOf throw NumberFormatException,
				// which also selects defPort.
				PORT = Integer.valueOf(getParameter("ControlPort")).intValue()+1;
			} catch(NumberFormatException nfe) {
				PORT = defPort;
			}
			param = getParameter("SSL");
			// Only the exact lowercase value "on" turns SSL on; any other value, or none, means a
			// plain socket.
			if ("on".equals(param))
				fSSL = true;
			else
				fSSL = false;
			// setCanvas waits for the images loadImage registered, so it must run after loadImage.
			setCanvas(osGraphics);
			label_remote = new Label("Host PC ( "+host+" )");
			label_local = new Label("Guest PC");
			label_remote.setBackground(lightgray);
			label_local.setBackground(lightgray);
			// User Interface Create
			cv_local = new lDrive10();
			cv_remote = new rDrive10();
			tf_local = new textfd10();
			setOSid();
			// OS id 4 gets read-only path fields.
			if (getOSid() == 4)	//Macintosh is READ-ONLY
				tf_local.setEditable(false);	
			// The font size depends on the OS id: 12 for ids 0 to 2, 11 for 3, 10 for 4 and 8 for
			// any other.
			switch (getOSid()) {
			case 0:	//Win95
			case 1:	//WinNT
			case 2:	//Win98
				text_font = new Font("Courier", Font.PLAIN, 12);
				break;
			case 3:	//OS/2
				text_font = new Font("Courier", Font.PLAIN, 11);
				break;
			case 4:	//MacOS
				text_font = new Font("Courier", Font.PLAIN, 10);
				break;
			default:
				text_font = new Font("Courier", Font.PLAIN,  8);
				break;
			}
			tf_local.setFont(text_font);
			tf_remote = new textfd10();
			if (getOSid() == 4)	//Macintosh is READ-ONLY
				tf_remote.setEditable(false);	
			tf_remote.setFont(text_font);
			dir_local = new ldList10();
			dir_remote = new rdList10();
			file_local = new lfList10();
			file_remote = new rfList10();
			status_panel = new status10(this);
			lf_check = new Checkbox("");
			lf_check.setBackground(lightgray);
			rf_check = new Checkbox("");
			rf_check.setBackground(lightgray);
			cvl_bar = new Scrollbar(Scrollbar.HORIZONTAL);
			cvr_bar = new Scrollbar(Scrollbar.HORIZONTAL);
			cvl_bar.setLineIncrement(10);
			cvr_bar.setLineIncrement(10);
			cvl_bar.setPageIncrement(10);
			cvr_bar.setPageIncrement(10);
			cvl_bar.setVisible(false);
			cvr_bar.setVisible(false);
			// Window Layout Synchronize
			setLayout(this);
			add(label_local);
			add(label_remote);
			add(cv_local);
			add(cv_remote);
			add(cvl_bar);
			add(cvr_bar);
			add(tf_local);
			add(tf_remote);
			add(dir_local);
			add(dir_remote);
			add(file_local);
			add(file_remote);
			add(lf_check);
			add(rf_check);
			add(status_panel);
			status_panel.setVisible(false);

			// User Interface Initialize
			cv_local.initialize(this);
			cv_remote.initialize(this);
			dir_local.initialize(this,file_local);
			dir_remote.initialize(this,file_remote);
			file_local.initialize(this);
			file_remote.initialize(this);
			validate();
			// Started last so the connection thread finds every component in place.
			th_start();
		} else {
			fcertvalid = false;
			String defd = getDocumentBase().toString();
			// Keeps the document URL up to and including its last slash, so ".../dir/page.html"
			// leads to ".../dir/nscert.html".
			String cd = defd.substring(0,defd.lastIndexOf('/')+1); // Certification Page URL
			URL cert_page_url;
			try {
				cert_page_url = new URL(cd + "nscert.html");
			} catch(MalformedURLException e) {
				cert_page_url = null;
			}
			getAppletContext().showDocument(cert_page_url);
		}
	}
	/**
	 * Returns true when no authentication is asked for or when the server's reply digest matches.
	 * Any read or write error gives false.
	 */
	boolean negotiate() {
		short flag[] = new short[7];
		byte sp_nonce[] = new byte[4];
		byte userpass[] = new byte[36];
		byte userpassreply[] = new byte[16];
		byte timebuf[] = new byte[4];
		byte encr_buf[] = new byte[24];	// 4 + 16 + 4
		byte negoBuf[] = new byte[7];
		int i;
		int datasize;
	
		MD5dtoc3 lmd5dtoc = new MD5dtoc3();
	
		try {
			// The 7-byte header's last byte selects the mode. A value of 1 starts the challenge
			// exchange, and any other value skips it and returns true.
			is.readFully(negoBuf);
			for (i = 0; i < negoBuf.length; i++) 
				flag[i] = (short)(negoBuf[i]&0xff);
			datasize = (flag[3]<<8)+flag[2];
			datasize = (flag[5]<<8)+flag[4];
		
			if (flag[6] == 1) {
			datasize = 0;
			try {
				// The 4-byte server nonce, mixed into both digests below.
				datasize = is.read(sp_nonce);
			} catch (IOException e) {
				return (false);
			}
		
			byteUserId = new byte[strUserId.length()];
			// This getBytes overload keeps only the low byte of each char.
			strUserId.getBytes(0, strUserId.length(), byteUserId, 0);
	
			bytePassword = new byte[strPassword.length()];
			strPassword.getBytes(0, strPassword.length(), bytePassword, 0);
	
			long msecTime = System.currentTimeMillis();
			// The low 32 bits of the current time in milliseconds, big-endian. For example, low
			// bits 0x12345678 give bytes 12 34 56 78.
			timebuf[0] = (byte)((msecTime >> 24) & 0xFF);
			timebuf[1] = (byte)((msecTime >> 16) & 0xFF);
			timebuf[2] = (byte)((msecTime >> 8) & 0xFF);
			timebuf[3] = (byte)(msecTime & 0xFF);
		
	
			// The client digest input is 24 bytes: time (4), password zero-padded to 16, then
			// nonce (4).
			for (i = 0; i < 4; ++i) 
				encr_buf[i] = timebuf[i];
			for (i = 0; i < bytePassword.length; ++i) 
				encr_buf[i + 4] = bytePassword[i];
			for (; i < 16; ++i) 
				encr_buf[i + 4] = 0;
			for (i = 0; i < 4; ++i)
				encr_buf[i + 4 + 16] = sp_nonce[i];
	
			byte digest[] = lmd5dtoc.MD5Trans(encr_buf);
		
			// The 36-byte message is the user id zero-padded to 16, the first 16 digest bytes,
			// then the same 4 time bytes, so the server can rebuild the digest.
			for (i = 0; i < byteUserId.length; ++i) 
				userpass[i] = byteUserId[i];
			for (; i < 16; ++i)
				userpass[i] = 0;						// Pad with zeros.
			for (i = 0; i < 16; ++i)
				userpass[i + 16] = digest[i];
			for (i = 0; i < 4; ++i)
				userpass[i + 32] = timebuf[i];
		
			try {
				os.write(userpass, 0, userpass.length);
				os.flush();
			} catch (IOException e) {
				return (false);
			}
		
		// クライアントのユーザー名、パスワードの応答結果を
		// サーバーから読み込みテスト
			datasize = 0;
			byte retcode;
			try {
				// The server answers with a status byte. Only 0 is followed by its 16-byte digest;
				// anything else fails authentication.
				retcode = is.readByte();
				if (retcode == 0) {
					datasize = is.read(userpassreply);
				} else {
					return (false);
				}
			} catch (IOException e) {
				return (false);
			}
		
		// クライアントのユーザー名、パスワードを確認する
			for (i = 0; i < 4; ++i) 
				encr_buf[i] = sp_nonce[i];
			for (i = 0; i < bytePassword.length; ++i) 
				encr_buf[i + 4] = bytePassword[i];
			for (; i < 16; ++i) 
				encr_buf[i + 4] = 0;
			for (i = 0; i < 4; ++i)
				encr_buf[i + 4 + 16] = timebuf[i];
			byte digest_reply[] = lmd5dtoc.MD5Trans(encr_buf);
		
		// 暗号化したユーザー名、パスワードを確認する
			boolean fAuthentication = true;
			// Any differing byte among the 16 fails the check.
			for (i = 0; i < 16; ++i) {
				if (digest_reply[i] != userpassreply[i]) {
					fAuthentication = false;
					break;
				}
			}
			return (fAuthentication);
			} else {
				return (true);
			}
		} catch (IOException e) { 
			return (false);
		}
	}
	// S/Mime Certification Checking for Netscape Navigator
	private boolean checkCert() {
		// True only when both file read and write privileges are granted; any exception during
		// either request yields false.
		boolean Smimecert = false;
		try {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
			Smimecert = true;
		} catch (ForbiddenTargetException fe) {
			Smimecert = false;
		} catch (Exception e) {
			Smimecert = false;
		}
		return Smimecert;
	}

	//
	// Applet Start/Stop/Destroy Routines
	//
	public void start() {

	}
	private void th_start() {
		// Guarded so repeated calls never start a second connection thread.
		if (mainThread == null) {
			mainThread = new Thread(this);
			mainThread.start();
		}
	}
	public void stop() {

	}
	private void th_stop() {
		if (mainThread != null)
			mainThread.stop();
		mainThread = null;
	}
	public void destroy() {

		// The terminate byte is sent only on an established session, and a write failure is
		// ignored so the socket is still closed and the thread stopped.
		try {
			if(fconnect) {
				os.writeByte(SEND_TERMINATE);
				os.flush();
			}
		}catch(IOException e) {	
		}

		closeSocket(sock);
		th_stop();
	}
	public void update(Graphics g) {
		// Skips the default clear-before-paint, so the screen is not blanked before bg is copied
		// over it.
		paint(g);
	}
	//
	// Applet Basic Draw Routine
	//
	public void paint(Graphics g) {
		if (fcertvalid) {
			// Redraws the toolbar icons into the buffer first, so the current pressed or released
			// images reach the screen.
			setIcon(osGraphics);
			g.drawImage(bg, 0, 0, this);
		}
	}
	// User Client Machine Operating System ID
	private void setOSid() {
		// OSID
		String osname = System.getProperty("os.name");
		// os.name must match exactly. "Linux" and "AIX" share id 5, and any other name, e.g.
		// "Windows 2000", falls to 6.
		if (osname.compareTo("Windows 95") == 0)
			os_id = 0;
		else if (osname.compareTo("Windows NT") == 0)
			os_id = 1;
		else if (osname.compareTo("Windows 98") == 0)
			os_id = 2;
		else if (osname.compareTo("OS/2") == 0)
			os_id = 3;
		else if (osname.compareTo("Mac OS") == 0)
			os_id = 4;
		else if (osname.compareTo("Linux") == 0 || osname.compareTo("AIX") == 0)
			os_id = 5;
		else
			os_id = 6;
	}
	public int getOSid() {
		return os_id;
	}
	// Icon Set
	private void setInitImage() {
		// Resets every button to its released image. The folder copy buttons use the same images
		// as the file copy buttons.
		dir_up_local = dir_up_tmp[0];
		dir_root_local = dir_root_tmp[0];
		reload_local = reload_tmp[0];
		s_all_local = s_all_tmp[0];
		mkdir_local = mkdir_tmp[0];

		dir_up_remote = dir_up_tmp[0];
		dir_root_remote = dir_root_tmp[0];
		reload_remote = reload_tmp[0];
		s_all_remote = s_all_tmp[0];
		mkdir_remote = mkdir_tmp[0];

		fr_copy = fr_copy_tmp[0];
		fl_copy = fl_copy_tmp[0];

		dr_copy = dr_copy_tmp[0];
		dl_copy = dl_copy_tmp[0];
	}
	// Foundamental Graphics
	private void setCanvas(Graphics g) {
		try {
			// Blocks until group 0 (title, drive and released icons) is loaded. An interruption
			// returns with the buffer left undrawn.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return;
		}
		setInitImage();
		// Off-drawing
		g.setColor(lightgray);
		g.fillRect(0,0,appletWidth,appletHeight);
		// Edge Line
		g.setColor(Color.white);		// Highlight
		g.drawLine(0,0,appletWidth,0);
		g.drawLine(0+1,0+1,appletWidth-1,0+1);
		g.drawLine(0+2,0+2,appletWidth-2,0+2);
		g.drawLine(0,0,0,appletHeight-1);
		g.drawLine(0+1,0+1,0+1,appletHeight-2);
		g.drawLine(0+2,0+2,0+2,appletHeight-3);
		g.setColor(darkgray);			// Shadow
		g.drawLine(appletWidth-1,0+1,appletWidth-1,appletHeight);
		g.drawLine(appletWidth-2,0+2,appletWidth-2,appletHeight);
		g.drawLine(appletWidth-3,0+3,appletWidth-3,appletHeight);
		g.drawLine(0,appletHeight-1,appletWidth,appletHeight-1);
		g.drawLine(0+1,appletHeight-2,appletWidth,appletHeight-2);
		g.drawLine(0+2,appletHeight-3,appletWidth,appletHeight-3);
		// Title String
		g.drawImage(titleimage,3,3,this);
		g.drawImage(mri_filetr,339,300,this);
		g.drawImage(mri_folertr,339,163,this);
		g.drawImage(mri_multisel,49,467,this);
		g.drawImage(mri_multisel,451,467,this);

		setIcon(g);
	}
	// Icon Draw
	private void setIcon(Graphics g) {
		// Icon Setting
		g.drawImage(dir_up_local, lil_margin+0, lit_margin, this);
		g.drawImage(dir_root_local, lil_margin+fbtn_w*1, lit_margin, this);
		g.drawImage(reload_local, lil_margin+fbtn_w*2, lit_margin, this);
		g.drawImage(s_all_local, lil_margin+fbtn_w*3, lit_margin, this);
		g.drawImage(mkdir_local, lil_margin+fbtn_w*4, lit_margin, this);
		g.drawImage(dir_up_remote, ril_margin+0, rit_margin, this);
		g.drawImage(dir_root_remote, ril_margin+fbtn_w*1, rit_margin, this);
		g.drawImage(reload_remote, ril_margin+fbtn_w*2, rit_margin, this);
		g.drawImage(s_all_remote, ril_margin+fbtn_w*3, rit_margin, this);
		g.drawImage(mkdir_remote, ril_margin+fbtn_w*4, rit_margin, this);
		// All four copy arrows are at x 388. The file pair sits at y 332 and 380 and the folder
		// pair at 182 and 230, matching the arrow hit tests.
		g.drawImage(fr_copy, 388, farrow_margin, this);
		g.drawImage(fl_copy, 388, farrow_margin+48, this);
		g.drawImage(dr_copy, 388, darrow_margin, this);
		g.drawImage(dl_copy, 388, darrow_margin+48, this);
		g.drawImage(mri_filetr,374,300+5,this);
		g.drawImage(mri_folertr,374,163,this);

		g.drawImage(mri_multisel,49,448,this);
		g.drawImage(mri_multisel,451,448,this);

		// One-pixel frames just outside the drive bars, which layoutContainer places at (30,56)
		// and (430,56), each 340x40.
		g.drawRect(29,55,341,41);
		g.drawRect(429,55,341,41);
	}
	// Title String Draw
	private void setLabel(Graphics g) {
		g.drawString(host,350,40);
	}
	// Scroll Bar Size Set
	public void cv_local_setSize() {
		// Over ten drives shows the scrollbar. The visible amount is 1000/count and the maximum is
		// 100 more, so the value runs 0 to 100; e.g. 20 drives give visible 50, maximum 150.
		local_cnt = cv_local.getitemsize();
		if (local_cnt > 10) {
			cvl_bar.setVisible(true);
			cvl_bar.setValues(0, 1000/local_cnt, 0, 100 + 1000/local_cnt);
		} else {
			cvl_bar.setVisible(false);
		}
		// The bar is reset to its fixed layout size whether or not the scrollbar shows.
		cv_local.resize(340, 40);
	}
	public void cv_remote_setSize() {
		remote_cnt = cv_remote.getitemsize();
		if (remote_cnt > 10) {
			cvr_bar.setVisible(true);
			cvr_bar.setValues(0, 1000/remote_cnt, 0, 100 + 1000/remote_cnt);
		} else {
			cvr_bar.setVisible(false);
		}
		cv_remote.resize(340, 40);
	}
	/**
	 * Records the count without touching the scrollbar's visibility or range.
	 */
	public void cv_local_clear() {
		local_cnt = cv_local.getitemsize();
		cv_local.resize(340, 40);
	}
	public void cv_remote_clear() {
		remote_cnt = cv_remote.getitemsize();
		cv_remote.resize(340, 40);
	}
	// Parent Frame Search Routine
	public Frame getFrame()
	{
		// Climbs the parent chain to the first Frame, or returns null if there is none.
		Component comp=getParent();
		while (!(comp instanceof Frame)&&(comp!=null)) {
			comp=comp.getParent();
		}
		return (Frame) comp;
	}
	public void set_ret_value(int arg){
		dlg_return_value=arg;
	}
	//
	// Main-Thread Scheduling
	//
	public void run() {
		// The order matters: the socket must exist before the credentials are read, and both
		// before negotiate. Any failure resets the remote drive bar and tells the page.
		int retval = open();
		if (retval == 0) {
			getUserIdPassword();
			if(negotiate()) {
				fconnect = true;
				// Action code 0 starts the session on the shared streams.
				new netio10(this, is, os, 0);
			} else {	
				cv_remote.disconnect_bg();
				notifyFailure();
				return;
			}
		} else {
			cv_remote.disconnect_bg();
			notifyFailure();
			return;
		}
	}

	//
	// User Input Event Controller
	//
	public void event_disable() {
		// Only the remote side is disabled; the local panes stay usable. The page is told of the
		// disconnect.
		tf_remote.setEnabled(false);
		dir_remote.setEnabled(false);
		file_remote.setEnabled(false);
		rf_check.setEnabled(false);
		notifyDisconnect();
	}

	/////////////////////////////////////////////
	//
	// Socket Connect Routine for FTPSEV Server
	//
	/////////////////////////////////////////////
	public int open() {
		try {
			// Any earlier socket is closed first, so a reconnect never leaves two open.
			if (sock != null) sock.close();
		} catch (IOException e) {	
		}

		sock = openSocket(host, PORT);
		try {
		// Reads block for at most 10 seconds, so a silent server makes negotiate fail instead of
		// hanging.
		if (sock != null) sock.setSoTimeout(10000);
		} catch(SocketException se) {}
		try {
			is = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		} catch (IOException e) {
			// A null socket from openSocket reaches here as a NullPointerException and, like an
			// I/O error, returns -1.
			return (-1);
		} catch (NullPointerException ne) {
			return (-1);
		}
		return (0);
	}
	private Socket openSocket(String host, int port) {
		Socket socket = null;
		// fSSL, from the SSL parameter, picks the sslsock path or a plain Socket.
		if (!fSSL)
			socket = openSocketNormal(host, port);
		else
			socket = openSocketSSL(host, port);
		return socket;
	}
	private Socket openSocketNormal(String host, int port) {
		Socket socket;
		try {
			socket = new Socket(host, port);
		} catch (UnknownHostException e) {
			socket = null;
		} catch (IOException e) {
			socket = null;
		}
		return socket;
	}
	private Socket openSocketSSL(String host, int port) {
		return new sslsock().openSocket(host, port);
	}
	private void closeSocket(Socket socket) {
		try {
			if (socket == null) return;
			socket.close();
		} catch (IOException e) {	
		}
	}
	// String-->bytes SJIS -->JIS
	public String S2J(byte[] buf){
		String result;
		byte[] bufj;
		
		try {
			// Decodes the bytes as Shift-JIS, then round-trips the text through JIS. If either
			// charset is unsupported, the platform default decoding is used.
			result = new String(buf,"SJIS");
			bufj = result.getBytes("JIS");
			result = new String(bufj,"JIS");
		} catch(UnsupportedEncodingException uee) {
			result = new String(buf);
		}
		return result;
	}
	// String-->bytes JIS -->SJIS
	public byte[] J2S(String str){
		byte[] result;
		byte[] bufj;
		
		try {
			// Encodes through JIS and then to Shift-JIS bytes, falling back to the default
			// encoding when a charset is missing.
			bufj = str.getBytes("JIS");
			result = new String(bufj,"JIS").getBytes("SJIS");
		} catch(UnsupportedEncodingException uee) {
			result = str.getBytes();
		}
		return result;
	}

	/////////////////////////////////////
	//
	// 内部ルーティン
	//
	/////////////////////////////////////
	// Image Load (MediaTracker)
	private void loadImage() {
		// bg comes from createImage, so this must run on an applet that can create off-screen
		// images, before setCanvas uses osGraphics.
		tracker = new MediaTracker(this);
		bg = createImage(appletWidth,appletHeight);
		osGraphics = bg.getGraphics();
		titleimage = getImage(getDocumentBase(), "file/ftptitle.gif");
		mri_filetr = getImage(getDocumentBase(), "file/mrifilet.gif");
		mri_folertr = getImage(getDocumentBase(), "file/mrifoler.gif");
		mri_multisel = getImage(getDocumentBase(), "file/mrimulti.gif");
		// Drive Icon
		dr_image = getImage(getDocumentBase(), "file/dremove.gif");		// Remove Drive
		df_image = getImage(getDocumentBase(), "file/dfixed.gif");		// Fixed Drive
		dc_image = getImage(getDocumentBase(), "file/dcdrom.gif");		// CD-ROM Drive
		dn_image = getImage(getDocumentBase(), "file/dremote.gif");	// Remote Drive
		// File/Dir/Drv Icon
		dir_up_tmp[0] = getImage(getDocumentBase(), "file/dirup0.gif");
		dir_root_tmp[0] = getImage(getDocumentBase(), "file/d_root0.gif");
		reload_tmp[0] = getImage(getDocumentBase(), "file/reload0.gif");
		s_all_tmp[0] = getImage(getDocumentBase(), "file/s_all0.gif");
		mkdir_tmp[0] = getImage(getDocumentBase(), "file/mkdir0.gif");
		fr_copy_tmp[0] = getImage(getDocumentBase(), "file/r_copy0.gif");
		fl_copy_tmp[0] = getImage(getDocumentBase(), "file/l_copy0.gif");
		// The folder copy arrows share the file copy arrow images, so only the file ones are
		// loaded and tracked.
		dr_copy_tmp[0] = fr_copy_tmp[0];
		dl_copy_tmp[0] = fl_copy_tmp[0];

		dir_up_tmp[1] = getImage(getDocumentBase(), "file/dirup1.gif");
		dir_root_tmp[1] = getImage(getDocumentBase(), "file/d_root1.gif");
		reload_tmp[1] = getImage(getDocumentBase(), "file/reload1.gif");
		s_all_tmp[1] = getImage(getDocumentBase(), "file/s_all1.gif");
		mkdir_tmp[1] = getImage(getDocumentBase(), "file/mkdir1.gif");
		fr_copy_tmp[1] = getImage(getDocumentBase(), "file/r_copy1.gif");
		fl_copy_tmp[1] = getImage(getDocumentBase(), "file/l_copy1.gif");
		dr_copy_tmp[1] = fr_copy_tmp[1];
		dl_copy_tmp[1] = fl_copy_tmp[1];

		// Initial (OffScreen) Drawing
		tracker.addImage(titleimage,0);
		tracker.addImage(dr_image,0);
		tracker.addImage(dc_image,0);
		tracker.addImage(df_image,0);
		tracker.addImage(dn_image,0);
		tracker.addImage(dir_up_tmp[0],0);
		tracker.addImage(dir_root_tmp[0],0);
		tracker.addImage(reload_tmp[0],0);
		tracker.addImage(s_all_tmp[0],0);
		tracker.addImage(mkdir_tmp[0],0);
		tracker.addImage(fr_copy_tmp[0],0);
		tracker.addImage(fl_copy_tmp[0],0);

		// Pressed Button Images
		tracker.addImage(dir_up_tmp[1],1);
		tracker.addImage(dir_root_tmp[1],1);
		tracker.addImage(reload_tmp[1],1);
		tracker.addImage(s_all_tmp[1],1);
		tracker.addImage(mkdir_tmp[1],1);
		tracker.addImage(fr_copy_tmp[1],1);
		tracker.addImage(fl_copy_tmp[1],1);
	}
	//
	// Window Synchronize Control
	//
	public void layoutContainer(Container target) {
		// Fixed placement: the left column at x 30 and the right at x 430, each 340 wide, lining
		// up with the icon margins drawn by setIcon.
		label_local.reshape(30,24,340,30);
		label_remote.reshape(430,24,340,30);
		cv_local.reshape(30,56,340,40);
		cv_remote.reshape(430,56,340,40);
		cvl_bar.reshape(30,97,340,14);
		cvr_bar.reshape(430,97,340,14);
		tf_local.reshape(30,128,340,25);
		tf_remote.reshape(430,128,340,25);
		dir_local.reshape(30,160,340,96);
		dir_remote.reshape(430,160,340,96);
		file_local.reshape(30,300,340,144);
		file_remote.reshape(430,300,340,144);
		lf_check.reshape(30,450,340,16);
		rf_check.reshape(430,450,340,16);
		status_panel.reshape(250,490,300,50);
		// Also pins the applet itself to 800x550.
		reshape(0,0,appletWidth,appletHeight);
	}
	public Dimension minimumLayoutSize(Container target) {
		// Same as the preferred size, so the container never shrinks the applet below its fixed
		// layout.
		return preferredLayoutSize(target);
	}
	public Dimension preferredLayoutSize(Container target) {
		return new Dimension(appletWidth,appletHeight);
	}
	public void addLayoutComponent(String name, Component comp) {

	}
	public void removeLayoutComponent(Component comp) {

	}

	public boolean handleEvent(Event evt) {
		int x,y;
		String sw;
		x = evt.x;
		y = evt.y;
		if (evt.target == cvl_bar) {
			// Keeps the current value and reapplies the thumb size from the stored count, then
			// scrolls the drive bar to that value.
			cvl_bar.setValues(cvl_bar.getValue(), 1000/local_cnt, 0, 100 + 1000/local_cnt);
			cv_local.setViewPosi(cvl_bar.getValue());
			return true;
		} else if (evt.target == cvr_bar) {
			cvr_bar.setValues(cvr_bar.getValue(), 1000/remote_cnt, 0, 100 + 1000/remote_cnt);
			cv_remote.setViewPosi(cvr_bar.getValue());
			return true;
		} else {
			switch (evt.id) {
			case Event.KEY_PRESS:
				switch (evt.key) {
				// TAB cycles focus through local path, remote path, local dirs, remote dirs, local
				// files, remote files, then back. With none of them focused, focus goes to the
				// local path.
				case Event.TAB:
						if (tf_local.isFocused) {
							tf_remote.requestFocus();
						} else if (tf_remote.isFocused) {
							dir_local.requestFocus();
						} else if (dir_local.isFocused) {
							dir_remote.requestFocus();
						} else if (dir_remote.isFocused) {
							file_local.requestFocus();
						} else if (file_local.isFocused) {
							file_remote.requestFocus();
						} else if (file_remote.isFocused) {
							tf_local.requestFocus();
						} else {
							tf_local.requestFocus();
						}
					break;
				default:
					return super.handleEvent(evt);
				}
				break;
			case Event.MOUSE_DOWN:
				myMouseDown(x, y);
				break;
			case Event.MOUSE_UP:
				myMouseUp(x, y);
				break;

			case Event.ACTION_EVENT:
				// While fsendblock is set, checkbox and path entries go to the default handler and
				// start no request.
				if (!fsendblock) {
					if (evt.target == lf_check) {
						file_local.setMultiSelect(lf_check.getState());
					} else if (evt.target == rf_check) {
						file_remote.setMultiSelect(rf_check.getState());
					} else if (evt.target == tf_local) {
						sw = tf_local.getText();
						// A typed local path is listed only if the drive bar accepts it, with read
						// privilege held just around the listing. Otherwise the field reverts to
						// the current directory.
						if (cv_local.checkCurrentDrive(sw)) {
							PrivilegeManager.enablePrivilege("UniversalFileRead");
							dir_local.getFlist(sw);
							PrivilegeManager.disablePrivilege("UniversalFileRead");
						} else {
							tf_local.setText(dir_local.getCurrentDir());
						}
					} else if (evt.target == tf_remote) {
						switch (getOSid()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							sw = tf_remote.getText();
							// A trailing backslash is added when missing, e.g. "C:\TEMP" becomes
							// "C:\TEMP\". Both branches act alike except that the reverted text in
							// the default branch passes through S2J.
							if (!sw.endsWith(dosSeparator)) {
								sw = sw.concat(dosSeparator);
							}
							if (cv_remote.checkCurrentDrive(sw))
								new netio10(this, is, os, sw, 15);
							else
								tf_remote.setText(dir_remote.getCurrentDir());
							break;
						default:
							sw = tf_remote.getText();
							if (!sw.endsWith(dosSeparator)) {
								sw = sw.concat(dosSeparator);
							}
							if (cv_remote.checkCurrentDrive(sw))
								new netio10(this, is, os, sw, 15);
							else
								tf_remote.setText(S2J(dir_remote.getCurrentDir().getBytes()));
							break;
						}
					} else
						return super.handleEvent(evt);
				} else {
					return super.handleEvent(evt);
				}
				break;
			default:
				return super.handleEvent(evt);
			}
		}
		
		return (true);
	}

	public void myMouseDown(int x, int y) {
		// Bounds are inclusive and the first matching unpressed button wins. For example, a press
		// at (180,280) falls in 174 to 246 horizontally, so local reload is pressed. OS id 4
		// cannot press local up, root, mkdir or the folder arrows.
		if (!fdirup_local && getOSid() != 4 && (x>=lil_margin+0 && x<=lil_margin+0+fbtn_w && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fdirup_local = true;
			dir_up_local = dir_up_tmp[1];
			// The area is clipped to the button before asking for a repaint, then the clip call
			// with the full applet size follows.
			osGraphics.clipRect(lil_margin+0, lit_margin, fbtn_w, fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fdirroot_local && getOSid() != 4 && (x>=lil_margin+fbtn_w*1 && x<=lil_margin+fbtn_w*2 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fdirroot_local = true;
			dir_root_local = dir_root_tmp[1];
			osGraphics.clipRect(lil_margin+fbtn_w*1, lit_margin, fbtn_w,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!freload_local && (x>=lil_margin+fbtn_w*2 && x<=lil_margin+fbtn_w*3 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			freload_local = true;
			reload_local = reload_tmp[1];
			osGraphics.clipRect(lil_margin+fbtn_w*2, lit_margin, fbtn_w ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fsall_local && (x>=lil_margin+fbtn_w*3 && x<=lil_margin+fbtn_w*4 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fsall_local = true;
			s_all_local = s_all_tmp[1];
			osGraphics.clipRect(lil_margin+fbtn_w*3, lit_margin, fbtn_w,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fmkdir_local && getOSid() != 4 && (x>=lil_margin+fbtn_w*4 && x<=lil_margin+fbtn_w*5 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fmkdir_local = true;
			mkdir_local = mkdir_tmp[1];
			osGraphics.clipRect(lil_margin+fbtn_w*4, lit_margin, fbtn_w,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fdirup_remote && (x>=ril_margin+0 && x<=ril_margin+0+fbtn_w && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fdirup_remote = true;
			dir_up_remote = dir_up_tmp[1];
			osGraphics.clipRect(ril_margin+0, rit_margin, fbtn_w,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fdirroot_remote && (x>=ril_margin+fbtn_w*1 && x<=ril_margin+fbtn_w*2 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fdirroot_remote = true;
			dir_root_remote = dir_root_tmp[1];
			osGraphics.clipRect(ril_margin+fbtn_w*1, rit_margin, fbtn_w ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!freload_remote && (x>=ril_margin+fbtn_w*2 && x<=ril_margin+fbtn_w*3 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			freload_remote = true;
			reload_remote = reload_tmp[1];
			osGraphics.clipRect(ril_margin+fbtn_w*2, rit_margin, fbtn_w ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fsall_remote && (x>=ril_margin+fbtn_w*3 && x<=ril_margin+fbtn_w*4 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fsall_remote = true;
			s_all_remote = s_all_tmp[1];
			osGraphics.clipRect(ril_margin+fbtn_w*3, rit_margin, fbtn_w ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fmkdir_remote && (x>=ril_margin+fbtn_w*4 && x<=ril_margin+fbtn_w*5 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fmkdir_remote = true;
			mkdir_remote = mkdir_tmp[1];
			osGraphics.clipRect(ril_margin+fbtn_w*4, rit_margin, fbtn_w ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!ffrcopy && (x>=388 && x<=388+fbtn_h && y>=farrow_margin && y<=farrow_margin+fbtn_h)) {
			ffrcopy = true;
			fr_copy = fr_copy_tmp[1];
			osGraphics.clipRect(388, farrow_margin, fbtn_h ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fflcopy && (x>=388 && x<=388+fbtn_h && y>=farrow_margin+48 && y<=farrow_margin+48+fbtn_h)) {
			fflcopy = true;
			fl_copy = fl_copy_tmp[1];
			osGraphics.clipRect(388, farrow_margin+48, fbtn_h ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fdrcopy && getOSid() != 4 && (x>=388 && x<=388+fbtn_h && y>=darrow_margin && y<=darrow_margin+fbtn_h)) {
			fdrcopy = true;
			dr_copy = dr_copy_tmp[1];
			osGraphics.clipRect(388, darrow_margin, fbtn_h ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		} else if (!fdlcopy && getOSid() != 4 && (x>=388 && x<=388+fbtn_h && y>=darrow_margin+48 && y<=darrow_margin+48+fbtn_h)) {
			fdlcopy = true;
			dl_copy = dl_copy_tmp[1];
			osGraphics.clipRect(388, darrow_margin+48, fbtn_h ,fbtn_h);
			repaint();
			osGraphics.clipRect(0, 0, appletWidth, appletHeight);
		}
	}

	public void myMouseUp(int x, int y) {
		// A release acts only if its button was pressed and the pointer is still inside it. Codes
		// 1 to 5 are the local buttons left to right and 6 to 10 the remote ones.
		if (fdirup_local && getOSid() != 4 && (x>=lil_margin+0 && x<=lil_margin+0+fbtn_w && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fdirup_local = false;
			dir_up_local = dir_up_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 1);
			}
			repaint();
			return;
		} else if (fdirroot_local && getOSid() != 4 && (x>=lil_margin+fbtn_w*1 && x<=lil_margin+fbtn_w*2 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fdirroot_local = false;
			dir_root_local = dir_root_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 2);
			}
			repaint();
			return;
		} else if (freload_local && (x>=lil_margin+fbtn_w*2 && x<=lil_margin+fbtn_w*3 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			freload_local = false;
			reload_local = reload_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 3);
			}
			repaint();
			return;
		} else if (fsall_local && (x>=lil_margin+fbtn_w*3 && x<=lil_margin+fbtn_w*4 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fsall_local = false;
			s_all_local = s_all_tmp[0];
			// Select-all toggles the checkbox. If it was on, multi-select is switched off with no
			// request; otherwise it is ticked and code 4 is sent.
			if (lf_check.getState()) {
				file_local.setMultiSelect(false);
				lf_check.setState(false);
			} else {
				lf_check.setState(true);
				if (!fsendblock) {
					new netio10(this, is, os, 4);
				}
			}
			repaint();
			return;
		} else if (fmkdir_local && getOSid() != 4 && (x>=lil_margin+fbtn_w*4 && x<=lil_margin+fbtn_w*5 && y>=lit_margin && y<=lit_margin+fbtn_h)) {
			fmkdir_local = false;
			mkdir_local = mkdir_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 5);
			}
			repaint();
			return;
		} else if (fdirup_remote && (x>=ril_margin+0 && x<=ril_margin+0+fbtn_w && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fdirup_remote = false;
			dir_up_remote = dir_up_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 6);
			}
			repaint();
			return;
		} else if (fdirroot_remote && (x>=ril_margin+fbtn_w*1 && x<=ril_margin+fbtn_w*2 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fdirroot_remote = false;
			dir_root_remote = dir_root_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 7);
			}
			repaint();
			return;
		} else if (freload_remote && (x>=ril_margin+fbtn_w*2 && x<=ril_margin+fbtn_w*3 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			freload_remote = false;
			reload_remote = reload_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 8);
			}
			repaint();
			return;
		} else if (fsall_remote &&( x>=ril_margin+fbtn_w*3 && x<=ril_margin+fbtn_w*4 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fsall_remote = false;
			s_all_remote = s_all_tmp[0];
			// If the remote checkbox is on, multi-select is switched off. Otherwise code 9 is sent
			// without ticking the checkbox here.
			if (rf_check.getState()) {
				file_remote.setMultiSelect(false);
				rf_check.setState(false);
			} else {
				if (!fsendblock) {
					new netio10(this, is, os, 9);
				}
			}
			repaint();
			return;
		} else if (fmkdir_remote && (x>=ril_margin+fbtn_w*4 && x<=ril_margin+fbtn_w*5 && y>=rit_margin && y<=rit_margin+fbtn_h)) {
			fmkdir_remote = false;
			mkdir_remote = mkdir_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 10);
			}
			repaint();
			return;
		} else if (ffrcopy && (x>=388 && x<=388+fbtn_h && y>=farrow_margin && y<=farrow_margin+fbtn_h)) {
			ffrcopy = false;
			fr_copy = fr_copy_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 11);
			}
			repaint();
			return;
		} else if (fflcopy && (x>=388 && x<=388+fbtn_h && y>=farrow_margin+48 && y<=farrow_margin+48+fbtn_h)) {
			fflcopy = false;
			fl_copy = fl_copy_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 12);
			}
			repaint();
			return;
		} else if (fdrcopy && getOSid() != 4 && (x>=388 && x<=388+fbtn_h && y>=darrow_margin && y<=darrow_margin+fbtn_h)) {
			fdrcopy = false;
			dr_copy = dr_copy_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 13);
			}
			repaint();
			return;
		} else if (fdlcopy && getOSid() != 4 && (x>=388 && x<=388+fbtn_h && y>=darrow_margin+48 && y<=darrow_margin+48+fbtn_h)) {
			fdlcopy = false;
			dl_copy = dl_copy_tmp[0];
			if (!fsendblock) {
				new netio10(this, is, os, 14);
			}
			repaint();
			return;
		}
		// A release away from the pressed button cancels every press and restores the released
		// images without sending anything.
		fdirup_local=fdirroot_local=freload_local=fsall_local=fmkdir_local=false;
		fdirup_remote=fdirroot_remote=freload_remote=fsall_remote=fmkdir_remote=false;
		ffrcopy=fflcopy=false;
		fdrcopy=fdlcopy=false;
		setInitImage();
		repaint();
	}
	void getUserIdPassword() {
		// Asks the page to run copyAppletValues, then reads the user id from member appletSize and
		// the password from appletPosition. With no bridge both fields keep their previous values.
		if (win == null) return;
		win.eval("copyAppletValues()");
		strUserId = (String)win.getMember("appletSize");
		strPassword = (String)win.getMember("appletPosition");
	}
	void notifyDisconnect() {
		if (win == null) return;
		win.eval("notifyDisconnect()");
	}
	void notifyFailure() {
		if (win == null) return;
		win.eval("notifyConnectionFailure()");
	}
}
