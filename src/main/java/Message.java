/*
 * Holds one chat line and also serves as the compose TextBox's command listener. On OK with
 * non-empty text, it sends the text as service 6 to the chat's current contact and adds itself to
 * the chat. Any command then drops the text box and returns the display to previous, so midlet,
 * chat, previous and textBox must be set before the box is shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * A chat line; type 1 is incoming. As the compose box's listener, OK sends its text to the
 * chat's contact.
 */
public final class Message implements CommandListener {

	public int type;
	public String text = "";
	public MIDlet midlet;
	public ChatManager chat;
	public Displayable previous;
	public TextBox textBox;

	public Message() {
	}

	public Message(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final void commandAction(Command command, Displayable screen) {
		// Empty text or a non-OK command sends nothing, but still returns to the previous screen.
		if (Command.OK == command.getCommandType() && textBox.getString().length() > 0) {
			text = textBox.getString();
			Contact contact = chat.currentContact;
			try {
				YahooSession session = AppContext.getInstance().session;
				RequestBuilder request = new RequestBuilder();
				request.writePair("1", session.username);
				request.writePair("5", contact.name);
				request.writePair("14", text);
				session.messenger.send(request, 6, 0);
			} catch (IOException e) {
				//ignored
			}
			// The line is added to the chat even when the send threw IOException.
			chat.addMessage(contact, this);
		}
		textBox = null;
		Display.getDisplay(midlet).setCurrent(previous);
	}
}
