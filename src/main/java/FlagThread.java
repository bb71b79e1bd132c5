/**
 * Sets the current session's cancelled flag on its own thread once started.
 */
final class FlagThread extends Thread  {

  public final void run() {
    AppContext.getInstance().session.cancelled = true;
  }
}
