/*
 * Handles the footer commands of the ID form built by MainController. "Send" looks up the typed ID
 * in MainScreen, adds it under "Not In List" if it is absent, and opens a chat with it. "Cancel"
 * returns to the contact list, and other commands are ignored.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AddContactScreen extends CommandHandler {

	private MainController controller;

	public AddContactScreen(MIDlet midlet, MainController ctrl) {
		super(midlet);
		controller = ctrl;
	}

	public final void onCommand(final String cmd) {
		Display dis = Display.getDisplay(midlet);

		if ("Send".equals(cmd)) {
			final MainScreen mainScreen = MainScreen.getInstance(midlet);

			Contact c = mainScreen.findContact(controller.idField.text, false);
			if (null == c)
				c = mainScreen.getOrAddContact("Not In List", controller.idField.text, false);

			ChatManager chat = ChatManager.getInstance(midlet);
			chat.setContact(c);
			dis.setCurrent(chat.canvas);
		}
		else if ("Cancel".equals(cmd)) {
			dis.setCurrent(MainScreen.getInstance(midlet).screenManager);
		}
	}
}
