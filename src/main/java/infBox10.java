/*
 * Shows a modal message dialog centered on the screen and reports which button was pressed to the
 * file10 object given as pt. The four-argument constructor shows one message with an OK button.
 * The six-argument one shows two messages with YES and NO, plus YES to ALL when f is true.
 * handleEvent closes the dialog on any button press; for every button except OK it first passes a
 * code to parent.set_ret_value.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;

//****************************************
public class infBox10  extends Dialog {
//****************************************

	String dlgtitle;
	/**
	 * Only the buttons created by the chosen constructor are non-null, so the others never match
	 * an event target.
	 */
	Button buttonOK , buttonYES, buttonNO, buttonYESTOALL;
	Label label,label1, label2;
	/**
	 * Starts true and is set to false whenever a button closes the dialog.
	 */
	boolean fact = true;
	file10 parent;

	Insets insets;

	final int dlgWidth = 200;
	final int dlgHeight = 130;
	final int btnWidth = 50;
	final int btnHeight = 25;
	final int btntopMargin = 3;
	final int msgtopMargin = 10;
	final int msgleftMargin = 10;
	final int msgHeight = 40;
	final int iconleftMargin = 10;
	final int icontopMargin = 10;
	final int iconSize = 32;
	final int frmWidth = 800;
	final int frmHeight = 500;
	
	int OK;
	final int YES = 1;
	final int YESTOALL = 2;
	final int NO = 3;


	public infBox10(Frame prnt, String title, String message, file10 pt ) {
		super(prnt, title, true);
		parent = pt;
		setLayout(new BorderLayout(15,15));
		//set size
		resize(dlgWidth, dlgHeight);

		label = new Label(message, Label.CENTER);
		add("Center", label);

		buttonOK = new Button ("OK");
		Panel p = new Panel ();
		p.setLayout (new FlowLayout (FlowLayout.CENTER, 15, 15));
		p.add(buttonOK);
		add("South", p);

		// pack() resizes the dialog to its components' preferred size, so the centering below uses
		// that size rather than the one given to resize.
		pack();

		//centering this window
		Dimension dlgSize = size();
		Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1024 by 768 screen and a 200 by 130 dialog place the top-left corner at 412,
		// 319.
		move(((frmSize.width-dlgSize.width)/2),((frmSize.height-dlgSize.height)/2));
	}

	public infBox10(Frame prnt, String title, String message, String message2,file10 pt, boolean f ) {
		super(prnt, title, true);

		parent = pt;
		setLayout(new BorderLayout(15,5));
		//set size
		resize(dlgWidth, dlgHeight);

		label1 = new Label(message, Label.CENTER);
		add("Center", label1);
		
		Panel p0 = new Panel();
		p0.setLayout(new BorderLayout(15,5));
		label2 = new Label(message2, Label.CENTER);
		p0.add("Center", label2);

		buttonYES = new Button ("YES");
		if ( f )
			buttonYESTOALL = new Button ("YES to ALL");
		buttonNO = new Button ("NO");
		
		Panel p1 = new Panel ();
		p1.setLayout (new FlowLayout (FlowLayout.CENTER, 25, 5));
		p1.add(buttonYES);
		if ( f )
			p1.add(buttonYESTOALL);
		p1.add(buttonNO);
		p0.add("South", p1);
		add("South", p0);
		pack();
		
		Dimension dlgSize = size();
		Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
		move(((frmSize.width-dlgSize.width)/2),((frmSize.height-dlgSize.height)/2));
	}

  	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.ACTION_EVENT:
				if ( evt.target == buttonOK){
					fact = false;
					dispose();
				}
				else if (evt.target == buttonYES){
					fact = false;
					// YES reports 1, YES to ALL reports 2 and NO reports -1, while OK reports
					// nothing to the parent.
					parent.set_ret_value( YES );		// yes
					dispose();
				}
				else if (evt.target == buttonYESTOALL){
					fact = false;
					parent.set_ret_value( YESTOALL );	// yes to all
					dispose();
				}
				else if (evt.target == buttonNO){
					fact = false;
					parent.set_ret_value( -1 );			// no
					dispose();
				}
				else
					return super.handleEvent(evt);
				// The button event is consumed after the dialog has been disposed.
				return true;
			default:
				return super.handleEvent(evt);
		}
	}
}
