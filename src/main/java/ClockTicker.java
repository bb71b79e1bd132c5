/**
 * Thread that periodically ticks at 30s.
 */
final class ClockTicker extends Thread {
  private final ClockItem owner;

  ClockTicker(final ClockItem owner) {
    this.owner = owner;
  }
  
  /**
   * Each 30-second sleep is followed by owner.update(); an interrupt during the sleep ends the
   * loop and the thread.
   */
  public final void run() {
     while(true) {
       try {
         sleep(30000);
       } catch (final InterruptedException ie) {
         break;
       }
       owner.update();
     }
   }
}
