/*
 * Checks session rules without the UI: group order, case and clean-up, lookups and merges of
 * packet pairs, and how the login reader builds groups from list parts. names() flattens the
 * groups into name plus buddy count, so one string comparison covers both order and sizes. The
 * last test writes packets into a pipe that a YmsgConnection reads for a LoginTask, so state,
 * session id and groups can only come from that reader.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class SessionRulesTest {

	static String names(YahooSession session) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < session.groups.length; i++) s.append(session.groups[i].name).append(session.groups[i].buddies.size());
		return s.toString();
	}

	@Test
	public void groupsAreAddedInSortedPlaceWithoutDuplicatesAndDroppedWhenEmpty() {
		YahooSession session = new YahooSession("Alice", "pw");
		// The username is stored lower-cased.
		assertEquals("alice", session.username);
		session.groups = new BuddyGroup[0];
		ChatItemState bob = session.contacts.getOrCreateContact("bob");
		ChatItemState carol = session.contacts.getOrCreateContact("carol");
		session.addContactToGroup(bob, "Work");
		session.addContactToGroup(carol, "Friends");
		session.addContactToGroup(bob, "Zoo");
		// work matches Work regardless of case, and a second add of carol is not a duplicate,
		// leaving Friends1Work2Zoo1 in sorted order.
		session.addContactToGroup(carol, "work");
		session.addContactToGroup(carol, "Work");
		assertEquals("Friends1Work2Zoo1", names(session));
		// Removal ignores case, an unknown group changes nothing, and Zoo is dropped once bob's
		// removal leaves it empty.
		session.removeContactFromGroup(bob, "zoo");
		session.removeContactFromGroup(carol, "Nowhere");
		session.removeContactFromGroup(carol, "Work");
		assertEquals("Friends1Work1", names(session));
	}

	@Test
	public void valuesInRangeBelongToOneFriendSet() {
		ParamTable packet = new ParamTable();
		// Each key 7 starts a friend set, and getValueInRange searches only set n: 19 is absent
		// from bob's set 0, is away in carol's set 1, and gives null past the last set.
		packet.pairs = new String[] { "8", "2", "7", "bob", "10", "0", "7", "carol", "10", "99", "19", "away", "47", "0" };
		assertNull(packet.getValueInRange("19", 0));
		assertEquals("away", packet.getValueInRange("19", 1));
		assertEquals("99", packet.getValue("10", 1));
		assertNull(packet.getValueInRange("19", 2));

		ParamTable more = new ParamTable();
		more.pairs = new String[] { "87", "Work:dave\n", "3", "alice" };
		ParamTable list = new ParamTable();
		list.pairs = new String[] { "87", "Friends:bob\n" };
		// The values of the listed key 87 are expected to be joined, and the unlisted key 3 to be
		// taken over as well.
		list.merge(more, new String[] { "87", "88", "89" });
		assertEquals("Friends:bob\nWork:dave\n", list.getValue("87", 0));
		assertEquals("alice", list.getValue("3", 0));
	}

	@Test
	public void theReaderMergesListPartsWhileLoggingInAndBuildsTheGroupsAtTheLogon() throws Exception {
		YahooSession alice = new YahooSession("alice", "alice1");
		PipedInputStream in = new PipedInputStream();
		YmsgConnection server = new YmsgConnection("test");
		server.output = new DataOutputStream(new PipedOutputStream(in));
		YmsgConnection connection = new YmsgConnection("scs.msg.yahoo.com");
		connection.input = new ExactInputStream(in);
		connection.output = new DataOutputStream(new ByteArrayOutputStream());
		alice.messenger = new Session(alice, connection);
		new LoginTask(alice, connection, alice.messenger, alice.packetQueue);
		alice.state = 1;
		RequestBuilder part = new RequestBuilder();
		part.writePair("87", "Friends:bob,carol\n");
		server.sendPacket(part, 85, 0, 77);
		part = new RequestBuilder();
		part.writePair("87", "Work:dave\n");
		server.sendPacket(part, 85, 0, 77);
		RequestBuilder logon = new RequestBuilder();
		logon.writePair("0", "alice");
		logon.writePair("7", "bob");
		logon.writePair("10", "0");
		logon.writePair("13", "1");
		logon.writePair("8", "1");
		server.sendPacket(logon, 1, 0, 77);
		// Polls for up to five seconds and stops early only if loginFailed is set.
		long end = System.currentTimeMillis() + 5000;
		while (!alice.loginFailed && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals(2, alice.state);
		assertEquals(77, alice.sessionId);
		assertEquals("Friends2Work1", names(alice));
		assertTrue(alice.contacts.getContact("bob").isActive());
		assertFalse(alice.contacts.getContact("carol").isActive());
	}
}
