/*
 * A one-line text field item that draws a bordered box with its text. When selected, it swaps the
 * display to a full-screen TextBox for editing. onSelect remembers the screen shown before, and
 * commandAction restores it, writing the edited text back only on OK.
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

public final class EditableLabel extends Item implements CommandListener
{
    private final String label;
    public String text;
    private MIDlet midlet;
    private Displayable previousScreen;
    private TextBox editor;
    public boolean enabled = true;

    public EditableLabel(String label)
    {
            this(label, "");
    }

    public EditableLabel(String label, String initialText)
    {
            super();
            this.label = label;
            this.text = initialText;
    }

    public final void setText(String text)
    {
            this.text = text;
            update();
    }

    public final boolean isFocusable()
    {
            return this.enabled;
    }

	/**
	 * Fixed at 17 pixels, the height of the image render draws, whatever the width.
	 */
	public final int getHeight(int width) {
		return 17;
	}
    
    public final Image render(int width, int background, boolean isSelected)
    {
            // Set up the image
    		Image img = Image.createImage(width, 17);
    		Graphics g = img.getGraphics();
            g.setColor(background);
            g.fillRect(0, 0, width, 17);

            // Draw the selection boundary
            ThemeColors colors = ThemeColors.instance;
            // Selection is a one-pixel outline around the whole 17-pixel image, outside the box
            // border drawn at inset 1.
            if (isSelected)
            {
                g.setColor(colors.componentSelectedBackground);
                g.drawRect(0, 0, width - 1, 16);
            }

            // Draw the text box's border
            g.setColor(colors.componentBorder);
            g.drawRect(1, 1, width - 3, 14);

            // Clear the text box
            g.setColor(colors.componentBackground);
            g.fillRect(2, 2, width - 4, 13);
            
            // Draw the contents
            g.setColor(colors.componentForeground);
            int baseline = g.getFont().getBaselinePosition();
            int contentLeft = 1 + 2;
            // The top is set to 12 minus the baseline, so the text baseline lands at y 12; a font
            // with baseline 10 is drawn from y 2, inside the box filled from 2 to 14.
            int contentTop = 12 - baseline;
            g.drawString(text, contentLeft, contentTop, Graphics.TOP | Graphics.LEFT);
            
            return img;
    }
    
    public final void onSelect(MIDlet midlet)
    {
        this.midlet = midlet;
        // The TextBox holds at most 32 characters; MIDP rejects a starting text longer than that
        // with IllegalArgumentException.
        this.editor = new TextBox(this.label, this.text, 32, TextField.ANY);
        this.editor.addCommand(new Command("Cancel", Command.CANCEL, 0));
        this.editor.addCommand(new Command("OK", Command.OK, 0));
        this.editor.setCommandListener(this);
        Display display = Display.getDisplay(midlet);
        // The current screen is saved before the TextBox replaces it, so commandAction can return
        // to it.
        this.previousScreen = display.getCurrent();
        display.setCurrent(this.editor);
    }

    public final void commandAction(Command command, Displayable screen)
    {
        // Only OK writes back through setText and its update call; Cancel leaves text unchanged,
        // and every command returns to the saved screen.
        if (Command.OK == command.getCommandType())
        {
            setText(this.editor.getString());
        }
        this.editor = null;
        Display.getDisplay(this.midlet).setCurrent(this.previousScreen);
    }

}
