/*
 * Starts the stand-ins for the hosts that can't be had here, once per JVM, on this machine's
 * loopback (the hosts file in stubs/ points the app's host names there): port 80 serves the
 * maker's server stand-in (subway-api.example) and the operator's timetable page (m.ulrt.co.kr),
 * port 443 the operator's bus transfer page (www.ulrt.co.kr), with the key that the build makes.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {

	private static boolean started;

	private Servers() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/", ApiServer::handle);
		http.createContext("/mobile/sub/101.jsp", OperatorServer::timetable);
		http.start();

		// the build's key for www.ulrt.co.kr, the same file that the test JVM trusts
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/info/viewTransfer.do", OperatorServer::transfers);
		https.start();
		started = true;
	}

	/** The fields of a form body or a query string. */
	static Map<String, String> fields(String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
