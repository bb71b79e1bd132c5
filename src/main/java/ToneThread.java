/*
 * Plays two-character notes in sequence on its own thread.
 */
import javax.microedition.media.Manager;

final class ToneThread extends Thread {

    private final String notes;
    private final int volume;

    ToneThread(final String notes, final int volume) {
        super();
        this.notes = notes;
        this.volume = volume;
    }

    public final void run() {

        try {
            for (int i = 0; i < notes.length();) {
                // Each pair gives its letter's offset from A plus 12 per digit, e.g. B4 gives 1 +
                // 48 = 49, played for 150 ms; any exception quietly ends playback.
                Manager.playTone(notes.charAt(i++) - 'A' + 12 * (notes.charAt(i++) - '0'), 150, volume);
                Thread.sleep(150);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }
}
