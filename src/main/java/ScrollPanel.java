import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrollable container of items.
 */
public final class ScrollPanel extends BaseContainer implements Task {
  private final int background;
  public final ItemStore items;
  public Item focused;
  private int scrollOffset;
  private int anchor;
  
  public ScrollPanel(final int background) {
    this(background, Graphics.VCENTER);
  }
  
  public ScrollPanel(final int background, final int anchor) {
    this.background = background;
    this.anchor = anchor;
    items = new ItemStore();
    scrollOffset = 0;
  }
  
  public final Item getItem(final int i) {
    return items.get(i);
  }

  /**
   * Adds an item.
   */
  public final void addItem(final Item item) {
    // The parent is set before the item is added and the panel refreshed.
    item.setParent(this);
    items.add(item);
    // The first focusable item added gets the focus.
    if (focused == null) {
      if (item.isFocusable()) {
        focused = item;
      }
    } 
    refresh();
  }

  /**
   * Removes all.
   */
  public final void clear() {
    items.clear();
    // The focused item is gone with the rest; the first focusable item added next takes the focus.
    focused = null;
    scrollOffset = 0;
    refresh();
  }

  /**
   * Sets an item as focused.
   */
  public final void setFocus(final Item focused) {
    if (this.focused != null) {
      // The old item is redrawn so its focus cursor goes away.
      this.focused.update();
    }
    this.focused = focused;
    focused.update();
    refresh();
  }

  /**
   * Focuses the previous item.
   */
  public final void focusPrev() {
    if (focused == null) {
      return;
    }
    int idx = items.indexOf(focused);
    // Skips hidden or unfocusable items. If none comes before, the focus stays put.
    while (idx > 0) {
      if (items.get(idx - 1).visible && items.get(idx - 1).isFocusable()) {
        break;
      }
      idx--;
    }
    if (idx > 0) {
      focused.update();
      focused = items.get(idx - 1);
      focused.update();
    } 
  }

  /**
   * Focuses the successive item.
   */
  public final void focusNext() {
    if (focused == null) {
      return;
    }
    int idx = items.indexOf(focused);
    // Looks forward for the next visible focusable item. At the end the focus is unchanged.
    while (idx < items.size() - 1) {
      if (items.get(idx + 1).visible && items.get(idx + 1).isFocusable()) {
        break;
      }
      idx++;
    }
    if (idx < items.size() - 1) {
      focused.update();
      focused = items.get(idx + 1);
      focused.update();
    } 
  }

  //Renderable iface
  public final Image render(int width, int height) {
    final Image img = Image.createImage(width, height);
    final Graphics g = img.getGraphics();
    //draw background
    g.setColor(background);
    g.fillRect(0, 0, width, height);
    //return if no items.
    if (items.size() <= 0) {
      return img;
    } 
    //get height
    int totalHeight = 0;
    for (int i = 0; i < items.size(); ++i) {
      final Item item = items.get(i);
      if (item.visible) {
        // Each visible item adds its height plus 2 pixels of gap.
        totalHeight = totalHeight + item.getHeight(width) + 2;
      } 
    }
    //align top if overflow
    if (totalHeight > height) {
      // Overflow sets anchor to TOP for good, since the field is overwritten. The 5-pixel cut
      // leaves room for the scrollbar.
      anchor = Graphics.TOP;
      width = width - 5; //make space for the scrollbar
    }
    //scroll
    if (focused != null) {
      int y = 0;
      boolean found = false;
      for (int i = 0; i < items.size(); ++i) {
        final Item item = items.get(i);
        if (item == focused) {
          found = true;
          break;
        } 
        if (item.visible) {
          y = y + item.getHeight(width) + 2;
        } 
      }
      //an item missing from the list counts as being at the top
      if (!found) {
        y = 0;
      }
      // Scrolls one item (height + 2) per render, so a distant focus is reached over several
      // refreshes.
      if (y < scrollOffset) {
        scrollOffset = scrollOffset - (focused.getHeight(width) + 2);
      } 
      if (y + focused.getHeight(width) > scrollOffset + height) {
        scrollOffset = scrollOffset + (focused.getHeight(width) + 2);
      } 
    }
    //draw shown items to temp image
    final int cutHeight = Math.min(height, totalHeight);
    final Image temp = Image.createImage(width, cutHeight);
    final Graphics tempGC = temp.getGraphics();
    tempGC.setColor(background);
    tempGC.fillRect(0, 0, width, cutHeight);
    int y = 0;
    for (int i = 0; i < items.size(); ++i) {
      final Item item = items.get(i);
      // An item is drawn only if its top edge lies inside the window.
      if (y >= scrollOffset && y <= scrollOffset + cutHeight) {
        if (item.visible) {
          final Image b = item.getImage(width, background, item == focused);
          tempGC.drawImage(b, 0, y - scrollOffset, Graphics.LEFT | Graphics.TOP);
        } 
      }
      if (item.visible) {
        y = y + item.getHeight(width) + 2;
      } 
      // Stops once past the window, so later items are not laid out.
      if (y > scrollOffset + cutHeight) { //past the visible area, nothing more to draw
        break;
      } 
    }
    //draw temp to img
    int topY = 0;
    switch (anchor) {
    case Graphics.TOP:
      topY = 1; //one pixel away
      break;
    case Graphics.BOTTOM:
      // For BOTTOM and VCENTER, topY is combined with the anchor in drawImage to place the
      // buffer's edge or centre.
      topY = height;
      break;
    case Graphics.VCENTER:
      topY = height / 2;
      break;
    }
    g.drawImage(temp, 0, topY, Graphics.LEFT | anchor);
    //draw scrollbar if needed
    if (!(totalHeight <= height)) {
      // The scrollbar is built from view height, total height and offset, and drawn in the 5-pixel
      // strip.
      final Image scrollBar = new ProgressBar(height, totalHeight, scrollOffset).getImage(5, background, false);
      g.drawImage(scrollBar, width, 0, Graphics.LEFT | Graphics.TOP);
    } 
    //end
    return img;
  }
  //Renderable iface

  //Task iface. Re-render.
  public final void run() {
    refresh();
  }
  //Task iface
}
