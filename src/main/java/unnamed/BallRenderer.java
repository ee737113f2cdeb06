package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import CaldaRa.GameScreen;
import CaldaRa.MainCanvas;
import CaldaRa.Resources;

/**
 * Handles the rendering and animation of the ball projectile in the game.
 * Manages ball trajectory, bounce animations, and visual effects.
 */
public final class BallRenderer {
	private GameScreen canvas ;
	BallPhysics trajectory;

	private Timer timer;
	/**
	 * Nearly all state is static, so every instance shares it and the last renderer constructed
	 * sets the screen size.
	 */
	private static int screenHeight ;
	private static int screenWidth ;
	private static boolean bounceFalling = true;
	public static  int ballX;
	public static int ballY;
	public static Image ballImage;
	public static boolean ballLaunched = false;
	public static Sprite ballSprite;
	public static Sprite ammoSprite;
	public static Sprite bounceSprite;
	public static  int bounceY;
	private static  int bounceX;
	private static int timerPeriod = 100;
	public static boolean bounceVisible = true;

	/**
	 * Creates a new renderer for the ball projectile.
	 * Sets up the ball trajectory physics and loads the ball sprites.
	 *
	 * @param canvas The game screen canvas
	 */
	public BallRenderer(GameScreen canvas){
		this.canvas = canvas;
		screenHeight = canvas.getHeight();
		screenWidth = canvas.getWidth();
		trajectory = new BallPhysics (canvas);

		// The factors are 1/24 and 1/32. On a 240×320 screen the ball strip scales to 30×10 px.
		int unit = (int) (screenWidth * 0.04166666666666666);
		int ballSize = 3 * unit;
		try {
			ballImage = Resources.scaleImage ((Image.createImage ("/res/item/gameobject/ball.png")), ballSize, (int) (screenHeight * 0.03125));
		} catch (Exception e) {
			System.out.println ("Exception in the Boom image" + e);
		}
		// The image is a strip of three frames, so each sprite frame is a third of its width (10
		// px in that example).
		ballSprite = new Sprite (ballImage, ballImage.getWidth ()/3, ballImage.getHeight ());
		ammoSprite = new Sprite (ballImage, ballImage.getWidth ()/3, ballImage.getHeight ());
		bounceSprite = new Sprite (ballImage, ballImage.getWidth ()/3, ballImage.getHeight ());
	}

	/**
	 * Resets the ball renderer to its initial state.
	 * Restores the timer period and flags and places the bounce sprite at the actor.
	 */
	public final void reset() {
		timerPeriod = 100;
		bounceFalling = true;
		bounceVisible = true;
		bounceX = canvas.actorImage.getWidth ()/3;
		bounceY =canvas.actorY+ canvas.actorImage.getHeight ()/3;
	}

	/**
	 * Renders the ball and the bounce animation.
	 * Moves the bounce sprite down until it reaches the actor, then back up.
	 *
	 * @param g The graphics context to render to
	 */
	public final void paint(final Graphics g)  {
		ammoSprite.setPosition (0,MainCanvas.headerImage.getHeight ()- MainCanvas.bottomPadding);
		ammoSprite.paint(g);
		ballSprite.setPosition (ballX, ballY);
		ballSprite.paint (g);
		if (bounceVisible) {
			bounceSprite.setPosition (bounceX, bounceY);
			bounceSprite.paint (g);
			// While bounceFalling, the sprite drops 5 px per frame until it reaches a third of the
			// way down the actor. It then rises 20 px per frame while below Config.bounceTop, and
			// bounceFalling turns back on once it is at or above that level.
			if (bounceY <canvas.actorY+ canvas.actorImage.getHeight ()/3 && bounceFalling){
				bounceY = bounceY+5;
			} else {
				if (bounceY > Config.bounceTop ){
					bounceFalling = false;
					bounceY = bounceY-20;
				} else {
					bounceFalling = true;
				}
					
			}
		}
	}

	/**
	 * Starts the timer that controls ball movement animation.
	 * Creates a new timer that periodically updates the ball position.
	 */
	public final void startTimer(){
		// Creates at most one timer per instance. The period is fixed at scheduling, so later
		// changes to timerPeriod, including the one in reset, do not affect a running timer.
		if (timer == null){
			timer = new Timer ();
			timer.schedule( new RenderTask (this), 100, timerPeriod );
		}
	}
}
