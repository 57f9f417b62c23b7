/*
 * Stand-in for the ad server (ads.example:1010/webservice.asmx) and the update server
 * (updates.example/latestVersion.txt). It listens on 127.0.0.1 at the port in http.proxyPort, so
 * a JVM whose http.proxyHost is 127.0.0.1 sends the app's requests for those hosts here. It
 * answers with what its caller sets: adJson for GetAdvertisement (null: an empty result), image
 * at IMAGE_PATH and latestVersion (null: 404), and keeps each log call as "type,ad_id" in logs.
 */
package com.lorvitro.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	public static final String IMAGE_PATH = "/ad.png";

	public volatile String adJson;
	public volatile byte[] image;
	public volatile String latestVersion;
	public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AdServer start() throws IOException {
		return new AdServer();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] answer = null;
		if (path.equals("/webservice.asmx")) {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
			String method = action.substring(action.lastIndexOf('/') + 1);
			String result = "";
			if (method.equals("log")) {
				logs.add(value(request, "type") + "," + value(request, "ad_id"));
			} else if (adJson != null) {
				result = "<![CDATA[" + adJson + "]]>";
			}
			answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result
					+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		} else if (path.equals("/latestVersion.txt") && latestVersion != null) {
			answer = latestVersion.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals(IMAGE_PATH)) {
			answer = image;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}

	private static String value(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
