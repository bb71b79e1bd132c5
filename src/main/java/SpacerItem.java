/*
 * Fills vertical space in a list: a non-selectable item of the given height, drawn as plain
 * background, where selecting it does nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SpacerItem extends Item {

	/**
	 * Stored as a byte, so the height is at most 127 pixels.
	 */
	private final byte height;

	public SpacerItem(byte height) {
		this.height = height;
	}

	public final boolean isSelectable() {
		return false;
	}

	public final int getHeight(int width) {
		return height;
	}

	public final Image render(int width, int backgroundColor, boolean selected) {
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		return buffer;
	}

	public final void onSelect(MIDlet m) {
	}

}
