/*
 * Non-selectable scroll indicator of fixed height that draws an outlined track and a filled bar,
 * whose position and length are computed once in the constructor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ProgressBar extends Item {

    private final int height;
    private int barY;
    private int barHeight;

    public ProgressBar(final int height, final int total, final int progress) {
        this.height = height;
        // Integer scaling: height 100, total 400, progress 100 gives barY 25 and barHeight 25;
        // total must not be zero.
        barY = (height * progress) / total;
        barHeight = (height * height) / total;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final int getHeight(final int availableWidth) {
        return height;
    }

    public final Image render(final int width, final int backgroundColor,
            final boolean isSelected) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();

        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);

        ThemeColors colors = ThemeColors.instance;
        g.setColor(colors.componentBorder);
        g.drawRect(1, 0, width - 2, height - 1);
        g.setColor(colors.componentBorder);
        // The bar is drawn in the border colour too, inside the outline.
        g.fillRect(1, barY, width - 2, barHeight);

        return image;
    }

    public final void launch(final MIDlet midlet) {
    }
}
