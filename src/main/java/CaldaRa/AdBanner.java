package CaldaRa;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdsListener;
import unnamed.AdsLoader;

/**
 * The in-game banners at the top and bottom of the screen. Each shows a placeholder until the ad
 * server sends an ad for it.
 */
final class AdBanner implements AdsListener {
	/** The id the ad server knows this game by. */
	static final String APP_ID = "ThrowTheBall";
	static Image topBanner = Resources.load("/res/item/banner/top.png");
	static Image bottomBanner = Resources.load("/res/item/banner/bottom.png");
	static int bannerOffset = 0;
	static String topUrl = "";
	static String bottomUrl = "";
	private final boolean top;

	private AdBanner(boolean top) {
		this.top = top;
	}

	/** Asks the ad server for a top and a bottom banner as wide as the screen. */
	static void start(MIDlet midlet) {
		new AdsLoader(midlet, APP_ID, DisplaySize.width, topBanner.getHeight(), new AdBanner(true), "other", "").load();
		new AdsLoader(midlet, APP_ID, DisplaySize.width, bottomBanner.getHeight(), new AdBanner(false), "other", "").load();
	}

	/** The vector holds image, link, beacon URL and text; an empty one keeps the placeholder. */
	public final void adsReceived(Vector ads) {
		if (ads.size() == 0 || ads.elementAt(0) == null) {
			return;
		}
		if (top) {
			topUrl = (String) ads.elementAt(1);
			topBanner = (Image) ads.elementAt(0);
		} else {
			bottomUrl = (String) ads.elementAt(1);
			bottomBanner = (Image) ads.elementAt(0);
		}
	}

	public final void adsReceivedError(int code) {
		System.out.println("Banner ad error " + code);
	}
}
