/*
 * A fixed 300 by 50 panel that lays out its own children, showing the file being copied, a
 * progress message and an Abort button. Pressing Abort only sets the owner's fcancel flag, and
 * every other event goes to Panel's default handling.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;

public class status10 extends Panel implements LayoutManager {
    Image bg;
    final int panel_width  = 300;
    final int panel_height = 50;
    file10 parent;
    String filename;

    private Label statusLabel;
    private Label progressLabel;
    private Button stopButton;
    mri msg = new mri();

    public status10(file10 ftpClient) {
	parent = ftpClient;
	setBackground(parent.lightgray);
	statusLabel    = new Label();
	progressLabel  = new Label();
	stopButton     = new Button("Abort");
	// The panel is its own layout manager, so the add calls that follow reach the empty
	// addLayoutComponent and placement happens only in layoutContainer.
	setLayout(this);
	add(statusLabel);
	add(progressLabel);
	add(stopButton);
    }

    /**
     * The msg parameter hides the field of the same name.
     */
    public void setLabel(String filename, String msg) {
	statusLabel.setText("Copying : "+filename);
	progressLabel.setText(msg);
    }

    public void layoutContainer(Container target) {
	statusLabel.reshape(5, 5, 210, 18);
	progressLabel.reshape(5, 27, 210, 18);
	stopButton.reshape(230, 15, 65, 20);

	// Each layout pass also moves the panel to 0,0 and resets its size to 300 by 50.
	reshape(0, 0, panel_width, panel_height);
    }

    public Dimension minimumLayoutSize(Container target) {
	// The minimum size equals the preferred size, so the panel never reports that it can shrink.
	return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(Container target) {
	return new Dimension(panel_width, panel_height);
    }

    public void addLayoutComponent(String name, Component comp) {
    }
    public void removeLayoutComponent(Component comp) {
    }

    public boolean handleEvent(Event e) {
	switch (e.id) {
	case Event.ACTION_EVENT:
	    if (e.target == stopButton) {
		parent.fcancel = true;
		// Returning true marks the Abort click as handled.
		return true;
	    }
	    else {
		return super.handleEvent(e);
	    }
	default:
	    return super.handleEvent(e);
	}
    }
}
