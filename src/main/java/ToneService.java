/**
 * Plays a note string asynchronously: each playTones call starts a new tone thread, so the caller
 * returns at once.
 */
public final class ToneService {

    private static ToneService instance;

    public static synchronized ToneService getInstance() {
        if (instance == null) {
            instance = new ToneService();
        }

        return instance;
    }

    public static void playTones(final String notes, final int volume) {

        ToneThread toneThread = new ToneThread(notes, volume);
        toneThread.start();
    }
}
