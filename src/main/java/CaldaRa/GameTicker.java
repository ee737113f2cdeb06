package CaldaRa;

import java.util.TimerTask;

/**
 * Ticks the game screen and repaints it.
 */
final class GameTicker extends TimerTask {
	private final GameScreen screen;

	GameTicker(GameScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.tick();
		screen.repaint();
	}
}
