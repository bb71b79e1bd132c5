/*
 * Shows message text wrapped to the item's width, with smiley codes replaced by images. getHeight
 * does the work once: it splits the text into tokens, wraps them into lines, and caches both the
 * lines and the height. render relies on those lines and calls getHeight first. Because of the
 * cache, later calls with another width reuse the first layout. Each line is a Vector of strings:
 * a one-character string is drawn as text, and any longer string is a key into ImageCache, drawn
 * recoloured.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrappedTextItem extends ScreenItem {

	private final String text;
	private int color;
	private int cachedHeight;
	private Vector lines;

	public WrappedTextItem(String screenName, MainCanvas mainCanvas, String text,
			int color) {
		super(screenName, mainCanvas);
		this.text = text;
		this.color = color;
	}

	public final int getHeight(int width) {
		if (cachedHeight <= 0) {
			Smileys smileys = Smileys.instance;
			Vector tokens = new Vector(1);
			tokens.addElement(new TextToken(text));
			// Every smiley code is split out in both lower and upper case, walking the list from
			// its end.
			for (int i = smileys.smileys.size()-1; i >= 0; i--) {
				String s = (String)smileys.smileys.elementAt(i);
				tokens = smileys.replaceTokens(tokens, s.toLowerCase());
				tokens = smileys.replaceTokens(tokens, s.toUpperCase());
			}
			// Five pixels are kept free; lines are 12 pixels tall, so 3 lines give height 36, and an
			// empty text still takes one line.
			lines = wrapLines(tokens, width-5);
			cachedHeight = Math.max(lines.size(), 1) * 12;
		}
		return cachedHeight;
	}

	public final Image render(int width, int backgroundColor, boolean selected) {
		int height = getHeight(width);
		Image buffer = Image.createImage(width, height);
		Graphics g = buffer.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		ThemeColors colors = ThemeColors.instance;
		// When selected, the whole item is filled with the text colour, and text and emoticons are
		// then drawn in the selected-foreground colour.
		if (selected) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}
		int toColor = color;
		if (selected) {
			toColor = colors.componentSelectedForeground;
		}
		g.setColor(toColor);
		int baseLine = g.getFont().getBaselinePosition();
		for (int j = 0; j < lines.size(); j++) {
			Vector line = (Vector)lines.elementAt(j);
			int x = 1;
			for (int i = 0; i < line.size(); i++) {
				String token = (String)line.elementAt(i);
				// Wrapped text is stored one character per entry, so a length-1 string is text and
				// anything longer names an image.
				if (token.length() == 1) {
					g.drawString(token, x, j*12+10-baseLine, Graphics.LEFT|Graphics.TOP);
					x += g.getFont().stringWidth(token);
				} else {
					Image im = ImageCache.instance.get(token);
					int fromColor = colors.originalBackground;
					int toColorTrans = colors.transparentBackground;
					int[] pix = new int[im.getWidth()*im.getHeight()];
					im.getRGB(pix, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
					// Pixels equal to originalBackground become transparentBackground, and every
					// other pixel takes the current drawing colour, turning the emoticon into a
					// one-colour glyph.
					for (int p = 0; p < pix.length; p++) {
						if (pix[p] == fromColor) {
							pix[p] = toColorTrans;
						} else {
							pix[p] = toColor;
						}
					}
					Image emoticon = Image.createRGBImage(pix, im.getWidth(), im.getHeight(), true);
					g.drawImage(emoticon, x, j*12, Graphics.LEFT|Graphics.TOP);
					x += emoticon.getWidth();
				}
			}
		}
		return buffer;
	}

	/**
	 * Empties the token vector, removing each token once it is placed. Text tokens (type 1) are
	 * laid out one character at a time until the next character would pass maxWidth, then the line
	 * is closed and the rest continues on a new one. An image token goes on the current line if it
	 * fits; otherwise a new line starts and the same image is tried again.
	 */
	private static Vector wrapLines(Vector tokens, int maxWidth) {
		Font defFont = Font.getDefaultFont();
		Vector lines = new Vector();
		int lineWidth = 0;
		Vector line = new Vector();
		TextToken current;
		while (tokens.size() > 0) {
			current = (TextToken)tokens.elementAt(0);
			int curWidth = 0;
			if (1 == current.type) {
				String txt = current.text;
				while (txt.length() > 0) {
					int numchars = 0;
					String sub = String.valueOf(txt.charAt(0));
					curWidth = defFont.stringWidth(sub);
					while (lineWidth + curWidth <= maxWidth && numchars < txt.length()) {
						line.addElement(String.valueOf(txt.charAt(numchars)));
						lineWidth += curWidth;
						numchars++;
						if (numchars < txt.length()) {
							sub = String.valueOf(txt.charAt(numchars));
							curWidth = defFont.stringWidth(sub);
						}
					}
					// Only a partly placed string closes the line; if the whole string fits, the
					// line stays open for the next token.
					if ((numchars < txt.length())) {
						lines.addElement(line);
						line = new Vector();
						lineWidth = 0;
					}
					int newidx = Math.min(numchars, txt.length());
					txt = txt.substring(newidx);
				}
				tokens.removeElementAt(0);
			} else {
				Image im = ImageCache.instance.get(current.text);
				curWidth = im.getWidth();
				if (lineWidth + curWidth <= maxWidth) {
					line.addElement(current.text);
					lineWidth += curWidth;
					tokens.removeElementAt(0);
				} else {
					lines.addElement(line);
					line = new Vector();
					lineWidth = 0;
				}
			}
		}
		if (!line.isEmpty()) {
			lines.addElement(line);
		}
		return lines;
	}
}
