/*
 * A TextField whose public isFocused flag is set by gotFocus and cleared by lostFocus. Both
 * handlers return true, so focus events count as handled here.
 */
import java.awt.Event;
import java.awt.TextField;

public class textfd10 extends TextField {
    final String Copyright = "Licensed Materials - Property of Example Corp.   26L4430 (C) Copyright Example Corp. 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Example Corp.";

    public textfd10() {
    }

    public textfd10(int columns) {
	super(columns);
    }

    public boolean isFocused = false;
    public boolean gotFocus(Event evt, Object arg) {
        isFocused = true;
        return true;
    }

    public boolean lostFocus(Event evt, Object arg) {
        isFocused = false;
        return true;
    }

}
