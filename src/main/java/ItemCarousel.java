import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A popup menu of items, each of which may open a nested submenu.
 */
public final class ItemCarousel extends Observable implements Task {
	
	private static final Image closedIcon = IconLoader.INSTANCE.getIcon("closed");
	private final Vector items;
	public boolean expanded;
	private KeyValue selected;
	private Image cachedImage;
	
	/**
	 * Create and initialize the carousel instance.
	 *
	 * @param items the items to display.
	 */
	public ItemCarousel(Vector items) {
		for (int i = 0; i < items.size(); i++) {
			KeyValue entry = (KeyValue) items.elementAt(i);
			// The carousel listens to each submenu, so changes in a submenu also notify this
			// menu's listeners and drop its cached image.
			if (entry.node != null) {
				entry.node.addListener(this);
			}
		}
		this.items = items;
	}
	
	/**
	 * Select the previous item, wrapping around; an open submenu handles it instead.
	 */
	public final void selectPrevious() {
		// isOpen dereferences its argument, so this needs a non-null selection, which means the
		// menu must be expanded first.
		if (isOpen(selected)) {
			selected.node.selectPrevious();
		} else {
			// If selected is not in the list, no item matches, nothing changes and listeners are
			// not notified.
			for (int i = items.size() - 1; i >= 0; i--) {
				KeyValue entry = (KeyValue) items.elementAt(i);
				if (entry == selected) {
					KeyValue newSelected;
					if (i > 0) {
						newSelected = (KeyValue) items.elementAt(i - 1);
					} else {
						newSelected = (KeyValue) items.lastElement();
					}
					selected = newSelected;
					notifyListeners();
					return;
				}
			}
		}
	}
	
	/**
	 * Select the next item, wrapping around; an open submenu handles it instead.
	 */
	public final void selectNext() {
		if (isOpen(selected)) {
			selected.node.selectNext();
		} else {
			for (int i = 0; i < items.size(); i++) {
				KeyValue entry = (KeyValue) items.elementAt(i);
				if (entry == selected) {
					KeyValue newSelected;
					if (i < items.size() - 1) {
						newSelected = (KeyValue) items.elementAt(i + 1);
					} else {
						newSelected = (KeyValue) items.elementAt(0);
					}
					selected = newSelected;
					notifyListeners();
					return;
				}
			}
		}
	}
	
	/**
	 * Return the leaf that is selected by the carousel.
	 *
	 * @return the selected leaf.
	 */
	public final KeyValue selectedLeaf() {
		KeyValue currentSelected = selected;
		if (isOpen(currentSelected)) {
			currentSelected = currentSelected.node.selectedLeaf();
		}
		return currentSelected;
	}
	
	/**
	 * Open the menu on its first item, or close it together with any open submenus.
	 *
	 * @param expandFlag true to open, false to close
	 */
	public final void setExpanded(boolean expandFlag) {
		if (expandFlag) {
			// firstElement throws on an empty item list, so an expandable carousel needs at least
			// one item.
			selected = (KeyValue) items.firstElement();
		} else {
			// Collapsing removes one level at a time, from the deepest open submenu, until the
			// leaf is this menu's own selection. Only after that is selected cleared.
			while (selectedLeaf() != selected) {
				collapse();
			}
			selected = null;
		}
		expanded = expandFlag;
		notifyListeners();
	}
	
	/**
	 * Open the submenu of the selected item, going down through open submenus.
	 */
	public final void expand() {
		if (isOpen(selected)) {
			selected.node.expand();
		} else {
			if (selected.node != null) {
				selected.node.setExpanded(true);
			}
		}
	}
	
	/**
	 * Close the deepest open submenu.
	 */
	public final void collapse() {
		if (isOpen(selected)) {
			if (isOpen(selected.node.selectedLeaf())) {
				selected.node.collapse();
			} else {
				selected.node.setExpanded(false);
			}
		}
	}
	
	/**
	 * Return the image of the carousel (including any submenu open).
	 *
	 * @return the image
	 */
	public final Image getImage() {
		if (cachedImage == null) {
			ThemeColors theme = ThemeColors.instance;
			// The image is 12 pixels per item plus 2 spare rows; 4 items give 50 pixels. The fill
			// below leaves those 2 rows unfilled.
			Image iconStrip = Image.createImage(87,
					12 * items.size() + 2);
			Graphics g = iconStrip.getGraphics();
			g.setColor(theme.menuBackground);
			g.fillRect(0, 0, iconStrip.getWidth(), iconStrip.getHeight() - 2);
			for (int i = 0; i < items.size(); i++) {
				KeyValue entry = (KeyValue) items.elementAt(i);
				if (entry == selected) {
					g.setColor(theme.menuSelectedBackground);
				} else {
					g.setColor(theme.menuBackground);
				}
				g.fillRect(0, i * 12, iconStrip.getWidth(), (i + 1) * 12);
				if (entry == selected) {
					// Each row is 12 pixels high, so row i covers y = i*12 to i*12+12; e.g. row 2
					// starts at 24. The height argument is larger than needed, which is harmless
					// because drawing is clipped to the image.
					g.setColor(theme.menuSelectedForeground);
				} else {
					g.setColor(theme.menuForeground);
				}
				Font labelFont = g.getFont();
				int baseline = labelFont.getBaselinePosition();
				g.drawString(entry.key, 2, 10 + i * 12 - baseline, Graphics.TOP | Graphics.LEFT);
				if (entry.node != null) {
					g.drawImage(closedIcon, 77, i * 12 + 1, Graphics.TOP | Graphics.LEFT);
				}
			}
			g.setColor(theme.menuBorder);
			g.drawRect(0, 0, iconStrip.getWidth() - 1, iconStrip.getHeight() - 1);
			cachedImage = iconStrip;
		}
		if (isOpen(this.selected)) {
			Image popoutView = this.selected.node.getImage();
			// The submenu overlaps this menu by 40 pixels, so with an 87-pixel submenu the
			// combined width is 87 + 87 - 40 = 134.
			Image combinedView = Image.createImage(cachedImage.getWidth() + popoutView.getWidth() - 40,
					Math.max(cachedImage.getHeight(), popoutView.getHeight()));
			Graphics g = combinedView.getGraphics();
			g.drawImage(cachedImage, 0, combinedView.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			// The items from the selected one to the bottom take (size - index) * 12 pixels. A
			// taller submenu is bottom-aligned with the combined image, and a shorter one starts
			// level with the selected row.
			if (popoutView.getHeight() > (items.size() - indexOfSelected()) * 12) {
				g.drawImage(popoutView, cachedImage.getWidth() - 40,
						combinedView.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawImage(popoutView, cachedImage.getWidth() - 40,
						combinedView.getHeight() - (items.size() - indexOfSelected()) * 12, Graphics.TOP | Graphics.LEFT);
			}
			ThemeColors theme = ThemeColors.instance;
			// Recolouring runs on every call while a submenu is open, because the combined image
			// is not cached.
			combinedView = IconLoader.recolor(combinedView, theme.originalBackground, theme.transparentBackground);
			return combinedView;
		} else {
			return cachedImage;
		}
	}
	
	/**
	 * Return true if the given entry is opened as a menu, through having a child
	 * carousel which is expanded.
	 *
	 * @param entry the entry to check
	 */
	private static boolean isOpen(KeyValue entry) {
		// The entry must not be null. A null node counts as closed.
		if (entry.node != null) {
			if (entry.node.expanded) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return the index of the selected item, or -1 if none is selected.
	 */
	private int indexOfSelected () {
		for (int i = 0; i < items.size(); i++) {
			if (items.elementAt(i) == selected) return i;
		}
		return -1;
	}

	/**
	 * Drop the cached image before notifying the listeners.
	 */
	public final void notifyListeners() {
		// The cached image depends on which item is selected, so it is dropped before listeners
		// redraw.
		cachedImage = null;
		super.notifyListeners();
	}
	
	/**
	 * Notify the listeners without dropping the cached image.
	 */
	public final void run() {
		// This path keeps the cached image, so it is only valid when this menu's own selection has
		// not changed.
		super.notifyListeners();
	}
	
}
