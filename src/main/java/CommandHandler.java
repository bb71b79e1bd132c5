import javax.microedition.midlet.MIDlet;

/**
 * Superclass of the command handler, the object which handles commands coming from user
 * input.
 */
public abstract class CommandHandler {
	
	public MIDlet midlet;
	private String savedLeft;
	private String savedRight;
	
	public CommandHandler(MIDlet midlet) {
		this.midlet = midlet;
	}
	
	/**
	 * Handle the popup menu commands and pass any other command on.
	 * 
	 * @param command the command label
	 * @param screen the screen the command came from
	 */
	public final synchronized void handleCommand(String command, MainCanvas screen) {
		// Synchronized, so a Menu and a Cancel cannot interleave their label save and restore.
		System.out.println("command = " + command);
		if ("Menu".equals(command)) {
			screen.popup.setExpanded(true);
			// Set the labels.
			Button footer = screen.footer;
			// The footer labels are saved before being replaced, so Cancel can restore them. A
			// second Menu without a Cancel in between would overwrite the saved labels with Select
			// and Cancel.
			savedLeft = footer.leftLabel;
			footer.setLeftLabel("Select");
			savedRight = footer.rightLabel;
			footer.setRightLabel("Cancel");
			return;
		} else if ("Cancel".equals(command) && screen.popup != null) {
			// Cancel closes the popup only while it is expanded. Otherwise it goes to onCommand
			// like any other command.
			if (screen.popup.expanded) {
				screen.popup.setExpanded(false);
				// Restore the labels.
				Button footer = screen.footer;
				footer.setLeftLabel(savedLeft);
				footer.setRightLabel(savedRight);
				return;
			}
		}
		// Commands other than Menu, and Cancel when the popup is closed or absent, reach the
		// subclass here.
		onCommand(command);                                   // Pass the command on.
	}
	
	/**
	 * Subclasses handle every command that is not consumed by the popup menu.
	 */
	protected abstract void onCommand(String command);
}
