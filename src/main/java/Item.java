import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base of the items a ScrollPanel shows; its listeners hear of every change through update().
 */
public abstract class Item extends Observable {

	public boolean visible = true;
	// An item is active while it is shown; FolderItem reads it.
	public boolean active = true;
	private Image image;
	private int imageWidth;
	private int imageBackground;
	private boolean imageFocused;

	public final void setVisible(boolean visible) {
		this.visible = visible;
		// Hiding also deactivates and showing reactivates; the two flags move together here.
		this.active = visible;
		update();
	}

	public final void setParent(ScrollPanel panel) {
		addListener(panel);
	}

	public boolean isFocusable() {
		return false;
	}

	public abstract int getHeight(int width);

	public abstract Image render(int width, int background, boolean focused);

	/**
	 * The rendering, kept until update() or other arguments ask for a new one.
	 */
	public final Image getImage(int width, int background, boolean focused) {
		// A change of width, background or focus renders again; otherwise the cached image is
		// returned.
		if (image == null || width != imageWidth || background != imageBackground || focused != imageFocused) {
			image = render(width, background, focused);
			imageWidth = width;
			imageBackground = background;
			imageFocused = focused;
		}
		return image;
	}

	public void onSelect(MIDlet midlet) {
	}

	public final void update() {
		// Cleared before notifying, so a listener that repaints gets a fresh rendering.
		image = null;
		notifyListeners();
	}
}
