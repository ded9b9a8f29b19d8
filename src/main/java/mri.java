//========================================================================
// 表示文字インスタンス
//========================================================================
public class mri {

	final String Copyright = "(c) Copyright Sample Vendor Ltd.  1997, 1999.  All rights reserved.";

	/**
	 * Strings the user interface shows.
	 */
	public final String product = "Desktop On-Call";

	// ボタン関連
	public final String btnYES = "YES";
	public final String btnNO = "NO";

	// 文字列データ
	public final String rewrite = "Do you rewrite?";
	/**
	 * Messages starting with a space and colon read as suffixes after a name. fileString and
	 * dirString end in a space so they can precede one.
	 */
	public final String exist = " : Already exists";
	public final String fileString = "File ";
	public final String dirString = "Directory ";

	public final String fileWriteError = " : Cannot be created";
	public final String dirWriteError = " : Cannot be created or already exists";
	public final String dirWriteGuide = "Please add new path to entry field and press button.";

	/**
	 * Text for a copy in progress and for the button that aborts it.
	 */
	public final String copyLabel = "Copying";
	public final String stopButton = "Abort";

	// ファイル関連
	public final String noAccess = " : Cannot be accessed";
	public final String noWrite = " : Cannot be created";
}
