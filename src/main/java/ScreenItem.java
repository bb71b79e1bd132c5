/*
 * Base for focusable items that, when selected, send their stored screen name as a command to the
 * handler currently set on their canvas.
 */
import javax.microedition.midlet.MIDlet;

public abstract class ScreenItem extends Item {

    private final String screenName;
    private final MainCanvas canvas;

    protected ScreenItem(final String screenName,
            final MainCanvas canvas) {
        this.screenName = screenName;
        this.canvas = canvas;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onSelect(final MIDlet midlet) {
        this.canvas.screen.handleCommand(this.screenName, this.canvas);
    }
}
