/*
 * Entry point: each start builds a new login screen and shows it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class YaGo extends MIDlet {

	protected void startApp() {
		Display.getDisplay(this).setCurrent(new LoginScreenBuilder(this).screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
