/*
 * Keeps a shared Vector of tasks and schedules an event by constructing an EventThread with this
 * list, the event and the time.
 */
import java.util.Vector;

/**
 * A task queue.
 */
public final class TaskList {
  public final Vector tasks;

  public TaskList() {
    tasks = new Vector();
  }
  
  /**
   * Event scheduler.
   */
  public final void schedule(final BaseMessage event, final int time) {
    new EventThread(this, event, time);
  }

  
}
