package unnamed;

import java.util.Vector;

/**
 * Receives what AdsLoader.fetchAds found: image, link, beacon URL and text, or nothing.
 */
public interface AdsListener {
	void adsReceived(Vector ads);

	void adsReceivedError(int code);
}
