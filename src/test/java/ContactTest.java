/*
 * Drives the menus, folders, contact requests and chat screens through simulated keys and commands
 * against the local server. The tests run in name order and share one signed-in screen, so each
 * one must leave the contact list showing for the next. Peers sign in with their own YahooSession
 * to send requests and rejections.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menus and contact screens, YaGo signed in as alice against the stand-in with bob online.
 * In name order: each test starts and ends on the contact list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactTest {

	/**
	 * Shared because the tests run as one session in a fixed order.
	 */
	static MainScreen main;
	static YahooSession bob;

	@BeforeClass
	public static void signIn() throws Exception {
		Phone.bootWithServer();
		bob = Phone.peer("bob", "bob1");
		Phone.signIn("alice", "alice1", false, false);
		main = Phone.mainScreen();
		// Signing in is complete once the online contact's entry has become visible.
		Phone.waitFor(() -> Phone.contact("bob").view.visible);
	}

	static ScrollPanel body() {
		return main.screenManager.body;
	}

	static AddContactController addForm() throws Exception {
		Phone.waitFor(() -> Phone.canvas().screen instanceof FriendRequestScreen);
		// The form controller is read from the screen's private field through reflection.
		return (AddContactController) Phone.field(Phone.canvas().screen, "request");
	}

	@Test
	public void a1_theMenuOpensMovesIntoToolsAndCancels() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		ItemCarousel popup = main.screenManager.popup;
		assertTrue(popup.expanded);
		assertEquals("Select", main.screenManager.footer.leftLabel);
		assertEquals("Cancel", main.screenManager.footer.rightLabel);
		// DOWN and RIGHT open the tools submenu; LEFT leaves it before two more DOWNs reach the
		// exit entry.
		Phone.press(Phone.DOWN, Phone.RIGHT);
		assertEquals("AddContact", popup.selectedLeaf().value);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals("About", popup.selectedLeaf().value);
		Phone.press(Phone.LEFT, Phone.DOWN, Phone.DOWN);
		assertEquals("Exit", popup.selectedLeaf().value);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(popup.expanded);
		assertEquals("Menu", main.screenManager.footer.leftLabel);
		assertEquals("", main.screenManager.footer.rightLabel);
	}

	@Test
	public void a2_foldersCollapseAndExpandAndTheKeysSkipWhatIsHidden() throws Exception {
		FolderItem friends = (FolderItem) body().items.get(0);
		body().setFocus(friends);
		// FIRE on the focused folder collapses it, so the flattened item list in ItemStore puts
		// the next folder at index 1.
		Phone.press(Phone.FIRE);
		assertFalse(friends.expanded);
		assertEquals("Work", ((FolderItem) body().items.get(1)).title);
		Phone.press(Phone.DOWN);
		assertEquals("Work", ((FolderItem) body().focused).title);
		// UP goes back to the folder, FIRE expands it again, and DOWN lands on its first shown
		// child.
		Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN);
		assertSame(Phone.contact("bob").view, body().focused);
		// carol is offline and hidden.
		Phone.press(Phone.DOWN);
		assertEquals("Work", ((FolderItem) body().focused).title);
	}

	@Test
	public void a3_showHideOfflineShowsAndHidesOfflineFriends() throws Exception {
		assertFalse(Phone.contact("carol").view.visible);
		// The key path reaches the offline toggle in the menu; focus returns to the first item,
		// and the second toggle goes through handleCommand.
		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertTrue(Phone.contact("carol").view.visible);
		assertSame(body().items.get(0), body().focused);
		Phone.command("OfflineContacts");
		assertFalse(Phone.contact("carol").view.visible);
		assertTrue(Phone.contact("bob").view.visible);
	}

	@Test
	public void a4_aboutShowsTheProgramAndOkReturns() throws Exception {
		Phone.command("About");
		Phone.waitFor(() -> Phone.canvas().screen instanceof OkCommandHandler);
		// The program's name and version are in the third item of the about body.
		assertEquals("YaGo v0.2", Phone.field(Phone.canvas().body.getItem(2), "text"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.mainScreen();
	}

	@Test
	public void b1_sendMessageOpensAChatWithAnyId() throws Exception {
		Phone.command("SendMessage");
		Phone.waitFor(() -> Phone.canvas().screen instanceof AddContactScreen);
		// The first path types the id through a text box, the second sets the field and runs Send,
		// and the third cancels with the right soft key.
		Phone.press(Phone.FIRE);
		Phone.type("carol");
		Phone.waitFor(() -> Phone.canvas().screen instanceof AddContactScreen);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		ChatManager chat = ChatManager.getInstance(Phone.midlet);
		assertSame(Phone.contact("carol"), chat.currentContact);
		Phone.command("Back");
		Phone.mainScreen();

		Phone.command("SendMessage");
		Phone.waitFor(() -> Phone.canvas().screen instanceof AddContactScreen);
		((MainController) Phone.field(Phone.canvas().screen, "controller")).idField.text = "frank";
		Phone.command("Send");
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		assertEquals("frank", chat.currentContact.name);
		Phone.command("NewMessage");
		Phone.type("hello frank");
		// The server's record for the new id must hold exactly one message once OK is typed.
		Phone.waitFor(() -> Phone.server.accounts.get("frank").messages.size() == 1);
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		Phone.command("Back");
		Phone.mainScreen();

		Phone.command("SendMessage");
		Phone.waitFor(() -> Phone.canvas().screen instanceof AddContactScreen);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainScreen();
	}

	@Test
	public void b2_requestsReceivedAreAcceptedOrDenied() throws Exception {
		YahooSession erin = Phone.peer("erin", "erin1");
		YahooSession frank = Phone.peer("frank", "frank1");
		erin.addFriend("alice", "Friends", "let me in");
		frank.addFriend("alice", "Friends", "me too");
		// Waits until both requests have arrived, one shown by its label and the other by status
		// 5.
		Phone.waitFor(() -> "erin (Received add request)".equals(Phone.field(Phone.contact("erin").view, "text")) && Phone.contact("frank").status == 5);
		Contact request = Phone.contact("erin");
		erin.logout();
		frank.logout();
		// Waits until only the two original users are online before answering the requests.
		Phone.waitFor(() -> Phone.server.online.size() == 2);
		assertEquals("Add request pending", main.getGroupNames()[main.getGroupNames().length - 1]);

		request.view.onSelect(Phone.midlet);
		AddContactController form = addForm();
		assertEquals("YaGo Accept - Deny", Phone.field(Phone.canvas().title, "label"));
		assertEquals("let me in", form.messageField.text);
		// On the accept-deny form, the id and message fields are read-only, so the group choice
		// keeps focus even after DOWN.
		assertFalse(form.contactIdField.isFocusable() || form.messageField.isFocusable());
		assertSame(form.groupChoice, form.canvas.body.focused);
		Phone.press(Phone.DOWN);
		assertSame(form.groupChoice, form.canvas.body.focused);
		// The right soft key denies the request, and the requester's entry disappears from the
		// list.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainScreen();
		Phone.waitFor(() -> main.findContact("erin", false) == null);

		Phone.contact("frank").view.onSelect(Phone.midlet);
		addForm().groupChoice.setSelected("Work");
		// The left soft key accepts into the chosen group; the server must then record it under
		// that group.
		Phone.press(Phone.LEFT_SOFT);
		Phone.mainScreen();
		ContactGroup work = (ContactGroup) main.groupList.elementAt(1);
		// The reply sets the status once the list is shown again.
		Phone.waitFor(() -> "frank".equals(((Contact) work.contacts.lastElement()).name) && ((Contact) work.contacts.lastElement()).status != 0);
		assertTrue(Phone.server.accounts.get("alice").groups.get("Work").contains("frank"));
		Phone.waitFor(() -> Phone.server.accounts.get("erin").waiting.size() == 1);
		// The denied requester receives a 134 packet in reply.
		assertEquals(134, Phone.server.accounts.get("erin").waiting.get(0).service);
	}

	@Test
	public void b3_addContactAddsTheFriendToTheFocusedGroupAndAsksThem() throws Exception {
		for (int i = 0; i < body().items.size(); i++) {
			// Focusing the folder makes the add form preselect that group.
			if (body().items.get(i) instanceof FolderItem && ((FolderItem) body().items.get(i)).title.equals("Work")) body().setFocus(body().items.get(i));
		}
		Phone.command("AddContact");
		AddContactController form = addForm();
		assertEquals("Work", form.groupChoice.selected);
		form.contactIdField.setText("erin");
		form.messageField.setText("hello erin");
		Phone.press(Phone.LEFT_SOFT);
		Phone.mainScreen();
		Phone.waitFor(() -> Phone.contact("erin").status == 2);
		Phone.waitFor(() -> Phone.server.accounts.get("erin").waiting.size() == 2);
		// The second waiting packet is the new request, whose key 14 carries the message.
		assertEquals("hello erin", Phone.server.accounts.get("erin").waiting.get(1).get("14"));

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to catch the error printed for the unknown id, and restored
		// in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			for (String id : new String[] { "bob", "nobody" }) {
				Phone.command("AddContact");
				addForm().contactIdField.setText(id);
				Phone.press(Phone.LEFT_SOFT);
				Phone.mainScreen();
			}
			Phone.waitFor(() -> printed.toString().contains("Error: message=\"Unknown user nobody\" service=0x83"));
		} finally {
			System.setOut(console);
		}
		// Adding a friend already on the list must not put them into the second group.
		assertFalse(Phone.server.accounts.get("alice").groups.get("Work").contains("bob"));
	}

	@Test
	public void b4_aRejectionIsShownAndOkRemovesIt() throws Exception {
		YahooSession erin = Phone.peer("erin", "erin1");
		// A 134 sent directly with empty text shows up as a rejection on the entry.
		Phone.send(erin, 134, "1", "erin", "7", "alice", "14", "");
		Phone.waitFor(() -> "erin (Rejected you)".equals(Phone.field(Phone.contact("erin").view, "text")));
		Phone.contact("erin").view.onSelect(Phone.midlet);
		addForm();
		assertEquals("YaGo Add request rejected", Phone.field(Phone.canvas().title, "label"));
		assertEquals("Ok", Phone.canvas().footer.leftLabel);
		Phone.press(Phone.LEFT_SOFT);
		Phone.mainScreen();
		// Confirming the rejection removes the entry from the list.
		assertNull(main.findContact("erin", false));
		erin.logout();
	}

	@Test
	public void b5_afterARequestAddContactIsTheEmptyAddFormAgain() throws Exception {
		Phone.command("AddContact");
		AddContactController form = addForm();
		assertEquals("YaGo Add Contact", Phone.field(Phone.canvas().title, "label"));
		assertEquals("", form.contactIdField.text);
		assertTrue(form.contactIdField.isFocusable() && form.messageField.isFocusable());
		assertEquals("Add", Phone.canvas().footer.leftLabel);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainScreen();
	}

	@Test
	public void c1_theChatMenuEditsAndRemoves() throws Exception {
		Phone.contact("dave").view.onSelect(Phone.midlet);
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
		// Empty text sends nothing, since Message only acts on OK with non-empty text, and the
		// chat screen returns.
		Phone.type("");
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		// The second chat-menu entry opens the remove form for this contact; cancelling leaves the
		// contact in place.
		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
		Phone.waitFor(() -> Phone.canvas().screen instanceof RemoveContactForm);
		assertEquals("dave", RemoveContactScreen.instance.contactList.selected);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainScreen();
		assertNotNull(main.findContact("dave", false));
	}

	@Test
	public void c2_removeContactRemovesTheFocusedFriendOnceTheServerConfirms() throws Exception {
		body().setFocus(Phone.contact("bob").view);
		Phone.command("RemoveContact");
		Phone.waitFor(() -> Phone.canvas().screen instanceof RemoveContactForm);
		assertEquals("bob", RemoveContactScreen.instance.contactList.selected);
		Phone.press(Phone.LEFT_SOFT);
		Phone.mainScreen();
		// The entry only disappears after the server confirms the removal.
		Phone.waitFor(() -> main.findContact("bob", false) == null);
		assertFalse(Phone.server.accounts.get("alice").groups.get("Friends").contains("bob"));
	}
}
