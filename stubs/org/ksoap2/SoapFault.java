/*
 * Stand-in for the SOAP client's fault: the body of a response whose Body holds a Fault, with the
 * fault's faultstring text.
 */
package org.ksoap2;

/**
 * Unlike ksoap2's SoapFault, this is no IOException and holds only faultstring.
 */
public class SoapFault {

	public String faultstring;
}
