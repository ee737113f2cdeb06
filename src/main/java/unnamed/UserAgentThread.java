package unnamed;

/**
 * A background thread that looks up the device's user agent.
 */
final class UserAgentThread extends Thread {
	private final AdsLoader ads;

	UserAgentThread(AdsLoader ads) {
		this.ads = ads;
	}

	public final void run() {
		try {
			AdsLoader.fetchUserAgent(ads);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
