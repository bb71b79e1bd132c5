/*
 * Keeps a list of Task listeners and runs each one in order on notifyListeners; a canvas joins the
 * same way through attach.
 */
import java.util.Vector;

public abstract class Observable {

	private final Vector listeners = new Vector();

	public final void addListener(Task task) {
		// Duplicates are skipped, so each listener runs once per notification.
		if (!listeners.contains(task))
		{
			listeners.addElement(task);
		}
	}

	/**
	 * Makes the canvas repaint whenever this changes.
	 */
	public final void attach(MainCanvas canvas) {
		addListener(canvas);
	}

	public void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			((Task)listeners.elementAt(i)).run();
		}
	}
}
