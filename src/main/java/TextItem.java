/*
 * Draws one line of static, non-selectable text in a chosen font size, style and horizontal
 * anchor. The row height follows the font size, and the x position follows the anchor.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class TextItem extends Item {

	private final String text;
	private final int fontSize;
	private final int anchor;
	private final int fontStyle;

	public TextItem(String text) {
		this(text, Font.SIZE_MEDIUM, Graphics.LEFT);
	}

	public TextItem(String text, int fontSize, int anchor) {
		this(text, fontSize, anchor, Font.STYLE_PLAIN);
	}

	public TextItem(String text, int fontSize, int anchor, int fontStyle) {
		this.text = text;
		this.fontSize = fontSize;
		this.anchor = anchor;
		this.fontStyle = fontStyle;
	}

	public final boolean isSelectable() {
		return false;
	}

	public final int getHeight(int width) {
		/*
		 * SMALL 8
		 * MEDIUM 12
		 * LARGE 16
		 */
		int height = 0;
		// A font size that matches none of the three constants leaves the height at 0.
		if (Font.SIZE_SMALL == fontSize) {
			height = 8;
		} else if (Font.SIZE_MEDIUM == fontSize) {
			height = 12;
		}
		if (Font.SIZE_LARGE == fontSize) {
			height = 16;
		}
		return height;
	}

	public final Image render(int width, int backgroundColor, boolean selected) {
		int height = getHeight(width);
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		int x = 0;
		// Each anchor gets its own x: LEFT starts one pixel in, RIGHT ends one pixel before the
		// edge, and HCENTER uses the middle. For width 100 these give 1, 99 and 50.
		if (anchor == Graphics.LEFT)
		{
			x = 1;
		} else if (anchor == Graphics.RIGHT)
		{
			x = width - 1;
		} else if (anchor == Graphics.HCENTER)
		{
			x = width / 2;
		}
		g.setColor(ThemeColors.instance.componentForeground);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, fontStyle, fontSize));
		int baseLine = g.getFont().getBaselinePosition();
		// The baseline lands at y = 10 for any font, and TOP is combined with the anchor so that x
		// marks the text's left, right or centre.
		g.drawString(text, x, 10-baseLine, Graphics.TOP | anchor);
		return buffer;
	}

	public final void onSelect(MIDlet m) {
	}

}
