/*
 * Models one contact: its name, numeric status, status message, message list and unread/typing
 * flags, plus a LabelItem view. updateView turns these fields into a heading, an icon and a
 * subheading. It hides the view when the contact shows as offline, unless the contact was created
 * as visible when offline. Equality depends on the name alone.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Contact {

	public final String name;
	public int status;
	public String message;
	public final Vector messages;

	public boolean hasMessage;
	public boolean typing;
	public String group;

	private boolean showWhenOffline;

	final LabelItem view;

	public Contact(final String nick, boolean isVisible, final MainCanvas canvas) {
		name = nick;
		showWhenOffline = isVisible;
		messages = new Vector();
		view = new LabelItem(canvas);
	}

	public final void addMessage(final Message msg) {
		messages.addElement(msg);
	}

	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (null == obj || getClass() != obj.getClass()) return false;

		Contact that = (Contact) obj;

		// Two contacts match when both names are null or the names are equal; status, group and
		// messages are not compared.
		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	// status: 1 online, 2 offline, 3 online with a status message,
	// 4 add request rejected, 5 add request
	public final void updateView() {
		Image onlineIcon = IconLoader.INSTANCE.getIcon("online");
		Image offlineIcon = IconLoader.INSTANCE.getIcon("offline");
		Image msgIcon = IconLoader.INSTANCE.getIcon("message");
		Image typingIcon = IconLoader.INSTANCE.getIcon("type");

		Image status = null;

		String head;
		if (this.status == 5)
			head = "AddRequest:" + name;
		else if (this.status == 4)
			head = "RequestRejected:" + name;
		else
			head = "Contact:" + name;

		String subhead = name;
		if (this.status == 1)
			status = onlineIcon;
		else 
		if (this.status == 2)
			status = offlineIcon;
		else
		if (this.status == 3) {
			status = onlineIcon;
			subhead += " (" + message + ")";
		}
		else
		if (this.status == 5 || this.status == 4) {
			subhead += " (" + message + ")";
		}

		// The unread icon beats typing, and both beat the status icon. For example, status 2 with
		// hasMessage set shows the message icon, so the visibility check below keeps the contact
		// shown.
		if (hasMessage)
			status = msgIcon;
		else
		if (typing)
			status = typingIcon;

		view.setData(head, status, subhead);
		view.setVisible(showWhenOffline || status != offlineIcon);
	}
}
