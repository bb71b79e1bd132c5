/*
 * Renders a horizontally centred picture onto a new image filled with the background colour. The
 * picture comes from ImageCache on the first height query. If it is still unset when rendered, it
 * is loaded from the path, and the path text is drawn if loading fails.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ImageItem extends Item {
	private final String path;
	private final int alignment;
	private Image image;
	public ImageItem(String path) {
		this.alignment = Graphics.HCENTER;
		this.path = path;
	}
	public final boolean isOpaque() { return false; }
	public final int getHeight(int width) {
		if (image == null) 
			image = ImageCache.instance.get(path);
		return image.getHeight();
	}
	public final Image render(int width, int backgroundColor, boolean selected) {
		// The canvas height is the picture's own height, so render sizes to it.
		int height = getHeight(width);
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		// Alignment is fixed to HCENTER, so start is width/2, e.g. 50 for width 100.
		int start = 0;
		if (alignment == Graphics.LEFT)
			start = 1;
		else if (alignment == Graphics.RIGHT)
			start = width - 1;
		else if (alignment == Graphics.HCENTER)
			start = width/2;
		if (image == null) {
			try {
				image = Image.createImage(path);
				g.drawImage(image, start, 0, Graphics.TOP | alignment);
			} catch (IOException ex) {
				// image not found
				Font f = g.getFont();
				int descent = f.getBaselinePosition();
				// With a TOP anchor at height-2-baseline, the text baseline sits two pixels above
				// the bottom edge.
				g.drawString(path, start, height-2-descent, Graphics.TOP | alignment);
			}
		} else
			g.drawImage(image, start, 0, Graphics.TOP | alignment);
		return img;
	}
	public final void onStart(MIDlet m) { /* do nothing */ }
}
