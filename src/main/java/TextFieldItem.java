/*
 * A password field item. It draws a bordered box showing one asterisk per character, and on select
 * opens a full-screen TextBox limited to 32 characters. The TextBox is built with the PASSWORD
 * constraint. onSelect saves the current displayable so that commandAction can restore it. OK
 * copies the entered string back into text and redraws, while any other command keeps the old
 * text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A static field with a popin edit area.
 */
public final class TextFieldItem extends Item implements CommandListener {
  //static
  public String text;
  private final String title;

  //temp
  private MIDlet midlet;
  private Displayable previous;
  private TextBox textBox;
  
  public TextFieldItem(final String title, final String text) {
    this.title = title;
    this.text = text;
  } 
  
  //Item iface
  public final boolean isFocusable() {
    return true;
  }
  
  public final int getHeight(int width) {
    return 17;
  }
  //Item iface
  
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
      // The focus outline takes the outer pixel ring, and the border and fill sit one and two
      // pixels inside it, so both stay visible in the 17-pixel image.
      g.drawRect(0, 0, width - 1, 16);
    } 
    //draw field
    g.setColor(theme.componentBorder);
    g.drawRect(1, 1, width - 3 , 14);
    g.setColor(theme.componentBackground);
    g.fillRect(2, 2, width - 4, 13);
    g.setColor(theme.componentForeground);
    // One asterisk per character: "abc" is drawn as "***". The text must not be null, since its
    // length is read.
    String masked = "";
    for (int i = 0; i < text.length(); ++i) {
      masked = masked + "*";
    } 
    g.drawString(masked, 3, 14 - g.getFont().getBaselinePosition(), Graphics.LEFT | Graphics.TOP);
    return img;
  }
  //Renderable iface

  //model iface
  public final void onSelect(final MIDlet midlet) {
    this.midlet = midlet;
    // The TextBox constructor throws IllegalArgumentException if the current text is longer than
    // 32 characters.
    textBox = new TextBox(title, text, 32, TextField.PASSWORD);
    textBox.addCommand(new Command("Cancel", Command.CANCEL, 0));
    textBox.addCommand(new Command("OK", Command.OK, 0));
    textBox.setCommandListener(this);
    Display display = Display.getDisplay(midlet);
    // Saved so that commandAction can go back to whatever screen opened the editor.
    previous = display.getCurrent();
    display.setCurrent(textBox);
  }
  //model iface

  //commandListener iface
  public final void commandAction(final Command c, final Displayable d) {
    // Cancel, or any non-OK command, keeps the previous text and still closes the editor.
    if(Command.OK==c.getCommandType()) {
      this.text = textBox.getString();
      update();
    }
    //end
    this.textBox = null;
    Display.getDisplay(midlet).setCurrent(previous);
  }
  //commandListener iface
}
