/*
 * Drives the real MIDlet in the emulator by key codes and taps, and reads the menus' selectedIndex
 * fields directly. NAME_ASCENDING runs the tests alphabetically, which puts the Exit test last,
 * since it ends the MIDlet that every test shares. The tests share screen state, so each sets the
 * selection it needs before pressing keys.
 */
package CaldaRa;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start, the main menu and the About screen, in the emulator. Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	private static Midlet midlet;

	@BeforeClass
	public static void startEmulator() {
		midlet = Emulator.start();
	}

	@Test
	public void startShowsTheMainMenu() {
		assertTrue(Emulator.shows(MainCanvas.class));
		assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
		assertEquals(240, DisplaySize.width);
		assertEquals(320, DisplaySize.height);
	}

	@Test
	public void mainMenuWrapsAndSelectsEachIndex() {
		MainMenu menu = MainCanvas.mainMenu;
		menu.selectedIndex = 1;
		// Up from 1 gives 0, and up from 0 wraps to entries.length + 1, which is 4; down from 4
		// wraps back to 0.
		Emulator.key(-1);
		assertEquals(0, menu.selectedIndex);
		Emulator.key(-1);
		assertEquals(4, menu.selectedIndex);
		Emulator.key(-2);
		assertEquals(0, menu.selectedIndex);
		Emulator.key(-5);
		assertTrue(Emulator.opened(MainCanvas.storeUrl));
		// y 300 lies in the footer band, so onPointerPressed sets 4 and selects it at once.
		Emulator.tap(120, 300);
		assertEquals(4, menu.selectedIndex);
		assertTrue(Emulator.opened(MainCanvas.moreGamesUrl));

		// Two downs from 4 go through 0 to 1, Play; Back on the game returns to the menu.
		Emulator.key(-2);
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(Emulator.shows(GameScreen.class));
		Emulator.key(-7);
		assertTrue(Emulator.shows(MainCanvas.class));
		assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);

		// With entry height f, top is 160 - 3f, so (160 - top) / 2f is 1 and the index is 2,
		// About.
		Emulator.tap(120, 160);
		assertEquals(2, menu.selectedIndex);
		assertTrue(MainCanvas.currentScreen instanceof AboutScreen);
		Emulator.key(-7);
		assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
	}

	@Test
	public void aboutScreenWrapsSelectsAndGoesBack() {
		MainCanvas.mainMenu.selectedIndex = 2;
		Emulator.key(-5);
		AboutScreen about = (AboutScreen) MainCanvas.currentScreen;
		assertEquals(1, about.selectedIndex);
		Emulator.key(-5);
		assertTrue(Emulator.opened("http://www.bluefin.example/privacy-policy.html"));
		// On the About screen up and down wrap over three indexes: 0 opens the store, 1 the
		// privacy page and 2 more games.
		Emulator.key(-1);
		assertEquals(0, about.selectedIndex);
		Emulator.key(-5);
		assertTrue(Emulator.opened(MainCanvas.storeUrl));
		Emulator.key(-1);
		assertEquals(2, about.selectedIndex);
		Emulator.key(-5);
		assertTrue(Emulator.opened(MainCanvas.moreGamesUrl));
		Emulator.key(-2);
		assertEquals(0, about.selectedIndex);
		Emulator.key(-7);
		assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);

		Emulator.key(-5);
		assertTrue(MainCanvas.currentScreen instanceof AboutScreen);
		Emulator.tap(100, 300);
		assertTrue("a tap runs the link it hits", Emulator.opened(MainCanvas.moreGamesUrl));
		Emulator.tap(120, 20);
		assertTrue(Emulator.opened(MainCanvas.storeUrl));
		// The back button sits in the bottom-right corner, so this tap leaves the About screen.
		Emulator.tap(230, 310);
		assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
	}

	@Test
	public void whenExitIsSelectedTheMidletEnds() {
		// Index 3 is Exit, whose notifyDestroyed makes the emulator drop the MIDlet.
		MainCanvas.mainMenu.selectedIndex = 3;
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet));
	}
}
