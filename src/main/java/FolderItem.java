/*
 * Shows a collapsible folder row: a 12-pixel line with an open or closed icon and the title.
 * Children added here report their changes back through run, which expands the folder whenever any
 * child is active. Selecting the row toggles the state. Both of those paths end in update, while
 * updateExpanded only sets the flag.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class FolderItem extends Item implements Task {

	private static final Image openIcon = IconLoader.INSTANCE.getIcon("open");
	private static final Image closedIcon = IconLoader.INSTANCE.getIcon("closed");
	public final String title;
	private final int alignment;
	boolean expanded;
	final Vector children = new Vector();

	public FolderItem(String title) {
		this.title = title;
		this.alignment = Graphics.LEFT;
		updateExpanded(false);
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
		update();
	}

	/**
	 * Sets the flag without calling update, so the constructor can set it quietly; run and
	 * addChild call update themselves afterwards.
	 */
	final void updateExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final Item childAt(int n) {
		return (Item) children.elementAt(n);
	}

	public final void addChild(Item child) {
		// Registering this folder as the child's listener is what lets the child's notifications
		// reach run.
		child.addListener(this);
		children.addElement(child);
		if (child.active)
			updateExpanded(true);
		update();
	}

	public final boolean isFocusable() {
		return true;
	}

	public final int getHeight(int width) {
		return 12;
	}

	public final Image render(int width, int backgroundColor, boolean selected) {
		Image buffer = Image.createImage(width, getHeight(width));
		Graphics g = buffer.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, getHeight(width));
		ThemeColors colors = ThemeColors.instance;
		if (selected) {
			g.setColor(colors.componentSelectedBackground);
			// The highlight starts at x = 1, so the first pixel column keeps the plain background.
			g.fillRect(1, 0, width - 1, getHeight(width));
		}
		if (expanded) {
			g.drawImage(openIcon, 1, 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(closedIcon, 1, 1, Graphics.LEFT | Graphics.TOP);
		}
		if (selected) {
			g.setColor(colors.componentSelectedForeground);
		} else {
			g.setColor(colors.componentForeground);
		}
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		int baseLine = g.getFont().getBaselinePosition();
		// Subtracting the font's baseline offset from 9 puts the text baseline at y = 9 of the
		// row; for example, an offset of 11 gives a top of -2.
		g.drawString(title, 14, 9-baseLine, alignment | Graphics.TOP);
		return buffer;
	}

	public final void onSelect(MIDlet m) {
		setExpanded(!expanded);
	}

	// The folder is active as soon as any of its children is active.
	public final void run() {
		boolean anyActive = false;
		// The loop stops at the first active child, so anyActive is true when any child is active
		// and false when there are no children.
		for (int i = 0; i < children.size() && !anyActive; i++) {
			Item item = (Item) children.elementAt(i);
			anyActive = item.active;
		}
		updateExpanded(anyActive);
		update();
	}
}
