/*
 * Shows a local directory in an AWT list. Subdirectory names, plus ".." below a root, go into this
 * list. File entries go into the companion lfList10 given to initialize, padded into name, size in
 * bytes and modified-date columns. getFlist is the one loader: dir_Up, dir_Root and a double-click
 * on an entry each build a path and pass it to getFlist. getFlist records the shown path through
 * setCurrentDir and writes it into the parent's tf_local field. initialize must run before any
 * loading, because getFlist and the font choice read parent and lf_list.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import netscape.security.PrivilegeManager;

/*  構  造  名 :ldList10
 *  機      能 :ローカルのディレクトリ一覧を表示するリスト
 *  引      数 :
 *  復  帰  値 :
 */
public class ldList10 extends List {
	/**
	 * Remembered item text. itemClear resets it to a new empty string, and dir_Up and dir_Root do
	 * so before loading.
	 */
	String oldItem = new String();
	/**
	 * currentDir holds the path last passed to setCurrentDir: a separator-terminated directory, or
	 * the file path itself when a single file was loaded.
	 */
	String newItem, d_name_old, d_name_new, currentDir;
	String files[];

	Font list_font; /*  フォント  */

	// global instance
	file10 parent;
	/**
	 * Receives the file rows. getFlist clears it together with this list so both always show the
	 * same directory.
	 */
	lfList10 lf_list;

	/**
	 * Widths are counted in bytes: names of up to 20 bytes are padded so the size column ends at a
	 * fixed place, with room for 8 size digits.
	 */
	final int FILENAME_LENGTH = 20;
	final int FILESIZE_LENGTH = 8;

	/*  構  造  名 :ldList10
	*  機      能 :リスト表示コンポーネント生成
	*  引      数 :
	*  復  帰  値 :
	*/
	public ldList10() {
		// Ten visible rows, single selection.
		super(10, false);
	}

	/*------------------------------------------------------
	 リストがフォーカスを得たイベントを処理します
 	------------------------------------------------------*/
	public boolean isFocused = false;
	/**
	 * isFocused only mirrors focus; returning true marks the event as handled.
	 */
	public boolean gotFocus(Event evt, Object what)
	{
		isFocused = true;
		return true;
	}

	/*------------------------------------------------------
	 リストがフォーカスを失ったイベントを処理します
 	------------------------------------------------------*/
	public boolean lostFocus (Event evt, Object what)
	{
		isFocused = false;
		return true;
	}

	/*  機      能 :コンポーネントのアトリビュートの定義
	 *  引      数 :親コンポーネント、ファイルリスト
	 *  復  帰  値 :なし
	 */
	public void initialize(file10 parent, lfList10 lf_list) {
		this.parent = parent;
		this.lf_list = lf_list;

		// クライアントのOSによってフォント設定
		switch (this.parent.getOSid()) {
			case 0:
			case 1:
			case 2:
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
	 * 保持している選択項目をクリアする
	 ****************************************************/
	public void itemClear() {
		oldItem = new String();
	}

	/*****************************************************
	 *上へのディレクトリをロードして表示する
	 ****************************************************/
	public void dir_Up() {
		// Example with separator "\": C:\work\ loses its trailing separator to become C:\work,
		// getParent gives C:\, and getFlist loads that. Nothing happens at a root.
		String tmp = getCurrentDir();
		int i_dir = tmp.length();

		if (!isRoot(tmp)) {

			itemClear();
			if (tmp.endsWith(File.separator)) {
				tmp = tmp.substring(0, i_dir - (File.separator).length());
			}
			String parent_dir = new File(tmp).getParent();
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			getFlist(parent_dir);
			PrivilegeManager.disablePrivilege("UniversalFileRead");
		}
	}

	/*****************************************************
	 *　ディレクトリをルートまでアップする
	 ****************************************************/
	public void dir_Root() {
		String tmp = getCurrentDir();

		// Paths of three characters or fewer, such as C:\, count as already at the root. Otherwise
		// the prefix through the first separator is loaded, e.g. C:\work\sub\ becomes C:\.
		if (tmp.length() > 3) {
			itemClear();
			String root_dir = tmp.substring(0, tmp.indexOf(File.separator) + 1);
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			getFlist(root_dir);
			PrivilegeManager.disablePrivilege("UniversalFileRead");
		}
	}

	/*****************************************************
	 * フォルダ/ファイル情報をリストまたはtf_localに表示する
	 ****************************************************/
	public void getFlist(String dir) {
		File file = null;
		Date filedt;
		SimpleDateFormat dtForm = new SimpleDateFormat("yyyy'/'MM'/'dd HH:mm");
		String msg;
		int i_size;

		PrivilegeManager.enablePrivilege("UniversalFileRead");
		try { 
			// new File(null) throws NullPointerException, so a null dir ends the load with both
			// lists unchanged.
			file = new File(dir);
		}
		catch (NullPointerException enfe) { 
			return;
		}

		// A missing path is retried with a separator appended. If that also does not exist, the
		// text field reverts to the current directory and the lists stay as they were.
		if (!file.exists() && !dir.endsWith(File.separator)) {
			file = new File(dir.concat(File.separator));
			if (!file.exists()) {
				parent.tf_local.setText(getCurrentDir());
				return;
			}
		}

		// A path naming a file empties the directory list, shows only that file's row in lf_list,
		// and stores the file path itself as currentDir.
		if (file.isFile()) {
			clear();
			lf_list.clear();
			String n = file.getName();

			// Counts bytes in the platform default encoding, so a multibyte name takes more
			// columns than it has characters.
			int name_size = n.getBytes().length;
			// Short names get one space, then (20 - name bytes) spaces, then (8 - size digits)
			// spaces. Example: a 5-byte name of 1234 bytes gets 1 + 15 + 4 = 20 spaces, so "
			// bytes" starts at column 29.
			if (name_size <= FILENAME_LENGTH) {
				String d_fvalue = new String(" ");

				// ファイル名とサイズの間のスペースを追加する
				for (int i = 0; i < FILENAME_LENGTH - name_size; i++) {
					d_fvalue = d_fvalue.concat(" ");
				}

				i_size = Long.toString(file.length()).length();
				if (i_size < FILESIZE_LENGTH) {
					for (int i = 0; i < FILESIZE_LENGTH - i_size; i++) {
						d_fvalue = d_fvalue.concat(" ");
					}
				}

				filedt = new Date(file.lastModified());
				msg = (n+ d_fvalue+ Long.toString(file.length())+ " bytes"+ " "+ dtForm.format(filedt));
				lf_list.addItem(msg);

			} else {
				// Longer names eat into the size column: padding is (8 - overflow - digits) spaces
				// after the first one. Example: a 24-byte name of 100 bytes overflows by 4, giving
				// 4 - 3 = 1 extra space. The row still reaches column 29 when it fits.
				String d_fvalue = new String(" ");
				i_size = Long.toString(file.length()).length();

				// サイズの長さをチェック
				if (i_size < FILESIZE_LENGTH - (name_size - FILENAME_LENGTH)) {
					// サイズの長さの違いによってスペースを挿入する
					for (int i = 0; i < FILESIZE_LENGTH - (name_size - FILENAME_LENGTH) - i_size; i++) {
						d_fvalue = d_fvalue.concat(" ");
					}
				}

				filedt = new Date(file.lastModified());

				msg = (n+ d_fvalue+ Long.toString(file.length())+ " bytes"+ " "+ dtForm.format(filedt));

				lf_list.addItem(msg);
			}
			setCurrentDir(dir);
			return;
		}

		/* ファイルオブジェクト作成 */

		if (parent.getOSid() == 0) {
			if (dir.endsWith(File.separator)) {
				dir = dir.substring(0, dir.length() - 1);
			}
		}

		if (parent.getOSid() == 4) {
			if ((dir.length() > 2) && dir.endsWith(File.separator)) {
				dir = dir.substring(0, dir.length() - 1);
			}
		}

		file = new File(dir);

		/* ファイルリスト取得 */
		String path[] = file.list(); // フォルダ/ファイル
		if (path == null) {
			parent.tf_local.setText(getCurrentDir());
			return;
		}
		// From here the stored and shown directory ends with a separator, and it is stored before
		// the lists are cleared.
		if (!dir.endsWith(File.separator)) {
			dir = dir.concat(File.separator);
		}
		parent.tf_local.setText(dir);
		setCurrentDir(dir);

		// 前のエントリを消す

		clear();
		lf_list.clear();

		// 並べ替え
		qsort(path, 0, path.length - 1);

		/* ルートでない場合は親ディレクトリの項目を追加 */
		if (!isRoot(dir)) {
			// handleEvent maps this entry to dir_Up.
			addItem("..");
		}

		for (int i = 0; i < path.length; i++) {
			String d_fvalue = new String(" ");
			File f_child = new File(file, path[i]);

			/* フォルダ */
			if (f_child.isDirectory()) {
				// Directories go into this list by bare name; every other entry becomes a padded
				// row in lf_list.
				addItem(path[i]);

			} else { /* ファイル */

				// ファイルサイズを位置合わせて表示する
				int name_size = path[i].getBytes().length;
				// Short names use one loop: 1 + (28 - name bytes - size digits) spaces. Example:
				// an 8-byte name of size 12345 gets 1 + 15 = 16 spaces. If name and digits
				// together exceed 28, only the first space remains.
				if (name_size <= FILENAME_LENGTH) {
					// スペースをファイル名に追加する
					int len_f0 = path[i].getBytes().length;
					int len_f1 = Long.toString(f_child.length()).length();
					for (int j = 0; j < FILENAME_LENGTH + FILESIZE_LENGTH - len_f0 - len_f1; j++) {
						d_fvalue = d_fvalue.concat(" ");
					}

					// OSIDが4の場合は更新時刻を補正する
					if (parent.getOSid() == 4) {
						filedt = new Date(f_child.lastModified() + 2212090069L * 1000L
						);
					} else {
						filedt = new Date(f_child.lastModified());
					}
					msg = (path[i]+ d_fvalue+ Long.toString(f_child.length())+ " bytes"+ " "+ dtForm.format(filedt));

					lf_list.addItem(msg);
				} else {

					d_fvalue = new String(" ");
					i_size = Long.toString(f_child.length()).length();

					// サイズの長さをチェック
					if (i_size < FILESIZE_LENGTH - (name_size - FILENAME_LENGTH)) {
						// サイズの長さの違いによってスペースを挿入する
						for (int j = 0; j < FILESIZE_LENGTH - (name_size - FILENAME_LENGTH) - i_size; j++) {
							d_fvalue = d_fvalue.concat(" ");
						}
					}

					// OSIDが4の場合は更新時刻を補正する
					if (parent.getOSid() == 4) {
						filedt = new Date(f_child.lastModified() + 2212090069L * 1000L
						);
					} else {
						filedt = new Date(f_child.lastModified());
					}

					msg = (path[i]+ d_fvalue+ Long.toString(f_child.length())+ " bytes"+ " "+ dtForm.format(filedt));

					lf_list.addItem(msg);
				}
			}
		}

		PrivilegeManager.disablePrivilege("UniversalFileRead");
		// Lays the parent out again now that both lists have new contents.
		parent.validate();
	}

	/*******************************************
	 * 文字列がディレクトリのルートかどうかを調べる
	 *******************************************/
	public boolean isRoot(String dir) {
		// A path that File.getParent reports no parent for counts as a root, such as C:\ or /. A
		// bare relative name like "work" also has no parent and so counts as a root.
		PrivilegeManager.enablePrivilege("UniversalFileRead");
		File f = new File(dir);
		String pt = f.getParent();
		PrivilegeManager.disablePrivilege("UniversalFileRead");
		if (pt == null)
			return true;

		return false;
	}

	/*******************************************************************************************************************************
	 * ソートアルゴリズム
	 ******************************************************************************************************************************/
	public void sort(String str[]) {
		// Case-insensitive exchange sort, quadratic in the array length. getFlist uses qsort
		// instead.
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

	/**
	 * クイックソート　アルゴリズム
	 * String型の配列をソートします
	 */
	public static void qsort(String str[], int lp, int rp) {
		// 有効なデータが存在するかどうかを確認する
		if (str != null) {
			// 配列サイズを確認する
			if (str.length >= 2) {
				// ソート実行
				int l = lp;
				// Partitions around the middle element by lowercase comparison. The length test
				// skips null arrays and arrays of fewer than two entries, so an empty directory's
				// range 0..-1 never reaches this code.
				int r = rp;
				String p = str[(lp + rp) / 2];
				do {
					// The l < rp and r > lp bounds keep both scans inside the range even when the
					// pivot is its smallest or largest value.
					while (l < rp && p.toLowerCase().compareTo(str[l].toLowerCase()) > 0)
						l++;
					while (r > lp && p.toLowerCase().compareTo(str[r].toLowerCase()) < 0)
						r--;
					if (l < r) {
						String tmp = str[l];
						str[l] = str[r];
						str[r] = tmp;
					}
					// Stepping past each swapped or equal pair guarantees progress. The recursion
					// then sorts lp..r and l..rp, which no longer overlap.
					if (l <= r) {
						l++;
						r--;
					}
				} while (l <= r);
				if (lp < r) {
					qsort(str, lp, r);
				}
				if (l < rp) {
					qsort(str, l, rp);
				}
			}
		}
	}

	public void setCurrentDir(String currentDir) {
		this.currentDir = currentDir;
	}
	public String getCurrentDir() {
		return this.currentDir;
	}

	// リスト選択イベント処理
	public boolean handleEvent(Event evt) {
		int x = evt.x;
		int y = evt.y;
		String dir;

		switch (evt.id) {
			case Event.ACTION_EVENT :
				/* ダブルクリック */
				if (evt.target == this) {
					// Only directory names and ".." are in this list. A double-clicked name is
					// loaded as current directory + name + separator, with the separator added to
					// the current directory first if it is missing.
					dir = getSelectedItem();
					if (dir.compareTo("..") == 0) {
						dir_Up();
					} else {
						String tmp = getCurrentDir();
						// 末尾に区切り文字を付ける
						if (!tmp.endsWith(File.separator)) {
							tmp = tmp.concat(File.separator);
						}
						PrivilegeManager.enablePrivilege("UniversalFileRead");
						getFlist(tmp.concat(dir+File.separator));
						PrivilegeManager.disablePrivilege("UniversalFileRead");
					}
					return true;
				}
				break;
		}

		return super.handleEvent(evt);
	}

}
