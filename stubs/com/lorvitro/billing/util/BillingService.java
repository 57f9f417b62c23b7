/*
 * Stand-in for the store's billing service (in-app purchases). It is no client of any store: it
 * answers as a device without the store does, billing unavailable and nothing bought. Only a
 * test's own call to setResponse makes it answer otherwise.
 */
package com.lorvitro.billing.util;

import android.content.Context;

public class BillingService {

	public static final int PURCHASED = 0;
	public static final int UNAVAILABLE = 1;
	public static final int FAILED = 2;

	private static int response = UNAVAILABLE;

	public BillingService(Context context, String base64PublicKey) {
	}

	/** For tests only: the answer the next purchases get. */
	public static void setResponse(int r) {
		response = r;
	}

	/** Buys the product and answers PURCHASED, UNAVAILABLE or FAILED. */
	public int purchase(String sku) {
		return response;
	}
}
