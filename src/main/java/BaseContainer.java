/**
 * Base of the bars and panels a MainCanvas draws; refresh() makes its listeners repaint.
 */
public abstract class BaseContainer extends Observable {

	/**
	 * Final, so every container repaints only by notifying its listeners.
	 */
	public final void refresh() {
		notifyListeners();
	}
}
