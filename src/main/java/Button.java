/*
 * Paints the footer bar into a fresh image on each render() call: a background fill, the clock
 * item's image in the top-left corner, and the two labels. It listens to the clock, so each clock
 * tick calls run(), which calls refresh(). The label setters also call refresh(), so MainCanvas
 * listeners repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The footer bar: a left label, the clock in the middle and a right label.
 */
public final class Button extends BaseContainer implements Task {

	public String leftLabel;
	public String rightLabel;
	private final ClockItem clock;
	private final int background;

	public Button(String leftLabel, ClockItem clock, String rightLabel, int background) {
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.clock = clock;
		this.background = background;
		// Each tick of the clock repaints the bar.
		clock.addListener(this);
	}

	public final void setLeftLabel(String label) {
		leftLabel = label;
		refresh();
	}

	public final void setRightLabel(String label) {
		rightLabel = label;
		refresh();
	}

	public final Image render(int width, int height) {
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		// The clock is asked for an unfocused image as wide as the bar; Item.getImage reuses the
		// cached one until the clock calls update().
		g.drawImage(clock.getImage(width, background, false), 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(ThemeColors.instance.statusBarForeground);
		int baseLine = g.getFont().getBaselinePosition();
		// Using 10 minus the baseline offset as the top puts the text baseline at y = 10. For
		// example, a font with baseline 8 is drawn from y = 2.
		g.drawString(leftLabel, 2, 10 - baseLine, Graphics.LEFT | Graphics.TOP);
		g.drawString(rightLabel, width - 2, 10 - baseLine, Graphics.RIGHT | Graphics.TOP);
		return buffer;
	}

	public final void run() {
		refresh();
	}
}
