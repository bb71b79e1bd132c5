/*
 * Turns the commands of the contact request screen into session calls, reading the contact id from
 * request.contactIdField for every branch. Each of the five named commands ends by showing the
 * main screen. "Add" sends a friend request with the chosen group and message only when the
 * contact is not already known. "Ok" drops a contact in status 4. "Accept" and "Deny" act only on
 * a contact in status 5. Send failures are caught and ignored, so the screen still switches back.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Handles the commands of the contact request screen.
 */
public final class FriendRequestScreen extends CommandHandler {
  private AddContactController request;

  public FriendRequestScreen(final MIDlet midlet, final AddContactController request) {
    super(midlet);
    this.request = request;
  }
  
  protected final void onCommand(final String c) {
    final Display display = Display.getDisplay(midlet);
    final MainScreen mainScreen = MainScreen.getInstance(midlet);
    final String email = request.contactIdField.text;
    if("Add".equals(c)) {
      String group = request.groupChoice.selected;
      Contact contact = mainScreen.findContact(email, false);
      if (contact == null) {
        try {
          AppContext.getInstance().session.addFriend(email, group, request.messageField.text);
        } catch (final IOException io) {
          //ignored
        }
      }
      // This also runs when addFriend failed or was skipped, so the user gets no sign either way.
      display.setCurrent(mainScreen.screenManager);
    } else if("Cancel".equals(c)) {
      display.setCurrent(mainScreen.screenManager);
    } else if("Ok".equals(c)) {
      final Contact contact = mainScreen.findContact(email, false);
      // Status 4 is the value RemoveContactForm sets while a removal is pending.
      if((contact != null) && (contact.status == 4)) {
        mainScreen.removeContact(email);
      } 
      display.setCurrent(mainScreen.screenManager);
    } else if("Accept".equals(c)) {
      final String group = request.groupChoice.selected;
      final Contact contact = mainScreen.findContact(email, false);
      if((contact != null) && (contact.status == 5)) {
        try {
          // A null message is passed here, unlike "Add", which sends the message field's text.
          AppContext.getInstance().session.addFriend(email, group, null);
        } catch (final IOException io) {
          //ignored
        }
      } 
      display.setCurrent(mainScreen.screenManager);
    } else if("Deny".equals(c)) {
      final Contact contact = mainScreen.findContact(email, false);
      if((contact != null) && (contact.status == 5)) {
        try {
          final YahooSession session = AppContext.getInstance().session;
          // Called before messenger is read, so the connection is in place before the packet is
          // built.
          session.checkLoggedIn();
          final Session connection = session.messenger;
          final RequestBuilder packet = new RequestBuilder();
          packet.writePair("1", connection.account.username);
          packet.writePair("7", email);
          packet.writePair("14", "");
          connection.send(packet, 134, 0);
        } catch (final IOException io) {
          //ignored
        }
        // Removes by the stored contact name rather than the typed email, and runs even if the
        // send failed.
        mainScreen.removeContact(contact.name);
      } 
      display.setCurrent(mainScreen.screenManager);
    }
  }
}
