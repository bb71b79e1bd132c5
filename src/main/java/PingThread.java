/**
 * Starts itself on construction and, until stopped is set, sends an empty 0x12 packet every ten
 * minutes, ignoring errors.
 */
final class PingThread extends Thread {

	private final Session owner;
	volatile boolean stopped = false;

	public PingThread(Session o) {
		owner = o;
		setPriority(Thread.MIN_PRIORITY);
		start();
	}

	public final void run() {
		while (!stopped) {
			try {
				Thread.sleep(10*60*1000);
				owner.send(new RequestBuilder(), 0x12, 0);
			} catch (Exception e) {
			}
		}
	}
}
