/*
 * Stand-in for the Facebook sign-in service. Nobody is signed in: a request fails and logout has
 * nothing to do.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public Facebook(String appId) {
	}

	public void logout(Context context) throws MalformedURLException, IOException {
	}

	/**
	 * Always throws in this stub, whereas the Facebook SDK's request calls the Graph API and
	 * returns its JSON reply.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		throw new IOException("Not signed in");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		throw new IOException("Not signed in");
	}
}
