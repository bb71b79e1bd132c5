/*
 * Full-screen canvas that draws an optional title bar, scrolling body, popup menu and footer bar,
 * and turns key presses into actions. keyPressed maps device key names onto a fixed set of
 * negative codes. While the popup is expanded those codes drive the popup; otherwise they drive
 * the body and footer. Commands go to the CommandHandler stored in screen, and run only repaints
 * so the canvas can be scheduled as a Task.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas implements Task {

	private MIDlet midlet;
	public CommandHandler screen;

	public LabelIcon title;
	public ScrollPanel body;
	public ItemCarousel popup;
	public Button footer;

	public MainCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public final void setBody(ScrollPanel view) {
		view.attach(this);
		body = view;
	}

	public final void setPopup(ItemCarousel carousel) {
		carousel.attach(this);
		popup = carousel;
	}

	public final void setFooter(Button view) {
		view.attach(this);
		footer = view;
	}

	// title and footer bars are 12 pixels high
	protected final void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		if (title != null) {
			g.drawImage(title.render(w, 12), 0, 0, Graphics.LEFT|Graphics.TOP);
		}
		if (body != null) {
			// The body starts at y 12 and is h - 23 high. On a 320-pixel screen it is 297 pixels
			// tall, so its last row lies under the footer, which is drawn afterwards.
			g.drawImage(body.render(w, h - 23), 0, 12, Graphics.LEFT|Graphics.TOP);
		}
		if (popup != null && popup.expanded) {
			// The popup's bottom edge sits on the top of the footer bar, over the body.
			g.drawImage(popup.getImage(), 0 , getHeight() - 12, Graphics.BOTTOM|Graphics.LEFT);
		}
		if (footer != null) {
			g.drawImage(footer.render(w, 12), 0, getHeight(), Graphics.BOTTOM|Graphics.LEFT);
		}
	}

	// maps device key names to the key codes used below:
	// -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7 right soft key
	protected synchronized final void keyPressed(int k) {
		// Starts from the raw key code, so a key whose name matches nothing below keeps its device
		// code.
		int action = k;
		String keyName = getKeyName(k);
		System.out.println("keyName = " + keyName);
		String cmd;
		// Names are compared in lower case. For example, "SOFT1" becomes "soft1", which contains
		// "soft" and ends in '1', so it maps to -6.
		if (keyName != null) {
			cmd = keyName.toLowerCase();

			if (cmd.equals("sk2(left)")) {
				action = -6;
			}
			else
			if (cmd.equals("sk1(right)")) {
				action = -7;
			}
			else {
				if (cmd.indexOf("soft") != -1)
					if (cmd.charAt(cmd.length() - 1) == '1' || cmd.startsWith("left")) {
						action = -6;
					}
					else
					if (cmd.charAt(cmd.length() - 1) == '2' || cmd.startsWith("right") || cmd.charAt(cmd.length() - 1) == '4') {
						action = -7;
					}
					else if (cmd.charAt(cmd.length() - 1) == '3') {
						action = -5;
					}
				if (cmd.equals("clear") || cmd.equals("back")) {
					action = -7;
				}
				else if (
						cmd.equals("select") ||
						cmd.equals("ok") ||
						cmd.equals("send") ||
						cmd.equals("fire") ||
						cmd.equals("navi-center") ||
						cmd.equals("start") ||
						cmd.equals("enter") 
					) {
					action = -5;
				}
				else if (cmd.equals("up") || cmd.equals("navi-up") || cmd.equals("up arrow")) {
					action = -1;
				}
				else if (cmd.equals("down") || cmd.equals("navi-down") || cmd.equals("down arrow")) {
					action = -2;
				}
				else if (cmd.equals("left") || cmd.equals("navi-left") || cmd.equals("left arrow")
						|| cmd.equals("sideup") ) {
					action = -3;
				}
				else if (cmd.equals("right") || cmd.equals("navi-right") || cmd.equals("right arrow")
						|| cmd.equals("sidedown") ) {
					action = -4;
				}
				else if (cmd.equals("escape")) { 
					action = -3;
				}
			}
		}

		// An expanded popup takes every key, so the form gets no input until the popup is
		// collapsed.
		if (popup != null && popup.expanded) {
			handleListKey(action);
		}
		else {
			handleFormKey(action);
		}
	}

	private synchronized void handleListKey(int k) {
		if (-1 == k) {
			popup.selectPrevious();
		}
		else if (-2 == k) {
			popup.selectNext();
		}
		else if (-3 == k) {
			popup.collapse();
		}
		else if (-4 == k) {
			popup.expand();
		}
		else if ((-5 == k || 5 == k || -10 == k)) {
			// A leaf with a child node opens one level deeper; otherwise its value is sent as a
			// command, followed by "Cancel".
			if (popup.selectedLeaf().node != null) {
				popup.expand();
			}
			else {
				screen.handleCommand(popup.selectedLeaf().value, this);
				screen.handleCommand("Cancel", this);
			}
		}
		else if (-6 == k) {
			// Unlike fire, the left soft key sends the leaf's value even when the leaf has a child
			// node.
			screen.handleCommand(popup.selectedLeaf().value, this);
			screen.handleCommand("Cancel", this);
		}
		else if (-7 == k) {
			screen.handleCommand("Cancel", this);
		}
	}

	/**
	 * Left and right (-3, -4) do nothing on the form; only up, down, fire and the two soft keys
	 * act.
	 */
	private synchronized void handleFormKey(int k) {
		if (-1 == k) {
			body.focusPrev();
		}
		else if (-2 == k) {
			body.focusNext();
		}
		else if ((-5 == k || 5 == k || -10 == k)) {
			if (body.focused != null) {
				body.focused.onSelect(midlet);
			}
		}
		else if (-6 == k) {
			// An empty left label turns off the left soft key, while the right label is sent even
			// when it is empty.
			if (footer.leftLabel.length() > 0) {
				screen.handleCommand(footer.leftLabel, this);
			}
		}
		else if (-7 == k) {
			screen.handleCommand(footer.rightLabel, this);
		}
	}

	public final void run() {  // implements Task
		repaint();
	}
}
