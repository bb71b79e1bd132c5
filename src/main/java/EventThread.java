/*
 * Applies one session event to the UI on a background thread, once for every registered listener.
 * The constructor stores the event and starts the thread, but start only launches it when the
 * listener list is non-empty, so with no listeners the event is dropped. run reaches the main
 * screen and chat manager singletons through each listener's MIDlet and branches on the numeric
 * event type. The branches cover contact list and status updates, incoming messages and buzzes
 * with a tone, typing changes, and a return to the login screen; unhandled types are only logged.
 */
import javax.microedition.lcdui.Display;

final class EventThread extends Thread {

    private final TaskList listeners;
    private BaseMessage event;
    private int eventType;

    public EventThread(TaskList eventListeners, BaseMessage ev, int eventType) {
        super();
        listeners = eventListeners;
        event = ev;
        this.eventType = eventType;
        // Starting from the constructor means every field must already be assigned here, because
        // run reads them.
        start();
    }

    public final void start() {
        if (listeners.tasks.size() > 0) {
            super.start();
        }
    }

    public final void run() {

        // The listener count is read on each pass, so listeners appended during the loop are
        // visited too.
        for (int i = 0; i < listeners.tasks.size(); i++) {

            MidletHolder listener = (MidletHolder) listeners.tasks.elementAt(i);

            switch (eventType) {

                // The rejecting contact is created if unknown; its group field receives the event
                // message text, which the rejected-request form later shows.
                case 134: {
                    System.out.println("YaGoSessionListener.contactRejectionReceived");
                    Contact contact = MainScreen.getInstance(listener.midlet).findOrAddContact(event.getContactId());
                    contact.group = event.getMessage();
                    contact.message = "Rejected you";
                    contact.status = 4;
                    contact.updateView();
                }
                break;
                case 2: {
                    Display display = Display.getDisplay(listener.midlet);
                    LoginScreenBuilder loginScreen = new LoginScreenBuilder(listener.midlet);
                    display.setCurrent(loginScreen.screen);
                }
                break;
                // Only contacts already present are updated; unknown names are skipped. Active
                // with a note gives status 3 and copies the note, active without a note gives 1,
                // inactive gives 2.
                case 3: {

                    ContactGroupEntry ev = (ContactGroupEntry) event;
                    System.out.println("YaGoSessionListener.friendsUpdateReceived");
                    MainScreen mainScreen = MainScreen.getInstance(listener.midlet);
                    for (int j = 0; j < ev.buddies.length; j++) {
                        ChatItemState friend = ev.buddies[j];
                        Contact contact = mainScreen.findContact(friend.name, false);
                        if (contact != null) {
                            if (friend.isActive()) {
                                if (friend.note != null) {
                                    contact.status = 3;
                                    contact.message = friend.note;
                                } else {
                                    contact.status = 1;
                                }
                            } else {
                                contact.status = 2;
                            }
                            contact.updateView();
                        }
                    }
                }
                break;
                // Unlike the bulk update, the contact is created if missing, and only the first
                // buddies entry is read, so the event needs at least one.
                case 131: {
                    ContactGroupEntry ev = (ContactGroupEntry) event;
                    System.out.println("YaGoSessionListener.friendAddedReceived");
                    Contact contact = MainScreen.getInstance(listener.midlet).getOrAddContact(ev.groupName, ev.getBuddyName(), true);
                    ChatItemState friend = ev.buddies[0];
                    if (friend.isActive()) {
                        if (friend.note != null) {
                            contact.status = 3;
                            contact.message = friend.note;
                        } else {
                            contact.status = 1;
                        }
                    } else {
                        contact.status = 2;
                    }
                    contact.updateView();
                }
                break;
                case 132: {
                    ContactGroupEntry ev = (ContactGroupEntry) event;
                    System.out.println("YaGoSessionListener.friendRemovedReceived");
                    MainScreen.getInstance(listener.midlet).removeContact(ev.getBuddyName());
                }
                break;
                // A message clears the typing flag and marks the contact unread; the chat manager
                // stores it on the contact and shows it if that chat is open, then a tone plays.
                case 6: {
                    MainScreen mainScreen = MainScreen.getInstance(listener.midlet);
                    Contact contact = mainScreen.findOrAddContact(event.getContactId());
                    contact.typing = false;
                    contact.hasMessage = true;
                    ChatManager chatManager = ChatManager.getInstance(listener.midlet);
                    chatManager.updateContactIcon(contact);
                    chatManager.addMessage(contact, new Message(1, event.getMessage()));
                    contact.updateView();
                    ToneService.getInstance();
                    ToneService.playTones("A6E6J6", 80);
                }
                break;
                case 11: {
                    System.out.println("YaGoSessionListener.newMailReceived");
                }
                break;
                case 75: {
                    final ModeRecord ev = (ModeRecord) event;
                    Contact contact = MainScreen.getInstance(listener.midlet).findOrAddContact(ev.getContactId());
                    // Mode values other than 1 and 0 leave the typing flag unchanged.
                    if (ev.mode == 1) {
                        contact.typing = true;
                    } else if (ev.mode == 0) {
                        contact.typing = false;
                    }
                    contact.updateView();
                    ChatManager.getInstance(listener.midlet).updateContactIcon(contact);
                }
                break;
                case 15: {
                    System.out.println("YaGoSessionListener.contactRequestReceived");
                    // Requests without a contact id, or from a contact already listed, are
                    // ignored; otherwise a new contact holds the request text in its group field.
                    if (event.getContactId() != null) {
                        System.out.println("ev.getStatus() = " + event.status);
                        MainScreen mainScreen = MainScreen.getInstance(listener.midlet);
                        if (mainScreen.findContact(event.getContactId(), false) == null) {
                            Contact contact = mainScreen.getOrAddContact("Add request pending", event.getContactId(), true);
                            contact.group = event.getMessage();
                            contact.message = "Received add request";
                            contact.status = 5;
                            contact.updateView();
                        }
                    }
                }
                break;
                case 85: {
                    System.out.println("YaGoSessionListener.listReceived");
                }
                break;
                // Error and exception events are cast to their own classes only to be printed.
                case 3840: {
                    final ServiceError ev = (ServiceError) event;
                    System.out.println("YaGoSessionListener.errorPacketReceived");
                    System.out.println("sev = " + ev);
                }
                break;
                // The message goes straight onto the contact, not through the chat manager, so an
                // open chat is not updated here and updateView is not called.
                case 3841: {
                    MainScreen mainScreen = MainScreen.getInstance(listener.midlet);
                    Contact contact = mainScreen.findOrAddContact(event.getContactId());
                    contact.hasMessage = true;
                    contact.addMessage(new Message(1, event.getMessage()));
                    ToneService.getInstance();
                    ToneService.playTones("A6E6J6", 80);
                }
                break;
                case 3842: {
                    final ExceptionInfo ev = (ExceptionInfo) event;
                    System.out.println("YaGoSessionListener.inputExceptionThrown");
                    System.out.println("ev = " + ev);
                }
                break;
                // A buzz is stored as a fixed text message and plays a louder tone than an
                // ordinary message.
                case 3843: {
                    Contact contact = MainScreen.getInstance(listener.midlet).findOrAddContact(event.getContactId());
                    contact.typing = false;
                    contact.hasMessage = true;
                    contact.addMessage(new Message(1, "BUZZ"));
                    ToneService.getInstance();
                    ToneService.playTones("A6E6J6", 100);
                }
                break;
                default: {
                    System.out.println("UNKNOWN event: " + eventType);
                }
            }
        }




    }
}
