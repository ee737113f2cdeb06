package CaldaRa;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdsListener;
import unnamed.AdsLoader;

/**
 * The full-screen ad. Once one has arrived it is pendingScreen, and GameScreen hands it the screen
 * at the next stage change or game over.
 */
final class OverlayScreen implements AdsListener {
	static Image pendingScreen;
	static String link = "";
	private Midlet midlet;
	private AdsLoader loader;

	OverlayScreen(Midlet midlet) {
		this.midlet = midlet;
	}

	/** Asks the ad server for an ad of the whole screen's size. */
	final void init(int shortSide, int longSide) {
		loader = new AdsLoader(midlet, AdBanner.APP_ID, shortSide, longSide, this, "other", "");
		loader.load();
	}

	public final void adsReceived(Vector ads) {
		if (ads.size() > 0 && ads.elementAt(0) != null) {
			link = (String) ads.elementAt(1);
			pendingScreen = (Image) ads.elementAt(0);
		}
	}

	public final void adsReceivedError(int code) {
		System.out.println("Full-screen ad error " + code);
	}

	final void paint(Graphics g) {
		if (pendingScreen != null) {
			g.drawImage(pendingScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Select opens the ad's link; Back closes the ad and the game goes on. */
	final void keyPressed(int keyCode) {
		if (keyCode == -5) {
			loader.openPlatformUrl(link);
		} else if (keyCode == -7) {
			pendingScreen = null;
			GameScreen.state = GameScreen.STATE_PLAY;
		}
	}

	final void pointerReleased(int x, int y) {
		loader.openPlatformUrl(link);
	}
}
