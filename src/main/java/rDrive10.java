/*
 * Draws the remote drive letters as a row of icons on an AWT Canvas, and turns a click on one into
 * a directory request sent through netio10. Drives are painted into an 837 by 36 pixel off-screen
 * image; paint only redraws the selection frames there and copies the image shifted by
 * left_scroll. selected_drive is 1-based, with 0 meaning none. fActDrive and fTextField mark a
 * pending request, so the set_Action(boolean) and set_TextField replies act only after a click or
 * a matching checkCurrentDrive.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;

//***************************************************************/
//	ドライブ選択クラス
//****************************************************************/

public class rDrive10 extends Canvas {

	//*****************************************************************
	//	変数定義	
	//*****************************************************************
	Image bg; //描画用一時バッファイメージ

	// アイコンの大きさ
	final int iconWidth = 32;
	final int iconHeight = 32;

	// 各ドライブの表示幅
	final int infoSize = 32;

	// 各ドライブの選択周囲ライン　間隔
	final int margin = 5;

	// ドライブアイコン左上の座標
	final int d_image_margin = 12;
	/**
	 * Letter baseline y = 12 + 22 = 34; letter x offset within each 32-pixel slot is 15.
	 */
	final int d_name_posi = d_image_margin + 22;

	// 各ドライブ名表示 margin（x座標）
	final int d_name_margin = d_image_margin + 3;

	// 各ドライブ選択ライン幅，高さ
	final int select_width = 28;
	/**
	 * Selection frame height is 32 - 2 = 30.
	 */
	final int select_height = infoSize - 2;
	final int canvas_height = 36;

	// ドライブ種別	FDD,HDD,CD,ND
	int FDD;
	/**
	 * Drive kinds choose the icon in setDrive. init_drive draws every drive as HDD, the only kind
	 * that also draws its letter.
	 */
	final int HDD = 1;
	final int CD = 2;
	final int ND = 3;

	// ドライブ数
	int drive_num;

	// ドライブ選択状態（0で非選択状態）
	public int selected_drive = 1;

	// ディレクトリアップ用
	int send_drive;
	/**
	 * Requested drive root in letter:\ form, kept until the reply arrives.
	 */
	String selected_path;
	boolean fActDrive = false;
	boolean fTextField = false;

	// グラフィックス
	Graphics driveGraphics;
	MediaTracker tracker;

	// ドライブ名表示用
	String drive_vol[];

	// data
	String dosSeparator = "\\";

	// ドライブ文字
	char ch_start = 'A';
	char ch_tmp;

	// キャンバス設定
	int view_posi;
	/**
	 * Horizontal offset of the image, set by setViewPosi and also applied to the hit test in
	 * handleEvent.
	 */
	int left_scroll;
	File root_f;

	// global instance
	file10 parent;

	public void initialize(file10 applet) {
		parent = applet;
	}

	//***************************************************************/
	//	ドライブの初期化	
	//****************************************************************/
	public void init_drive(int num, char[] drives) {

		// Resets the selection to none. The buffer is created only once, so a reload draws over
		// the old image after reload_drive has cleared it. drives must hold at least num letters.
		drive_num = num;
		selected_drive = 0;
		drive_vol = new String[drive_num];

		if (bg == null) {
			bg = createImage(837, canvas_height);
			driveGraphics = bg.getGraphics();
		}

		for (int i = 0; i < drive_num; i++) {
			drive_vol[i] = String.valueOf(drives[i]);
			setDrive(driveGraphics, drives[i], i, HDD);
		}

		parent.cv_remote_setSize();
	}

	public void disconnect_bg() {
		Font dc_font = new Font("Helvetica", Font.BOLD, 24);
		// Swaps in a smaller image holding the failure text, empties the drive row, and sets
		// parent.fsendblock, which makes handleEvent swallow every event while it stays set.
		bg = createImage(340, 64);
		driveGraphics = bg.getGraphics();
		driveGraphics.setFont(dc_font);
		driveGraphics.drawString("Connection failed", 10, 40);
		drive_num = 0;
		selected_drive = 0;
		parent.fsendblock = true;
		repaint();
	}
	//**************************************************************
	//	再ロード用
	//**************************************************************
	public void reload_drive(int num, char[] drives, char start) {
		// 全てクリア
		clear_bg(driveGraphics);
		init_drive(num, drives);
		parent.cv_remote_clear();

		// textfieldの文字列を取り出す
		String temp = parent.tf_remote.getText();

		// textfieldに文字列がある場合は選択して終了
		if (temp.compareTo("") != 0) {
			for (int i = 0; i < drive_num; i++) {
				if (temp.substring(0, 1).toUpperCase().compareTo(drive_vol[i].toUpperCase()) == 0) {
					selected_drive = i + 1;
					repaint();
					return;
				}
			}
			if (start != parent.RECEIVE_ERROR_MSG) {
				new netio10(parent, parent.is, parent.os, String.valueOf(start) + ":\\", 15);
				parent.tf_remote.setText(String.valueOf(start) + ":\\");
				parent.dir_remote.setCurrentDir(String.valueOf(start) + ":\\");
				set_sel(start);
			}

		}

		repaint();
	}

	/**********************************************************
	 *　ドライブの選択
	 **********************************************************/
	public void set_sel(char ch) {

		for (int i = 0; i < drive_num; i++) {
			if (drive_vol[i].toUpperCase().compareTo(String.valueOf(ch).toUpperCase()) == 0) {
				selected_drive = i + 1;
				break;
			}
		}
		repaint();
	}

	/**********************************************************
	 *　バッファ内容の消去
	 **********************************************************/
	private void clear_bg(Graphics g) {
		g.setColor(this.getBackground());
		g.fillRect(0, 0, 837, canvas_height);
	}

	public int getitemsize() {
		if (drive_num > 1) {
			return (drive_num);
		} else {
			return (1);
		}
	}

	// 親コンテナからキャンバス内をスクロールする
	public void setViewPosi(int posi) {
		view_posi = posi;
		// posi is a percentage of the row's overflow beyond 340 pixels. Example: 20 drives give
		// 32*20 + 15 - 340 = 315, and posi 50 gives -15750 / 100 = -157.
		left_scroll = (((infoSize * drive_num) + d_name_margin) - 340) * (- view_posi) / 100;
		repaint();
	}

	//**************************************************************
	//  描画ルーチン
	//**************************************************************
	public void update(Graphics g) {
		// Calls paint directly, skipping the default background clear, because the buffer is
		// simply copied again.
		paint(g);
	}

	//**************************************************************
	//	グラフィック描画	
	//****************************************************************/
	public void paint(Graphics g) {

		if (bg == null) {
			bg = createImage(837, canvas_height);
			driveGraphics = bg.getGraphics();
		}

		// Frames are drawn into the buffer before it is copied, so the selection shows on this
		// paint.
		setRect(driveGraphics);
		g.drawImage(bg, left_scroll, 0, this);
	}

	//***************************************************************/
	//	ドライブの描画	
	//****************************************************************/
	private void setDrive(Graphics g, char ch, int pos, int mode) {
		g.setColor(Color.black);
		switch (mode) {
			case 0: /* OFFLINE Drive Image Only */
				// Icon x is 32 * pos + 12, e.g. pos 2 is at x 76. Mode 0 draws the offline icon
				// without a letter.
				g.drawImage(parent.dr_image, (infoSize * pos) + d_image_margin, margin, this);
				break;
			case HDD:
				g.drawImage(parent.df_image, (infoSize * pos) + d_image_margin, margin, this);
				g.drawString(String.valueOf(ch), (infoSize * pos) + d_name_margin, d_name_posi);
				break;
			case CD:
				g.drawImage(parent.dc_image, (infoSize * pos) + d_image_margin, margin, this);
				break;
			case ND:
				g.drawImage(parent.dn_image, (infoSize * pos) + d_image_margin, margin, this);
				break;
		}
	}

	//***************************************************************/
	//	ドライブの選択ライン描画
	//****************************************************************/
	private void setRect(Graphics g) {
		// Erases every frame in the background colour, then redraws only the selected one in blue.
		// Frames start at x 7 + 32 * i, e.g. selected_drive 2 is at x 39.
		for (int i = 0; i < drive_num; i++) {
			//ドライブ選択状態初期化
			g.setColor(this.getBackground());
			g.drawRect((margin + 2) + infoSize * i, margin, select_width, select_height);
		}

		// 選択されたドライブのみ青で書き直す
		if ((selected_drive > 0) && (selected_drive <= drive_num)) {
			g.setColor(Color.blue);
			g.drawRect((margin + 2) + infoSize * (selected_drive - 1), margin, select_width, select_height);
		}
	}

	//****************************************************
	//	ドライブ変更を行う
	//***************************************************** 
	public void set_Action(char ch_drive) {
		// Changes the selection locally without sending a request; the path is the letter followed
		// by ":\".
		selected_path = String.valueOf(ch_drive) + ":\\";
		parent.dir_remote.setCurrentDir(selected_path);
		set_sel(ch_drive);
		repaint();
	}

	//****************************************************
	//	netIOスレッドからの返答
	//***************************************************** 
	public void set_Action(boolean b) {
		// Reply to a drive click. Success makes the requested root the field text and current
		// directory. Failure falls back to the drive named in tf_remote. Without a preceding click
		// the reply does nothing.
		if (fActDrive) {
			fActDrive = false;
			if (b) {
				parent.tf_remote.setText(selected_path);
				parent.dir_remote.setCurrentDir(selected_path);

			} else {
				set_sel(parent.tf_remote.getText().charAt(0));
				repaint();

			}
		}
	}

	//****************************************************
	//	netIOスレッドからの返答
	//***************************************************** 
	public void set_TextField(boolean b) {

		// On failure the field reverts to dir_remote's current directory. On success a trailing
		// backslash is added, e.g. C:\temp becomes C:\temp\, and that becomes the current
		// directory. The flag is cleared in every case.
		if (fTextField) {
			fTextField = false;
			if (!b) {
				String current_path = parent.dir_remote.getCurrentDir();
				set_sel(current_path.charAt(0));

				parent.tf_remote.setText(current_path);

			} else {
				String temp = parent.tf_remote.getText();
				if (!temp.endsWith(dosSeparator)) {
					temp = temp + dosSeparator;
					parent.tf_remote.setText(temp);
				}

				set_sel(temp.charAt(0));
				parent.dir_remote.setCurrentDir(temp);
				repaint();

			}
		}
		fTextField = false;
	}

	//****************************************************
	// textfieldの文字列とドライブレターが同じか否か判断する
	//***************************************************** 
	public boolean checkCurrentDrive(String temp) {
		for (int i = 0; i < drive_num; i++) {
			// Compares the first two characters, uppercased, with the stored letter plus a colon,
			// so only letters stored in uppercase can match; e.g. "d:\x" matches D. A match arms
			// fTextField for the later set_TextField reply.
			if (temp.substring(0, 2).toUpperCase().compareTo(drive_vol[i] + ":") == 0) {
				fTextField = true;
				return true;
			}
		}
		return false;
	}

	//	MouseEvent処理
	//Remoteのとき：ドライブを選択してその内容をサーバーに要求します
	//***************************************************************************
	public boolean handleEvent(Event evt) {
		int x = evt.x;
		int y = evt.y;
		// While sending is blocked, every event is consumed here, not only mouse events.
		if (parent.fsendblock) {
			return true;
		}
		switch (evt.id) {

			case Event.MOUSE_DOWN :
				//********************************************************************
				//Remote Drive Select 処理　（シングルクリック）
				//***********************************************************************/
				for (int i = 0; i < drive_num; i++) {
					// Slot i covers x from 5 + 32i to 5 + 32(i+1) plus left_scroll, and y from 5
					// to 37, both exclusive. Example: with no scroll, x 40 hits i 1 (37 to 69),
					// drive 2. Clicks outside every slot are still consumed.
					if ((margin + (infoSize * i)) + left_scroll < x && x < (margin + (infoSize * (i + 1))) + left_scroll && y > margin && y < infoSize + margin) {
						// Set before the request so the reply is accepted by set_Action(boolean).
						fActDrive = true;
						//ドライブ＆ディレクトリ送信
						selected_drive = i + 1;
						selected_path = drive_vol[i] + ":\\";
						new netio10(parent, parent.is, parent.os, selected_path, 15);
						repaint();
						return true;
					}
				}
				return true;
		}

		return super.handleEvent(evt);
	}

}
