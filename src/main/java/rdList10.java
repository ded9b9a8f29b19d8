/*
 * Shows remote directory names in an AWT list and turns navigation into server requests. A
 * double-click, dir_Up or dir_Root builds a backslash-terminated path, stores it in selected_path,
 * sets fAct and starts a netio10 request. The current directory changes only when setDir() is
 * later called with fAct set, or when setDir(String) is called directly. Both setDir methods also
 * write the path into the parent's tf_remote field.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.List;

//***************************************************************
// ディレクトリ表示クラス
//****************************************************************/

public class rdList10 extends List {

	// 現在のディレクトリと選択されたパス
	String currentDir, selected_path;

	// global instance
	file10 parent;
	rfList10 rf_list;
	/**
	 * True from sending a request until setDir() accepts or drops its result.
	 */
	boolean fAct = false;

	// data
	String dosSeparator = "\\";

	Font list_font; /*  フォント  */

	/*  構  造  名 :rdList10
	 *  機      能 :リスト表示コンポーネント生成
	 *  引      数 :
	 *  復  帰  値 :
	 */
	public rdList10() {
		super(10, false);
	}

	/*------------------------------------------------------
		リストがフォーカスを得たイベントを処理します
	------------------------------------------------------*/
	public boolean isFocused = false;
	public boolean gotFocus(Event evt, Object what) {
		isFocused = true;
		return true;
	}

	/*------------------------------------------------------
	リストがフォーカスを失ったイベントを処理します
	------------------------------------------------------*/
	public boolean lostFocus(Event evt, Object what) {
		isFocused = false;
		return true;
	}

	/*  機      能 :コンポーネントのアトリビュートの定義
	 *  引      数 :親コンポーネント、ファイルリスト
	 *  復  帰  値 :なし
	 */
	public void initialize(file10 applet, rfList10 fl) {
		parent = applet;
		rf_list = fl;

		// クライアントのOSによってフォント設定
		switch (parent.getOSid()) {
			case 0 :
			case 1 :
			case 2 :
				list_font = new Font("Courier", Font.PLAIN, 12);
				break;
			case 3:
				list_font = new Font("Courier", Font.PLAIN, 11);
				break;
			case 4:
				list_font = new Font("Courier", Font.PLAIN, 10);
				break;
			default :
				list_font = new Font("Courier", Font.PLAIN, 8);
				break;
		}
		setFont(list_font);

	}

	/*****************************************************
	 * 文字列配列を大文字小文字を区別せずに並べ替える
	 ****************************************************/
	public void sort(String str[]) {
		// Case-insensitive exchange sort, quadratic in the array length.
		for (int i = 0; i < str.length; i++) {
			for (int j = i + 1; j < str.length; j++) {
				if (str[i].toLowerCase().compareTo(str[j].toLowerCase()) > 0) {
					String tmp = str[i];
					str[i] = str[j];
					str[j] = tmp;
				}
			}
		}
	}

	// ディレクトリをセットする
	public void setCurrentDir(String dir) {
		currentDir = dir;
	}

	// ディレクトリをゲットする
	public String getCurrentDir() {
		return currentDir;
	}

	/**************************************************************************
	 * 与えられた文字列がディレクトリのルートかを判定する
	 *************************************************************************/
	public boolean isRoot(String dir) {
		// Only the exact letter, colon, backslash form counts: C:\ is a root, while C: and C:\a\
		// are not.
		if (dir.length() == 3 && dir.charAt(1) == ':' && dir.charAt(2) == '\\') {
			return true;
		}

		return false;
	}

	/******************************************************************************
	 *取得したディレクトリ名をテキストフィールドに表示する
	 ******************************************************************************/
	public void setDir() {
		if (fAct) {
			// Ids 0 to 3 show the path as it is. Other ids show the path's platform-default bytes
			// converted by parent.S2J. Either way the stored current directory is the unconverted
			// path.
			switch (parent.getOSid()) {
				case 0 :
				case 1 :
				case 2 :
				case 3 :
				    parent.tf_remote.setText(selected_path);
					break;

				default :
					parent.tf_remote.setText(parent.S2J(selected_path.getBytes()));
					break;
			}
			setCurrentDir(selected_path);
		}

		// Cleared even when no request was pending, so a stale call cannot apply a later path.
		fAct = false;
	}

	public void setDir(String dir) {
		switch (parent.getOSid()) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			    parent.tf_remote.setText(dir);
				break;

			default :
				parent.tf_remote.setText(parent.S2J(dir.getBytes()));
				break;
		}
		setCurrentDir(dir);
	}

	/****************************************************************
	 * 1つ上のレベルディレクトリに移動する
	 ***************************************************************/
	public void dir_Up() {
		String tmp = getCurrentDir();
		if (!isRoot(tmp) && tmp.endsWith(dosSeparator)) {
			// Needs a trailing backslash. The parent is everything through the second-to-last
			// backslash, e.g. C:\a\b\ gives C:\a\. currentDir stays unchanged until setDir() runs.
			int i = tmp.substring(0, tmp.length() - 1).lastIndexOf(dosSeparator);

			fAct = true;
			selected_path = tmp.substring(0, i + 1);

			// サーバーへファイルリスト取得要求を送信
			new netio10(parent, parent.is, parent.os, selected_path, 15);
		}
	}

	/****************************************************************
	 * ディレクトリをルートまでアップする
	 ***************************************************************/
	public void dir_Root() {
		String tmp = getCurrentDir();
		// More than three characters means below the root. The prefix through the first backslash
		// is requested, e.g. C:\a\b\ gives C:\.
		if (tmp.length() > 3) {
			int i = tmp.indexOf(dosSeparator);

			fAct = true;
			selected_path = tmp.substring(0, i + 1);

			// サーバーへファイルリスト取得要求を送信
			new netio10(parent, parent.is, parent.os, selected_path, 15);
		}
	}

	/*************************************************************************************/
	//リスト選択時に選択したディレクトリへ移動する
	/*************************************************************************************/
	public boolean handleEvent(Event evt) {
		int x = evt.x;
		int y = evt.y;

		switch (evt.id) {

			case Event.ACTION_EVENT :
				if (evt.target == this) {
					String dir = getSelectedItem();
					// A double-click with no selected item is ignored but still consumed.
					if (dir != null) {

						if (dir.compareTo("..") == 0) {
							dir_Up();
						} else {
							String tmp = getCurrentDir();
							// 末尾に区切り文字を付ける
							if (!tmp.endsWith(dosSeparator)) {
								tmp = tmp.concat(dosSeparator);
							}

							fAct = true;
							// Example: current C:\a and entry b give C:\a\b\.
							selected_path = tmp.concat(dir + dosSeparator);

							// サーバーへファイルリスト取得要求を送信
							new netio10(parent, parent.is, parent.os, selected_path, 15);
						}
					}
					return true;
				}
				break;

		}

		return super.handleEvent(evt);
	}

}
