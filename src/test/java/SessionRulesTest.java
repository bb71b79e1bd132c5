import static org.junit.Assert.*;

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
		assertEquals("alice", session.username);
		session.groups = new BuddyGroup[0];
		ChatItemState bob = session.contacts.getOrCreateContact("bob");
		ChatItemState carol = session.contacts.getOrCreateContact("carol");
		session.addContactToGroup(bob, "Work");
		session.addContactToGroup(carol, "Friends");
		session.addContactToGroup(bob, "Zoo");
		session.addContactToGroup(carol, "work");
		session.addContactToGroup(carol, "Work");
		assertEquals("Friends1Work2Zoo1", names(session));
		session.removeContactFromGroup(bob, "zoo");
		session.removeContactFromGroup(carol, "Nowhere");
		session.removeContactFromGroup(carol, "Work");
		assertEquals("Friends1Work1", names(session));
	}

	@Test
	public void valuesInRangeBelongToOneFriendSet() {
		ParamTable packet = new ParamTable();
		packet.pairs = new String[] { "8", "2", "7", "bob", "10", "0", "7", "carol", "10", "99", "19", "away", "47", "0" };
		assertNull(packet.getValueInRange("19", 0));
		assertEquals("away", packet.getValueInRange("19", 1));
		assertEquals("99", packet.getValue("10", 1));
		assertNull(packet.getValueInRange("19", 2));

		ParamTable more = new ParamTable();
		more.pairs = new String[] { "87", "Work:dave\n", "3", "alice" };
		ParamTable list = new ParamTable();
		list.pairs = new String[] { "87", "Friends:bob\n" };
		list.merge(more, new String[] { "87", "88", "89" });
		assertEquals("Friends:bob\nWork:dave\n", list.getValue("87", 0));
		assertEquals("alice", list.getValue("3", 0));
	}
}
