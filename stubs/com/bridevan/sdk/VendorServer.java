// Stand-in for the vendor's server (device record, sign-in, role record, billing), not rebuilt here.
// It listens on 127.0.0.1 and becomes the JVM's HTTP proxy, so the SDK's fixed hosts reach it.
package com.bridevan.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VendorServer {
	public volatile String identifyFields = "\"isSwitch\":false";
	public boolean paid = false;
	private final Map<String, Map<String, String>> forms = new HashMap<>();
	private final Map<String, Integer> userIDs = new HashMap<>();
	private final MessageDigest md5 = MessageDigest.getInstance("MD5");

	public VendorServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	// The last form posted to the path, and the "answer" to it.
	public synchronized Map<String, String> form(String path) {
		return forms.getOrDefault(path, Map.of());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(keyValue[0], URLDecoder.decode(keyValue[keyValue.length - 1], "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath(), imei = form.getOrDefault("imei", ""), answer = "ok";
		if (path.equals("/deviceRecord.php")) {
			answer = "{\"success\":" + String.format("%032x", new BigInteger(1, md5.digest(("imei=" + imei + "YOUR_SIGN_SALT").getBytes())))
					.equals(form.get("sign")) + "}";
		} else if (path.equals("/login.php") && !imei.isEmpty()) {
			userIDs.putIfAbsent(imei, userIDs.size() + 1);
			answer = "{\"userID\":" + userIDs.get(imei) + ",\"token\":\"" + UUID.randomUUID() + "\"," + identifyFields + "}";
		} else if (path.equals("/pay.php")) {
			answer = "{\"paid\":" + paid + "}";
		}
		form.put("answer", answer);
		forms.put(path, form);
		exchange.sendResponseHeaders(200, answer.length());
		exchange.getResponseBody().write(answer.getBytes());
		exchange.close();
	}
}
