// A stand-in for the ad server (api.bluefin.example), which can't be reached here: not the real
// service, only a plain one that answers the paths AdsLoader calls, with ads that it draws itself.
// Start: java stubs/AdServer.java PORT [USER_AGENT_FILE], then point the emulator at it with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; it prints each request it gets.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {
	static final String BASE = "http://api.bluefin.example/Advertisement/1.1/";
	static final Properties userAgents = new Properties();
	static File store;
	static int adCount;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = Integer.parseInt(args[0]);
		store = new File(args.length > 1 ? args[1] : "target/adserver-useragents.properties");
		if (store.exists()) {
			try (InputStream in = new FileInputStream(store)) {
				userAgents.load(in);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		System.out.println("Ad server stand-in listening on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		System.out.println(exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
		Map<String, String> query = parse(uri.getRawQuery());
		String path = uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.equals("GetAds")) {
			reply(exchange, "application/json", getAds(parse(body)).getBytes("UTF-8"));
		} else if (name.equals("Image")) {
			reply(exchange, "image/png", drawAd(Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height")),
					Integer.parseInt(query.get("ad"))));
		} else if (name.equals("Beacon") || name.equals("Click")) {
			reply(exchange, "text/plain", (name + " " + query.get("ad") + " counted").getBytes("UTF-8"));
		} else if (name.equals("GetUserAgent")) {
			reply(exchange, "text/plain", userAgents.getProperty(String.valueOf(query.get("model")), "false").getBytes("UTF-8"));
		} else if (name.equals("SetUserAgent")) {
			String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			userAgents.setProperty(String.valueOf(query.get("model")), String.valueOf(userAgent));
			store.getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(store)) {
				userAgents.store(out, "user agents by model, kept by the ad server stand-in");
			}
			reply(exchange, "text/plain", ("Stored " + userAgent).getBytes("UTF-8"));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	/** An ad of the requested size, shown full screen when it is taller than wide; none without an app id. */
	static synchronized String getAds(Map<String, String> form) {
		String appId = form.get("aid");
		if (appId == null || appId.isEmpty()) {
			return "{\"isAdFound\":\"false\"}";
		}
		int ad = ++adCount;
		int width = Integer.parseInt(form.get("width"));
		int height = Integer.parseInt(form.get("height"));
		return "{\"isAdFound\":\"true\",\"type\":\"image\",\"text\":\"Ad " + ad + "\""
				+ ",\"image\":\"" + BASE + "Image?ad=" + ad + "&width=" + width + "&height=" + height + "\""
				+ ",\"url\":\"" + BASE + "Click?ad=" + ad + "\""
				+ ",\"BeaconURL\":\"" + BASE + "Beacon?ad=" + ad + "\""
				+ ",\"ShowAt\":\"" + (height > width ? "full" : "banner") + "\"}";
	}

	/** A plain PNG: one colour a number, with a white frame. */
	static byte[] drawAd(int width, int height, int ad) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(ad * 0.27f, 0.7f, 0.8f));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawRect(2, 2, width - 5, height - 5);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> parse(String text) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	static void reply(HttpExchange exchange, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
