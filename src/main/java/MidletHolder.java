/*
 * Mutable holder that shares one MIDlet reference.
 */
import javax.microedition.midlet.MIDlet;

public final class MidletHolder {
    public MIDlet midlet;
    public MidletHolder(MIDlet midlet) {
        this.midlet = midlet;
    }

}
