/*
 * Stand-in for the SOAP client's envelope, written from what Ads calls: it writes the request
 * object as a SOAP 1.1 envelope and reads a response into bodyIn, a SoapObject whose properties
 * are the texts of the response element's children, or a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	public Object bodyIn;
	private SoapObject bodyOut;

	/**
	 * The version is ignored here, so the envelope always uses the SOAP 1.1 namespace, whereas
	 * ksoap2 chooses its namespaces from the version.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The request document; with dotNet the method element puts its namespace on its children. */
	public byte[] toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(bodyOut.namespace)).append("\">");
		for (int i = 0; i < bodyOut.names.size(); i++) {
			String name = bodyOut.names.get(i);
			xml.append('<').append(name).append('>')
					.append(escape(String.valueOf(bodyOut.values.get(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads the first element of the response's Body into bodyIn. */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in)
				.getElementsByTagNameNS(ENV, "Body").item(0);
		Element response = firstElement(body);
		if ("Fault".equals(response.getLocalName())) {
			SoapFault fault = new SoapFault();
			for (Element e = firstElement(response); e != null; e = nextElement(e)) {
				if ("faultstring".equals(e.getLocalName())) {
					fault.faultstring = e.getTextContent();
				}
			}
			bodyIn = fault;
		} else {
			SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
			for (Element e = firstElement(response); e != null; e = nextElement(e)) {
				result.addProperty(e.getLocalName(), e.getTextContent());
			}
			bodyIn = result;
		}
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		return n == null || n instanceof Element ? (Element) n : nextElement(n);
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
