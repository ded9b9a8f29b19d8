/*
 * Draws a horizontal strip of drive icons for a local file browser and lets a click pick a drive
 * whose root parent.dir_local then lists. init_drive fills drive_vol and paints one icon per drive
 * into the offscreen image bg, choosing the drive set from parent.getOSid(): ids 0 to 3 probe the
 * letters A to Z, and ids 4 and 5 show a single "/" root. paint copies bg shifted by left_scroll,
 * which setViewPosi sets, after drawing a blue frame around selected_drive. File access is wrapped
 * in Netscape PrivilegeManager enable and disable calls. initialize must run first, since nearly
 * every method reads parent.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;

import netscape.security.PrivilegeManager;

//****************************************
public class lDrive10 extends Canvas {
//****************************************
//****************************************


	file10 parent;
	/**
	 * Offscreen strip 26 icons wide, created lazily by init_drive or paint; icons are drawn into
	 * it once and the image is copied on each repaint.
	 */
	Image bg;
	final int iconWidth = 32;
	final int iconHeight = 32;
	final int infoSize = 32;
	final int margin = 5;

	final int d_image_margin = 12;
	final int d_name_posi = 34;
	final int d_name_margin = 15;
	final int select_width = 28;
	final int select_height = 30;
	final int canvas_height = 36;

	/**
	 * Number of filled entries in drive_vol, which is also the number of icon slots drawn, framed
	 * and clickable.
	 */
	int drive_num;
	int FDD;
	final int HDD = 1;
	final int CD = 2;
	final int ND = 3;

	/**
	 * One-based index into drive_vol; 0 or a value above drive_num draws no selection frame.
	 */
	public int selected_drive = 1;

	Graphics driveGraphics;
	MediaTracker tracker;

	/**
	 * Drive names by slot: a bare letter without a colon on ids 0 to 3, and "/" otherwise.
	 */
	String[] drive_vol;

	char ch_start = 'A';
	char ch_unix = '/';
	char ch_mac = '/';
	char ch_tmp;

	int view_posi;
	/**
	 * Horizontal pixel offset at which bg is drawn; mouse hit tests are shifted by the same
	 * amount.
	 */
	int left_scroll;

	File root_f;

/**********************************************
	Initialization
***********************************************/
	//-------------------------------------
	public void initialize(file10 pt) {
	//-------------------------------------
		parent = pt;
	}

/**********************************************
	Initial getting drive info
***********************************************/
	//-------------------------------
    public void init_drive() {
	//-------------------------------
		//Get permission from NN
		PrivilegeManager.enablePrivilege("UniversalFileRead");
		// Write privilege is enabled as well, for the canWrite test that tells CD drives from hard
		// drives.
		PrivilegeManager.enablePrivilege("UniversalFileWrite");

		// The existing image is kept, so reload_drive redraws into the same buffer after clearing
		// it.
		if(bg==null){
			// room for 26 drive icons
			bg = createImage(26 * iconWidth + margin, canvas_height);
			driveGraphics = bg.getGraphics();
		}

		/*--- set drive info. ---*/
		switch (parent.getOSid() ){
			// Windows family
			case 0:
			case 1:
			case 2:
			case 3:

				// Counts restart from zero, so a reload rebuilds the list rather than appending to
				// it.
				drive_num = 0;
				selected_drive = 1;

				drive_vol = new String[27];
				ch_tmp = ch_start;
				
				for(int i=0;i<26;i++){
					root_f = new File(ch_tmp+":\\");
					if ( root_f.exists() ){
						// An existing root that is not writable gets the CD icon, and every other
						// root the HDD icon. Example: if only C: and D: exist and D: is read-only,
						// C goes in slot 0 as HDD, D in slot 1 as CD, and drive_vol starts with
						// "C", "D".
						if ( root_f.canWrite() == false){
							setDrive(driveGraphics, ch_tmp, drive_num++, CD);
							// drive_num was already incremented inside the setDrive call, so the
							// slot just drawn is drive_num - 1.
							drive_vol[drive_num-1] = String.valueOf(ch_tmp);
						}
						else{
							setDrive(driveGraphics, ch_tmp, drive_num++, HDD);
							drive_vol[drive_num-1] = String.valueOf(ch_tmp);
						}
					}
					ch_tmp++;
				}
				break;
			// Mac
			case 4:
				// A single root slot is used here; an OS id outside 0 to 5 leaves drive_vol and
				// drive_num as they were.
				drive_num = 1;

				drive_vol = new String[27];
				setDrive(driveGraphics, ch_mac, 0, HDD);
				drive_vol[0] = String.valueOf(ch_mac);

				break;
				
			// Unix
			case 5:
				drive_num = 1;

				drive_vol = new String[27];
				setDrive(driveGraphics, ch_unix, 0, HDD);
				drive_vol[0] = String.valueOf(ch_unix);
				
				break;

		}
		//Set table canvas width
		parent.cv_local_setSize();
		
		PrivilegeManager.disablePrivilege("UniversalFileRead");
		PrivilegeManager.disablePrivilege("UniversalFileWrite");
	}


/**********************************************
	Reload drive info
***********************************************/
	//-------------------------------
    public void reload_drive() {
	//-------------------------------
		clear_bg(driveGraphics);
		// The background is cleared first so that icons of drives no longer present do not stay in
		// bg.
		init_drive();		//Updating drive info!!!


		switch (parent.getOSid() ){
			default:
				//Set table
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
				PrivilegeManager.disablePrivilege("UniversalFileRead");
				break;

			// Windows family
			case 0:
			case 1:
			case 2:
			case 3:

				parent.cv_local_clear();
				//Get current path in text field
				String nowpath = parent.tf_local.getText();
				// An empty path field leaves the listing cleared and only repaints the strip.
				if ( nowpath.compareTo("") == 0){
					repaint();
					return;
				}



				for(int i=0;i<drive_num;i++){
					// The first character of the path, upper-cased, is compared with each drive letter; a
					// match selects that drive and relists the current directory.
					if ( nowpath.substring(0,1).toUpperCase().compareTo(drive_vol[i]) == 0){
						selected_drive = i+1;

						//Set table
						PrivilegeManager.enablePrivilege("UniversalFileRead");
						parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
						PrivilegeManager.disablePrivilege("UniversalFileRead");
						return;
					}
				}
				// When no drive matches, the first slot is selected and its root is listed.
				selected_drive=1;
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				parent.dir_local.getFlist(drive_vol[0]+":\\");
				PrivilegeManager.disablePrivilege("UniversalFileRead");
				break;


		}
	}
	

	//-------------------------------
    private void clear_bg(Graphics g) {
	//-------------------------------
		g.setColor(getBackground());
		g.fillRect(0, 0, 26 * iconWidth + margin, canvas_height);
	}



	/*******************************
		This is for other classes
	*******************************/
	//-------------------------------
    public int getitemsize() {
	//-------------------------------
		if ( drive_num > 1 )
			return drive_num;
		else
			return 1;
	}


	//-------------------------------
    public void setViewPosi(int posi) {
	//-------------------------------
		view_posi = posi;
		// Maps a scroll position to a pixel offset. Example: 12 drives and posi 50 give ((384 +
		// 15) - 340) * -50 / 100 = -2950 / 100 = -29, because integer division truncates toward
		// zero.
		left_scroll=((iconWidth * drive_num + d_name_margin) - 340 ) * ( - view_posi ) / 100;
		repaint();
	}

	//-------------------------------
    public void update(Graphics g){
	//-------------------------------
		paint(g);
	}


	/*******************************
		Paint methods
	*******************************/
	//-------------------------------
    public void paint(Graphics g) {
	//-------------------------------
		if(bg==null){
			// On the first paint the strip is built and, if dir_local exists, the first drive's
			// root is listed: with ":\" appended on ids 0 to 3, and by its bare name otherwise.
			bg = createImage(26 * iconWidth + margin, canvas_height);
			driveGraphics = bg.getGraphics();

			init_drive();

			if ( parent.dir_local!=null){
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				switch (parent.getOSid()  ){
					// Windows family
					case 0:
					case 1:
					case 2:
					case 3:
						parent.dir_local.getFlist(drive_vol[0]+":\\");
						break;
					default:
						parent.dir_local.getFlist(drive_vol[0]);
				}
				PrivilegeManager.disablePrivilege("UniversalFileRead");
			}
		}
		// The selection frame is redrawn into bg on every paint, so a changed selected_drive shows
		// in the next copy.
		setRect(driveGraphics);
		g.drawImage(bg,left_scroll,0,this);
	}


	/*******************************
		drawImage methods
	*******************************/
					 	//--------------------------------------------------------------
    private void setDrive(Graphics g, char vl, int i, int typ) {
						//--------------------------------------------------------------

		//   /\	: 	d_image_margin
		//_/ _/\_	: 	d_name_posi
        g.setColor(Color.black);

		switch(typ){
			case HDD:
				// Each icon slot is 32 pixels wide: the image goes at x = 32 * i + 12 and the
				// letter at x = 32 * i + 15, on baseline 34. Example: slot 2 puts the image at 76
				// and the letter at 79.
				g.drawImage(parent.df_image,iconWidth * i + d_image_margin, margin,this);
				g.drawString( String.valueOf(vl),iconWidth * i + d_name_margin, d_name_posi);
					break;
			case CD:
				g.drawImage(parent.dc_image,iconWidth * i + d_image_margin, margin,this);
				g.drawString( String.valueOf(vl),iconWidth * i + d_name_margin, d_name_posi);
					break;
			case ND:
				g.drawImage(parent.dn_image,iconWidth * i + d_image_margin, margin,this);
				g.drawString( String.valueOf(vl),iconWidth * i + d_name_margin, d_name_posi);
					break;
			// FDD
			case 0:
				g.drawImage(parent.dr_image,iconWidth * i + d_image_margin, margin,this);
				g.drawString( String.valueOf(vl),iconWidth * i + d_name_margin, d_name_posi);
		}
    }


	//--------------------------------------------------
    private void setRect(Graphics g) {
	//--------------------------------------------------
		// erase all selection frames, then draw the selected one
		for(int i=0; i<drive_num; i++){
			// Every frame is first painted over in the background colour, so the previous
			// selection disappears.
			g.setColor(getBackground());
			g.drawRect(margin + 2 + i*iconWidth, margin, select_width , select_height );
		}
		if ( selected_drive > 0 && selected_drive <= drive_num ){
			g.setColor(Color.blue);
			// Example: selected_drive 3 draws the frame at x = 5 + 2 + 2 * 32 = 71.
			g.drawRect(margin + 2 + (selected_drive-1)*iconWidth, margin, select_width , select_height);
		}

    }

	/*******************************
		Current path manupilation
	*******************************/
	//--------------------------------------
	public boolean checkCurrentDrive(String path){
	//--------------------------------------
		PrivilegeManager.enablePrivilege("UniversalFileRead");
		// Only an existing path can change the selection; a path that does not exist returns
		// false.
		if (( new File( path ) ).exists() ){
			switch (parent.getOSid()  ){
				// Windows family
				case 0:
				case 1:
				case 2:
				case 3:
					PrivilegeManager.disablePrivilege("UniversalFileRead");
					//Check current drive
					for(int i=0;i<drive_num;i++){
						// The first two characters, upper-cased, must equal a drive letter plus a
						// colon, so "c:\temp" selects the slot holding "C".
						if ( path.substring(0,2).toUpperCase().compareTo(drive_vol[i]+":") == 0){
							selected_drive = i+1;
							repaint();
							return true;
						}
					}
					break;
				default:
					// Other OS ids accept any existing path without changing the selection.
					return true;
			}
		}
		return false;
	}

	//-------------------------------------------
	public boolean checkDriveValid(String drv){
	//-------------------------------------------
		PrivilegeManager.enablePrivilege("UniversalFileRead");
		// A drive counts as valid when its root, such as "D:\" (or "/" on ids 4 and 5), exists at the
		// moment of the check.
		root_f = new File(parent.getOSid() <= 3 ? drv+":\\" : drv);
		if ( root_f.exists() ){
			PrivilegeManager.disablePrivilege("UniversalFileRead");
			return true;
		}
		PrivilegeManager.disablePrivilege("UniversalFileRead");
		return false;
	}

	/*******************************
	override method
	*******************************/
	//-------------------------------
	public boolean handleEvent(Event evt){
	//-------------------------------
		int x=evt.x;
		int y=evt.y;

		// While parent.fsendblock is true, every event is consumed and ignored.
		if ( parent.fsendblock == true )
			return true;

		switch(evt.id){
			case Event.MOUSE_DOWN:
				for(int i=0;i<drive_num;i++){
					// Hit test for slot i, shifted by left_scroll. Example: with left_scroll 0, a
					// click at x = 50 and y = 20 falls in slot 1, which spans 37 to 69.
					if(	margin + i*iconWidth + left_scroll< x &&
						x< margin + (i+1)*iconWidth + left_scroll &&
						y>margin &&
						y< iconHeight + margin){

						// A drive that no longer exists keeps the old selection, but the click is
						// still consumed.
						if ( checkDriveValid(drive_vol[i]) == true ){
							selected_drive = i+1;
							PrivilegeManager.enablePrivilege("UniversalFileRead");
							parent.dir_local.getFlist(parent.getOSid() <= 3 ? drive_vol[i]+":\\" : drive_vol[i]);
							PrivilegeManager.disablePrivilege("UniversalFileRead");
							repaint();
						}
						return true;
					}
				}
				return true;
			default:
				return super.handleEvent(evt);
        }
    }

}
