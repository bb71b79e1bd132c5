/*
 * Renders a title bar: a bold label on a fixed background colour, with an optional icon at the
 * right edge. setIcon replaces the icon and notifies listeners.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabelIcon extends BaseContainer {

	private final String label;
	private final int backgroundColor;
	private Image icon = null;

	public LabelIcon(String label, int backgroundColor) {
		this.label = label;
		this.backgroundColor = backgroundColor;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		notifyListeners();
	}

	public final Image render(int width, int height) {
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(ThemeColors.instance.statusBarForeground);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		int baseLine = g.getFont().getBaselinePosition();
		// The text starts 15 pixels from the left, with its baseline at y = 10.
		g.drawString(label, 15, 10-baseLine,
				Graphics.LEFT | Graphics.TOP);
		if (icon != null) {
			// Anchored RIGHT at width - 2, so the icon's right edge sits two pixels in from the
			// edge.
			g.drawImage(icon, width - 2, 0,
					Graphics.RIGHT | Graphics.TOP);
		}
		return buffer;
	}
}
