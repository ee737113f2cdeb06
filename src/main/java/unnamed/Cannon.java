package unnamed;

import javax.microedition.lcdui.Graphics;

import CaldaRa.GameScreen;

/**
 * The controls of the game screen: the slider (power, 0 to 2) sets the launch speed, and the up
 * and down buttons move the aim while they are held.
 */
public final class Cannon {
	/** The aim starts at 45 degrees and moves between 15 and 75. */
	private static final int START_STEP = 24, LOWEST_STEP = 8, HIGHEST_STEP = 40;
	private GameScreen canvas;
	public int power;

	public Cannon(GameScreen canvas) {
		this.canvas = canvas;
	}

	/** Puts the aim back to its start and hides the ball. */
	public final void reset() {
		power = 0;
		Config.aimStep = START_STEP;
		Config.throwRequested = false;
		Config.bounceTop = canvas.actorY - canvas.actorImage.getHeight() / 2;
		aim();
		BallRenderer.ballSprite.setVisible(false);
	}

	/** Shows the ball at the actor and asks for a new throw. */
	public final void fire() {
		BallRenderer.ballX = 0;
		BallRenderer.ballY = BallRenderer.bounceY;
		BallRenderer.ballSprite.setVisible(true);
		Config.throwRequested = true;
	}

	/**
	 * Carries the aim and the slider over to the values the next throw reads.
	 *
	 * @return the aim's elevation in degrees
	 */
	private int aim() {
		int elevation = Config.aimStep * 90 / 48;
		if (Config.aimStep <= 24) {
			Config.launchAngle = elevation;
		} else {
			Config.launchAngle = 90 - elevation;
		}
		Config.speedBonus = power * 5;
		return elevation;
	}

	/**
	 * Moves the aim while a button is held and draws it from the actor, longer for a faster throw.
	 * After a monster hit it plays the hit monster's frames, then clears GameScreen.monsterHit.
	 */
	public final void paint(Graphics g) {
		if (GameScreen.upHeld && Config.aimStep < HIGHEST_STEP) {
			Config.aimStep++;
		}
		if (GameScreen.downHeld && Config.aimStep > LOWEST_STEP) {
			Config.aimStep--;
		}
		double elevation = Math.toRadians(aim());
		int length = canvas.actorImage.getHeight() / 2 * (2 + power) / 2;
		int x = canvas.actorImage.getWidth() / 6;
		int y = canvas.actorY;
		g.setColor(246, 234, 46);
		g.drawLine(x, y, x + (int) (length * Math.cos(elevation)), y - (int) (length * Math.sin(elevation)));
		if (GameScreen.monsterHit) {
			if (canvas.monster1Sprite.getFrame() < canvas.monster1Sprite.getFrameSequenceLength() - 1) {
				canvas.monster1Sprite.nextFrame();
			} else {
				canvas.monster1Sprite.setFrame(0);
				GameScreen.monsterHit = false;
			}
		}
	}
}
