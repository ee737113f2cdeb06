package CaldaRa;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/**
 * Starts the real Midlet in MicroEmulator, in-process at 240x320, and hands it keys and taps
 * through the emulator's event queue; starts the ad server stand-in as the README does.
 */
public final class Emulator {
	private static final List<String> log = new ArrayList<String>();
	private static final List<String> requests = new ArrayList<String>();

	public static Midlet start() {
		System.setProperty("java.awt.headless", "true");
		Logger.addAppender(event -> {
			synchronized (log) {
				log.add(event.getMessage());
			}
		});
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "CaldaRa.Midlet"});
		waitFor(() -> current() != null);
		return (Midlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts stubs/AdServer.java on a free port and makes it the HTTP proxy of this JVM. */
	public static void startAdServer() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + "/bin/java";
		File userAgents = File.createTempFile("useragents", ".properties");
		userAgents.delete();
		userAgents.deleteOnExit();
		Process server = new ProcessBuilder(java, "stubs/AdServer.java", "" + port, userAgents.getPath())
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null; ) {
					synchronized (requests) {
						requests.add(line);
					}
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		if (!waitFor(() -> received("Ad server stand-in listening") > 0)) {
			throw new IOException("the ad server stand-in did not start");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** How many lines the stand-in has printed that start with this text. */
	public static int received(String start) {
		int count = 0;
		synchronized (requests) {
			for (String line : requests) {
				if (line.startsWith(start)) {
					count++;
				}
			}
		}
		return count;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Waits for the emulator to show a screen of this class. */
	public static boolean shows(Class<?> screen) {
		return waitFor(() -> screen.isInstance(current()));
	}

	public static void key(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		settle();
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	/** Waits until the emulator has handled the events queued so far, and those that they queued. */
	private static void settle() {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			display().getDisplay().callSerially(done::countDown);
			try {
				done.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to ten seconds for the condition. */
	public static boolean waitFor(Condition condition) {
		for (int i = 0; i < 100; i++) {
			try {
				if (condition.holds()) {
					return true;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			pause(100);
		}
		return false;
	}

	/** Waits for the emulator's platformRequest message with this URL, and takes it. */
	public static boolean opened(String url) {
		String message = "Message: info: MIDlet requests that the device handle the following URL: " + url;
		return waitFor(() -> {
			synchronized (log) {
				return log.remove(message);
			}
		});
	}
}
