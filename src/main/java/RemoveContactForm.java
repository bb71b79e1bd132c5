/*
 * On "Remove", scans the group list for the first group holding the selected contact name. It then
 * sends a service 132 packet with the account username, contact name and group, and marks the
 * contact as "Removing..." with status 4. Any command, recognised or not, returns to the main
 * screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A form that confirms the removal of an contact.
 */
public final class RemoveContactForm extends CommandHandler {
  private RemoveContactScreen screen;

  public RemoveContactForm(final MIDlet midlet, final RemoveContactScreen screen) {
    super(midlet);
    this.screen = screen;
  }
  
  protected final void onCommand(String c) {
    final Display display = Display.getDisplay(midlet);
    final MainScreen mainScreen = MainScreen.getInstance(midlet);
    if ("Remove".equals(c)) {
      final String username = screen.contactList.selected;
      //find group name
      String group = null;
      // The labelled break leaves both loops at the first match, so a contact listed in several
      // groups uses the first group found.
      search:
      for(int i = 0; i < mainScreen.groupList.size(); ++i) {
        final ContactGroup g = (ContactGroup)mainScreen.groupList.elementAt(i);
        for(int j = 0; j < g.contacts.size(); ++j) {
          if(((Contact)g.contacts.elementAt(j)).name.equals(username)) {
            group = g.name; break search;
          }
        }
      }
      // When no group holds the name, nothing is sent and the contact is left unchanged.
      if(group!=null) {
        //Remove contact
        final Contact contact = mainScreen.findContact(username, false);
        try {
          final YahooSession session = AppContext.getInstance().session;
          final String name = contact.name;
          // Ensures the session is logged in before session.messenger is read.
          session.checkLoggedIn();
          final Session connection = session.messenger;
          final RequestBuilder packet = new RequestBuilder();
          packet.writePair("1", connection.account.username);
          packet.writePair("7", name);
          packet.writePair("65", group);
          connection.send(packet, 132, 0);
        } catch (final IOException e) {
          //ignored
        }
        // These updates run even if the send failed, because the IOException is ignored. Status 4
        // is the value FriendRequestScreen's "Ok" checks before removing the contact.
        contact.message = "Removing...";
        contact.status = 4;
        contact.updateView();
      }
    }
    display.setCurrent(mainScreen.screenManager);
  }
}
