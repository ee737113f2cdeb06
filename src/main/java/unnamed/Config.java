package unnamed;

/**
 * The aim that Cannon sets and BallPhysics and BallRenderer read.
 */
final class Config {
	/** Added to the launch speed. */
	static int speedBonus;
	/** In degrees: from the horizontal while aimStep is up to 24, else from the vertical. */
	static float launchAngle;
	/** The aim's elevation in steps of 90/48 degrees. */
	static int aimStep;
	/** A new throw is wanted; BallPhysics.step clears it. */
	static boolean throwRequested;
	/** The screen y that the bounce above the actor rises to. */
	static int bounceTop;
}
