package unnamed;

import java.util.TimerTask;

import CaldaRa.GameScreen;

/**
 * Moves the ball along its flight, one step a tick.
 */
final class RenderTask extends TimerTask {
	private BallRenderer renderer;
	private int elapsed;

	RenderTask(BallRenderer renderer) {
		this.renderer = renderer;
	}

	/** A new throw restarts the flight; it ends once the ball has left the screen. */
	public final void run() {
		if (Config.throwRequested) {
			elapsed = 0;
			renderer.trajectory.recalculate();
		}
		if (BallRenderer.ballLaunched) {
			renderer.trajectory.step(elapsed++);
			if (BallRenderer.ballX > GameScreen.screenWidth || BallRenderer.ballY > GameScreen.screenHeight) {
				BallRenderer.ballLaunched = false;
			}
		}
	}
}
