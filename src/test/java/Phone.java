import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots YaGo headless in this JVM (each test class gets its own JVM) and drives its screens.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static YaGo boot() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "YaGo" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof YaGo && current() instanceof MainCanvas);
		return (YaGo) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static MainCanvas canvas() {
		return (MainCanvas) current();
	}

	static void press(int... keys) {
		for (int k : keys) canvas().keyPressed(k);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
