/*
 * Drives a single shared chat canvas whose scroll panel shows the open contact's messages. The
 * constructor builds panel, popup, footer and command handler once. setContact swaps the title and
 * replays a contact's history through appendMessage, while addMessage always stores a message on
 * its contact and also shows it when that contact is the one open. appendMessage removes the empty
 * placeholder item before the first real message is shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ChatManager {

    public final MainCanvas canvas;
    private final WrappedTextItem newMessageItem;
    Contact currentContact;
    private static ChatManager instance;

    private ChatManager(final MIDlet midlet) {
        canvas = new MainCanvas(midlet);

        final ThemeColors colors = ThemeColors.instance;

        ScrollPanel body = new ScrollPanel(colors.componentBackground, Graphics.TOP);
        newMessageItem = new WrappedTextItem("NewMessage", canvas, "", colors.messageIn);
        body.addItem(newMessageItem);
        canvas.setBody(body);

        Vector items = new Vector();
        items.addElement(new KeyValue("Edit", "NewMessage"));
        items.addElement(new KeyValue("Remove", "Remove"));
        ItemCarousel popup = new ItemCarousel(items);
        canvas.setPopup(popup);
        canvas.setFooter(new Button("Menu", new ClockItem(), "Back", colors.statusBarBackground));
        canvas.screen = new NewMessageCommand(midlet, this);
    }

    /**
     * Lazy singleton: the MIDlet is used only on the first call, later arguments are ignored, and
     * there is no locking.
     */
    public static ChatManager getInstance(MIDlet midlet) {

        if (instance == null) {
            instance = new ChatManager(midlet);
        }
        return instance;

    }

    public final void setContact(final Contact contact) {

        ThemeColors colors = ThemeColors.instance;


        canvas.title = new LabelIcon(contact.name, colors.statusBarBackground);

        // Clearing first keeps the previously open contact's messages from staying above the new
        // ones.
        canvas.body.clear();
        for (int i = 0; i < contact.messages.size(); i++) {
            appendMessage((Message) contact.messages.elementAt(i));
        }
        currentContact = contact;
    }

    public final void updateContactIcon(final Contact contact) {

        // Only the open contact's title changes: the typing icon is shown while typing is set and
        // removed otherwise.
        if (currentContact != null && currentContact.equals(contact)) {

            LabelIcon contactTitle = canvas.title;
            Image image = IconLoader.INSTANCE.getIcon("type");
            if (contact.typing) {
                contactTitle.setIcon(image);
            } else {
                contactTitle.setIcon(null);
            }
        }

    }

    public final void addMessage(final Contact contact, final Message message) {
        if (currentContact != null && currentContact.equals(contact)) {
            appendMessage(message);
        }
        contact.addMessage(message);
    }

    private void appendMessage(final Message message) {

        ScrollPanel panel = canvas.body;
        // When the panel holds only the placeholder, it is removed so the first message does not
        // sit under an empty entry.
        if (panel.items.size() == 1 && panel.getItem(0) == newMessageItem) {
            panel.clear();
        }

        ThemeColors colors = ThemeColors.instance;
        // Type 1 uses the incoming colour and any other type the outgoing one; focusing the last
        // item moves focus to the newest message.
        int textColor = message.type == 1
                ? colors.messageIn : colors.messageOut;
        panel.addItem(new WrappedTextItem("NewMessage", canvas, message.text, textColor));
        panel.setFocus(panel.getItem(panel.items.size() - 1));
    }
}
