package org.ksoap2;

/**
 * Stand-in for the SOAP client's fault: the body of a response whose Body holds a Fault, with the
 * fault's faultstring text.
 */
public class SoapFault {

	public String faultstring;
}
