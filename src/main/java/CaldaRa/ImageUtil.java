package CaldaRa;

import javax.microedition.lcdui.Image;

/**
 * The names GameScreen uses for what Resources holds.
 */
final class ImageUtil {
	static Image backButton = Resources.bannerImage;

	static Image resize(Image source, int width, int height) {
		return Resources.scaleImage(source, width, height);
	}
}
