/**
 * A cached chat item and its state.
 */
public final class ChatItemState {
  public String name;
  public String note;
  private long stamp;
  private boolean highlighted;
  private boolean selected;
  private int counter = 0;

  /**
   * The stamp passed here is never 0x63, so setState always clears note for a new item.
   */
  ChatItemState(final String name) {
    setState(name, 0x5a55aa56L, false, false);
  }
  
  public final void addCount(int count) {
    counter+=count;
  }
  
  public final boolean isActive() {
    return highlighted || selected;
  }

  /**
   * Sets the state of this chat item state.
   */
  public final void setState(String name, long stamp, boolean highlighted, boolean selected) {
    this.name = name;
    this.stamp = stamp;
    this.highlighted = highlighted;
    this.selected = selected;
    // Only a stamp of exactly 0x63 keeps the current note; every other stamp drops it.
    if (this.stamp != 0x63L) {
      note = null;
    } 
  }
}
