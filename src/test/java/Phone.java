import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots YaGo headless in this JVM (each test class gets its own JVM) and drives its screens.
 */
final class Phone {

	/**
	 * Raw key codes that press() hands to MainCanvas.keyPressed; the tests expect the canvas to
	 * map each of these codes to the key it is named after.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Set only by boot(); mainScreen() and contact() read it, so boot() has to run first.
	 */
	static YaGo midlet;
	static StandInServer server;

	/** The stand-in server in this JVM, then YaGo on its login screen. */
	static YaGo bootWithServer() throws Exception {
		startServer();
		return boot();
	}

	static void startServer() throws Exception {
		// Port 5050 is fixed. SessionTest closes this server and binds its own socket to the same
		// port, so close() must release the port.
		server = new StandInServer("stubs/accounts.txt");
		server.start(5050);
	}

	static YaGo boot() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "YaGo" });
		// Nothing here relies on the login canvas being shown when Headless.main returns; this
		// wait polls until it is.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof YaGo && current() instanceof MainCanvas);
		return midlet = (YaGo) MIDletBridge.getCurrentMIDlet();
	}

	static LoginScreenBuilder loginScreen() throws Exception {
		// The cast on the next line holds only once this wait has passed.
		waitFor(() -> current() instanceof MainCanvas && canvas().screen instanceof LoginCommandHandler);
		return ((LoginCommandHandler) canvas().screen).loginForm;
	}

	static void signIn(String id, String password, boolean save, boolean auto) throws Exception {
		LoginScreenBuilder form = loginScreen();
		// The fields are set directly, without going through a TextBox editor. LEFT_SOFT then
		// sends the form, as the footer's "Login" label does.
		form.usernameField.text = id;
		form.passwordField.text = password;
		form.savePasswordBox.checked = save;
		form.autoSignInBox.checked = auto;
		press(LEFT_SOFT);
	}

	/** Waits for the contact list, and returns it. */
	static MainScreen mainScreen() throws Exception {
		waitFor(() -> current() instanceof MainCanvas && canvas().screen instanceof MenuCommandHandler);
		return MainScreen.getInstance(midlet);
	}

	static Contact contact(String name) throws Exception {
		waitFor(() -> MainScreen.getInstance(midlet).findContact(name, false) != null);
		return MainScreen.getInstance(midlet).findContact(name, false);
	}

	/** Runs a command of the current screen, as its menu or soft keys do. */
	static void command(String command) {
		canvas().screen.handleCommand(command, canvas());
	}

	/** A second user, signed in with the project's own session. */
	static YahooSession peer(String id, String password) throws Exception {
		YahooSession peer = new YahooSession(id, password);
		peer.login();
		return peer;
	}

	static void send(YahooSession from, int service, String... pairs) throws IOException {
		RequestBuilder request = new RequestBuilder();
		// Arguments alternate key and value: send(bob, 6, "1", "bob", "5", "alice") writes two
		// pairs. An odd count throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) request.writePair(pairs[i], pairs[i + 1]);
		from.messenger.send(request, service, 0);
	}

	/** Types into the open text box and presses its OK. */
	static void type(String text) throws Exception {
		waitFor(() -> current() instanceof TextBox);
		TextBox box = (TextBox) current();
		box.setString(text);
		// TextBox has no public way to fire its commands, so this reads the emulator's private
		// "listener" field of Displayable. If that field is renamed, this throws
		// NoSuchFieldException.
		Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((CommandListener) listener.get(box)).commandAction(new Command("OK", Command.OK, 0), box);
	}

	/** A screen still changing (a text box where a canvas is awaited) does not hold yet. */
	private static boolean holds(Callable<Boolean> condition) throws Exception {
		// Only ClassCastException and NullPointerException count as "not yet". Any other exception
		// propagates and ends waitFor.
		try {
			return Boolean.TRUE.equals(condition.call());
		} catch (ClassCastException | NullPointerException changing) {
			return false;
		}
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the owner's own class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static MainCanvas canvas() {
		// This throws ClassCastException while a TextBox is current; inside waitFor that counts as
		// a screen still changing.
		return (MainCanvas) current();
	}

	static void press(int... keys) {
		// canvas() is read again for each key, so a key that switches screens sends the next key
		// to the new canvas, as in press(LEFT_SOFT, FIRE).
		for (int k : keys) canvas().keyPressed(k);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 s, polled every 20 ms. The AssertionError is an Error, so holds()
		// never catches it.
		long end = System.currentTimeMillis() + 15000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
