/*
 * Runs the real game in the emulator against the local ad server and checks that both banners and
 * the full-screen ad arrive, are counted in the server's log, open their links and, for the
 * full-screen ad, close again. The setup starts the server before the emulator, because
 * startAdServer sets the HTTP proxy properties that the MIDlet's first ad requests go through. It
 * then presses select on the menu, which starts on Play, to reach GameScreen.
 */
package CaldaRa;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The banners and the full-screen ad in the game, from the ad server stand-in.
 */
public class AdScreensTest {
	static final String ADS = "http://api.bluefin.example/Advertisement/1.1/";

	@BeforeClass
	public static void startEmulatorAndPlay() throws Exception {
		Emulator.startAdServer();
		Emulator.start();
		Emulator.key(-5);
		assertTrue(Emulator.shows(GameScreen.class));
	}

	/** The stand-in frames its ads in white; the placeholders are plain. */
	private static boolean fromTheAdServer(Image ad) {
		int[] pixel = new int[1];
		// Reads the single ARGB pixel at (2, 2), inside the white frame, into pixel[0]; only
		// opaque white counts.
		ad.getRGB(pixel, 0, 1, 2, 2, 1, 1);
		return pixel[0] == 0xFFFFFFFF;
	}

	@Test
	public void bannersReplaceThePlaceholdersAndOpenTheirLinks() {
		assertTrue(Emulator.waitFor(() -> fromTheAdServer(AdBanner.topBanner) && fromTheAdServer(AdBanner.bottomBanner)));
		// Both banners ask with the screen width 240 and a height of 50, so one query prefix
		// matches both requests.
		assertEquals(2, Emulator.received("POST " + ADS + "GetAds aid=ThrowTheBall&width=240&height=50&"));
		assertTrue(AdBanner.topUrl.startsWith(ADS + "Click?ad="));
		// A tap near the top edge must open the top banner's link, and one near the bottom must
		// open the bottom banner's link.
		Emulator.tap(120, 10);
		assertTrue(Emulator.opened(AdBanner.topUrl));
		Emulator.tap(60, 300);
		assertTrue(Emulator.opened(AdBanner.bottomUrl));
	}

	@Test
	public void theFullScreenAdTakesTheScreenAtTheStageChange() throws Exception {
		assertTrue(Emulator.waitFor(() -> OverlayScreen.pendingScreen != null));
		assertEquals(320, OverlayScreen.pendingScreen.getHeight());
		assertEquals(1, Emulator.received("POST " + ADS + "GetAds aid=ThrowTheBall&width=240&height=320&"));
		// Two banners and the full-screen ad make three loaded ads.
		assertEquals("every loaded ad calls its beacon", 3, Emulator.received("GET " + ADS + "Beacon?ad="));
		assertEquals("the full-screen ad's click URL, once", 1, Emulator.received("GET " + ADS + "Click?ad="));

		Emulator.key(-5);
		Field hitCount = GameScreen.class.getDeclaredField("hitCount");
		hitCount.setAccessible(true);
		// hitCount is private, so it is set through reflection on the shown GameScreen.
		hitCount.set(Emulator.current(), 1);
		assertTrue(Emulator.waitFor(() -> GameScreen.state == GameScreen.STATE_AD));
		// Select on the ad opens its link; Back then clears pendingScreen and resumes play.
		Emulator.key(-5);
		assertTrue(OverlayScreen.link.startsWith(ADS + "Click?ad="));
		assertTrue(Emulator.opened(OverlayScreen.link));
		Emulator.key(-7);
		assertNull(OverlayScreen.pendingScreen);
		assertEquals(GameScreen.STATE_PLAY, GameScreen.state);
		assertTrue("the game goes on", Emulator.waitFor(() -> GameScreen.playing));
	}
}
