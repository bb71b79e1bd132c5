/*
 * Shows the main screen's canvas on OK and ignores every other command; MainScreen is created with
 * this midlet if it is not built yet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class OkCommandHandler extends CommandHandler
{

	public OkCommandHandler(MIDlet midlet) {
		super(midlet);
	}

	protected final void onCommand(String command) {

        Display display = Display.getDisplay(midlet);
        if ("OK".equals(command)) {
			display.setCurrent(MainScreen.getInstance(midlet).screenManager);
        }
	}
	
}
