import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * A static field with a popin list of options.
 */
public final class OptionPicker extends Item implements CommandListener {

  //static
  public String[] options;
  public String selected;
  private final String title;
  
  //temp
  private MIDlet midlet;
  private Displayable previous;
  private List list;

  public OptionPicker(final String title, final String[] options) {
    this.title = title;
    this.options = options;
    // An empty array leaves selected null, and render then draws a null string.
    if (options.length > 0) {
      selected = options[0];
    } 
  }

  public final void setSelected(final String selected) {
    this.selected = selected;
    update();
  }
  
  //Item iface
  public final boolean isFocusable() {
    return true;
  }
  
  public final int getHeight(int width) {
    return 17;
  }
  //Item iface

  public final void setOptions(final String[] options) {
    this.options = options;
    // Replacing the options does not change selected, so it may name a value no longer listed.
    update();
  }

  //Renderable iface
  public final Image render(final int width, final int background, final boolean focused) {
    //get an image
    final Image img = Image.createImage(width, 17);
    final Graphics g = img.getGraphics();
    //draw background
    g.setColor(background);
    g.fillRect(0, 0, width, 17);
    final ThemeColors theme = ThemeColors.instance;
    //draw cursor
    if (focused) {
      g.setColor(theme.componentSelectedBackground);
      g.drawRect(0, 0, width - 1, 16);
    } 
    //draw field
    g.setColor(theme.componentBorder);
    g.drawRect(1, 1, width - 3, 14);
    g.setColor(theme.componentBackground);
    g.fillRect(2, 2, width - 4, 13);
    g.setColor(theme.componentForeground);
    final int baseY = g.getFont().getBaselinePosition();
    // Text is drawn from x = 3, inside the 1-pixel border and 1-pixel fill inset.
    g.drawString(selected, 3, 12 - baseY, Graphics.LEFT | Graphics.TOP);
    g.setColor(theme.componentBorder);
    // These three lines form a down-pointing triangle near the right edge as a drop-down hint.
    g.drawLine(width - 14, 4, width - 4, 4);
    g.drawLine(width - 14, 4, width - 9, 13);
    g.drawLine(width - 4, 4, width - 9, 13);
    return img;
  }
  //Renderable iface

  //model iface
  public final void onSelect(final MIDlet midlet) {
    this.midlet = midlet;
    list = new List(title, List.IMPLICIT, options, null);
    // A value no longer in options is not selected; the list then starts on its first entry.
    final int index = OptionPicker.indexOf(selected, options);
    if (index >= 0) {
      list.setSelectedIndex(index, true);
    }
    list.addCommand(new Command("Cancel", Command.CANCEL, 0));
    list.addCommand(new Command("OK", Command.OK, 0));
    list.setCommandListener(this);
    Display display = Display.getDisplay(midlet);
    // Keeps the current screen so commandAction can go back to it.
    previous = display.getCurrent();
    display.setCurrent(list);
  }
  
  /**
   * Compares each option against s, so null entries in the array fail here.
   */
  private static int indexOf(final String s, final String[] arr) {
    for (int i = 0; i < arr.length; ++i) {
      if (arr[i].equals(s)) {
        return i;
      } 
    }
    return -1;
  }
  
  public final int indexOfOption(final String option) {
    for (int i = 0; i < options.length; ++i) {
      // Calls equals on the argument, so a null option fails here.
      if (option.equals(options[i])) {
        return i;
      } 
    }
    return -1;
  }
  //model iface

  //commandListener iface
  public final void commandAction(final Command c, final Displayable d) {
    // SCREEN is accepted alongside OK, which covers the default selection of an IMPLICIT list.
    // An empty list has no selected index, and the choice stays as it was.
    if((Command.OK == c.getCommandType() || Command.SCREEN == c.getCommandType()) && list.getSelectedIndex() >= 0) {
      setSelected(list.getString(list.getSelectedIndex()));
    }
    //end
    list = null;
    Display.getDisplay(midlet).setCurrent(previous);
    return;
  }
  //commandListener iface
}
