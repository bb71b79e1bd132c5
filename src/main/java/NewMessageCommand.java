/*
 * Handles commands for the ChatManager's current contact. NewMessage opens a text box for typing,
 * with a Message object as its listener that also holds the screen being left. Back clears the
 * contact's new-message flag and shows the main screen again. Remove opens the removal screen with
 * this contact preselected. Any other label does nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class NewMessageCommand extends CommandHandler {

	private ChatManager chat;

	public NewMessageCommand(MIDlet midlet, ChatManager chat) {
		super(midlet);
		this.chat = chat;
	}

	public final void onCommand(String label) {
		Display display = Display.getDisplay(midlet);
		if ("NewMessage".equals(label)) {
			Message message = new Message();
			message.midlet = midlet;
			message.chat = chat;
			// Captured here, before setCurrent below replaces it.
			message.previous = display.getCurrent();
			// The box is titled with the contact name and allows up to 600 characters.
			message.textBox = new TextBox(chat.currentContact.name + ":", message.text, 600, TextField.ANY);
			display.setCurrent(message.textBox);
			message.textBox.addCommand(new Command("Cancel", Command.CANCEL, 0));
			message.textBox.addCommand(new Command("OK", Command.OK, 0));
			message.textBox.setCommandListener(message);
		} else if ("Back".equals(label)) {
			chat.currentContact.hasMessage = false;
			MainScreen mainScreen = MainScreen.getInstance(midlet);
			chat.currentContact.updateView();
			display.setCurrent(mainScreen.screenManager);
		} else if ("Remove".equals(label)) {
			// Opens the Remove Contact screen with this chat's contact chosen.
			new MenuCommandHandler(midlet).onCommand("RemoveContact");
			RemoveContactScreen.instance.contactList.setSelected(chat.currentContact.name);
		}
	}
}
