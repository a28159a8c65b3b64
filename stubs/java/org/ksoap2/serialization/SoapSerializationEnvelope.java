package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, written from the app's callers: writes
 * the request SoapObject as a SOAP envelope and reads the reply body into SoapObjects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** The app always sets it: the operation is written in its namespace as the default one, as ASP.NET reads it. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response element (XxxResult); null when it has none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		// More than one property still gives only the first here, unlike ksoap2, which returns
		// them all in a Vector.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The request document. */
	public String write() {
		SoapObject op = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:v=\"").append(ENV2003).append("\"><v:Body>");
		sb.append('<').append(op.name).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
		for (int i = 0; i < op.getPropertyCount(); i++) {
			String n = op.names.get(i);
			Object v = op.values.get(i);
			if (v == null) {
				sb.append('<').append(n).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
			}
		}
		return sb.append("</").append(op.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply document: bodyIn becomes the body's first element, or a SoapFault. */
	public void parse(String xml) throws XmlPullParserException, IOException {
		bodyIn = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(new StringReader(xml));
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
				if (p.nextTag() == XmlPullParser.START_TAG) {
					bodyIn = "Fault".equals(p.getName()) ? readFault(p) : read(p);
				}
				return;
			}
		}
	}

	// element -> SoapObject (children or empty), String (text only) or null (xsi:nil)
	private static Object read(XmlPullParser p) throws XmlPullParserException, IOException {
		if ("true".equals(p.getAttributeValue(XSI, "nil"))) {
			p.nextText();
			return null;
		}
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		String text = null;
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				so.addProperty(p.getName(), read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text = text == null ? p.getText() : text + p.getText();
			}
		}
		// Text-only elements become a String here, unlike ksoap2, which gives a SoapPrimitive.
		return text != null && so.getPropertyCount() == 0 ? text : so;
	}

	// the SOAP 1.2 Reason/Text is the fault's message
	private static SoapFault readFault(XmlPullParser p) throws XmlPullParserException, IOException {
		String reason = null;
		int depth = p.getDepth();
		while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
			if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("Text")) {
				reason = p.nextText();
			}
		}
		// Only the Reason text is kept here, unlike ksoap2, which reads a SOAP 1.2 fault into a
		// SoapFault12 with its code and detail.
		return new SoapFault(reason);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
