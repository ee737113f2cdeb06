package CaldaRa;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Images shared by the screens, and the scaling that fits an image to the screen.
 */
public final class Resources {
	/** The back button, drawn at its own size in the bottom-right corner. */
	public static Image backButton = load("/res/item/decorator/back.png");

	static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("Missing image " + path);
			return null;
		}
	}

	/**
	 * Scales an image to the given size by taking the nearest pixel, keeping its alpha.
	 */
	public static Image scaleImage(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
