import javax.microedition.lcdui.Image;

/**
 * Singleton that contains the paths to important images.
 */
public final class IconLoader {
  
  //singleton contents
  public static IconLoader INSTANCE=new IconLoader();
  
  //icon paths
  private static String[][] IMAGE_PATHS = {
    {"logo", "/images/logo.png"},
    {"open", "/images/open.gif"},
    {"closed", "/images/closed.gif"},
    {"message", "/images/message.gif"},
    {"type", "/images/type.gif"},
    {"online", "/images/online.gif"},
    {"offline", "/images/offline.gif"},
  };
  
  
  private IconLoader() {
  }

  /**
   * Returns the path of an image.
   */
  public static String getImagePath(final String key) {
    // Stays null when no key matches, and a null path goes on to the image cache.
    String path = null;
    for(int i = 0; i < IMAGE_PATHS.length; ++i) {
      // The first matching row wins, so a repeated key would be found only once.
      if(IMAGE_PATHS[i][0].equals(key)) {
        path = IMAGE_PATHS[i][1]; break;
      }
    }
    return path;
  }

  /**
   * Returns an icon for the given key, recolored for the theme.
   */
  public final Image getIcon(final String key) {
    final String path = IconLoader.getImagePath(key);
    final Image image = ImageCache.instance.get(path);
    final ThemeColors themeColors = ThemeColors.instance;
    // Every pixel in originalBackground becomes transparentBackground before the icon is returned.
    return IconLoader.recolor(image, themeColors.originalBackground, themeColors.transparentBackground);
  }

  /**
   * Recolor. 
   * 
   * Replaces one color of an image with another.
   */
  public static Image recolor(final Image image, final int from, final int to) {
    final int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    for(int i = 0; i < rgb.length; ++i) {
      // Matches whole ARGB values, alpha included, so a pixel must equal from exactly to change.
      if(rgb[i] == from) {
        rgb[i] = to;
      } 
    }
    // True keeps the alpha channel, so pixels turned transparent stay see-through.
    return Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
  }
}
