package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads and processes banner ads from the ad server.
 * Handles ad configuration, fetching, and parsing of ad parameters.
 */
public final class AdsLoader {
	private String adsUrl = "http://api.bluefin.example/Advertisement/1.1/GetAds";
	private String userAgentUrl = "http://api.bluefin.example/Advertisement/1.1/GetUserAgent?model=";
	private String setUserAgentUrl = "http://api.bluefin.example/Advertisement/1.1/SetUserAgent?model=";
	private int adWidth = 240;
	private int adHeight = 320;
	private Image adImage = null;
	private String adLink =  "";
	private String adText;
	private String appId = "";
	private MIDlet midlet;
	private String showAt = "";
	private String adFound = "";
	private String beaconUrl = "";
	/**
	 * Kept URL-encoded for the POST body. httpUserAgent holds the raw form sent as the User-Agent
	 * header.
	 */
	public static String userAgent = "";
	private static String httpUserAgent = "";
	private AdsListener listener = null;
	private String userAgentKey = "deviceuseragent";
	private String appStore = "other";
	private String wrapper = "";
	/**
	 * Static, so the user-agent lookup starts only on the first construction in an application
	 * run.
	 */
	private static int instanceCount = 0;
	public AdsLoader(MIDlet midlet, String apId,int width, int height,
			AdsListener listener, String appStore, String wrapper){
		try {		
			this.midlet = midlet;		
			appId = apId;
			adWidth = width;
			adHeight = height;
			this.listener = listener;
			this.appStore = appStore;
			this.wrapper = wrapper;
			// Re-encoding leaves the value unchanged. Encoded output adds only '%', digits and
			// letters, none of which urlEncode rewrites, so "a%20b" stays as it is.
			userAgent = urlEncode(userAgent);
			if(instanceCount==0){
				UserAgentThread uat = new UserAgentThread(this);
				uat.start();
				instanceCount++;
				System.out.println("Count = "+instanceCount);
			}	
			
		}catch (Exception e) {
		}
	}
	/*
	 * Starts ad loading process in a new thread
	 */
	public final void load(){
		new AdsThread(this).start();
	}

	/**
	 * Encodes special characters in a URL for proper HTTP request formatting.
	 *
	 * @param param The string to URL encode
	 * @return The URL-encoded string with special characters replaced
	 */
	private static String urlEncode(String param) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < param.length(); i++) {
			switch (param.charAt(i)) {
				case ' ':sb.append("%20");      break;
				case '-':sb.append("%2D");      break;
				case ':':sb.append("%3A");      break;
				case '/':sb.append("%2F");      break;
				case '>':sb.append("%3E");      break;
				case '<':sb.append("%3C");      break;
				default: sb.append(param.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Extracts a specific value from a JSON object.
	 *
	 * @param jsonParser The JSON parser containing the response data
	 * @param key The key to look for in the JSON object
	 * @return The value associated with the key, or empty string if not found
	 */
	private static String getJsonValue(JsonParser jsonParser,String key){
		// A JsonException becomes an empty string, so callers compare results with
		// equalsIgnoreCase instead of catching.
		String s = "";
		try {
			s = jsonParser.getValue(key);
		} catch (JsonException e) {
			s = "";
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Downloads an image from the specified URL and converts it to an Image object.
	 *
	 * @param url The URL of the image to fetch
	 * @return The loaded Image object, or null if loading failed
	 */
	private Image fetchImage(String url){
		Image adImage = null;
 
			byte[] imageData = null ;
			try {
				System.out.println("10 "+url);
				imageData = httpGet(url);
				System.out.println("11"+imageData.toString());
				if ((imageData[0] & 0xFF) == 0xFF && (imageData[1] & 0xFF) == 0xD8) {
					System.out.println("Image Length valid ");
				}
				System.out.println("12");
				// A null download or undecodable bytes end in the catch below, and null is
				// returned.
				adImage = Image.createImage(imageData, 0, imageData.length);
				System.out.println("12");
		    } catch (Exception e) {
		       System.out.println(e.toString());
			}
		
		System.out.println("13");
		return adImage;
	}

	/**
	 * Opens a URL in the platform's default browser or appropriate application.
	 *
	 * @param urlString The URL to open
	 */
	public final void openPlatformUrl(String urlString) {
		try {
			this.midlet.platformRequest(urlString);
		} catch ( ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Makes an HTTP POST request and returns the response data.
	 * Includes ad request parameters like AppId, size, and user agent.
	 *
	 * @param reqURL The URL to make the POST request to
	 * @return Byte array containing the response data
	 */
	private byte[] postRequest(String reqURL){    
    	byte[] inputData = null;
	   
    	HttpConnection c = null;
    	OutputStream os = null;

    	int rc;
    	try {
		    try {
				c = (HttpConnection) Connector.open(reqURL);
			} catch (IOException e) {
			
			} catch (Exception e) {
			
			}
		    if (c!= null){
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				os = c.openOutputStream();		
				// Only userAgent is URL-encoded. appId, appStore and wrapper are appended as
				// given.
				String request = "aid=";		
				request = request +appId;
				request = request+"&width="+adWidth;
				request = request+"&height="+adHeight;
				request = request+"&ua="+userAgent;
				request = request+"&AppStore="+appStore;
				request = request+"&wrapper="+wrapper;		
				System.out.println(request);		
				os.write(request.getBytes());				
				// Reading the response code sends the request. Any status but 200 leaves the
				// result null.
				rc = c.getResponseCode();
				if (rc == HttpConnection.HTTP_OK) {
					int ch;
					DataInputStream dis = c.openDataInputStream();
					ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
					while ((ch = dis.read()) != -1) {
						bStrm.write(ch);
					}
					inputData = bStrm.toByteArray();
					bStrm.close();
					dis.close();
					return inputData;
				}
			}    		    		   
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (os != null){
					os.close();
				}
				if (c != null){
					c.close();
				}
				System.gc();
			}catch(IOException cioe){
				cioe.printStackTrace();
			}	
		}

		return inputData;
	}

	/**
	 * Makes an HTTP GET request and returns the response data.
	 *
	 * @param reqURL The URL to make the GET request to
	 * @return Byte array containing the response data
	 */
	private static  byte[] httpGet(String reqURL){
		byte[] inputData = null;
	    
	    HttpConnection c = null;

	    int rc;
	    try {
	    	try {
	    		c = (HttpConnection) Connector.open(reqURL);
	    	} catch (IOException e) {
	    	
	    	} catch (Exception e) {
	    	
	    	}
	    	if (c!= null){
	    		c.setRequestMethod(HttpConnection.GET);
	    		c.setRequestProperty("User-Agent", httpUserAgent);	
	    		rc = c.getResponseCode();	
	    		int redirectCount = 0;
	    		// Follows 307, 302 and 301 responses for at most five hops. If the fifth still
	    		// redirects, the status is not 200 and null is returned.
	    		while (redirectCount < 5 && (rc == HttpConnection.HTTP_TEMP_REDIRECT || rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM)) {
	    			String path = c.getHeaderField ( "location" );
	    			c.close();
	    			System.gc();
	    			// A new connection carries no request properties over, so method and
	    			// User-Agent are set again.
	    			c = (HttpConnection) Connector.open(path);
	    			c.setRequestMethod(HttpConnection.GET);
	    			c.setRequestProperty("User-Agent", httpUserAgent);
	    			rc = c.getResponseCode();	
	    			redirectCount++;
	    		} 
	    		if (rc == HttpConnection.HTTP_OK) {
	    			int ch;
	    			DataInputStream dis = c.openDataInputStream();
	    			ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
	    			while ((ch = dis.read()) != -1) {
	    				bStrm.write(ch);
	    			}
	    			inputData = bStrm.toByteArray();
	    			bStrm.close();
	    			dis.close();
	    			return inputData;
	    		}
	    	}
	    }catch (IOException e) {
		    e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	try{
	    		if (c != null){
	    			c.close();
	    		}
	    		System.gc();
	    	}catch(IOException cioe){
	    		cioe.printStackTrace();
	    	}
	    	
	    }
	    return inputData;
	}

	/**
	 * Fetches advertisement data from the server and parses the JSON response.
	 * Extracts ad information like image URL, click URL, and tracking pixels.
	 *
	 * @param ads The AdsLoader instance
	 */
	static void fetchAds(AdsLoader ads){
		
		// Runs on an AdsThread. The listener receives the vector, empty when no ad was found,
		// unless an exception reaches the outer catch, which reports adsReceivedError(-1) instead.
		Vector vectorAds = new Vector();
		try{
			
		
			String response = null;
			byte[] buffer = null;
			if((buffer = ads.postRequest(ads.adsUrl)) != null){
				response = new String(buffer);
			}
		
		
			// Requires a JSON object longer than two characters, so "{}" and non-object replies
			// yield an empty vector.
			if (response != null && response.startsWith("{") && response.length()>2){
				System.out.println("Json  new = "+ response);
				// Cleared so a beacon or an isAdFound from an earlier load is not reused if parsing
				// stops before them.
				ads.beaconUrl="";
				ads.adFound="";
				JsonParser jsonParser = null;
				String imgURL = null;
	       
				try {
					jsonParser = new JsonParser(response);
	            
					System.out.println("1");
					ads.adLink = getJsonValue(jsonParser,"url");
					System.out.println("2");
					imgURL = getJsonValue(jsonParser,"image");
					System.out.println("3");
					String type = getJsonValue(jsonParser,"type");
					System.out.println("4");
					ads.adText = getJsonValue(jsonParser,"text");
					System.out.println("5");
					ads.showAt = getJsonValue(jsonParser,"ShowAt");
					System.out.println("6");
				ads.adFound = getJsonValue(jsonParser,"isAdFound");	
				System.out.println("7");
					ads.beaconUrl = getJsonValue(jsonParser,"BeaconURL");
					System.out.println("8");		
					ads.adImage =  ads.fetchImage(imgURL);
					System.out.println("9");
	           	  
					// Beacon and full-screen requests happen only once the image has loaded. Their
					// responses are only logged or discarded.
					if (ads.adImage != null){
						// "false" or an empty string means there is no beacon to call.
						if (!ads.beaconUrl.equalsIgnoreCase("false") && !ads.beaconUrl.equalsIgnoreCase("")){
							System.out.println("10");
							try {
								System.out.println("parseBeaconData = "+ ads.beaconUrl);
								buffer = httpGet(ads.beaconUrl);
								response = new String(buffer);
								System.out.println("Becon Resposce = " + response);
							} catch(Exception cioe) {	
								cioe.printStackTrace();	
							}	
							System.out.println("11");
						}
						if (ads.showAt.equalsIgnoreCase("full")){
							// For full-screen ads the click URL is requested once and the body is
							// discarded.
							httpGet(ads.adLink);
						}
					}
				} catch (JsonException je) {
					System.out.println("Json Parser Ex");
					je.printStackTrace();
				} catch(IOException ioe){
	        	  System.out.println("Json Parser Ex");
	          	ioe.printStackTrace();
	          } catch (Exception e){
	        	  System.out.println("Json Parser Ex");
	          e.printStackTrace();
	          } 			
				
				System.out.println("Json Parser end");
				// Elements are positional: image, link, beacon URL, then text. Consumers read them
				// by index.
				if(ads.adFound.equalsIgnoreCase("true")){
					vectorAds.addElement(ads.adImage);
					vectorAds.addElement(ads.adLink);
					vectorAds.addElement(ads.beaconUrl);
					vectorAds.addElement(ads.adText);
				}
			}
			
		}catch(Exception e){
			ads.listener.adsReceivedError(-1);			
			return;
		}
		ads.listener.adsReceived(vectorAds);			
	}

	/**
	 * Retrieves or fetches the User-Agent string for the device.
	 * Uses cached value if available, otherwise fetches from server.
	 *
	 * @param ads The AdsLoader instance
	 */
	static void fetchUserAgent(AdsLoader ads) {
		// An empty cached value means no user agent has been stored yet.
		String userAgent = Prefs.get(ads.userAgentKey);
		if(userAgent.equalsIgnoreCase("")){
			String query = ads.userAgentUrl + urlEncode(System.getProperty("microedition.platform"));
			byte[] buffer = null;
			String response = "";
			if((buffer = httpGet(query)) != null){
				response = new String(buffer);
			}
			// A reply of "false" or an empty one leads to the set URL for this model being opened
			// through platformRequest instead.
			if ( response.equalsIgnoreCase("false") || response.equalsIgnoreCase("") ) {
				query =ads. setUserAgentUrl + urlEncode(System.getProperty("microedition.platform"));
				try {
					ads.midlet.platformRequest(query);
				} catch ( ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			} else {
				// The raw reply is kept for request headers, and the encoded form is what gets
				// stored in Prefs.
				AdsLoader.userAgent = response;
				AdsLoader.httpUserAgent = response;
				AdsLoader.userAgent = urlEncode(AdsLoader.userAgent);
				Prefs.put(ads.userAgentKey, AdsLoader.userAgent);
			}
		} else {
			// The cached value is already encoded. Only userAgent is restored here, and
			// httpUserAgent keeps its current value.
			AdsLoader.userAgent = userAgent;
		}
		
	}
}
