/*
 * "Cancel" flags the session cancelled on a separate thread and shows a fresh login screen. "Exit"
 * clears the display and destroys the midlet. Any other command does nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Handles the cancel and exit commands.
 */
public final class MenuScreen extends CommandHandler {
  public MenuScreen(final MIDlet midlet) {
    super(midlet);
  }

  public final void onCommand(final String s) {
    final Display display = Display.getDisplay(midlet);
    if ("Cancel".equals(s)) {
      (new FlagThread()).start();
      final LoginScreenBuilder loginScreenBuilder = new LoginScreenBuilder(midlet);
      display.setCurrent(loginScreenBuilder.screen);
      return;
    } else if ("Exit".equals(s)) {
      display.setCurrent(null); //unload
      midlet.notifyDestroyed();
      return;
    }
  }
}
