package unnamed;

/**
 * A background thread that fetches advertisements from the ad server.
 */
final class AdsThread extends Thread{
	private final AdsLoader ads;
	/**
	 * Creates a new thread to load advertisements.
	 *
	 * @param ads The AdsLoader instance that will receive and process the ad data
	 */
	AdsThread(AdsLoader ads){
		this.ads = ads;
	}
	/**
	 * Executes the ad loading process in a background thread.
	 * Calls AdsLoader.fetchAds to retrieve advertisement data.
	 */
	public final void run(){
		// fetchAds reports its failures through the listener. Anything else thrown is dropped and
		// the thread ends.
		try{
			AdsLoader.fetchAds(ads);			
		}catch(Exception e){
		
		}
	}
}
