/*
 * Holds file rows, such as the ones ldList10.getFlist writes, in the same OS-dependent Courier
 * font, and lets its owner switch between single and multiple selection. selectAll turns multiple
 * selection on and selects every row. setMultiSelect changes the mode while trying to keep the
 * current single selection. isFocused records whether the list has focus.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.List;

//***************************************************************
// リスト表示クラス
//**************************************************************
public class lfList10 extends List {

	// 状態
	boolean f_multi_select;

	Font list_font; /*  フォント  */

	// global instance
	file10 parent;

	/*  構  造  名 :lfList10
	 *  機      能 :リスト表示コンポーネント生成
	 *  引      数 :
	 *  復  帰  値 :
	 */
	public lfList10() {
		super(10, false);
		// Mirrors the mode last passed to setMultipleSelections.
		f_multi_select = false;
	}

	/*------------------------------------------------------
	  リストがフォーカスを得たイベントを処理します
	------------------------------------------------------*/
	public boolean isFocused = false;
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
	 *  引      数 :親コンポーネント
	 *  復  帰  値 :なし
	 */
	public void initialize(file10 applet) {
		parent = applet;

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
	 * Listの項目すべてを選択状態にする
	 ****************************************************/
	public void selectAll() {
		f_multi_select = true;
		setMultipleSelections(f_multi_select);

		// Skips the loop when every row is already selected. Otherwise it selects from last to
		// first, e.g. 3 rows give select(2), select(1), select(0).
		if (countItems() != getSelectedIndexes().length) {
			for (int i = countItems(); i > 0; i--) {
				select(i - 1);
			}

		}

	}

	/*****************************************************
	 *複数選択できるようにするか、できないようにするかをセットする
	 ****************************************************/
	public void setMultiSelect(boolean f) {
		this.preferredSize();

		// 選択できるようにする時
		// 選択モードを変更する
		if (this.f_multi_select != f && f) {
			// getSelectedIndex returns -1 when no row or more than one row is selected, so nothing
			// is reselected then.
			int old = getSelectedIndex();
			this.f_multi_select = f;
			setMultipleSelections(f_multi_select);
			if (old != -1) {
				select(old);
			}
		} else if (this.f_multi_select != f && !f) {
			// 選択できないようにする時
			int old = getSelectedIndex();
			this.f_multi_select = f;
			setMultipleSelections(f_multi_select);
			if (old != -1) {
				select(old);
			} else {
				for (int i = countItems(); i > 0; i--) {
					deselect(i - 1);
				}
			}

		}
	}

	public boolean handleEvent(Event evt) {
		return super.handleEvent(evt);

	}

}
