/*
 * An AWT List with ten visible rows that starts in single-select mode and keeps a public flag
 * showing whether it holds focus. initialize must run after construction to store the owner and
 * apply a Courier font sized from the owner's OS id. selectAll and setMultiSelect switch between
 * single and multiple selection while keeping the current selection where they can.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.List;

public class rfList10 extends List {
	boolean f_multi_select = false;
	Font list_font;
        String dosSeparator = "\\";
	file10 parent;
	public boolean isFocused = false;

	public boolean gotFocus(Event evt, Object arg) {
		isFocused = true;
		return true;
	}

	public boolean lostFocus(Event evt, Object arg) {
		isFocused = false;
		return true;
	}

	public rfList10() {
		// Ten visible rows with multiple selection off, which matches the false start value of
		// f_multi_select.
		super(10, false);
	}

	public void initialize(file10 ftpclient) {
		parent = ftpclient;

		// font size depends on the client OS id
		switch (parent.getOSid()) {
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

		// Any id outside 0 to 4 falls here, so id 3 gives 11 points but id 7 gives 8.
		default:
			list_font = new Font("Courier", Font.PLAIN, 8);
			break;
		}
		setFont(list_font);
	}

	public void selectAll() {
		f_multi_select = true;
		setMultipleSelections(f_multi_select);

		// The rows are reselected only when the selected count differs from the item count,
		// working from the last index down to 0.
		if (this.countItems() != this.getSelectedIndexes().length) {
			for (int i = this.countItems(); i > 0; i--) {
				this.select(i - 1);
			}
		}
	}

	public void setMultiSelect(boolean setMulti) {
		preferredSize();

		// A call that asks for the mode already in use changes nothing.
		if (f_multi_select != setMulti && setMulti == true ) {
			{
			int select_index = this.getSelectedIndex();

			f_multi_select = setMulti;
			setMultipleSelections(f_multi_select);

			if (select_index != -1) {
				this.select(select_index);
			}
			}

		}
		else if (f_multi_select != setMulti &&  setMulti == false){
			{
			// AWT getSelectedIndex gives -1 when no row or more than one row is selected, so
			// leaving multi-select with several rows chosen takes the else branch and clears every
			// row.
			int select_index = this.getSelectedIndex();

			f_multi_select = setMulti;
			setMultipleSelections(f_multi_select);

			if (select_index != -1) {
				this.select(select_index);
			}
			else {
				for (int i = this.countItems(); i > 0; i--) {
					this.deselect(i - 1);
				}
			}
			}
		}
	}

	public boolean handleEvent(Event e) {
		return super.handleEvent(e);
	}
}
