/*
 * Stand-in for the SOAP client's object: a named element in a namespace with ordered properties.
 * A request is built with addProperty; a response holds each child element's text in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	String namespace;
	String name;
	List<String> names = new ArrayList<String>();
	List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * Parsed response values are plain Strings here, where ksoap2 gives SoapPrimitive objects for
	 * text elements.
	 */
	public Object getProperty(int index) {
		return values.get(index);
	}
}
