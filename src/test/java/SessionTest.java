/*
 * Runs the whole app in the emulator against a local server started once for the class, with other
 * users played by YahooSession peers, covering sign-in and its failures, saved settings, presence,
 * chat, offline messages, buzz and typing, printed errors, logout and exit. The tests share one
 * midlet, one server and the record store, so each one logs its peers out, and a2 and c1 restart
 * the server they close. Most checks poll with Phone.waitFor rather than asserting at once.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The session jobs, YaGo signed in as alice against the stand-in, the other users peers of the
 * project's own YahooSession. In name order: each test starts and ends on the login screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

	/**
	 * The note that bob's session is expected to show for alice once she signs in from the app, as
	 * checked in b1.
	 */
	static final String MOBILE = "I'm mobile using YaGo! - http://chat.example";

	@BeforeClass
	public static void boot() throws Exception {
		Phone.bootWithServer();
	}

	/**
	 * Sends Logout and waits until the login screen is back.
	 */
	static void logout() throws Exception {
		Phone.command("Logout");
		Phone.loginScreen();
	}

	/** bob signed in first, then alice on the contact list. */
	static YahooSession bobThenAlice() throws Exception {
		YahooSession bob = Phone.peer("bob", "bob1");
		Phone.signIn("alice", "alice1", false, false);
		Phone.mainScreen();
		return bob;
	}

	@Test
	public void a1_signsInShowsTheGroupsAndSavesTheSettings() throws Exception {
		YahooSession bob = Phone.peer("bob", "bob1");
		// bob is busy before alice signs in, so the status must reach her list at or after her
		// logon.
		bob.setPresence("busy", false);
		Phone.signIn("alice", "alice1", false, false);
		MainScreen main = Phone.mainScreen();
		assertEquals("alice - YaGo", Phone.field(main.screenManager.title, "label"));
		// The first body item must be the Friends folder, with bob's view as its first child.
		FolderItem friends = (FolderItem) main.screenManager.body.items.get(0);
		assertEquals("Friends", friends.title);
		Contact bobContact = Phone.contact("bob");
		assertSame(bobContact.view, friends.childAt(0));
		Phone.waitFor(() -> "bob (busy)".equals(Phone.field(bobContact.view, "text")) && bobContact.view.visible);
		// carol and dave are not signed in: both are expected at status 2, and carol's view is
		// expected to be hidden.
		assertEquals(2, Phone.contact("carol").status);
		assertFalse(Phone.contact("carol").view.visible);
		assertEquals("Work", main.getGroupNames()[1]);
		assertEquals(2, Phone.contact("dave").status);
		RecordStore store = RecordStore.openRecordStore("YaGoConfig", false);
		// The first byte of record 1 is expected to be 0 after a sign-in with both flags false.
		assertEquals(0, store.getRecord(1)[0]);
		store.closeRecordStore();
		logout();
		bob.logout();
	}

	@Test
	public void a2_aWrongPasswordAnUnknownIdAndCancelBringBackTheLoginScreen() throws Exception {
		// Each bad pair must make a direct login throw SessionException with state 3, and must
		// make the app replace its canvas and return to the login screen.
		for (String[] login : new String[][] { { "alice", "wrong" }, { "nobody", "x" } }) {
			YahooSession session = new YahooSession(login[0], login[1]);
			try {
				session.login();
				fail();
			} catch (SessionException refused) {
				assertEquals(3, session.state);
			}
			MainCanvas before = Phone.canvas();
			Phone.signIn(login[0], login[1], false, false);
			Phone.waitFor(() -> Phone.canvas() != before);
			Phone.loginScreen();
		}
		// A server that never answers keeps the sign-in screen up until Cancel.
		Phone.server.close();
		// This socket uses the server's port but never reads or writes, so the app's connection is
		// accepted and left without an answer.
		ServerSocket silent = new ServerSocket(5050, 50, InetAddress.getByName("127.0.0.1"));
		try {
			Phone.signIn("alice", "alice1", false, false);
			Phone.waitFor(() -> Phone.canvas().screen instanceof MenuScreen);
			Socket connection = silent.accept();
			Phone.waitFor(() -> AppContext.getInstance().session.state == 1);
			// Once the session reaches state 1, the right soft key must cancel back to the login
			// screen and set cancelled.
			Phone.press(Phone.RIGHT_SOFT);
			Phone.loginScreen();
			Phone.waitFor(() -> AppContext.getInstance().session.cancelled);
			connection.close();
		} finally {
			silent.close();
			// Restarted in finally so that later tests have a server even if this part fails.
			Phone.startServer();
		}
		Thread.sleep(300);
	}

	@Test
	public void a3_savedSettingsFillTheLoginScreenAndSignInByThemselves() throws Exception {
		// Both flags are true; the restarted screen below must show both boxes checked.
		Phone.signIn("alice", "alice1", true, true);
		Phone.mainScreen();
		YahooSession first = AppContext.getInstance().session;
		// A restart reads the settings from the record store again.
		java.lang.reflect.Field instance = ConfigStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulls the private instance field so that the next lookup cannot reuse the old
		// ConfigStore.
		instance.set(null, null);
		LoginScreenBuilder restarted = new LoginScreenBuilder(Phone.midlet);
		assertEquals("alice", restarted.usernameField.text);
		assertEquals("alice1", restarted.passwordField.text);
		assertTrue(restarted.savePasswordBox.checked && restarted.autoSignInBox.checked);
		// The restarted screen is expected to sign in by itself: a new session, not first, in
		// state 2.
		Phone.waitFor(() -> AppContext.getInstance().session != first && AppContext.getInstance().session.state == 2);
		// Auto Sign In off again, for the tests after this one.
		ConfigStore.getInstance().autoLogin = false;
		// Both the first session and the one started by the restarted screen are logged out.
		first.logout();
		Thread.sleep(500);
		AppContext.getInstance().session.logout();
		Phone.loginScreen();
		Thread.sleep(300);
		// Signing in without Save Password removes the saved id and password.
		Phone.signIn("alice", "alice1", false, false);
		Phone.mainScreen();
		RecordStore store = RecordStore.openRecordStore("YaGoConfig", false);
		// Records 3 and 4 must both be empty, so their sizes add up to 0.
		assertEquals(0, store.getRecordSize(3) + store.getRecordSize(4));
		store.closeRecordStore();
		logout();
	}

	@Test
	public void b1_presenceGoesBothWays() throws Exception {
		YahooSession bob = bobThenAlice();
		// bob's own session must list alice as active with the MOBILE note.
		Phone.waitFor(() -> bob.contacts.getContact("alice").isActive() && MOBILE.equals(bob.contacts.getContact("alice").note));
		YahooSession carol = Phone.peer("carol", "carol1");
		// carol's status is expected to be 1 with a visible view after her login, 3 with the
		// message after away, and 2 with the view hidden after logout.
		Phone.waitFor(() -> Phone.contact("carol").status == 1 && Phone.contact("carol").view.visible);
		carol.setPresence("away", false);
		Phone.waitFor(() -> Phone.contact("carol").status == 3 && "away".equals(Phone.contact("carol").message));
		carol.logout();
		Phone.waitFor(() -> Phone.contact("carol").status == 2 && !Phone.contact("carol").view.visible);
		logout();
		Phone.waitFor(() -> !bob.contacts.getContact("alice").isActive());
		bob.logout();
	}

	@Test
	public void b2_chatSendsAndShowsMessagesBothWays() throws Exception {
		YahooSession bob = bobThenAlice();
		MainScreen main = Phone.mainScreen();
		Phone.waitFor(() -> Phone.contact("bob").view.visible);
		// Focus on bob's view followed by FIRE opens the chat canvas.
		main.screenManager.body.setFocus(Phone.contact("bob").view);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		MainCanvas chat = Phone.canvas();
		Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
		Phone.type("hello bob");
		Phone.waitFor(() -> Phone.current() == chat);
		WrappedTextItem line = (WrappedTextItem) chat.body.getItem(0);
		assertEquals("hello bob", Phone.field(line, "text"));
		assertEquals(ThemeColors.instance.messageOut, Phone.field(line, "color"));
		// The ping the session sends every ten minutes is ignored; the connection goes on.
		Phone.send(bob, 0x12);
		Phone.send(bob, 6, "1", "bob", "5", "alice", "14", "hi alice");
		Phone.waitFor(() -> chat.body.items.size() == 2);
		assertEquals("hi alice", Phone.field(chat.body.getItem(1), "text"));
		assertEquals(ThemeColors.instance.messageIn, Phone.field(chat.body.getItem(1), "color"));
		Phone.command("Back");
		Phone.mainScreen();
		bob.logout();
		Phone.waitFor(() -> Phone.contact("bob").status == 2);
		// To an offline friend it waits on the server for bob's next login.
		Phone.contact("bob").view.onSelect(Phone.midlet);
		Phone.waitFor(() -> Phone.canvas() == chat);
		Phone.command("NewMessage");
		Phone.type("later, bob");
		// Index 1 of the entry kept for bob is the message text.
		Phone.waitFor(() -> Phone.server.accounts.get("bob").messages.size() == 1);
		assertEquals("later, bob", Phone.server.accounts.get("bob").messages.get(0)[1]);
		Phone.waitFor(() -> Phone.current() == chat);
		Phone.command("Back");
		Phone.mainScreen();
		// A message from an id that is not listed lists it under "Not In List".
		YahooSession erin = Phone.peer("erin", "erin1");
		Phone.send(erin, 6, "1", "erin", "5", "alice", "14", "who is this?");
		Phone.waitFor(() -> Phone.contact("erin").messages.size() == 1);
		assertEquals("who is this?", ((Message) Phone.contact("erin").messages.elementAt(0)).text);
		assertEquals("[Friends, Work, Not In List]", Arrays.asList(main.getGroupNames()).toString());
		erin.logout();
		logout();
	}

	@Test
	public void b3_offlineMessagesArriveAfterTheNextLogin() throws Exception {
		YahooSession bob = Phone.peer("bob", "bob1");
		// All four are sent while alice is offline and must be held until she signs in.
		Phone.send(bob, 6, "1", "bob", "5", "alice", "14", "one");
		Phone.send(bob, 6, "1", "bob", "5", "alice", "14", "two");
		YahooSession carol = Phone.peer("carol", "carol1");
		Phone.send(carol, 6, "1", "carol", "5", "alice", "14", "three");
		YahooSession erin = Phone.peer("erin", "erin1");
		Phone.send(erin, 6, "1", "erin", "5", "alice", "14", "four");
		Phone.waitFor(() -> Phone.server.accounts.get("alice").messages.size() == 4);
		Phone.signIn("alice", "alice1", false, false);
		Phone.waitFor(() -> Phone.contact("bob").messages.size() == 2 && Phone.contact("carol").messages.size() == 1 && Phone.contact("erin").messages.size() == 1);
		assertTrue(Phone.contact("bob").hasMessage);
		// Each event is delivered on a thread of its own, so the two may come in either order.
		Vector<?> fromBob = Phone.contact("bob").messages;
		assertEquals(new HashSet<>(Arrays.asList("one", "two")), new HashSet<>(Arrays.asList(((Message) fromBob.elementAt(0)).text, ((Message) fromBob.elementAt(1)).text)));
		assertEquals(1, ((Message) Phone.contact("carol").messages.elementAt(0)).type);
		logout();
		bob.logout();
		carol.logout();
		erin.logout();
	}

	@Test
	public void b4_aDingIsABuzzAndTypingSetsAndClearsTheIcons() throws Exception {
		YahooSession bob = bobThenAlice();
		// <DING> is expected to arrive as a message reading BUZZ that marks bob as having a
		// message.
		Phone.send(bob, 6, "1", "bob", "5", "alice", "14", "<DING>");
		Phone.waitFor(() -> Phone.contact("bob").messages.size() == 1);
		assertEquals("BUZZ", ((Message) Phone.contact("bob").messages.elementAt(0)).text);
		assertTrue(Phone.contact("bob").hasMessage);

		Phone.contact("bob").view.onSelect(Phone.midlet);
		Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
		LabelIcon title = Phone.canvas().title;
		// The same typing notice with 13 set to 1 and then to 0 must set and then clear bob's
		// typing flag and the chat title's icon.
		Phone.send(bob, 75, "4", "bob", "5", "alice", "49", "TYPING", "14", " ", "13", "1");
		Phone.waitFor(() -> Phone.contact("bob").typing && Phone.field(title, "icon") != null);
		Phone.send(bob, 75, "4", "bob", "5", "alice", "49", "TYPING", "14", " ", "13", "0");
		Phone.waitFor(() -> !Phone.contact("bob").typing && Phone.field(title, "icon") == null);
		Phone.command("Back");
		Phone.mainScreen();
		logout();
		bob.logout();
	}

	@Test
	public void b5_mailErrorsAndReaderExceptionsArePrinted() throws Exception {
		// System.out is captured so the test can wait for printed lines; finally restores it even
		// when an assertion fails.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			YahooSession bob = bobThenAlice();
			// The app is expected to print newMailReceived after the login.
			Phone.waitFor(() -> printed.toString().contains("newMailReceived"));
			Phone.command("SendMessage");
			// Once this screen is up, its controller's id field is set through Phone.field to an
			// id the server has no account for.
			Phone.waitFor(() -> Phone.canvas().screen instanceof AddContactScreen);
			((MainController) Phone.field(Phone.canvas().screen, "controller")).idField.text = "nobody";
			Phone.command("Send");
			Phone.waitFor(() -> Phone.canvas().screen instanceof NewMessageCommand);
			Phone.command("NewMessage");
			Phone.type("anyone?");
			// The server's refusal must be printed with its message and service.
			Phone.waitFor(() -> printed.toString().contains("Error: message=\"Unknown user nobody\" service=0x6"));
			// A typing notice without its mode cannot be read: the reader reports it and goes on.
			Phone.send(bob, 75, "4", "bob", "5", "alice", "49", "TYPING");
			Phone.waitFor(() -> printed.toString().contains("ev = Exception: message=\"Cannot handle service 75\""));
			Phone.command("Back");
			Phone.mainScreen();
			logout();
			bob.logout();
		} finally {
			System.setOut(console);
		}
	}

	@Test
	public void c1_logoutTellsTheFriendsAndAClosedConnectionBringsBackTheLogin() throws Exception {
		YahooSession bob = bobThenAlice();
		// Waits until bob sees alice, so that the logout has a presence to clear.
		Phone.waitFor(() -> bob.contacts.getContact("alice").isActive());
		logout();
		Phone.waitFor(() -> !bob.contacts.getContact("alice").isActive());

		Phone.signIn("alice", "alice1", false, false);
		Phone.mainScreen();
		// Closing the server drops the app's connection, which must bring back the login screen;
		// the server is then restarted for later tests.
		Phone.server.close();
		Phone.loginScreen();
		Phone.startServer();
	}

	@Test
	public void c2_exitLogsOutAndEndsTheMidlet() throws Exception {
		YahooSession bob = bobThenAlice();
		Phone.waitFor(() -> bob.contacts.getContact("alice").isActive());
		// This key sequence is expected to run Exit: the midlet ends and bob sees alice leave.
		Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.FIRE);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof YaGo));
		Phone.waitFor(() -> !bob.contacts.getContact("alice").isActive());
	}
}
