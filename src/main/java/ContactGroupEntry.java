// ------------------------------------------------------------------------
// Contact Group Entry
// ------------------------------------------------------------------------

public final class ContactGroupEntry extends BaseMessage {

	/**
	 * Holds a single element when built for one buddy; a longer array stands for a whole list,
	 * which toString reports only by its size.
	 */
	public ChatItemState buddies[];
	public String groupName;

	public ContactGroupEntry(int size) {
		buddies = new ChatItemState[size];
		groupName = null;
	}

	/**
	 * Builds an entry for one buddy; source is ignored.
	 */
	public ContactGroupEntry(Object source, ChatItemState buddy, String group) {
		this(1);
		buddies[0] = buddy;
		groupName = group;
	}

	/**
	 * Reads only the first slot, so the array needs at least one element and that entry must be
	 * set.
	 */
	public final String getBuddyName() {
		return buddies[0].name;
	}

	public final String toString() {
		if (buddies.length > 1)
			return super.toString() +
			" list(size):" +
			buddies.length;
		return super.toString() +
			" friend:" +
			buddies[0].name +
			" group:" +
			groupName;
	}
}
