/*
 * Checks how HttpUtils.http encodes name/value pairs for GET and POST, and how it reports a 404
 * and a connection to a closed port. It does this by reading those requests back from the echoing
 * server that start sets up. stop runs after each test and closes the server unless the test
 * already did.
 */
package com.taldetra.mob.android.scheduler.analytics;

import static org.junit.Assert.*;

import com.lanvenor.azkari.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpUtils against a server on 127.0.0.1; the server answers with the method, query and body it
 * got, and 404 on /missing. DefaultHttpClient ignores the http.proxyHost that surefire sets.
 */
public class HttpUtilsTest extends AppTestBase {

	private HttpServer server;

	private String start() throws Exception {
		// Port 0 lets the system pick a free port, which start reads back into the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body)
					.getBytes(StandardCharsets.UTF_8);
			int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
	}

	@Test
	public void sendsPairsByGetAndPostAndReportsStatusBodyAndErrors() throws Exception {
		String base = start();
		HttpUtils.HttpUtilsResponse get = HttpUtils.http(RuntimeEnvironment.getApplication(), base + "/q", false, "name", "a b");
		assertEquals(200, get.status);
		// "a b" is form-encoded as a+b in the query, and the GET body is empty, so the echo ends
		// in a space.
		assertEquals("GET name=a+b ", get.getStringResponse());

		HttpUtils.HttpUtilsResponse post = HttpUtils.http(RuntimeEnvironment.getApplication(), base + "/q", true, "name", "a b");
		assertEquals(200, post.status);
		// For POST the pairs travel in the body, so the raw query is null and prints as "null".
		assertEquals("POST null name=a+b", post.getStringResponse());

		HttpUtils.HttpUtilsResponse missing = HttpUtils.http(RuntimeEnvironment.getApplication(), base + "/missing", false);
		assertEquals(404, missing.status);
		// On a 404 the status is kept but response stays null, although the server sent a body.
		assertNull(missing.response);

		// Clearing the field keeps the @After stop from stopping it twice. The closed port must
		// give status 0 and a message rather than an exception.
		server.stop(0);
		server = null;
		HttpUtils.HttpUtilsResponse down = HttpUtils.http(RuntimeEnvironment.getApplication(), base + "/q", false);
		assertEquals(0, down.status);
		assertNull(down.response);
		assertNotNull(down.statusMessage);
	}
}
