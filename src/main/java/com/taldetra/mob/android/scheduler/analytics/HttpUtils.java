/*
 * Sends HTTP GET or POST requests with form-encoded parameters through a lazily built, statically
 * kept Apache HttpClient, and hands back status and body in an HttpUtilsResponse rather than
 * throwing. Both http overloads run through the longer one, which uses the client with the
 * scheduler user agent. When an appId is given, analytics fields are added: an API key from app
 * metadata, appId, userId, a millisecond timestamp and an MD5 hex code over those values and a
 * salt. Further parameters come as alternating name and value varargs, merged into the same map,
 * and go out as a query string for GET or a UTF-8 form body for POST.
 */
package com.taldetra.mob.android.scheduler.analytics;

import android.content.Context;
import android.util.Log;

import com.taldetra.mob.android.scheduler.Logger;
import com.taldetra.mob.android.scheduler.ui.MetaDataUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Salt joined between userId and the timestamp when building securityCode.
	 */
	private static final String DOG = "YOUR_SECURITY_SALT";

	private static String ANDROID_SCHEDULER_USER_AGENT = "Android (Scheduler/0.6/Milano)";
	/**
	 * Metadata key read for the apiKey parameter; "debug-api-key" is passed as the fallback.
	 */
	private static String ANALYTICS_KEY = "Scheduler.Analytics.apiKey";
	private static String ANDROID_USER_AGENT = "Android";
	private static String MOZILLA_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US; rv:1.9.1.4) Gecko/20091007 Firefox/3.5.4";

	protected static DefaultHttpClient androidClient, mozillaClient, redirectClient;
	protected static ThreadSafeClientConnManager androidConnectionManager,  mozillaConnectionManager;
	// The client is kept, so every request shares its connection manager.
	public   static DefaultHttpClient getAndroidClient() {
		return androidClient = getClientByUserAgent(androidConnectionManager, androidClient, ANDROID_SCHEDULER_USER_AGENT);
	}
	public   static DefaultHttpClient getMozillaClient() {
		return mozillaClient = getClientByUserAgent(mozillaConnectionManager, mozillaClient, MOZILLA_USER_AGENT);
	}

	
	/**
	 * Returns cmhc when it is set; otherwise builds a new client. Pool, timeout and user-agent
	 * settings are written into params, and a new manager is built from them, only when cm is
	 * null; with a given cm, params carries just the redirect flag. The limits are 5 connections
	 * in total and 20000 ms each for waiting for a pooled connection, connecting and reading.
	 */
	private static DefaultHttpClient getClientByUserAgent(ThreadSafeClientConnManager cm, DefaultHttpClient cmhc, String ua) {
		if (cmhc != null)
			return cmhc;
		HttpParams params = new BasicHttpParams();

		if (cm == null) {
			
			ConnManagerParams.setMaxTotalConnections(params, 5);
			ConnManagerParams.setTimeout(params, 20000);		
			
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpConnectionParams.setLinger(params, 0); // Set socket to force a hard close when closed
			HttpConnectionParams.setSocketBufferSize(params, 1024);
			// With stale checking off no test runs before a pooled connection is reused, so one
			// the server has closed fails on use with an IOException.
			HttpConnectionParams.setStaleCheckingEnabled(params, false);

			// Set the specified user agent and register standard protocols.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUserAgent(params, ua);
			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(
					new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(
					new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		}
		HttpClientParams.setRedirecting(params,true); 
		DefaultHttpClient hc = new DefaultHttpClient(cm, params);
		return hc;
	}


	public static HttpUtilsResponse http(Context context, String url, boolean isPost, Object... params) {
		// Short form: no appId, so no analytics fields, and the body is read.
		return http(context, null, null, isPost, false, url, params);
	}
	/**
	 * Never throws an Exception: each one is caught and only described in statusMessage. status
	 * stays 0 when no response arrived, and response stays null unless status is 200 and
	 * skipResponse is false.
	 */
	public static HttpUtilsResponse http(Context context, String appId, String userId, boolean isPost, boolean skipResponse, String url, Object... params) {
		HttpUtilsResponse resultObj = new HttpUtilsResponse();

		HttpEntity entity = null;
		String dbgMethod = "GET";
		InputStream in = null;
		long start= System.currentTimeMillis();
		try {
			DefaultHttpClient client = getAndroidClient();

			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			HashMap<String, String> mparams = new HashMap<String, String>();

			// augmenting parameters
			if (appId != null) {
				mparams.put("apiKey", MetaDataUtils.getString(context, ANALYTICS_KEY, "debug-api-key"));
				mparams.put("appId", appId);
				// A null userId is dropped when pairs are built below, yet string concatenation
				// still hashes it as the text "null".
				mparams.put("userId", userId);
				long ts = System.currentTimeMillis();
				// ts is taken once, so the sent ts and the timestamp inside the hash are the same
				// value.
				mparams.put("securityCode", MD5.encode(appId+userId+DOG + String.valueOf(ts)));
				mparams.put("ts", String.valueOf(ts));
			}

			// adding parameters by key/value
			if (params != null)
				for (int i=0; i<params.length; i++) {
					// Odd indexes hold values and the element before each is its name, e.g.
					// ("page", 2, "q", null) sends page=2 and skips q; a trailing name without a
					// value is ignored. A later name overwrites an earlier one, the analytics
					// fields included.
					if (i%2>0) {
						Object value = params[i];
						if (value != null )
							mparams.put(params[i-1].toString(), value.toString());
					}
				}

			// formatting and adding to entity
			for(String key: mparams.keySet()) {

				// HashMap iteration has no fixed order, so the parameter order on the wire can
				// vary.
				final String val = mparams.get(key);
				if (val != null) {

					nvps.add(new NameValuePair() {
						@Override
						public String getValue() {
							return val; 
						}

						@Override
						public String getName() {
							return key; 
						}
					}
							);							
				}
			}

			HttpUriRequest request;
			if (isPost) {
				HttpPost reqPost = new HttpPost(url.toString());
				request = reqPost;
				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(nvps, "utf-8");
				reqPost.setEntity(uefe);
				dbgMethod = "POST";
				Log.d("taldetra-analytics", "POST " + url);

			}
			else {
				StringBuilder finalUrl = new StringBuilder(url);
				if (nvps != null && nvps.size()>0) {
					String enc = URLEncodedUtils.format(nvps, "utf-8");
					// The encoded pairs join with ? when the URL has no query yet and with &
					// otherwise, e.g. "x?a=1" plus b=2 gives "x?a=1&b=2".
					if (url.indexOf("?") <0) 
						enc = "?" + enc;
					else 
						enc = "&" + enc;
					finalUrl.append(enc);
				}
				Log.d("taldetra-analytics", "GET " + url);
				HttpGet reqGet = new HttpGet(finalUrl.toString());
				request = reqGet;
			}

			request.setHeader("Accept", "*/*");
			
			HttpResponse response = client.execute(request);
			entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			resultObj.status = status;

			// Only 200 counts as success; any other status is logged and leaves response null.
			if (status != 200) {
				Logger.log(context, "Http Status: " + status, System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);						
			}

			if (status == 200 && !skipResponse) {
				in = entity.getContent();
				byte[] buffer = new byte[512];
				int len;
				FastByteArrayOutputStream dataStream = new FastByteArrayOutputStream();
				// read on a non-empty buffer returns at least one byte, or -1 at end of stream, so
				// the loop ends only at the end of the body.
				while ((len = in.read(buffer)) > 0) {
					dataStream.write(buffer, 0, len);
				}
				dataStream.flush();
				byte[] result = dataStream.toByteArray();
				resultObj.response = result;
				dataStream.close();
				in.close();
				in = null;
				Log.d("taldetra-analytics", "fetched " + dbgMethod + " [" + url + "]: download[" + resultObj.getLength() + "] from[" + entity.getContentLength() + "] in " + (System.currentTimeMillis() - start) + "ms");
			}

		}
		catch (SocketTimeoutException ste) {
			// Catches go from specific to general and each only fills statusMessage, so status
			// keeps whatever was set before the failure.
			resultObj.statusMessage = "Network timeout:" + ste.getMessage();

		}
		catch (SocketException ste) {
			resultObj.statusMessage = "Network timeout:" + ste.getMessage();
		}
		catch (IOException e) {
			resultObj.statusMessage = "Connection error:" + e.getMessage();
			Log.w("taldetra", "Error executing " + url, e);
		}

		catch (Exception e) {
			// Covers unchecked errors too, such as the IllegalArgumentException that HttpGet and
			// HttpPost throw for a malformed URL.
			resultObj.statusMessage = "Error, please retry later: " + e.getMessage();
			Log.e("taldetra", "Error executing API " + url);

		}
		finally {
			// Ensure the connection gets released.
			if (entity != null) {
				// in is non-null here only if reading stopped part way, because a normal read
				// closes it and sets it to null. A body left unread, after another status or with
				// skipResponse, is consumed so the connection goes back to the manager.
				try {
					if (in != null)
						in.close();
					entity.consumeContent();
				}
				catch (IOException ioe) {
				}
			}
		}
		return resultObj;
	}


	/**
	 * statusMessage is set only on failure and is package-private; callers see it through the
	 * exception from getStringResponse.
	 */
	public static class HttpUtilsResponse {
		public byte[] response = null;
		String statusMessage;
		public int status = 0;

		public String getStringResponse() throws Exception {
			if (response == null)
				throw new Exception("Empty response. Status [" + status + "] Message [" + statusMessage + "]");
			// Decodes with the platform default charset.
			String result = new String(response);
			return result;
		}

		public JSONObject getJSONObjectResponse() throws Exception {
			String stringResponse = getStringResponse();
			// new JSONObject throws JSONException when the text is not a JSON object.
			JSONObject jobj = new JSONObject(stringResponse);
			return jobj;
		}

		public int getLength() {
			return response == null ? 0 : response.length;
		}
	};

	public static class MD5 {

		/**
		 * Writes two lowercase hex digits per byte: a negative byte gets 256 added to reach 0 to
		 * 255, e.g. -1 becomes 255, "ff", and 10 becomes "a", padded to "0a".
		 */
		public static String asHex (byte hash[]) {
			StringBuilder resultb = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				int decValue = hash[i] >=0 ? hash[i] : hash[i]+256 ;
				String hexVal = Integer.toHexString(decValue);
				if (hexVal.length()==1)
					hexVal = "0" + hexVal;
				resultb.append(hexVal);
			}
			return resultb.toString();
		}

		/**
		 * Hashes the string's bytes in the platform default charset and returns 32 hex characters
		 * from the 16-byte digest; returns null for null input or when MD5 is unavailable.
		 */
		public static String encode(String value)
		{
			String result = null;
			if (value != null) {
				MessageDigest md5;
				try {
					byte[] buf = value.getBytes();
					md5 = MessageDigest.getInstance("MD5");
					md5.update(buf);
					byte[] digest = md5.digest();
					result = asHex(digest);
				} catch (NoSuchAlgorithmException e) {
				}
			}
			return result;
		}
	}
}
