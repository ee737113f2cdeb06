package CaldaRa;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the main menu on MainCanvas, and the game.
 */
public final class Midlet extends MIDlet {
	private MainCanvas canvas;
	private GameScreen game;

	protected final void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas(this);
			DisplaySize.width = canvas.getWidth();
			DisplaySize.height = canvas.getHeight();
			AdBanner.start(this);
			StartMenuScreen();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	/** Shows the main menu. */
	public final void StartMenuScreen() {
		MainCanvas.currentScreen = MainCanvas.mainMenu;
		Display.getDisplay(this).setCurrent(canvas);
	}

	/** Shows the game, created once and restarted on each later call. */
	final void StartGameScreen() {
		if (game == null) {
			game = new GameScreen(this);
		} else {
			game.resetGame();
		}
		Display.getDisplay(this).setCurrent(game);
	}
}
