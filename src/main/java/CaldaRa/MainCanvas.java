package CaldaRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas of the menu screens: the header (the store link) at the top, the footer
 * (the more-games link) at the bottom and the current screen between them.
 */
public final class MainCanvas extends Canvas {
	public static Image headerImage = Resources.load("/res/item/decorator/header.png");
	static Image footerImage = Resources.load("/res/item/decorator/footer.png");
	/** How far the header and footer highlights reach into the bands. */
	public static int bottomPadding = 0;
	static String storeUrl = "http://www.bluefin.example/store.html";
	static String moreGamesUrl = "http://www.bluefin.example/more-games.html";
	/** The main menu or an AboutScreen. */
	static Object currentScreen;
	static MainMenu mainMenu;
	Midlet midlet;

	MainCanvas(Midlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		mainMenu = new MainMenu(this);
		currentScreen = mainMenu;
	}

	protected final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(footerImage, 0, getHeight() - footerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		if (currentScreen instanceof AboutScreen) {
			((AboutScreen) currentScreen).paint(g);
		} else {
			mainMenu.paint(g);
		}
	}

	protected final void keyPressed(int keyCode) {
		if (currentScreen instanceof AboutScreen) {
			((AboutScreen) currentScreen).onCommand(keyCode);
		} else {
			mainMenu.onCommand(keyCode);
		}
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		if (currentScreen instanceof AboutScreen) {
			((AboutScreen) currentScreen).onPointerPressed(x, y);
		} else {
			mainMenu.onPointerPressed(x, y);
		}
		repaint();
	}
}
