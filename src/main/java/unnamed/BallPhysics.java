package unnamed;

import CaldaRa.GameScreen;

/**
 * Calculates and manages the physics of the ball projectile.
 * Handles trajectory calculation and gravity.
 */
public final class BallPhysics  {

	private GameScreen display;
	int sampleCount;
	private static int ballX ;
	private static int ballY ;
	private static float launchAngle;
	private static float launchSpeed;
	private static double maxRange;
	private static double flightTime;
	private static double timeStep;
	private static double gravity = 10;
	/**
	 * Creates a new ball physics engine for the game.
	 * Initializes the trajectory calculation with predefined launch parameters.
	 *
	 * @param display The game screen where the ball will be rendered
	 */
	public BallPhysics(GameScreen display) {
		this.display = display;
		recalculate();
	}

	/**
	 * Calculates launch speed, range and flight time from the screen size and launch angle.
	 */
	public final void recalculate() {
		// Integer division happens before the offset is added. On 240×320, launchSpeed = 40 +
		// Config.speedBonus and maxRange = 40.
		if (GameScreen.screenHeight > GameScreen.screenWidth)
			launchSpeed =  GameScreen.screenWidth /6+Config.speedBonus;
		else
			launchSpeed =   GameScreen.screenHeight /6+Config.speedBonus;
	
	if (GameScreen.screenHeight > GameScreen.screenWidth)
		maxRange =  GameScreen.screenWidth /6;
	else
		maxRange =   GameScreen.screenHeight /6;
	
		ballX = BallRenderer.ballX;
		ballY = BallRenderer.bounceY;

		launchAngle = Config.launchAngle;

		// The time of flight, 2·v·sin(angle)/g. timeStep divides it by maxRange to scale elapsed
		// ticks, for example v = 40, 45° and g = 10 give 5.657 / 40 ≈ 0.141.
		flightTime = 2*launchSpeed*Math.sin(Math.toRadians(launchAngle))/gravity;
		timeStep = flightTime / maxRange;

		// recalculate always marks the ball as launched.
		BallRenderer.ballLaunched = true;
	}

	/**
	 * Updates the ball's position based on elapsed time.
	 * Calculates new position using projectile motion equations.
	 *
	 * @param elapsed The elapsed time value
	 */
	public final void step(int elapsed) {
		Config.throwRequested = false;
		

			// Up to aimStep 24 the angle is measured from the horizontal. Above it, sin and
			// cos swap and the angle is measured from the vertical.
			if(Config.aimStep<=24 ){
				ballX =  (int)(launchSpeed*Math.cos(Math.toRadians(launchAngle))*timeStep*2*elapsed);
				// y = x·tan(a) − g·x²/(2·v²·cos²(a)). The casts truncate to whole pixels.
				ballY = (int)(ballX*Math.tan(Math.toRadians(launchAngle))-(gravity*ballX*ballX)/
						(2*launchSpeed*launchSpeed *Math.cos(Math.toRadians(launchAngle))*Math.cos(Math.toRadians(launchAngle))));
				BallRenderer.ballX = ballX;
				// Height is flipped into screen coordinates around mid-screen and offset by the
				// platform image width. On a 320 px screen, height 0 maps to 160 plus that width.
				BallRenderer.ballY = GameScreen.screenHeight - ballY - (GameScreen.screenHeight/2)+display.platformImage.getWidth();
				System.out.println("value of showy-------------- "+BallRenderer.ballY);
			}else{
				ballX =  (int)(launchSpeed*Math.sin(Math.toRadians(launchAngle))*timeStep*elapsed);
				ballY = (int)(ballX*(1/Math.tan(Math.toRadians(launchAngle)))-(gravity*ballX*ballX)/
								(2*launchSpeed*launchSpeed *Math.sin(Math.toRadians(launchAngle))*Math.sin(Math.toRadians(launchAngle))));
						 	
				BallRenderer.ballX = ballX;
				BallRenderer.ballY = GameScreen.screenHeight - ballY - (GameScreen.screenHeight/2)+display.platformImage.getWidth();

				System.out.println("value of showy------------- "+BallRenderer.ballY);

			}
	}
}
