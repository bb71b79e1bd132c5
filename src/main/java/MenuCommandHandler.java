/*
 * Maps menu command keys to actions. Exact keys switch screens, log out or exit, toggle offline
 * contacts or open the contact removal screen. Keys starting with Contact, AddRequest or
 * RequestRejected carry a contact name after one separator character; they open the chat or a
 * read-only add-contact form for that contact. Screens taken from singletons are reset before they
 * are shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MenuCommandHandler extends CommandHandler {

    public MenuCommandHandler(final MIDlet midlet) {
        super(midlet);
    }

    public final void onCommand(final String key) {

        Display display = Display.getDisplay(midlet);
        if ("About".equals(key)) {
            MainMenuBuilder main = new MainMenuBuilder(this.midlet);
            display.setCurrent(main.screenManager);
            
        } else if ("Exit".equals(key)) {
            // Logout and sleep failures are swallowed, so notifyDestroyed is reached either way,
            // after a one-second pause.
            try {
                AppContext ac = AppContext.getInstance();
                ac.session.logout();

                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
            }
            midlet.notifyDestroyed();
        } else if ("Logout".equals(key)) {
            try {
                AppContext ac = AppContext.getInstance();
                ac.session.logout();
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
            }
            LoginScreenBuilder loginScreen = new LoginScreenBuilder(midlet);
            display.setCurrent(loginScreen.screen);
        } else if ("SendMessage".equals(key)) {
            MainController mainController = new MainController(midlet);
            display.setCurrent(mainController.canvas);
        } else if ("AddContact".equals(key)) {
            AddContactController addContactController = AddContactController.getInstance(midlet);

            // Emptied because the controller is shared and may still hold a name from an earlier
            // add request.
            addContactController.contactIdField.setText("");
            display.setCurrent(addContactController.canvas);

        } else if ("RemoveContact".equals(key)) {
            if (RemoveContactScreen.instance == null) {
                RemoveContactScreen.instance = new RemoveContactScreen(midlet);
            }
            RemoveContactScreen removeContactScreen = RemoveContactScreen.instance;
            // Options are rebuilt from the current contact names each time. If the old selection
            // is gone, the first option is chosen when any exist; otherwise the entry focused in
            // the main list is preselected.
            removeContactScreen.contactList.setOptions(
                    MainScreen.getInstance(removeContactScreen.midlet).getContactNames());
            if (removeContactScreen.contactList.indexOfOption(removeContactScreen.contactList.selected) < 0) {
                if (removeContactScreen.contactList.options.length > 0) {
                    removeContactScreen.contactList.setSelected(removeContactScreen.contactList.options[0]);
                }
            } else {
                // preselect the contact focused in the main list
                Item focused = MainScreen.getInstance(removeContactScreen.midlet).screenManager.body.focused;
                if (focused instanceof LabelItem) {
                    String command = ((LabelItem) focused).label;
                    // The name is the label text after the first colon, e.g. Contact:bob gives
                    // bob; a label without a colon is used whole, since indexOf returns -1.
                    String contactName = command.substring(command.indexOf(':') + 1);
                    removeContactScreen.contactList.setSelected(contactName);
                } else if (removeContactScreen.contactList.options.length > 0) {
                    removeContactScreen.contactList.setSelected(removeContactScreen.contactList.options[0]);
                }
            }
            display.setCurrent(RemoveContactScreen.instance.screen);
        } else if ("OfflineContacts".equals(key)) {
            MainScreen mainScreen = MainScreen.getInstance(midlet);

            // Flips between showing and hiding offline contacts and rebuilds the list at once.
            mainScreen.showOffline = !mainScreen.showOffline;
            mainScreen.refresh();
        } else if (key.startsWith("Contact")) {
            // Skips the prefix plus one separator character, so Contact:bob yields bob; the
            // contact must exist in the main list.
            String contactName = key.substring("Contact".length() + 1, key.length());
            MainScreen mainScreen = MainScreen.getInstance(midlet);

            Contact contact = mainScreen.findContact(contactName, false);
            // Opening the chat clears the unread mark before the entry is redrawn.
            contact.hasMessage = false;
            contact.updateView();

            ChatManager chatController = ChatManager.getInstance(midlet);
            chatController.setContact(contact);
            display.setCurrent(chatController.canvas);
        } else if (key.startsWith("AddRequest")) {
            AddContactController controller = AddContactController.getInstance(midlet);

            String contactName = key.substring("AddRequest".length() + 1);
            MainScreen mainScreen = MainScreen.getInstance(midlet);

            // The group field holds the request text stored when the add request arrived.
            String message = mainScreen.findContact(contactName, false).group;

            controller.contactIdField.setText(contactName);
            // Both fields are disabled and the footer becomes the accept bar; initialized is set
            // false on the shared controller.
            controller.contactIdField.enabled = false;
            controller.messageField.setText(message);
            controller.messageField.enabled = false;
            controller.canvas.setFooter(controller.acceptBar);
            controller.canvas.title = controller.acceptTitle;
            controller.initialized = false;
            display.setCurrent(controller.canvas);
        } else if (key.startsWith("RequestRejected")) {
            AddContactController controller = AddContactController.getInstance(midlet);

            String contactName = key.substring("RequestRejected".length() + 1);
            MainScreen mainScreen = MainScreen.getInstance(midlet);

            // Same read-only form as for add requests, but with the OK bar and rejection title;
            // this group text was stored when the rejection arrived.
            String message = mainScreen.findContact(contactName, false).group;
            controller.contactIdField.setText(contactName);
            controller.contactIdField.enabled = false;
            controller.messageField.setText(message);
            controller.messageField.enabled = false;
            controller.canvas.setFooter(controller.okBar);
            controller.canvas.title = controller.rejectTitle;
            controller.initialized = false;
            display.setCurrent(controller.canvas);
        }
    }
}
