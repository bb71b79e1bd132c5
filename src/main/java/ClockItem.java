import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * An item that displays the clock.
 */
public final class ClockItem extends Item {

  public ClockItem() {
    (new ClockTicker(this)).start();
  }
  
  //Item iface
  public final boolean isFocusable() {
    return false;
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
    // Fills the full 12-pixel strip so the previous time never shows through.
    g.fillRect(0, 0, width, 12);
    //draw clock
    final ThemeColors colors = ThemeColors.instance;
    g.setColor(colors.statusBarForeground);
    int baseY = g.getFont().getBaselinePosition();
    final Calendar calendar = Calendar.getInstance();
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    final int minute = calendar.get(Calendar.MINUTE);
    String hourText = "";
    // Pads single digits with a leading zero, so 9:05 draws as "09:05".
    if (hour < 10) {
      hourText = hourText + "0";
    } 
      hourText = hourText + hour + ":";
      if (minute < 10) {
        hourText = hourText + "0";
      } 
      hourText = hourText + minute;
      // The text is centred on width / 2.
      g.drawString(hourText, width / 2, 10 - baseY, Graphics.HCENTER | Graphics.TOP);
      return img;
  }
  //Renderable iface
  
  
  //model iface
  public final void show(final MIDlet midlet) {
  }
  
}
