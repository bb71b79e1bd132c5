/*
 * Holds a named, ordered list of ChatItemState buddies that can be searched by name; a new group
 * starts open and empty.
 */
import java.util.Vector;

public final class BuddyGroup {

	public String name;
	private boolean open;
	public Vector buddies;

	public BuddyGroup(String n) {
		name = n;
		open = true;
		buddies = new Vector();
	}

	public final void addBuddy(ChatItemState b) {
		buddies.addElement(b);
	}

	/**
	 * Linear scan using an exact, case-sensitive match; it returns the first match's position,
	 * since addBuddy allows duplicates, or -1.
	 */
	public final synchronized int indexOfBuddy(String id) {
		for (int i = 0; i < buddies.size(); ++i)
			if (((ChatItemState) buddies.elementAt(i)).name.equals(id))
				return i;
		return -1;
	}

	public final String toString() {
		return new StringBuffer().append("name=").append(name).append(" open?=").append(open).toString();
	}
}
