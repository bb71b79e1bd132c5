/*
 * Draws a checkbox row of fixed 15-pixel height, with a 10x10 box at the left, a tick when
 * checked, and the label to its right. Each render call paints a fresh image over the given
 * background. When the row is focused, render also outlines the label in the selected colour.
 * Selecting the item flips checked and then calls update().
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * CheckBox item.
 */
public final class CheckBoxItem extends Item {
	
	private final String label;
	public boolean checked;
	
	public CheckBoxItem(String label, boolean checked) {
		this.label   = label;
		this.checked = checked;
	}
	
	public final boolean isFocusable() {
		return true;
	}
	
	public final int getHeight(int width) {
		return 15;
	}
	
	public final Image render(int width, int backgroundColor, boolean focused) {
		Image rendered = Image.createImage(width, getHeight(width));
		Graphics g = rendered.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, getHeight(width));
		ThemeColors theme = ThemeColors.instance;
		if (focused) {
			g.setColor(theme.componentSelectedBackground);
			// The focus outline starts at x=15, just right of the box, and is as wide as the label
			// plus 4 pixels.
			g.drawRect(15, 0, g.getFont().stringWidth(label) + 4, getHeight(width) - 1);
		}
		g.setColor(theme.componentBorder);
		g.drawRect(2, 2, 10, 10);
		g.setColor(theme.componentBackground);
		// Fills the 9x9 interior from (3,3), inside the border drawn from (2,2).
		g.fillRect(3, 3, 10 - 1, 10 - 1);
		if (checked) {
			g.setColor(theme.componentSelectedBackground);
			// Two copies of the tick, one pixel apart vertically, draw it two pixels thick.
			g.drawLine(4, 7, 6, 9);
			g.drawLine(6, 9, 10, 5);
			g.drawLine(4, 8, 6, 10);
			g.drawLine(6, 10, 10, 6);
		}
		g.setColor(theme.componentForeground);
		Font labelFont = g.getFont();
		int baseline = labelFont.getBaselinePosition();
		// The text top is 15 - 4 - baseline, so the baseline always lands on row 11. For example,
		// a baseline of 9 gives a top of 2.
		g.drawString(label, 18, getHeight(width)  - 4 - baseline, Graphics.LEFT | Graphics.TOP);
		return rendered;
	}
	
	public final void onSelect(MIDlet midlet) {
		checked = !checked;
		// update() runs after the flip, so it sees the new checked value.
		update();
	}
	
}
