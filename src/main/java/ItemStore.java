/*
 * Holds the top-level items in the order they were added, and answers get, indexOf and size
 * against a flattened list rebuilt on each call. In that list, each expanded FolderItem is
 * followed by its children, so indexes shift as folders open and close.
 */
import java.util.Vector;

/**
 * The items of a ScrollPanel as shown: an expanded folder is followed by its children.
 */
public final class ItemStore {

	private final Vector items = new Vector();

	public final void add(Item item) {
		items.addElement(item);
	}

	public final void clear() {
		items.removeAllElements();
	}

	public final Item get(int i) {
		return (Item) shown().elementAt(i);
	}

	public final int indexOf(Item item) {
		return shown().indexOf(item);
	}

	public final int size() {
		return shown().size();
	}

	private Vector shown() {
		Vector shown = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			shown.addElement(item);
			// Only one level is flattened: children are copied as they are, and a child folder's
			// own children are never added.
			if (item instanceof FolderItem && ((FolderItem) item).expanded) {
				Vector children = ((FolderItem) item).children;
				for (int j = 0; j < children.size(); j++) {
					shown.addElement(children.elementAt(j));
				}
			}
		}
		return shown;
	}
}
