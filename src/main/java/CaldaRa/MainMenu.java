package CaldaRa;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu. Options are indexed 0 (header link), 1 to 3 (Play, About, Exit) and 4 (footer
 * link); up and down wrap over them. Selection starts on Play.
 */
final class MainMenu {
	private static final String[] entries = {"Play", "About", "Exit"};
	private MainCanvas canvas;
	int selectedIndex = 1;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	MainMenu(MainCanvas canvas) {
		this.canvas = canvas;
	}

	/** The top of entry n (0 to 2); the entries stand around the middle of the screen. */
	private int entryY(int n) {
		return canvas.getHeight() / 2 + (n - 1) * 2 * font.getHeight() - font.getHeight() / 2;
	}

	final void paint(Graphics g) {
		int screenWidth = canvas.getWidth();
		g.setFont(font);
		for (int n = 0; n < entries.length; n++) {
			if (selectedIndex == n + 1) {
				g.setColor(246, 234, 46);
			} else {
				g.setColor(255, 255, 255);
			}
			g.drawString(entries[n], screenWidth / 2, entryY(n), Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(246, 234, 46);
		if (selectedIndex == 0) {
			g.fillRect(0, MainCanvas.headerImage.getHeight() - MainCanvas.bottomPadding, screenWidth, 2);
		} else if (selectedIndex == entries.length + 1) {
			g.fillRect(0, canvas.getHeight() - MainCanvas.footerImage.getHeight() - 2 + MainCanvas.bottomPadding, screenWidth, 2);
		}
	}

	final void onCommand(int command) {
		switch (command) {

		// select key
		case -5:
			if (selectedIndex == 0) {
				openUrl(MainCanvas.storeUrl);
			} else if (selectedIndex == 1) {
				canvas.midlet.StartGameScreen();
			} else if (selectedIndex == 2) {
				MainCanvas.currentScreen = new AboutScreen(canvas);
			} else if (selectedIndex == 3) {
				canvas.midlet.notifyDestroyed();
			} else {
				openUrl(MainCanvas.moreGamesUrl);
			}
			break;

		// up key
		case -1:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = entries.length + 1;
			}
			break;

		// down key
		case -2:
			selectedIndex++;
			if (selectedIndex > entries.length + 1) {
				selectedIndex = 0;
			}
			break;
		}
	}

	/** A tap on the header, an entry or the footer selects it. */
	final void onPointerPressed(int x, int y) {
		if (y < MainCanvas.headerImage.getHeight()) {
			selectedIndex = 0;
		} else if (y >= canvas.getHeight() - MainCanvas.footerImage.getHeight()) {
			selectedIndex = entries.length + 1;
		} else {
			int top = entryY(0) - font.getHeight() / 2;
			if (y < top || y >= top + entries.length * 2 * font.getHeight()) {
				return;
			}
			selectedIndex = (y - top) / (2 * font.getHeight()) + 1;
		}
		onCommand(-5);
	}

	private void openUrl(String url) {
		try {
			canvas.midlet.platformRequest(url);
		} catch (Exception e) {
			System.out.println("Add");
		}
	}
}
