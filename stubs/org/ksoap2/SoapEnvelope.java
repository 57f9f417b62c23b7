/*
 * Stand-in for the SOAP client's envelope versions, written from what Ads calls. Both versions
 * write the same SOAP 1.1 envelope.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER10 = 100;
	public static final int VER11 = 110;
}
