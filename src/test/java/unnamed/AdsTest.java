/*
 * Tests AdsLoader's user-agent lookup and ad fetch against the local ad server, with the test
 * class itself as the AdsListener so that each fetch leaves its vector in received.
 * adsReceivedError fails the test, so any error callback counts as a failure. The user-agent test
 * is one sequence: the lookup at startup finds nothing and opens the page that sets the agent, a
 * desktop request through the same proxy plays the phone's browser and stores one, and the next
 * lookup saves it encoded and sends it with the ads request. JsonParser is checked on its own.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import CaldaRa.Emulator;

/**
 * The user agent against the ad server stand-in; the rules that the ads rest on.
 */
public class AdsTest implements AdsListener {
	static final String ADS = "http://api.bluefin.example/Advertisement/1.1/";
	private static MIDlet midlet;
	private Vector received;

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.startAdServer();
		midlet = Emulator.start();
	}

	public void adsReceived(Vector ads) {
		received = ads;
	}

	public void adsReceivedError(int code) {
		fail("error " + code);
	}

	@Test
	public void theUserAgentIsAskedForStoredAndSent() throws Exception {
		assertTrue(Emulator.opened(ADS + "SetUserAgent?model=MicroEmulator"));
		assertEquals(1, Emulator.received("GET " + ADS + "GetUserAgent?model=MicroEmulator"));
		assertEquals("", Prefs.get("deviceuseragent"));
		AdsLoader offline = new AdsLoader(midlet, "ThrowTheBall", 240, 50, this, "other", "");
		Field lookup = AdsLoader.class.getDeclaredField("userAgentUrl");
		lookup.setAccessible(true);
		// The private lookup URL gets a scheme that cannot connect, so the lookup fails.
		lookup.set(offline, "nosuch://api.bluefin.example/?model=");
		AdsLoader.fetchUserAgent(offline);
		assertTrue("no connection: the lookup ends and opens the set page", Emulator.opened(ADS + "SetUserAgent?model=MicroEmulator"));

		String port = System.getProperty("http.proxyPort");
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));
		HttpURLConnection browser = (HttpURLConnection) new URL(ADS + "SetUserAgent?model=MicroEmulator").openConnection(proxy);
		// This header is the user agent that the server records for the model.
		browser.setRequestProperty("User-Agent", "Phone/1.0 Profile/MIDP-2.0");
		assertEquals(200, browser.getResponseCode());

		AdsLoader ads = new AdsLoader(midlet, "ThrowTheBall", 240, 50, this, "other", "");
		AdsLoader.fetchUserAgent(ads);
		// The agent is stored percent-encoded, with '-' also encoded as %2D.
		assertEquals("Phone%2F1.0%20Profile%2FMIDP%2D2.0", Prefs.get("deviceuseragent"));
		AdsLoader.fetchAds(ads);
		// Image, link, beacon URL and text.
		assertEquals(4, received.size());
		assertEquals(1, Emulator.received("POST " + ADS + "GetAds aid=ThrowTheBall&width=240&height=50&ua=Phone%2F1.0%20Profile%2FMIDP%2D2.0&"));

		// With the cached agent cleared, the value comes back from the record store; the server
		// has still seen only the two earlier lookups.
		AdsLoader.userAgent = "";
		AdsLoader.fetchUserAgent(ads);
		assertEquals("a stored user agent is read without asking", 2, Emulator.received("GET " + ADS + "GetUserAgent"));
		assertEquals("Phone%2F1.0%20Profile%2FMIDP%2D2.0", AdsLoader.userAgent);
	}

	@Test
	public void noAdAndNoServerGiveAnEmptyVector() throws Exception {
		// An empty app id finds no ad, so the vector is empty and the query starts with aid=&.
		AdsLoader.fetchAds(new AdsLoader(midlet, "", 240, 50, this, "other", ""));
		assertEquals(0, received.size());
		assertTrue(Emulator.received("POST " + ADS + "GetAds aid=&") > 0);

		String port = System.getProperty("http.proxyPort");
		// Port 1 refuses the connection; the loader still reports an empty vector and no error.
		System.setProperty("http.proxyPort", "1");
		try {
			// Cleared so that a missing callback cannot pass on the previous vector.
			received = null;
			AdsLoader.fetchAds(new AdsLoader(midlet, "ThrowTheBall", 240, 50, this, "other", ""));
			assertEquals(0, received.size());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void jsonParserReadsOneFlatObject() throws Exception {
		// Escaped slashes are unescaped, white space around keys and colons is skipped, and true
		// and numbers are kept as their text.
		JsonParser json = new JsonParser(" {\"url\" : \"http:\\/\\/a.example\\/x?y=1\", \"isAdFound\":true, \"n\":-1.5e3 }");
		assertEquals("http://a.example/x?y=1", json.getValue("url"));
		assertEquals("true", json.getValue("isAdFound"));
		assertEquals("-1.5e3", json.getValue("n"));
		try {
			json.getValue("image");
			fail("a missing key");
		} catch (JsonException e) {
		}
		// In turn: an array, a missing closing brace, a missing colon, a missing value, a bare
		// word and empty text.
		String[] notObjects = {"[1]", "{\"a\":\"b\"", "{\"a\" \"b\"}", "{\"a\":}", "false", ""};
		for (int i = 0; i < notObjects.length; i++) {
			try {
				new JsonParser(notObjects[i]);
				fail(notObjects[i]);
			} catch (JsonException e) {
			}
		}
	}
}
