/*
 * Runs the game screen inside one emulator, shared by every test, and checks it through key
 * presses, taps and the game's state. startEmulator runs once: it starts the emulator, reaches
 * GameScreen with key -5 and keeps that screen and its controls field in statics. playAgain runs
 * before each test and goes through MainCanvas back to a new round. Tests read and write private
 * GameScreen fields through get and set, and the public statics of GameScreen, Config and
 * BallRenderer directly, so get and set only work once game has been captured.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import CaldaRa.Emulator;
import CaldaRa.GameScreen;
import CaldaRa.MainCanvas;

/**
 * The game screen in the emulator, started from the main menu's Play.
 */
public class GameTest {
	/**
	 * Captured once, before any playAgain; get and set always act on this instance.
	 */
	private static GameScreen game;
	/**
	 * Read from GameScreen's private controls field; its power field shows the speed setting.
	 */
	private static Cannon controls;

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
		Emulator.key(-5);
		assertTrue(Emulator.shows(GameScreen.class));
		game = (GameScreen) Emulator.current();
		controls = (Cannon) get("controls");
	}

	/** Back to the menu and Play again, which restarts the game on its tutorial. */
	@Before
	public void playAgain() {
		Emulator.key(-7);
		assertTrue(Emulator.shows(MainCanvas.class));
		Emulator.key(-5);
		assertTrue(Emulator.shows(GameScreen.class));
	}

	/**
	 * Reads a private field declared on GameScreen itself, with setAccessible; a wrong name throws
	 * NoSuchFieldException. Primitive fields come back boxed, so callers compare with equals,
	 * where get("hitCount").equals(1) autoboxes 1 to an Integer.
	 */
	private static Object get(String name) throws Exception {
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	/**
	 * Writes a private GameScreen field; an int value boxed by the caller, as in stage + 2, is
	 * unboxed for an int field.
	 */
	private static void set(String name, Object value) throws Exception {
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(game, value);
	}

	@Test
	public void tutorialThenReadyThenTheBounce() throws Exception {
		assertEquals(true, get("showIntro"));
		// After three seconds with no input, ready must still be waiting because the tutorial is
		// still up.
		Emulator.pause(3000);
		assertEquals("ready waits for the tutorial", true, get("showReady"));
		Emulator.tap(120, 160);
		assertEquals(false, get("showIntro"));
		assertTrue(GameScreen.playing);
		assertEquals(true, get("showReady"));
		assertTrue(Emulator.waitFor(() -> get("showReady").equals(false)));
		// Lowest allowed bounce position: actorY 200 with a 60-pixel image gives 200 + 20 = 220.
		// Screen y grows downward, so a smaller bounceY means the ball rose.
		int lowest = game.actorY + game.actorImage.getHeight() / 3;
		boolean up = false, down = false;
		// Twenty samples 100 ms apart, about two seconds. Within them the ball must both rise and
		// fall and stay between bounceTop - 20 (excluded) and lowest (included).
		for (int i = 0; i < 20; i++) {
			int y = BallRenderer.bounceY;
			Emulator.pause(100);
			up |= BallRenderer.bounceY < y;
			down |= BallRenderer.bounceY > y;
			assertTrue(BallRenderer.bounceY <= lowest && BallRenderer.bounceY > Config.bounceTop - 20);
		}
		assertTrue(up && down);
	}

	@Test
	public void slidersAimAndThrow() throws Exception {
		Emulator.key('5');
		assertEquals("no ammo is used on the tutorial", 6, get("ammo"));
		Emulator.key(-5);
		Emulator.key('4');
		assertEquals(0, controls.power);
		// Three presses from 0 must end at 2, not 3.
		for (int i = 0; i < 3; i++) {
			Emulator.key('6');
		}
		assertEquals(2, controls.power);
		assertEquals(10, Config.speedBonus);

		// The key is held with no release, so the aim keeps stepping. The extra 500 ms shows that
		// it stays at 40.
		Emulator.display().keyPressed('2');
		assertTrue(Emulator.waitFor(() -> Config.aimStep == 40));
		Emulator.pause(500);
		assertEquals("the aim stops at its highest", 40, Config.aimStep);
		Emulator.display().keyReleased('2');
		assertEquals("from the vertical above 24", 15, (int) Config.launchAngle);
		Emulator.display().keyPressed('8');
		assertTrue(Emulator.waitFor(() -> Config.aimStep == 8));
		Emulator.display().keyReleased('8');
		assertEquals("from the horizontal up to 24", 15, (int) Config.launchAngle);

		// Sets the aim directly instead of holding a key. The throw then takes one of the six
		// shots.
		Config.aimStep = 24;
		Emulator.key('5');
		assertEquals(5, get("ammo"));
		Emulator.pause(300);
		// Two samples 300 ms apart: x must grow and y shrink.
		int x = BallRenderer.ballX, y = BallRenderer.ballY;
		Emulator.pause(300);
		assertTrue(BallRenderer.ballX > x);
		assertTrue("the ball rises at first", BallRenderer.ballY < y);
		assertTrue("the flight ends off the screen", Emulator.waitFor(() -> !BallRenderer.ballLaunched));
	}

	@Test
	public void aMonsterHitStartsTheNextStageUntilTheFifth() throws Exception {
		Emulator.key(-5);
		Emulator.key('6');
		Emulator.key('6');
		Config.aimStep = 30;
		Emulator.key('5');
		// Two presses of '6' with aimStep 30 give the throw that should hit. After the hit, ammo
		// must be back at 6.
		assertTrue("a 56 degree throw at full speed hits the first monster", Emulator.waitFor(() -> get("hitCount").equals(1)));
		assertTrue(Emulator.waitFor(() -> get("finishFrames1").equals(20)));
		assertEquals(6, get("ammo"));
		String[] stages = {"moonActive", "mirrorVisible", "mirrorActive", "gateActive"};
		for (int stage = 0; stage < stages.length; stage++) {
			String obstacle = stages[stage];
			assertTrue(obstacle, Emulator.waitFor(() -> get(obstacle).equals(true)));
			assertTrue(GameScreen.playing);
			// Fakes each later hit: it hides the monster, sets hitCount to 2 through 5, raises
			// monsterHit and waits for the game to clear it. After the fifth hit, the game is won
			// and play stops.
			game.monsterSprite.setVisible(false);
			set("hitCount", stage + 2);
			GameScreen.monsterHit = true;
			assertTrue(Emulator.waitFor(() -> !GameScreen.monsterHit));
		}
		assertTrue(Emulator.waitFor(() -> get("gameWon").equals(true)));
		assertFalse(GameScreen.playing);
	}

	@Test
	public void theLastThrowEndsTheGameOnAnObstacleOrOffTheScreen() throws Exception {
		// Only one shot is left, so this throw ends the game. An aim of 24 must register a hit and
		// an aim of 8 must not. playAgain inside the loop restarts the round before the second aim
		// and checks the reset.
		int[] aims = {24, 8};
		for (int aim : aims) {
			Emulator.key(-5);
			set("ammo", 1);
			Config.aimStep = aim;
			Emulator.key('5');
			assertTrue(Emulator.waitFor(() -> get("gameOver").equals(true)));
			assertEquals("the blast on the platform, or a miss", aim == 24, get("hitRegistered"));
			assertFalse(GameScreen.playing);
			playAgain();
			assertEquals(6, get("ammo"));
			assertEquals(0, get("hitCount"));
			assertEquals(false, get("gameOver"));
		}
	}

	@Test
	public void starPausesPoundResumesAndTheBannersOpen() throws Exception {
		Emulator.key(-5);
		Emulator.key('*');
		assertEquals(true, get("paused"));
		assertFalse(GameScreen.playing);
		Emulator.key('#');
		assertEquals(false, get("paused"));
		assertTrue(GameScreen.playing);
		// The menu index runs from 0 to 2 and wraps both ways: -1 from 0 gives 2, and -2 from 2
		// gives 0.
		Emulator.key(-1);
		assertEquals(0, get("menuIndex"));
		Emulator.key(-1);
		assertEquals(2, get("menuIndex"));
		Emulator.key(-2);
		assertEquals(0, get("menuIndex"));
		Emulator.key(-5);
		assertTrue("the placeholder's link", Emulator.opened(""));
		Emulator.key(-2);
		assertEquals(1, get("menuIndex"));
		assertTrue(GameScreen.playing);
		Emulator.tap(230, 310);
		assertTrue(Emulator.shows(MainCanvas.class));
	}

	@Test
	public void anotherScreenSizeStopsTheGameUntilItReturns() throws Exception {
		// In a 320x240 layout orientationOk is false and '*' does not pause. Back at 240x320, '*'
		// pauses again.
		Emulator.key(-5);
		resize(320, 240);
		assertEquals(false, get("orientationOk"));
		Emulator.key('*');
		assertEquals(false, get("paused"));
		resize(240, 320);
		assertEquals(true, get("orientationOk"));
		Emulator.key('*');
		assertEquals(true, get("paused"));
	}

	/**
	 * Swaps the device's display rectangle, then calls sizeChanged so the canvas learns of it. The
	 * 100 ms pause gives the game time to react before the caller asserts.
	 */
	private static void resize(int width, int height) {
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
		Emulator.display().sizeChanged();
		Emulator.pause(100);
	}
}
