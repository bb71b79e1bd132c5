import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A static field displaying text (and optionally an icon on the left).
 */
public final class LabelItem extends Item {
  
  //static
  public String label;
  private Image icon;
  private String text;

  //temp
  private final MainCanvas parent;
  
  public LabelItem(final MainCanvas parent) {
    this.parent = parent;
  }

  //Item iface
  public final boolean isFocusable() {
    return true;
  }

  public final int getHeight(int width) {
    return 12;
  }
  //Item iface

  //Renderable iface
  public final Image render(final int width, final int background, final boolean focused) {
    //get an image
    final Image img = Image.createImage(width, 12);
    final Graphics g = img.getGraphics();
    //draw background
    g.setColor(background);
    // The background fill starts at x = 5, leaving the left 5 pixels of the image unfilled.
    g.fillRect(0x05, 0, width, 12);
    final ThemeColors theme = ThemeColors.instance;
    //draw cursor
    int textX = 18 + 1;
    if (focused) {
      g.setColor(theme.componentSelectedBackground);
      // The focus highlight starts at x = 6, one pixel right of the background fill.
      g.fillRect(0x06, 0, width - 1, 12);
    } 
    //draw icon
    if (icon != null) {
      g.drawImage(icon, 0x06, 0, Graphics.LEFT | Graphics.TOP);
    } 
    //draw text
    if (focused) {
      g.setColor(theme.componentSelectedForeground);
    } else {
      g.setColor(theme.componentForeground);
    }
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    g.setFont(font);
    final int baseY = g.getFont().getBaselinePosition();
    g.drawString(text, textX, 9 - baseY, Graphics.LEFT | Graphics.TOP);
    return img;
  }
  //Renderable iface
  
  //model iface
  public final void onSelect(final MIDlet midlet) {
    // Selecting the label sends its label string as a command to the owning screen.
    parent.screen.handleCommand(label, parent);
  } 
  
  public final void setData(final String label, final Image icon, final String text) {
    this.label = label;
    this.icon = icon;
    this.text = text;
    update();
  } 
  //model iface
}
