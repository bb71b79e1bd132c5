import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each image once and keeps it; a path that cannot be loaded gives null.
 */
public final class ImageCache {

	public static final ImageCache instance = new ImageCache();
	private final Hashtable images = new Hashtable();

	private ImageCache() {
	}

	public final Image get(String path) {
		Image image = (Image) images.get(path);
		// A failed load is not stored, so every later call retries it and returns null again.
		if (image == null) {
			try {
				image = Image.createImage(path);
				images.put(path, image);
			} catch (IOException e) {
			}
		}
		return image;
	}
}
